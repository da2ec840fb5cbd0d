/*
 * First step shared by the password change (type "1") and the phone change (type "2"): the user
 * re-enters the login password, which is sent through MD5.getSign to getValidateToken along with
 * the type. On status 0 the returned validateToken goes to UpdatePwdStepSecond or
 * UpdatePhoneStepSecond, chosen by the type, and this screen closes. On any other status the
 * server message is shown. The submit button is enabled only while the password field is
 * non-empty.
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

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1:修改登录密码第一步,2:更换绑定手机第一步,
 * 
 * 
 */
public class UpdatePwdOrPhoneStepFirst extends BaseActivity implements View.OnClickListener, Response.Listener<JSONObject>, TextWatcher {
	private String initent_type = "";
	private EditText updatepwd_step1_pwd;
	private TextView updatepwd_step1_sign, updatepwd_step1_title;
	private Button updatepwd_step1_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepwd_step_1);
		// Read once here. A missing extra leaves it null, so neither title branch applies and the
		// layout's own title stays.
		initent_type=getIntent().getStringExtra("Type");
		
		updatepwd_step1_title = (TextView) findViewById(R.id.updatepwd_step1_title);
		findViewById(R.id.updatepwd_step1_back).setOnClickListener(this);
		updatepwd_step1_pwd = (EditText) findViewById(R.id.updatepwd_step1_pwd);
		updatepwd_step1_pwd.addTextChangedListener(this);
		updatepwd_step1_sign = (TextView) findViewById(R.id.updatepwd_step1_sign);
		// The sign view also notifies this watcher. onTextChanged ignores the source and re-checks
		// the password field, so the result is the same either way.
		updatepwd_step1_sign.addTextChangedListener(this);
		updatepwd_step1_submit = (Button) findViewById(R.id.updatepwd_step1_submit);
		updatepwd_step1_submit.setOnClickListener(this);
		updatepwd_step1_submit.setEnabled(false);
		if("1".equals(initent_type)){
			updatepwd_step1_title.setText("修改登录密码");
		}else if("2".equals(initent_type)){
			updatepwd_step1_title.setText("更换绑定手机");
			updatepwd_step1_pwd.setHint("请输入登录密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.updatepwd_step1_back:
				finish();
				break;
			case R.id.updatepwd_step1_submit:
				HelpUtil.SwitchSoftkeyboard(UpdatePwdOrPhoneStepFirst.this);
				nextSetp();
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (updatepwd_step1_pwd.getText().toString().length() > 0) {
			updatepwd_step1_sign.setVisibility(View.INVISIBLE);
			updatepwd_step1_submit.setEnabled(true);
		} else {
			updatepwd_step1_sign.setVisibility(View.VISIBLE);
			updatepwd_step1_submit.setEnabled(false);
		}
	}

	@SuppressLint("NewApi")
	private void nextSetp() {
		try {
			setParameter("getValidateToken");
			// The type also serves as typeId, so the token is requested for the matching change.
			builder.appendQueryParameter("typeId",initent_type);
			// The plain password text is not added to the URL; only the MD5.getSign result of it
			// is sent.
			builder.appendQueryParameter("password", MD5.getSign(updatepwd_step1_pwd.getText().toString(), "", "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, this, null);
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			String status = response.getString("status");
			if ("0".equals(status)) {
				// For a type other than "1" or "2", a successful check only closes this screen.
				if("1".equals(initent_type)){
					UpdatePwdStepSecond.startIntent(this, response.getJSONObject("result").getString("validateToken"));
				}else if("2".equals(initent_type)){
					UpdatePhoneStepSecond.startIntent(this, response.getJSONObject("result").getString("validateToken"));
				}
				// Finishing after the next step has started means going back from that step skips
				// this screen.
				finish();
			} else {
				Toast.makeText(this, response.getString("message"), 300).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		updatepwd_step1_pwd=null;
		updatepwd_step1_submit=null;
		updatepwd_step1_sign=null;
		initent_type=null;
		super.onDestroy();
	}
	public static void startIntent(Activity activity, String type) {
		Intent intent = new Intent(activity, UpdatePwdOrPhoneStepFirst.class);
		intent.putExtra("Type", type);
		activity.startActivity(intent);
	}
}
