// Stand-in for the unavailable Umeng social SDK: a share thumbnail given by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
