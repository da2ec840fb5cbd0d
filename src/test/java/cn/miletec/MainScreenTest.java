/*
 * Exercises the main screen's bottom tabs, its Back handling, the unread badges, the
 * session-conflict dialogs and the app's list of open screens. Each test starts fresh through
 * startApp or a Robolectric controller. The current tab is read through the static
 * getFragmentById(-1), dialogs through ShadowDialog and started screens through the application's
 * shadow. Login state and messages are set up in the backend before the screen is built, because
 * the screen asks for them as it starts. Two helpers read the text of the showing CustomDialog and
 * the resource a tab's top icon was created from.
 */
package cn.miletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.miletec.activity.MainFragmentHomePage;
import cn.miletec.activity.MainFragmentMyInfor;
import cn.miletec.activity.MainFragmentProduct;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.Trading_WithdrawActivity;
import cn.cytetec.das.OakHttpClient;
import cn.miletec.main.R;
import cn.miletec.tool.SystemInstance;
import cn.miletec.view.CustomDialog;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The main screen: its tabs, Back, the unread badges and the session guard on its requests. */
public class MainScreenTest extends AppTest {

	@Test
	public void tabsSwitchAndBackReturnsHomeThenExitsOnASecondPress() throws Exception {
		OakBarrelMain main = startApp();
		main.findViewById(R.id.main_product).performClick();
		settle();
		assertTrue(OakBarrelMain.getFragmentById(-1) == MainFragmentProduct.class);
		main.findViewById(R.id.main_myinfor).performClick();
		settle();
		assertTrue(OakBarrelMain.getFragmentById(-1) == MainFragmentMyInfor.class);
		// The first Back from the info tab returns to the home tab instead of leaving.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(OakBarrelMain.getFragmentById(-1) == MainFragmentHomePage.class);
		// On the home tab the first Back only shows a toast, and the activity keeps running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// This security manager throws on System.exit, so the test can catch the exit that the
		// second Back triggers instead of ending the JVM. checkPermission is overridden empty so
		// every other permission check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if the key event returned without calling exit.
			throw new AssertionError("the second Back did not exit");
		} catch (SecurityException exit) {
			// The expected exit status is 0, and the screen must also be left finishing.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored in finally, so later tests never run under the throwing manager.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void theTradingTabSendsALoggedOutUserToLogIn() throws Exception {
		OakBarrelMain main = startApp();
		// With no logged-in user, the trading tab starts login and the home tab stays selected.
		main.findViewById(R.id.main_trading).performClick();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OakBarrelLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(OakBarrelMain.getFragmentById(-1) == MainFragmentHomePage.class);
	}

	@Test
	public void keysOtherThanBackAreLeftToTheSystem() throws Exception {
		OakBarrelMain main = Robolectric.buildActivity(OakBarrelMain.class).setup().get();
		// A false return from onKeyDown leaves the key to the default handling.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void aMessageWithoutAListedProductTypeOpensOnTheHomeTab() throws Exception {
		// Product type 4 is not a listed type, so the screen must fall back to the home fragment,
		// which is found by its tag.
		OakBarrelMain main = launch(OakBarrelMain.class, new Intent(RuntimeEnvironment.getApplication(), OakBarrelMain.class)
				.putExtra("messageTypeIntent", "Oakbarrel_Message_Details").putExtra(OakBarrelMain.PRODUCT_TYPE, "4"));
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("Main_Fragment_HomePage") instanceof MainFragmentHomePage);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("Main_Fragment_HomePage").isVisible());
	}

	@Test
	public void theMyInfoBadgeFollowsTheUnreadCounts() throws Exception {
		// An unread red-dot entry is added to the logged-in user's data before the screen starts,
		// so the first load sees it.
		com.alibaba.fastjson.JSONArray dots = logIn("13800000001").getJSONArray("redDots");
		dots.add(com.alibaba.fastjson.JSON.parseObject("{\"messageMenuItemType\":100,\"messageNum\":1,\"isNew\":1}"));
		OakBarrelMain main = startApp();
		// With an unread count at start, the info tab shows its badged icon while the trading tab
		// keeps its plain one.
		assertEquals(R.drawable.oakmain_bottom_mesmin, topIcon(main, R.id.main_myinfor));
		assertEquals(R.drawable.oakmain_bottom_trading, topIcon(main, R.id.main_trading));
		main.findViewById(R.id.main_product).performClick();
		settle();
		// After the switch to products, the trading tab shows its badged icon.
		assertEquals(R.drawable.oakmain_bottom_tradmesing, topIcon(main, R.id.main_trading));
		// Message 902 is marked read in the backend, and onResume makes the screen fetch the
		// counts again, which clears the info badge.
		backend.find("messages", "id", "902").put("isRead", 1);
		main.onResume();
		settle();
		assertEquals(R.drawable.oakmain_bottom_min, topIcon(main, R.id.main_myinfor));
	}

	@Test
	public void aSignInElsewhereAndALostTokenShowTheirDialogs() throws Exception {
		logIn("13800000001");
		// The same user is signed in on another device, so the app's session is refused with a
		// sign-in-elsewhere answer that names that device.
		backend.signIn(backend.find("users", "phone", "13800000001"), "平板");
		OakBarrelMain main = startApp();
		assertTrue(dialogText().contains("在设备平板上登录"));
		ShadowDialog.reset();
		// The remote-login dialog is cancelled through its static holder before the second case.
		cn.miletec.request.RequestExecptionDialog.cancleRemoteLoginDialog();

		// Clearing both session maps leaves the app's token unknown to the backend.
		backend.sessions.clear();
		backend.replaced.clear();
		((MainFragmentHomePage) main.getSupportFragmentManager().findFragmentByTag("Main_Fragment_HomePage")).initData();
		settle();
		assertTrue(dialogText().contains("登录状态异常"));
		// The dialog's OK button must lead to the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.signfram_ok_0).performClick();
		settle();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OakBarrelLogin.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void aSecondSignInElsewhereShowsItsOwnDialogOnTheScreenThatAsked() throws Exception {
		logIn("13800000001");
		backend.signIn(backend.find("users", "phone", "13800000001"), "平板");
		ActivityController<OakBarrelMain> first = Robolectric.buildActivity(OakBarrelMain.class).setup();
		settle();
		assertTrue(dialogText().contains("在设备平板上登录"));
		// The first screen is destroyed, so nothing from it can own the next dialog.
		first.pause().stop().destroy();
		ShadowDialog.reset();

		// the next refusal comes after another screen has asked and closed
		logIn("13800000001");
		backend.signIn(backend.find("users", "phone", "13800000001"), "手机");
		RequestQueue queue = OakHttpClient.getInstance().getRequestQueue();
		// Stopping the queue holds the main screen's requests until the withdraw screen has opened
		// and closed. The refusal then arrives after another activity was current and is gone.
		queue.stop();
		OakBarrelMain main = Robolectric.buildActivity(OakBarrelMain.class).setup().get();
		Robolectric.buildActivity(Trading_WithdrawActivity.class).setup().pause().stop().destroy();
		queue.start();
		settle();
		assertTrue(dialogText().contains("在设备手机上登录"));
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof CustomDialog && dialog.isShowing()) {
				// Every showing CustomDialog must belong to the main screen, not to the destroyed
				// withdraw screen.
				assertSame(main, dialog.getOwnerActivity());
			}
		}
	}

	@Test
	public void aClosedScreenLeavesTheAppsListOfScreens() throws Exception {
		OakBarrelMain main = startApp();
		ActivityController<OakBarrelLogin> login = Robolectric.buildActivity(OakBarrelLogin.class).setup();
		// SystemInstance reports the newest screen; once login is destroyed it must fall back to
		// the main screen.
		assertSame(login.get(), SystemInstance.getCurrentActivity());
		login.pause().stop().destroy();
		assertSame(main, SystemInstance.getCurrentActivity());
	}

	@Test
	public void aMainScreenClosedOnTheProductsTabHearsNoLaterProductTypes() throws Exception {
		ActivityController<OakBarrelMain> first = Robolectric.buildActivity(OakBarrelMain.class).setup();
		settle();
		first.get().findViewById(R.id.main_product).performClick();
		settle();
		ViewPager closedPages = (ViewPager) first.get().findViewById(R.id.product_viewpage);
		// The adapter is kept so the test can later show that the destroyed screen's pager was
		// never updated.
		PagerAdapter closedAdapter = closedPages.getAdapter();
		first.pause().stop().destroy();
		// the next main screen opens on the products tab; its home page asks for the product types again
		startApp().findViewById(R.id.main_homepage).performClick();
		settle();
		// The same adapter object proves the closed screen did not take the new product types.
		assertSame(closedAdapter, closedPages.getAdapter());
	}

	/**
	 * Returns the text of the first CustomDialog still showing, or an empty string when none is,
	 * which fails every contains check above.
	 */
	private static String dialogText() {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof CustomDialog && dialog.isShowing()) {
				return ((TextView) dialog.findViewById(R.id.signfram_content_0)).getText().toString();
			}
		}
		return "";
	}

	private static int topIcon(OakBarrelMain main, int tab) {
		// Index 1 of the compound drawables is the top one. Its shadow gives the drawable resource
		// it was created from, and the badge checks compare that resource.
		Drawable top = ((TextView) main.findViewById(tab)).getCompoundDrawables()[1];
		return shadowOf(top).getCreatedFromResId();
	}
}
