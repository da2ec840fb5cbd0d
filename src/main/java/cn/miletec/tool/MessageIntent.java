/*
 * Maps a numeric jump type from a pushed message or page element to the screen it opens, and
 * starts that screen. startIntent serves message clicks: it reports a page jump to StatisticsLog,
 * marks the message read on the server through readMessage, and then either starts the page
 * directly or passes it through OakBarrelMain with a flag saying whether login is needed.
 * startIntentByPageId serves in-app elements: it supports the extra 1000–1004 types and logs
 * banner or subject clicks only when an event id is given. startIntentByPageIdNoLog turns a string
 * type into a page id and calls startIntentByPageId with logging turned off.
 */
package cn.miletec.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.miletec.activity.ColumnActivity;
import cn.miletec.activity.CustomizedMQConversationActivity;
import cn.miletec.activity.HistoryRecordActivity;
import cn.miletec.activity.HotTagProductActivity;
import cn.miletec.activity.MainFragmentProduct;
import cn.miletec.activity.MySetMyInformation;
import cn.miletec.activity.MySetMyTrading;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OakBarrelPublicWebView;
import cn.miletec.activity.OrderDetailActivity;
import cn.miletec.activity.PrivilgeActivity;
import cn.miletec.activity.ProductAnnouncementActivity;
import cn.miletec.activity.ProductDetails;
import cn.miletec.activity.ProductFeedbackDetailActivity;
import cn.miletec.activity.ProductInstitution;
import cn.miletec.activity.ProductSearch;
import cn.miletec.activity.ProductSubscribe;
import cn.miletec.activity.ShareListoryDetailActivity;
import cn.miletec.activity.ShareWebViewActivity;
import cn.miletec.activity.TradingOrder;
import cn.miletec.activity.Trading_Bespeak;
import cn.miletec.activity.Trading_CommissionWalletActivity;
import cn.miletec.activity.UploadVisitingCardActivity;
import cn.miletec.main.R;
import cn.miletec.manager.MeiQiaManager;
import cn.miletec.mode.Tag;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.statistics.StatisticsLog;

import com.android.volley.Response;

import org.json.JSONObject;

public class MessageIntent {
	/**
	 * Same text as the extra key that jump type 180 fills below, so a receiving page can read the
	 * jump type through this constant.
	 */
	public static final String MESSAGE_TYPE = "messageType";
	/**
	 * Boolean extra key, set only when startType is 2, that tells OakBarrelMain whether the target
	 * page needs a logged-in user.
	 */
	public static final String JUMPMESSAGE_ISLOGIN = "jumpMessage_isLogin";
	
	/**
	 * api 跳转链接分类跳转
	 * @param context
	 * @param jumpType
	 * @param jumpStr
	 * @param messageId
	 * @param startType 2 = 经由 OakBarrelMain 启动，其他 = 直接启动
	 *
	 */
	public static void startIntent(Context context,int jumpType,String jumpStr,String messageId,int startType){
		// The whole build-and-launch sequence sits in this try, so any exception, such as parseInt
		// failing on a non-numeric jumpStr, is printed and no page opens.
		try {
			Intent intent = new Intent();
			// Every intent carries startType under "messageIntent", so the opened page can tell
			// how it was launched.
			intent.putExtra("messageIntent",startType);
			switch (jumpType) {
			case 10:
				intent.setClass(context, ProductDetails.class);
				intent.putExtra("ProductId", jumpStr);
				break;
			case 20:
				intent.setClass(context, OrderDetailActivity.class);
				intent.putExtra("ORDERID", jumpStr);
				break;
			case 30:
				intent.setClass(context, Trading_Bespeak.class);//预约单
				// jumpStr must be a decimal integer here and in the other parseInt cases; for
				// example, "abc" throws and the catch below swallows it.
				intent.putExtra("selectPage", Integer.parseInt(jumpStr));
				break;
			case 40:
				intent.setClass(context, TradingOrder.class);//交易单
				intent.putExtra("selectPage", Integer.parseInt(jumpStr));
				break;
			case 50:
				intent.setClass(context,OakBarrelMain.class);
				intent.putExtra("productType",jumpStr);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//删除顶部的activity之上的所有activity
				// Used together with CLEAR_TOP, this closes the activities above an existing
				// OakBarrelMain and hands it the intent through onNewIntent instead of creating a
				// new instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("messageTypeIntent", "Oakbarrel_Message_Details");
				break;
			case 60://产品搜索
				intent.setClass(context,ProductSearch.class);
				intent.putExtra("content", jumpStr);
				break;
			case 70://我的产品预约
				intent.setClass(context,ProductSubscribe.class);
				break;
			case 80:
				intent.setClass(context, MySetMyInformation.class);
				break;
			case 90:
				intent.setClass(context, MySetMyTrading.class);
				break;
			case 100:
				intent.setClass(context, PrivilgeActivity.class);
				break;
			case 110:
				intent.setClass(context, HistoryRecordActivity.class);//历史记录详情页
				intent.putExtra(HistoryRecordActivity.PAGE, Integer.parseInt(jumpStr));
				break;
			case 120:
				intent.setClass(context, UploadVisitingCardActivity.class);//上传名片
				break;
			case 130:
				intent.setClass(context, OakBarrelLogin.class);//登陆
				break;
			case 140://打开指定的网页
				intent.setClass(context, OakBarrelPublicWebView.class);
				intent.putExtra("Url", jumpStr);
				break;
			case 150:
				intent.setClass(context, ShareListoryDetailActivity.class);
				intent.putExtra("productId", jumpStr);
				break;
			case 160:
				intent.setClass(context, ProductAnnouncementActivity.class);
				intent.putExtra("pagNum",Integer.parseInt(jumpStr));
				break;
			case 170:
				intent.setClass(context,ProductFeedbackDetailActivity.class);
				intent.putExtra("feedback_id",jumpStr);
				break;
			case 180:
				intent.setClass(context,CustomizedMQConversationActivity.class);
				// For type 180 the jump type itself is the extra, so the conversation page
				// receives 180 under "messageType".
				intent.putExtra("messageType", jumpType);
				break;
			default:
				break;
			}

			ComponentName componentName = intent.getComponent();

			// The target's fully qualified class name is shortened to its last segment before it
			// is logged as event 23.
			String className = HelpString.getSubLastStr(componentName.getClassName(), ".");
			StatisticsLog.getIntance().addJumpPage(23,className).SubmitData();
			
			if(startType == 2){//经由 OakBarrelMain 跳转
				//判断是否登陆
				if(jumpType == 10 || jumpType == 50 ||jumpType == 60 || jumpType == 130 || jumpType == 140 || jumpType == 180){//产品的时候，不需要登陆 || 美洽跳转
					if(jumpType == 180){ //美洽跳转
						// The MeiQia configuration is set up here, before the conversation page is
						// handed on.
						MeiQiaManager.getInstance().initConfig(context);
					}

					//跳转到的界面不需要登陆
					intent.putExtra(JUMPMESSAGE_ISLOGIN, false);

				} else {//跳转到的界面需要登陆
					//标注跳转的界面需要登陆
					intent.putExtra(JUMPMESSAGE_ISLOGIN, true);
				}
				// The read report goes out before navigation in both branches; the response is
				// ignored, so a failed report does not stop the jump.
				readMessage(context,messageId); //保存 判读该条消息是否打开过
				// OakBarrelMain receives the prepared intent under the tag "Message_jump" rather
				// than the intent being started from here.
				OakBarrelMain.starMessageIntentCleanTop(context,"Message_jump",intent);
			}else{
				readMessage(context,messageId); //保存 判读该条消息是否打开过
				context.startActivity(intent);
			}
			
			
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * 根据 api 跳转类型直接跳转
	 * @param context
	 * @param jumpType
	 * @param jumpStr
	 */
	public static void startIntentByPageId(Context context,int jumpType,String jumpStr,int eventid,Class<?> clz,int position){
		// Unlike startIntent, this path adds no "messageIntent" extra and does not report the
		// message as read.
		try {
			Intent intent = new Intent();
			switch (jumpType) {
				case 10:
					intent.setClass(context, ProductDetails.class);
					intent.putExtra("ProductId", jumpStr);
					break;
				case 20:
					intent.setClass(context, OrderDetailActivity.class);
					intent.putExtra("ORDERID", jumpStr);
					break;
				case 30:
					intent.setClass(context, Trading_Bespeak.class);//预约单
					intent.putExtra("selectPage", Integer.parseInt(jumpStr));
					break;
				case 40:
					intent.setClass(context, TradingOrder.class);//交易单
					intent.putExtra("selectPage", Integer.parseInt(jumpStr));
					break;
				case 50:
					intent.setClass(context,OakBarrelMain.class);
					intent.putExtra("productType",jumpStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//删除顶部的activity之上的所有activity
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("messageTypeIntent", "Oakbarrel_Message_Details");
					break;
				case 60://产品搜索
					intent.setClass(context,ProductSearch.class);
					intent.putExtra("content", jumpStr);
					break;
				case 70://我的产品预约
					intent.setClass(context,ProductSubscribe.class);
					break;
				case 80:
					intent.setClass(context, MySetMyInformation.class);
					break;
				case 90:
					intent.setClass(context, MySetMyTrading.class);
					break;
				case 100:
					intent.setClass(context, PrivilgeActivity.class);
					break;
				case 110:
					// Type 110 opens the wallet page here, not the history page, but it still puts
					// the page index under HistoryRecordActivity.PAGE.
					intent.setClass(context, Trading_CommissionWalletActivity.class);//我的钱包
					intent.putExtra(HistoryRecordActivity.PAGE, Integer.parseInt(jumpStr));
					break;
				case 120:
					intent.setClass(context, UploadVisitingCardActivity.class);//上传名片
					break;
				case 130:
					intent.setClass(context, OakBarrelLogin.class);//登陆
					break;
				case 140://打开指定的网页
					intent.setClass(context, OakBarrelPublicWebView.class);
					intent.putExtra("Url", jumpStr);
					break;
				case 150:
					intent.setClass(context, ShareListoryDetailActivity.class);
					intent.putExtra("productId", jumpStr);
					break;
				case 160:
					intent.setClass(context, ProductAnnouncementActivity.class);
					intent.putExtra("pagNum",Integer.parseInt(jumpStr));
					break;
				case 170:
					intent.setClass(context,ProductFeedbackDetailActivity.class);
					intent.putExtra("feedback_id",jumpStr);
					break;
				case 1000:
					// Type 1000 copies jumpStr to the clipboard instead of naming a page.
					HelpUtil.copyToClipboard(jumpStr,context);//复制到剪贴板
					break;
				case 1001:
					intent.setClass(context,ColumnActivity.class);//内容栏目
					intent.putExtra(ColumnActivity.COLUMN_ID,jumpStr);
					break;
				case 1002:
					intent.setClass(context,ShareWebViewActivity.class);//加载指定URL的WebView
					intent.putExtra("share_url",jumpStr);
					break;
				case 1003:
					Tag tag = new Tag();
					// StrToInteger is called with 0 as its second argument; the id it returns is
					// set on the Tag.
					tag.setLabelId(HelpString.StrToInteger(jumpStr,0));//机构跳转
					intent.setClass(context,ProductInstitution.class);
					intent.putExtra("tag", tag);
					break;
				case 1004:
					intent.setClass(context,HotTagProductActivity.class);//热门标签产品
					intent.putExtra("tagId", jumpStr);
					break;
				default:
					break;
			}
			// Logging happens only for a positive eventid, and only 17 (banner, position logged as
			// bannerNo) and 18 (subject, position logged as subjectNo) write anything; -1 from
			// startIntentByPageIdNoLog skips it.
			if(eventid > 0 ){
				if(eventid == 17){//banner 跳转
					// When clz is null, the runtime class of the calling context is recorded as
					// the source page.
					StatisticsLog.getIntance().addJumpPage(eventid,(clz == null ? context.getClass() :clz),getClassName(intent.getComponent().getShortClassName())).putMap("bannerNo",position).putMap("type",jumpType).putMap("value",jumpStr).SubmitData();
				}else if(eventid == 18){
					StatisticsLog.getIntance().addJumpPage(eventid,(clz == null ? context.getClass() :clz),getClassName(intent.getComponent().getShortClassName())).putMap("subjectNo",position).putMap("type",jumpType).putMap("value",jumpStr).SubmitData();
				}
			}
			context.startActivity(intent);
		} catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * Logs its own event for two string types, 36 for "productList" and 19 with productId for
	 * "productDetail", then delegates with eventid -1 so nothing is logged twice.
	 */
	public static void startIntentByPageIdNoLog(Context context,String intent_type,String jumpStr){
		if("productList".equals(intent_type)){//产品池
			StatisticsLog.getIntance().addJumpPage(36,OakBarrelPublicWebView.class,MainFragmentProduct.class).SubmitData();
		}else if("productDetail".equals(intent_type)){//产品详情in_event 从哪个界面点击跳转
			StatisticsLog.getIntance().addJumpPage(19,OakBarrelPublicWebView.class,ProductDetails.class).putMap("productId",jumpStr).SubmitData();
		}
		// HelpUtil.getIntentPageId converts the string type into the numeric jump type that the
		// switch above expects.
		startIntentByPageId(context,HelpUtil.getIntentPageId(intent_type),jumpStr,-1,null,-1);//-1 	代表为不记录事件
	}
	/**
	 * Keeps the text after the last dot; for example, ".ProductDetails" gives "ProductDetails",
	 * and a name with no dot is returned whole because lastIndexOf gives -1, which becomes 0.
	 */
	private static String getClassName(String val){
		return HelpString.nullStrToEmpty(val.substring(val.lastIndexOf(".")+1, val.length()));

	}
	/**
	 * 通知服务器该条消息已读
	 * @param context
	 * @param messageId
     */
	private static void readMessage(Context context,String messageId){
		// Builds a GET URL on StaticParametr.URL with action "readMessage" and the stored token,
		// the faId, the device uuid and the message id; appendQueryParameter encodes each value.
		Uri.Builder uribBuilder = Uri.parse(StaticParametr.URL).buildUpon();
		uribBuilder.appendQueryParameter("a", "readMessage");
		String loginToken = SPFConfiguration.getUserBaseInformation(context.getString(R.string.Fa_Token));
		String faId = SPFConfiguration.getUserBaseInformation(context.getString(R.string.Fa_Id));
		String uuid = ParameterTimelyManager.getUUID();
		uribBuilder.appendQueryParameter("loginToken", loginToken);
		uribBuilder.appendQueryParameter("uuid", uuid);
		uribBuilder.appendQueryParameter("faId", faId);
		uribBuilder.appendQueryParameter("messageId", messageId);
		// The success listener is empty and the error listener is null, so the call is
		// fire-and-forget.
		JsonRequestNoDialogBase.getJsonRequestGet(null,uribBuilder.toString(),"Message",new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {}
		},null);
		// The request URL was already turned into a string above, so clearing the builder does not
		// change what is sent.
		uribBuilder.clearQuery();
	}
}
