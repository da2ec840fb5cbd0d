/*
 * A singleton wrapper around the Meiqia SDK. initConfig must run first; until its init callback
 * reports success, every other method does nothing. Screens write the public recently* fields as
 * the user moves around. startConversation sends those fields, plus the logged-in user's profile,
 * as client info and then opens the chat screen. getUnreadMessages updates the service badge in
 * UnreadManager.
 */
package cn.miletec.manager;

import android.content.Context;
import android.content.Intent;

import cn.miletec.activity.CustomizedMQConversationActivity;
import cn.miletec.mode.FaInformation;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnInitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美洽在线客服：初始化、打开会话（带上顾客信息和最近浏览的内容）、未读消息
 */
public class MeiQiaManager
{
	/**
	 * The app key passed to MQManager.init.
	 */
	private static final String APP_KEY = "meiqia_app_key";

	private static MeiQiaManager instance;

	private Context context;
	/**
	 * Set only by the init callbacks, so any call made before init succeeds is ignored.
	 */
	private boolean isInit;

	/** 最近浏览的页面 */
	public String recentlyPage = "";
	/** 最近页面的功能参数（产品名、反馈 id 等） */
	public String recentlyFunctionalParameter = "";
	/** 最近浏览的产品 */
	public String recentlyProduct = "";
	/** 最近页面对应的 id */
	public String id = "";
	/** 最近的产品搜索内容 */
	public String productSearchText = "";

	private MeiQiaManager()
	{
	}

	public static synchronized MeiQiaManager getInstance()
	{
		if (instance == null)
		{
			instance = new MeiQiaManager();
		}
		return instance;
	}

	public void initConfig(Context context)
	{
		// Keeps the application context, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
		MQManager.init(this.context, APP_KEY, new OnInitCallback() {
			@Override
			public void onSuccess(String clientId) {
				isInit = true;
			}

			@Override
			public void onFailure(int code, String message) {
				isInit = false;
			}
		});
	}

	/**
	 * 打开客服会话界面
	 */
	public void startConversation()
	{
		if (!isInit)
		{
			return;
		}
		Map<String, String> info = new HashMap<String, String>();
		// Profile fields are only added when the user is logged in; otherwise only the browsing
		// fields are sent.
		if (HelpUtil.getLoginState())
		{
			FaInformation fa = SPFConfiguration.getFaInformation();
			info.put("name", fa.getName());
			info.put("tel", fa.getPhone());
			info.put("email", fa.getEmail());
			info.put("avatar", fa.getHeadImgUrl());
		}
		// These fields keep their last values across conversations, since nothing in this class
		// resets them.
		info.put("recentlyPage", recentlyPage);
		info.put("recentlyFunctionalParameter", recentlyFunctionalParameter);
		info.put("recentlyProduct", recentlyProduct);
		info.put("id", id);
		info.put("productSearchText", productSearchText);
		// The callback is null, so the result is not awaited and the screen opens right away.
		MQManager.getInstance(context).setClientInfo(info, null);
		Intent intent = new Intent(context, CustomizedMQConversationActivity.class);
		// Required because the stored context is the application context, not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 离开会话界面时顾客下线
	 */
	public void setClientOffline()
	{
		if (isInit)
		{
			MQManager.getInstance(context).setClientOffline();
		}
	}

	/**
	 * 获取客服未读消息，更新客服红点（正在会话时不计）
	 */
	public void getUnreadMessages()
	{
		if (!isInit)
		{
			return;
		}
		MQManager.getInstance(context).getUnreadMessages(new OnGetMessageListCallback() {
			@Override
			public void onSuccess(List<MQMessage> messageList) {
				// The badge shows only when no conversation is open and at least one unread
				// message exists. For example, 3 unread messages received while chatting still
				// gives false.
				UnreadManager.getInstance().setUnreadService(!CustomizedMQConversationActivity.isCurrentConversation
						&& messageList != null && !messageList.isEmpty());
			}

			// On failure the badge is left as it is.
			@Override
			public void onFailure(int code, String message) {
			}
		});
	}
}
