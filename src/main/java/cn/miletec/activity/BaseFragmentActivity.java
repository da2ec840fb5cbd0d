/*
 * Base activity that registers each instance with SystemInstance on create and removes it on
 * destroy. It prepares request parameters for subclasses: setParameter writes them into the URI
 * builder's query, and setParameterPost writes them into mapParams. Both use the same four keys:
 * "a", loginToken, uuid and faId. requestTag names this activity's requests so that onDestroy can
 * pass it to JsonRequestBase.destroy. Umeng session timing runs in onResume and onPause, and a
 * touch that reaches the activity hides the keyboard.
 */
package cn.miletec.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.request.UrlPathBuilder;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SystemInstance;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: BaseFragmentActivity
 */

public class BaseFragmentActivity extends FragmentActivity {

	public Activity activity;
	public Context context;
	/**
	 * 请求标签
	 */
	protected  String requestTag = "";
	/**
	 * Stays null until onCreate builds it from StaticParametr.URL, so setParameter cannot run
	 * before onCreate.
	 */
	protected  Uri.Builder builder=null;
	
	/**
	 * 请求参数封装
	 * 
	 */
	public Map<String, String> mapParams;
	public  UrlPathBuilder urlPathBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		// 收集activity
		SystemInstance.addActivity(this);
		urlPathBuilder=new UrlPathBuilder();
		requestTag = HelpUtil.getActivityName();
		// Falls back to a fixed tag when no activity name is returned, so the tag passed to
		// destroy is never empty by HelpString's test.
		if (HelpString.isEmpty(requestTag))
			requestTag = "REQUEST_SIGN_TAG";
          
		//构建URL路径
		builder=Uri.parse(StaticParametr.URL).buildUpon();
		mapParams = new HashMap<String, String>();
		urlPathBuilder=new UrlPathBuilder();
		
	}

	public void showMeassage(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置URL中参数
	 */

	public void setParameter(String value) {
		// The earlier request's query is cleared first; otherwise its parameters would remain in
		// the next URL.
		builder.clearQuery();
		builder.appendQueryParameter("a", value)
				.appendQueryParameter("loginToken", ParameterTimelyManager.getFatoken())
				.appendQueryParameter("uuid", ParameterTimelyManager.getUUID());
		builder.appendQueryParameter("faId", ParameterTimelyManager.getFaId());
	}

	/**
	 * POST 参数设置
	 */

	public void setParameterPost(String value) {
		if (mapParams != null)
			mapParams.clear();
		else
			mapParams = new HashMap<String, String>();
		mapParams.put("a", value);
		mapParams.put("loginToken", ParameterTimelyManager.getFatoken());
		mapParams.put("uuid", ParameterTimelyManager.getUUID());
		mapParams.put("faId", ParameterTimelyManager.getFaId());

	}

	@Override
	protected void onDestroy() {
		/** 销毁请求 **/
		JsonRequestBase.destroy(requestTag);
		SystemInstance.removeActivity(this);
		// Swaps in the app_nulllayout layout before super.onDestroy, which replaces the old view
		// tree in the window.
		setContentView(R.layout.app_nulllayout);
		super.onDestroy();

	}

	/**
	 * 触控事件 参数：MotionEvent
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This compares the whole softInputMode value, so it matches only when the visible state
		// is set with no adjust flag combined with it.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			View focus = getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		return super.onTouchEvent(event);

	}

	// 统计
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Set after every resume, so this static field holds the most recently resumed activity.
		ApplicationMy.activity = this;
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void back(View v) {
		finish();
	}

}
