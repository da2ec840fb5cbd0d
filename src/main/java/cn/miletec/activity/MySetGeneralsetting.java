/*
 * Settings screen that shows the service hotline from ConfigurationText, opens the user agreement
 * in a web view, and copies the displayed WeChat text to the clipboard. onCreate binds the views,
 * and onClick sends each of the two tap targets to its action.
 */
package cn.miletec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.request.StaticParametr;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpUtil;

public class MySetGeneralsetting extends BaseActivity implements View.OnClickListener {

    private TextView general_agreement;
    private TextView general_hotline;
    private TextView general_wechat;
    private RelativeLayout rl_general_wechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set_generalsetting);
        general_agreement = (TextView) findViewById(R.id.general_agreement);
        general_agreement.setOnClickListener(this);
        rl_general_wechat = (RelativeLayout) findViewById(R.id.rl_general_wechat);
        rl_general_wechat.setOnClickListener(this);
        general_wechat = (TextView) findViewById(R.id.general_wechat);
        general_hotline = (TextView) findViewById(R.id.general_hotline);
        // Both the label and the hotline handler read the same configured servicePhone, so the
        // shown number and the dialled number match.
        general_hotline.setText(ConfigurationText.configurationText.servicePhone);
    }

    public void hotline(View v) {
        // Passes "-1" as the third argument to the shared customer-service helper along with the
        // configured number.
        HelpUtil.getContactCustomerService(this, ConfigurationText.configurationText.servicePhone,"-1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.general_agreement:
                // Logs the jump to the web view page before opening it.
                StatisticsLog.getIntance().addJumpPage(44,OakBarrelPublicWebView.class).SubmitData();
                OakBarrelPublicWebView.startIntent(this, StaticParametr.URL_AGREEMENT, "用户服务协议");
                break;
            case R.id.rl_general_wechat:
                // Copies the text currently shown in general_wechat, so whatever the layout
                // displays is what the user gets.
                HelpUtil.copyToClipboard(general_wechat.getText().toString(), this);
                showMeassage("已复制到剪贴板");
                break;
            default:
                break;
        }
    }

    /**
     * 启动intent
     *
     * @param activity
     */
    public static void startIntent(Activity activity) {
        // Needs no extras; callers only supply the starting activity.
        activity.startActivity(new Intent(activity, MySetGeneralsetting.class));
    }

}
