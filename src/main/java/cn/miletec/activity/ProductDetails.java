/*
 * Shows one product's detail page. onCreate reads the product id from the launching intent, sets
 * up a script-enabled WebView and the bottom action bar, and then makerequest asks the server for
 * the product's name, page address and follow state. onResponse loads that page and sets the title
 * and follow icon, or shows an offline notice that closes the screen. The follow, unfollow and
 * booking actions each send their own GET request, and their callbacks update the shared
 * is_attention flag and the icon. The login state is kept in islogin and checked again in
 * onRestart, and a marker delivered through onNewIntent can make the next reload follow the
 * product automatically.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.manager.MeiQiaManager;
import cn.miletec.manager.UnreadManager;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.InJavaScript;
import cn.miletec.tool.LoginInterceptor;
import cn.miletec.tool.MessageIntent;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.SignIdentificationDialog;
import cn.cytetec.das.OakHttpParams;
import cn.cytetec.report.OakReporter;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情页面
 */
public class ProductDetails extends BaseActivity implements View.OnClickListener,
		Response.Listener<JSONObject> {
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static ProductDetails productDetails;
	private String pro_id = "";
	private WebView product_detail_webview;
	private TextView product_detail_title, product_detail_attention,
			product_detail_share, product_detail_order, product_detail_consult;
	private ImageView iv_online_consult;
	private ImageView iv_servers_online;
	private CustomDialog dialog;
	private View view;
	/**
	 * Follow state as the server reports it: "1" means followed and "0" means not followed. Any
	 * other value makes the follow button do nothing for a logged-in user.
	 */
	private String is_attention = "0";
	private Drawable pro_detail_attention, pro_detail_attentioned;
	private final String PRODUCT_ATTENTION_KEY = "PRODUCT_ATTENTION_KEY";// bundle的key值
	/**
	 * The two marker values separate a login started by the follow button from one started by the
	 * page's script. Only the follow-button marker makes onResponse follow the product
	 * automatically.
	 */
	private final String PRODUCT_ATTENTION_SIGN = "PRODUCT_ATTENTION";// bundle的值
	private final String PRODUCT_DETAILS_SIGN = "PRODUCT_DETAILS";// bundle的值
	private String login_sign = "";// 登录后返回本页时携带的标记
	/**
	 * Login state as last seen. onRestart compares it with the current state to decide whether the
	 * page must be reloaded.
	 */
	private boolean islogin = false;
	private ImageView iv_consultRedUnread;
	private ImageView iv_redUnread;
	private SignIdentificationDialog signDialog;
	private String productDetailUrl = "";// 详情页面的地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		productDetails = this;
		// pro_id is null when the extra is absent. Only the copy given to the manager's id is
		// turned into an empty string.
		pro_id = getIntent().getStringExtra("ProductId");
		// 美洽访问记录
		MeiQiaManager.getInstance().recentlyPage = "浏览产品详情";
		MeiQiaManager.getInstance().id = HelpString.nullStrToEmpty(pro_id);
		product_detail_webview = (WebView) findViewById(R.id.product_detail_webview);
		product_detail_webview.getSettings().setJavaScriptEnabled(true);
		product_detail_webview.getSettings().setDomStorageEnabled(true);
		// Gives page script one callback under the name "androidactivity". The first argument
		// chooses the action: "detail" opens a separate web page, "login" starts a login with the
		// script marker, and any other value is passed to MessageIntent as a page id together with
		// the value.
		product_detail_webview.addJavascriptInterface(new InJavaScript() {
			@Override
			@JavascriptInterface
			public void runOnAndroidJavaScript(String intent_type, String value) {
				if ("detail".equals(intent_type)) {// 跳到详情界面
					OakBarrelPublicWebView.startIntentTitleLeft(
							ProductDetails.this, "http://" + value,
							product_detail_title.getText().toString(), true);
				} else if ("login".equals(intent_type)) {// 登陆处理
					Bundle bundle = new Bundle();
					bundle.putString(PRODUCT_ATTENTION_KEY, PRODUCT_DETAILS_SIGN);
					LoginInterceptor.interceptor(ProductDetails.this,
							"cn.miletec.activity.Product_Details", bundle);
				} else {
					MessageIntent.startIntentByPageIdNoLog(
							ProductDetails.this, intent_type, value);
				}
			}
		}, "androidactivity");
		product_detail_webview.setWebViewClient(new WebViewClient() {
			// 本站链接在当前webview中加载，其他链接交给系统打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// productDetailUrl is the page address that onResponse built. It is still empty
				// until the first successful response.
				return OakBarrelPublicWebView.loadSameHost(view, url, productDetailUrl);
			}
		});
		// 初始化控件
		product_detail_title = (TextView) this
				.findViewById(R.id.product_detail_title);
		product_detail_attention = (TextView) this
				.findViewById(R.id.product_detail_attention);
		product_detail_attention.setOnClickListener(this);
		product_detail_share = (TextView) this
				.findViewById(R.id.product_detail_share);
		product_detail_share.setOnClickListener(this);
		product_detail_order = (TextView) this
				.findViewById(R.id.product_detail_order);
		product_detail_order.setOnClickListener(this);
		product_detail_consult = (TextView) this
				.findViewById(R.id.product_detail_consult);
		product_detail_consult.setOnClickListener(this);
		// 咨询，红点
		iv_consultRedUnread = (ImageView) findViewById(R.id.iv_consultRedUnread);
		// 获取关注、取消关注的图片
		pro_detail_attention = getResources().getDrawable(
				R.drawable.pro_detail_attention);
		// Both icons are loaded once, so request callbacks can swap them without reading resources
		// again.
		pro_detail_attentioned = getResources().getDrawable(
				R.drawable.pro_detail_attentioned);
		// 获取登陆状态
		islogin = HelpUtil.getLoginState();
		makerequest();// 获取内容
	}

	// 登录状态变化时刷新页面
	@Override
	protected void onRestart() {
		super.onRestart();
		boolean mlogin = HelpUtil.getLoginState();
		// Follow state depends on who is logged in, so a change in login reloads everything. A
		// return with an unchanged state keeps the current page.
		if (islogin != mlogin) {// 如果登陆状态改变
			islogin = mlogin;
			makerequest();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_detail_back:// 返回
			// Every button first reports a nativecontrol event with page "5", the product id and
			// its own control code, then acts.
			OakReporter.getInstance().report(
					OakHttpParams.newParams().put("event", "nativecontrol")
							.put("page", "5").put("pageid", pro_id)
							.put("control", "5"));
			finish();
			break;
		case R.id.product_detail_attention:// 关注、取消关注
			OakReporter.getInstance().report(
					OakHttpParams.newParams().put("event", "nativecontrol")
							.put("page", "5").put("pageid", pro_id)
							.put("control", "1"));
			// Following needs a login. A logged-out tap starts a login carrying the follow marker,
			// so the product can be followed automatically when the page reloads.
			if (islogin) {
				if ("1".equals(is_attention)) {// 已关注，执行取消操作
					cancelattention();
				} else if ("0".equals(is_attention)) {// 未关注，执行关注操作
					attention();
				}
			} else {// 未登录，执行登陆操作
				Bundle bundle = new Bundle();
				bundle.putString(PRODUCT_ATTENTION_KEY, PRODUCT_ATTENTION_SIGN);
				LoginInterceptor.interceptor(this,
						"cn.miletec.activity.Product_Details", bundle);
			}
			break;
		case R.id.product_detail_share:// 分享
			OakReporter.getInstance().report(
					OakHttpParams.newParams().put("event", "nativecontrol")
							.put("page", "5").put("pageid", pro_id)
							.put("control", "2"));
			StatisticsLog.getIntance().addJumpPage(27, ShareActivity.class)
					.putMap("targetPage", "2").SubmitData();
			Intent iShare = new Intent(this, ShareActivity.class);
			iShare.putExtra(ShareActivity.PRODUCTID, pro_id);
			// The share intent is handed to LoginInterceptor instead of being started directly.
			LoginInterceptor.interceptor(this, iShare);
			break;
		case R.id.product_detail_order:// 预约
			OakReporter.getInstance().report(
					OakHttpParams.newParams().put("event", "nativecontrol")
							.put("page", "5").put("pageid", pro_id)
							.put("control", "3"));
			// A logged-in user first has real-name verification checked. A logged-out user is sent
			// to the login screen with no return marker, so booking does not resume on its own.
			if (islogin) {
				getIdentificationState();
			} else {
				startActivity(new Intent(this, OakBarrelLogin.class));
			}
			break;
		case R.id.product_detail_consult:// 咨询
			OakReporter.getInstance().report(
					OakHttpParams.newParams().put("event", "nativecontrol")
							.put("page", "5").put("pageid", pro_id)
							.put("control", "4"));
			showDialog();
			break;
		// These ids belong to the consult popup. showDialog routes their clicks here, and both
		// actions close the popup after they run.
		case R.id.iv_product_details_online_consult:
			MeiQiaManager.getInstance().startConversation();
			dismissDialog();
			break;
		case R.id.iv_product_details_servers_online:
			HelpUtil.getContactCustomerService(context,
					ConfigurationText.configurationText.servicePhone, "");
			dismissDialog();
			break;
		}
	}

	/**
	 * Asks for the business card. Status "0" with state "0" or "2" shows the verification dialog,
	 * while any other state, or a non-"0" status, opens booking straight away. A JSON error is
	 * only logged, so nothing opens.
	 */
	public void getIdentificationState() {// 查询实名验证状态
		setParameter("getBusinessCard");
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							if ("0".equals(json.getString("status"))) {
								String state = json.getJSONObject("result")
										.getString("state");
								if ("2".equals(state) || "0".equals(state)) {// 弹出实名认证对话框
									// The dialog is built once and reused, so it keeps the product
									// id and the title that were read when it was first created.
									if (signDialog == null) {
										signDialog = new SignIdentificationDialog(
												ProductDetails.this, Bespeak_Submit
														.getBundle(
																pro_id,
																product_detail_title
																		.getText()
																		.toString()));
									}
									signDialog.show();
								} else {// 其他状态跳转预约页
									Bespeak_Submit.startIntent(
											ProductDetails.this,
											pro_id,
											product_detail_title.getText()
													.toString());
								}
							} else {// 查询失败，直接跳转预约页
								Bespeak_Submit.startIntent(ProductDetails.this,
										pro_id, product_detail_title.getText()
												.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	/**
	 * Inflates the popup view on first use and reuses it afterwards. The unread dot is refreshed
	 * each time, and show is skipped while the popup is already visible.
	 */
	private void showDialog() {
		if (view == null) {
			view = View.inflate(context,
					R.layout.product_details_popup_window_layout, null);
			// 找到里面的控件
			iv_online_consult = (ImageView) view
					.findViewById(R.id.iv_product_details_online_consult);
			iv_online_consult.setOnClickListener(this);
			iv_servers_online = (ImageView) view
					.findViewById(R.id.iv_product_details_servers_online);
			iv_servers_online.setOnClickListener(this);
			// 客服向导，红点
			iv_redUnread = (ImageView) view.findViewById(R.id.iv_redUnread);
		}
		updateRedUnread();
		if (dialog == null) {
			dialog = new CustomDialog(context, view, true, false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	};

	private void dismissDialog() {
		// Reached only from popup buttons, which exist only after showDialog has created the
		// dialog, so dialog is set here.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the marker is kept. setIntent is not called, so getIntent still returns the
		// launching intent with the original product id and simple-page extra.
		login_sign = intent.getExtras().getString(PRODUCT_ATTENTION_KEY);// 取页面跳转的值
	};

	@SuppressLint("NewApi")
	private void makerequest() {
		// Requests the product name, address and follow state for pro_id. A non-empty
		// SimplePageUrl extra only adds isSimplePage=1; the address itself is not sent. The reply
		// arrives in this class's onResponse.
		setParameter("getProductName");
		builder.appendQueryParameter("productId", pro_id);
		// 传入了简版页面地址时，请求简版页面
		if (!HelpString.isEmpty(getIntent().getStringExtra("SimplePageUrl"))) {
			builder.appendQueryParameter("isSimplePage", "1");
		}
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, this, null);
	}

	@Override
	public void onResponse(JSONObject json) {
		try {
			// A non-"0" status or a missing result leaves the page blank and shows no message.
			if ("0".equals(json.getString("status"))) {
				if (json.optJSONObject("result") != null) {
					JSONObject result = json.getJSONObject("result");
					// isDelete "1" marks the product as offline. The prompt's button closes both
					// the dialog and the activity.
					if ("1".equals(result.getString("isDelete"))) {
						final CustomDialog dialog = new CustomDialog(this,
								R.layout.dialog_prompt, false);
						((TextView) dialog.getView().findViewById(
								R.id.tv_content))
								.setText("非常抱歉，产品已下线，您将无法继续浏览该产品的更多信息，如您需要了解更多信息，请致电 400-000-0000");
						Button bt_colse = (Button) dialog.getView()
								.findViewById(R.id.bt_close);
						bt_colse.setText("知道了");
						bt_colse.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								dialog.cancel();
								finish();
							}
						});
						dialog.show();
					} else {
						// 在详情页面加遮罩
						if ("1".equals(result.getString("isDown"))) {
							findViewById(R.id.product_detail_bottomcover)
									.setVisibility(View.VISIBLE);
						}
						productDetailUrl = "http://"
								+ StatisticsLog.splicingWebUrl(result
										.getString("url"));
						// 美洽访问记录
						String productName = HelpString.nullStrToEmpty(result
								.getString("productName"));
						MeiQiaManager.getInstance().recentlyFunctionalParameter = productName;
						MeiQiaManager.getInstance().recentlyProduct = productName;
						product_detail_webview.loadUrl(productDetailUrl);
						product_detail_title.setText(productName);
						is_attention = HelpString.nullStrToEmpty(result
								.getString("isSubscribe"));
						if ("1".equals(is_attention)) {// 已关注
							product_detail_attention
									.setCompoundDrawablesWithIntrinsicBounds(
											pro_detail_attentioned, null, null,
											null);
						} else if ("0".equals(is_attention)) {// 未关注
							// The product is followed automatically only when the last returning
							// intent carried the follow-button marker. Any other marker just shows
							// the not-followed icon.
							if (login_sign.equals(PRODUCT_ATTENTION_SIGN)) {// 执行关注操作
								attention();
							} else {// 显示未关注图标
								product_detail_attention
										.setCompoundDrawablesWithIntrinsicBounds(
												pro_detail_attention, null,
												null, null);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void attention() {
		// On status "0" the success is logged, and the flag and icon switch to followed. Otherwise
		// the server message is logged as a failure. In both cases that message is shown as a
		// toast.
		setParameter("subscribeProduct");
		builder.appendQueryParameter("productId", pro_id);
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							if ("0".equals(json.getString("status"))) {
								StatisticsLog.getIntance()
										.addLog(12, 1, null)
										.putMap("subStatus", "1")
										.putMap("productId", pro_id)
										.SubmitData();
								is_attention = "1";
								product_detail_attention
										.setCompoundDrawablesWithIntrinsicBounds(
												pro_detail_attentioned, null,
												null, null);
							} else {
								StatisticsLog
										.getIntance()
										.addLog(12, 2,
												json.getString("message"))
										.putMap("subStatus", "1")
										.putMap("productId", pro_id)
										.SubmitData();
							}
							Toast.makeText(
									ProductDetails.this,
									json.getString("message"),
									300).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	@SuppressLint("NewApi")
	private void cancelattention() {
		try {
			setParameter("delFavoriteById");
			// The id is wrapped as a one-element JSON array, so pro_id "42" gives "[42]". An id
			// that does not parse as a JSON value throws JSONException, and no request is sent.
			JSONArray jsonArray = new JSONArray("[" + pro_id + "]");
			builder.appendQueryParameter("arrProductId", jsonArray.toString());
			JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							try {
								if ("0".equals(json.getString("status"))) {
									StatisticsLog.getIntance()
											.addLog(12, 1, null)
											.putMap("subStatus", "2")
											.putMap("productId", pro_id)
											.SubmitData();
									// This mirrors attention: success sets the flag to "0" and
									// restores the not-followed icon.
									is_attention = "0";
									product_detail_attention
											.setCompoundDrawablesWithIntrinsicBounds(
													pro_detail_attention, null,
													null, null);
								} else {
									StatisticsLog
											.getIntance()
											.addLog(12, 2,
													json.getString("message"))
											.putMap("subStatus", "2")
											.putMap("productId", pro_id)
											.SubmitData();
								}
								Toast.makeText(
										ProductDetails.this,
										json.getString("message"),
										300).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The WebView is paused and resumed along with the activity, so the page's work stops
		// while the screen is hidden.
		product_detail_webview.onResume();
		updateRedUnread();
	}

	/**
	 * Both dots follow the same unread-service flag. The popup's dot stays null, and is skipped,
	 * until showDialog first inflates the popup.
	 */
	public void updateRedUnread() {
		if (iv_consultRedUnread != null) {
			if (UnreadManager.getInstance().isUnreadService()) {
				iv_consultRedUnread.setVisibility(View.VISIBLE);
			} else {
				iv_consultRedUnread.setVisibility(View.INVISIBLE);
			}
		}
		if (iv_redUnread != null) {
			if (UnreadManager.getInstance().isUnreadService()) {
				iv_redUnread.setVisibility(View.VISIBLE);
			} else {
				iv_redUnread.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		product_detail_webview.onPause();
	}

	// 页面跳转方法
	public static void starIntent(Activity activity, String productid,
			String simplePageUrl, String fromPage) {
		// Reports the view event and page statistics before launching, so every entry into this
		// page is recorded by its caller. fromPage is used only in the report.
		OakReporter.getInstance().report(
				OakHttpParams.newParams().put("event", "nativeview")
						.put("page", "5").put("pageid", productid)
						.put("from", fromPage));
		// 页面统计
		StatisticsLog.getIntance().addJumpPage(19, ProductDetails.class)
				.putMap("productId", productid).SubmitData();
		Intent intent = new Intent(activity, ProductDetails.class);
		intent.putExtra("ProductId", productid);
		intent.putExtra("SimplePageUrl", simplePageUrl);
		activity.startActivity(intent);
	}

	public static void starIntent(Activity activity, String productid,
			String simplePageUrl, Class<?> pageClass, String fromPage) {
		OakReporter.getInstance().report(
				OakHttpParams.newParams().put("event", "nativeview")
						.put("page", "5").put("pageid", productid)
						.put("from", fromPage));
		// 页面统计
		StatisticsLog.getIntance()
				.addJumpPage(19, pageClass, ProductDetails.class)
				.putMap("productId", productid).SubmitData();
		Intent intent = new Intent(activity, ProductDetails.class);
		intent.putExtra("ProductId", productid);
		intent.putExtra("SimplePageUrl", simplePageUrl);
		activity.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Reports the same control code as the back button. It then detaches and destroys the
		// WebView before dropping references and calling super.
		OakReporter.getInstance().report(
				OakHttpParams.newParams().put("event", "nativecontrol")
						.put("page", "5").put("pageid", pro_id)
						.put("control", "5"));
		product_detail_webview.removeAllViews();
		product_detail_webview.destroy();
		product_detail_webview = null;
		product_detail_title = null;
		product_detail_attention = null;
		product_detail_share = null;
		product_detail_order = null;
		pro_id = null;
		is_attention = null;
		pro_detail_attention = null;
		pro_detail_attentioned = null;

		super.onDestroy();
	}
}
