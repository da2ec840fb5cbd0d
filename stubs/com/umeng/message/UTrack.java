// Stand-in for the unavailable Umeng push SDK (com.umeng.message): only what the app calls.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/** Reports message events; with no push service to report to, the stand-in logs them. */
public class UTrack {

	private static UTrack instance;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.i("UTrack", "msg click: " + (msg == null ? null : msg.title));
	}
}
