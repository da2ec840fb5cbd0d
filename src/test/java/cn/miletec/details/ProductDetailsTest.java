/*
 * Exercises the product details screen: the page's title and embedded page, following and
 * unfollowing, reserving, consulting, and the delisted and deleted cases. Each test opens the
 * screen the way a product row does, by taking the intent starIntent starts and building a real
 * activity from it. Its controller is kept in a field so the test can drive the lifecycle by hand,
 * for example across the login round trip, and so @After always destroys the last one built.
 */
package cn.miletec.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.Bespeak_Submit;
import cn.miletec.activity.CustomizedMQConversationActivity;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.ProductDetails;
import cn.miletec.content.WebViewTest;
import cn.miletec.main.R;
import cn.miletec.view.SignIdentificationDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Product details: the page, following (through the login when logged out), reserving and consulting. */
public class ProductDetailsTest extends AppTest {

	/**
	 * Controller for the details activity built most recently. It stays null until open() runs,
	 * and it is reassigned when a test builds a second page so that teardown reaches the live one.
	 */
	private ActivityController<ProductDetails> details;

	/** Opens a product's details from the main screen as a product row does, keeping its controller. */
	private ProductDetails open(String productId) throws Exception {
		// The main screen only serves as the context for starIntent. That call starts an intent
		// and nothing more, so the intent is taken from the application's started list and built
		// into an activity here.
		OakBarrelMain main = startApp();
		ProductDetails.starIntent(main, productId, "", "4");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		details = Robolectric.buildActivity(ProductDetails.class, intent).setup();
		settle();
		return details.get();
	}

	/**
	 * Pauses, stops and destroys whichever details activity was built last, so that none is left
	 * running into the next test; it does nothing when no page was opened.
	 */
	@After
	public void endDetails() {
		if (details != null) {
			details.pause().stop().destroy();
		}
	}

	@Test
	public void aLoggedOutUserLogsInToFollowThenUnfollows() throws Exception {
		ProductDetails page = open("1002");
		assertEquals("恒信2号集合信托", ((TextView) page.findViewById(R.id.product_detail_title)).getText().toString());
		// The page loads from the backend's base URL with the product id and an app marker,
		// followed by more query parameters that are not checked.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.product_detail_webview)).getLastLoadedUrl()
				.startsWith(backend.url() + "/page/product.html?productId=1002&app=miletec&"));

		// While logged out, following starts the login screen instead of calling the backend.
		page.findViewById(R.id.product_detail_attention).performClick();
		OakBarrelLogin login = next(OakBarrelLogin.class);
		// Moves the details screen to the background, as happens while the login screen covers it.
		details.pause().stop();
		logIn("13800000001");
		// Sending message 0 to the login screen's private handler runs its after-login step, which
		// starts an intent back to the details screen. logIn beforehand puts the user in place.
		ReflectionHelpers.<Handler>getField(login, "handler").sendEmptyMessage(0);
		settle();
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(back, 0).activityInfo.name);
		// Restarting the same instance and delivering the return intent makes it finish the
		// pending follow, and subscribeProduct must be sent exactly once.
		details.restart().newIntent(back).resume();
		settle();
		assertEquals(1, backend.received("subscribeProduct").size());
		assertNotNull(backend.find("favorites", "productId", "1002"));

		// The product is now followed, so the same button unfollows it and the favorite record
		// goes away.
		page.findViewById(R.id.product_detail_attention).performClick();
		settle();
		assertNull(backend.find("favorites", "productId", "1002"));
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
		// Runs the shared check that links to the backend's own pages stay in the view and that
		// other links are handed to the browser.
		WebViewTest.onlyOwnPagesLoadInPlace((WebView) open("1001").findViewById(R.id.product_detail_webview),
				backend.url() + "/page/report.html");
	}

	@Test
	public void reservingChecksTheIdentityFirst() throws Exception {
		// logIn returns the user's record as the backend holds it, so a later change to it changes
		// what the backend answers.
		com.alibaba.fastjson.JSONObject user = logIn("13800000001");
		ProductDetails page = open("1001");
		page.findViewById(R.id.product_detail_order).performClick();
		settle();
		Intent bespeak = shadowOf(page).getNextStartedActivity();
		assertEquals(Bespeak_Submit.class.getName(), bespeak.getComponent().getClassName());
		assertEquals("1001", bespeak.getStringExtra("pro_id"));

		// With cardState 0, reserving is stopped by the identity dialog and no activity is
		// started.
		user.put("cardState", 0);
		page.findViewById(R.id.product_detail_order).performClick();
		settle();
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() instanceof SignIdentificationDialog);
	}

	@Test
	public void consultingOpensTheChatOrTheDialler() throws Exception {
		ProductDetails page = open("1001");
		// Consult opens a dialog offering two routes; each pick closes it, so the button is tapped
		// again before the second route.
		page.findViewById(R.id.product_detail_consult).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_product_details_online_consult).performClick();
		assertEquals(CustomizedMQConversationActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		page.findViewById(R.id.product_detail_consult).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_product_details_servers_online).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0009", dial.getDataString());
	}

	@Test
	public void aDelistedProductIsCoveredAndADeletedOneCloses() throws Exception {
		// Both flags are set before anything opens, so the first load already sees them.
		backend.find("products", "productId", "1002").put("isDown", "1");
		backend.find("products", "productId", "2001").put("isDelete", "1");
		ProductDetails page = open("1002");
		assertEquals(View.VISIBLE, page.findViewById(R.id.product_detail_bottomcover).getVisibility());
		// The first page is destroyed before the second is built, so only one details activity is
		// alive; reassigning details below lets @After tear down the new one.
		details.pause().stop().destroy();

		ProductDetails.starIntent(page, "2001", "", "4");
		details = Robolectric.buildActivity(ProductDetails.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		settle();
		// A deleted product shows a dialog over the page, and closing that dialog finishes the
		// activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
		assertTrue(details.get().isFinishing());
	}
}
