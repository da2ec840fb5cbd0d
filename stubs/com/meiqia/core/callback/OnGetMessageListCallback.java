// Stand-in for the unavailable MeiQia SDK: result of MQManager.getUnreadMessages.
package com.meiqia.core.callback;

import com.meiqia.core.bean.MQMessage;

import java.util.List;

public interface OnGetMessageListCallback {
	void onSuccess(List<MQMessage> messageList);

	void onFailure(int code, String message);
}
