/*
 * Receives true only when an active network is connected, and false otherwise.
 */
package cn.miletec.interfaces;

/**
 * 网络连接变化
 */
public interface OnNetworkChangeListener {
	void networkChangeListener(boolean isConnect);
}
