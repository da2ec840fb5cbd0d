// Stand-in for the unavailable MeiQia SDK: keeps the client, its info and unread messages in memory.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnInitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MQManager {

	private static MQManager instance;

	private String appKey;
	private String clientId;
	private boolean online;
	private final Map<String, String> clientInfo = new HashMap<String, String>();
	/** 客服发来、顾客尚未读的消息（无服务器，由调用方放入） */
	public final List<MQMessage> unreadMessages = new ArrayList<MQMessage>();

	public static synchronized MQManager getInstance(Context context) {
		if (instance == null) {
			instance = new MQManager();
		}
		return instance;
	}

	/** 初始化：同一 appKey 沿用已有顾客 id，空 appKey 失败 */
	public static void init(Context context, String appKey, OnInitCallback callback) {
		MQManager manager = getInstance(context);
		if (appKey == null || appKey.length() == 0) {
			callback.onFailure(400, "appKey is empty");
			return;
		}
		if (!appKey.equals(manager.appKey) || manager.clientId == null) {
			manager.appKey = appKey;
			// The client id is made here on the device and the callback runs before init returns,
			// while MeiQia's init gets its answer from its server.
			manager.clientId = UUID.randomUUID().toString();
		}
		callback.onSuccess(manager.clientId);
	}

	public void setClientInfo(Map<String, String> info, OnClientInfoCallback callback) {
		clientInfo.putAll(info);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public Map<String, String> getClientInfo() {
		return clientInfo;
	}

	public void getUnreadMessages(OnGetMessageListCallback callback) {
		callback.onSuccess(new ArrayList<MQMessage>(unreadMessages));
	}

	public void setClientOnline() {
		online = clientId != null;
	}

	public void setClientOffline() {
		online = false;
	}

	public boolean isOnline() {
		return online;
	}
}
