/*
 * Shows a feedback form whose message and callback phone are posted to the server as the
 * "mailToCeo" request. onCreate inflates one of two ViewStubs by login state: logged-in users see
 * a coloured confirmation line with a phone they can change in a lazily built dialog, and guests
 * type a phone into a checked field. feedBackPhone and isPhoneNumber are shared across the text
 * watchers, the dialog handlers and submitMail. A response with status "0" shows a centred toast
 * and closes the screen.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.ColorPhrase;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.view.CustomDialog;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-意见反馈
 */
public class MyInforSendMail extends BaseActivity implements Response.Listener<JSONObject>,
        View.OnClickListener, TextWatcher {

    private CustomDialog phoneDiallg;

    private ImageView sendmailTop;// 顶部图片
    private View stubView;
    private EditText sendmailEdit;// 留言编辑
    private Button sendMailSubmit;// 提交
    /**
     * Set only for logged-in users, where editFeedBackPhoneSign uses them as the colours outside
     * and inside the braces.
     */
    private int defaultTextColor;
    private int disposeTextColor;
    private ImageView sendmailUpdatephoneSign;// 修改回访电话
    private TextView sendmailEditPhone;// 编辑电话

    /**
     * These two exist only after the guest stub is inflated, so they stay null for logged-in
     * users.
     */
    private TextView sendmailUnloginPhoneError;
    private EditText sendmailUnloginPhone;

    private Button phoneDiallgOk;
    private EditText phoneDiallgPhone;

    /**
     * Starts true so that, when logged in (no guest phone field), only the message text decides
     * whether submit is enabled.
     */
    private boolean isPhoneNumber = true;// 回访电话格式是否正确
    /**
     * Read by submitMail; written by editFeedBackPhoneSign when logged in, or by onTextChanged
     * from the guest field.
     */
    private String feedBackPhone = "";// 回访电话

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_infor_send_mail);
        sendmailTop = (ImageView) findViewById(R.id.sendmail_top);

        // 设置顶部图片
        final ViewGroup.LayoutParams lp = sendmailTop.getLayoutParams();
        lp.height = HelpUtil.getImageViewHeight(R.dimen.x60,
                1020, 420, 1);
        // Only the height is replaced; the width stays as the layout declares it.
        sendmailTop.setLayoutParams(lp);

        // Exactly one stub is inflated, so the views in the other stub are never looked up and
        // their fields stay null.
        if (HelpUtil.getLoginState()) {
            defaultTextColor = getResources().getColor(R.color.grey_999999);
            disposeTextColor = getResources().getColor(R.color.blue_3999fb);

            final ViewStub stub = (ViewStub) findViewById(R.id.sendmail_edit_bottom);
            stubView = stub.inflate();
            sendmailUpdatephoneSign = (ImageView) findViewById(R.id.sendmail_updatephone_sign);
            sendmailUpdatephoneSign.setOnClickListener(this);
            sendmailEditPhone = (TextView) findViewById(R.id.sendmail_edit_phone);
            // An empty argument makes editFeedBackPhoneSign fall back to the phone saved in the
            // user's profile.
            editFeedBackPhoneSign(feedBackPhone);
        } else {
            final ViewStub stub = (ViewStub) findViewById(R.id.sendmail_unloginphonesign);
            stubView = stub.inflate();
            sendmailUnloginPhoneError = (TextView) findViewById(R.id.sendmail_unloginphoneError);
            sendmailUnloginPhone = (EditText) findViewById(R.id.sendmail_unloginphone);
            sendmailUnloginPhone.addTextChangedListener(this);
        }
        sendmailEdit = (EditText) findViewById(R.id.sendmail_edit);
        sendmailEdit.addTextChangedListener(this);
        sendMailSubmit = (Button) findViewById(R.id.sendmail_submit);
        sendMailSubmit.setOnClickListener(this);
    }

    /**
     * 启动intent
     *
     * @param context
     */
    public static void startIntent(Context context) {
        context.startActivity(new Intent(context, MyInforSendMail.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendmail_submit:
                submitMail();
                break;
            case R.id.sendmail_updatephone_sign:
                // The dialog is built once and reused; later clicks only show it again, keeping
                // what was last typed.
                if (phoneDiallg == null) {
                    phoneDiallg = new CustomDialog(MyInforSendMail.this,
                            R.layout.product_feedback_editphone, true);
                    phoneDiallg.setCanEdit(true);
                    phoneDiallgOk = (Button) phoneDiallg.getView().findViewById(R.id.editPhone_ok);
                    phoneDiallgPhone = (EditText) phoneDiallg.getView().findViewById(
                            R.id.editPhone_phone);
                    phoneDiallgPhone.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // OK is enabled only while the text passes HelpUtil.isPhone, so
                            // editPhoneOk receives a non-empty phone when OK is used.
                            if (HelpUtil.isPhone(s.toString())) {
                                phoneDiallgOk.setEnabled(true);
                            } else {
                                phoneDiallgOk.setEnabled(false);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
                phoneDiallg.show();
                break;
        }
    }

    /**
     * 弹窗-取消
     *
     * @param v
     */
    public void editPhoneCancel(View v) {
        // Assumes the dialog was already created by a click on the phone sign.
        phoneDiallg.dismiss();
    }

    /**
     * 弹窗-确认
     *
     * @param v
     */
    public void editPhoneOk(View v) {
        editFeedBackPhoneSign(phoneDiallgPhone.getText().toString());
        phoneDiallg.dismiss();
    }

    /**
     * 编辑回访电话
     *
     * @param phone
     */
    private void editFeedBackPhoneSign(final String phone) {
        // Example: an empty phone with a profile phone P gives "请确认 {P} 可以联系到您". A typed phone Q
        // gives "请确认  {Q} 可以联系到您", with two spaces before the brace.
        final StringBuffer phoneSignText = new StringBuffer(phone);
        if (HelpString.isEmpty(phoneSignText.toString())) {
            // 如果输入的回访电话为空，则设置默认电话
            feedBackPhone = SPFConfiguration.getUserBaseInformation(getString(R.string.Fa_Phone));
            phoneSignText.append("请确认 {").append(feedBackPhone).append("} 可以联系到您");
        } else {
            feedBackPhone = phone;
            phoneSignText.insert(0, "请确认  {").append("} 可以联系到您");
        }

        // With "{}" as the separator, ColorPhrase paints the braced phone in disposeTextColor and
        // the rest in defaultTextColor.
        sendmailEditPhone.setText(ColorPhrase.from(phoneSignText.toString()).withSeparator("{}")
                .outerColor(defaultTextColor).innerColor(disposeTextColor).format());
    }

    /**
     * 提交
     */
    @SuppressLint("NewApi")
    public void submitMail() {
        // Runs first, so the inherited mapParams is ready before phone and content are added.
        setParameterPost("mailToCeo");
        // For a guest, this is the last valid or empty phone typed, since invalid input does not
        // overwrite it.
        mapParams.put("phone", feedBackPhone);
        mapParams.put("content", sendmailEdit.getText().toString());
        JsonRequestBase.getJsonRequestPost(this, requestTag, mapParams, true, this, null);
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // Any status other than "0" leaves the screen open with no message.
            if ("0".equals(json.getString("status"))) {
                final Toast toast = new Toast(this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                final View toastv = LayoutInflater.from(this).inflate(R.layout.ceomail_tostview, null);
                toast.setView(toastv);
                toast.show();
                finish();
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The switch uses the focused view, so only edits while the guest phone field has focus
        // update the phone state. A change to the message field skips straight to the submit
        // check.
        switch (getCurrentFocus().getId()) {
            case R.id.sendmail_unloginphone:
                // An empty phone is accepted, so a guest may submit with feedBackPhone as an empty
                // string.
                if (HelpString.isEmpty(s.toString()) || HelpUtil.isPhone(s.toString())) {
                    sendmailUnloginPhoneError.setVisibility(View.GONE);
                    isPhoneNumber = true;
                    feedBackPhone = s.toString();
                } else {
                    sendmailUnloginPhoneError.setVisibility(View.VISIBLE);
                    isPhoneNumber = false;
                }
                break;
        }

        // Example: message "hi" with guest phone "123" that fails isPhone gives isPhoneNumber
        // false, so submit stays disabled. Clearing the phone turns it back on.
        if (HelpString.isEmpty(sendmailEdit.getText().toString()) || !isPhoneNumber) {
            sendMailSubmit.setEnabled(false);
        } else {
            sendMailSubmit.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    protected void onDestroy() {
        if (phoneDiallg != null) {
            // Cancelling closes the dialog if it is still showing before the activity goes away.
            phoneDiallg.cancel();
        }
        phoneDiallg = null;
        stubView = null;
        sendmailEdit = null;
        sendMailSubmit = null;
        sendmailUpdatephoneSign = null;
        sendmailEditPhone = null;
        sendmailUnloginPhoneError = null;
        sendmailUnloginPhone = null;
        phoneDiallg = null;
        phoneDiallgOk = null;
        phoneDiallgPhone = null;
        feedBackPhone = null;
        super.onDestroy();
    }

}
