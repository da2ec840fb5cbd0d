/*
 * Runs a keyword product search screen with a text field, a paged result list, three
 * server-supplied tag groups and a search-history dropdown. A search, whether typed, picked from
 * history or taken from the first tag group, resets pageindex to 1 and posts the keyword through
 * makeRequest. The Volley reply reaches onResponse, which posts a code to handler, and handler
 * fills or appends to the adapter and advances pageindex. Load-more reuses makeRequest with the
 * advanced page, while a network retry and a login-state change both restart at page 1. The tag
 * groups are fetched once in onCreate, apart from any search.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.miletec.adapter.ProductListAdapter;
import cn.miletec.database.model.ProductSearchHistory;
import cn.miletec.main.R;
import cn.miletec.manager.MeiQiaManager;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.Product;
import cn.miletec.mode.Tag;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.LoginInterceptor;
import cn.miletec.view.ProductSearchHistoryDialog;
import cn.miletec.view.TagListView;
import cn.miletec.view.XListView;
import cn.cytetec.das.OakHttpParams;
import cn.cytetec.report.OakReporter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类描述：产品搜索activity
 * 
 */
public class ProductSearch extends BaseActivity implements XListView.IXListViewListener,
		Response.Listener<JSONObject>, AdapterView.OnItemClickListener, Response.ErrorListener,
		XListView.INetWordErrorListenter, XListView.IEmptyViewClickListenter, View.OnClickListener,
		ProductSearchHistoryDialog.OnHistoryDialogItemListener, Observer {
	/**
	 * Intent extra key; when it is present, onCreate copies its text into the search field and
	 * requests the first page straight away.
	 */
	public static final String CONTENT = "content";

	/**
	 * Page number sent with the next request. It starts at 1 and each new search resets it to 1;
	 * only handler increments it, after a non-empty page arrives, so an empty or failed reply
	 * leaves it unchanged.
	 */
	private int pageindex = 1;
	private XListView pruduct_search_list;
	private EditText productSearchName;
	private ProductListAdapter adapter = null;
	/**
	 * Holds only the page parsed from the latest reply, not the whole list; handler hands it to
	 * the adapter to replace or append rows.
	 */
	private List<Product> productlist = new ArrayList<Product>();
	private ProductSearchHistoryDialog historyDialog;

	// 产品搜索标签部分
	private TextView productHotsearch;
	private TextView productHotorganization;
	private TextView productHotsign;

	private TagListView hotsearchTag;
	private TagListView hotorganizationTag;
	private TagListView hotsignTag;

	/**
	 * Tag lists parsed from the hot-list reply, one for each group type 1, 2 and 3.
	 */
	private List<Tag> hotsearchTagList;
	private List<Tag> hotorganizationTagList;
	private List<Tag> hotsignTagList;

	//搜索标签view
	private ScrollView productSearchSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_search);

		Intent intent = getIntent();
		String content = intent.getStringExtra(CONTENT);

		// Records this screen's label on the shared MeiQiaManager instance; the string is passed
		// as it is.
		MeiQiaManager.getInstance().recentlyPage = "\u4ea7\u54c1\u641c\u7d22";
		// Registers for login-state changes so update reruns the current search; onDestroy removes
		// the registration, which stops the long-lived observable from holding this activity.
		SingleCaseManager.getLoginStateObservable().addObserver(this);

		productSearchName = (EditText) findViewById(R.id.product_search_name);
		productSearchName.setOnClickListener(this);

		// 监听键盘回车事件
		productSearchName
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Treats both the keyboard search action and a hardware Enter as a search;
						// event can be null for an IME action, hence the null check, and returning
						// true consumes the action.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							search();
						  return true;
						}
						return false;
					}
				});
		pruduct_search_list = (XListView) findViewById(R.id.pruduct_search_list);
		// Only paging downward is used: pull-to-refresh is off, and load-more stays on until
		// handler sees a short page.
		pruduct_search_list.setPullLoadEnable(true);
		pruduct_search_list.setPullRefreshEnable(false);
		pruduct_search_list.setXListViewListener(this);
		pruduct_search_list.setOnItemClickListener(this);
		pruduct_search_list.setNetWordErrorListenter(this);
		pruduct_search_list.setEmptyViewClickListenter(this);

		// With a preset keyword the first page is requested at once, and, unlike search, the
		// keyword is not written to history.
		if (content != null) {// 有内容
			productSearchName.setText(content);
			this.makeRequest();
		}

		//清除productSearchName框输入的内容
		findViewById(R.id.product_search_clearContent).setOnClickListener(this);

		//搜索标签view
		productSearchSign = (ScrollView) this.findViewById(R.id.product_search_sign);

		//搜索历史
		historyDialog = (ProductSearchHistoryDialog) this.findViewById(R.id.product_search_history);
		// Choosing an entry in the dropdown calls historyDialogItemListener.
		historyDialog.setOnHistoryDialogItemListener(ProductSearch.this);

		findViewById(R.id.product_search_btn).setOnClickListener(this);

		// 初始化标签
		this.initTagView();
		// 请求数据
		this.getProductTagRequest();
	}

	/**
	 * 初始化搜索标签
	 */
	private void initTagView() {

		// Headers for the three tag groups; initTagView only wires clicks, while
		// getProductTagRequest sets header text and shows any group that has tags.
		productHotsearch = (TextView) findViewById(R.id.product_hotsearch);
		productHotorganization = (TextView) findViewById(R.id.product_hotorganization);
		productHotsign = (TextView) findViewById(R.id.product_hotsign);

		hotsearchTag = (TagListView) findViewById(R.id.product_hotsearch_tag);

		// Hot-search tags report the click, put their label into the field and run a full search.
		hotsearchTag.setOnTagClickListener(new TagListView.OnTagClickListener() {

			@Override
			public void onTagClick(Tag tag) {
				productSearchName.setText(tag.getLabelName());
				OakReporter.getInstance().report(
						OakHttpParams
								.newParams()
								.put("event", "nativecontrol")
								.put("page", "4")
								.put("pageid", tag.getLabelName())
								.put("control", "7")
								.put("controlpos", "\u70ed\u95e8\u641c\u7d22")
								.put("controlid", tag.getLabelName()));
				ProductSearch.this.search();
			}
		});

		hotorganizationTag = (TagListView) findViewById(R.id.product_hotorganization_tag);

		// Tags in the second group report the click and open ProductInstitution with the tag
		// instead of searching.
		hotorganizationTag.setOnTagClickListener(new TagListView.OnTagClickListener() {

			@Override
			public void onTagClick(Tag tag) {
				OakReporter.getInstance().report(
						OakHttpParams
								.newParams()
								.put("event", "nativecontrol")
								.put("page", "4")
								.put("pageid", tag.getLabelName())
								.put("control", "7")
								.put("controlpos", "\u70ed\u641c\u673a\u6784")
								.put("controlid", tag.getLabelName()));

				ProductInstitution.startIntent(ProductSearch.this, tag);
			}
		});

		hotsignTag = (TagListView) findViewById(R.id.product_hotsign_tag);

		hotsignTag.setOnTagClickListener(new TagListView.OnTagClickListener() {

			@Override
			public void onTagClick(Tag tag) {
				OakReporter.getInstance().report(
						OakHttpParams
								.newParams()
								.put("event", "nativecontrol")
								.put("page", "4")
								.put("pageid", tag.getLabelName())
								.put("control", "7")
								.put("controlpos", "\u70ed\u641c\u6807\u7b7e")
								.put("controlid", tag.getLabelName()));

				// The tag id is turned into a String by concatenating it with an empty string
				// before it is put in the extra.
				ProductSearch.this.startActivity(new Intent(ProductSearch.this,HotTagProductActivity.class)
								.putExtra("tagId",tag.getLabelId()+""));
			}
		});
	}

	/**
	 * 产品标签请求数据
	 */
	private void getProductTagRequest() {
		// urlPathBuilder is inherited from BaseActivity; the host and the three path segments must
		// be set before build().
		urlPathBuilder.setUrlHost(StaticParametr.URL_JAVA_OPERATION);
		urlPathBuilder.addMapUrlParams("search");
		urlPathBuilder.addMapUrlParams("hot");
		urlPathBuilder.addMapUrlParams("list");

		JsonRequestBase.getJsonRequestGet(this, urlPathBuilder.build(),
				requestTag, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only status "0" is handled; any other status or a JSONException
							// leaves the tag area as it was.
							if ("0".equals(response.getString("status"))) {
								JSONArray data = response.getJSONArray("data");
								int leng = data.length();

								for (int i = 0; i < leng; i++) {
									JSONObject sign = data.getJSONObject(i);
									// Each element's type selects hotsearch, hotorganization or
									// hotsign; other types are ignored. The group's list arrives
									// as a JSON string and fastjson parses it into Tag objects,
									// and the header and tags are made visible only if at least
									// one tag was parsed.
									switch (sign.getInt("type")) {
									case 1:
										productHotsearch.setText(sign.getString("name"));
                                        hotsearchTagList = com.alibaba.fastjson.JSONArray.parseArray(sign.getString("list"),Tag.class);
										if (hotsearchTagList!=null&&hotsearchTagList.size()>0) {
											hotsearchTag.setVisibility(View.VISIBLE);
											productHotsearch.setVisibility(View.VISIBLE);
                                            hotsearchTag.addTags(hotsearchTagList, true);
									   }
										break;

									case 2:
										productHotorganization.setText(sign.getString("name"));
                                        hotorganizationTagList = com.alibaba.fastjson.JSONArray.parseArray(sign.getString("list"),Tag.class);
										if (hotorganizationTagList!=null&&hotorganizationTagList.size()>0) {
											hotorganizationTag.setVisibility(View.VISIBLE);
											productHotorganization.setVisibility(View.VISIBLE);
                                            hotorganizationTag.addTags(hotorganizationTagList, true);
									    }
										break;

									case 3:
										productHotsign.setText(sign.getString("name"));
                                        hotsignTagList = com.alibaba.fastjson.JSONArray.parseArray(sign.getString("list"),Tag.class);
										if (hotsignTagList!=null&&hotsignTagList.size()>0) {
											productHotsign.setVisibility(View.VISIBLE);
											hotsignTag.setVisibility(View.VISIBLE);
                                            hotsignTag.addTags(hotsignTagList, true);
									    }
										break;
									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, null);

	}

	/**
	 * 搜索
	 */
	public void search() {
		productSearchSign.setVisibility(View.GONE);         //隐藏搜索标签
		HelpUtil.hideSoftkeyboard(ProductSearch.this,productSearchSign); //隐藏输入法

		//请求数据
		pageindex = 1;
		this.makeRequest();
        // The trimmed keyword is saved to history, while makeRequest sends the untrimmed text.
        historyDialog.addProductSearchHistory(new ProductSearchHistory(productSearchName.getText().toString().trim()));
        historyDialog.dismiss();
	}

	@SuppressLint("NewApi")
	public void makeRequest() {

		// Only a first-page request wipes the current rows; load-more keeps them so that the next
		// page can be appended.
		if (pageindex == 1 && adapter != null) {
			adapter.clear();
		}
		pruduct_search_list.hintEmptyText();
		// mapParams and requestTag come from BaseActivity; clearing drops the previous request's
		// parameters before the three below are set.
		if (mapParams != null)
			mapParams.clear();
		String productSearchNameStr = productSearchName.getText().toString();
		MeiQiaManager.getInstance().productSearchText = productSearchNameStr;
		mapParams.put("a", "getProductListByKeywords");
		mapParams.put("keyword", productSearchNameStr);
		mapParams.put("page", String.valueOf(pageindex));
		// This activity is both the success and the error listener, so replies land in onResponse
		// or onErrorResponse.
		JsonRequestBase.getJsonRequestPost(this, requestTag, mapParams, true,
				this, this);
	}

	@Override
	public void onResponse(JSONObject response) {
		// The tag area is hidden on every reply, including ones from a preset keyword or a login
		// update.
		productSearchSign.setVisibility(View.GONE);       //隐藏搜索标签
		try {
			String status = response.getString("status");
			// Status "0" with a non-empty result array posts 0 to show rows; status "0" with no or
			// an empty array posts 3 for the empty layout; any other status posts 1. Both "0"
			// outcomes log statistics event 7 with the keyword and the row count.
			if ("0".equals(status)) {
				if (productlist != null)
					productlist = null;
				if (response.optJSONArray("result") != null)
					productlist = AnalyzeJson.getProductListNew(response
							.getJSONArray("result"));
				if (productlist != null && productlist.size() > 0) {
					handler.sendEmptyMessage(0);

					StatisticsLog
							.getIntance()
							.addLog(7, 1, null)
							.putMap("keyword",
									productSearchName.getText().toString())
							.putMap("recordNo", productlist.size())
							.SubmitData();
				} else {
					StatisticsLog
							.getIntance()
							.addLog(7, 1, null)
							.putMap("keyword",
									productSearchName.getText().toString())
							.putMap("recordNo", 0).SubmitData();// recordNo默认为0
					handler.sendEmptyMessage(3);
				}
			}

			else {
				handler.sendEmptyMessage(1);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list position is shifted down by one to index the adapter; for example, a tap on
		// position 1 reads adapter item 0.
		OakReporter.getInstance().report(
				OakHttpParams
						.newParams()
						.put("event", "nativecontrol")
						.put("page", "4")
						.put("pageid", "")
						.put("control", "6")
						.put("controlpos", position - 1 + "")
						.put("controlid",
								adapter.getItem(position - 1).productId));

		// Opens ProductDetails with the item's productId and carryUrl and a fixed "2".
		ProductDetails.starIntent(ProductSearch.this, adapter
				.getItem(position - 1).productId, adapter
				.getItem(position - 1).carryUrl, "2");

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Requests the page that pageindex already points to, which handler advanced after the last
	 * page it showed.
	 */
	@Override
	public void onLoadMore() {
		this.makeRequest();
	}

	/**
	 * Created during field initialisation, so it runs on the activity's main-thread looper.
	 * Message 0 shows productlist, 1 shows a text empty state and 3 shows a custom empty layout.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				pruduct_search_list.hintEmptyText();
				pruduct_search_list.stopLoadMore();
				// The first result creates the adapter over productlist; later results go through
				// resetData for page 1 and through LodMore for further pages.
				if (adapter == null) {
					adapter = new ProductListAdapter(ProductSearch.this,
							productlist);
					adapter.setShowType(true);
					pruduct_search_list.setAdapter(adapter);
					// A page with fewer than 10 items is treated as the last page, so load-more is
					// turned off; a full one turns it back on after an empty search turned it off.
					if (productlist.size() < 10) {
						pruduct_search_list.setPullLoadEnable(false);
					} else {
						pruduct_search_list.setPullLoadEnable(true);
					}
				} else {
					// For page 1, a page of 7 rows turns load-more off and a page of 10 keeps it
					// on; later pages leave the setting unchanged here.
					if (pageindex == 1) {
						if (productlist.size() < 10) {
							pruduct_search_list.setPullLoadEnable(false);
						} else {
							pruduct_search_list.setPullLoadEnable(true);
						}
						adapter.resetData(productlist);
					} else {
						adapter.LodMore(productlist);
					}
				}
				// Advances only after a non-empty page, so the next onLoadMore asks for the
				// following page.
				pageindex++;
				break;
			case 1:
				// The empty text and the custom empty view are used only for a first page; on
				// later pages the existing rows stay and only the loading footer stops.
				if (pageindex == 1) {
					pruduct_search_list
							.setEmptyText("\u6682\u65e0\u641c\u7d22\u7ed3\u679c");
				}
				pruduct_search_list.stopLoadMore();
				break;
			case 3:
				if (pageindex == 1) {
					pruduct_search_list.setCustomEmptyView(
							R.layout.product_empty_layout,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.bt_onlineServer:
										MeiQiaManager.getInstance()
												.startConversation();
										break;
									case R.id.bt_productFeedBack:
										// The feedback button goes through LoginInterceptor with
										// an intent for ProductFeedBack, and the other button
										// starts a MeiQiaManager conversation.
										LoginInterceptor.interceptor(activity,
												new Intent(activity,
														ProductFeedBack.class));
										break;
									}
								}
							}, R.id.bt_onlineServer, R.id.bt_productFeedBack);
				}

				pruduct_search_list.RequestNull();
				break;

			}

		};
	};

	@Override
	protected void onDestroy() {
		// History is persisted before the dropdown reference is dropped, and the observer is
		// removed before super.onDestroy.
		historyDialog.updateHistoryDB();
		historyDialog = null;
		productSearchName = null;
		pruduct_search_list = null;
		adapter = null;
		productlist = null;
		handler = null;
		SingleCaseManager.getLoginStateObservable().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Logs event 7 with code 2, the keyword and zero rows, then clears the shown rows and
		// switches to the network error view; pageindex is left unchanged.
		StatisticsLog.getIntance().addLog(7, 2, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25")
				.putMap("keyword", productSearchName.getText().toString())
				.putMap("recordNo", 0).SubmitData();
		pruduct_search_list.stopLoadMore();
		if (adapter != null)
			adapter.clear();
		pruduct_search_list.setNetWorkErrorView();
	}

	@Override
	public void onNetWorkError() {
		// A retry from the error view restarts at page 1.
		pageindex = 1;
		this.makeRequest();
	}

	@Override
	public void onEmptyViewClick() {
		HelpUtil.startIntentMCActivity(ProductSearch.this, null);
	}

	/**
	 * Both starters log a jump to this page under code 20, this one also naming the caller class,
	 * then open the screen with no keyword extra.
	 */
	public static void starIntent(Activity activity, Class<?> clazz) {
		StatisticsLog.getIntance().addJumpPage(20, clazz, ProductSearch.class)
				.SubmitData();
		activity.startActivity(new Intent(activity, ProductSearch.class));
	}

	public static void starIntent(Activity activity) {
		StatisticsLog.getIntance().addJumpPage(20, ProductSearch.class)
				.SubmitData();
		activity.startActivity(new Intent(activity, ProductSearch.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the field opens the history dropdown; the clear button only empties the text
			// and does not rerun the search.
			case R.id.product_search_name:
				historyDialog.show();
				break;
			case R.id.product_search_clearContent:
				productSearchName.setText("");
				break;
			case R.id.product_search_btn:
				search();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a child view closes the history dropdown.
		historyDialog.dismiss();
		return super.onTouchEvent(event);
	}

	@Override
	public void historyDialogItemListener(String content) {
		productSearchName.setText(content);
		OakReporter.getInstance().report(OakHttpParams.newParams().put("event", "nativecontrol").put("page", "4")
				.put("pageid", content).put("control", "7").put("controlpos", "\u641c\u7d22\u5386\u53f2").put("controlid", content));
		search();
	}

    @Override
    public void update(Observable observable, Object data) {
        // After a login-state change, the current field text is searched again from page 1, even
        // if no search has run yet.
        pageindex = 1;
        this.makeRequest();
    }
}
