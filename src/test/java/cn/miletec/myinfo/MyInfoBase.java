package cn.miletec.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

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
		return (MainFragmentMyInfor) main.getSupportFragmentManager().findFragmentByTag("Main_Fragment_MyInfor");
	}

	/** Starts the activity that the app's last startActivity resolves to through the manifest (an action). */
	static <T extends Activity> T open(Class<T> type) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(type.getName(), info == null ? String.valueOf(intent) : info.activityInfo.name);
		return launch(type, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type));
	}

	/** The activity class the app's last startActivity names, and the intent, for the checks. */
	static Intent started(Class<?> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent == null || intent.getComponent() == null ? String.valueOf(intent)
				: intent.getComponent().getClassName());
		return intent;
	}
}
