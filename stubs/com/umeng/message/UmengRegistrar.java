// Stand-in for the unavailable Umeng push SDK (com.umeng.message): only what the app calls.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The device's push registration id: made once on the device and kept in preferences. */
public class UmengRegistrar {

	private static final String PREFS = "umeng_push_registrar";
	private static final String KEY = "registration_id";

	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY, null);
		if (id == null) {
			// This id is never empty, while the id Umeng's server issues is empty until
			// registration completes.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY, id).apply();
		}
		return id;
	}
}
