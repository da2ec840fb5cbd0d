// Stand-in for the unavailable Umeng push SDK (com.umeng.message): only what the app calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Handles a tap on a push notification; the app overrides dealWithCustomAction. */
public class UmengNotificationClickHandler {

	/** The tapped notification asks for a custom action. */
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
