/*
 * Extends the chat SDK's conversation screen: opening it calls setUnreadService(false) and raises
 * the static isCurrentConversation flag, and destroying it sets the client offline and clears the
 * flag.
 */
package cn.miletec.activity;

import android.os.Bundle;

import cn.miletec.manager.MeiQiaManager;
import cn.miletec.manager.UnreadManager;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

/**
 * 美洽提供了其页面UI的自定义修改
 */

public class CustomizedMQConversationActivity extends MQConversationActivity {
	/** 当前正在和美洽会话 */
	public static boolean isCurrentConversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnreadManager.getInstance().setUnreadService(false);
		isCurrentConversation = true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MeiQiaManager.getInstance().setClientOffline();
		isCurrentConversation = false;
	}
}
