/*
 * Tests the column screen, which shows one tab per topic. Each tab is a list paged by a "查看更多"
 * footer and refreshed by a downward drag, and a tapped row opens OakBarrelPublicWebView. One test
 * points the base URL at a socket that never answers, so the screen's first request stays queued,
 * and then checks that destroying the screen cancels it. The other test opens columns from the
 * home screen and pages from 10 rows to 11. It then adds a subject in the backend, refreshes back
 * to a first page of 10 with that subject on top, and taps a row. rows() reads titles through the
 * header-wrapping adapter so that header and footer views are never counted.
 */
package cn.miletec.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.ColumnActivity;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OakBarrelPublicWebView;
import cn.miletec.main.R;
import cn.miletec.request.StaticParametr;
import cn.cytetec.das.OakHttpClient;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Columns: a tab per topic, each a paged list of subjects that open in the web view. */
public class ColumnTest extends AppTest {

	/** The titles of the list's rows, headers and footers left out. */
	private static List<String> rows(ListView list) {
		// The list wraps its data adapter to add header and footer views, so the data count comes
		// from the wrapped adapter.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			// Wrapper positions count the headers first: with h headers, data row i is at wrapper
			// position h + i.
			View row = adapter.getView(adapter.getHeadersCount() + i, null, list);
			titles.add(((TextView) row.findViewById(R.id.tv_columnTitle)).getText().toString());
		}
		return titles;
	}

	@Test
	public void closingTheColumnsCancelsTheirPendingRequest() throws Exception {
		// Port 0 picks a free loopback port. The system queues connections to it, but nothing ever
		// reads or replies, so a request sent there stays pending.
		try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
			// The static base URL is overwritten before the screen is built, so its first request
			// goes to the silent port.
			StaticParametr.URL_JAVA = "http://127.0.0.1:" + silent.getLocalPort() + "/v1";
			ActivityController<ColumnActivity> column = Robolectric.buildActivity(ColumnActivity.class).setup();
			column.pause().stop().destroy();
			final List<Request<?>> pending = new ArrayList<Request<?>>();
			// The filter always returns false, so this cancelAll cancels nothing itself. It only
			// collects the queued requests tagged with the activity's simple name.
			OakHttpClient.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					if (ColumnActivity.class.getSimpleName().equals(request.getTag())) {
						pending.add(request);
					}
					return false;
				}
			});
			// Exactly one tagged request is still queued, and destroy has already cancelled it.
			assertEquals(1, pending.size());
			assertTrue(pending.get(0).isCanceled());
		}
	}

	@Test
	public void theColumnsPageOnRefreshAndASubjectOpensItsPage() throws Exception {
		OakBarrelMain main = Robolectric.buildActivity(OakBarrelMain.class).setup().get();
		settle();
		main.findViewById(R.id.home_Special_relative).performClick();
		ColumnActivity column = next(ColumnActivity.class);
		assertEquals(Arrays.asList("理财专栏", "市场观察"), texts(column.findViewById(R.id.pst_columnTitle)));

		ListView list = (ListView) column.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.xlv_column);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Wrapper position 1 is expected to show the topic name and the line "每周理财观点".
		assertTrue(texts(adapter.getView(1, null, list)).containsAll(Arrays.asList("理财专栏", "每周理财观点")));
		assertEquals(10, rows(list).size());
		// The footer sits at the wrapper's last position. The same view is kept and read again
		// after the next page loads.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		((View) withText(footer, "查看更多").getParent()).performClick();
		settle();
		List<String> titles = rows(list);
		assertEquals(11, titles.size());
		assertEquals("第11期 客户沟通", titles.get(10));
		// Once the 11th row arrives, the footer no longer offers "查看更多", which marks the end of
		// the pages.
		assertEquals(null, withText(footer, "查看更多"));

		// The new subject goes to the front of topic 1's subjects in the backend, so a refresh
		// must put it first.
		backend.find("topics", "id", "1").getJSONArray("subjects").add(0,
				JSONObject.parseObject("{\"title\":\"第12期 年末配置\",\"assignedUrl\":\"\"}"));
		// Each pair is an action and a y coordinate at x 100: down at 10, moves to 30 and 400, up
		// at 400. This is a 390-pixel downward drag that triggers the pull refresh.
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 30 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
		}
		settle();
		titles = rows(list);
		// The refresh reloads only the first page: 10 rows with the new subject first, and the
		// earlier 11th row is dropped.
		assertEquals(10, titles.size());
		assertEquals("第12期 年末配置", titles.get(0));

		// Position 11 counts the header views ahead of the data rows; the extras asserted below
		// show which subject it maps to.
		list.performItemClick(null, 2 + 9, 0);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OakBarrelPublicWebView.class.getName(), page.getComponent().getClassName());
		// The page URL is the backend's URL joined with the subject's page path.
		assertEquals(backend.url() + "/page/subject1.html", page.getStringExtra(OakBarrelPublicWebView.URL));
		assertEquals("第9期 流动性管理", page.getStringExtra(OakBarrelPublicWebView.TITLENAME));
	}
}
