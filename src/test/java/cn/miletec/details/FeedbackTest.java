/*
 * Tests the feedback screens against the backend's "feedbacks" list. open() logs in and passes the
 * feedback screen's class name to LoginInterceptor, then picks up the screen it starts. The
 * history tests cover a first page of 20 rows, a new submission shown first, and a footer refresh
 * that loads page 2. The detail tests cover a row's update marker, replies and recommended
 * products, and the marker clearing on return. Further tests cover a detail whose load-more finds
 * no further replies, a server failure followed by a retry, and the phone dialog that accepts only
 * a full number, which then goes with the submission.
 */
package cn.miletec.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.ProductFeedBack;
import cn.miletec.activity.ProductFeedbackDetailActivity;
import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.FeedBackHistory;
import cn.miletec.tool.LoginInterceptor;
import cn.miletec.view.PullToRefreshView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Feedback: submitting (with the confirmed phone), the history list and its next page, a feedback's replies and recommended products. */
public class FeedbackTest extends AppTest {

	private ProductFeedBack open() throws Exception {
		logIn("13800000001");
		LoginInterceptor.interceptor(RuntimeEnvironment.getApplication(), "cn.miletec.activity.ProductFeedBack", null);
		return nextByAction(ProductFeedBack.class);
	}

	@Test
	public void feedbackIsSubmittedAndTheHistoryPagesOn() throws Exception {
		// Adds 19 copies of entry 1, each with its own feedback_id and content. The first page
		// then fills its 20 rows and page 2 adds 2 more, 22 in all.
		for (int i = 0; i < 19; i++) {
			JSONObject old = (JSONObject) backend.list("feedbacks").getJSONObject(1).clone();
			old.put("feedback_id", 100 + i);
			old.put("content", "旧反馈" + i);
			backend.list("feedbacks").add(old);
		}
		ProductFeedBack screen = open();
		ListView history = (ListView) screen.findViewById(R.id.feedback_historylist);
		// The phone field starts with the logged-in number.
		assertTrue(((TextView) screen.findViewById(R.id.feedback_phone)).getText().toString().contains("13800000001"));
		assertEquals(20, history.getAdapter().getCount());

		screen.findViewById(R.id.feedback_entrance).performClick();
		((EditText) screen.findViewById(R.id.feedback_edit)).setText("想要一款两年期的资管");
		screen.findViewById(R.id.feedback_edit_submit).performClick();
		settle();
		JSONObject added = backend.list("feedbacks").getJSONObject(0);
		assertEquals("想要一款两年期的资管", added.getString("content"));
		assertEquals("13800000001", added.getString("phone"));
		assertEquals("想要一款两年期的资管", ((FeedBackHistory) history.getAdapter().getItem(0)).getContent());
		// After submitting, the list still holds 20 rows, with the new feedback first.
		assertEquals(20, history.getAdapter().getCount());

		((PullToRefreshView) screen.findViewById(R.id.feedback_pullToRefresh)).getOnFooterRefreshListener().onFooterRefresh();
		settle();
		assertEquals(22, history.getAdapter().getCount());
		// The third recorded getFeedbackList request is the one the footer sent, and it asks for
		// page 2.
		assertEquals("2", backend.received("getFeedbackList").get(2).get("page"));
	}

	@Test
	public void aFeedbackShowsItsRepliesAndOpensARecommendedProduct() throws Exception {
		ProductFeedBack screen = open();
		ListView history = (ListView) screen.findViewById(R.id.feedback_historylist);
		// The first row's update marker is expected to be visible before its detail is opened.
		View marker = history.getChildAt(0).findViewById(R.id.history_update);
		assertEquals(View.VISIBLE, marker.getVisibility());
		history.performItemClick(null, 0, 0);
		// Peeking leaves the intent queued so next() can still take it, and keeps it to return a
		// result for later.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		ProductFeedbackDetailActivity detail = next(ProductFeedbackDetailActivity.class);
		String shown = String.valueOf(texts(detail.getWindow().getDecorView()));
		assertTrue(shown, shown.contains("想找一年期的信托") && shown.contains("为您找到两款产品")
				&& shown.contains("安盈1号集合信托"));

		ExpandableListView replies = (ExpandableListView) detail.findViewById(R.id.celv_productFeedbackDetail);
		// Converts child 1 of group 0 into the flat position that performItemClick takes.
		int second = replies.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		replies.performItemClick(null, second, 0);
		// The second reply row opens the product with id "1002".
		assertEquals("1002", shadowOf(detail).getNextStartedActivity().getStringExtra("ProductId"));

		// Even a cancelled result from the detail screen clears the marker once the list reloads.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals(View.GONE, history.getChildAt(0).findViewById(R.id.history_update).getVisibility());
	}

	@Test
	public void aFeedbackOfTenRepliesEndsTheLoadMoreThatFindsNoMore() throws Exception {
		logIn("13800000001");
		JSONObject feedback = backend.find("feedbacks", "feedback_id", "12");
		// Adds 9 copies of the first reply, so this feedback holds 10 replies.
		for (int i = 1; i < 10; i++) {
			feedback.getJSONArray("replies").add(feedback.getJSONArray("replies").get(0));
		}
		ProductFeedbackDetailActivity detail = launch(ProductFeedbackDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProductFeedbackDetailActivity.class).putExtra(ProductFeedbackDetailActivity.FEEDBACK_ID, "12"));
		ExpandableListView replies = (ExpandableListView) detail.findViewById(R.id.celv_productFeedbackDetail);
		// The footer is the adapter's last position.
		View footer = replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies);
		((View) withText(footer, "查看更多").getParent()).performClick();
		settle();
		// The second recorded getFeedbackDetail request, sent from the footer, asks for page 2.
		assertEquals("2", backend.received("getFeedbackDetail").get(1).get("page"));
		// With no further replies found, the footer shows neither the loading text nor the "查看更多"
		// text.
		assertEquals(null, withText(footer, "正在加载..."));
		assertEquals(null, withText(footer, "查看更多"));
	}

	@Test
	public void aFeedbackWithNoReplyShowsItsFirstReplyOnRetry() throws Exception {
		ProductFeedBack screen = open();
		((ListView) screen.findViewById(R.id.feedback_historylist)).performItemClick(null, 1, 0);
		ProductFeedbackDetailActivity detail = next(ProductFeedbackDetailActivity.class);
		View shown = detail.getWindow().getDecorView();
		// a reload that the server fails on shows the empty reply and the retry
		JSONObject feedback = backend.find("feedbacks", "feedback_id", "11");
		com.alibaba.fastjson.JSONArray replies = feedback.getJSONArray("replies");
		feedback.remove("replies");
		// Reporting a login makes the open detail screen reload, and without "replies" that reload
		// fails.
		SingleCaseManager.getLoginStateObservable().notifyState(true);
		settle();
		assertTrue(texts(shown).contains("暂无回复"));
		// The new reply copies the first feedback's first reply and changes only its content.
		JSONObject reply = (JSONObject) backend.list("feedbacks").getJSONObject(0).getJSONArray("replies").getJSONObject(0).clone();
		reply.put("content", "已为您找到海外配置产品");
		replies.add(reply);
		// Putting the replies back makes the retry's reload succeed.
		feedback.put("replies", replies);
		withText(shown, "网络不给力，点击重试").performClick();
		settle();
		assertTrue(String.valueOf(texts(shown)), texts(shown).contains("已为您找到海外配置产品"));
	}

	@Test
	public void theConfirmedPhoneTakesOnlyAValidNumberAndGoesWithTheFeedback() throws Exception {
		ProductFeedBack screen = open();
		screen.findViewById(R.id.feedback_updatephone_sign).performClick();
		View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) box.findViewById(R.id.editPhone_phone)).setText("1390000");
		// A 7-digit number keeps ok disabled, while the 11-digit number below is accepted.
		assertFalse(box.findViewById(R.id.editPhone_ok).isEnabled());
		((EditText) box.findViewById(R.id.editPhone_phone)).setText("13900000002");
		box.findViewById(R.id.editPhone_ok).performClick();
		assertTrue(((TextView) screen.findViewById(R.id.feedback_phone)).getText().toString().contains("13900000002"));

		screen.findViewById(R.id.feedback_entrance).performClick();
		((EditText) screen.findViewById(R.id.feedback_edit)).setText("请回电");
		screen.findViewById(R.id.feedback_edit_submit).performClick();
		settle();
		// The submission carries the confirmed phone, not the number used to log in.
		assertEquals("13900000002", backend.list("feedbacks").getJSONObject(0).getString("phone"));
	}
}
