/*
 * Sets up process-wide services when the app starts and tracks whether the app is in the
 * foreground. onCreate first runs init, which starts shared singletons, stores the channel id and
 * registers activity lifecycle callbacks. It then configures push, analytics, the image loader and
 * the crash handler, and installs push handlers for custom messages, notification layout,
 * notification clicks and registration events. The lifecycle callbacks flip isForeground, log
 * moves between foreground and background, call an optional background listener and keep
 * ApplicationUtils' activity list. Static fields expose this instance and the last resumed
 * activity, which the base activities set in onResume.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.miletec.interfaces.OnAppBackgroundListener;
import cn.miletec.main.R;
import cn.miletec.manager.MeiQiaManager;
import cn.miletec.statistics.CrashHandler;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.ApplicationUtils;
import cn.miletec.tool.HelpDate;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.MessageIntent;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.tool.SystemInstance;
import cn.cytetec.config.OakSharedPreference;
import cn.cytetec.das.OakHttpClient;
import cn.cytetec.log.LogUtils;
import cn.cytetec.report.OakReporter;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class ApplicationMy extends Application {
	/**
	 * Action of the broadcast sent on both push registration and unregistration, with no extras,
	 * so a receiver cannot tell the two events apart by the intent alone.
	 */
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
	
	public static List<Activity> activitys = new ArrayList<Activity>();
	/**
	 * Assigned at the very start of onCreate, so it is null before the application is created.
	 */
	public static ApplicationMy application;
	/**
	 * Written by onResume in BaseActivity and BaseActivityNoRequest and never cleared on pause, so
	 * it holds the most recently resumed of those activities.
	 */
	public static Activity activity;

	public static IUmengRegisterCallback mRegisterCallback;

	public static IUmengUnregisterCallback mUnregisterCallback;

	private PushAgent mPushAgent;
	@Override
	public void onCreate() {
		// Set before init so that anything init starts can already reach this instance through the
		// static field.
		application = this;
		init();
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setMergeNotificaiton(false);
		// Turns off automatic activity duration tracking; pages are instead reported by hand
		// through the onPageStart/onPageEnd calls in the base activities.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.enableEncrypt(true);
		MeiQiaManager.getInstance().initConfig(getApplicationContext());
		initImageLoader(this);
		// app启动时标志应用处于前台
		isForeground = true;
		CrashHandler.getInstance().init(this);
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// The click is recorded on the main thread by posting to a Handler on the main
				// looper.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
					}
				});
			}
		
        @Override
        public Notification getNotification(Context context, UMessage msg) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
            myNotificationView.setTextViewText(R.id.notification_title, msg.title);
            myNotificationView.setTextViewText(R.id.notification_text, msg.text);
            myNotificationView.setImageViewBitmap(R.id.notification_large_icon, BitmapFactory.decodeResource(getResources(), R.drawable.app_logo));
            myNotificationView.setTextViewText(R.id.time, HelpDate.getNowTime_HM());
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setContent(myNotificationView);
            builder.setAutoCancel(true);
            Notification mNotification = builder.build();
            // The same RemoteViews is assigned to contentView directly as well as through
            // setContent.
            mNotification.contentView = myNotificationView;
            return mNotification;
        }
    };
    mPushAgent.setMessageHandler(messageHandler);
        /**
         * 自定义行为的回调处理
         */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
        	// All three values come from the push message's extra map; any key that is absent
        	// yields null.
        	String position_page=msg.extra.get("position_page");
        	String number=msg.extra.get("number");
        	String message_id=msg.extra.get("message_id");
        	
        	// Logs an app start with startApp "3" and the current login state before navigating.
        	StatisticsLog.getIntance().addLog(1).putMap("startApp","3").putMap("isLogin",HelpUtil.getLoginStateInt()).SubmitData();
        	// Integer.parseInt throws NumberFormatException when position_page is missing or not a
        	// number, so the page navigation happens only for messages that carry a numeric value.
        	MessageIntent.startIntent(getApplicationContext(), Integer.parseInt(position_page), number,message_id,2);
        	
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
		// 注册成功后发送广播
		mRegisterCallback = new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String registrationId) {
				// The registrationId is not forwarded; listeners only learn that registration
				// finished.
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);
		// 注销成功后发送广播
		mUnregisterCallback = new IUmengUnregisterCallback() {

			@Override
			public void onUnregistered(String registrationId) {
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);
		// ******************刷新版本控制参数*****************
		if (!SPFConfiguration.getAppBaseConfiguration(getString(R.string.App_Version)).equals(String.valueOf(ApplicationUtils.getVersionCode()))) {
			// 初始化版本控制参数
			SPFConfiguration.init(this);
		}

		LogUtils.i("启动",String.valueOf(isForeground));
		
	}

	@SuppressLint("NewApi")
	private void init() {
		// OakSharedPreference must be initialized before putString, and the channel id is saved
		// only when it is non-empty.
		SystemInstance.getInstance().init(this);
		String sid = HelpUtil.getAppChannel();
		OakSharedPreference.getInstance().init(this);
		if (!TextUtils.isEmpty(sid)) {
			OakSharedPreference.getInstance().putString(OakSharedPreference.PrefID.APP_SID, sid);
		}
		OakHttpClient.getInstance().init(this);
		OakReporter.getInstance().init(this);
		// The callbacks field is set by its initializer while the object is constructed, so it is
		// already non-null here even though it is declared further down.
		registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
	}
	@SuppressLint("NewApi")
	Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

		@Override
		public void onActivityStopped(Activity activity) {
			// Fires for every stopped activity, but only acts once ApplicationUtils reports the
			// app is no longer in the foreground, such as after Home is pressed rather than on a
			// switch between pages.
			if (!ApplicationUtils.isAppOnForeground(activity)) {
				isForeground = false;
				StatisticsLog.getIntance().addLogActivityLoading(43).SubmitData();
				if (appBackgroundListener != null) {
					appBackgroundListener.onAppBackground();
				}
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
			// The flag makes only the first start after a background period log an app start; at
			// launch isForeground is already true, so the first activity does not log here.
			if (!isForeground) {
				isForeground = true;
				StatisticsLog.getIntance().addAppStartLog(2).SubmitData();
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {

		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// The welcome screen is skipped in both onActivityCreated and here, so additions and
			// removals to ApplicationUtils stay paired.
			if (!(activity instanceof OakBarrelWelcome)) {
				ApplicationUtils.removeActivity();
			}
		}

		@Override
		public void onActivityCreated(Activity activity,
				Bundle savedInstanceState) {
			if (!(activity instanceof OakBarrelWelcome)) {
				ApplicationUtils.addActivity(activity);
			}
			// Matches by simple class name as a string, so renaming that class would make it log
			// again.
			if (!activity.getClass().getSimpleName().equals("OakBarrelPublicWebView")) {
				StatisticsLog.getIntance().addLogActivityLoading(48).SubmitData();
			}
			
		}

	};
	private DisplayImageOptions options;
	/**
	 * Starts true and is rewritten only by onCreate and the lifecycle callbacks.
	 */
	private boolean isForeground = true;
	/**
	 * Stays null until setOnAppForeGroundListener is called; onActivityStopped checks for null
	 * first.
	 */
	private OnAppBackgroundListener appBackgroundListener;

	public void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY - 2 gives loader threads priority 3, below the UI thread's 5.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps only one decoded size of each image in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 100 * 1024 * 1024 = 104,857,600 bytes of disk cache.
		config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
		// LIFO loads the most recently requested images first, so rows just scrolled into view are
		// served before older requests.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.defaultDisplayImageOptions(options);
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * APP切换到后台的通知
	 * 
	 * @param appBackgroundListener
	 */
	public void setOnAppForeGroundListener(
			OnAppBackgroundListener appBackgroundListener) {
		// Holds a single listener; a new call replaces the previous one, and passing null stops
		// the background notifications.
		this.appBackgroundListener = appBackgroundListener;
	}

}
