/*
 * Base class for pages that make network requests. onCreate registers the page with
 * SystemInstance, derives a request tag, and prepares a URI builder based on StaticParametr.URL
 * and an empty parameter map. setParameter and setParameterPost fill in the common parameters
 * (method name "a", login token, uuid, faId) for a GET query or a POST map. Resume and pause
 * report the page to Umeng, and onDestroy cancels this page's requests by tag before releasing the
 * fields.
 */
package cn.miletec.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.request.UrlPathBuilder;
import cn.miletec.statistics.StatisticsManager;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SystemInstance;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 页面描述：活动基类
 */
public class BaseActivity extends Activity {
	// 请求标识
	protected String requestTag = "";
	/**
	 * Both activity and context refer to this instance once onCreate has run.
	 */
	public Activity activity;
	public Context context;
	protected Uri.Builder builder = null;
	public UrlPathBuilder urlPathBuilder;
	public Map<String, String> mapParams;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		SystemInstance.addActivity(this);
		context=this;
		requestTag = HelpUtil.getActivityName();
		// Falls back to a fixed tag when no activity name is found, so the requests of such pages
		// share one tag.
		if (HelpString.isEmpty(requestTag))
			requestTag = "REQUEST_SIGN_TAG";
		builder = Uri.parse(StaticParametr.URL).buildUpon();
		mapParams=new HashMap<String, String>();
		urlPathBuilder=new UrlPathBuilder();
	}
	/**
	 * 
	 * 页面描述：统一返回
	 *
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
	
	/**
	 * 
	 * 页面描述：统一提示语
	 *
	 * @param message
	 */
	public void showMeassage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 
	 * 页面描述：get请求配置公共参数
	 *
	 * @param url
	 */
	public void setParameter(String url){
		// Clearing first stops parameters from a previous call piling up; anything a caller adds
		// must come after this call, because it wipes the query.
		builder.clearQuery();
		builder.appendQueryParameter("a", url);
		builder.appendQueryParameter("loginToken",ParameterTimelyManager.getFatoken());
		builder.appendQueryParameter("uuid",ParameterTimelyManager.getUUID());
		builder.appendQueryParameter("faId", ParameterTimelyManager.getFaId());
	}
	/**
	 * 
	 * 页面描述：post请求配置公共参数
	 *
	 * @param methot
	 */
	public void setParameterPost(String methot){
		// mapParams is null after onDestroy, so it is created again instead of cleared.
		if (mapParams!=null) {
			mapParams.clear();
		}else{
			mapParams=new HashMap<String, String>();
		}
		mapParams.put("a", methot);
		mapParams.put("loginToken",ParameterTimelyManager.getFatoken());
		mapParams.put("uuid",ParameterTimelyManager.getUUID());
		mapParams.put("faId", ParameterTimelyManager.getFaId());
	}
	@Override
	protected void onResume() {
		// Page start is reported before super.onResume, and the name comes from mapping the simple
		// class name through StatisticsManager.
		MobclickAgent.onPageStart(StatisticsManager.getUmengActivityForName(this.getClass().getSimpleName())); // 统计页面
	    MobclickAgent.onResume(this);
		super.onResume();
		ApplicationMy.activity = this;
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(StatisticsManager.getUmengActivityForName(this.getClass().getSimpleName()));// 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Must run before requestTag is nulled below, since it cancels pending requests by that
		// tag.
		JsonRequestBase.destroy(requestTag);
		SystemInstance.removeActivity(this);
		// The content view is swapped for app_nulllayout before the fields are released and
		// super.onDestroy runs.
		setContentView(R.layout.app_nulllayout);
		requestTag = null;
		builder=null;
		mapParams = null;
		super.onDestroy();
	}
}
