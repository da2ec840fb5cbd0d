/*
 * A dynamically registered receiver for connectivity broadcasts. A static map holds one receiver
 * per registering Context, so it can be unregistered later with only that Context. Each broadcast
 * checks the active network and passes its connected state to that receiver's listener.
 */
package cn.miletec.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.miletec.interfaces.OnNetworkChangeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络连接变化的广播接收者（动态注册）
 */
public class NetworkChangeReceive extends BroadcastReceiver
{
	/** 每个注册者（Activity）各自的接收者 */
	private static final Map<Context, NetworkChangeReceive> receivers = new HashMap<Context, NetworkChangeReceive>();
	private final OnNetworkChangeListener listener;

	private NetworkChangeReceive(OnNetworkChangeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 注册网络变化监听，同一 context 再次注册会替换之前的监听
	 */
	public static void registerMessageReceiver(Context context, OnNetworkChangeListener listener)
	{
		// Unregistering first means registering twice with the same context replaces the old
		// receiver instead of leaving it registered.
		unRegisterMessageReceiver(context);
		NetworkChangeReceive receiver = new NetworkChangeReceive(listener);
		receivers.put(context, receiver);
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unRegisterMessageReceiver(Context context)
	{
		// The map holds the context until this is called, so every register needs a matching
		// unregister.
		NetworkChangeReceive receiver = receivers.remove(context);
		if (receiver != null)
		{
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 注册时收到的粘性广播不是网络变化
		if (isInitialStickyBroadcast())
		{
			return;
		}
		// When there is no active network, getActiveNetworkInfo returns null and the listener
		// receives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		listener.networkChangeListener(info != null && info.isConnected());
	}
}
