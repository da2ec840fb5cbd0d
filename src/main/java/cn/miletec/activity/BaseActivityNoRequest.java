/*
 * Lighter base class for pages that make no network requests. It registers the page with
 * SystemInstance on create and removes it on destroy, reports the page to Umeng on resume and
 * pause, and records it as ApplicationMy.activity on resume.
 */
package cn.miletec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.miletec.main.R;
import cn.miletec.statistics.StatisticsManager;
import cn.miletec.tool.SystemInstance;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 页面描述：活动基类
 */
public class BaseActivityNoRequest extends Activity {
	public int messageIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemInstance.addActivity(this);
	}
	@Override
	protected void onDestroy() {
		SystemInstance.removeActivity(this);
		setContentView(R.layout.app_nulllayout);
		super.onDestroy();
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
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(StatisticsManager.getUmengActivityForName(this.getClass().getSimpleName())); // 统计页面
	    MobclickAgent.onResume(this);
		super.onResume();
		// Set after super.onResume, so ApplicationMy.activity points to the page that is showing
		// now.
		ApplicationMy.activity = this;
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(StatisticsManager.getUmengActivityForName(this.getClass().getSimpleName()));// 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
