/*
 * Drives the followed-products screen against the fake backend, opening it as a logged-in user
 * through the login interceptor. The test then works through both lists in order: open an on-sale
 * product, unfollow it in edit mode, and clear the delisted list. After each step, settle() lets
 * queued work finish before the UI and the backend's stored records are checked. The steps depend
 * on each other: the unfollow acts on the row just opened, and the delisted list is checked only
 * after the on-sale list has changed.
 */
package cn.miletec.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import cn.miletec.AppTest;
import cn.miletec.activity.ProductSubscribe;
import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.tool.LoginInterceptor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My followed products: the on-sale list, opening one (its "new" mark cleared), unfollowing the chosen ones in edit mode, clearing the delisted. */
public class FollowedProductsTest extends AppTest {

	/**
	 * Gathers every text found under the view with texts(), joins them into one string and checks
	 * for a substring, so it also matches text inside list rows; TagSubscriptionsTest uses it as
	 * well.
	 */
	static boolean shows(View view, String text) {
		return String.valueOf(texts(view)).contains(text);
	}

	@Test
	public void theListsOpenAProductUnfollowTheChosenAndClearTheDelisted() throws Exception {
		logIn("13800000001");
		// The screen is reached by passing its action string to the interceptor rather than by
		// starting the class, so the logged-in path through the interceptor is covered too;
		// nextByAction picks up whatever that started.
		LoginInterceptor.interceptor(RuntimeEnvironment.getApplication(), "cn.miletec.activity.Product_Subscribe", null);
		ProductSubscribe screen = nextByAction(ProductSubscribe.class);
		ListView onSale = (ListView) screen.findViewById(R.id.pruduct_sub_list);
		ListView delisted = (ListView) screen.findViewById(R.id.pruduct_subhistory_list);
		assertEquals(1, backend.received("visitMyFavorite").size());
		assertTrue(shows(onSale, "安盈1号集合信托"));
		assertTrue(shows(onSale, "智远资管计划"));

		// Outside edit mode, a click on the row at position 1 opens that product; the next
		// assertions show it is product 1001.
		onSale.performItemClick(null, 1, 0);
		settle();
		assertEquals("1001", shadowOf(screen).getNextStartedActivity().getStringExtra("ProductId"));
		// Opening clears the new mark in two places: in the row's model and in the backend's
		// favorites record.
		assertEquals("0", ((Product) onSale.getAdapter().getItem(1)).isNew);
		assertEquals("0", backend.find("favorites", "productId", "1001").getString("isNew"));

		// Edit mode must be switched on first, so that the same click on position 1 now selects
		// the row instead of opening it.
		screen.findViewById(R.id.product_subscribe_update).performClick();
		settle();
		onSale.performItemClick(null, 1, 0);
		screen.findViewById(R.id.pruduct_sub_cancle).performClick();
		// Only confirming the dialog sends delFavoriteById, and the chosen ids travel as one
		// bracketed list string; product 2001 was not chosen and stays followed.
		ShadowDialog.getLatestDialog().findViewById(R.id.signfram_ok_0).performClick();
		settle();
		assertEquals("[1001]", backend.received("delFavoriteById").get(0).get("arrProductId"));
		assertNull(backend.find("favorites", "productId", "1001"));
		assertNotNull(backend.find("favorites", "productId", "2001"));
		assertTrue(!shows(onSale, "安盈1号集合信托") && shows(onSale, "智远资管计划"));

		// Delisted rows show their delist date; clearing them, once confirmed, empties the
		// favoritesDown store and hides the whole delisted section.
		assertTrue(shows(delisted, "下架日期：2026-11-20"));
		screen.findViewById(R.id.pruduct_subhistory_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.signfram_ok_0).performClick();
		settle();
		assertTrue(backend.list("favoritesDown").isEmpty());
		assertEquals(View.GONE, screen.findViewById(R.id.pruduct_subhistory_relative).getVisibility());
	}
}
