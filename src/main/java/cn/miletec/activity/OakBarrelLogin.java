/*
 * A login screen that enables its submit button only when the name field passes HelpUtil.isPhone
 * and the password is non-empty, then sends both with the uuid and device name as a GET request
 * whose JSON reply comes back to onResponse. On status "0" it stores the login token, faId, phone
 * and the login flag, then posts message 0 to handler. The handler tells login-state observers,
 * runs the invoker or the stored follow-up Intent, and finishes. Back, whether from the key or the
 * back view, goes through finishCurrent.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.mode.IntentCarrier;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.MD5;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.tool.SystemInstance;
import cn.miletec.tool.UserInfoUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OakBarrelLogin extends BaseActivity implements View.OnClickListener,Response.Listener<JSONObject>, TextWatcher {

	private EditText login_name,login_password;
	private TextView login_name_sign,login_password_sign;
	private TextView login_registered,login_forget_password;
	private Button login_submit;
	private TextView login_hotline;
	/**
	 * Read once in onCreate and sent unchanged with every login request.
	 */
	private String deviceName="";
	/**
	 * Comes from the "INTERCEPTOR_INVOKER" extra and may be null; it decides both where back goes
	 * and what runs after a successful login.
	 */
	private IntentCarrier invoker;
	/**
	 * Key of a Parcelable Intent extra that is started after login, but only when no invoker was
	 * passed.
	 */
	public static String Login_Intent="LOGIN_INTENT";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oak_barrel_login);
		deviceName=SPFConfiguration.getAppBaseConfiguration(getString(R.string.Device_Info));
		invoker=getIntent().getParcelableExtra("INTERCEPTOR_INVOKER");
		initView();
	}

	private void initView(){
		
		login_submit=(Button) findViewById(R.id.login_submit);
		login_submit.setOnClickListener(this);
		// Stays disabled until onTextChanged finds both fields valid.
		login_submit.setEnabled(false);
		
		login_name=(EditText) findViewById(R.id.login_name);
		login_name.addTextChangedListener(this);
		
		login_password=(EditText) findViewById(R.id.login_password);
		login_password.addTextChangedListener(this);
		
		login_name_sign=(TextView) findViewById(R.id.login_name_sign);
		login_password_sign=(TextView) findViewById(R.id.login_password_sign);
		
		login_registered=(TextView) findViewById(R.id.login_registered);
		login_registered.setOnClickListener(this);
		  
		login_forget_password=(TextView) findViewById(R.id.login_forget_password);
		login_forget_password.setOnClickListener(this);
		
		login_hotline=(TextView)findViewById(R.id.login_hotline) ;
		login_hotline.setText(ConfigurationText.configurationText.servicePhone);
		login_hotline.setOnClickListener(this);
	}
	
 

	@Override
	public void onResponse(JSONObject response) {
		try {
			// The server's message is shown for success and failure alike; if "message" is
			// missing, the JSONException skips everything below.
			Toast.makeText(this, response.getString("message").toString(), Toast.LENGTH_SHORT).show();
			// Only the string "0" counts as success; any other status is logged as outcome 2 with
			// the server message.
			if("0".equals(response.getString("status"))){
				StatisticsLog.getIntance().addLog(2, 1, null)
				.putMap("phone", login_name.getText().toString())
				.SubmitData();
				JSONObject json=response.getJSONObject("result");
				// Token and faId are saved before Is_Login is set true, so anything that checks
				// the flag finds the credentials already stored.
				SPFConfiguration.setUserBaseInformation(SystemInstance.getInstance().getApplication().getString(R.string.Fa_Token), json.getString("loginToken"));
				SPFConfiguration.setUserBaseInformation(SystemInstance.getInstance().getApplication().getString(R.string.Fa_Id), json.getString("faId"));
				SPFConfiguration.setBooleanValue(SystemInstance.getInstance().getApplication().getString(R.string.AppBaseConfiguration),
						SystemInstance.getInstance().getApplication().getString(R.string.Is_Login), true);
				SPFConfiguration.setUserBaseInformation(getString(R.string.Fa_Phone), login_name.getText().toString());
				// Re-initialised after the new credentials are stored, followed by the token
				// upload.
				ParameterTimelyManager.init();
				UserInfoUtils.uploadToken(this);
				HelpUtil.hideSoftKeyboard(login_password);
				// Navigation is queued on handler instead of done here, so it runs after
				// onResponse has returned.
				handler.sendEmptyMessage(0);
			}else{
				StatisticsLog.getIntance().addLog(2, 2, response.getString("message").toString())
				.putMap("phone",login_name.getText().toString())
				.SubmitData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.login_registered:
			//注册
			StatisticsLog.getIntance().addJumpPage(35, OakBarrelRegistered.class).SubmitData();
			startActivity(new Intent(this,OakBarrelRegistered.class));
			break;
		case R.id.login_submit:
			//登陆
			loginSubmit();
			break;
		case R.id.login_forget_password:
			//忘记密码
			StatisticsLog.getIntance().addJumpPage(34, OakBarrelResetPassword.class).SubmitData();
			startActivity(new Intent(this,OakBarrelResetPassword.class));
			break;
		case R.id.login_hotline:
			//拨打电话
			HelpUtil.getContactCustomerService(this, ConfigurationText.configurationText.servicePhone, "-1");
			break;
		default:
			break;
		}
	}

	
	
	@Override
	public void back(View view) {
		// finishCurrent runs before the base back handling.
		finishCurrent();
		super.back(view);
	}
	
	@SuppressLint("NewApi")
	private void  loginSubmit(){
		//登陆
		try {
			// builder is shared between calls; clearQuery after queuing the request means the next
			// attempt starts from an empty query.
			builder.appendQueryParameter("a","login");
			builder.appendQueryParameter("phone",login_name.getText().toString());
			// The password is sent through MD5.getSign, never as the typed text.
			builder.appendQueryParameter("password",MD5.getSign(login_password.getText().toString(), "", "UTF-8"));
			builder.appendQueryParameter("uuid",ParameterTimelyManager.getUUID());
			builder.appendQueryParameter("deviceName", deviceName);
			// The reply arrives in onResponse, since this activity is passed as the listener.
			JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, this, null);
			builder.clearQuery();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// One watcher serves both fields, so the focused view tells which one changed.
		switch (getCurrentFocus().getId()) {
		case R.id.login_name:
			if(HelpUtil.isPhone(text.toString())){
				login_name_sign.setVisibility(View.INVISIBLE);
			}else{
				login_name_sign.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.login_password:
			if(HelpString.isEmpty(text.toString())){
				login_password_sign.setVisibility(View.VISIBLE);
			}else{
				login_password_sign.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		
		// Both fields are rechecked on every keystroke; for example, a name that passes isPhone
		// with an empty password still leaves submit disabled.
		if(HelpString.isEmpty(login_password.getText().toString()) || !HelpUtil.isPhone(login_name.getText().toString())){
			login_submit.setEnabled(false);
		}else{
			login_submit.setEnabled(true);
		}
	}
	
	private  void finishCurrent(){
		// If the invoker targets the main action, the main screen is brought up with clear-top and
		// "OAKBARREL_LOGIN"; otherwise this screen just closes.
		if(invoker!=null&&HelpUtil.getMainAction().equals(invoker.mTargetAction)){
			OakBarrelMain.starIntentCleanTop(this, "OAKBARREL_LOGIN");
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that it always goes through finishCurrent.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finishCurrent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 switch (msg.what) {
			 case 0:
				// Observers hear the new login state before any follow-up screen opens.
				SingleCaseManager.getLoginStateObservable().notifyState(true);
				if(invoker!=null){
					 invoker.invoke(OakBarrelLogin.this);
				 }else{
					 // With no invoker and no stored Intent, the activity simply finishes.
					 if(getIntent().getParcelableExtra(Login_Intent)!=null)
					startActivity(getIntent().getParcelableExtra(Login_Intent));
				 }
				 OakBarrelLogin.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The "Type" extra is set here but this class never reads it.
	 */
	public static void starIntent(Activity activity,String type){
		Intent intent=new Intent(activity,OakBarrelLogin.class);
		intent.putExtra("Type", type);
		activity.startActivity(intent);
	}
	
	public static void starIntentClearTop(Activity activity,String type){
		Intent intent=new Intent(activity,OakBarrelLogin.class);
		// CLEAR_TOP reuses an existing login screen in the task and drops the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Type", type);
		activity.startActivity(intent);
	}
	
}
