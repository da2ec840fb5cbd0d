/*
 * Drives the home tab of the main screen against the backend's data. One test reads every text
 * under the fragment container and then taps a recommended product. The other taps an entry in the
 * product-type menu and checks that the products tab opens on that type. Both start from startApp.
 * They read results through views, the application's queue of started activities and the static
 * getFragmentById lookup.
 */
package cn.miletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import cn.miletec.activity.MainFragmentProduct;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.ProductDetails;
import cn.miletec.main.R;
import cn.miletec.viewpagerolling.ImageViewBanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home page: banner, product-type menu, topics and the recommended products from the stand-in. */
public class HomePageTest extends AppTest {

	@Test
	public void theHomePageIsFilledAndAProductTapOpensItsDetails() throws Exception {
		OakBarrelMain main = startApp();
		List<String> shown = texts(main.findViewById(R.id.main_fragment_content));
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("阳光私募", "稳健之选", "[信托] 安盈1号集合信托",
				"[资管] 智远资管计划", "[阳光私募] 星辰阳光私募")));
		// The containsAll check alone cannot catch an extra entry, so this product must be absent
		// from the page text.
		assertTrue(!shown.contains("[信托] 恒信2号集合信托"));
		ImageViewBanner banner = (ImageViewBanner) main.findViewById(R.id.banner_circle);
		// The banner's pager must hold at least two pages, so it has something to roll.
		assertTrue(banner.getViewPager().getAdapter().getCount() >= 2);

		AdapterView<?> products = (AdapterView<?>) main.findViewById(R.id.home_product);
		// The third row is tapped, and the started intent must carry that row's product id as the
		// ProductId extra.
		products.performItemClick(products.getChildAt(2), 2, 2);
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("3001", details.getStringExtra("ProductId"));
	}

	@Test
	public void aMenuTapOpensTheProductsTabAtThatType() throws Exception {
		OakBarrelMain main = startApp();
		AdapterView<?> menu = (AdapterView<?>) main.findViewById(R.id.home_menu);
		ListAdapter items = (ListAdapter) menu.getAdapter();
		assertEquals(8, items.getCount());
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		settle();
		// The static lookup with -1 is compared with the tab's fragment class, the same check the
		// main screen tests use.
		assertTrue(OakBarrelMain.getFragmentById(-1) == MainFragmentProduct.class);
		ViewPager pages = (ViewPager) main.findViewById(R.id.product_viewpage);
		// Menu row 2 must move the products pager to the page whose title is that product type.
		assertEquals("阳光私募", pages.getAdapter().getPageTitle(pages.getCurrentItem()));
	}
}
