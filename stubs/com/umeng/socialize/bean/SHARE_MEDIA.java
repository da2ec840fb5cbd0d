// Stand-in for the unavailable Umeng social SDK: the share platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
