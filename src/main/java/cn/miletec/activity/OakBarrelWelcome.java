/*
 * Shows a splash screen and starts the app. onCreate marks the first launch after an install or
 * update by comparing the stored version code, then fires the domain and configuration-text
 * requests, logs the app start and turns push on or off from the stored switch. After three
 * seconds it opens OakBarrelMain and finishes. The domain response rewrites the static
 * StaticParametr URLs. The configuration response stores a ConfigurationText carrying a clock
 * offset in a static field. Neither request is awaited, so the fixed delay is the only ordering
 * between them and the main screen.
 */
package cn.miletec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.miletec.main.R;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.ApplicationUtils;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.viewpagerolling.BaseBanner;

import com.android.volley.Response;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载画面
 */
public class OakBarrelWelcome extends BaseActivity implements BaseBanner.OnItemClickL{

	/**
	 * The only message code handleMessage acts on.
	 */
	private final int welcome_page = 1;
	/**
	 * 启动此页面是否是更新安装后的
	 */
	public static final String UPDATEORINSTALL_KEY="OakBarrelWelcome";
	/**
	 * Value put under UPDATEORINSTALL_KEY in the OakBarrelMain intent on the first launch of a new
	 * version.
	 */
	public static final int UPDATEORINSTALL_VALUE=2;
	/**
	 * Set in onCreate when the stored version differs from the running one.
	 */
	private boolean isUpdateorinstall=false;
	private PushAgent mPushAgent;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case welcome_page:
				Intent intent = new Intent(OakBarrelWelcome.this,OakBarrelMain.class);
				// The extra is added only on the first launch after an install or update, so its
				// presence marks that launch.
				if(isUpdateorinstall){
				intent.putExtra(UPDATEORINSTALL_KEY,UPDATEORINSTALL_VALUE);
				}
				startActivity(intent);
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oak_barrel_welcome);
		
		//判断是否新安装或者升级
		if(!SPFConfiguration.getAppBaseConfiguration(getString(R.string.App_Version)).equals(
				 String.valueOf(ApplicationUtils.getVersionCode()))){
			// The current version code is saved right away, so later launches of the same version
			// match and the flag is set only once.
			isUpdateorinstall=true;
			 SPFConfiguration.setAppBaseConfiguration(getString(R.string.App_Version), String.valueOf(ApplicationUtils.getVersionCode()));
		 }
		// Both requests use null error listeners and are not waited for; navigation proceeds after
		// the delay either way.
		getDomain();
		getConfigurationText();
		//上传日志
		StatisticsLog.getIntance().addAppStartLog(1).SubmitData();
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Push is first enabled with the shared register callback, then enabled or disabled again
		// according to the stored push switch.
		mPushAgent.enable(ApplicationMy.mRegisterCallback);
		//开启推送
		if(SPFConfiguration.getBooleanValueTrue(getString(R.string.AppBaseConfiguration),
				 getString(R.string.App_Push_Switch))){
			mPushAgent.enable();
		}else{
			//关闭推送
			mPushAgent.disable();
		}
		
		// Navigation happens 3000 ms after onCreate.
		handler.sendEmptyMessageDelayed(welcome_page, 3000);
	}
	public void getDomain() {
		// Uses a local builder parsed from the current StaticParametr.URL; clearQuery removes any
		// query already on that URL before the parameters are added.
		Uri.Builder builder = Uri.parse(StaticParametr.URL).buildUpon();
		builder.clearQuery();
		builder.appendQueryParameter("a", "getDomain");
		builder.appendQueryParameter("internal_edition", ParameterTimelyManager.getVersion());
		builder.appendQueryParameter("sysId","2");
		JsonRequestNoDialogBase.getJsonRequestGet(this, builder.toString(), "", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							if ("0".equals(json.getString("status"))) {
								JSONObject jo = json.getJSONObject("result");
								String domain = jo.getString("domain");
								String javaDomain = jo.getString("javaDomain");// 语音验证码
								String  buryDomain = jo.getString("buryDomain");// 埋点
								
								// Each returned host is applied only when non-empty. domain
								// rewrites the PHP host, the query-style URL ending in "?" and
								// URL_POST ending in "/".
								if (!HelpString.isEmpty(domain)) {
									StaticParametr.URL_PHP_HOST="http://"+domain;
									StaticParametr.URL = StaticParametr.URL_PHP_HOST+ "/appinterface/App2?";
									StaticParametr.URL_POST = StaticParametr.URL_PHP_HOST+ "/appinterface/App2/";
								}
								if (!HelpString.isEmpty(javaDomain)) {
									StaticParametr.VOICEVERIFICATIONCCODE_URL="http://"+javaDomain+"/";
								}
								if (!HelpString.isEmpty(buryDomain)) {
									StaticParametr.LOG=  "http://"+  buryDomain+"/";
								}
								
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}
	/**
	 * 获取系统文本
	 */
	private void getConfigurationText() {
		setParameter("getTextParams");
		// This request sends internal_edition as the fixed "2", while getDomain sends
		// ParameterTimelyManager.getVersion().
		builder.appendQueryParameter("internal_edition","2");
		builder.appendQueryParameter("sysId","2");
		builder.appendQueryParameter("version",ApplicationUtils.getVersionCode()+"");
		JsonRequestNoDialogBase.getJsonRequestGet(activity, builder.toString(), requestTag, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					String result = json.getString("result");
					ConfigurationText ct = com.alibaba.fastjson.JSONObject.parseObject(result, ConfigurationText.class);
					// serverTime is replaced with the local clock minus the server's time in ms:
					// local 1000500 and server 1000000 store "500", so a positive value means the
					// device is ahead.
					long inlandTime = System.currentTimeMillis();
					long serverTime = Long.parseLong(ct.serverTime);
					ct.serverTime = (inlandTime-serverTime)+"";
					// Any parse failure is caught above, so the static configurationText is
					// replaced only with a fully built object.
					ConfigurationText.configurationText= ct;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		builder.clearQuery();

	}
	@Override
	public void onItemClick(int position) {
	}
	@Override
	protected void onDestroy() {
		mPushAgent = null;
		// Removing the pending message stops the delayed start of OakBarrelMain if the splash is
		// destroyed first.
		handler.removeMessages(welcome_page);
		handler=null;
		super.onDestroy();
	}
	
}
