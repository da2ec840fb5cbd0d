// Stand-in for the unavailable MeiQia SDK: result of MQManager.init.
package com.meiqia.core.callback;

public interface OnInitCallback {
	void onSuccess(String clientId);

	void onFailure(int code, String message);
}
