/*
 * Tests tag subscriptions through the user's subscribedTags array in the fake backend. The array
 * is seeded before the feed opens, the feed builds one tab per tag, and the manage screen saves
 * changes back. The feed reloads only once the manager's result is delivered to it. Other tests
 * cover a manager whose lists never load, a change that cannot reach the server, and a user with
 * no tags, who is sent to the first-subscription screen.
 */
package cn.miletec.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.miletec.AppTest;
import cn.miletec.activity.NotSubscriptionActivity;
import cn.miletec.activity.SubscribeManagerActivity;
import cn.miletec.activity.SubscribeTagProductActivity;
import cn.miletec.main.R;
import cn.miletec.tool.SubscribeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Tag subscriptions: the feed with a tab per tag, the manage screen, and the first subscription. */
public class TagSubscriptionsTest extends AppTest {

	/** Opens the feed as the My tab does. */
	private SubscribeTagProductActivity openFeed() throws Exception {
		// The user has to be logged in before launch, because the feed reads that user's
		// subscriptions as it starts.
		logIn("13800000001");
		return launch(SubscribeTagProductActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SubscribeTagProductActivity.class));
	}

	/**
	 * Joins the stored tag ids with single spaces, so ["11", "12"] becomes "11 12" and an empty
	 * array gives an empty string.
	 */
	private String subscribed() {
		StringBuilder ids = new StringBuilder();
		for (Object id : backend.find("users", "phone", "13800000001").getJSONArray("subscribedTags")) {
			ids.append(id).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void theFeedHasATabPerTagAndTheManagerSavesTheChanges() throws Exception {
		backend.find("users", "phone", "13800000001").put("subscribedTags", com.alibaba.fastjson.JSON.parseArray("[\"11\", \"12\"]"));
		SubscribeTagProductActivity feed = openFeed();
		String tabs = String.valueOf(texts(feed.findViewById(R.id.pst_subscribeTagProductTitle)));
		// Each tab label is a tag's name with its product count in brackets.
		assertTrue(tabs, tabs.contains("稳健(2)") && tabs.contains("高收益(2)"));
		assertTrue(FollowedProductsTest.shows(feed.findViewById(R.id.vp_subscribeTagProduct), "安盈1号集合信托"));

		feed.findViewById(R.id.bt_subscribeManager).performClick();
		// peek leaves the intent in the queue so next() can still take it; the intent is kept to
		// deliver the manager's result to the feed later.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		SubscribeManagerActivity manager = next(SubscribeManagerActivity.class);
		((ViewGroup) manager.findViewById(R.id.tlv_subscription)).getChildAt(0).performClick();
		manager.findViewById(R.id.bt_save).performClick();
		settle();
		assertEquals("12", subscribed());
		assertEquals(SubscribeManagerActivity.RESULT_CODE, shadowOf(manager).getResultCode());

		// The feed redraws its tabs only after the manager's result code reaches it; tag 11's tab
		// is then gone.
		shadowOf(feed).receiveResult(asked, SubscribeManagerActivity.RESULT_CODE, null);
		settle();
		tabs = String.valueOf(texts(feed.findViewById(R.id.pst_subscribeTagProductTitle)));
		assertTrue(tabs, tabs.contains("高收益(2)") && !tabs.contains("稳健"));
	}

	@Test
	public void leavingTheManagerWhoseListsDidNotComeKeepsTheSubscriptions() throws Exception {
		backend.find("users", "phone", "13800000001").put("subscribedTags", com.alibaba.fastjson.JSON.parseArray("[\"11\", \"12\"]"));
		SubscribeTagProductActivity feed = openFeed();
		feed.findViewById(R.id.bt_subscribeManager).performClick();
		// Taken off the queue here because the manager is launched by hand twice from this same
		// intent.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// the network is gone: the manager's lists cannot be had
		backend.stop();
		// Two managers built from one intent: one is saved and the other is left with the back
		// key, both with no lists loaded.
		SubscribeManagerActivity saved = launch(SubscribeManagerActivity.class, asked);
		saved.findViewById(R.id.bt_save).performClick();
		SubscribeManagerActivity back = launch(SubscribeManagerActivity.class, asked);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		// Both finish with RESULT_CANCELED. Feeding those results back leaves the feed open and
		// the stored tags unchanged.
		for (SubscribeManagerActivity manager : new SubscribeManagerActivity[] { saved, back }) {
			assertTrue(manager.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(manager).getResultCode());
			shadowOf(feed).receiveResult(asked, shadowOf(manager).getResultCode(), null);
		}
		assertFalse(feed.isFinishing());
		assertEquals("11 12", subscribed());
	}

	@Test
	public void aChangeThatCannotReachTheServerIsReportedAsFailed() throws Exception {
		logIn("13800000001");
		backend.stop();
		final java.util.List<Boolean> told = new java.util.ArrayList<Boolean>();
		// One tag id in each array, with the backend down. The listener is the only result channel
		// and receives a single boolean.
		SubscribeUtils.cancelAndSubscribe(new String[] { "11" }, new String[] { "12" }, new SubscribeUtils.OnSubscribeLister() {
			@Override
			public void onSubscribe(boolean isSucceed) {
				told.add(isSucceed);
			}
		});
		// The callback arrives asynchronously, so the test polls until it has been called once.
		waitFor(() -> !told.isEmpty());
		assertEquals("[false]", told.toString());
	}

	@Test
	public void withNoTagSubscribedTheFirstSubscriptionScreenSubscribesTheChosen() throws Exception {
		// With no tags subscribed, the feed finishes at once and starts the first-subscription
		// screen.
		SubscribeTagProductActivity feed = openFeed();
		assertTrue(feed.isFinishing());
		NotSubscriptionActivity first = next(NotSubscriptionActivity.class);
		((ViewGroup) first.findViewById(R.id.tlv_notSubscription)).getChildAt(2).performClick();
		first.findViewById(R.id.bt_submit).performClick();
		settle();
		assertEquals("11 12", subscribed());
		assertEquals(SubscribeTagProductActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertFalse(backend.received("/user/tag/subscribe").isEmpty());
	}
}
