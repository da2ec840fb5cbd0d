/*
 * Drives the message centre from the my-info tab and reads it back through the views. The tests
 * log in, open the centre, reach each pager page through the page and list helpers, and check tab
 * titles, message rows, item clicks and the unread dot. The rows helper reads only the rows
 * between the list's first and last adapter positions. settle() follows every action that goes
 * through a request, so the answer reaches the views before the next assertion.
 */
package cn.miletec.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import cn.miletec.activity.MainFragmentMyInfor;
import cn.miletec.activity.MessageCentreActivity;
import cn.miletec.activity.ProductDetails;
import cn.miletec.main.R;
import cn.miletec.manager.UnreadManager;
import cn.miletec.products.ProductsTabTest;
import cn.miletec.tool.SystemInstance;
import cn.miletec.view.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The message centre: three tabs, a message opened and marked read, and the unread dot following. */
public class MessageCentreTest extends MyInfoBase {

	@Test
	public void aMessageOpensItsTargetAndIsMarkedReadAndTheDotClears() throws Exception {
		// This user's messages include an unread one, so the dot starts visible.
		logIn("13800000001");
		MainFragmentMyInfor tab = myInfoTab();
		View dot = tab.getView().findViewById(R.id.iv_unreadMessage);
		assertEquals(View.VISIBLE, dot.getVisibility());
		tab.getView().findViewById(R.id.rl_myinfo_message).performClick();
		MessageCentreActivity centre = nextByAction(MessageCentreActivity.class);
		// Opening the centre hides the dot at once, before any message is read.
		assertEquals(View.INVISIBLE, dot.getVisibility());

		ViewPager pages = (ViewPager) centre.findViewById(R.id.vp_messageCenter);
		assertEquals("[通知公告, 产品通知, 交易通知]", titles(pages.getAdapter()).toString());
		assertEquals("[[平台公告, 年终研究报告已发布, 已读]]", rows(list(pages, 0)));
		assertEquals("[[新品上线, 安盈1号集合信托开始预约, 未读]]", rows(list(pages, 1)));
		// a message whose target the app does not know opens nothing, and stays as it was
		list(pages, 2).performItemClick(null, 1, 1);
		// peek does not consume the recorded intent, so a null here means nothing was started at
		// all.
		assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// This one click both starts the product screen and sends readMessage for message 902, and
		// settle lets that request finish.
		list(pages, 1).performItemClick(null, 1, 1);
		settle();
		assertEquals("1001", started(ProductDetails.class).getStringExtra("ProductId"));
		assertEquals("902", backend.received("readMessage").get(0).get("messageId"));
		// Calling onResume stands for coming back from the product screen, and lets the page
		// reload its list with the new read mark.
		page(pages, 1).onResume();
		settle();
		assertEquals("[[新品上线, 安盈1号集合信托开始预约, 已读]]", rows(list(pages, 1)));
		// The unread state is fetched again from the backend, and the dot stays hidden because the
		// only unread message is now read.
		UnreadManager.getInstance().getAllMyUnreadState();
		settle();
		assertEquals(View.INVISIBLE, dot.getVisibility());
	}

	@Test
	public void aReloadRefusedWithNoResultEndsTheRefreshAndShowsNoMessages() throws Exception {
		logIn("13800000001");
		myInfoTab().getView().findViewById(R.id.rl_myinfo_message).performClick();
		ViewPager pages = (ViewPager) nextByAction(MessageCentreActivity.class).findViewById(R.id.vp_messageCenter);
		assertEquals("[[平台公告, 年终研究报告已发布, 已读]]", rows(list(pages, 0)));
		// signed out meanwhile: the stand-in refuses with an empty result
		SystemInstance.getInstance().clearExitLoginData();
		// Pulling the list down starts a reload of page 0.
		ProductsTabTest.pull((XListView) list(pages, 0));
		settle();
		List<String> shown = texts(list(pages, 0));
		// The full text list is the failure message, so a failing run shows what was on screen.
		assertTrue(shown.toString(), shown.contains("暂无消息") && !shown.contains("正在刷新..."));
		assertEquals("[]", rows(list(pages, 0)));
	}

	/**
	 * String.valueOf turns a null title into the text "null" instead of throwing.
	 */
	private static List<String> titles(PagerAdapter pages) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pages.getCount(); i++) {
			titles.add(String.valueOf(pages.getPageTitle(i)));
		}
		return titles;
	}

	/** The message tab shown on a page (the pager keeps all three). */
	private static Fragment page(ViewPager pager, int page) {
		// This relies on the adapter handing back the fragment already made for that position, so
		// its view is the one the pager shows.
		return (Fragment) pager.getAdapter().instantiateItem(pager, page);
	}

	private static AdapterView<?> list(ViewPager pager, int page) {
		// The fragment's view must already exist, or this throws a NullPointerException.
		return (AdapterView<?>) page(pager, page).getView().findViewById(R.id.xlv_messageCenter);
	}

	/** The title, content and read mark of each message row. */
	private static String rows(AdapterView<?> list) {
		List<Object> rows = new ArrayList<Object>();
		// Adapter index 0 and the last index are skipped as non-message rows. A list with count 3
		// yields one row, and a count of 2 gives "[]".
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			// A null convertView makes the adapter build a fresh row, so reading it leaves the
			// displayed rows untouched.
			View row = list.getAdapter().getView(i, null, list);
			List<String> shown = new ArrayList<String>();
			for (int id : new int[] { R.id.tv_title, R.id.tv_content, R.id.tv_read }) {
				shown.add(((android.widget.TextView) row.findViewById(id)).getText().toString());
			}
			rows.add(shown);
		}
		return rows.toString();
	}
}
