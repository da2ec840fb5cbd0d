/*
 * Resets a password by phone: the user enters phone, verification code and new password, and each
 * field is checked as it is typed. Submit is enabled only while all three flags are true. Asking
 * for a code calls the server and, on success, starts a 60-second countdown. With 45 seconds left
 * it offers a voice code through VoiceVerificationCode, whose retry callback calls getVerification
 * again. Submitting sends phone, code and the password passed through MD5.getSign. On success it
 * clears stored user information and hands off to LoginInterceptor with the main action.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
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
import cn.miletec.request.MD5;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.LoginInterceptor;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.tool.VoiceVerificationCode;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 *
 */
public class OakBarrelResetPassword extends BaseActivity implements
		View.OnClickListener, Response.Listener<JSONObject>, TextWatcher {
	private EditText resetpwd_phone;
	private EditText resetpwd_verification;
	private EditText resetpwd_password;
	private Button resetpwd_submit;
	private Button resetpwd_getverification;
	private TextView resetpwd_phone_sign;
	private TextView resetpwd_verification_sign;
	private TextView resetpwd_password_sign;
	/**
	 * Shared VoiceVerificationCode instance from getInstance, used to offer and hide the voice
	 * code.
	 */
	private VoiceVerificationCode verificationCode;
	// 手机号是否正确
	private boolean isright_phone = false;
	// 验证码是否正确
	private boolean isright_verifica = false;
	// 密码是否正确
	private boolean isright_pwd = false;
	/**
	 * Seconds left in the countdown, read by onTextChanged. It is 0 before any countdown. onFinish
	 * never resets it, so afterwards it keeps the last tick's value, normally 1, which is why the
	 * check there is <= 1.
	 */
	private int onTickNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oak_barrel_reset_password);
		initView();
	}
	
	@SuppressLint("NewApi")
	private void getVerification() {
		// Parameters are appended to the shared builder directly: action getIdentifyingCode, the
		// typed phone and typeId 4.
		builder.appendQueryParameter("a", "getIdentifyingCode");
		builder.appendQueryParameter("phone", resetpwd_phone.getText()
				.toString());
		builder.appendQueryParameter("typeId", "4");
		
		JsonRequestBase.getJsonRequestGet(this, builder.toString(),
				requestTag, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject vjson) {
						try {
							// The countdown starts only when the server reports "0"; otherwise the
							// server's own message is shown. There is no error listener.
							if ("0".equals(vjson.getString("status"))) {
								timer.start();
								
							} else {
								Toast.makeText(OakBarrelResetPassword.this,
										vjson.getString("message"), 300).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		// Clears the shared builder after its URL text has been taken for this request.
		builder.clearQuery();
	}

	// 60秒倒计时
	CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, e.g. 45300 ms gives 45.
			onTickNum = (int) (millisUntilFinished / 1000);
			// Ticks are about one second apart, so this normally fires once per countdown, about
			// 15 seconds after it starts.
			if (onTickNum == 45) {
				// Uses the same typeId 4 as the text-code request; the retry callback calls
				// getVerification, which restarts the timer on success.
				verificationCode.sendVoiceVerificationCode(
						OakBarrelResetPassword.this,
						resetpwd_phone.getText().toString(), 4,
						new VoiceVerificationCode.VoiceVerificationCodeStateLister() {
							@Override
							public void onAgainVerificationCode() {
								getVerification();
							}
						});
			}
			// Kept disabled on every tick so editing the phone field cannot re-enable the button
			// mid-countdown.
			resetpwd_getverification.setEnabled(false);
			resetpwd_getverification.setText("重新获取(" + onTickNum + ")");

		}

		@Override
		public void onFinish() {
			// When time runs out, the button comes back only if the phone field holds a valid
			// number right now.
			if (HelpUtil.isPhone(resetpwd_phone.getText().toString())) {
				resetpwd_getverification.setEnabled(true);
			} else {
				resetpwd_getverification.setEnabled(false);
			}
			resetpwd_getverification.setText("获取验证码");

		}
	};

	@SuppressLint("NewApi")
	private void submitReset() {
		try {
			// The password is sent as the result of MD5.getSign on the typed text, with an empty
			// second argument and UTF-8.
			builder.appendQueryParameter("a", "reset");
			builder.appendQueryParameter("phone", resetpwd_phone.getText()
					.toString());
			builder.appendQueryParameter("identifyingCode",
					resetpwd_verification.getText().toString());
			builder.appendQueryParameter(
					"password",
					MD5.getSign(resetpwd_password.getText().toString(), "",
							"UTF-8"));
			JsonRequestBase.getJsonRequestGet(this, builder.toString(),
					requestTag, this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the shared builder is cleared even when building or sending the
		// request throws.
		builder.clearQuery();
	}

	private void initView() {
		findViewById(R.id.resetpwd_back).setOnClickListener(this);
		resetpwd_phone_sign = (TextView) findViewById(R.id.resetpwd_phone_sign);
		resetpwd_verification_sign = (TextView) findViewById(R.id.resetpwd_verification_sign);
		resetpwd_password_sign = (TextView) findViewById(R.id.resetpwd_password_sign);
		resetpwd_phone = (EditText) findViewById(R.id.resetpwd_phone);
		resetpwd_phone.addTextChangedListener(this);

		resetpwd_verification = (EditText) findViewById(R.id.resetpwd_verification);
		resetpwd_verification.addTextChangedListener(this);

		resetpwd_password = (EditText) findViewById(R.id.resetpwd_password);
		resetpwd_password.addTextChangedListener(this);

		resetpwd_submit = (Button) findViewById(R.id.resetpwd_submit);
		resetpwd_submit.setOnClickListener(this);
		// Both buttons start disabled; only onTextChanged enables them.
		resetpwd_submit.setEnabled(false);

		resetpwd_getverification = (Button) findViewById(R.id.resetpwd_getverification);
		resetpwd_getverification.setOnClickListener(this);
		resetpwd_getverification.setEnabled(false);

		verificationCode = VoiceVerificationCode.getInstance();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// One watcher serves all three fields, so the focused view tells which field's text
		// changed.
		switch (getCurrentFocus().getId()) {
		case R.id.resetpwd_phone:
			if (HelpUtil.isPhone(s.toString())) {
				isright_phone = true;
				resetpwd_phone_sign.setVisibility(View.INVISIBLE);
				// 倒计时结束后才可重新获取验证码
				if (onTickNum <= 1) {
					resetpwd_getverification.setEnabled(true);
				}
			} else {
				resetpwd_phone_sign.setVisibility(View.VISIBLE);
				isright_phone = false;
				resetpwd_getverification.setEnabled(false);
			}
			break;
		case R.id.resetpwd_verification:
			if (HelpUtil.isVerification(s.toString())) {
				resetpwd_verification_sign.setVisibility(View.INVISIBLE);
				isright_verifica = true;
			} else {
				resetpwd_verification_sign.setVisibility(View.VISIBLE);
				isright_verifica = false;
			}
			break;
		case R.id.resetpwd_password:
			if (HelpUtil.isPassword(s.toString())) {
				resetpwd_password_sign.setVisibility(View.INVISIBLE);
				isright_pwd = true;
			} else {
				resetpwd_password_sign.setVisibility(View.VISIBLE);
				isright_pwd = false;
			}
			break;

		}

		// 判断按钮是否可点击
		if (isright_phone && isright_verifica && isright_pwd) {
			resetpwd_submit.setEnabled(true);
		} else {
			resetpwd_submit.setEnabled(false);
		}

	}

	// 回调
	@Override
	public void onResponse(JSONObject json) {
		try {
			// The server's message is shown for every response, success or not.
			Toast.makeText(this, json.getString("message"), 300).show();
			if ("0".equals(json.getString("status"))) {
				// On success the stored UserBaseInformation is wiped, then the main action is
				// passed to LoginInterceptor with Type MAIN_FRAGMENT_TRADING, and this screen
				// closes.
				SPFConfiguration.ClearSharedPreferences(getString(R.string.UserBaseInformation));
				Bundle bundle = new Bundle(); 
				bundle.putString("Type", "MAIN_FRAGMENT_TRADING");
				LoginInterceptor.interceptor(this,HelpUtil.getMainAction(), bundle);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpwd_back:
			// The back button reports RESULT_OK with an empty intent to whoever started this
			// screen.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.resetpwd_getverification:
			// Any voice-code offer is hidden before a new text code is requested.
			verificationCode.hideVoiceCode();
			getVerification();
			break;
		case R.id.resetpwd_submit:
			// Logs event 4 with the phone number before the reset request goes out.
			StatisticsLog.getIntance().addLog(4).putMap("phone", resetpwd_phone.getText().toString()).SubmitData();
			submitReset();
			break;

		}

	}
	@Override
	protected void onDestroy() {
		// The timer is cancelled before its views are nulled; a later tick or finish would
		// otherwise touch the nulled button.
		if(timer !=null){
			timer.cancel();
		}
		resetpwd_phone_sign = null;
		resetpwd_verification_sign = null;
		resetpwd_password_sign = null;
		resetpwd_phone = null;
		resetpwd_verification = null;
		resetpwd_password = null;
		resetpwd_submit = null;
		resetpwd_getverification = null;
		super.onDestroy();
	}
}
