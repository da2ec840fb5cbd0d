/*
 * An Android screen where the user writes product feedback, confirms a contact phone, submits
 * both, and pages through earlier feedback. onCreate wires the views and asks for page 1.
 * onResponse turns each reply into a message code for handler, which builds or updates the list
 * adapter and advances pageindex. Scroll callbacks keep the title bar and the history header
 * pinned, and snap a collapsible entrance panel open or shut. A successful submit collapses the
 * form, reloads history from page 1 and shows a self-closing countdown dialog. The three boolean
 * flags and feedbackEntranceHeight are shared between the layout listeners, scrollTop and
 * onScrollStop.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.adapter.CustomAdapter;
import cn.miletec.adapter.CustomHoldView;
import cn.miletec.main.R;
import cn.miletec.manager.UnreadManager;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.mode.FeedBackHistory;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.ColorPhrase;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.MyListView;
import cn.miletec.view.ObservableScrollView;
import cn.miletec.view.PullToRefreshView;
import cn.miletec.view.PullToRefreshViewDefault;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductFeedBack extends BaseActivity implements ObservableScrollView.Callbacks, Response.Listener<JSONObject>, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ObservableScrollView mObservableScrollView;
	private View mPlaceholderView;
	private View mPlaceholderViewTop;
	/**
	 * Scrollable distance: content range minus viewport height. It is recomputed on every global
	 * layout and caps scrollY in onScrollChanged.
	 */
	private int mMaxScrollY;
	private int translationY;
	private FrameLayout historyService;
	private MyListView historyListView;
	private Button feedbackEditSubmit;
	private PullToRefreshViewDefault feedbackPullToRefresh;
	private RelativeLayout feedbackRelaticeTop, feedbackHeadTitle;
	private EditText feedbackEdit;
	private FrameLayout feedbackEntrance;
	private TextView feedbackPhone;
	private CustomDialog phoneDiallg;
	private Button phoneDiallgOk;
	private EditText phoneDiallgPhone;
	private CustomDialog countdownDiallg;
	private Button feedbackKnow;
	private CustomAdapter<FeedBackHistory> adapter;
	private List<FeedBackHistory> historyList;
	private LinearLayout feedbackScrollViewChildren;
	/**
	 * Set lazily by scrollTop from the y240 and y30 dimensions. It is both the scroll offset that
	 * hides the entrance panel and the snap band used by onScrollStop.
	 */
	private int feedbackEntranceHeight;
	private int listIitemHeight; // item默认高度
	/**
	 * Next page to request. It starts at 1, rises only after a page with rows arrives, and is
	 * reset to 1 after a submit. Page 1 replaces the list data, while later pages append.
	 */
	private int pageindex = 1;

	private int disposeTextColor;// 已处理
	private int unDdisposeTextColor;// 待处理
	private int defaultTextColor;

	/**
	 * Phone shown in the sign and posted with feedback. It comes from the server reply, the edit
	 * dialog or stored user info, in that order of preference.
	 */
	private String feedBackPhone = "";

	/**
	 * Lets onScrollStop snap the entrance. It is cleared once the user snaps back to 0 and
	 * re-armed by updateScrolllView.
	 */
	private boolean feedbackEntranceCanBack = true; // 录入数据后返回是否自动后移
	/**
	 * One-shot permission for the scroll view's layout listener to scroll past the entrance. It is
	 * re-armed by each scrollTop call.
	 */
	private boolean feedbackEntranceCanScroll = true; // 录入数据后返回是否自动后移
	/**
	 * One-shot trigger so the entrance's layout listener calls scrollTop once the entrance has a
	 * height. It is re-armed after each submit.
	 */
	private boolean feedbackEntranceDrawOver = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_feed_back);
		// Opening this screen marks the unread product-feedback state as seen.
		UnreadManager.getInstance().setUnreadProductFeed(false);

		disposeTextColor = getResources().getColor(R.color.blue_3999fb);
		unDdisposeTextColor = getResources().getColor(R.color.orange_ff6602);
		defaultTextColor = getResources().getColor(R.color.grey_999999);

		mObservableScrollView = (ObservableScrollView) findViewById(R.id.feedback_scroll_view);
		mObservableScrollView.setCallbacks(this);

		historyService = (FrameLayout) findViewById(R.id.feedback_history_service);
		mPlaceholderView = findViewById(R.id.feedback_placeholder);
		mPlaceholderViewTop = findViewById(R.id.feedback_PlaceholderViewTop);
		feedbackHeadTitle = (RelativeLayout) findViewById(R.id.feedback_headTitle);
		mObservableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Recomputed on every layout pass because loading more history pages changes the
				// content height.
				mMaxScrollY = mObservableScrollView.computeVerticalScrollRange() - mObservableScrollView.getHeight();
				onScrollChanged(mObservableScrollView.getScrollY());

				// 滚动到反馈入口下方
				if (feedbackEntrance.getHeight() > 0 && feedbackEntranceCanScroll) {
					// Scrolling by exactly the entrance height hides the panel. Clearing the flag
					// stops later layout passes from yanking the scroll position back.
					mObservableScrollView.setScrollY(feedbackEntranceHeight);
					feedbackEntranceCanScroll = false;
				}
			}
		});

		historyListView = (MyListView) findViewById(R.id.feedback_historylist);
		historyListView.setOnItemClickListener(this);

		feedbackPhone = (TextView) findViewById(R.id.feedback_phone);
		findViewById(R.id.feedback_customerService).setOnClickListener(this);
		findViewById(R.id.feedback_updatephone_sign).setOnClickListener(this);
		// Called with an empty string here, so the sign falls back to the stored user phone until
		// the server sends one.
		editFeedBackPhoneSign(feedBackPhone);

		feedbackEditSubmit = (Button) findViewById(R.id.feedback_edit_submit);
		feedbackEditSubmit.setOnClickListener(this);

		feedbackPullToRefresh = (PullToRefreshViewDefault) findViewById(R.id.feedback_pullToRefresh);
		feedbackPullToRefresh.setOnHeaderRefreshListener(this);
		feedbackPullToRefresh.setOnFooterRefreshListener(this);
		// Only footer loading is used; onHeaderRefresh does nothing.
		feedbackPullToRefresh.setPullDownEnable(false);

		feedbackRelaticeTop = (RelativeLayout) findViewById(R.id.feedback_relaticeTop);

		feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		feedbackEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.feedback_edit) {
					if (canVerticalScroll(feedbackEdit)) {
						// While the text overflows, the parent ScrollView must not steal the drag,
						// so the EditText scrolls its own text. The claim is released on
						// ACTION_UP. Returning false still lets the EditText handle the touch.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP) {
							v.getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
				}
				return false;
			}
		});
		feedbackEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Submit stays disabled while the feedback text is empty.
				if (HelpString.isEmpty(s.toString())) {
					feedbackEditSubmit.setEnabled(false);
				} else {
					feedbackEditSubmit.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		feedbackScrollViewChildren = (LinearLayout) findViewById(R.id.feedback_scroll_viewChildren);
		feedbackEntrance = (FrameLayout) findViewById(R.id.feedback_entrance);
		feedbackEntrance.setOnClickListener(this);
		feedbackEntrance.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (feedbackEntrance.getHeight() > 0 && feedbackEntranceDrawOver) {

					feedbackEntranceDrawOver = false;
					scrollTop();
				}
			}
		});

		getFeedbackList();
	}

	/**
	 * 判断输入框能否上下滑动
	 */
	private boolean canVerticalScroll(EditText editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		// 控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();

		// 控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// scrollDifference is content height minus visible height; with zero there is nothing to
		// scroll.
		if (scrollDifference == 0) {
			return false;
		}

		// True when scrolled down at all or not yet at the bottom. Example: content 300, visible
		// 200, scrollY 0 gives 0 < 99, so true. If content is shorter, the difference is negative
		// and scrollY 0 yields false.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	/**
	 * Makes the scroll content tall enough that scrolling by feedbackEntranceHeight is possible.
	 * Example: entrance 270, viewport 1000, content 800, item 132: 932 < 1270, so the content
	 * becomes 1270 tall and its scroll range is exactly 270.
	 */
	public void scrollTop() {
		// Re-arms the scroll view's layout listener so the next pass scrolls past the entrance.
		feedbackEntranceCanScroll = true;
		if (feedbackEntranceHeight <= 0) {
			// All values are pixels from dimension resources; they are computed only on the first
			// call.
			feedbackEntranceHeight = (int) getResources().getDimension(R.dimen.y240) + (int) getResources().getDimension(R.dimen.y30);
			listIitemHeight = (int) getResources().getDimension(R.dimen.y132);
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) feedbackScrollViewChildren.getLayoutParams();
		int contentHeight = mObservableScrollView.getChildAt(0).getHeight();
		int scrollShowHeight = mObservableScrollView.getHeight();
		// 当返回时，判断scrollView内容的高度加item的默认高度进行比较
		if (listIitemHeight + contentHeight < feedbackEntranceHeight + scrollShowHeight) {
			// 当高度小于时，scrollView的高度就等于高度加反馈入口高度
			lp.height = feedbackEntranceHeight + scrollShowHeight;
		} else {
			// 当高度大于时，scrollView的高度填满父布局
			lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
		}
		// Applying the new height triggers another layout pass, where the re-armed listener
		// performs the scroll.
		feedbackScrollViewChildren.setLayoutParams(lp);
	}

	/**
	 * 获取意见反馈历史列表
	 */
	private void getFeedbackList() {
		// 设置请求的接口
		setParameter("getFeedbackList");
		// The page size of 20 must match the size < 20 check in handler, which decides whether
		// more pages exist.
		builder.appendQueryParameter("pageSize", String.valueOf(20));
		builder.appendQueryParameter("page", String.valueOf(pageindex));
		// The reply arrives in this activity's onResponse.
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, this, null);
	}

	/**
	 * Codes come from onResponse: 0 means rows arrived, 1 a failed status, 3 success with no rows.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				historyService.setVisibility(View.VISIBLE);

				// The first arrival builds the adapter. Later arrivals either replace the data for
				// page 1 or append it for other pages.
				if (adapter == null) {
					adapter = new CustomAdapter<FeedBackHistory>(ProductFeedBack.this, historyList, R.layout.feedback_historylist_item) {

						@Override
						public void convert(CustomHoldView helper, FeedBackHistory item, int position) {
							helper.setText(R.id.history_date, item.getCreateTime());
							helper.setText(R.id.history_title, item.getContent());

							// An isNew of 1 shows the update badge. A status of 1 means processed
							// in blue; any other status is pending in orange.
							if (1 == item.getIsNew()) {
								helper.getView(R.id.history_update).setVisibility(View.VISIBLE);
							} else {
								helper.getView(R.id.history_update).setVisibility(View.GONE);
							}

							TextView historyState = helper.getView(R.id.history_state);
							if (1 == item.getStatus()) {
								historyState.setText("已处理");
								historyState.setTextColor(disposeTextColor);
							} else {
								historyState.setText("待处理");
								historyState.setTextColor(unDdisposeTextColor);
							}
						}
					};
					historyListView.setAdapter(adapter);

				} else {
					if (pageindex == 1) {
						adapter.resetData(historyList);
					} else {
						feedbackPullToRefresh.onFooterRefreshComplete();
						adapter.addMore(historyList);
					}
				}

				// A page with fewer than 20 rows is taken as the last, so footer loading is
				// switched off.
				if (historyList.size() < 20) {
					feedbackPullToRefresh.setCanLoadMore(false);
				} else {
					feedbackPullToRefresh.setCanLoadMore(true);
				}

				// Only this branch advances the page, so an empty or failed footer load retries
				// the same page next time.
				pageindex++;
				break;
			case 1:
				// With nothing on page 1 the history block is hidden; on later pages only the
				// footer spinner is stopped.
				if (pageindex == 1) {
					historyService.setVisibility(View.INVISIBLE);
				} else {
					feedbackPullToRefresh.onFooterRefreshComplete();
				}
				break;
			case 3:
				if (pageindex == 1) {
					historyService.setVisibility(View.INVISIBLE);
				} else {
					feedbackPullToRefresh.onFooterRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResponse(JSONObject response) {
		try {
			// 判断请求是否成功
			if ("0".equals(response.getString("status"))) {
				// 请求成功
				editFeedBackPhoneSign(response.getString("phone"));
				// Without "result" there are no rows, so the check below finds none.
				historyList = null;
				// optJSONArray tests for the key without throwing; getJSONArray is called only
				// once it is known to exist.
				if (response.optJSONArray("result") != null) {
					historyList = AnalyzeJson.getFeedbackHistoryList(response.getJSONArray("result"));
				}
				if (historyList != null && historyList.size() > 0) {
					handler.sendEmptyMessage(0);
				} else {
					// 没有数据
					handler.sendEmptyMessage(3);
				}
			} else {
				// 请求失败
				handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			// A missing status or phone field lands here, and no message reaches handler.
			e.printStackTrace();
		}
	}

	/**
	 * 编辑反馈人电话标牌
	 */
	private void editFeedBackPhoneSign(String phone) {
		// Priority: a non-empty argument wins; otherwise the current phone is kept; if that is
		// empty too, the stored user phone is read.
		StringBuffer phoneSignText = new StringBuffer();
		if (!HelpString.isEmpty(phone)) {
			feedBackPhone = phone;
		} else if (HelpString.isEmpty(feedBackPhone)) {
			feedBackPhone = SPFConfiguration.getUserBaseInformation(getString(R.string.Fa_Phone));
		}
		// The braces mark the span that ColorPhrase colours blue, with the rest grey. The
		// separator "{}" tells it which characters delimit that span.
		phoneSignText.append("请确认 {").append(feedBackPhone).append("} 可以联系到您");
		feedbackPhone.setText(ColorPhrase.from(phoneSignText.toString()).withSeparator("{}").outerColor(defaultTextColor).innerColor(disposeTextColor).format());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's own data, which holds every page loaded so far.
		FeedBackHistory feedback = adapter.GetData().get(position);
		Intent intent = new Intent(this, ProductFeedbackDetailActivity.class);
		intent.putExtra("feedback_id", feedback.getFeedbackId() + "");
		// A new item loses its badge locally and is opened for result, so onActivityResult redraws
		// the list without the badge.
		if (feedback.getIsNew() == 1) {
			feedback.setIsNew(0);
			startActivityForResult(intent, 100);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code refreshes the list. Only new items are started for result, so the
		// adapter exists here.
		adapter.notifyDataSetChanged();
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public void onScrollChanged(int scrollY) {
		// Clamping stops overscroll from pushing the pinned views past the content end.
		scrollY = Math.min(mMaxScrollY, scrollY);
		// Positive when the title would overlap the list placeholder. Example: scrollY 300, title
		// height 100, placeholder top 350 gives 50. The title then gets -50 + 300 = 250, which is
		// just above the placeholder.
		translationY = scrollY + feedbackHeadTitle.getHeight() - mPlaceholderView.getTop();

		if (translationY > 0) {
			feedbackHeadTitle.setTranslationY(-translationY + scrollY);
		} else {
			feedbackHeadTitle.setTranslationY(Math.max(mPlaceholderViewTop.getTop(), scrollY));
		}
		// The history header stays at its placeholder until scrolling passes it, then follows
		// scrollY to stick at the viewport top.
		historyService.setTranslationY(Math.max(mPlaceholderView.getTop(), scrollY));
	}

	@SuppressLint("NewApi")
	@Override
	public void onScrollStop(int scrollY) {
		// Snapping applies only while the entrance shows and has not been dismissed.
		if (feedbackEntrance.getVisibility() == View.VISIBLE && feedbackEntranceCanBack) {
			if (scrollY < feedbackEntranceHeight) {
				// Example with entrance 270: stopping at 120 (over 90) snaps to 270 to hide it;
				// stopping at 60 snaps to 0 and stops further snapping.
				if (scrollY > feedbackEntranceHeight / 3) {
					mObservableScrollView.setScrollY(feedbackEntranceHeight);
				} else {
					feedbackEntranceCanBack = false;
					mObservableScrollView.setScrollY(0);
				}
			}
		}
	}

	/**
	 * 提交反馈
	 */
	public void submitFeedBack() {
		setParameterPost("addFeedback");
		mapParams.put("phone", feedBackPhone);// 电话
		mapParams.put("content", feedbackEdit.getText().toString());// 反馈内容

		JsonRequestBase.getJsonRequestPost(this, requestTag, mapParams, true, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// On success the event is logged with the new feedback id and history reloads
					// from page 1, so handler replaces the list.
					if ("0".equals(response.getString("status"))) {
						StatisticsLog.getIntance().addLog(54, 1, "").putMap("issueId", response.getString("feedback_id")).SubmitData();
						// 请求成功
						historyListView.setFocusableInTouchMode(false);
						pageindex = 1;
						getFeedbackList();

						// The countdown dialog is built once and reused for later submits.
						if (countdownDiallg == null) {
							View view = LayoutInflater.from(ProductFeedBack.this).inflate(R.layout.product_feedback_countdown, null);
							countdownDiallg = new CustomDialog(ProductFeedBack.this, view, true);
							feedbackKnow = (Button) view.findViewById(R.id.feedback_know);
							((TextView) view.findViewById(R.id.feedback_know_content)).setText(ConfigurationText.configurationText.feedbackSubmitMsg);
						}
						countdownDiallg.show();
						// Restarts the shared timer, which relabels the dialog button each second
						// and closes it when done.
						timer.start();
						// Runs right after the reload request is sent, before its reply arrives.
						updateScrolllView();
					} else {// 请求失败
						Toast.makeText(ProductFeedBack.this, response.getString("message"), 300).show();
						StatisticsLog.getIntance().addLog(54, 2, response.getString("message")).SubmitData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	/**
	 * 提交完意见更新scrollView布局
	 */
	public void updateScrolllView() {
		// Returns to the collapsed state. Re-arming feedbackEntranceDrawOver makes the entrance's
		// layout listener call scrollTop again, which hides the entrance once more.
		HelpUtil.hideSoftKeyboard(feedbackRelaticeTop);
		feedbackEdit.setText("");
		feedbackRelaticeTop.setVisibility(View.GONE);
		feedbackHeadTitle.setVisibility(View.GONE);
		feedbackEntrance.setVisibility(View.VISIBLE);
		feedbackEntranceDrawOver = true;
		feedbackEntranceCanBack = true;
	}

	@Override
	public void onClick(View v) {
		FrameLayout.LayoutParams lpResrt;
		switch (v.getId()) {
		case R.id.feedback_updatephone_sign:
			// Built lazily once. Its text watcher is this activity's onTextChanged, which gates
			// the OK button.
			if (phoneDiallg == null) {
				View view = LayoutInflater.from(this).inflate(R.layout.product_feedback_editphone, null);
				phoneDiallg = new cn.miletec.view.CustomDialog(this, view, true);
				phoneDiallg.setCanEdit(true);
				phoneDiallgOk = (Button) view.findViewById(R.id.editPhone_ok);
				phoneDiallgPhone = (EditText) view.findViewById(R.id.editPhone_phone);
				phoneDiallgPhone.addTextChangedListener(this);
			}
			phoneDiallg.show();
			break;
		case R.id.feedback_edit_submit:// 意见提交
			submitFeedBack();
			break;
		// Opening the form hides the entrance and lets the scroll content fill its parent instead
		// of the height set by scrollTop.
		case R.id.feedback_entrance: // 对话录入口
			feedbackRelaticeTop.setVisibility(View.VISIBLE);
			feedbackHeadTitle.setVisibility(View.VISIBLE);
			feedbackEntrance.setVisibility(View.GONE);
			lpResrt = (FrameLayout.LayoutParams) feedbackScrollViewChildren.getLayoutParams();
			lpResrt.height = FrameLayout.LayoutParams.MATCH_PARENT;
			feedbackScrollViewChildren.setLayoutParams(lpResrt);
			break;
		case R.id.feedback_customerService: // 在线咨询
			HelpUtil.startIntentMCActivity(this, null);
			break;
		default:
			break;
		}
	}

	public void editPhoneCancel(View view) {
		phoneDiallg.dismiss();
	}

	/**
	 * OK is enabled only for text that HelpUtil.isPhone accepts, so the typed number replaces the
	 * current phone.
	 */
	public void editPhoneOk(View view) {
		editFeedBackPhoneSign(phoneDiallgPhone.getText().toString());
		phoneDiallg.dismiss();
	}

	/**
	 * Stopping the timer first keeps onTick from relabelling a closed dialog.
	 */
	public void feedbackKnowCancel(View view) {
		timer.cancel();
		countdownDiallg.cancel();
	}

	/**
	 * 11 s with 1 s ticks. Integer division truncates, so 9990 ms left shows 9.
	 */
	CountDownTimer timer = new CountDownTimer(11000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			feedbackKnow.setText("知道了(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			timer.cancel();
			countdownDiallg.cancel();
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Toggles the phone dialog's OK button on each edit, depending on whether the text is a
		// valid phone number.
		if (HelpUtil.isPhone(s.toString())) {
			phoneDiallgOk.setEnabled(true);
		} else {
			phoneDiallgOk.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer keeps its callbacks from touching the dialog after the screen is
		// gone.
		if (phoneDiallg != null) {
			phoneDiallg.cancel();
		}
		phoneDiallg = null;
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onHeaderRefresh() {

	}

	@Override
	public void onFooterRefresh() {
		getFeedbackList();
	}
}
