/*
 * Helpers shared by the my-info tests, built on AppTest: opening the my-info tab, reading a
 * TextView, checking the next started intent, and pairing an activity started for a result with
 * the result it hands back. forResult and back must be called in that order for the same caller,
 * because the request code passes between them through one static field.
 */
package cn.miletec.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.MainFragmentMyInfor;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.main.R;

import org.robolectric.RuntimeEnvironment;

/** The my-info tests' base: the tab, and the screens the app opens by action. */
abstract class MyInfoBase extends AppTest {

	/** The app started and its my-info tab chosen. */
	static MainFragmentMyInfor myInfoTab() throws Exception {
		OakBarrelMain main = startApp();
		main.findViewById(R.id.main_myinfor).performClick();
		settle();
		// The tab is looked up by the fragment tag the main screen uses. If that fragment was
		// never added, this returns null.
		return (MainFragmentMyInfor) main.getSupportFragmentManager().findFragmentByTag("Main_Fragment_MyInfor");
	}

	/**
	 * This is static and holds only the latest forResult request. A second forResult before back
	 * would overwrite the code the first caller expects.
	 */
	private static int requestCode;

	/** Starts the activity that caller started for a result; back(caller, it) then hands its result over. */
	static <T extends Activity> T forResult(Activity caller, Class<T> type) throws Exception {
		// This consumes the caller's next for-result start. If there is none, request is null and
		// the next line throws.
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		requestCode = request.requestCode;
		return launch(type, request.intent);
	}

	/** Hands the result of a finished activity started by forResult to its caller, as Android does. */
	static void back(Activity caller, Activity finished) throws Exception {
		// The activity must have called finish, the point at which Android would deliver its
		// result.
		assertTrue(finished.isFinishing());
		// The result code and data the finished activity set go back under the saved request code,
		// and settle lets the caller act on them.
		shadowOf(caller).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	/** The text of a TextView. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The activity class the app's last startActivity names, and the intent, for the checks. */
	static Intent started(Class<?> type) {
		// getNextStartedActivity consumes the intent, so successive calls check the app's starts
		// in order.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A missing intent, or one without a component, is compared as its String.valueOf, so the
		// assertion fails with a message instead of a NullPointerException.
		assertEquals(type.getName(), intent == null || intent.getComponent() == null ? String.valueOf(intent)
				: intent.getComponent().getClassName());
		return intent;
	}
}
