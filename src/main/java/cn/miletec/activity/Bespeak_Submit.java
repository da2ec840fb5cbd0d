/*
 * Shows a booking form for one product, checks it as the user types, and sends it as a GET request
 * once the user confirms. On creation, initView wires the views and sends two requests: one for
 * the commission payout options and one for the delivery addresses. Each edit to the date, name,
 * amount or phone field runs onTextChanged, which updates the amount and phone error labels and
 * sets the submit button through isBespeakSubmit. Every layout pass may fetch the commission rate
 * for the typed amount. Results from the address editor come back through onActivityResult, which
 * stores the result code and refetches the list.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.adapter.BespeakAddressAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.ReceiveAddress;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.ApplicationUtils;
import cn.miletec.tool.HelpDate;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.view.BespeakListView;
import cn.miletec.view.CustomDateDialog;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.KeyboardLayout;
import cn.cytetec.log.LogUtils;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bespeak_Submit extends BaseActivity implements
		View.OnClickListener, Response.Listener<JSONObject>, TextWatcher, CustomDateDialog.OnPopDateListener {
	private EditText bespeak_date, bespeak_name, bespeak_Id, bespeak_money;
	private EditText bespeak_phone;
	private TextView bespeakTitle,bespeak_moneystall;
	private CustomDateDialog datepop;
	private TextView moneyError, phoneError;
	private KeyboardLayout bespeak_parent;
	/**
	 * Copies of the field texts taken in bespeaksubmit; onResponse reuses them to build the
	 * statistics record.
	 */
	private String bespeak_dateStr, bespeak_nameStr, bespeak_IdStr,
			bespeak_moneyStr, bespeak_phoneStr;
	// 当前页面参数
	private Button bespeak_submit;
	/**
	 * mamount is the amount seen at the previous layout pass; bespeakmoney is the trimmed amount
	 * from the latest text change and feeds isBespeakSubmit.
	 */
	private String productId, mamount = "", bespeakmoney = "";
	private List<ReceiveAddress> addressList;
	private BespeakAddressAdapter adapter;
	private ImageButton ib_play1, ib_play2;
	private TextView tv_play1, tv_play2, tv_address;
	private FrameLayout tv_addAddress_null;
	private RelativeLayout rl_settleAccountsType,bespeak_relative;
	private ScrollView sv_bespeak;
	private BespeakListView blv_address;
	/**
	 * Payout option sent as backType: 1 or 2 once chosen, and 0 (the int default) if the options
	 * request never succeeds.
	 */
	private int selectPlay;
	/**
	 * Request code for the address editor, matched in onActivityResult.
	 */
	public final static int ADDRESS_CODE = 100001;
	private CustomDialog subdialog;

	/**
	 * Last result code from the address editor. It stays 0 until the editor first returns, and
	 * getAddress reads it to decide on reselecting and scrolling.
	 */
	private int resultCode;
	private int barHeight;// 状态栏高度
	private int titleHeight;// title高度
	private int scrollHeight;// list移动的高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bespeak_submit);
		bespeak_relative = (RelativeLayout) findViewById(R.id.bespeak_relative);
		initView();
	}

	private void initView() {
		barHeight = ApplicationUtils.getBarHeight();
		// Both heights are read once here and later subtracted in onWindowFocusChanged to compute
		// scrollHeight.
		titleHeight = ApplicationUtils.getTitleHeight(bespeak_relative);
		// startIntent puts "pro_id" as an intent extra and getBundle puts it in a bundle; both
		// branches read the same key.
		if (getIntent().getExtras() != null) {
			productId = getIntent().getExtras().getString("pro_id");
		} else {
			productId = getIntent().getStringExtra("pro_id");
		}
		bespeak_date = (EditText) findViewById(R.id.bespeak_date);
		// TYPE_NULL keeps the soft keyboard from typing into the field, so a date can only arrive
		// through onGetDate.
		bespeak_date.setInputType(InputType.TYPE_NULL);
		bespeak_date.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						HelpUtil.hideSoftkeyboard(Bespeak_Submit.this, bespeak_date);

						// The dialog is built on the first touch and reused afterwards. Returning
						// false lets the EditText still handle the touch itself.
						if (datepop == null) {
							datepop = new CustomDateDialog(Bespeak_Submit.this);
							datepop.setOnpopdatelistener(Bespeak_Submit.this);
						}
						datepop.show();
						return false;
					}
				});

		bespeakTitle = (TextView)findViewById(R.id.bespeak_title);
		bespeakTitle.setText(HelpString.nullStrToEmpty(getIntent().getStringExtra("product_name")));
		bespeak_name = (EditText) findViewById(R.id.bespeak_name);
		bespeak_Id = (EditText) findViewById(R.id.bespeak_Id);
		bespeak_money =(EditText) findViewById(R.id.bespeak_money);
		// Seeds the comparison value, so the first layout pass requests a commission only if the
		// field already holds a different amount.
		mamount = bespeak_money.getText().toString();
		bespeak_moneystall = (TextView)findViewById(R.id.bespeak_moneystall);
		bespeak_phone = (EditText) findViewById(R.id.bespeak_phone);
		bespeak_phone.setText(SPFConfiguration
				.getUserBaseInformation(getString(R.string.Fa_Phone)));
		findViewById(R.id.bespeak_back).setOnClickListener(this);
		bespeak_date.addTextChangedListener(this);
		bespeak_name.addTextChangedListener(this);
		bespeak_phone.addTextChangedListener(this);
		bespeak_money.addTextChangedListener(this);
		bespeak_submit = (Button) findViewById(R.id.bespeak_submit);
		bespeak_submit.setOnClickListener(this);
		// Starts disabled; only onTextChanged and the address callback switch it on, both through
		// isBespeakSubmit.
		bespeak_submit.setEnabled(false);// 设置不可点击
		moneyError = (TextView) findViewById(R.id.bespeak_moneyError);
		phoneError = (TextView) findViewById(R.id.bespeak_phoneError);
		bespeak_parent = (KeyboardLayout) findViewById(R.id.bespeak_parent);
		// Runs on every layout pass, for example when the keyboard opens or closes, and asks for
		// the rate only when the amount changed since the previous pass. Typing "50" gives "50"
		// against "" and triggers loadCommission("50"). The next pass sees "50" against "50" and
		// sends nothing. An amount such as 20000 is outside 10 to 9999, so no request is sent, but
		// mamount is still updated.
		bespeak_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
							String moneyStr = bespeak_money.getText().toString();
							if(moneyStr.length()>0){
								int money = Integer.parseInt(moneyStr);
								if(money<10000&&money>=10){
									if(!mamount.equals(moneyStr)){
										loadCommission(bespeak_money.getText().toString());
									}
								}
							}
							mamount = bespeak_money.getText().toString();
					}
					
				});
		sv_bespeak = (ScrollView) findViewById(R.id.sv_bespeak);
		sv_bespeak.setFocusable(false);
		blv_address = (BespeakListView) findViewById(R.id.blv_address);
		blv_address.setFocusable(false);
		rl_settleAccountsType = (RelativeLayout) findViewById(R.id.rl_settleAccountsType);
		tv_play1 = (TextView) findViewById(R.id.tv_play1);
		ib_play1 = (ImageButton) findViewById(R.id.ib_play1);
		ib_play1.setOnClickListener(this);
		tv_play2 = (TextView) findViewById(R.id.tv_play2);
		ib_play2 = (ImageButton) findViewById(R.id.ib_play2);
		ib_play2.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		tv_addAddress_null = (FrameLayout) findViewById(R.id.tv_addAddress_null);
		tv_addAddress_null.setOnClickListener(this);
		addressList = new ArrayList<ReceiveAddress>();
		adapter = new BespeakAddressAdapter(context, addressList,
				R.layout.bespeak_address_item_layout);
		blv_address.setAdapter(adapter);
		// Both requests go through the shared builder. getCarry clears its query before getAddress
		// adds new parameters, so the two URLs do not mix.
		getCarry();
		getAddress();
	}

	private void getAddress() {
		setParameter("getDeliverAddress");// 获取收货地址
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(),
				requestTag, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// The list is emptied before parsing, so an empty or failed response
							// leaves it empty and isBespeakSubmit returns false.
							addressList.clear();
							List<ReceiveAddress> list = JSONArray.parseArray(
									json.getString("result"),
									ReceiveAddress.class);
							if (list != null && list.size() >= 1) {
								// After a deletion, exactly one entry is marked as default. The
								// loop clears the server's default flag and records its index. An
								// entry matching the adapter's current id also records its index,
								// and whichever of the two comes later in the list wins. If
								// neither is found, index 0 becomes the default. Example:
								// [A(default), B, C] with C selected gives A = "0" and C = "1".
								if (resultCode == MyTradingUpdateAddress.RESULTCODE_DELETE_SUCCESS) {
									int idLocation = 0;
									for (int i = 0; i < list.size(); i++) {
										ReceiveAddress address = list.get(i);
										if ("1".equals(address.isDefault)) {
											idLocation = i;
											list.get(i).isDefault = "0";
										}
										if (adapter.getId() != null
												&& adapter.getId().equals(
														address.Id)) {
											idLocation = i;
										}
									}
									list.get(idLocation).isDefault = "1";
								}
								tv_address.setVisibility(View.VISIBLE);
								tv_addAddress_null.setVisibility(View.GONE);
								blv_address.setVisibility(View.VISIBLE);
								addressList.addAll(list);
								adapter.notifyDataSetChanged();
								// 0 is the value before any return from the editor, so the first
								// load never scrolls.
								if((resultCode != MyTradingUpdateAddress.RESULTCODE_DELETE_SUCCESS)&&(resultCode!=0)){
									sv_bespeak.scrollTo(0, scrollHeight);// 如果有地址惯例移动
								}
							} else {
								tv_addAddress_null.setVisibility(View.VISIBLE);
								tv_address.setVisibility(View.GONE);
								blv_address.setVisibility(View.GONE);
							}
							// An address arriving or disappearing can change whether the form is
							// complete, even though no text changed.
							bespeak_submit.setEnabled(isBespeakSubmit());
						} catch (Exception e) {
							showMeassage("数据异常");
						}
					}
				}, null);
		// Runs right after the request is built, so this method's parameters do not carry into the
		// next use of the shared builder.
		builder.clearQuery();
	}

	private void getCarry() {
		setParameter("getBackCommission");
		builder.appendQueryParameter("productId", productId);
		JsonRequestNoDialogBase.getJsonRequestGet(activity, builder.toString(),
				requestTag, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// Status 0 shows the payout panel with the two labels from the result
							// and preselects option 2. Any other status hides the panel and leaves
							// selectPlay unchanged.
							if (json.getInt("status") == 0) {
								selectPlay = 2;
								rl_settleAccountsType.setVisibility(View.VISIBLE);
								JSONObject jsonObject = json
										.getJSONObject("result");
								tv_play1.setText(jsonObject
										.getString("backJitiStr"));
								tv_play2.setText(jsonObject
										.getString("backXianjieStr"));
								selectPlay(2);
							} else {
								rl_settleAccountsType.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
		builder.clearQuery();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bespeak_back:
			finish();
			break;
		case R.id.ib_play2:
			selectPlay(2);
			break;
		case R.id.ib_play1:
			selectPlay(1);
			break;
		// Both address views open the same editor with ADDRESS_CODE, so every return lands in
		// onActivityResult.
		case R.id.tv_address:
			MyTradingUpdateAddress.startIntent(activity, ADDRESS_CODE, "-1",
					null);
			break;
		case R.id.tv_addAddress_null:
			MyTradingUpdateAddress.startIntent(activity, ADDRESS_CODE, "-1",
					null);
			break;
		case R.id.bespeak_submit:
			// The confirmation dialog is built once and reused. Its confirm button sends the
			// booking and then dismisses the dialog.
			if (subdialog == null) {
				subdialog = new CustomDialog(
						this,
						"确认提交本次预约？提交后可到 交易-我的预约 关注预约结果",
						null, "取消", "确认",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bespeaksubmit();
								subdialog.dismiss();
							}

						}, null, true);
			}
			subdialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * The chosen option's button and label are disabled and the other pair is enabled, so the
	 * disabled pair marks the current choice and cannot be clicked again. Values other than 1 or 2
	 * change nothing.
	 */
	private void selectPlay(int select) {
		switch (select) {
		case 1:
			selectPlay = 1;
			ib_play1.setEnabled(false);
			ib_play2.setEnabled(true);
			tv_play1.setEnabled(false);
			tv_play2.setEnabled(true);
			break;
		case 2:
			selectPlay = 2;
			ib_play1.setEnabled(true);
			ib_play2.setEnabled(false);
			tv_play1.setEnabled(true);
			tv_play2.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/** 提交预约信息 */
	@SuppressLint("NewApi")
	private void bespeaksubmit() {
		try {
			setParameter("addBespeak");
			bespeak_nameStr = bespeak_name.getText().toString();
			bespeak_IdStr = bespeak_Id.getText().toString();
			bespeak_dateStr = bespeak_date.getText().toString();
			bespeak_moneyStr = bespeak_money.getText().toString();
			bespeak_phoneStr = bespeak_phone.getText().toString();
			builder.appendQueryParameter("productId", productId);
			builder.appendQueryParameter("clientName", bespeak_nameStr);
			builder.appendQueryParameter("identity", bespeak_IdStr);
			// The date text from the picker is converted by HelpDate before it is sent. Any
			// exception while building the request is only printed, so nothing is sent.
			builder.appendQueryParameter("predictTime",HelpDate.getStringToDate(bespeak_dateStr) );
			builder.appendQueryParameter("predictMoney", bespeak_moneyStr);
			builder.appendQueryParameter("phone", bespeak_phoneStr);
			builder.appendQueryParameter("backType", selectPlay + "");
			builder.appendQueryParameter("addressId", adapter.getId());
			builder.appendQueryParameter("platform", "1");
			String url = builder.toString();
			JsonRequestBase.getJsonRequestGet(this, url, requestTag, this,
					null);
			builder.clearQuery();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(JSONObject json) {
		try {
			Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT)
					.show();
			// Status 0 closes the page and logs a success record. Any other status keeps the form
			// open and logs the server message as the failure reason. Both records are built from
			// the values captured in bespeaksubmit.
			if("0".equals(json.getString("status"))){
				finish();
				StatisticsLog.getIntance().addLog(13, 1, "").putMap("appointForm", bespeak_nameStr+","+bespeak_IdStr+","+bespeak_dateStr+","+bespeak_moneyStr+"万元,"+bespeak_phoneStr).SubmitData();
			}else{
				StatisticsLog.getIntance().addLog(13, 2, json.getString("message")).putMap("appointForm", bespeak_nameStr+","+bespeak_IdStr+","+bespeak_dateStr+","+bespeak_moneyStr+"万元,"+bespeak_phoneStr).SubmitData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Refreshed on every field's change, not only the amount's, so isBespeakSubmit always sees
		// the current amount.
		bespeakmoney = bespeak_money.getText().toString().trim();
		// Error labels update only for the focused field. Text set by code into an unfocused
		// field, such as the date from onGetDate, skips both cases but still reaches the button
		// update below.
		switch (getCurrentFocus().getId()) {
		case R.id.bespeak_money:
			if (!HelpString.isEmpty(bespeakmoney)) {
				int money = Integer.parseInt(bespeakmoney);
				// The amount is in units of 10,000 yuan. 10000 to 899999 only warns about the unit
				// and can still be submitted. 900000 and above, or below 10, is reported as an
				// invalid amount.
				if (money >= 10000) {
					moneyError.setVisibility(View.VISIBLE);
					if (money >= 900000) {
						moneyError.setText("请输入正确金额");
					} else {
						moneyError.setText("请注意单位为万元");
					}
				} else if (money < 10) {
					moneyError.setVisibility(View.VISIBLE);
					moneyError.setText("请输入正确金额");
				} else {
					moneyError.setVisibility(View.INVISIBLE);
				}
			} else {
				moneyError.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bespeak_phone:
			// The phone error is shown whenever HelpUtil.isPhone rejects the text, including empty
			// text.
			if (!HelpUtil.isPhone(bespeak_phone.getText().toString())) {
				phoneError.setVisibility(View.VISIBLE);
			} else {
				phoneError.setVisibility(View.GONE);
			}
			break;
		}
		if (isBespeakSubmit()) {
			bespeak_submit.setEnabled(true);// 设置可点击
		} else {
			bespeak_submit.setEnabled(false);// 设置不可点
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private boolean isBespeakSubmit() {
		// bespeakmoney is refreshed only in onTextChanged, and text that is not a number counts as
		// 0. The accepted range is 10 to 899999 inclusive, so a warned amount such as 50000 can
		// still be submitted.
		int money = HelpString.StrToInteger(bespeakmoney, 0);
		return !HelpString.isEmpty(bespeak_date.getText().toString())
				&& !HelpString.isEmpty(bespeak_name.getText().toString())
				&& money >= 10 && money < 900000
				&& HelpUtil.isPhone(bespeak_phone.getText().toString())
				&& addressList.size() > 0;
	}

	/** 跳转到预约页 */
	public static void startIntent(Activity activity, String pro_id,
			String product_name) {
		Intent intent = new Intent(activity, Bespeak_Submit.class);
		intent.putExtra("pro_id", pro_id);
		intent.putExtra("product_name", product_name);
		activity.startActivity(intent);
	}

	/**
	 * Holds the same two keys as startIntent, for callers that build their own intent from a
	 * bundle.
	 */
	public static Bundle getBundle(String pro_id, String product_name) {
		Bundle bundle = new Bundle();
		bundle.putString("pro_id", pro_id);
		bundle.putString("product_name", product_name);
		return bundle;
	}

	@Override
	public void onGetDate(String date) {
		// Setting the text fires this activity's TextWatcher, which re-evaluates the submit
		// button.
		bespeak_date.setText(date);
	}

	/**
	 * 获取档位预约佣金
	 * 
	 * @param amount
	 *            预约金额
	 * */
	private void loadCommission(String amount) {
		// Sent without a loading dialog. A successful result shows the rate label; a failed one
		// only prints the exception and leaves the label as it was.
		setParameter("getCommissionByAmount");
		builder.appendQueryParameter("productId", productId);
		builder.appendQueryParameter("amount", amount);
		JsonRequestNoDialogBase.getJsonRequestGet(this, builder.toString(),
				requestTag, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject jsonObject = response
									.getJSONObject("result");
							bespeak_moneystall.setText("当前档位佣金费率："+HelpString.nullStrToEmpty(jsonObject.getString("commission")));
							bespeak_moneystall.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);

		builder.clearQuery();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADDRESS_CODE) {
			this.resultCode = resultCode;
			// Any result other than RESULTCODE_INVALID refetches the addresses; the stored code
			// then drives the reselection and scroll in getAddress.
			if (resultCode != MyTradingUpdateAddress.RESULTCODE_INVALID) {
				getAddress();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Computed on the first focus gain only: the address row's screen y minus the status
			// bar and title heights. This is the scroll offset that puts the row just below the
			// title. For example, y = 900, bar = 60 and title = 120 give 720.
			if (scrollHeight == 0) {
				int[] location = new int[2];
				tv_address.getLocationOnScreen(location);
				scrollHeight = location[1] - barHeight - titleHeight;
			}
		}
		LogUtils.i("onWindowFocusChanged", hasFocus + "");
	}

	@Override
	protected void onDestroy() {
		// Views and text held by this activity are released before the base class finishes
		// destroying it.
		bespeak_date = null;
		bespeak_moneystall = null;
		bespeak_name = null;
		bespeak_Id = null;
		bespeak_money = null;
		bespeak_phone = null;
		bespeak_submit = null;
		datepop = null;
		bespeak_parent = null;
		productId = null;
		mamount = null;
		super.onDestroy();
	}
}
