/*
 * Security settings screen with two entries, changing the password and binding a phone number.
 * Both entries open the same multi-step flow and pass a mode string that selects which task it
 * runs.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.view.CustomDialog;

public class MySetSecuritySet extends BaseActivity implements View.OnClickListener{
	
	/* 修改密码，绑定手机，退出登录 */
	private TextView securityset_updatepwd, securityset_updatephone,
			securityset_exitlogin;
	
	private CustomDialog dialog ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfor_securityset);
		initView();
	}

	private void initView() {

		//修改密码
		securityset_updatepwd = (TextView) findViewById(R.id.securityset_updatepwd);
		securityset_updatepwd.setOnClickListener(this);
		//绑定手机
		securityset_updatephone = (TextView) findViewById(R.id.securityset_updatephone);
		securityset_updatephone.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		// Mode "1" starts the password change and "2" starts the phone binding in the shared flow.
		switch(v.getId()){
			case R.id.securityset_updatepwd://修改密码
				UpdatePwdOrPhoneStepFirst.startIntent(MySetSecuritySet.this, "1");				
				break;
			case R.id.securityset_updatephone://绑定手机
				UpdatePwdOrPhoneStepFirst.startIntent(MySetSecuritySet.this, "2");				
				break;
			default:break;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Any open dialog is cancelled before teardown so it is not left showing over an activity
		// that is being destroyed.
		if(dialog != null)
			dialog.cancel();
		dialog = null ;
		securityset_updatepwd = null;
		securityset_updatephone = null; 
		securityset_exitlogin = null; 
		super.onDestroy();
	}
}
