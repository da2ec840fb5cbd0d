/*
 * Lets the user share one product, given by the "productId" extra, to WeChat, WeChat Moments or
 * email. The flow runs button → `shareType` → ShareManager dialog → validated text in `title` →
 * loadData. loadData fetches a ShareInfo and acts on the type that comes back. A WebView shows the
 * product's share page, with a JavaScript bridge that opens MySetMyInformation. The page is
 * reloaded on every resume, after a successful email and when that screen returns RESULT_OK.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.manager.ShareManager;
import cn.miletec.mode.ShareInfo;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.InJavaScript;
import cn.miletec.view.CustomShareDialog;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bt_weixin;
    private ImageView bt_weixinCircle;
    private ImageView bt_email;
    private CustomShareDialog dialog;
    private EditText et_content;
    private boolean isLoadData;
    private TextView tv_title;
    private WebView wv_share;

    /**
     * Extra key for the product id. Other screens use it to start this one.
     */
    public static String PRODUCTID = "productId";

    /**
     * For WeChat types this is the share title, defaulting to the input hint. For email it is the
     * recipient address.
     */
    private String title;
    private String productId;
    private String shareUrl;
    private ShareManager shareManager;
    /**
     * Set by onClick before the dialog opens. loadData reads it when requesting share data.
     */
    private int shareType = 1; // 1:微信 2:朋友圈 3，邮件

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
        // May be null if the extra is missing. It is then concatenated as "null" into `shareUrl`.
        productId = getIntent().getStringExtra(PRODUCTID);

        shareManager = ShareManager.getInstance();
        shareManager.initConfig(this);

        bt_weixin = (ImageView) findViewById(R.id.bt_weixin);
        bt_weixinCircle = (ImageView) findViewById(R.id.bt_weixinCircle);
        bt_email = (ImageView) findViewById(R.id.bt_email);

        bt_weixin.setOnClickListener(this);
        bt_weixinCircle.setOnClickListener(this);
        bt_email.setOnClickListener(this);
        
        wv_share = (WebView) findViewById(R.id.wv_share);
        wv_share.getSettings().setJavaScriptEnabled(true);
        wv_share.getSettings().setDomStorageEnabled(true);
        wv_share.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        // Exposed to page scripts as "androidactivity". The callback ignores both arguments and
        // always opens MySetMyInformation with request code 10.
        wv_share.addJavascriptInterface(new InJavaScript() {

            @JavascriptInterface
            @Override
            public void runOnAndroidJavaScript(String intent_type, String value) {
                startActivityForResult(new Intent(context, MySetMyInformation.class), 10);
            }
        }, "androidactivity");
        
        // Built once here and loaded in onResume, so the first load happens when the activity
        // first resumes.
        shareUrl = StaticParametr.URL_PHP_HOST + "/product/Share/shareapp?productId=" + productId + "&faId="
                + ParameterTimelyManager.getFaId();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen. With caching off, the page always reflects the
        // latest server state.
        wv_share.loadUrl(shareUrl);
    }
    
    /**
     * 请求网络获取分享信息
     */
    private synchronized void loadData() {

        // The answer's type id, not the local `shareType`, picks the share action below.
        shareManager.getShareData(activity, shareType, productId, title, new ShareManager.ShareDataListener() {
            @Override
            public void onShareData(ShareInfo shareInfo) {
                try {
                    if (shareInfo != null) {
                        switch (shareInfo.getTypeId()) {
                        case 1: // 1:微信好友，2：朋友圈 ，3：邮件
                            shareManager.shareWeiXin(context, shareInfo.getUrl(),
                                    shareInfo.getHeadImg(), shareInfo.getTitle(),
                                    shareInfo.getContent());
                            break;
                        case 2:
                            shareManager.shareWinXinCircle(context, shareInfo.getUrl(),
                                    shareInfo.getHeadImg(),
                                    shareInfo.getTitle(), shareInfo.getContent());
                            break;
                        case 3:
                            // Email is sent by the server while the share data is fetched, so here
                            // only success is reported and the page is reloaded.
                            showMeassage("邮件发送成功");
                            wv_share.loadUrl(shareUrl);
                            break;
                        default:
                            break;
                        }

                        // A success log records the type and the share form
                        // "productId,phone,title". `isSharePhone` is 2 when `isDisplayPhone` is
                        // "0", otherwise 1.
                        StatisticsLog
                                .getIntance()
                                .addLog(14, 1, "")
                                .putMap("shareType", shareInfo.getTypeId())
                                .putMap(
                                        "isSharePhone",
                                        "0".equals(shareInfo.getIsDisplayPhone()) ? 2
                                                : 1)
                                .putMap("shareForm", productId + "," + shareInfo.getSharePhone() + "," + title) 
                                .SubmitData();
                    } 
                } catch (Exception e) {
                    // Any exception comes from inside the non-null branch, so `shareInfo` is
                    // non-null here and the same fields can be logged with the error message.
                    StatisticsLog
                    .getIntance()
                    .addLog(14, 2, e.getMessage())
                    .putMap("shareType", shareInfo.getTypeId())
                    .putMap(
                            "isSharePhone",
                            "0".equals(shareInfo.getIsDisplayPhone()) ? 2
                                    : 1)
                    .putMap("shareForm", productId + "," + shareInfo.getSharePhone() + "," + title) 
                    .SubmitData();
                    showMeassage("分享失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_weixin: // 分享到微信
            shareType = 1;
            break;
        case R.id.bt_weixinCircle: // 分享到朋友圈
            shareType = 2;
            break;
        case R.id.bt_email:
            shareType = 3;
            break;
        default:
            break;
        }
        // Reached from all three buttons. Only they register this listener, so `default` keeps the
        // previous type.
        showSharedialog(shareType);
    }

    /**
     * 显示分享dialog
     * 
     * @param shareType 1:微信，2:朋友圈，3:邮件
     */
    private void showSharedialog(int shareType) {
        // The `shareType` in the callback is what the dialog reports. loadData still uses the
        // field set in onClick.
        shareManager.showShareDialog(shareType, new ShareManager.OnClickShareListener() {

            @Override
            public void OnClickShare(EditText et_content, int shareType) {
                title = et_content.getText().toString();
                if (shareType == 3) {
                    // Email input must pass HelpUtil.isEmail; on failure the dialog stays and no
                    // request is made.
                    if ("".equals(title) || title == null || !HelpUtil.isEmail(title)) {
                        showMeassage("请正确填写邮箱地址");
                        return;
                    }
                } else {
                    if ("".equals(title) || title == null) { // 标题
                        // An empty WeChat title falls back to the hint text shown in the input.
                        title = et_content.getHint().toString(); // 默认标题
                    }
                }
                loadData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning RESULT_OK reloads the page, not only request code 10 from the
        // bridge.
        if (resultCode == Activity.RESULT_OK) {
            wv_share.loadUrl(shareUrl);
        }
    }

}
