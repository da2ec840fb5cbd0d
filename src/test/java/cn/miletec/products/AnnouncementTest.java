/*
 * Opens the product announcements screen with an explicit intent. It checks the two tab labels and
 * the texts of the first row on each tab, then taps the interest row and checks the payees and
 * amounts on the detail screen. The detail screen asks for announcement 9001.
 */
package cn.miletec.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.miletec.AppTest;
import cn.miletec.activity.ProductAnnouncementActivity;
import cn.miletec.activity.ProductAnnouncementDetailActivity;
import cn.miletec.main.R;
import cn.miletec.view.XListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Product announcements: interest and maturity tabs, and the payees of one announcement. */
public class AnnouncementTest extends AppTest {

	@Test
	public void theTabsListTheirAnnouncementsAndARowShowsItsPayees() throws Exception {
		logIn("13800000001");
		// An explicit intent naming the activity is built and given to buildActivity.
		ProductAnnouncementActivity activity = Robolectric.buildActivity(ProductAnnouncementActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductAnnouncementActivity.class)).setup().get();
		settle();
		assertEquals(Arrays.asList("付息公告", "到期公告"),
				texts(((ViewGroup) activity.findViewById(R.id.pagerSlidingTabStrip)).getChildAt(0)));
		XListView interest = list(activity, 0);
		// Child 1 is the first announcement, because child 0 is a leading row of the list.
		List<String> row = texts(interest.getChildAt(1));
		assertTrue(row.toString(), row.containsAll(Arrays.asList("付息公告", "安盈1号集合信托", "季度付息", "24个月", "100万")));
		assertTrue(texts(list(activity, 1).getChildAt(1)).containsAll(Arrays.asList("到期公告", "长青债权基金", "（提前2个月）")));

		// The tapped row's view and position 1 are passed, as a real tap on that row would give.
		interest.performItemClick(interest.getChildAt(1), 1, 1);
		ProductAnnouncementDetailActivity detail = next(ProductAnnouncementDetailActivity.class);
		assertEquals("9001", backend.received("getAnnouncementDetail").get(0).get("announcementId"));
		assertTrue(texts(detail.findViewById(R.id.xlv_pad)).containsAll(Arrays.asList("张先生", "18750.00", "赵女士", "37500.00")));
	}

	private static XListView list(ProductAnnouncementActivity activity, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_product);
		// This relies on the app's getItem returning the fragment already on screen, since that
		// fragment's view is read directly.
		return (XListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView()
				.findViewById(R.id.xlv_product_announcement);
	}
}
