/*
 * Covers features reached from the my-info tab: mail to the CEO, uploading a visiting card through
 * a local Qiniu service, the coupon list used for browsing or picking, and the unread badge for
 * the customer-service chat. Shared helpers come from MyInfoBase. Most tests act, then settle or
 * poll with waitFor, because uploads and backend calls finish off the UI thread. pickedCard builds
 * the common start for the upload tests: logged in, no card, local Qiniu running, a picture
 * already chosen.
 */
package cn.miletec.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.miletec.activity.CustomizedMQConversationActivity;
import cn.miletec.activity.MainFragmentMyInfor;
import cn.miletec.activity.MyInforSendMail;
import cn.miletec.activity.PrivilgeActivity;
import cn.miletec.activity.UploadVisitingCardActivity;
import cn.miletec.main.R;
import cn.miletec.manager.UnreadManager;

import com.alibaba.fastjson.JSONObject;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** Mail to the CEO, the visiting card, coupons and the customer-service chat, from the my-info tab. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailCardCouponChatTest extends MyInfoBase {

	@Test
	public void aMailIsSentAndAnEmptyOneRefused() throws Exception {
		logIn("13800000001");
		// The tab fragment's view holds the entry rows; each click starts the next screen.
		myInfoTab().getView().findViewById(R.id.rl_myinfor_mailbox).performClick();
		MyInforSendMail mail = next(MyInforSendMail.class);
		View submit = mail.findViewById(R.id.sendmail_submit);
		// Blank input, first spaces and then nothing, leaves submit disabled.
		type(mail, R.id.sendmail_edit, "   ");
		type(mail, R.id.sendmail_edit, "");
		assertFalse(submit.isEnabled());
		type(mail, R.id.sendmail_edit, "希望增加债权基金的介绍");
		submit.performClick();
		settle();
		assertTrue(mail.isFinishing());
		// The stored mail carries the typed text and the logged-in user's phone.
		JSONObject sent = backend.list("mails").getJSONObject(0);
		assertEquals("希望增加债权基金的介绍", sent.getString("content"));
		assertEquals("13800000001", sent.getString("phone"));
	}

	@Test
	public void aVisitingCardIsUploadedAndWaitsForReview() throws Exception {
		JSONObject user = logIn("13800000001");
		// cardState 0 means no card is on record, which shows the authentication button.
		user.put("cardState", 0);
		// Starts the local Qiniu service; its files map records every upload by key.
		startQiniu();
		MainFragmentMyInfor tab = myInfoTab();
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.bt_gotoAuthentication).getVisibility());
		tab.getView().findViewById(R.id.bt_gotoAuthentication).performClick();
		UploadVisitingCardActivity card = next(UploadVisitingCardActivity.class);
		// submitted before a picture is chosen
		card.findViewById(R.id.bt_submit).performClick();
		// Without a picture, submit only shows a toast and sends nothing to the backend.
		assertEquals("请选择图片之后，在进行上传", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.received("editBusinessCard").isEmpty());

		card.findViewById(R.id.rl_Add).performClick();
		// The album option starts ACTION_PICK for a result; the reply hands back a file URI for a
		// bundled image.
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_item_2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(card).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/app_logo.png"))));
		card.findViewById(R.id.bt_submit).performClick();
		// The upload and the backend call run in the background, so the test polls for
		// editBusinessCard and then settles the UI.
		waitFor(() -> !backend.received("editBusinessCard").isEmpty());
		settle();
		assertEquals("请等待工作人员对您的身份进行认证", text(card, R.id.tv_message));
		assertEquals("返回", text(card, R.id.bt_submit));
		// The state moves to 1, and exactly one file is uploaded. Its key is the picName sent to
		// the backend and stored as cardImgUrl.
		assertEquals(1, user.getIntValue("cardState"));
		String picName = backend.received("editBusinessCard").get(0).get("picName");
		assertEquals(Collections.singleton(picName), qiniu.files.keySet());
		assertEquals(picName, user.getString("cardImgUrl"));
	}

	@Test
	public void aCancelledPickKeepsTheChosenCard() throws Exception {
		UploadVisitingCardActivity card = pickedCard();
		card.findViewById(R.id.iv_visitingCard).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_item_2).performClick();
		// A cancelled second pick keeps the first picture, so submit stays enabled.
		shadowOf(card).callOnActivityResult(shadowOf(card).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		assertTrue(card.findViewById(R.id.bt_submit).isEnabled());
	}

	@Test
	public void aRefusedUploadIsNotSentAsTheCard() throws Exception {
		UploadVisitingCardActivity card = pickedCard();
		// the backend signs with a secret key that Qiniu no longer has
		backend.data.getJSONObject("qiniu").put("secretKey", "a-replaced-secret-key");
		card.findViewById(R.id.bt_submit).performClick();
		// A failed upload shows a toast, and the card is never sent. The button goes back to its
		// submit label.
		waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.received("editBusinessCard").isEmpty());
		assertEquals("提交认证", text(card, R.id.bt_submit));
	}

	@Test
	public void aNetworkErrorClosesTheUploadsProgressDialog() throws Exception {
		UploadVisitingCardActivity card = pickedCard();
		// The backend is stopped after the pick, so the upload fails on the network; the test
		// waits until the progress dialog is no longer showing.
		backend.stop();
		card.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logged in with no card yet, the card screen with a picture chosen from the album. */
	private UploadVisitingCardActivity pickedCard() throws Exception {
		// cardState is set on the returned user record, so the card screen opens in its no-card
		// state.
		logIn("13800000001").put("cardState", 0);
		startQiniu();
		UploadVisitingCardActivity card = launch(UploadVisitingCardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadVisitingCardActivity.class));
		card.findViewById(R.id.rl_Add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_item_2).performClick();
		shadowOf(card).callOnActivityResult(shadowOf(card).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/app_logo.png"))));
		return card;
	}

	@Test
	public void couponsAreListedAndOneIsPickedForAnOrder() throws Exception {
		logIn("13800000001");
		myInfoTab().getView().findViewById(R.id.rl_myinfor_privilge).performClick();
		PrivilgeActivity browse = nextByAction(PrivilgeActivity.class);
		AdapterView<?> list = (AdapterView<?>) browse.findViewById(R.id.xlv_privilge);
		// The adapter counts two rows beyond the coupons, so 5 coupons are listed while browsing.
		assertEquals(5, list.getAdapter().getCount() - 2);
		// tapping a coupon while only browsing hands nothing back
		list.performItemClick(null, 1, 1);
		assertFalse(browse.isFinishing());

		// Passing PRODUCTID turns the screen into a picker for that product. It lists 3 coupons,
		// and the second couponInfo request carries 1001 as reservationId.
		PrivilgeActivity picker = launch(PrivilgeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrivilgeActivity.class).putExtra(PrivilgeActivity.PRODUCTID, "1001"));
		list = (AdapterView<?>) picker.findViewById(R.id.xlv_privilge);
		assertEquals(3, list.getAdapter().getCount() - 2);
		assertEquals("1001", backend.received("couponInfo").get(1).get("reservationId"));
		// The row at position 3 is coupon c2. Picking it finishes the screen with result code -2,
		// the coupon id and its amountType.
		list.performItemClick(null, 3, 3);
		assertTrue(picker.isFinishing());
		assertEquals(-2, shadowOf(picker).getResultCode());
		assertEquals("c2", shadowOf(picker).getResultIntent().getStringExtra("privilge_id"));
		assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("amountType", 0));
	}

	@Test
	public void theChatOpensOnTheServiceEntryAndItsUnreadCountReachesTheBadge() throws Exception {
		logIn("13800000001");
		MainFragmentMyInfor tab = myInfoTab();
		View badge = tab.getView().findViewById(R.id.iv_unreadService);
		// A message is put into the chat SDK's unread list, and UnreadManager is asked to recount,
		// which shows the badge.
		MQManager.getInstance(RuntimeEnvironment.getApplication()).unreadMessages.add(new MQMessage("您好，有什么可以帮您"));
		UnreadManager.getInstance().getAllMyUnreadState();
		settle();
		assertEquals(View.VISIBLE, badge.getVisibility());

		tab.getView().findViewById(R.id.rl_myinfo_service).performClick();
		next(CustomizedMQConversationActivity.class);
		// Opening the chat hides the badge, and the chat's client info carries the adviser's name.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals("王顾问", MQManager.getInstance(RuntimeEnvironment.getApplication()).getClientInfo().get("name"));
		// a message that arrives while chatting is read there, not flagged
		MQManager.getInstance(RuntimeEnvironment.getApplication()).unreadMessages.add(new MQMessage("还在吗"));
		// A recount made while the chat is open leaves the badge hidden.
		UnreadManager.getInstance().getAllMyUnreadState();
		settle();
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}
}
