/*
 * Tests sharing. A product is sent to WeChat, Moments and e-mail through the share dialog, a
 * report is sent from its web view, and the share history leads to a per-product detail. Shares
 * are read from ShareAction.shared, which keeps every share performed, so each check takes the
 * last entry. Mail is checked by the intent it starts and by the toast it leaves. Backend stores
 * and request logs confirm that share info was fetched and the share recorded.
 */
package cn.miletec.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.Product_ShareHistory;
import cn.miletec.activity.ShareActivity;
import cn.miletec.activity.ShareListoryDetailActivity;
import cn.miletec.activity.ShareWebViewActivity;
import cn.miletec.main.R;
import cn.miletec.view.CustomShareDialog;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a product or a report to WeChat, Moments or by e-mail, and the share history with its detail. */
public class SharingTest extends AppTest {

	/** Fills the share dialog's box and confirms it. */
	private static void confirm(String text) {
		// The latest dialog must be the share dialog. The first text box in its window is filled,
		// and then the button whose label is exactly 确定 is tapped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomShareDialog);
		View root = dialog.getWindow().getDecorView();
		find(root, EditText.class, null).setText(text);
		find(root, Button.class, "确定").performClick();
	}

	/**
	 * Searches depth first: the view itself is returned when it is an instance of type and, if
	 * text is not null, its text equals text exactly; otherwise each child is searched in order,
	 * and null comes back when nothing matches. Text is compared by casting to TextView, so any
	 * type passed with a non-null text has to be a TextView kind. For example, find(root,
	 * Button.class, "确定") passes over buttons with other labels.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return (T) view;
		}
		// The ViewGroup test sits in the loop condition, so a leaf view ends the loop at once
		// without a cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aProductGoesToWeChatMomentsAndMail() throws Exception {
		logIn("13800000001");
		ShareActivity share = launch(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra(ShareActivity.PRODUCTID, "2001"));
		share.findViewById(R.id.bt_weixin).performClick();
		// Empty text leaves the default title, as the title assertion below shows.
		confirm("");
		settle();
		// shared records every share in order, so the last entry is the share just made.
		ShareAction last = ShareAction.shared.get(ShareAction.shared.size() - 1);
		assertEquals(SHARE_MEDIA.WEIXIN, last.platform);
		assertEquals("为您推荐一款产品", last.title);
		assertTrue(last.targetUrl.startsWith(backend.url() + "/page/share.html?productId=2001"));

		share.findViewById(R.id.bt_weixinCircle).performClick();
		// Text typed in the dialog becomes the share's title.
		confirm("稳健之选");
		settle();
		last = ShareAction.shared.get(ShareAction.shared.size() - 1);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, last.platform);
		assertEquals("稳健之选", last.title);

		share.findViewById(R.id.bt_email).performClick();
		// A malformed address is refused with a toast. The started-activity queue is then cleared,
		// so the next read returns only the intent from the valid attempt.
		confirm("not-an-address");
		settle();
		assertEquals("请正确填写邮箱地址", ShadowToast.getTextOfLatestToast());
		shadowOf(share).clearNextStartedActivities();
		share.findViewById(R.id.bt_email).performClick();
		confirm("client@example.com");
		settle();
		Intent mail = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:client@example.com", mail.getDataString());
		assertEquals("智远资管计划", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("邮件发送成功", ShadowToast.getTextOfLatestToast());
		// Four shares were confirmed but only three getShareInfo calls arrived, so one attempt
		// stopped before reaching the backend. The first stored share is for product 2001.
		assertEquals(3, backend.received("getShareInfo").size());
		assertEquals("2001", backend.list("shares").getJSONObject(0).getString("productId"));
	}

	@Test
	public void aReportGoesToWeChatAndMail() throws Exception {
		logIn("13800000001");
		ShareWebViewActivity report = launch(ShareWebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareWebViewActivity.class).putExtra(
						ShareWebViewActivity.SHARE_URL, backend.url() + "/page/report.html?reportId=77&reportDate=2026-12"));
		// A WeChat share of a report goes out without the share dialog; only mail asks for input.
		report.findViewById(R.id.fl_weixin).performClick();
		settle();
		ShareAction last = ShareAction.shared.get(ShareAction.shared.size() - 1);
		assertEquals(SHARE_MEDIA.WEIXIN, last.platform);
		assertEquals("77", backend.received("getReportShareInfo").get(0).get("reportId"));

		report.findViewById(R.id.fl_mail).performClick();
		confirm("client@example.com");
		settle();
		Intent mail = shadowOf(report).getNextStartedActivity();
		assertEquals("mailto:client@example.com", mail.getDataString());
	}

	@Test
	public void theHistoryListsSharedProductsAndTheDetailTheirReads() throws Exception {
		logIn("13800000001");
		// Product 1002 is marked delisted before the history loads, so its detail shows the
		// delisted state.
		backend.find("products", "productId", "1002").put("isDown", "1");
		Product_ShareHistory history = launch(Product_ShareHistory.class,
				new Intent(RuntimeEnvironment.getApplication(), Product_ShareHistory.class));
		ListView list = (ListView) history.findViewById(R.id.pruduct_share_list);
		String rows = String.valueOf(texts(list));
		// A failed check prints the collected row text as its message.
		assertTrue(rows, rows.contains("安盈1号集合信托") && rows.contains("最后分享：2026-12-10") && rows.contains("恒信2号集合信托"));

		// The row at position 1 is product 1001. Its detail lists each share's day and text, and
		// offers to share again, which opens ShareActivity with that product id.
		list.performItemClick(null, 1, 0);
		ShareListoryDetailActivity detail = next(ShareListoryDetailActivity.class);
		String days = String.valueOf(texts(detail.getWindow().getDecorView()));
		assertTrue(days, days.contains("2026-12-10") && days.contains("稳健之选") && days.contains("2026-12-02"));
		TextView again = (TextView) detail.findViewById(R.id.tv_share);
		assertEquals("再次分享", again.getText().toString());
		again.performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("1001", share.getStringExtra(ShareActivity.PRODUCTID));

		// The row at position 2 is the delisted product: its button reads 产品已下架, and tapping it
		// starts nothing.
		list.performItemClick(null, 2, 0);
		detail = next(ShareListoryDetailActivity.class);
		again = (TextView) detail.findViewById(R.id.tv_share);
		assertEquals("产品已下架", again.getText().toString());
		again.performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
