/*
 * Drives registration end to end on a main screen started with the welcome screen's
 * update-or-install extra, which brings up a first-start dialog whose sign-up button opens the
 * register screen. The test types a phone number, requests a code, and then types the code the
 * backend recorded under sentCodes for that number. It checks when submit is enabled, then sends a
 * referee code the backend does not know. That yields a dialog instead of a login, and confirming
 * the dialog resends the registration. The user must then exist in the backend, the stored faId
 * must match it, and identification must open next.
 */
package cn.miletec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OakBarrelRegistered;
import cn.miletec.activity.OakBarrelRegisteredToIdentification;
import cn.miletec.activity.OakBarrelWelcome;
import cn.miletec.main.R;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Register: from the first-start prompt, code and countdown, an unknown referee code, then identification. */
public class RegisterTest extends AppTest {

	@Test
	public void registerFromThePromptLogsInAndOpensIdentification() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), OakBarrelMain.class)
				.putExtra(OakBarrelWelcome.UPDATEORINSTALL_KEY, OakBarrelWelcome.UPDATEORINSTALL_VALUE);
		Robolectric.buildActivity(OakBarrelMain.class, start).setup();
		settle();
		// The first-start prompt is taken as the first dialog shown, so any dialog shown before it
		// would take index 0.
		ShadowDialog.getShownDialogs().get(0).findViewById(R.id.home_signregister).performClick();
		OakBarrelRegistered register = next(OakBarrelRegistered.class);

		String phone = "13900000002";
		type(register, R.id.registered_phone, phone);
		Button getCode = (Button) register.findViewById(R.id.registered_getverification);
		getCode.performClick();
		waitFor(() -> !getCode.isEnabled());
		// After 2000 ms of the countdown, the button text is expected to start with "重新获取(5".
		pass(2000);
		assertTrue(getCode.getText().toString(), getCode.getText().toString().startsWith("重新获取(5"));

		type(register, R.id.registered_verification, backend.data.getJSONObject("sentCodes").getString(phone));
		type(register, R.id.registered_password, "abc");
		Button submit = (Button) register.findViewById(R.id.registered_submit);
		// The code is already filled in, so the 3-character password alone is what keeps submit
		// disabled.
		assertFalse("a 3-character password is refused", submit.isEnabled());
		type(register, R.id.registered_password, "secret1");
		type(register, R.id.registered_recommended, "000000");
		// The box starts ticked: the first click unticks it and disables submit, and the second
		// click ticks it again.
		register.findViewById(R.id.registered_checkbox).performClick();
		assertFalse("the agreement must be ticked", submit.isEnabled());
		register.findViewById(R.id.registered_checkbox).performClick();
		assertTrue(submit.isEnabled());
		submit.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.signfram_ok_0) != null);
		Dialog refereeUnknown = ShadowDialog.getLatestDialog();
		// While the referee dialog is open the first register call has not logged the user in.
		assertFalse(HelpUtil.getLoginState());

		refereeUnknown.findViewById(R.id.signfram_ok_0).performClick();
		// Two register requests are expected: the one answered with the unknown-referee dialog,
		// and the retry sent from the dialog's ok button.
		waitFor(() -> backend.received("register").size() == 2 && HelpUtil.getLoginState());
		// Index 1 is the retry, which carries an empty referee instead of the "000000" that was
		// typed.
		assertEquals("", backend.received("register").get(1).get("referee"));
		assertEquals(phone, backend.find("users", "phone", phone).getString("phone"));
		assertEquals(backend.find("users", "phone", phone).getString("faId"),
				SPFConfiguration.getUserBaseInformation(register.getString(R.string.Fa_Id)));
		next(OakBarrelRegisteredToIdentification.class);
	}
}
