// Stand-in for the unavailable Umeng push SDK (com.umeng.message): only what the app calls.
package com.umeng.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Push switch of the app. Keeps the handlers and callbacks the app registers (a message can be
 * handed to getMessageHandler() / getNotificationClickHandler() as the push service would), and
 * the enabled state: enable() tells the register callback the local registration id, disable()
 * the unregister callback.
 */
public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private boolean enabled;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
	private IUmengRegisterCallback registerCallback;
	private IUmengUnregisterCallback unregisterCallback;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/** Records an app start; the stand-in has no statistics to send it to. */
	public void onAppStart() {
	}

	/** Whether notifications merge; the stand-in shows none itself, so there is nothing to merge. */
	public void setMergeNotificaiton(boolean merge) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		unregisterCallback = callback;
	}

	public void enable() {
		enabled = true;
		if (registerCallback != null) {
			// The callback runs at once inside enable; Umeng's enable registers with its push
			// server and calls back only once that server has answered.
			registerCallback.onRegistered(UmengRegistrar.getRegistrationId(context));
		}
	}

	/** Enables push and keeps callback as the register callback. */
	public void enable(IUmengRegisterCallback callback) {
		if (callback != null) {
			registerCallback = callback;
		}
		enable();
	}

	public void disable() {
		enabled = false;
		if (unregisterCallback != null) {
			unregisterCallback.onUnregistered(UmengRegistrar.getRegistrationId(context));
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** The UMENG_CHANNEL meta-data of the app's manifest, or null when there is none. */
	public String getMessageChannel() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				return channel == null ? null : channel.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
