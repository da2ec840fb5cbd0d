/*
 * A singleton that shares products and post-investment reports. initConfig stores the Context used
 * for dialogs, and the show methods collect a title or an email address. The get methods POST to
 * the server for a ShareInfo. request adds the share type and the title or email; on success it
 * opens a mail app for type 3 and passes the ShareInfo to any listener. WeChat sharing goes
 * through Umeng's ShareAction, which needs an Activity.
 */
package cn.miletec.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import cn.miletec.mode.FaInformation;
import cn.miletec.mode.ShareInfo;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.CustomShareDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享：产品和投后报告分享到微信好友、朋友圈，或发送邮件。分享内容由服务器生成（同时记入分享历史）
 */
public class ShareManager
{
	/** 分享类型 */
	private static final int TYPE_WEIXIN = 1, TYPE_WEIXIN_CIRCLE = 2, TYPE_EMAIL = 3;
	/**
	 * Tag attached to every share request passed to JsonRequestBase.
	 */
	private static final String REQUEST_TAG = "SHARE_REQUESTTAG";
	/**
	 * Used as the dialog hint for WeChat shares.
	 */
	private static final String DEFAULT_TITLE = "为您推荐一款产品";

	private static ShareManager instance;
	/**
	 * Holds whatever context initConfig last received, and keeps it referenced until initConfig is
	 * called again.
	 */
	private Context context;

	/** 分享输入框的确定 */
	public interface OnClickShareListener
	{
		void OnClickShare(EditText et_content, int shareType);
	}

	/** 取得分享内容 */
	public interface ShareDataListener
	{
		void onShareData(ShareInfo shareInfo);
	}

	private ShareManager()
	{
	}

	public static synchronized ShareManager getInstance()
	{
		if (instance == null)
		{
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * 设置显示输入框的界面
	 */
	public ShareManager initConfig(Context context)
	{
		this.context = context;
		return this;
	}

	/**
	 * 产品分享的输入框：微信为标题（提示为默认标题），邮件为收件地址
	 */
	public void showShareDialog(int shareType, OnClickShareListener listener)
	{
		// The input starts empty for every share type.
		showInputDialog(shareType, "", listener);
	}

	/**
	 * 报告分享的输入框：邮件时预先填上理财师的邮箱
	 */
	public void showShareWebViewDialog(int shareType, FaInformation info, OnClickShareListener listener)
	{
		// info is only read for email shares, so it may be null for the other types.
		showInputDialog(shareType, shareType == TYPE_EMAIL ? info.getEmail() : "", listener);
	}

	private void showInputDialog(int shareType, String text, OnClickShareListener listener)
	{
		// The third argument gives the hint text: an email prompt for type 3 and the default title
		// otherwise.
		new CustomShareDialog(context, shareType, shareType == TYPE_EMAIL ? "请输入邮箱地址" : DEFAULT_TITLE, listener)
				.setContent(text).show();
	}

	/**
	 * 获取产品的分享内容；邮件分享时交给邮件应用发送
	 * 
	 * @param titleOrEmail 微信为标题，邮件为收件地址
	 */
	public void getShareData(Activity activity, int shareType, String productId, String titleOrEmail,
			ShareDataListener listener)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("a", "getShareInfo");
		map.put("productId", productId);
		request(activity, map, shareType, titleOrEmail, listener);
	}

	/**
	 * 投后报告分享给微信好友
	 */
	public void getShareWeiXinData(final Activity activity, String reportId)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("a", "getReportShareInfo");
		map.put("reportId", reportId);
		request(activity, map, TYPE_WEIXIN, "", new ShareDataListener() {
			@Override
			public void onShareData(ShareInfo info) {
				// Report shares go only to WeChat friends, using the server's url, image, title
				// and content.
				shareWeiXin(activity, info.getUrl(), info.getHeadImg(), info.getTitle(), info.getContent());
			}
		});
	}

	/**
	 * 投后报告通过邮件分享
	 */
	public void getShareEmailData(Activity activity, String reportId, String email)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("a", "getReportShareInfo");
		map.put("reportId", reportId);
		// With a null listener, the only visible result is the mail app launched inside request.
		request(activity, map, TYPE_EMAIL, email, null);
	}

	/**
	 * 请求分享内容（POST）：result 为 ShareInfo
	 */
	private void request(final Activity activity, Map<String, String> map, final int shareType, final String titleOrEmail,
			final ShareDataListener listener)
	{
		// For example, an email share of a product sends a=getShareInfo, productId, typeId=3 and
		// email=<address>, while types 1 and 2 send title instead of email.
		map.put("typeId", String.valueOf(shareType));
		map.put(shareType == TYPE_EMAIL ? "email" : "title", titleOrEmail);
		JsonRequestBase.getJsonRequestPost(activity, REQUEST_TAG, map, true, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if (!"0".equals(json.getString("status"))) {
						// Shows the server's message; optString gives an empty string if the key
						// is missing.
						Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
						return;
					}
					ShareInfo info = JSON.parseObject(json.getString("result"), ShareInfo.class);
					// The mail app is started before the listener runs, so a type-3 listener
					// receives the data after the mail app has launched.
					if (shareType == TYPE_EMAIL) {
						sendEmail(activity, titleOrEmail, info);
					}
					if (listener != null) {
						listener.onShareData(info);
					}
				} catch (JSONException e) {
					// A parse failure shows nothing to the user and calls no listener.
					e.printStackTrace();
				}
			}
		}, null);
	}

	private void sendEmail(Context context, String email, ShareInfo info)
	{
		// ACTION_SENDTO with a mailto URI limits the choice to mail apps and pre-fills the
		// recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
		// The body is the content, a newline, and then the share URL.
		intent.putExtra(Intent.EXTRA_TEXT, info.getContent() + "\n" + info.getUrl());
		context.startActivity(intent);
	}

	public void shareWeiXin(Context context, String url, String headImg, String title, String content)
	{
		share(context, SHARE_MEDIA.WEIXIN, url, headImg, title, content);
	}

	public void shareWinXinCircle(Context context, String url, String headImg, String title, String content)
	{
		share(context, SHARE_MEDIA.WEIXIN_CIRCLE, url, headImg, title, content);
	}

	private void share(Context context, SHARE_MEDIA platform, String url, String headImg, String title, String content)
	{
		// The context is cast to Activity, so callers must pass an Activity. The headImg string is
		// given to UMImage as the share image.
		new ShareAction((Activity) context).setPlatform(platform).withTitle(title).withText(content).withTargetUrl(url)
				.withMedia(new UMImage(context, headImg)).share();
	}
}
