/*
 * A lazily created singleton handler. init installs it as the process default and keeps the
 * previous default. On a crash it stores a failed crash event, with the thread name and stack
 * trace, through StatisticsLog and then passes the crash to the kept handler.
 */
package cn.miletec.statistics;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：记一条统计日志（失败结果，带异常和堆栈），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 崩溃事件 */
	private static final int EVENT_CRASH = 0;

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/** 设为默认处理器；已设过时不再设，以免把自己当作原处理器 */
	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			return;
		}
		// Captured before the replacement so uncaughtException can chain to it; it is null when no
		// default existed, and then nothing is chained.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StatisticsLog.getIntance().addLog(EVENT_CRASH, 2, ex.toString())
					.putMap("thread", thread.getName())
					.putMap("stackTrace", Log.getStackTraceString(ex)).SubmitData();
		} catch (Exception e) {
			// 记录失败也要交给原处理器
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
