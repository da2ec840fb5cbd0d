package cn.cytetec.net;

/**
 * 网络可用状态监听者
 */
public interface OakNetObserver {
	/**
	 * 网络异常
	 */
	public void onNetInAvailable();
	/**
	 * 网络可用
	 * @param isWifi 是否是通过WIFI上网
	 */
	public void onNetAvailable(boolean isWifi);
}
