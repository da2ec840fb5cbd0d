/*
 * Tests the products tab's filter and sort bar using the ProductsTabTest helpers. productsAt opens
 * the main screen on the products tab at a given tab, and popup returns the latest popup window's
 * content. The tests tap grid options in the popups and check the last getProductList request, the
 * rows shown, the footer and the bar's labels. The first popup reference is kept after the popup
 * is opened again, so its content view must be the same each time.
 */
package cn.miletec.products;

import static cn.miletec.products.ProductsTabTest.clickText;
import static cn.miletec.products.ProductsTabTest.footer;
import static cn.miletec.products.ProductsTabTest.last;
import static cn.miletec.products.ProductsTabTest.list;
import static cn.miletec.products.ProductsTabTest.pull;
import static cn.miletec.products.ProductsTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.main.R;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The filter and sort bar of the products tab. */
public class FilterSortTest extends AppTest {

	@Test
	public void aFilterReloadsTheListAndAnotherTypeSwitchesTheTab() throws Exception {
		OakBarrelMain main = productsAt(2);
		TextView screening = (TextView) main.findViewById(R.id.product_screening);
		screening.performClick();
		View pop = popup();
		ViewGroup conditions = (ViewGroup) pop.findViewById(R.id.pro_screening_linear);
		// Child 3 is the term label, and the grid right after it, child 4, holds the term options.
		assertEquals("产品期限", ((TextView) conditions.getChildAt(3)).getText().toString());
		((GridView) conditions.getChildAt(4)).performItemClick(null, 3, 3);
		pop.findViewById(R.id.pro_ok).performClick();
		settle();
		assertEquals("36", last(backend, "getProductList").get("cycle"));
		assertEquals(Arrays.asList("1002"), rows(list(main, 2)));
		// An active filter colors the filter label blue.
		assertEquals(main.getResources().getColor(R.color.blue_3999fb), screening.getCurrentTextColor());

		screening.performClick();
		((GridView) pop.findViewById(R.id.pro_screening_protype)).performItemClick(null, 2, 2);
		settle();
		assertEquals(4, ((ViewPager) main.findViewById(R.id.product_viewpage)).getCurrentItem());
		assertEquals("3", last(backend, "getProductList").get("typeId"));
		// Cancel closes the popup that is still open.
		pop.findViewById(R.id.pro_cancle).performClick();

		tab(main, 2);
		pull(list(main, 2));
		settle();
		// The term filter chosen on tab 2 is still sent when that tab reloads.
		assertEquals("36", last(backend, "getProductList").get("cycle"));
		assertEquals(Arrays.asList("1002"), rows(list(main, 2)));
	}

	@Test
	public void aFilterMatchingNothingShowsTheEmptyViewUntilCleared() throws Exception {
		OakBarrelMain main = productsAt(2);
		main.findViewById(R.id.product_screening).performClick();
		View pop = popup();
		((GridView) ((ViewGroup) pop.findViewById(R.id.pro_screening_linear)).getChildAt(4)).performItemClick(null, 1, 1);
		pop.findViewById(R.id.pro_ok).performClick();
		settle();
		assertEquals(Arrays.asList(), rows(list(main, 2)));
		// With no rows, the footer shows two entries: online service and product feedback.
		assertEquals(Arrays.asList("在线客服", "产品反馈"), texts(footer(list(main, 2))));

		main.findViewById(R.id.product_screening).performClick();
		pop.findViewById(R.id.pro_clear).performClick();
		settle();
		// Clearing sends an empty cycle and brings both products back. With rows to show, the
		// footer is empty.
		assertEquals("", last(backend, "getProductList").get("cycle"));
		assertEquals(Arrays.asList("1001", "1002"), rows(list(main, 2)));
		assertEquals(Arrays.asList(), texts(footer(list(main, 2))));
	}

	@Test
	public void aSortAfterLoadMoreShowsTheFirstPageInTheNewOrder() throws Exception {
		for (int i = 1; i <= 10; i++) {
			// Ids 111 to 1110 get a profit equal to i, so 1110 has the highest profit at 10.
			backend.list("products").add(JSONObject.parseObject("{productId:'11" + i + "',typeId:1,productName:'信托" + i + "号',profit:'" + i + "'}"));
		}
		OakBarrelMain main = productsAt(2);
		clickText(footer(list(main, 2)), "查看更多");
		settle();
		// Load more brings the 10 added products and 1001 and 1002 together, 12 rows in all.
		assertEquals(12, rows(list(main, 2)).size());
		main.findViewById(R.id.product_sort_relative).performClick();
		popup().findViewById(R.id.allpro_sort_profit).performClick();
		settle();
		// The profit sort sends order "1" and reloads from the first page, so only 10 rows remain.
		assertEquals("1", last(backend, "getProductList").get("order"));
		List<String> rows = rows(list(main, 2));
		assertEquals(10, rows.size());
		// The highest profits come first: 1110, then 119, then 1002.
		assertEquals(Arrays.asList("1110", "119", "1002"), rows.subList(0, 3));
		assertEquals("收益：高", ((TextView) main.findViewById(R.id.product_sort_left)).getText().toString());
	}

	/** The main screen on the products tab, at the tab of position. */
	private OakBarrelMain productsAt(int position) throws Exception {
		// ProductsTabTest.main starts the main screen.
		OakBarrelMain main = ProductsTabTest.main();
		main.findViewById(R.id.main_product).performClick();
		settle();
		tab(main, position);
		return main;
	}

	private static void tab(OakBarrelMain main, int position) throws Exception {
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.product_navigationBar)).getChildAt(0)).getChildAt(position).performClick();
		settle();
	}

	private static View popup() {
		// The popup is found through the application shadow as the latest popup window, so it must
		// be open when this is called.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
