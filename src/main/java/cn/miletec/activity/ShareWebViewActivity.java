/*
 * Loads the share page passed in the "share_url" extra and offers WeChat and email sharing of the
 * report it shows. onCreate sets up the WebView and a JavaScript bridge that only acts while the
 * current page's host matches the extra's host. It also cuts `reportId` out of the URL and reports
 * the page open. Taps report a control event with that `reportId`. WeChat fetches share data at
 * once, while email first asks for an address in a dialog.
 */
package cn.miletec.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.manager.ShareManager;
import cn.miletec.mode.FaInformation;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.InJavaScript;
import cn.miletec.tool.MessageIntent;
import cn.miletec.tool.SPFConfiguration;
import cn.cytetec.das.OakHttpParams;
import cn.cytetec.report.OakReporter;

/**
 * 
 * @Description: 分享页面
 */
public class ShareWebViewActivity extends BaseActivity implements View.OnClickListener{

    public static final String SHARE_URL = "share_url";
    private WebView webView;
    private TextView tv_title;
    private FrameLayout fl_weixin;
    private FrameLayout fl_mail;
    private String url;
    private String reportId;
    private int shareType;
    private FaInformation info;
    private ShareManager manager;
    private String mailReportDate;
    private String weiXinReportDate;
    /**
     * Last URL that started loading. It is written by the WebView client and read by the
     * JavaScript bridge, whose calls arrive off the UI thread, hence volatile.
     */
    private volatile String pageUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_webview_layout);
        url = getIntent().getStringExtra(SHARE_URL);
        // FA profile passed to the email dialog.
        info = SPFConfiguration.getFaInformation();
        manager = ShareManager.getInstance().initConfig(context);
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        fl_weixin = (FrameLayout) findViewById(R.id.fl_weixin);
        fl_weixin.setOnClickListener(this);
        fl_mail = (FrameLayout) findViewById(R.id.fl_mail);
        fl_mail.setOnClickListener(this);
        webView = (WebView)findViewById(R.id.webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        webView.addJavascriptInterface(new InJavaScript() {

            @JavascriptInterface
            @Override
            public void runOnAndroidJavaScript(String intent_type, String value) {
                // Page scripts can reach native pages only while the loaded page's host matches
                // the host of the URL this screen was opened with.
                if (!isSameHost(pageUrl)) {
                    return;
                }
                MessageIntent.startIntentByPageIdNoLog(ShareWebViewActivity.this,
                        intent_type, value);
            }
        }, "androidactivity");
        
        webView.setWebViewClient(new WebViewClient(){
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView, so onPageStarted sees each new URL and
                // `pageUrl` follows the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String startedUrl, Bitmap favicon) {
                pageUrl = startedUrl;
                super.onPageStarted(view, startedUrl, favicon);
            }
            
        });
        
        // The WebView loads the spliced URL, while `url` stays raw for the host check and the
        // `reportId` parsing.
        webView.loadUrl(StatisticsLog.splicingWebUrl(url)); // 采用get方式
        
        try {
            // 截取url中reportId=与reportDate=之间的值
            String reportStr = "reportId=";
            int reportIdIndex = url.lastIndexOf(reportStr);
            String reportDateStr = "reportDate=";
            int reportDateIndex = url.lastIndexOf(reportDateStr);
            // Takes the text between "reportId=" and the character before "reportDate=". For
            // "a?reportId=42&reportDate=7", start is 2+9=11 and end is 14-1=13, giving "42". If
            // either key is missing, this throws: `reportId` stays null and the open event is not
            // reported.
            reportId = url.substring(reportIdIndex + reportStr.length(), reportDateIndex - 1);
            //上报打开组件网页
            OakReporter
                    .getInstance()
                    .report(
                            OakHttpParams.newParams().put("event", "nativeview")
                                    .put("page", "11").put("pageid", reportId)
                                    .put("from", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fl_weixin:
            //上报微信分享控件按钮点击
            shareType = 1;
            // WeChat skips the dialog and requests share data straight from `reportId`.
            manager.getShareWeiXinData(activity, reportId);
            OakReporter
                    .getInstance()
                    .report(OakHttpParams.newParams().put("event", "nativecontrol")
                            .put("page", "11").put("pageid", reportId).put("control", "8"));
            break;
        case R.id.fl_mail:
            shareType = 3;
            //上报邮件分享控件按钮点击
            OakReporter.getInstance().report(OakHttpParams.newParams()
                    .put("event", "nativecontrol").put("page", "11")
                    .put("pageid", reportId).put("control", "9"));
            // Email needs an address first, so the request waits for the dialog.
            showShareDialog();
            break;
        }
    }
    
    private boolean isSameHost(String currentUrl) {
        // A page not yet started, or a missing extra, denies the bridge.
        if (currentUrl == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Hosts compare case-insensitively. If the extra has no host, the check always fails.
        return host != null && host.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }

    /**
     * 显示邮箱分享弹出框
     */
    private void showShareDialog() {
        manager.showShareWebViewDialog(shareType, info, new ShareManager.OnClickShareListener() {
            
            @Override
            public void OnClickShare(EditText et_content, int shareType) {
                String text = et_content.getText().toString();
                if (shareType == 3) {
                    // The address must pass HelpUtil.isEmail; otherwise the dialog stays and
                    // nothing is sent.
                    if ("".equals(text) || text == null || !HelpUtil.isEmail(text)) {
                        showMeassage("请正确填写邮箱地址");
                        return;
                    }
                } else {
                    if ("".equals(text) || text == null) { //标题
                        text = et_content.getHint().toString(); //默认标题
                    }
                }
                // Only type 3 sends a request from this dialog. WeChat sharing is started from
                // onClick instead.
                switch (shareType) {
                case 3:
                    manager.getShareEmailData(activity, reportId, text);
                    break;
                }
            }
        });
    }


}
