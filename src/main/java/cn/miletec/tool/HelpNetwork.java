/*
 * Reports whether ConnectivityManager has an active network that is connected, using the
 * application from SystemInstance.
 */
package cn.miletec.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class HelpNetwork {

	/** 当前是否有已连接的网络 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) SystemInstance.getInstance().getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
