/*
 * Exercises the voice-code option of the password-reset screen. Once the SMS code is requested and
 * its button disables, 16 s of passing time must reveal the voice block. A first tap posts the
 * phone number with codeType 4 to the voice path and shows a dialog that is closed with bt_close.
 * After 30 s more the link reads "再次收听". A second tap brings a refusal dialog, and its
 * bt_againCode requests a new SMS code, hides the voice block and closes the refusal.
 */
package cn.miletec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelResetPassword;
import cn.miletec.main.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Voice code: offered 15 s into the SMS countdown; sent once, then refused, and the refusal asks for a new SMS. */
public class VoiceCodeTest extends AppTest {

	/**
	 * Path looked up among the requests the backend records; each recorded request's "data" field
	 * holds the JSON body checked below.
	 */
	private static final String VOICE = "/sms/smsservice/v2/voiceidentifycode/send";

	@Test
	public void voiceCodeIsSentThenRefusedAndTheSmsIsRequestedAgain() throws Exception {
		OakBarrelResetPassword reset = Robolectric.buildActivity(OakBarrelResetPassword.class).setup().get();
		type(reset, R.id.resetpwd_phone, "13800000001");
		reset.findViewById(R.id.resetpwd_getverification).performClick();
		waitFor(() -> !reset.findViewById(R.id.resetpwd_getverification).isEnabled());
		View block = reset.findViewById(R.id.ll_voiceVerificationCode);
		TextView listen = (TextView) reset.findViewById(R.id.tv_voiceVerificationCode);
		// 16000 ms is past the 15 s point at which the block is expected to become visible.
		pass(16000);
		assertEquals(View.VISIBLE, block.getVisibility());

		listen.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_close) != null);
		// Index 0 is the only voice request so far, sent by the first tap.
		JSONObject sent = JSON.parseObject(backend.received(VOICE).get(0).get("data"));
		assertEquals("13800000001", sent.getString("cellphoneNumber"));
		assertEquals(4, sent.getIntValue("codeType"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
		pass(30000);
		assertEquals("再次收听", listen.getText().toString());

		listen.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_againCode) != null);
		Dialog refused = ShadowDialog.getLatestDialog();
		refused.findViewById(R.id.bt_againCode).performClick();
		// Two code requests are expected: the first SMS request and the one that bt_againCode
		// sends.
		waitFor(() -> backend.received("getIdentifyingCode").size() == 2);
		assertEquals(View.GONE, block.getVisibility());
		// the refusal closes; the new SMS request's own progress dialog may still show
		assertFalse(refused.isShowing());
	}
}
