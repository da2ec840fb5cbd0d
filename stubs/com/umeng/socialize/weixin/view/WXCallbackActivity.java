// Stand-in for the unavailable Umeng social SDK (WeChat callback activity): only what the app uses.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** Receives WeChat's reply to a share; with no WeChat SDK there is nothing to handle, so it closes. */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
