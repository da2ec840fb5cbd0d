/*
 * Tests push handling through the push agent's message handler and click handler, fed with
 * messages built by message(). The extra "position_page" picks the target screen ("10" opens a
 * product detail by "number", "20" an order detail), and "message_id" is reported as read. With
 * the main screen running, a click starts main with Type "Message_jump", and delivering that
 * intent marks the message read and opens the product. With no main screen running, the click
 * starts main and then the login screen, which carries the order intent to open after login.
 */
package cn.miletec.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.FrameLayout;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OrderDetailActivity;
import cn.miletec.activity.ProductDetails;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Push: the notification the app builds, and a click that opens the message's screen. */
public class PushTest extends AppTest {

	/**
	 * Builds a message with fixed title and text; only the three extras vary between tests.
	 */
	private static UMessage message(String page, String number, String id) {
		UMessage msg = new UMessage();
		msg.title = "新品上线";
		msg.text = "安盈1号开放募集";
		msg.extra.put("position_page", page);
		msg.extra.put("number", number);
		msg.extra.put("message_id", id);
		return msg;
	}

	@Test
	public void theNotificationShowsTheTitleAndText() {
		Application app = RuntimeEnvironment.getApplication();
		Notification n = PushAgent.getInstance(app).getMessageHandler().getNotification(app, message("10", "1001", "7"));
		// contentView holds remote views; applying them into a FrameLayout inflates real views so
		// that their texts can be read.
		assertTrue(texts(n.contentView.apply(app, new FrameLayout(app))).containsAll(
				Arrays.asList("新品上线", "安盈1号开放募集")));
	}

	@Test
	public void aClickWhileTheMainScreenRunsMarksReadAndOpensTheTarget() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<OakBarrelMain> main = Robolectric.buildActivity(OakBarrelMain.class).setup();
		settle();
		// Clears the activities started so far, so the next one read is the one the click started
		// and not a screen main opened itself.
		shadowOf(app).clearNextStartedActivities();
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message("10", "1001", "7"));
		Intent toMain = shadowOf(app).getNextStartedActivity();
		assertEquals("Message_jump", toMain.getStringExtra("Type"));
		// Main is already running, so the intent is delivered as a new intent and not through a
		// fresh launch.
		main.newIntent(toMain);
		settle();
		assertEquals("7", backend.received("readMessage").get(0).get("messageId"));
		// The product screen is the next activity started after the read report.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), opened.getComponent().getClassName());
		assertEquals("1001", opened.getStringExtra("ProductId"));
	}

	@Test
	public void aClickToAScreenThatNeedsLoginStartsTheAppAndAsksForLoginFirst() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message("20", "O1", "8"));
		next(OakBarrelMain.class);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(OakBarrelLogin.class.getName(), login.getComponent().getClassName());
		// The login screen carries the screen to open after login as a parcelable intent under
		// Login_Intent.
		Intent target = login.getParcelableExtra(OakBarrelLogin.Login_Intent);
		assertEquals(OrderDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("O1", target.getStringExtra("ORDERID"));
	}
}
