/*
 * Shows a product page in a WebView whose address comes from the FRAGMENTIDURL argument. Scripts
 * on the page can ask the app to open screens through a bridge object, and link taps are passed to
 * a shared same-host check.
 */
package cn.miletec.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miletec.activity.OakBarrelPublicWebView;
import cn.miletec.main.R;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.InJavaScript;
import cn.miletec.tool.MessageIntent;

public class ProductWebViewFragment extends ProductBaseFragment {
	public static final String FragmentIdKey = "FRAGMENTIDKEY";
	public static final String FragmentIdURL = "FRAGMENTIDURL";
	private WebView productWebview;
	private View view;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_fragment_webview, container,
				false);
		productWebview = (WebView) view.findViewById(R.id.product_webview);
		productWebview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		productWebview.getSettings().setJavaScriptEnabled(true);
		productWebview.getSettings().setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load come from the network rather than the WebView cache.
		productWebview.getSettings().setCacheMode(
				android.webkit.WebSettings.LOAD_NO_CACHE);
		// Exposed to page scripts as "androidactivity"; each call forwards the intent type and
		// value to MessageIntent.
		productWebview.addJavascriptInterface(new InJavaScript() {
			@Override
			@JavascriptInterface
			public void runOnAndroidJavaScript(final String intent_type,
					final String value) {
				MessageIntent.startIntentByPageIdNoLog(getActivity(),
						intent_type, value);
			}
		}, "androidactivity");
		productWebview.loadUrl(StatisticsLog.splicingWebUrl(getArguments()
				.getString(FragmentIdURL, "")));
		productWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view,String url) {
				// Returning true stops the WebView from loading the URL itself; the result depends
				// on the URL compared with the fragment's starting address.
				return OakBarrelPublicWebView.loadSameHost(view, url,
						getArguments().getString(FragmentIdURL, ""));
			}
		});
		return view;
	}
}
