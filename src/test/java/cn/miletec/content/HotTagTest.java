/*
 * Tests the hot-tag page of the products tab, which openHotPage reaches on a fresh main screen.
 * The first test taps the "稳健" tag and checks that its product list holds only the matching
 * products. It then subscribes and unsubscribes, checking each change on the button text and on
 * the user's subscribedTags in the backend. A second activity built from the same intent must
 * start in the subscribed state. The second test empties the backend's products and pulls the hot
 * list, and expects neither the old rows nor the refreshing label to remain.
 */
package cn.miletec.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.HotTagProductActivity;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.main.R;
import cn.miletec.products.ProductsTabTest;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Hot tags: the tag cloud and hot products, a tag's products, subscribing and unsubscribing it. */
public class HotTagTest extends AppTest {

	@Test
	public void aHotTagOpensItsProductsAndCanBeSubscribedAndCancelled() throws Exception {
		// The returned user object is read again after each change, so the assertions see what the
		// backend stored for this user.
		JSONObject user = logIn("13800000001");
		OakBarrelMain main = openHotPage();
		View tags = main.findViewById(R.id.tlv_tag);
		assertTrue(texts(tags).containsAll(Arrays.asList("稳健", "高收益", "短期")));
		assertTrue(String.join("|", texts(main.findViewById(R.id.lv_hotProduct))).contains("安盈1号集合信托"));
		((View) withText(tags, "稳健").getParent()).performClick();

		HotTagProductActivity tag = next(HotTagProductActivity.class);
		assertEquals("稳健", ((TextView) tag.findViewById(R.id.tv_title)).getText().toString());
		String rows = String.join("|", texts(tag.findViewById(R.id.xlv_hotProduct)));
		// "长青债权基金" is a product the backend holds that must not carry this tag.
		assertTrue(rows, rows.contains("安盈1号集合信托") && rows.contains("智远资管计划") && !rows.contains("长青债权基金"));
		Button subscribe = (Button) tag.findViewById(R.id.bt_subscibe);
		assertEquals("+ 订阅", subscribe.getText().toString());
		subscribe.performClick();
		settle();
		assertEquals("取消订阅", subscribe.getText().toString());
		// Subscribing stores the tag's id, "11", as a JSON array string.
		assertEquals("[\"11\"]", user.getString("subscribedTags"));

		// A fresh activity from the same intent shows that the subscribed state is loaded again on
		// start, not carried over from the first screen's button.
		HotTagProductActivity again = Robolectric.buildActivity(HotTagProductActivity.class, tag.getIntent()).setup().get();
		settle();
		Button cancel = (Button) again.findViewById(R.id.bt_subscibe);
		assertEquals("取消订阅", cancel.getText().toString());
		cancel.performClick();
		settle();
		assertEquals("+ 订阅", cancel.getText().toString());
		assertEquals("[]", user.getString("subscribedTags"));
	}

	@Test
	public void aRefreshWithNoHotProductsClearsTheRowsShown() throws Exception {
		OakBarrelMain main = openHotPage();
		XListView hot = (XListView) main.findViewById(R.id.lv_hotProduct);
		assertTrue(String.join("|", texts(hot)).contains("安盈1号集合信托"));
		backend.list("products").clear();
		// Reuses the pull gesture that the products-tab tests use on an XListView.
		ProductsTabTest.pull(hot);
		settle();
		String shown = String.join("|", texts(hot));
		// Both halves must hold: the old row is gone and the refreshing header text is not left
		// behind.
		assertFalse(shown, shown.contains("安盈1号集合信托") || shown.contains("正在刷新..."));
	}

	/** The products tab's 热门 page, on a main screen started for it. */
	private static OakBarrelMain openHotPage() throws Exception {
		OakBarrelMain main = Robolectric.buildActivity(OakBarrelMain.class).setup().get();
		settle();
		main.findViewById(R.id.main_product).performClick();
		settle();
		withText(main.findViewById(R.id.product_navigationBar), "热门").performClick();
		settle();
		return main;
	}
}
