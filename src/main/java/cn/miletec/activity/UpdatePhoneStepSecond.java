/*
 * Second step of changing the bound phone number: the user enters a new number, requests an SMS
 * code for it, and submits both with the validateToken handed over by startIntent. onTextChanged
 * validates whichever field changed and enables the get-code and submit buttons to match. A
 * successful code request starts a 60-second CountDownTimer that blocks re-requesting, shows the
 * seconds left and triggers a voice code at 45 seconds. On a successful submission the login is
 * ended through SystemInstance and the screen closes.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SystemInstance;
import cn.miletec.tool.VoiceVerificationCode;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneStepSecond extends BaseActivity implements View.OnClickListener, Response.Listener<JSONObject>, TextWatcher {
	private EditText updatephone_phone, updatephone_verification;
	private TextView updatephone_phone_sign, updatephone_verification_sign;
	private boolean isright_phone = false, isright_verification = false;
	/**
	 * Seconds left at the last tick, or 0 before any countdown. onFinish does not reset it.
	 */
	private int onTickNum = 0;
	private Button updatephone_submit, updatephone_getverification;
	private VoiceVerificationCode voiceVerificationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatephone_step_2);
		findViewById(R.id.updatephone_back).setOnClickListener(this);
		updatephone_phone = (EditText) findViewById(R.id.updatephone_phone);
		updatephone_phone.addTextChangedListener(this);
		updatephone_verification = (EditText) findViewById(R.id.updatephone_verification);
		updatephone_verification.addTextChangedListener(this);
		updatephone_phone_sign = (TextView) findViewById(R.id.updatephone_phone_sign);
		updatephone_verification_sign = (TextView) findViewById(R.id.updatephone_verification_sign);
		updatephone_getverification = (Button) findViewById(R.id.updatephone_getverification);
		updatephone_getverification.setOnClickListener(this);
		// Both buttons start disabled until onTextChanged sees valid input.
		updatephone_getverification.setEnabled(false);
		updatephone_submit = (Button) findViewById(R.id.updatephone_submit);
		updatephone_submit.setOnClickListener(this);
		updatephone_submit.setEnabled(false);
		voiceVerificationCode = VoiceVerificationCode.getInstance();
	}

	@SuppressLint("NewApi")
	private void getVerification() {
		setParameter("getIdentifyingCode");
		builder.appendQueryParameter("phone", updatephone_phone.getText().toString());
		builder.appendQueryParameter("typeId", "3");
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String status = response.getString("status");
					if ("0".equals(status)) {
						// The countdown starts only after the server accepts the request. A failed
						// request shows the message and leaves the button enabled.
						timer.start();
					} else {
						Toast.makeText(UpdatePhoneStepSecond.this, response.getString("message"), 300).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	@SuppressLint("NewApi")
	private void submitPhone() {
		setParameter("editPhone");
		builder.appendQueryParameter("phone", updatephone_phone.getText().toString());
		// This token comes from UpdatePwdOrPhoneStepFirst's successful password check, carried in
		// the "ValidateToken" extra.
		builder.appendQueryParameter("validateToken", getIntent().getStringExtra("ValidateToken"));
		builder.appendQueryParameter("identifyingCode", updatephone_verification.getText().toString());
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, this, null);
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// The server message is shown whatever the status.
			Toast.makeText(this, response.getString("message"), 300).show();
			String status = response.getString("status");
			if ("0".equals(status)) {
				// Once the number has changed, the current login ends, and exitLogin runs before
				// finish.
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
			case R.id.updatephone_back:
				finish();
				break;
			case R.id.updatephone_getverification:
				getVerification();
				break;
			case R.id.updatephone_submit:
				submitPhone();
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
	public void onTextChanged(CharSequence content, int start, int before, int count) {
		// 按改动的输入框判断，恢复的文字改动时可能没有焦点
		switch (content == updatephone_phone.getText() ? R.id.updatephone_phone : R.id.updatephone_verification) {
			case R.id.updatephone_phone:
				if (HelpUtil.isPhone(content.toString())) {
					isright_phone = true;
					updatephone_phone_sign.setVisibility(View.INVISIBLE);
					// A valid number re-enables the get-code button only when onTickNum is 1 or
					// less, so typing during a countdown does not cut it short. onFinish
					// re-enables the button on its own.
					if (onTickNum <= 1) {
						updatephone_getverification.setEnabled(true);
					}
				} else {
					isright_phone = false;
					updatephone_phone_sign.setVisibility(View.VISIBLE);
					// An invalid number disables the button even in the middle of a countdown.
					// onFinish later re-enables it only if the number is valid by then.
					updatephone_getverification.setEnabled(false);
				}
				break;
			case R.id.updatephone_verification:
				if (HelpUtil.isVerification(content.toString())) {
					isright_verification = true;
					updatephone_verification_sign.setVisibility(View.INVISIBLE);
				} else {
					isright_verification = false;
					updatephone_verification_sign.setVisibility(View.VISIBLE);
				}
				break;
		}
		// Submit needs both flags. Each flag is updated only when its own field changes, so the
		// other keeps its last value.
		if (isright_phone && isright_verification) {
			updatephone_submit.setEnabled(true);
		} else {
			updatephone_submit.setEnabled(false);
		}
	}

	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the value: 59500 ms left gives 59.
			onTickNum = (int) (millisUntilFinished / 1000);
			// Fires once per countdown, when the seconds left reach 45. The callback requests a
			// fresh SMS code through getVerification, which restarts the timer on success.
			if (onTickNum == 45) {
				voiceVerificationCode.sendVoiceVerificationCode(UpdatePhoneStepSecond.this, updatephone_phone.getText().toString(), 3, new VoiceVerificationCode.VoiceVerificationCodeStateLister() {

					@Override
					public void onAgainVerificationCode() {
						getVerification();
					}
				});
			}
			// Disabled on every tick because onTextChanged may have enabled it in between.
			updatephone_getverification.setEnabled(false);
			updatephone_getverification.setText("重新获取(" + onTickNum + ")");

		}

		@Override
		public void onFinish() {
			if (HelpUtil.isPhone(updatephone_phone.getText().toString())) {
				updatephone_getverification.setEnabled(true);
			} else {
				updatephone_getverification.setEnabled(false);
			}
			updatephone_getverification.setText("获取验证码");
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling before the views are nulled stops a pending tick or finish callback from
		// touching a null button.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		updatephone_phone = null;
		updatephone_verification = null;
		updatephone_phone_sign = null;
		updatephone_verification_sign = null;
		updatephone_submit = null;
		updatephone_getverification = null;
		super.onDestroy();
	}

	/**
	 * Callers pass the token from the first step, and submitPhone reads it back.
	 */
	public static void startIntent(Activity activity, String ValidateToken) {
		Intent intent = new Intent(activity, UpdatePhoneStepSecond.class);
		intent.putExtra("ValidateToken", ValidateToken);
		activity.startActivity(intent);
	}
}
