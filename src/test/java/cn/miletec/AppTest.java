/*
 * Base of Robolectric tests that run the app with a paused main looper. Before each test it starts
 * a Backend, points the StaticParametr addresses at it, fills in the running-task list and sets
 * the main screen's static tab back to 0. After each test it ends the activities it launched,
 * newest first, and stops the servers. The static helpers launch activities, follow the intents
 * the app sent, type into fields, let looper time pass and find texts in view trees. With the
 * looper paused, nothing queued on the main thread runs until a helper idles it, and replies from
 * the network are waited for with real sleeps between idles.
 */
package cn.miletec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OakBarrelWelcome;
import cn.miletec.main.R;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.SPFConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Backend;
import standin.QiniuStandin;

/** Base of the app's tests: the stand-in backend in this JVM, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	protected Backend backend;
	/** Qiniu's stand-in, once the test has started it (startQiniu). */
	protected QiniuStandin qiniu;

	/** The activities a test started, ended after it as the end of the app's process would. */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		// Done before any activity is launched in the test.
		pointAppAt(backend);
		hostRunningTasks();
		// Each test is a fresh start of the app, whose main screen then opens on its first tab.
		java.lang.reflect.Field tab = OakBarrelMain.class.getDeclaredField("selectSign");
		tab.setAccessible(true);
		// setInt(null, ...) works because selectSign is static; without this the tab chosen in one
		// test would carry into the next in the same JVM.
		tab.setInt(null, 0);
	}

	/**
	 * Android's running-task list, which Robolectric leaves empty: the activity being created is the top of the
	 * app's one task, as the device would report it.
	 */
	public static void hostRunningTasks() {
		final Application app = RuntimeEnvironment.getApplication();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				// Filling the list before onCreate lets an activity find itself on top while it is
				// being created.
				onActivityResumed(activity);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = activity.getComponentName();
				task.baseActivity = activity.getComponentName();
				// Replaces the whole list with a single task whose top and base are this activity.
				shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
						.setTasks(Collections.singletonList(task));
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	@After
	public void stopBackend() throws Exception {
		// Newest first, as a back stack unwinds.
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				// An activity the app has already finished may throw here; it is skipped.
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// finished by the app itself
			}
		}
		started.clear();
		backend.stop();
		if (qiniu != null) {
			qiniu.stop();
		}
	}

	/** Points Qiniu's hosts at its stand-in for the rest of the test (a class that uploads runs without Conscrypt). */
	protected void startQiniu() throws Exception {
		// Started at most once per test.
		if (qiniu == null) {
			qiniu = QiniuStandin.start();
		}
	}

	/** Starts an activity with the intent the app would send, through its whole start-up, and keeps it to end. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		started.add(controller);
		// setup takes the activity through create, start, postCreate, resume and visible.
		controller.setup();
		// Lets the requests made during start-up get their replies before the test goes on.
		settle();
		return controller.get();
	}

	/** Points every address of the app at the stand-in, as a getDomain reply would and more. */
	public static void pointAppAt(Backend backend) {
		String base = backend.url();
		// These are static fields, so they keep this Backend's address until the next test sets
		// them again.
		StaticParametr.URL_PHP_HOST = base;
		StaticParametr.URL = base + "/appinterface/App3?";
		StaticParametr.URL_POST = base + "/appinterface/App3/";
		StaticParametr.URL_JAVA = base + "/v1";
		StaticParametr.URL_JAVA_USER = base + "/user";
		StaticParametr.URL_JAVA_OPERATION = base + "/operation";
		StaticParametr.URL_JAVA_PRODUCT = base + "/product";
		StaticParametr.VOICEVERIFICATIONCCODE_URL = base + "/sms/";
		StaticParametr.LOG = base + "/log/";
	}

	/**
	 * Signs the stand-in's user in and stores the login as OakBarrelLogin stores a successful one. Returns the
	 * user's record.
	 */
	public com.alibaba.fastjson.JSONObject logIn(String phone) {
		// The Backend user record whose phone field matches.
		com.alibaba.fastjson.JSONObject user = backend.find("users", "phone", phone);
		Context app = RuntimeEnvironment.getApplication();
		// The token comes from Backend.signIn for that user.
		SPFConfiguration.setUserBaseInformation(app.getString(R.string.Fa_Token), backend.signIn(user));
		SPFConfiguration.setUserBaseInformation(app.getString(R.string.Fa_Id), user.getString("faId"));
		SPFConfiguration.setBooleanValue(app.getString(R.string.AppBaseConfiguration), app.getString(R.string.Is_Login), true);
		SPFConfiguration.setUserBaseInformation(app.getString(R.string.Fa_Phone), phone);
		// Runs only after the login values have been stored above.
		ParameterTimelyManager.init();
		return user;
	}

	/** Types into a field as a user does: the field takes the focus (as Android reports it), then the text. */
	public static void type(Activity activity, int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** The app's start: the launcher, then, after its delay, the main screen that it hands on to. */
	public static OakBarrelMain startApp() throws Exception {
		launch(OakBarrelWelcome.class, null);
		// Runs the looper across 3 s of its clock, so messages delayed by up to that much get
		// handled.
		pass(3000);
		return next(OakBarrelMain.class);
	}

	/** Runs the main looper, and waits for the network, until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds of 10 ms, about 10 s; the looper is idled before each check so
		// main-thread callbacks run first.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Lets time pass on the main looper (delayed messages run), then settles the network replies. */
	public static void pass(long millis) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		settle();
	}

	/** Waits until no request is in flight for a moment, running the main looper. */
	public static void settle() throws Exception {
		// A fixed 30 rounds of idling and 20 ms sleeps, about 0.6 s, so replies from other threads
		// get their main-thread callbacks run; a last idle handles what the final sleep let in.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the last startActivity asked for, as Android would, and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> type) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each started activity can be
		// followed once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// No intent, or one naming another class, fails with what was started instead.
		if (intent == null || intent.getComponent() == null
				|| !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, was " + intent);
		}
		return launch(type, intent);
	}

	/** Starts the activity that the app's last startActivity resolves to through the manifest (an action). */
	public static <T extends Activity> T nextByAction(Class<T> type) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// When nothing resolves, the intent's text is compared instead, so the failure shows it.
		assertEquals(type.getName(), info == null ? String.valueOf(intent) : info.activityInfo.name);
		// A copy with an explicit class, so that buildActivity starts the resolved type.
		return launch(type, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type));
	}

	/** The texts of the visible TextViews under view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	/** The visible view under root whose text is text (a TextView, or a group holding one). */
	public static View withText(View root, String text) {
		// A view that is not VISIBLE ends the search of its whole subtree.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the full text exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				// Depth first: the first match in child order wins.
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
