// Stand-in for the unavailable Umeng social / WeChat SDK: records each share instead of handing it to WeChat.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

	/** 已发出的分享，按先后顺序 */
	public static final List<ShareAction> shared = new ArrayList<ShareAction>();

	public final Activity activity;
	public SHARE_MEDIA platform;
	public String title;
	public String text;
	public String targetUrl;
	public UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	/**
	 * Only appends this to shared, which this class never clears; Umeng's share passes the content
	 * on to the platform.
	 */
	public void share() {
		shared.add(this);
	}
}
