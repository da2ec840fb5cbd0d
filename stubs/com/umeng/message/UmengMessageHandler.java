// Stand-in for the unavailable Umeng push SDK (com.umeng.message): only what the app calls.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Handles arriving messages; the app overrides both methods. */
public class UmengMessageHandler {

	/** A custom (not displayed) message has arrived. */
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** The notification to show for msg; null means the default one. */
	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}
}
