/*
 * Tests the products tab of the main screen, and also provides helpers that the other product
 * tests import. main() builds the main screen; list() reaches the XListView inside a pager
 * fragment; rows() and footer() read an XListView's adapter; clickText() and pull() act as a
 * finger would; last() reads the backend's newest request for an action. The tests seed or read
 * the shared `backend` object, drive the screens, and then check both the rows shown and the page
 * or typeId that each request carried.
 */
package cn.miletec.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.ProductDetails;
import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** The products tab: one tab per type, lists paged by ten, a row opening the product. */
public class ProductsTabTest extends AppTest {

	@Test
	public void typeTabsPageByTenAndARowOpensTheProduct() throws Exception {
		// The loop adds ten type-1 products with ids "111" to "1110", so the trust tab fills a
		// first page of ten. The twelve rows after paging show that the backend already held two
		// more of that type.
		for (int i = 1; i <= 10; i++) {
			backend.list("products").add(JSONObject.parseObject("{productId:'11" + i + "',typeId:1,productName:'信托" + i + "号'}"));
		}
		OakBarrelMain main = main();
		main.findViewById(R.id.main_product).performClick();
		settle();
		// The navigation bar's first child is the row of tab views, so the test reads the labels
		// in tab order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.product_navigationBar)).getChildAt(0);
		assertEquals(Arrays.asList("最新", "热门", "信托", "资管", "阳光私募", "债权基金", "股权基金", "定增基金", "海外配置", "研究报告"),
				texts(tabs));
		// Child 2 is the third label, "信托", which should ask for typeId 1.
		tabs.getChildAt(2).performClick();
		settle();
		// Each tab's list lives in the pager fragment at the same position as the tab.
		XListView list = list(main, 2);
		assertEquals(10, rows(list).size());
		assertEquals("1", backend.received("getProductList").get(0).get("typeId"));

		// The load-more row asks for page 2, which holds only the two remaining products, giving
		// 10 + 2 = 12 rows.
		clickText(footer(list), "查看更多");
		settle();
		assertEquals("2", last(backend, "getProductList").get("page"));
		assertEquals(12, rows(list).size());

		// Pulling to refresh asks for page 1 again and replaces the rows instead of adding to
		// them, so the count drops back to ten.
		pull(list);
		settle();
		assertEquals("1", last(backend, "getProductList").get("page"));
		assertEquals(10, rows(list).size());

		// Clearing the started activities makes the next read return the activity started by the
		// row click, not an earlier one.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Position 1 is the first product row because position 0 is the header, which is why the
		// id is compared with rows(list).get(0).
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(rows(list).get(0), details.getStringExtra("ProductId"));
	}

	@Test
	public void aHomeMenuItemOpensTheTabOfItsType() throws Exception {
		OakBarrelMain main = main();
		main.findViewById(R.id.main_homepage).performClick();
		settle();
		GridView menu = (GridView) main.findViewById(R.id.home_menu);
		// Index 4 is the fifth home menu item, which should switch the pager to page 6 and request
		// typeId 6.
		menu.performItemClick(menu.getChildAt(4), 4, 4);
		settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.product_viewpage);
		assertEquals(6, pager.getCurrentItem());
		assertEquals("6", last(backend, "getProductList").get("typeId"));
		XListView list = list(main, 6);
		assertEquals(Arrays.asList("6001"), rows(list));
		assertTrue(texts(list).containsAll(Arrays.asList("远航股权基金", "医疗健康")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.product_conditions_navigationBar).getVisibility());
	}

	@Test
	public void theNewestTabGroupsByTypeAndAGroupOpensItsTab() throws Exception {
		OakBarrelMain main = main();
		main.findViewById(R.id.main_product).performClick();
		settle();
		ExpandableListView newest = (ExpandableListView) main.findViewById(R.id.elv_productNew);
		List<String> shown = texts(newest);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("信托", "安盈1号集合信托", "债权基金", "长青债权基金")));
		// getChildAt only indexes the visible children, so the loop adds getFirstVisiblePosition()
		// to turn a child index into an adapter position. The clicked group is the one whose only
		// text is "债权基金".
		for (int i = 0; i < newest.getChildCount(); i++) {
			if (texts(newest.getChildAt(i)).equals(Arrays.asList("债权基金"))) {
				newest.performItemClick(newest.getChildAt(i), newest.getFirstVisiblePosition() + i, 0);
			}
		}
		settle();
		assertEquals(5, ((ViewPager) main.findViewById(R.id.product_viewpage)).getCurrentItem());
		assertEquals(Arrays.asList("5001"), rows(list(main, 5)));
	}

	/** The main screen as the welcome screen starts it, on a screen in touch mode as a finger leaves it. */
	static OakBarrelMain main() throws Exception {
		// Touch mode is set before the activity is built, so its views start out in touch mode.
		new Instrumentation().setInTouchMode(true);
		// setup() takes the activity through create, start and resume.
		OakBarrelMain main = Robolectric.buildActivity(OakBarrelMain.class,
				new Intent(RuntimeEnvironment.getApplication(), OakBarrelMain.class)).setup().get();
		settle();
		return main;
	}

	/** The list of the products tab at position. */
	static XListView list(OakBarrelMain main, int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.product_viewpage);
		// The fragment must already have a view, so the tab at that position has to have been
		// shown first; otherwise getView() gives null here.
		return (XListView) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position)
				.getView().findViewById(R.id.product_list_trust);
	}

	/** The product ids of a list's rows. */
	static List<String> rows(XListView list) {
		List<String> ids = new ArrayList<String>();
		// The loop walks every adapter entry but keeps only Product items, so the header, the
		// footer and any empty or error views are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Product) {
				ids.add(((Product) list.getItemAtPosition(i)).productId);
			}
		}
		return ids;
	}

	/** The footer of a list, which holds its load-more row and its empty or error view. */
	static View footer(XListView list) {
		// The footer is the last adapter position. Passing null as convertView makes the adapter
		// build a fresh view for it.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Clicks the view showing text, or its nearest clickable parent. */
	static void clickText(View root, String text) {
		View v = withText(root, text);
		// The loop climbs parents until one is clickable. If no ancestor is clickable, the walk
		// runs off the top and fails.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Pulls a list down from its top far enough to refresh, as a finger would. */
	public static void pull(XListView list) {
		// All three events share one down time t. The finger moves from y 10 to y 400, a pull of
		// 390 pixels, with 100 ms between events.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The last request of an action or path. */
	static Backend.Request last(Backend backend, String action) {
		// If the action was never received, all.size() - 1 is -1 and the get throws, which fails
		// the test.
		List<Backend.Request> all = backend.received(action);
		return all.get(all.size() - 1);
	}
}
