/*
 * Tests the trading settings screen. A payment account is created, with an empty-field check, and
 * is then opened again by its id. An address is added through the province, city and district
 * pickers with a phone check, then edited and deleted, and each time the list is read back. Each
 * edit screen is started for a result, opened with forResult and returned with back, and the list
 * and payment views refresh from what it hands back. Row texts come from the rows helper, and pick
 * taps an area by its name.
 */
package cn.miletec.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.miletec.activity.AreaCity;
import cn.miletec.activity.AreaDistrict;
import cn.miletec.activity.AreaProvince;
import cn.miletec.activity.MySetMyTrading;
import cn.miletec.activity.MyTradingUpdateAddress;
import cn.miletec.activity.MyTradingUpdatePayment;
import cn.miletec.main.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Trading settings: the payment account, and delivery addresses added, edited and deleted with the area picker. */
public class TradingSettingsTest extends MyInfoBase {

	@Test
	public void thePaymentAccountIsSavedAndAnAddressIsAddedEditedAndDeleted() throws Exception {
		logIn("13800000001");
		JSONObject account = backend.find("wallets", "faId", "501");
		// no payment account and no address yet
		account.put("id", "0");
		backend.list("addresses").clear();
		myInfoTab().getView().findViewById(R.id.rl_myinfor_tradingset).performClick();
		MySetMyTrading trading = nextByAction(MySetMyTrading.class);
		AdapterView<?> list = (AdapterView<?>) trading.findViewById(R.id.mysettrading_readdress_list);
		// With no address, the list is hidden.
		assertEquals(View.GONE, list.getVisibility());

		trading.findViewById(R.id.payment_add).performClick();
		// The add button starts the payment screen for a result, and forResult launches it.
		MyTradingUpdatePayment payment = forResult(trading, MyTradingUpdatePayment.class);
		type(payment, R.id.payment_update_name, "王顾问");
		type(payment, R.id.payment_update_number, "6222000011112222");
		type(payment, R.id.payment_update_bank, "工商银行");
		// a field left empty is flagged and blocks the save
		type(payment, R.id.payment_update_branch, "");
		assertEquals(View.VISIBLE, payment.findViewById(R.id.payment_update_branchsign).getVisibility());
		// One empty field is enough to keep the save disabled.
		assertFalse(payment.findViewById(R.id.payment_update_submit).isEnabled());
		type(payment, R.id.payment_update_branch, "北京分行");
		payment.findViewById(R.id.payment_update_submit).performClick();
		settle();
		// back hands the payment result to the trading screen, which then shows the saved account.
		back(trading, payment);
		assertEquals("6222000011112222", account.getString("accountNum"));
		assertEquals("6222000011112222", text(trading, R.id.mysettrading_payment_number));
		assertEquals("北京分行", text(trading, R.id.mysettrading_payment_branch));
		// from now on the saved account is edited
		trading.findViewById(R.id.mysettrading_payment_update).performClick();
		// The intent is only checked and not launched. Once saved, the update button passes the
		// account's id as "Id".
		assertEquals(account.getString("id"), shadowOf(trading).getNextStartedActivityForResult().intent.getStringExtra("Id"));

		trading.findViewById(R.id.readdress_add).performClick();
		MyTradingUpdateAddress address = forResult(trading, MyTradingUpdateAddress.class);
		address.findViewById(R.id.address_update_area).performClick();
		// Each next() takes the screen the previous pick started, in the order province, city,
		// district.
		pick(next(AreaProvince.class), "广东");
		pick(next(AreaCity.class), "广州");
		pick(next(AreaDistrict.class), "天河区");
		// The district screen returns by starting the address screen with CLEAR_TOP. Robolectric
		// does not route that to the open instance, so the next line delivers it by hand.
		Intent chosen = started(MyTradingUpdateAddress.class);
		assertTrue((chosen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(address, chosen);
		// In the field the three area names are joined by two spaces, while the list row below
		// joins them with single spaces.
		assertEquals("广东  广州  天河区", text(address, R.id.address_update_area));
		type(address, R.id.address_update_name, "李四");
		type(address, R.id.address_update_detaile, "体育西路2号");
		// Seven digits is too short for a phone number, so the save stays disabled.
		type(address, R.id.address_update_phone, "1380000");
		assertFalse(address.findViewById(R.id.address_update_submit).isEnabled());
		type(address, R.id.address_update_phone, "13900000002");
		address.findViewById(R.id.address_update_submit).performClick();
		settle();
		back(trading, address);
		assertEquals("[[李四, 13900000002, 广东 广州 天河区 体育西路2号]]", rows(list));

		// Position 0 is the first address, because this list has no leading row.
		list.performItemClick(null, 0, 0);
		MyTradingUpdateAddress edit = forResult(trading, MyTradingUpdateAddress.class);
		type(edit, R.id.address_update_detaile, "体育西路3号");
		edit.findViewById(R.id.address_update_submit).performClick();
		settle();
		back(trading, edit);
		assertEquals("[[李四, 13900000002, 广东 广州 天河区 体育西路3号]]", rows(list));

		list.performItemClick(null, 0, 0);
		MyTradingUpdateAddress delete = forResult(trading, MyTradingUpdateAddress.class);
		delete.findViewById(R.id.address_update_delete).performClick();
		// This confirms the delete dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.signfram_ok_0).performClick();
		settle();
		back(trading, delete);
		// the last address gone, the add-address view shows again
		assertTrue(backend.list("addresses").isEmpty());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, trading.findViewById(R.id.readdress_add).getVisibility());
	}

	/** The texts of each row the list shows. */
	private static String rows(AdapterView<?> list) {
		// Every adapter position is read, from 0 to count - 1, and each row becomes the list of
		// its texts.
		java.util.List<Object> rows = new java.util.ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows.toString();
	}

	/**
	 * The first item equal to name is tapped, so the adapter items must be the area names as
	 * strings. If none matches, an AssertionError lists what the list holds.
	 */
	private static void pick(android.app.Activity area, String name) {
		AdapterView<?> list = (AdapterView<?>) area.findViewById(R.id.area_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not in " + rows(list));
	}
}
