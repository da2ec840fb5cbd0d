/*
 * Runs the personal-center screen. onCreateView inflates the layout, keeps its views in fields and
 * makes the fragment the click handler for the rows and buttons. onResume refreshes everything
 * that can change between visits. It fills in the service manager's name and phone, switches
 * between the logged-in and logged-out layouts, asks for profile and verification data only when
 * logged in, toggles the subscription marker and requests the count of coupons about to expire.
 * Network and helper results arrive through listener callbacks that write straight into the stored
 * views, so onCreateView must run before onResume. onClick maps each view id to a destination
 * screen, a chat session or a phone call, and passes most of them through LoginInterceptor.
 */
package cn.miletec.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.interfaces.OnUserAuthenticationListener;
import cn.miletec.interfaces.OnUserInfoListenner;
import cn.miletec.main.R;
import cn.miletec.manager.MeiQiaManager;
import cn.miletec.manager.UnreadManager;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.mode.FaInformation;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.LoginInterceptor;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.tool.UserInfoUtils;
import cn.miletec.view.RoundedImageView;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 类描述：个人中心
 */
public class MainFragmentMyInfor extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Root of the inflated layout; every findViewById lookup in onCreateView runs against it, and
	 * onCreateView returns it.
	 */
	private View view;
	private ImageView iv_myinfoSet;	
	private RoundedImageView iv_myinfor_head;	
	private TextView tv_myinfo_username,tv_myinfo_phone,tv_myinfo_authentication;
	private Button bt_gotoAuthentication;	
	private RelativeLayout rl_myinfo_share, rl_myinfo_attention,
			rl_myinfo_subscription,rl_myinfo_message,rl_myinforAuthentication,rl_myinfoProductFeed,rl_myinforPrivilge;
	private TextView tv_myinfor_privilge_hint;
	private ImageView iv_subscriptionNew;
	private RelativeLayout myinforServiceManager, rl_myinforTradingset,
			rl_myinforMailbox, rl_myinfo_commission;// 理财订单
	private TextView myinforCustomerName, myinforCustomerPhone;
	/**
	 * Reset on every onResume. serverPhone is the number dialed when the service manager row is
	 * tapped, so a tap depends on onResume having run first.
	 */
	private String serverPhone, serverName;// 服务经理电话和名字
	private Button myinforLogin;// 去登录
	private RelativeLayout rl_myinfor_data; 
	private RelativeLayout rl_myinforMyset;
	private RelativeLayout rl_myinfor_mailbox;// 寄送邮箱
	/**
	 * The fragment only looks these dots up and passes them to UnreadManager once per view
	 * creation; it never changes their visibility itself.
	 */
	private ImageView iv_unreadAttention,iv_unreadMessage, iv_unreadService, iv_unreadProductFeed,
			iv_unreadsubscription;

	@SuppressWarnings("deprecation")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.main_fragment_myinfor, container, false);
		// 设置
		iv_myinfoSet = (ImageView) view.findViewById(R.id.iv_myinfoSet);
		iv_myinfoSet.setOnClickListener(this);
		// 用户头像和昵称
		iv_myinfor_head = (RoundedImageView) view.findViewById(R.id.iv_myinfor_head);
		// Fit-center scaling and the oval flag on the rounded view shape how the avatar is drawn
		// inside its bounds.
		iv_myinfor_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv_myinfor_head.setOval(true);
		tv_myinfo_username = (TextView) view.findViewById(R.id.tv_myinfo_username);
		tv_myinfo_phone = (TextView) view.findViewById(R.id.tv_myinfo_phone);
		// 认证信息
		tv_myinfo_authentication = (TextView) view.findViewById(R.id.tv_myinfo_authentication);
		bt_gotoAuthentication = (Button) view.findViewById(R.id.bt_gotoAuthentication);
		bt_gotoAuthentication.setOnClickListener(this);
		// 分享历史
		rl_myinfo_share = (RelativeLayout) view.findViewById(R.id.rl_myinfo_share);
		rl_myinfo_share.setOnClickListener(this);
		// 关注
		rl_myinfo_attention = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_attention);
		rl_myinfo_attention.setOnClickListener(this);
		// 订阅
		rl_myinfo_subscription = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_subscription);
		rl_myinfo_subscription.setOnClickListener(this);
		iv_subscriptionNew = (ImageView) view.findViewById(R.id.iv_subscriptionNew);
		// 消息中心
		rl_myinfo_message = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_message);
		rl_myinfo_message.setOnClickListener(this);
		// 身份认证
		rl_myinforAuthentication = (RelativeLayout) view
				.findViewById(R.id.rl_myinfor_authentication);
		rl_myinforAuthentication.setOnClickListener(this);
		// 我的服务经理
		rl_myinforAuthentication = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_service);
		rl_myinforAuthentication.setOnClickListener(this);
		// 产品反馈
		rl_myinfoProductFeed = (RelativeLayout) view.findViewById(R.id.rl_myinfo_product_feed);
		rl_myinfoProductFeed.setOnClickListener(this);
		// 特权及公益
		rl_myinforPrivilge = (RelativeLayout) view.findViewById(R.id.rl_myinfor_privilge);
		rl_myinforPrivilge.setOnClickListener(this);
		tv_myinfor_privilge_hint = (TextView) view.findViewById(R.id.tv_myinfor_privilge_hint);

		// 服务经理
		myinforServiceManager = (RelativeLayout) view.findViewById(R.id.myinfor_service_manager);
		myinforServiceManager.setOnClickListener(this);
		// 交易设置
		rl_myinforTradingset = (RelativeLayout) view.findViewById(R.id.rl_myinfor_tradingset);
		rl_myinforTradingset.setOnClickListener(this);
		// 邮寄地址
		rl_myinforMailbox = (RelativeLayout) view.findViewById(R.id.rl_myinfor_mailbox);
		rl_myinforMailbox.setOnClickListener(this);
		// 服务经理姓名和联系电话
		myinforCustomerName = (TextView) view.findViewById(R.id.myinfor_customer_name);
		myinforCustomerPhone = (TextView) view.findViewById(R.id.myinfor_customer_phone);
		// setFlags replaces all of the paint's existing flags with the underline flag alone. That
		// is why anti-aliasing has to be switched back on in the next line.
		myinforCustomerPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		myinforCustomerPhone.getPaint().setAntiAlias(true);
		// 我的资料
		rl_myinfor_data = (RelativeLayout) view.findViewById(R.id.rl_myinfor_data);
		rl_myinfor_data.setOnClickListener(this);
		// 我的信箱
		rl_myinfor_mailbox = (RelativeLayout) view.findViewById(R.id.rl_myinfor_mailbox);
		rl_myinfor_mailbox.setOnClickListener(this);
		// 登录
		myinforLogin = (Button) view.findViewById(R.id.myinfor_login);
		myinforLogin.setOnClickListener(this);
		
		// 未读消息提醒
		iv_unreadAttention = (ImageView) view.findViewById(R.id.iv_unreadAttention);
		iv_unreadMessage = (ImageView) view.findViewById(R.id.iv_unreadMessage);
		iv_unreadService = (ImageView) view.findViewById(R.id.iv_unreadService);
		iv_unreadProductFeed = (ImageView) view.findViewById(R.id.iv_unreadProductFeed);
		iv_unreadsubscription = (ImageView) view.findViewById(R.id.iv_unreadsubscription);
		
		// 未读消息提醒
		UnreadManager.getInstance().initUnreadIconView(iv_unreadAttention,iv_unreadMessage, iv_unreadService, iv_unreadProductFeed,
				iv_unreadsubscription);

		return view;
	}

	/**
	 * 获取即将过期的卡券数量
	 */
	private void getCouponOverdueCount() {
		// Appends the endpoint path to the URL builder inherited from the base fragment;
		// buildJavaUrlWithBase then produces the full request URL.
		urlPathBuilder.addMapUrlParams("coupon/overdue/count");
		// GET request with no progress dialog and no error listener, so only the success callback
		// below ever changes the hint.
		JsonRequestNoDialogBase.getJsonRequestGet(null,
				urlPathBuilder.buildJavaUrlWithBase(), "REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONObject jsonObject;
						try {
							jsonObject = response.getJSONObject("data");
							// The integer count is turned into text so its length can place the
							// color spans. A missing "data" object or a non-integer "count"
							// throws, the exception is caught below, and the hint keeps its
							// previous state.
							String count = ""+jsonObject.getInt("count");
							if ("0".equals(count)) {
								// INVISIBLE rather than GONE keeps the hint's space in the layout
								// when no coupon is about to expire.
								tv_myinfor_privilge_hint.setVisibility(View.INVISIBLE);
							}else {
								tv_myinfor_privilge_hint.setVisibility(View.VISIBLE);
								SpannableStringBuilder style = new SpannableStringBuilder("您有 "+count+" 张卡券即将过期");
								// Span ends are character offsets into the built text. Offsets 0
								// to 2 cover the first two characters, offset 2 is the space and
								// keeps the default color, and the number starts at offset 3. For
								// count 12 the orange span covers offsets 3 to 5, and the trailing
								// gray span runs from 5 to the end, covering the space and the
								// rest of the sentence.
								style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6602")),3,count.length()+3,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),count.length()+3,style.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv_myinfor_privilge_hint.setText(style);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}, null);
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		// The profile stored in preferences is tried first. The network is used only when the name
		// or the avatar URL is the empty string; a null field does not equal "" and so counts as
		// present.
		FaInformation information = SPFConfiguration.getFaInformation();
		if ("".equals(information.getName()) || "".equals(information.getHeadImgUrl())) {
			// The fetched profile goes through the same setUserInfo as the stored one, so both
			// paths render identically.
			UserInfoUtils.getUserInfo(new OnUserInfoListenner() {
				
				@Override
				public void onUserInfo(FaInformation faInformation) {
					setUserInfo(faInformation);
				}
			});
		}else {
			setUserInfo(information);
		}
			
		
	}
	
	private void setUserInfo(FaInformation faInformation){
		// With no name, the username line is GONE and takes no space. The phone number is set in
		// both branches.
		if ("".equals(faInformation.getName())) {
			tv_myinfo_username.setVisibility(View.GONE);
			tv_myinfo_phone.setText(faInformation.getPhone());
		}else {
			tv_myinfo_username.setVisibility(View.VISIBLE);
			tv_myinfo_username.setText(faInformation.getName());
			tv_myinfo_phone.setText(faInformation.getPhone());
		}
		// The avatar is cached in memory and on disk, its EXIF orientation is honored, and the
		// default head drawable is shown for an empty URI or a failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.showImageForEmptyUri(R.drawable.select_headimg_default)
				.showImageOnFail(R.drawable.select_headimg_default).build();;
		ImageLoader.getInstance().displayImage(faInformation.getHeadImgUrl(),
				iv_myinfor_head, options);
		
	}
	/**
	 * 获取用户是否已认证
	 */
	private void getIsAuthentication(){
		// The result only switches two views. A verified user gets the verified badge background
		// and the go-verify button is hidden; otherwise the unverified badge shows and the button
		// is visible.
		UserInfoUtils.getIsUserAuthentication(new OnUserAuthenticationListener() {
			@Override
			public void onUserAuthentication(boolean isAuthentication) {
				if (isAuthentication) {
					tv_myinfo_authentication.setBackgroundResource(R.drawable.myinfo_authentication);
					bt_gotoAuthentication.setVisibility(View.GONE);
				}else {
					tv_myinfo_authentication.setBackgroundResource(R.drawable.myinfo_noauthentication);
					bt_gotoAuthentication.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		/**
		 * 服务经理电话及姓名，任一为空时显示客服电话和“小桥”
		 */
		serverPhone = SPFConfiguration.getUserBaseInformation(getString(R.string.Fa_Service_Manager_Phone));
		serverName = SPFConfiguration.getUserBaseInformation(getString(R.string.Fa_Service_Manager_Name));
		if ("".equals(serverPhone) || "".equals(serverName)) {
			serverPhone = ConfigurationText.configurationText.servicePhone;
			serverName = "小桥";
		}
		myinforCustomerPhone.setText(serverPhone);
		myinforCustomerName.setText("我的服务经理    " + serverName);

		// When logged out, neither the profile nor the verification state is requested, so the
		// name, phone, avatar and badge keep whatever they last showed.
		if (HelpUtil.getLoginState()) {
			// 已登录
			myinforLogin.setVisibility(View.GONE);
			rl_myinfor_data.setVisibility(View.VISIBLE);
			
			getUserInfo();
			getIsAuthentication();
		} else {
			// 未登录
			myinforLogin.setVisibility(View.VISIBLE);
			rl_myinfor_data.setVisibility(View.GONE);
		}
		// The "new" marker stays visible until the stored subscription flag reads true; both the
		// file name and the key come from resources.
		boolean isSubscrible = SPFConfiguration.getBooleanValueFalse(getResources().getString(R.string.firstSubscrible),
				getResources().getString(R.string.isSubscrible));
		if (isSubscrible) {
			iv_subscriptionNew.setVisibility(View.INVISIBLE);
		}else {
			iv_subscriptionNew.setVisibility(View.VISIBLE);
		}
		
		// Requested on every resume, whether or not the user is logged in.
		getCouponOverdueCount();
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id. LoginInterceptor receives either a class name
		// string or a prepared Intent. The settings, login and go-verify buttons start their
		// activities directly, and the mailbox row calls MyInforSendMail.startIntent.
		switch (v.getId()) {
		case R.id.rl_myinfor_data:
			// 去我的资料
			StatisticsLog.getIntance().addJumpPage(38,MySetMyInformation.class).SubmitData();
			LoginInterceptor.interceptor(activity,"cn.miletec.activity.MySet_MyInformation", null);
			break;
		case R.id.bt_gotoAuthentication:
			// 去认证
			Intent toAuthentication = new Intent(activity, UploadVisitingCardActivity.class);
			startActivity(toAuthentication);
			break;
		case R.id.iv_myinfoSet:
			// 去设置
			Intent intent = new Intent(activity, MyInfoSetActivity.class);
			startActivity(intent);
			break;
		case R.id.myinfor_login:
			// 去登录
			Intent toLogin = new Intent(activity, OakBarrelLogin.class);
			startActivity(toLogin);
			break;
		case R.id.rl_myinfo_share:
			//分享历史
			Intent toHistory = new Intent(activity, Product_ShareHistory.class);
			LoginInterceptor.interceptor(activity, toHistory);
			break;
		case R.id.rl_myinfo_attention:
			// 关注
			LoginInterceptor.interceptor(activity, "cn.miletec.activity.Product_Subscribe", null);
			break;
		case R.id.rl_myinfo_subscription:
			// 订阅
			Intent toSubscription = new Intent(activity, SubscribeTagProductActivity.class);
			LoginInterceptor.interceptor(activity, toSubscription);
			break;
		case R.id.rl_myinfo_message:
			// 消息中心
			LoginInterceptor.interceptor(activity, "cn.miletec.activity.MessageCentreActivity", null);
			break;
		case R.id.rl_myinfo_service:
			// * 我的服务经理
			MeiQiaManager.getInstance().startConversation();
			break;
		case R.id.rl_myinfo_product_feed:
			// 产品反馈
			LoginInterceptor.interceptor(activity, "cn.miletec.activity.ProductFeedBack", null);
			break;
		case R.id.rl_myinfor_authentication:
			// *身份认证
			LoginInterceptor.interceptor(activity, "cn.miletec.activity.UploadVisitingCardActivity", null);
			break;
		case R.id.rl_myinfor_privilge:
			// * 特权及公益
			LoginInterceptor.interceptor(activity, "cn.miletec.activity.PrivilgeActivity", null);
			break;
		case R.id.rl_myinfor_tradingset:
			// 我的交易设置
			LoginInterceptor.interceptor(activity,"cn.miletec.activity.MySet_MyTrading", null);
			break;
		case R.id.rl_myinfor_mailbox:// 我的信箱
			// 寄件箱
			MyInforSendMail.startIntent(activity);
			break;
		case R.id.myinfor_service_manager:
			// 联系服务经理，拨打电话
			HelpUtil.getContactCustomerService(activity, serverPhone, "-1");
			break;

		default:
			break;
		}
	}
}
