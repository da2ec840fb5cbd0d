/*
 * Static helpers over the application held by SystemInstance and the shared
 * ApplicationMy.activitys list. addActivity and removeActivity treat that list as a stack whose
 * top is the last element, and StatisticsLog relies on this when it names pages. The other methods
 * read the package version, display metrics, the status bar height and a title view's height.
 */
package cn.miletec.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import cn.cytetec.util.OakUtil;
import cn.miletec.activity.ApplicationMy;

import java.util.List;

/**
 * 应用信息：版本、屏幕尺寸、前后台状态和 Activity 栈（ApplicationMy.activitys）
 */
public class ApplicationUtils {

	/** 新建的 Activity 入栈 */
	public static void addActivity(Activity activity) {
		// Appends to the end, so the newest Activity becomes the top.
		ApplicationMy.activitys.add(activity);
	}

	/** 栈顶的 Activity 出栈 */
	public static void removeActivity() {
		// Removes the last element whichever Activity is finishing; on an empty list it does
		// nothing.
		if (!ApplicationMy.activitys.isEmpty()) {
			ApplicationMy.activitys.remove(ApplicationMy.activitys.size() - 1);
		}
	}

	/** 本应用的进程是否在前台 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which is treated as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// A process counts only when its name equals the package name, so it must be the main
			// process, and its importance must be exactly IMPORTANCE_FOREGROUND; a merely visible
			// process does not count.
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/** versionCode，取不到时为 0 */
	public static int getVersionCode() {
		return OakUtil.getVersionCode(SystemInstance.getInstance().getApplication());
	}

	/** versionName，取不到时为 "" */
	public static String getVersion() {
		return OakUtil.getVersionName(SystemInstance.getInstance().getApplication());
	}

	public static int getScreenWidth() {
		return SystemInstance.getInstance().getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return SystemInstance.getInstance().getApplication().getResources().getDisplayMetrics().heightPixels;
	}

	/** 状态栏高度（px） */
	public static int getBarHeight() {
		Resources res = SystemInstance.getInstance().getApplication().getResources();
		// Looks up the platform dimen by name; an id of 0 means it was not found, and the result
		// is then 0 px.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** 标题栏高度（px）：尚未布局时先测量 */
	public static int getTitleHeight(View title) {
		if (title.getHeight() > 0) {
			return title.getHeight();
		}
		// Before layout, getHeight is 0, so the view is measured with no constraints and its
		// measured height is used; that height ignores any limit the parent would impose.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		title.measure(spec, spec);
		return title.getMeasuredHeight();
	}
}
