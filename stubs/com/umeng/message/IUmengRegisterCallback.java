// Stand-in for the unavailable Umeng push SDK (com.umeng.message): only what the app calls.
package com.umeng.message;

/** Told the registration id once push is registered. */
public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
