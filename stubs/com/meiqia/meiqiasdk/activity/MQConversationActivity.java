// Stand-in for the unavailable MeiQia SDK: the chat screen, without a server.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.meiqia.core.MQManager;

/** 会话界面：打开即视为已读全部未读消息 */
public class MQConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No view is set, so nothing is shown, unlike MeiQia's chat screen.
		MQManager manager = MQManager.getInstance(this);
		manager.setClientOnline();
		manager.unreadMessages.clear();
	}
}
