/*
 * Checks what the welcome screen does on first and later starts. It covers the server addresses
 * and settings taken from the backend and whether push is enabled. After three seconds the welcome
 * screen must finish and start the main screen, which shows the register prompt only on a first
 * start. A later start is simulated by writing a saved version and the push switch into the
 * preferences before startApp. The helpers find a shown SignHomePageRegister dialog and peek at
 * the next started activity without taking it.
 */
package cn.miletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OakBarrelWelcome;
import cn.miletec.main.R;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.view.SignHomePageRegister;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: welcome, the settings from the stand-in, push as set, and the hand-on to the main screen. */
public class StartTest extends AppTest {

	@Test
	public void firstStartTakesTheSettingsAndPromptsToRegisterOnTheMainScreen() throws Exception {
		OakBarrelWelcome welcome = launch(OakBarrelWelcome.class, null);
		assertEquals(backend.url() + "/appinterface/App2?", StaticParametr.URL);
		assertEquals(backend.url() + "/log/", StaticParametr.LOG);
		assertEquals("400-000-0009", ConfigurationText.configurationText.servicePhone);
		assertTrue(PushAgent.getInstance(welcome).isEnabled());
		// Nothing may start before the delay has passed.
		assertNull(shadowOfNextActivity());
		pass(3000);
		OakBarrelMain main = next(OakBarrelMain.class);
		assertTrue(welcome.isFinishing());
		// A first start passes 2 in this extra. The later-start test reads 0, the default for a
		// missing extra.
		assertEquals(2, main.getIntent().getIntExtra("OakBarrelWelcome", 0));
		assertTrue(registerPrompt().isShowing());
	}

	@Test
	public void aLaterStartWithPushOffDisablesPushAndDoesNotPrompt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A saved version marks the start as not the first, so there is no welcome extra and no
		// prompt.
		SPFConfiguration.setAppBaseConfiguration(app.getString(R.string.App_Version), "1");
		SPFConfiguration.setBooleanValue(app.getString(R.string.AppBaseConfiguration), app.getString(R.string.App_Push_Switch), false);
		OakBarrelMain main = startApp();
		assertFalse(PushAgent.getInstance(main).isEnabled());
		assertEquals(0, main.getIntent().getIntExtra("OakBarrelWelcome", 0));
		assertNull(registerPrompt());
	}

	@Test
	public void backOnTheWelcomeScreenLeavesTheAppUnstarted() throws Exception {
		ActivityController<OakBarrelWelcome> welcome = Robolectric.buildActivity(OakBarrelWelcome.class).setup();
		// Back is pressed before the delay and the screen is destroyed, so no main screen may
		// start once the three seconds pass.
		welcome.get().onBackPressed();
		welcome.pause().stop().destroy();
		pass(3000);
		assertNull(shadowOfNextActivity());
	}

	private static Dialog registerPrompt() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof SignHomePageRegister) {
				return dialog;
			}
		}
		return null;
	}

	private static Object shadowOfNextActivity() {
		return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}
}
