/*
 * Second step of changing the login password. The screen takes a new password and keeps the submit
 * button disabled until HelpUtil.isPassword accepts the text. It then sends the password hashed,
 * together with the validation token passed in by startIntent. Control runs from text changes to
 * the button state, then from the button to submitNewPwd, then from the server reply to
 * onResponse. onResponse shows the server message and, on status "0", clears the login through
 * SystemInstance and closes the screen. The token arrives only as the "ValidateToken" intent
 * extra, so the screen needs an intent carrying it.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.MD5;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SystemInstance;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改登录密码第二步
 */
public class UpdatePwdStepSecond extends BaseActivity implements View.OnClickListener, Response.Listener<JSONObject>,
        TextWatcher {
    private EditText updatepwd_step2_pwd;
    private TextView updatepwd_step2_pwd_sign;
    private Button updatepwd_step2_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepwd_step_2);
        // 返回
        findViewById(R.id.updatepwd_step2_back).setOnClickListener(this);

        updatepwd_step2_pwd = (EditText) findViewById(R.id.updatepwd_step2_pwd);
        updatepwd_step2_pwd.addTextChangedListener(this);
        updatepwd_step2_pwd_sign = (TextView) findViewById(R.id.updatepwd_step2_pwd_sign);
        updatepwd_step2_submit = (Button) findViewById(R.id.updatepwd_step2_submit);
        updatepwd_step2_submit.setOnClickListener(this);
        // Starts disabled because onTextChanged is the only place that enables it, and only once
        // the entered text passes the password check.
        updatepwd_step2_submit.setEnabled(false);
    }

    /**
     * 提交新密码
     */
    @SuppressLint("NewApi")
    private void submitNewPwd() {
        try {
            // The two query parameters below are appended to this.builder after setParameter, and
            // the whole builder is then sent as the GET URL.
            setParameter("editPassword");
            this.builder.appendQueryParameter("validateToken", getIntent().getStringExtra("ValidateToken"));
            // Only the MD5 sign of the new password goes into the request, never the plain text.
            this.builder.appendQueryParameter("newPassword",
                    MD5.getSign(updatepwd_step2_pwd.getText().toString(), "", "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This activity is passed as the listener, so the reply arrives in onResponse.
        JsonRequestBase.getJsonRequestGet(this, this.builder.toString(), requestTag, this, null);
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            Toast.makeText(this, json.getString("message"), 300).show();
            // The server message is shown whatever the status; only status "0" logs the user out
            // and closes the screen.
            if ("0".equals(json.getString("status"))) {
                // 清除信息
                SystemInstance.getInstance().exitLogin(this);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.updatepwd_step2_back: // 返回
            finish();
            break;
        case R.id.updatepwd_step2_submit:
            submitNewPwd();
            break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both checks read the EditText contents rather than s, so the hint and the button always
        // agree: the hint is hidden exactly when the button is enabled.
        if (HelpUtil.isPassword(updatepwd_step2_pwd.getText().toString()))
            updatepwd_step2_pwd_sign.setVisibility(View.INVISIBLE);
        else
            updatepwd_step2_pwd_sign.setVisibility(View.VISIBLE);
        if (HelpUtil.isPassword(updatepwd_step2_pwd.getText().toString()))
            updatepwd_step2_submit.setEnabled(true);
        else
            updatepwd_step2_submit.setEnabled(false);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 跳转启动intent 
     * 
     * @param context
     */
    public static void startIntent(Activity context, String validateToken) {
        // The token from the first step travels as the ValidateToken extra, which submitNewPwd
        // reads back by the same key.
        Intent intent = new Intent(context, UpdatePwdStepSecond.class);
        intent.putExtra("ValidateToken", validateToken);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // 设置内存回收
        updatepwd_step2_pwd = null;
        updatepwd_step2_pwd_sign = null;
        updatepwd_step2_submit = null;
        super.onDestroy();
    }
}
