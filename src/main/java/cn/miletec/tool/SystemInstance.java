/*
 * Holds a process-wide singleton with the ApplicationMy instance, plus a static list of registered
 * activities used to find the current and previous screen and to finish them all on exit. init
 * must run before clearExitLoginData, exitLogin, exitEntirely or exitApp, because these read the
 * stored application, for example to look up preference names. Logout clears stored login data,
 * resets login parameters, broadcasts the logged-out state and routes through LoginInterceptor. A
 * full exit clears the same data and then tears down the process.
 */
package cn.miletec.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.miletec.activity.ApplicationMy;
import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.request.ParameterTimelyManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次使用时初始化它
 * 
 */
public class SystemInstance {

	// 拿来放置所有的Activity，方便于整体退出
	private static List<Activity> activities = new ArrayList<Activity>();
	// 第一次使用时初始化它
	private static SystemInstance instance;

	/**
	 * Set by init; null before that and after exitApp.
	 */
	private ApplicationMy application;

	/**
	 * 产生一个单例实例
	 */
	private SystemInstance() {
	}

	/**
	 * 初始化application
	 * 
	 * @param application
	 *            ApplicationMy
	 */
	public void init(ApplicationMy application) {
		this.application = application;
	}

	/**
	 * 获取到application
	 * 
	 * @return ApplicationMy
	 */
	public ApplicationMy requestCode() {
		// Returns the same reference as getApplication.
		return application;
	}
	
	/**
	 * 获取ApplicationMy
	 * @return application
	 */
	public ApplicationMy getApplication(){
		return application;
	}

	/**
	 * 获取到这个实例
	 * 
	 * @return SystemInstance
	 */
	public static SystemInstance getInstance() {
		// Created on the first call; every later call returns that same object, so state set by
		// init is shared everywhere.
		if (instance == null) {
			instance = new SystemInstance();
		}
		return instance;
	}

	/**
	 * 增加当前的Activity到列表
	 * 
	 * @param activity
	 *            Activity
	 */
	public static void addActivity(Activity activity) {
		// removeActivity takes an entry out when its activity is destroyed. The last entry added
		// counts as current and the one before it as previous.
		activities.add(activity);
	}

	/**
	 * 从列表移除已销毁的Activity
	 * 
	 * @param activity
	 *            Activity
	 */
	public static void removeActivity(Activity activity) {
		// Removes the first entry equal to the given activity; nothing happens if it was never
		// added.
		activities.remove(activity);
	}

	/**
	 * 获取前一个Activity
	 * 
	 * @return Activity
	 */
	public static Activity getBeforeActivity() {
		// With [A, B, C] registered this returns B; with fewer than two entries it returns null.
		if (activities.size() >= 2) {
			return activities.get(activities.size() - 2);
		}
		return null;
	}

	/**
	 * 获取到当前Activity
	 * 
	 * @return Activity
	 */
	public static Activity getCurrentActivity() {
		if (activities.size() > 0) {
			return activities.get(activities.size() - 1);
		}
		return null;
	}

	/**
	 * 应用退出
	 */
	public void exitApp() {
		// Reports the process end to Umeng analytics before the activities are finished.
		MobclickAgent.onKillProcess(application); // 在程序退出时调用友盟的保存end方法
		// Finishes each registered activity but leaves the list itself unchanged.
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		System.exit(0);
		System.gc();
		MobclickAgent.onKillProcess(application);
		if (application != null) {
			Intent homeIntent = new Intent("android.intent.action.MAIN");
			homeIntent.addCategory("android.intent.category.HOME");
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			application.startActivity(homeIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		application = null;
	}

	/**
	 * 退出登录
	 */
	public void exitLogin(Activity mactivity) {
		// Stored data is cleared before the logged-out state is broadcast, so observers that react
		// read the cleared values.
		clearExitLoginData();
		// 设置登录状态
		SingleCaseManager.getLoginStateObservable().notifyState(false);
		Bundle bundle = new Bundle();
		// The bundle carries a "Type" marker to LoginInterceptor together with the main action.
		bundle.putString("Type", "OAKBARREL_LOGIN");
		LoginInterceptor.interceptor(mactivity, HelpUtil.getMainAction(),
				bundle);

	}

	/**
	 * 完全退出
	 */
	public void exitEntirely() {
		// Data must be cleared first, because exitApp nulls the application reference that
		// clearExitLoginData needs.
		clearExitLoginData();
		exitApp();
	}
	
	/**
	 * 清除配置文件
	 */
	public void clearExitLoginData(){
		// 把个人登陆信息先清空成空
		SPFConfiguration.removeSharedPreferencesValue(
				application.getString(R.string.AppBaseConfiguration),
				application.getString(R.string.Is_Login));
		// The whole user-information preference file is cleared, whereas only the Is_Login key is
		// removed from the base configuration.
		SPFConfiguration.ClearSharedPreferences(application
				.getString(R.string.UserBaseInformation));
		// 恢复登录参数为默认参数
		ParameterTimelyManager.setDefaultState();
	}
}
