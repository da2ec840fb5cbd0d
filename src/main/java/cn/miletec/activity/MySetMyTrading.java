/*
 * Shows the user's receiving account and a list of delivery addresses, each under a header that
 * sticks to the top while scrolling. onCreate builds the views and then sends two GET requests.
 * The account reply is handled by an inline listener. The address reply goes to this activity's
 * own onResponse, which passes the result to the handler as message 0 (show the list) or 3 (show
 * an empty prompt). Editing happens in other activities started for a result. onActivityResult
 * then refreshes the account from SPFConfiguration or requests the addresses again.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.adapter.CustomAdapter;
import cn.miletec.adapter.CustomHoldView;
import cn.miletec.main.R;
import cn.miletec.mode.PaymentAccount;
import cn.miletec.mode.ReceiveAddress;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.view.MyListView;
import cn.miletec.view.ObservableScrollView;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for the address request and as the scroll callback that drives the two
 * sticky headers.
 */
public class MySetMyTrading extends BaseActivity implements View.OnClickListener, Response.Listener<JSONObject>, ObservableScrollView.Callbacks {

	/** 带货信息 */
	private MyListView mysettrading_readdress_list;
	/** 添加按钮   */
	private TextView mysettrading_readdress_add, mysettrading_payment_name,
			mysettrading_payment_number, mysettrading_payment_bank,
			mysettrading_payment_branch;
	private RelativeLayout mysettrading_payment_relative;
	
	private CustomAdapter<ReceiveAddress> adapter = null ;
	
	/**
	 * Empty until the first account reply arrives; the server sends "0" when no account exists,
	 * and that value picks the first-time view and is what the editor receives.
	 */
	private String paymentId = "";
	
	/** 支付收款信息  */
	private TextView paymentUpdate ;
	private RelativeLayout paymentView,addressView ;
	private View paymentPlace,addressPlace  ;
	private PaymentAccount paymentaccount ;
	/** 用于第一次打开时填写支付收款信息和地址信息的视图 */
	private View mysettrading_payment_first, mysettrading_address ;
	/** 用于第一次打开时添加支付收款信息和地址信息的按钮 */
	private FrameLayout payment_add, readdress_add ;
	
	/**
	 * Request codes that let onActivityResult tell a payment edit from an address edit.
	 */
	private final int PAYMENT_REQEST = 1001, ADDRESS_REQEST = 1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myset_mytrading);
		initView();
		// The two requests run independently and may reply in either order, since each reply
		// updates only its own section.
		getPayment();
		getAddress();
	}

	private ObservableScrollView mObservableScrollView;
	/**
	 * Largest reachable scroll offset, recomputed on every layout pass; onScrollChanged clamps to
	 * it so overscroll cannot push the headers past the end of the content.
	 */
	private int mMaxScrollY;
	
	private void initView() {
		mObservableScrollView = (ObservableScrollView) findViewById(R.id.tradding_scroll_view);
		mObservableScrollView.setCallbacks(this);
		mysettrading_readdress_add = (TextView) findViewById(R.id.mysettrading_readdress_add);
		mysettrading_readdress_add.setOnClickListener(this);
		// 查询获取的带货地址信息
		mysettrading_readdress_list = (MyListView) findViewById(R.id.mysettrading_readdress_list);
		
		mysettrading_payment_relative = (RelativeLayout) findViewById(R.id.mysettrading_payment_relative);
		paymentUpdate = (TextView) findViewById(R.id.mysettrading_payment_update);
		paymentUpdate.setOnClickListener(this);
		paymentView = (RelativeLayout) findViewById(R.id.mysettrading_payment_view);
		paymentPlace = findViewById(R.id.mysettrading_payment_seat);
		addressView = (RelativeLayout) findViewById(R.id.mysettrading_readdress_view);
		addressPlace = findViewById(R.id.mysettrading_readdress_seat);
	
		// Runs after every layout pass, such as when the address list fills in and the content
		// grows, so the scroll range and both header positions are recomputed for the current
		// offset.
		mObservableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mMaxScrollY = mObservableScrollView.computeVerticalScrollRange() - mObservableScrollView.getHeight();
				onScrollChanged(mObservableScrollView.getScrollY());
			}
		});
		
	}
	
	/**
	 * Looked up only once an account exists to show; must run before any of the four text fields
	 * is written.
	 */
	private void initPaymentView() {
		// 查询获取的收款人
		mysettrading_payment_name = (TextView) findViewById(R.id.mysettrading_payment_name);
		// 查询获取的收款账号
		mysettrading_payment_number = (TextView) findViewById(R.id.mysettrading_payment_number);
		// 查询获取的开户银行
		mysettrading_payment_bank = (TextView) findViewById(R.id.mysettrading_payment_bank);
		// 查询获取的支行信息
		mysettrading_payment_branch = (TextView) findViewById(R.id.mysettrading_payment_branch);		
	}
	
	/**  获取支付收款信息的网络请求  */
	@SuppressLint("NewApi")
	public void getPayment() {
		setParameter("getAccount");
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						JSONObject jb = null;
						try {
							String status = jsonObject.getString("status");
							// Any other status leaves the payment section as laid out.
							if ("0".equals(status)) {
								// 有信息则解析收款信息
								jb = jsonObject.getJSONObject("result");
								paymentId = jb.getString("id");
									
								// An id of "0" means no account yet, so the edit link and details
								// are hidden and a first-time add button is shown instead.
								if ("0".equals(paymentId)) {
									paymentUpdate.setVisibility(View.GONE);
									// A ViewStub inflates only once. This branch runs only while no
									// account exists: from onCreate, not after the first is saved.
									mysettrading_payment_first = ((ViewStub) findViewById(R.id.mysettrading_payment_first)).inflate();
									// 支付收款
									payment_add = (FrameLayout) mysettrading_payment_first.findViewById(R.id.payment_add);
									payment_add.setOnClickListener(MySetMyTrading.this);
									mysettrading_payment_relative.setVisibility(View.GONE);
								} else{
									paymentUpdate.setVisibility(View.VISIBLE);
									mysettrading_payment_relative.setVisibility(View.VISIBLE);
									paymentaccount = new PaymentAccount(
											HelpString.nullStrToEmpty(jb.getString("accountName")),
											HelpString.nullStrToEmpty(jb.getString("accountNum")),
											jb.getString("bankName"),
											HelpString.nullStrToEmpty(jb.getString("subBankName"))
									);
									// Cached so onActivityResult can read the same account back
									// later.
									SPFConfiguration.setPaymentAccount(paymentaccount);
									initPaymentView();
									mysettrading_payment_name.setText(paymentaccount.accountName);
									mysettrading_payment_number.setText(paymentaccount.acountNum);
									mysettrading_payment_bank.setText(paymentaccount.bankName);
									mysettrading_payment_branch.setText(paymentaccount.subBankName);
								}
							}	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}
	
	/**  获取带货地址信息的网络请求   */
	@SuppressLint("NewApi")
	public void getAddress() {
		setParameter("getDeliverAddress");
		// Passing this activity routes the reply to onResponse below.
		JsonRequestNoDialogBase.getJsonRequestGet(this, builder.toString(), requestTag, this, null);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResponse(JSONObject jsonObject) {
		try {
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				// The list is kept from taking focus and the page is scrolled back to the top, so
				// each refreshed list starts from the top.
				mysettrading_readdress_list.setFocusableInTouchMode(false);
				mObservableScrollView.setScrollY(0);
				addresslist = null;
				addresslist = AnalyzeJson.getReceiveAddress(jsonObject.getJSONArray("result"));
				if(addresslist != null && addresslist.size() > 0){
					mysettrading_readdress_add.setVisibility(View.VISIBLE);
					// View changes go through the handler, which chooses between the list (0) and
					// the empty prompt (3).
					handler.sendEmptyMessage(0);
				} else {
					mysettrading_readdress_add.setVisibility(View.GONE);
					handler.sendEmptyMessage(3);
				} 
			} else {
				// A non-zero status is handled the same way as an empty list.
				handler.sendEmptyMessage(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private List<ReceiveAddress> addresslist;
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode || RESULT_OK == resultCode
				|| MyTradingUpdateAddress.RESULTCODE_UPDATE_SUCCESS == resultCode || MyTradingUpdateAddress.RESULTCODE_DELETE_SUCCESS == resultCode) {
			// The updated account is read from SPFConfiguration, not requested from the server
			// again.
			if (requestCode == PAYMENT_REQEST) {
				paymentaccount = null;
				paymentaccount = SPFConfiguration.getPaymentAccount();
				// If no account existed before, the details block is revealed and its text views
				// bound, so the text below has views to write into.
				if ("0".equals(paymentId)) {
					mysettrading_payment_relative.setVisibility(View.VISIBLE);
					paymentUpdate.setVisibility(View.VISIBLE);
					mysettrading_payment_first.setVisibility(View.GONE);
					initPaymentView();
					// 取回新账户的id，之后的编辑针对它
					getPayment();
				}
				
				mysettrading_payment_name.setText(paymentaccount.accountName);
				mysettrading_payment_number.setText(paymentaccount.acountNum);
				mysettrading_payment_bank.setText(paymentaccount.bankName);
				mysettrading_payment_branch.setText(paymentaccount.subBankName);
			}
			
			else if (requestCode == ADDRESS_REQEST)
				getAddress();
		}
	}
	
	/**
	 * Built with the default constructor while the activity is created, so its messages are
	 * handled on the main thread, where view changes are allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (null != mysettrading_address)
					mysettrading_address.setVisibility(View.GONE);

				mysettrading_readdress_list.setVisibility(View.VISIBLE) ;
				
				// The adapter and its click listener are created only once; later replies just
				// swap in the new data through resetData.
				if (null == adapter) {
					adapter = new CustomAdapter<ReceiveAddress>(
							MySetMyTrading.this, addresslist,
							R.layout.mysettrading_readdress_list_item) {

						@Override
						public void convert(CustomHoldView helper,
								ReceiveAddress item, int position) {
							helper.setText(R.id.readdress_name, item.reciever);
							helper.setText(R.id.readdress_phone, item.phone);
							helper.setText(R.id.readdress_content,
									HelpUtil.getCity(item.province, item.city, item.area)
											+ "  " + item.address);
							
							// An isDefault of "1" gives the default address its own background,
							// and "0" uses the normal one.
							if ("0".equals(item.isDefault)) {
								helper.getView(R.id.readdress_relative).setBackgroundResource(
										R.drawable.bespeak_address_item);
								
							}
							else if ("1".equals(item.isDefault))
								helper.getView(R.id.readdress_relative).setBackgroundResource(
										R.drawable.bespeak_address_itemdefault);
						}
					};
					mysettrading_readdress_list.setAdapter(adapter);
					mysettrading_readdress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Mode "-2" together with the tapped address opens that entry for
							// editing; the add buttons use "-1" and no address instead.
							MyTradingUpdateAddress.startIntent(
									MySetMyTrading.this, ADDRESS_REQEST, "-2",
									addresslist.get(position));
						}
					});
				} else
					adapter.resetData(addresslist);
				break;
			case 3: // 没有地址信息时显示添加地址的视图
				mysettrading_readdress_list.setVisibility(View.GONE) ;
				// The stub is inflated on the first empty result only; later empty results reuse
				// the view it produced.
				if (null == mysettrading_address)
					mysettrading_address = ((ViewStub) findViewById(R.id.mysettrading_address))
							.inflate();
				mysettrading_address.setVisibility(View.VISIBLE);
				// 带货地址
				readdress_add = (FrameLayout) mysettrading_address
						.findViewById(R.id.readdress_add);
				readdress_add.setOnClickListener(MySetMyTrading.this);

				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {

		// Both add buttons open the address editor in create mode. Both payment buttons pass the
		// current paymentId, so the editor gets "0" when no account exists.
		switch (v.getId()) {
		case R.id.mysettrading_readdress_add: // 点击添加带货地址按钮
			MyTradingUpdateAddress.startIntent(MySetMyTrading.this,
					ADDRESS_REQEST,  "-1", null);
			break;
		case R.id.readdress_add:
			MyTradingUpdateAddress.startIntent(MySetMyTrading.this,
					ADDRESS_REQEST, "-1", null);
			break;
		case R.id.mysettrading_payment_update: // 收款信息编辑
			MyTradingUpdatePayment.startIntent(MySetMyTrading.this, PAYMENT_REQEST, paymentId);
			break;
		case R.id.payment_add:
			MyTradingUpdatePayment.startIntent(MySetMyTrading.this, PAYMENT_REQEST, paymentId);
			break;
		default:
			break;
		}

	}
	
	private int translationY;
	
	@Override
	public void onScrollChanged(int scrollY) {
		// Pins the payment header to the top until the address header reaches it, then pushes it
		// up. With a header height of 100, an address placeholder top of 500 and scrollY 450,
		// translationY is 50, so the header moves to 400 and its bottom meets 500. At scrollY 300,
		// translationY is -100, so the header sits at the larger of its placeholder top and 300.
		scrollY = Math.min(mMaxScrollY, scrollY);
		translationY = paymentView.getHeight() + scrollY - addressPlace.getTop();
		if(translationY > 0)
			paymentView.setTranslationY(- translationY + scrollY);
		else
			paymentView.setTranslationY(Math.max(paymentPlace.getTop(), scrollY));
		// The address header stays at its placeholder until the scroll passes it, then follows the
		// top edge.
		addressView.setTranslationY(Math.max(addressPlace.getTop(), scrollY));
	}
	
	/**
	 * Nothing is needed here, because positions are updated on every scroll change.
	 */
	@Override
	public void onScrollStop(int scrollT) {
	}
}
