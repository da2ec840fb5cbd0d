// Stand-in for the unavailable Umeng push SDK (com.umeng.message): only what the app calls.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/** A push message: notification title and text, and the key-value extras of the payload. */
public class UMessage {
	public String title;
	public String text;
	public Map<String, String> extra = new HashMap<String, String>();
}
