/*
 * Shows a web page in a WebView, with the URL, an optional title and an optional launch type
 * passed as intent extras by the static startIntent helpers. onCreate logs the visit, picks the
 * left or centred title view, enables JavaScript and DOM storage without caching, and registers a
 * bridge named androidactivity that turns page calls into in-app navigation through MessageIntent.
 * It then loads the URL after StatisticsLog.splicingWebUrl. Every link tap goes through
 * loadSameHost, and the title is filled once loading passes 50 percent.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.InJavaScript;
import cn.miletec.tool.MessageIntent;
import cn.cytetec.log.LogUtils;

public class OakBarrelPublicWebView extends BaseActivityNoRequest{
	/**
	 * Intent extra keys read in onCreate and onRestart; the launch helpers below must put values
	 * under these same keys.
	 */
	public static final String URL = "Url";
	public static final String TITLENAME = "titleName";
	public static final String ISTITLELEFT = "istitleleft";
	private TextView tv_titleName;
	private WebView public_webview;
	private String url;
	private String titleStr;
	public static final String INTENTTYPE = "intentType";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oak_barrel_publicwebview);
		
		// The field keeps the URL as passed in; splicingWebUrl is applied only when loading, so
		// loadSameHost compares hosts against this unspliced value.
		url = HelpString.nullStrToEmpty(getIntent().getStringExtra(URL));
		StatisticsLog.getIntance().addLog(48).putMap("url", url).SubmitData();
		titleStr = getIntent().getStringExtra(TITLENAME);
		// The flag defaults to false, so only startIntentTitleLeft with true selects the
		// left-aligned title view.
		if (getIntent().getBooleanExtra(ISTITLELEFT, false)) {
			tv_titleName = (TextView) findViewById(R.id.tv_titleNameLeft);
		} else {
			tv_titleName = (TextView) findViewById(R.id.tv_titleNameCenter);
		}
		tv_titleName.setVisibility(View.VISIBLE);
		public_webview = (WebView) findViewById(R.id.public_webview);
		public_webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色  
		public_webview.getSettings().setJavaScriptEnabled(true); // 可用JS  
		public_webview.getSettings().setDomStorageEnabled(true);
		public_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//获取JS参数
		public_webview.addJavascriptInterface(new InJavaScript() {
			@JavascriptInterface
			@Override
			public void runOnAndroidJavaScript(String intent_type,String value) {
				LogUtils.i("runOnAndroidJavaScript", "intent_type="+intent_type+"  value="+value);
				MessageIntent.startIntentByPageIdNoLog(OakBarrelPublicWebView.this, intent_type, value);
			}
		}, "androidactivity");
		
		public_webview.loadUrl(StatisticsLog.splicingWebUrl(url));
		public_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The qualified this.url is needed because the parameter url shadows the field;
				// hosts are always compared with the first page loaded, not the page currently
				// shown.
				return loadSameHost(view, url, OakBarrelPublicWebView.this.url);
			}
		});
		public_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtils.i("onProgressChanged", newProgress+"");
				// Runs on every progress callback above 50. A title extra wins; otherwise the
				// page's own title is used. For example, progress 30 leaves the title blank, and
				// progress 60 fills it.
				if (newProgress > 50 && public_webview != null && tv_titleName != null) {
					if (HelpString.isEmpty(titleStr)) {
						tv_titleName.setText(public_webview.getTitle());
					} else {
						tv_titleName.setText(titleStr);
					}
				}    
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only a launch with intentType "tradeTouhouReport" reloads the starting page when the
		// user returns to this activity.
		if ("tradeTouhouReport".equals(getIntent().getStringExtra(INTENTTYPE))) {
			public_webview.loadUrl(StatisticsLog.splicingWebUrl(url));
		}
	}

	public static void startIntent(Context activity, String url, String title) {
		Intent intent = new Intent(activity, OakBarrelPublicWebView.class);
		intent.putExtra(URL, url);
		intent.putExtra(TITLENAME, title);
		activity.startActivity(intent);
	}
	
	/**
	 * Same as the two-argument helper, plus the launch type that onRestart checks.
	 */
	public static void startIntent(Context activity, String intentType, String url, String title) {
		Intent intent = new Intent(activity, OakBarrelPublicWebView.class);
		intent.putExtra(URL, url);
		intent.putExtra(TITLENAME, title);
		intent.putExtra(INTENTTYPE, intentType);
		activity.startActivity(intent);
	}
	
	public static void startIntentTitleLeft(Activity activity, String url, String title,boolean isTitleLeft) {
		Intent intent = new Intent(activity, OakBarrelPublicWebView.class);
		intent.putExtra(URL, url);
		intent.putExtra(TITLENAME, title);
		intent.putExtra(ISTITLELEFT, isTitleLeft);
		activity.startActivity(intent);

	}

	/**
	 * 与 pageUrl 同一站点的链接在 view 中加载；其他链接交给系统打开，外站页面拿不到 androidactivity 接口
	 */
	public static boolean loadSameHost(WebView view, String url, String pageUrl) {
		// Hosts are compared ignoring case, so a link to the same host in upper case stays in the
		// view. A URI with no host, such as a tel: link, takes the else branch and goes to the
		// system.
		String host = Uri.parse(url).getHost();
		if (host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
			view.loadUrl(url);
		} else {
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// If no app can handle the link, the error is only logged and the tap does
				// nothing.
				e.printStackTrace();
			}
		}
		// Always true, because both branches have already handled the URL and the WebView must not
		// load it a second time.
		return true;
	}

	@Override
	protected void onResume() {
		try {
			public_webview.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			public_webview.reload();
			public_webview.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			public_webview.destroy();
			public_webview.stopLoading();
			public_webview.clearHistory();
			public_webview = null;
			tv_titleName = null;
			url = null;
			titleStr = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always closes the screen, even when the WebView has pages in its history.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
