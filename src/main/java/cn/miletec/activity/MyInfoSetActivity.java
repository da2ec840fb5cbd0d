/*
 * Settings screen with entries to security and general settings, a push switch stored in
 * preferences, a version check that can offer a download, and logout. onCreate binds the views,
 * restores the switch and starts the version request. The activity's own onResponse handles only
 * the logout request, because the version request carries its own listener. onResume shows the
 * logout entry only when the user is logged in.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.tool.ApplicationUtils;
import cn.miletec.tool.DownLoadApk;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.LoginInterceptor;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.tool.SystemInstance;
import cn.miletec.view.CustomDialog;

import com.android.volley.Response;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class MyInfoSetActivity extends BaseActivity implements View.OnClickListener, Response.Listener<JSONObject>, android.widget.CompoundButton.OnCheckedChangeListener
{
	private RelativeLayout rl_myinforSecurityset;// 安全设置
	private RelativeLayout rl_myinforGeneralsetting;// 通用设置
	private TextView general_version;// 检测到新版本
	private CheckBox general_push;
	private TextView securityset_exitlogin;
	private TextView general_version_left;
	private TextView general_versionsigntext;
	/**
	 * Installed version code, compared against the server's internal_edition to decide whether an
	 * update exists.
	 */
	private int version = 1;
	/**
	 * Assigned only when the server reports a newer build; the update click listener reads it at
	 * tap time, so it stays null until then.
	 */
	private String downloadUrl = null;
	private String version_name = "当前版本  ";
	private TextView general_agreement;
	private TextView general_hotline;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_set);
		rl_myinforSecurityset = (RelativeLayout) findViewById(R.id.rl_myinfor_securityset);
		rl_myinforSecurityset.setOnClickListener(this);
		rl_myinforGeneralsetting = (RelativeLayout) findViewById(R.id.rl_myinfor_generalsetting);
		rl_myinforGeneralsetting.setOnClickListener(this);
		version = ApplicationUtils.getVersionCode();
		version_name= version_name + ApplicationUtils.getVersion();
		general_version_left = (TextView) findViewById(R.id.general_version_left);
		general_versionsigntext = (TextView) findViewById(R.id.general_versionsigntext);
		general_versionsigntext.setText(version_name+" ("+version+")");// 设置当前版本
		general_version = (TextView) findViewById(R.id.general_version);
		general_version.setOnClickListener(this);
		general_push = (CheckBox) findViewById(R.id.general_push);
		// Because the listener is attached before the saved state is restored below, a restored
		// state that differs from the layout default calls onCheckedChanged, which re-applies the
		// push setting and writes back the same value.
		general_push.setOnCheckedChangeListener(this);
		
		boolean pushSwitch = SPFConfiguration.getBooleanValueTrue(getString(R.string.AppBaseConfiguration),getString(R.string.App_Push_Switch));
		if (pushSwitch) {
			general_push.setChecked(true);
		}else{
			general_push.setChecked(false);
		}
		
		securityset_exitlogin = (TextView) findViewById(R.id.securityset_exitlogin);
		securityset_exitlogin.setOnClickListener(this);
		getVersion();
	}

	/*
	 * 查询运维接口 版本信息
	 */
	private void getVersion()
	{
		general_version.setText("正在检查更新...");
		setParameter("appUpdate");
		// Adds id=2 to the appUpdate query prepared by setParameter before the URL is read.
		builder.appendQueryParameter("id", "2");
		JsonRequestNoDialogBase.getJsonRequestGet(MyInfoSetActivity.this, builder.toString(), requestTag, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject json)
			{
				try
				{
					String staus = json.getString("status");
					if ("0".equals(staus))
					{
						JSONObject result = json.getJSONObject("result");
						// Example: installed code 5 with internal_edition "6" takes the update
						// branch; "5" or lower shows the latest-version text and removes the click
						// listener.
						if (version < Integer.valueOf(HelpString.nullStrToNumber(result.getString("internal_edition"))))
						{
							general_version_left.setVisibility(View.VISIBLE);
							general_version_left.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
							general_version_left.getPaint().setAntiAlias(true);//抗锯齿
							general_version.setText(" "+result.getString("edition")+" ("+ result.getString("internal_edition")+")");
							// The listener is set before downloadUrl is assigned below; this works
							// because downloadUrl is only read when the user taps.
							general_version.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v)
								{
									if (HelpString.isEmpty(downloadUrl))
									{
										showMeassage("下载地址错误，请您刷新页面重新尝试！");
									}
									else
									{
										new DownLoadApk(MyInfoSetActivity.this.activity, downloadUrl).execute();
									}
								}});
							downloadUrl = result.getString("downloadUrl");
						}
						else
						{
							general_version.setText("已经是最新版本");
							general_version.setOnClickListener(null);
						}
					}
					else
					{
						// A non-zero status shows a failure text; a JSONException is only printed
						// and leaves the checking text in place.
						general_version.setText("获取版本失败");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, null);
	}

	// 提交退出登录
	@SuppressLint("NewApi")
	private void submitExit()
	{
		setParameter("quit");
		// Passes this as the listener, so the activity's onResponse handles the quit result.
		JsonRequestBase.getJsonRequestGet(MyInfoSetActivity.this, builder.toString(), requestTag, this, null);
	}

	@Override
	public void onResponse(JSONObject json)
	{
		try
		{
			String staus = json.getString("status");
			if ("0".equals(staus))
			{
				// Status "0" means the server accepted the logout and SystemInstance.exitLogin is
				// called; any other status shows the server's message as a toast.
				SystemInstance.getInstance().exitLogin(this);
			}
			else
			{
				Toast.makeText(MyInfoSetActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private CustomDialog dialog;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_myinfor_securityset://安全设置
			LoginInterceptor.interceptor(activity, "cn.miletec.activity.MySetSecuritySet", null);
			break;
		case R.id.rl_myinfor_generalsetting://通用设置
			MySetGeneralsetting.startIntent(activity);
			break;
		case R.id.securityset_exitlogin://退出登录
		
			// The confirmation dialog is created once and reused; its 是 button submits the quit
			// request and closes the dialog, while 否 has no listener.
			if (dialog == null)
			{
				dialog = new CustomDialog(this, getString(R.string.exit_login_sign), null, "否", "是", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						submitExit();
						dialog.cancel();
					}
				}, null, true);
			}
			dialog.show();
			
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked){
			PushAgent.getInstance(this).enable();
		}else{
			PushAgent.getInstance(this).disable();
		}
		// Saved under the same preference keys that onCreate reads, so the choice is restored the
		// next time the screen opens.
		SPFConfiguration.setBooleanValue(getString(R.string.AppBaseConfiguration), getString(R.string.App_Push_Switch), isChecked);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		//判断登录状态后退出按钮的显示隐藏
		if (HelpUtil.getLoginState())
		{
			securityset_exitlogin.setVisibility(View.VISIBLE);
		}else{
			securityset_exitlogin.setVisibility(View.GONE);
		}
	}
}
