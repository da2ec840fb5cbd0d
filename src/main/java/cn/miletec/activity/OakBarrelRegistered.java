/*
 * Registration screen with fields for phone number, verification code, password and an optional
 * referral code, plus an agreement checkbox. Each text change validates only the field that has
 * focus, shows or hides that field's error sign and sets a flag; isRegisteredSubmit enables the
 * submit button only when every flag is true and the box is checked. Both the get-code request and
 * the register request build their query on the shared builder and clear it afterwards. A
 * successful code request starts a 60-second countdown that offers a voice code at 45 seconds. The
 * register response either offers to retry without the referral code or stores the login token and
 * moves on to identification.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.MD5;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.tool.SystemInstance;
import cn.miletec.tool.UserInfoUtils;
import cn.miletec.tool.VoiceVerificationCode;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.MyEditText;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OakBarrelRegistered extends BaseActivity implements View.OnClickListener, Response.Listener<JSONObject>, MyEditText.OnTextChangedListener, CompoundButton.OnCheckedChangeListener{
	private MyEditText registered_phone,registered_verification,registered_password,registered_recommended;
	private TextView registered_phone_sign,registered_verification_sign,registered_password_sign,registered_recommended_sign;
	private Button registered_getverification,registered_submit;	
	/**
	 * Validity flags read by isRegisteredSubmit. The referral flag starts true because an empty
	 * referral code is allowed.
	 */
	private boolean isright_phone = false;
	private boolean isright_verifica = false;
	private boolean isright_pwd = false;
	private boolean isright_recommended = true;
	private CheckBox registered_checkbox;
	private TextView register_agreement;
	private CustomDialog dialog;
	/**
	 * Read once in onCreate and sent with every register request.
	 */
	private String deviceName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oak_barrel_registered);
		deviceName = SPFConfiguration.getAppBaseConfiguration(getString(R.string.Device_Info));
		initView();
	}

	private void initView() {		
		this.findViewById(R.id.registered_back).setOnClickListener(this);
		registered_phone_sign = (TextView) findViewById(R.id.registered_phone_sign);
		registered_verification_sign = (TextView) findViewById(R.id.registered_verification_sign);
		registered_password_sign = (TextView) findViewById(R.id.registered_password_sign);
		registered_recommended_sign = (TextView) findViewById(R.id.registered_recommended_sign);
		
		register_agreement = (TextView) findViewById(R.id.register_agreement);
		register_agreement.setOnClickListener(this);
		
		registered_phone = (MyEditText) findViewById(R.id.registered_phone);
		registered_phone.setTextChangedListener(this);
		registered_verification = (MyEditText) findViewById(R.id.registered_verification);
		registered_verification.setTextChangedListener(this);
		registered_password = (MyEditText) findViewById(R.id.registered_password);
		registered_password.setTextChangedListener(this);
		registered_recommended = (MyEditText) findViewById(R.id.registered_recommended);
		registered_recommended.setTextChangedListener(this);
		
		registered_submit = (Button) findViewById(R.id.registered_submit);
		registered_submit.setOnClickListener(this);
		registered_submit.setEnabled(false);
		registered_getverification = (Button) findViewById(R.id.registered_getverification);
		registered_getverification.setOnClickListener(this);
		registered_getverification.setEnabled(false);
		
		registered_checkbox = (CheckBox) findViewById(R.id.registered_checkbox);
		registered_checkbox.setOnCheckedChangeListener(this);
		
		verificationCode = VoiceVerificationCode.getInstance();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The switch uses the focused view's id rather than the text's owner, so a change only
		// counts toward a field's flag while that field has focus.
		switch (getCurrentFocus().getId()) {
		case R.id.registered_phone:
			if (HelpUtil.isPhone(s.toString())) {
				isright_phone = true;
				registered_phone_sign.setVisibility(View.INVISIBLE);
				// onTickNum is 0 before any countdown and 1 on its last tick, so a valid phone
				// re-enables the button only when no countdown is running. For example, at
				// onTickNum 30 the button stays disabled.
				if (onTickNum <= 1) {
					registered_getverification.setEnabled(true);
				}
			} else {
				registered_phone_sign.setVisibility(View.VISIBLE);
				isright_phone = false;
				registered_getverification.setEnabled(false);
			}
			break;
		case R.id.registered_verification:
			if (HelpUtil.isVerification(s.toString())) {
				registered_verification_sign.setVisibility(View.INVISIBLE);
				isright_verifica = true;
			} else {
				registered_verification_sign.setVisibility(View.VISIBLE);
				isright_verifica = false;
			}
			break;
		case R.id.registered_password:
			if (HelpUtil.isPassword(s.toString())) {
				registered_password_sign.setVisibility(View.INVISIBLE);
				isright_pwd = true;
			} else {
				registered_password_sign.setVisibility(View.VISIBLE);
				isright_pwd = false;
			}
			break;
			case R.id.registered_recommended:
				// A referral code may be empty, exactly 6 characters, or 11 characters starting
				// with "1". For example, "123456" and "13800000000" pass, while "12345" and
				// "23800000000" show the sign and block submit.
				if (registered_recommended.getText().toString().length() <= 0) {
					isright_recommended = true;
					registered_recommended_sign.setVisibility(View.GONE);
				} else if (registered_recommended.getText().toString().length() == 6
						|| (registered_recommended.getText().toString().length() == 11 && registered_recommended.getText()
								.toString().startsWith("1"))) {
					isright_recommended = true;
					registered_recommended_sign.setVisibility(View.GONE);
				} else {
					isright_recommended = false;
					registered_recommended_sign.setVisibility(View.VISIBLE);
				}
				break;
		default:
			break;
		}
		isRegisteredSubmit();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 获取验证码
	 */
	@SuppressLint("NewApi")
	private void getVerification() {
		// The query is appended to the shared builder; toString() captures the URL before
		// clearQuery resets the builder for the next request.
		builder.appendQueryParameter("a", "getIdentifyingCode");
		builder.appendQueryParameter("phone", registered_phone.getText().toString());
		builder.appendQueryParameter("typeId", "1");

		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject vjson) {
						try {
							// Status "0" starts the countdown; any other status shows the server's
							// message, and the button stays as it was.
							if ("0".equals(vjson.getString("status"))) {
								timer.start();
							} else {
								Toast.makeText( OakBarrelRegistered.this, vjson.getString("message"), 300).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		// Clearing right after queuing the request is harmless because the URL string has already
		// been built.
		builder.clearQuery();
	}

	@SuppressLint("NewApi")
	private void submitReset() {
		try {
			builder.appendQueryParameter("a", "register");
			builder.appendQueryParameter("registerType", "1");
			builder.appendQueryParameter("phone", registered_phone.getText().toString());
			builder.appendQueryParameter("identifyingCode", registered_verification.getText().toString());
			// The password is sent as MD5.getSign of the typed text with an empty second argument,
			// so the plain password text is not placed in the query.
			builder.appendQueryParameter("password", MD5.getSign(registered_password.getText().toString(), "", "UTF-8"));
			// Sent as an empty string when the optional referral field is blank.
			builder.appendQueryParameter("referee", registered_recommended.getText().toString());
			builder.appendQueryParameter("uuid", ParameterTimelyManager.getUUID());
			builder.appendQueryParameter("deviceName", deviceName);
			JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Placed outside the try, so the builder is reset even if building or queuing the request
		// throws.
		builder.clearQuery();
	}

	@Override
	public void onResponse(JSONObject json) {
		try {
			// Status 204 means the referral code does not exist. The dialog's listener clears the
			// referral field and calls submitReset again, retrying registration with an empty
			// referee.
			if ("204".equals(json.getString("status"))) {
				StatisticsLog.getIntance().addLog(6, 2, "推荐编码不存在").putMap("phone", registered_phone.getText().toString()).putMap("inviteNo", registered_recommended.getText().toString()).SubmitData();
				dialog = new CustomDialog(this, getString(R.string.registered_no_recommended_sign), null, "否", "是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						registered_recommended.setText("");
						submitReset();
				}},null,false);
				dialog.show();

			} else {
				// The server message is shown for every status other than 204, including success.
				Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
				if ("0".equals(json.getString("status"))) {
					StatisticsLog.getIntance().addLog(6, 1, null).putMap("phone", registered_phone.getText().toString()).putMap("inviteNo", registered_recommended.getText().toString()).SubmitData();
					JSONObject result = json.getJSONObject("result");
					// The token and faId are stored before the logged-in flag is set and before
					// ParameterTimelyManager.init, uploadToken and the login observers run, so all
					// of these see the new account. Only then does the identification screen open.
					SPFConfiguration.setUserBaseInformation(getString(R.string.Fa_Token), result.getString("loginToken"));
					SPFConfiguration.setUserBaseInformation(getString(R.string.Fa_Id), result.getString("faId"));
					//登录成功
					SPFConfiguration.setBooleanValue(SystemInstance.getInstance().getApplication().getString(R.string.AppBaseConfiguration), SystemInstance.getInstance().getApplication().getString(R.string.Is_Login), true);
					ParameterTimelyManager.init();
					UserInfoUtils.uploadToken(this);
					SingleCaseManager.getLoginStateObservable().notifyState(true);
					//进入身份验证
					OakBarrelRegisteredToIdentification.startIntent(this);
				} else {
					StatisticsLog.getIntance().addLog(6, 2, null).putMap("phone", registered_phone.getText().toString()).putMap("inviteNo", registered_recommended.getText().toString()).SubmitData();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Called after every text change and checkbox change, so the button always reflects the
	 * current flags and checkbox state.
	 */
	private void isRegisteredSubmit(){
		if (isright_phone && isright_verifica && isright_pwd && isright_recommended && registered_checkbox.isChecked()) {
			registered_submit.setEnabled(true);
		} else {
			registered_submit.setEnabled(false);
		}
	}
	
	
	
//=======================语音验证码逻辑======================
	private VoiceVerificationCode verificationCode;
	/**
	 * Whole seconds left at the last tick; onTextChanged uses it to tell whether a countdown is
	 * running.
	 */
	private int onTickNum = 0;
	/**
	 * The countdown lasts 60 000 ms and ticks every 1000 ms; each tick keeps the get-code button
	 * disabled and shows the seconds left.
	 */
	CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	// Integer division truncates, so a tick at 45 999 ms or 45 000 ms both give 45, which
        	// triggers the voice-code offer below.
        	onTickNum = (int) (millisUntilFinished/1000);
        	if (onTickNum == 45) {
				// With 45 seconds left, a voice code is offered for the same phone number, with
				// type 1 matching typeId 1 of the text request. If the user asks again,
				// getVerification is called.
				verificationCode.sendVoiceVerificationCode(OakBarrelRegistered.this, registered_phone.getText().toString(), 1, new VoiceVerificationCode.VoiceVerificationCodeStateLister() {
					@Override
					public void onAgainVerificationCode() {
						getVerification();
					}
				});
			}
        	registered_getverification.setEnabled(false);
            registered_getverification.setText("重新获取(" + onTickNum + ")");  
        }
        @Override  
        public void onFinish() {  
        	// When the countdown ends, the button is re-enabled only if the phone field still
        	// holds a valid number.
        	if (HelpUtil.isPhone(registered_phone.getText().toString())) {
        		registered_getverification.setEnabled(true);
			} else {
				registered_getverification.setEnabled(false);
			}
        	registered_getverification.setText("获取验证码");  
        }  
    };
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.registered_back:
				finish();
				break;
			case R.id.registered_getverification:
				// The voice-code prompt is hidden before a fresh request, so it cannot stay on
				// screen during the new countdown.
				verificationCode.hideVoiceCode();
				getVerification();
				break;
			case R.id.register_agreement:
				// The page jump is logged before the agreement page opens in the web view screen.
				StatisticsLog.getIntance().addJumpPage(44, OakBarrelPublicWebView.class).SubmitData();
				OakBarrelPublicWebView.startIntent(this, StaticParametr.URL_AGREEMENT, "示例用户服务协议");
				break;
			case R.id.registered_submit:
				submitReset();
				break;
		default:
			break;
		}
	}

	public void onClear(View v) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isRegisteredSubmit();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick from touching the button after the fields below are
		// set to null.
		if (timer != null) {
			timer.cancel();
		}
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = null;
		timer = null;
		registered_phone = null;
		registered_verification = null;
		registered_password = null;
		registered_recommended = null;
		registered_phone_sign = null;
		registered_verification_sign = null;
		registered_password_sign = null;
		registered_recommended_sign = null;
		registered_getverification = null;
		registered_submit = null;
		registered_checkbox = null;
		deviceName = null;
		super.onDestroy();
	}
	
	
	
}
