// Stand-in for the unavailable MeiQia SDK: result of MQManager.setClientInfo.
package com.meiqia.core.callback;

public interface OnClientInfoCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
