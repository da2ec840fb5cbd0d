/*
 * Tests the trading screens against the shared `backend` object: the trading tab, bespeak booking
 * and lists, orders and bills, payment proofs with coupons and uploaded pictures, the wallet and
 * withdrawal, and the money history. Each test logs a user in, seeds or edits backend records,
 * builds screens with Robolectric, and then checks both the views and the requests or records the
 * backend holds. fillProof chains the date, amount, coupon and two pictures, with picture() and
 * choose() pushing an album image through the upload. rows(), row() and loadMore() rely on
 * XListView adapters keeping a header at position 0 and a footer last. Conscrypt mode is turned
 * off for the whole class.
 */
package cn.miletec.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cytetec.das.OakHttpClient;
import cn.miletec.AppTest;
import cn.miletec.activity.Bespeak_Submit;
import cn.miletec.activity.BillAcitvity;
import cn.miletec.activity.HistoryRecordActivity;
import cn.miletec.activity.MainFragmentTrading;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OakBarrelPublicWebView;
import cn.miletec.activity.OrderDetailActivity;
import cn.miletec.activity.OrderSubmit;
import cn.miletec.activity.OrderSuccess;
import cn.miletec.activity.PrivilgeActivity;
import cn.miletec.activity.ProductDetails;
import cn.miletec.activity.TradingOrder;
import cn.miletec.activity.Trading_Bespeak;
import cn.miletec.activity.Trading_CommissionWalletActivity;
import cn.miletec.activity.Trading_WithdrawActivity;
import cn.miletec.activity.UploadVisitingCardActivity;
import cn.miletec.fragment.RecordedRecordFragment;
import cn.miletec.fragment.WithdrawDepositRecordFragment;
import cn.miletec.main.R;
import cn.miletec.mode.Voucher;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.StaticParametr;

import com.android.volley.RequestQueue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.Backend;

/** Trading: the tab, booking, bespeaks, orders, payment proofs, wallet and withdrawal, money history. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TradingTest extends AppTest {

	@Test
	public void tradingTabShowsCountersWalletReportAndLinks() throws Exception {
		// The main screen is built without an intent and before any login, so the tab sees a
		// logged-out user.
		ActivityController<OakBarrelMain> controller = Robolectric.buildActivity(OakBarrelMain.class).setup();
		settle();
		OakBarrelMain main = controller.get();
		// logged out, the tab asks for the login first
		main.findViewById(R.id.main_trading).performClick();
		// getNextStartedActivity consumes the intent, so later reads see only activities started
		// after this one.
		assertEquals(OakBarrelLogin.class.getName(), startedClass());

		JSONObject user = logIn("13800000001");
		// Two red dots, of types 120 and 100, each with one new message, are added to the
		// logged-in user. The trade dot should clear when the tab shows, and the report dot when
		// its row is opened.
		JSONObject report = JSONObject.parseObject("{\"messageMenuItemType\":120,\"messageNum\":1,\"isNew\":1}");
		JSONObject trade = JSONObject.parseObject("{\"messageMenuItemType\":100,\"messageNum\":1,\"isNew\":1}");
		user.getJSONArray("redDots").addAll(Arrays.asList(report, trade));
		main.findViewById(R.id.main_trading).performClick();
		// The intent the tab click started is delivered back to this same main screen through
		// newIntent, so the existing activity shows the tab instead of a new one being built.
		controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		settle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("Main_Fragment_Trading").getView();
		assertEquals("0", text(tab, R.id.tv_bespeakNotConfirmedNum));
		assertEquals("2", text(tab, R.id.tv_bespeakConfirmedNum));
		assertEquals("1", text(tab, R.id.tv_bespeakFailureNum));
		assertEquals("1", text(tab, R.id.tv_orderNotConfirmedNum));
		assertEquals("1", text(tab, R.id.tv_orderConfirmedNum));
		// each row is named as the tab of the list it opens
		assertTrue(texts(tab).containsAll(Arrays.asList("预约中", "预约成功", "预约失败", "进行中", "交易成功", "交易失败")));
		// The available amount is grouped with commas and two decimals, while the commission total
		// below is shown without grouping.
		assertEquals("12,345.60", text(tab, R.id.tv_trade_availableAmount));
		assertEquals("(累计赚取佣金：23456.78 元)", text(tab, R.id.tv_trade_commissionFeeSum));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_unreadTouhouReport).getVisibility());
		assertEquals(0, trade.getIntValue("isNew"));

		tab.findViewById(R.id.rl_tradeTouhouReport).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OakBarrelPublicWebView.class.getName(), web.getComponent().getClassName());
		assertEquals(MainFragmentTrading.TRADETOUHOUREPORT, web.getStringExtra("intentType"));
		// The dot is checked only after settling, because it changes after the click's follow-up
		// work rather than during the click.
		settle();
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.iv_unreadTouhouReport).getVisibility());
		assertEquals(0, report.getIntValue("isNew"));

		tab.findViewById(R.id.rl_bespeakFailure).performClick();
		Intent bespeaks = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Trading_Bespeak.class.getName(), bespeaks.getComponent().getClassName());
		// The failure row opens the bespeak lists on page 3. The -1 default makes a missing extra
		// fail the assertion.
		assertEquals(3, bespeaks.getIntExtra(Trading_Bespeak.SELECTPAGE, -1));
	}

	@Test
	public void bookingFromProductDetailsShowsInTheBespeakList() throws Exception {
		logIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		ProductDetails details = Robolectric.buildActivity(ProductDetails.class,
				new Intent(app, ProductDetails.class).putExtra("ProductId", "1001")).setup().get();
		settle();
		details.findViewById(R.id.product_detail_order).performClick();
		settle();
		Bespeak_Submit form = next(Bespeak_Submit.class);
		assertEquals("现结结佣", text(form.getWindow().getDecorView(), R.id.tv_play2));
		// This product offers only the first settlement type, so the second choice is disabled.
		assertTrue(!form.findViewById(R.id.ib_play2).isEnabled());

		type(form, R.id.bespeak_name, "钱七");
		// A bare ACTION_DOWN opens the date dialog, and its OK button takes the default date.
		form.findViewById(R.id.bespeak_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_date_ok).performClick();
		// an amount far too big (in 万元) is told and keeps the form from being sent
		type(form, R.id.bespeak_money, "12345678901");
		assertEquals("请输入正确金额", text(form.getWindow().getDecorView(), R.id.bespeak_moneyError));
		assertTrue(!form.findViewById(R.id.bespeak_submit).isEnabled());
		type(form, R.id.bespeak_money, "500");
		// the keyboard closes: a layout pass
		form.findViewById(R.id.bespeak_parent).requestLayout();
		pass(100);
		assertEquals("当前档位佣金费率：1.2%", text(form.getWindow().getDecorView(), R.id.bespeak_moneystall));
		ListView addresses = (ListView) form.findViewById(R.id.blv_address);
		// The second address row is the one the test expects to be sent as addressId 72.
		addresses.getChildAt(1).findViewById(R.id.bespeak_addressitem_relative).performClick();
		// The first settlement choice is the one sent as backType "1".
		form.findViewById(R.id.ib_play1).performClick();
		pass(100);
		form.findViewById(R.id.bespeak_submit).performClick();
		// Submitting opens a confirmation dialog, and the form sends only after its OK is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.signfram_ok_0).performClick();
		settle();
		assertTrue(form.isFinishing());
		Backend.Request sent = backend.received("addBespeak").get(0);
		assertEquals("72", sent.get("addressId"));
		assertEquals("1", sent.get("backType"));

		// A fresh list screen opened on page 1, the pending tab, should show the new bespeak.
		Trading_Bespeak lists = Robolectric.buildActivity(Trading_Bespeak.class,
				new Intent(app, Trading_Bespeak.class).putExtra(Trading_Bespeak.SELECTPAGE, 1)).setup().get();
		settle();
		List<String> rows = texts(lists.findViewById(R.id.notconfirmed_list));
		assertTrue(rows.toString(), rows.contains("钱七") && rows.contains("500万") && rows.contains("预约中"));
	}

	@Test
	public void bookingAsksAnUnidentifiedAdviserToIdentifyFirst() throws Exception {
		logIn("13800000001").put("cardState", 0);
		Application app = RuntimeEnvironment.getApplication();
		ProductDetails details = Robolectric.buildActivity(ProductDetails.class,
				new Intent(app, ProductDetails.class).putExtra("ProductId", "2001")).setup().get();
		settle();
		details.findViewById(R.id.product_detail_order).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_identification_no).performClick();
		Bespeak_Submit form = next(Bespeak_Submit.class);
		// no settlement choice for this product: none is offered
		assertEquals(View.GONE, form.findViewById(R.id.rl_settleAccountsType).getVisibility());
		details.findViewById(R.id.product_detail_order).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_identification).performClick();
		assertEquals(UploadVisitingCardActivity.class.getName(), startedClass());
	}

	@Test
	public void bespeakListsPageAndLeadToTheOrder() throws Exception {
		logIn("13800000001");
		// Eleven copies of bespeak 301 get ids "310" to "3110", and every other field is kept so
		// they land in the same confirmed list. Ten rows on page 1 and 13 after page 2 mean the
		// seed held two confirmed bespeaks.
		for (int i = 0; i < 11; i++) {
			JSONObject more = (JSONObject) backend.find("bespeaks", "id", "301").clone();
			more.put("id", "31" + i);
			more.put("clientName", "客户" + i);
			backend.list("bespeaks").add(more);
		}
		Application app = RuntimeEnvironment.getApplication();
		Trading_Bespeak lists = Robolectric.buildActivity(Trading_Bespeak.class,
				new Intent(app, Trading_Bespeak.class).putExtra(Trading_Bespeak.SELECTPAGE, 2)).setup().get();
		settle();
		ListView confirmed = (ListView) lists.findViewById(R.id.confirmed_list);
		assertEquals(10, rows(confirmed));
		loadMore(confirmed);
		settle();
		assertEquals(13, rows(confirmed));
		// Request 0 is the first load, so request 1 is the load-more one, asking for page 2.
		assertEquals("2", backend.received("myBespeak").get(1).get("page"));

		// The second data row already has an order, so its button opens the order; the first row
		// has none yet and offers to place one.
		View placed = row(confirmed, 1);
		assertTrue(texts(placed).toString(), texts(placed).containsAll(Arrays.asList("NO.B302", "[资管]", "李四", "预约成功", "查看订单")));
		placed.findViewById(R.id.notconf_item_btn).performClick();
		Intent order = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("401", order.getStringExtra("ORDERID"));
		View toPlace = row(confirmed, 0);
		assertEquals("去下单", text(toPlace, R.id.notconf_item_btn));
		toPlace.findViewById(R.id.notconf_item_btn).performClick();
		Intent submit = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderSubmit.class.getName(), submit.getComponent().getClassName());
		assertEquals("301", submit.getStringExtra("pro_id"));
		assertEquals(OrderSubmit.ORDER_SUBMIT, submit.getStringExtra("paymentStatus"));

		// The tabs are switched by tapping their labels.
		withText(lists.findViewById(R.id.bespeak_tabstrip), "预约失败").performClick();
		settle();
		ListView failed = (ListView) lists.findViewById(R.id.confirmedfailure_list);
		assertEquals(1, rows(failed));
		assertTrue(texts(row(failed, 0)).contains("赵六"));
		// no pending bespeak: the tab says so
		withText(lists.findViewById(R.id.bespeak_tabstrip), "预约中").performClick();
		settle();
		assertTrue(texts(lists.findViewById(R.id.notconfirmed_list)).contains("暂无预约产品"));
	}

	@Test
	public void refreshingABespeakListThatEmptiedSaysSoAndEndsTheRefresh() throws Exception {
		logIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		Trading_Bespeak lists = Robolectric.buildActivity(Trading_Bespeak.class,
				new Intent(app, Trading_Bespeak.class).putExtra(Trading_Bespeak.SELECTPAGE, 3)).setup().get();
		settle();
		ListView failed = (ListView) lists.findViewById(R.id.confirmedfailure_list);
		assertEquals(1, rows(failed));
		// The only failed bespeak is removed before the refresh, so the reload comes back empty.
		backend.list("bespeaks").remove(backend.find("bespeaks", "id", "303"));
		// The touch goes down at y 0, then moves and lifts at y 400, a 400-pixel pull from the
		// top; all the event times are 0.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			failed.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 400, 0));
		}
		settle();
		pass(100);
		// Two requests are expected: the first load and the refresh.
		assertEquals(2, backend.received("myBespeak").size());
		assertEquals(0, rows(failed));
		List<String> shown = texts(failed);
		// Besides the empty text, the refresh header must no longer read "正在刷新...", which shows
		// the refresh has ended even with no rows.
		assertTrue(shown.toString(), shown.contains("暂无预约产品") && !shown.contains("正在刷新..."));
	}

	@Test
	public void orderListDetailAndBill() throws Exception {
		logIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		TradingOrder orders = Robolectric.buildActivity(TradingOrder.class,
				new Intent(app, TradingOrder.class).putExtra(TradingOrder.SELECTPAGE, 2)).setup().get();
		settle();
		// The fragment is found by type because the order screen holds several fragments.
		ListView done = (ListView) fragment(orders, OrderSuccess.class).getView().findViewById(R.id.order_submit_list);
		assertEquals(1, rows(done));
		assertTrue(texts(row(done, 0)).toString(), texts(row(done, 0)).containsAll(Arrays.asList("NO.D401", "交易成功", "已结佣 24000.00 元")));
		// Position 1 is the first data row, after the header.
		done.performItemClick(row(done, 0), 1, 0);
		OrderDetailActivity detail = next(OrderDetailActivity.class);
		List<String> shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("NO.D401", "[资管]", "智远资管计划", "李四", "300万", "交易成功",
				"现结结佣", "北京市北京市朝阳区建国路1号", "已寄出")));

		detail.findViewById(R.id.tv_bill).performClick();
		BillAcitvity bill = next(BillAcitvity.class);
		// The bill asks for the deposits of order 401.
		assertEquals("401", backend.received("depositHistoryRecord").get(0).get("orderId"));
		List<String> deposits = texts(bill.getWindow().getDecorView());
		assertTrue(deposits.toString(), deposits.containsAll(Arrays.asList("NO.R501", "24000.00")));

		// a product gone offline is told, not opened
		backend.list("products").remove(backend.find("products", "productId", "2001"));
		detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class)
				.putExtra("ORDERID", "401")).setup().get();
		settle();
		detail.findViewById(R.id.rl_order_detail_type).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("产品已下线"));
		// null means the tap started no activity.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void paymentProofForAConfirmedBespeak() throws Exception {
		logIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		OrderSubmit form = Robolectric.buildActivity(OrderSubmit.class, new Intent(app, OrderSubmit.class)
				.putExtra("pro_id", "301").putExtra("product_name", "安盈1号集合信托")
				.putExtra("paymentStatus", OrderSubmit.ORDER_SUBMIT)).setup().get();
		settle();
		fillProof(form);
		// The first coupon offered is a 500 cash coupon, shown with two tabs between its kind and
		// its value.
		assertEquals("现金券\t\t500元", text(form.getWindow().getDecorView(), R.id.order_coupons));
		assertTrue(form.findViewById(R.id.order_submit).isEnabled());
		form.findViewById(R.id.order_submit).performClick();
		settle();
		assertTrue(form.isFinishing());
		// The stored order is found by its reservation id, that is, the bespeak it came from.
		JSONObject order = backend.find("orders", "reservationId", "301");
		assertEquals("300", order.getString("tradeMoney"));
		assertEquals("601", order.getString("couponId"));
		assertEquals("0", order.getString("paymentStatus"));
		// One image file was uploaded, so both picture lists hold its single hash; uploaded()
		// asserts there is exactly one.
		assertEquals(Arrays.asList(uploaded()), order.getJSONArray("imgVoucherList"));
		assertEquals(Arrays.asList(uploaded()), order.getJSONArray("imgIdentityList"));
		// After the order is created, the bespeak is marked as having one.
		assertEquals("1", backend.find("bespeaks", "id", "301").getString("isCreateOrder"));
		OrderDetailActivity detail = next(OrderDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("NO." + order.getString("serialNumber"), "300")));
		// back from there: the main screen with the order lists on top
		detail.findViewById(R.id.order_detail_back).performClick();
		// The back button starts the main screen. Building it from that intent should make it open
		// the order lists next.
		Robolectric.buildActivity(OakBarrelMain.class, shadowOf(app).getNextStartedActivity()).setup();
		assertEquals(TradingOrder.class.getName(), startedClass());
	}

	@Test
	public void paymentWithACouponGoneInvalidCanBeSentWithoutIt() throws Exception {
		logIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		OrderSubmit form = Robolectric.buildActivity(OrderSubmit.class, new Intent(app, OrderSubmit.class)
				.putExtra("pro_id", "301").putExtra("paymentStatus", OrderSubmit.ORDER_SUBMIT)).setup().get();
		settle();
		fillProof(form);
		// The coupon is marked invalid after it was picked but before the form is sent.
		backend.find("coupons", "id", "601").put("couponStatus", 4);
		form.findViewById(R.id.order_submit).performClick();
		settle();
		assertTrue(!form.isFinishing());
		Dialog invalid = ShadowDialog.getLatestDialog();
		assertTrue(texts(invalid.getWindow().getDecorView()).contains("该优惠券已失效，是否仍然提交？"));
		withText(invalid.getWindow().getDecorView(), "仍然提交").performClick();
		settle();
		assertTrue(form.isFinishing());
		// Request 0 was the refused first submit, so request 1 is the resend, which carries an
		// empty couponId.
		assertEquals("", backend.received("editTradeInfo").get(1).get("couponId"));
		assertEquals("", backend.find("orders", "reservationId", "301").getString("couponId"));
	}

	@Test
	public void aPictureThatFailedToUploadIsNeitherShownNorCounted() throws Exception {
		logIn("13800000001");
		// the account's keys were renewed at Qiniu: the uploads the backend signs are refused
		backend.data.getJSONObject("qiniu").put("secretKey", "renewed-secret-key");
		OrderSubmit form = Robolectric.buildActivity(OrderSubmit.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderSubmit.class).putExtra("pro_id", "301").putExtra("paymentStatus", OrderSubmit.ORDER_SUBMIT)).setup().get();
		settle();
		form.findViewById(R.id.order_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_date_ok).performClick();
		type(form, R.id.order_money, "300");
		for (int grid : new int[] { R.id.order_slip, R.id.order_idgrid }) {
			// The toast count is taken before each upload, so the wait ends on that upload's own
			// toast.
			final int toasts = ShadowToast.shownToastCount();
			choose(form, grid);
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
			// A single cell means only the add cell is left, with no failed picture in the grid.
			assertEquals(1, ((GridView) form.findViewById(grid)).getAdapter().getCount());
		}
		assertTrue(!form.findViewById(R.id.order_submit).isEnabled());
	}

	@Test
	public void submittedPaymentIsShownOrCorrectedAsItsStatusAllows() throws Exception {
		logIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("ORDERID", "401")).setup().get();
		settle();
		// Opening the payment starts OrderSubmit for a result, and that intent builds the screen
		// for the already confirmed payment.
		detail.findViewById(R.id.order_detail_Play).performClick();
		OrderSubmit confirmed = Robolectric.buildActivity(OrderSubmit.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		settle();
		assertEquals("贴佣券\t\t0.1", text(confirmed.getWindow().getDecorView(), R.id.order_coupons));
		// A confirmed payment is read-only: the amount is locked and the submit button is hidden.
		assertTrue(!confirmed.findViewById(R.id.order_money).isEnabled());
		assertEquals(View.GONE, confirmed.findViewById(R.id.order_submit).getVisibility());
		assertTrue(texts(confirmed.getWindow().getDecorView()).contains("已确认"));

		OrderSubmit rejected = Robolectric.buildActivity(OrderSubmit.class, new Intent(app, OrderSubmit.class)
				.putExtra("pro_id", "402").putExtra("paymentStatus", OrderSubmit.UPDATE_SUBMIT)).setup().get();
		settle();
		assertEquals("2026-12-03", text(rejected.getWindow().getDecorView(), R.id.order_date));
		GridView ids = (GridView) rejected.findViewById(R.id.order_idgrid);
		// The state button of the first identity picture is clicked, which leaves the correction
		// without an identity picture.
		ids.getAdapter().getView(0, null, ids).findViewById(R.id.order_submit_state).performClick();
		// without a picture of the identity card the correction cannot be sent
		assertTrue(!rejected.findViewById(R.id.order_submit).isEnabled());
		picture(rejected, R.id.order_idgrid);
		// The amount is stored as typed, "万" included, as the tradeMoney check shows.
		type(rejected, R.id.order_money, "120万");
		rejected.findViewById(R.id.order_submit).performClick();
		settle();
		assertTrue(rejected.isFinishing());
		JSONObject order = backend.find("orders", "id", "402");
		assertEquals("0", order.getString("paymentStatus"));
		assertEquals("120万", order.getString("tradeMoney"));
		// The untouched voucher keeps its earlier address, while the identity list holds the hash
		// of the new upload.
		assertEquals(backend.url() + "/img/home_banner_default.png", order.getJSONArray("imgVoucherList").getString(0));
		assertEquals(Arrays.asList(uploaded()), order.getJSONArray("imgIdentityList"));
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void walletAndWithdrawal() throws Exception {
		logIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<Trading_CommissionWalletActivity> controller = Robolectric.buildActivity(
				Trading_CommissionWalletActivity.class, new Intent(app, Trading_CommissionWalletActivity.class)).setup();
		settle();
		Trading_CommissionWalletActivity wallet = controller.get();
		List<String> shown = texts(wallet.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("23456.78 元", "11111.18 元", "12,345.60 元")));

		wallet.findViewById(R.id.rl_notExtractMoney).performClick();
		Trading_WithdrawActivity withdraw = next(Trading_WithdrawActivity.class);
		List<String> account = texts(withdraw.getWindow().getDecorView());
		assertTrue(account.toString(), account.containsAll(Arrays.asList("工商银行", "北京朝阳支行", "王顾问", "6222 0200 0000 1234 567")));
		EditText money = (EditText) withdraw.findViewById(R.id.et_money);
		// The hint caps the amount at the available balance shown in the wallet.
		assertEquals("最多提现12,345.60", money.getHint().toString());
		// more than the wallet holds cannot be asked for
		money.setText("20000");
		assertTrue(!withdraw.findViewById(R.id.bt_submit).isEnabled());
		// The characters are appended one at a time, so the field's input handling sees each one.
		// The field must end as "1000.55", two decimals.
		money.setText("1000.5");
		money.append("5");
		money.append("5");
		assertEquals("1000.55", money.getText().toString());
		withdraw.findViewById(R.id.bt_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.signfram_ok_0).performClick();
		settle();
		assertTrue(withdraw.isFinishing());
		assertEquals("1000.55", backend.list("withdrawals").getJSONObject(0).getString("withdrawAmount"));

		// Pausing and resuming reloads the wallet. Withdrawn becomes 11111.18 + 1000.55 =
		// 12111.73, and available becomes 12345.60 − 1000.55 = 11345.05.
		controller.pause().resume();
		settle();
		shown = texts(wallet.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("12111.73 元", "11,345.05 元")));
	}

	@Test
	public void screensClosedBeforeTheirRepliesDropTheRequestsAndTheProgressDialog() throws Exception {
		logIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		// the replies have not come yet when the two screens close, one after the other
		RequestQueue queue = OakHttpClient.getInstance().getRequestQueue();
		// Stopping the queue holds every new request unsent until start().
		queue.stop();
		ActivityController<Trading_CommissionWalletActivity> wallet = Robolectric.buildActivity(
				Trading_CommissionWalletActivity.class, new Intent(app, Trading_CommissionWalletActivity.class)).setup();
		ActivityController<UploadVisitingCardActivity> card = Robolectric.buildActivity(
				UploadVisitingCardActivity.class, new Intent(app, UploadVisitingCardActivity.class)).setup();
		// The latest dialog is the progress dialog that the screens built just now put up.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Both screens are destroyed while their requests still wait. The dialog must close, and
		// after the queue restarts neither request may reach the backend.
		wallet.pause().stop().destroy();
		card.pause().stop().destroy();
		assertTrue(!progress.isShowing());
		queue.start();
		settle();
		assertTrue(backend.received("myWalletInfo").isEmpty());
		assertTrue(backend.received("getBusinessCard").isEmpty());
	}

	@Test
	public void theCurrentRequestsCanBeCancelled() throws Exception {
		logIn("13800000001");
		RequestQueue queue = OakHttpClient.getInstance().getRequestQueue();
		queue.stop();
		Robolectric.buildActivity(Trading_WithdrawActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Trading_WithdrawActivity.class)).setup();
		// Both static cancel calls run before the queue restarts, and neither the wallet request
		// nor the account request may arrive.
		JsonRequestBase.cancleCurrentRequest();
		JsonRequestNoDialogBase.cancleCurrentRequest();
		queue.start();
		settle();
		assertTrue(backend.received("myWalletInfo").isEmpty());
		assertTrue(backend.received("getAccount").isEmpty());
	}

	@Test
	public void anAmountTypedWhenTheWalletFailedToLoadStays() throws Exception {
		logIn("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Trading_WithdrawActivity.class);
		// a first visit keeps the payment account
		launch(Trading_WithdrawActivity.class, intent).finish();
		// then the wallet request fails: the address answers nothing
		StaticParametr.URL = backend.url() + "/down?";
		// This second launch uses the URL set just above, so its wallet request fails.
		Trading_WithdrawActivity withdraw = launch(Trading_WithdrawActivity.class, intent);
		EditText money = (EditText) withdraw.findViewById(R.id.et_money);
		money.setText("100");
		// After the failure the typed amount stays, but submit remains disabled.
		assertEquals("100", money.getText().toString());
		assertTrue(!withdraw.findViewById(R.id.bt_submit).isEnabled());
	}

	@Test
	public void moneyHistoryPagesDepositsAndShowsWithdrawals() throws Exception {
		logIn("13800000001");
		// Ten copies of the first deposit get serials R600 to R609. Ten rows on page 1 and eleven
		// after paging mean the seed held one deposit, and the copy added last is row 10.
		for (int i = 0; i < 10; i++) {
			JSONObject more = (JSONObject) backend.list("deposits").getJSONObject(0).clone();
			more.put("serialNumber", "R60" + i);
			backend.list("deposits").add(more);
		}
		Application app = RuntimeEnvironment.getApplication();
		HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class,
				new Intent(app, HistoryRecordActivity.class)).setup().get();
		settle();
		ListView deposits = (ListView) fragment(history, RecordedRecordFragment.class).getView().findViewById(R.id.xlv_historyRecord);
		assertEquals(10, rows(deposits));
		loadMore(deposits);
		settle();
		assertEquals(11, rows(deposits));
		assertTrue(texts(row(deposits, 10)).toString(), texts(row(deposits, 10)).containsAll(Arrays.asList("NO.R609", "24000.00")));

		withText(history.findViewById(R.id.pagerSlidingTabStrip), "提现记录").performClick();
		settle();
		ListView withdrawals = (ListView) fragment(history, WithdrawDepositRecordFragment.class).getView().findViewById(R.id.xlv_historyRecord);
		assertEquals(1, rows(withdrawals));
		assertTrue(texts(row(withdrawals, 0)).toString(), texts(row(withdrawals, 0)).containsAll(Arrays.asList("NO.W501", "11111.18", "已到账")));

		// an order with no commission yet: its bill says so
		BillAcitvity bill = Robolectric.buildActivity(BillAcitvity.class,
				new Intent(app, BillAcitvity.class).putExtra(BillAcitvity.ORDER_ID, "402")).setup().get();
		settle();
		assertTrue(texts(bill.getWindow().getDecorView()).contains("暂无入账记录"));
	}

	private static String startedClass() {
		// This consumes the next started intent, and fails if nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	private static Fragment fragment(FragmentActivity activity, Class<?> type) {
		// The method returns the first fragment of the given type, or null if there is none.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	/** Fills the payment proof: date, amount, the first coupon offered, a voucher and an identity card. */
	private void fillProof(OrderSubmit form) throws Exception {
		form.findViewById(R.id.order_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_date_ok).performClick();
		// The amount is typed before the coupon is picked, since the amount checks that follow
		// start from this value.
		type(form, R.id.order_money, "300");
		form.findViewById(R.id.order_relative_4).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		PrivilgeActivity coupons = Robolectric.buildActivity(PrivilgeActivity.class, pick.intent).setup().get();
		settle();
		ListView couponList = (ListView) coupons.findViewById(R.id.xlv_privilge);
		// Position 1 is the first coupon, after the header. Picking it finishes the coupon screen
		// with a result.
		couponList.performItemClick(row(couponList, 0), 1, 0);
		assertTrue(coupons.isFinishing());
		// The two activities were built separately, so the coupon result is handed back to the
		// form by hand.
		shadowOf(form).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		picture(form, R.id.order_slip);
		// without a picture of the identity card the proof cannot be sent
		assertTrue(!form.findViewById(R.id.order_submit).isEnabled());
		picture(form, R.id.order_idgrid);
	}

	/** Adds a picture to a grid of the payment proof, chosen from the album (it goes to the Qiniu stand-in). */
	private void picture(OrderSubmit form, int gridId) throws Exception {
		final GridView grid = (GridView) form.findViewById(gridId);
		// The cell count is taken before the upload. The wait ends when the grid grows, or, for a
		// grid that had two cells and still has two, when its second cell is no longer the add
		// cell.
		final int cells = grid.getAdapter().getCount();
		choose(form, gridId);
		waitFor(() -> grid.getAdapter().getCount() > cells || cells == 2 && grid.getAdapter().getCount() == 2
				&& !((Voucher) grid.getAdapter().getItem(1)).isIs_addsign());
	}

	/** Chooses a picture from the album for a grid of the payment proof, which then uploads it. */
	private void choose(OrderSubmit form, int gridId) throws Exception {
		startQiniu();
		GridView grid = (GridView) form.findViewById(gridId);
		int cells = grid.getAdapter().getCount();
		// The last cell is always the add cell, and tapping it opens a chooser in which
		// myinfor_item_2 picks the album.
		grid.performItemClick(grid.getAdapter().getView(cells - 1, null, grid), cells - 1, cells - 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_item_2).performClick();
		ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
		// An app drawable serves as the picture. Its path is relative to the working directory, so
		// tests must run from the module root.
		Uri image = Uri.fromFile(new File("src/main/res/drawable/home_banner_default.png").getAbsoluteFile());
		// The album answers RESULT_OK with the image URI as data, and the form then uploads it.
		shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(image));
	}

	/** The hash of the one picture uploaded to the Qiniu stand-in. */
	private String uploaded() {
		assertEquals(1, qiniu.files.size());
		// Each key in files is the hash of an uploaded picture.
		return qiniu.files.keySet().iterator().next();
	}

	/** The rows of an XListView, without its header and footer. */
	private static int rows(ListView list) {
		// The 2 subtracted are the header and the footer, so an empty list gives 0.
		return list.getAdapter().getCount() - 2;
	}

	private static View row(ListView list, int index) {
		// The + 1 skips the header, so index 0 is the first data row.
		return list.getAdapter().getView(index + 1, null, list);
	}

	/** Taps the "more" row of an XListView's footer. */
	private static void loadMore(ListView list) {
		// Child 1 of the footer is the load-more row; a different footer layout would break this.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(1).performClick();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
