/*
 * Walks the settings screen that opens from the my-info tab. The version text, the push switch and
 * its stored flag, the change-password and change-phone entries, and the general-settings phone
 * number are checked. Log out is then declined once and confirmed once, and the backend's quit
 * count and the login state are checked after each. Last, the tab is resumed to show it logged out
 * again.
 */
package cn.miletec.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.miletec.activity.MainFragmentMyInfor;
import cn.miletec.activity.MyInfoSetActivity;
import cn.miletec.activity.MySetGeneralsetting;
import cn.miletec.activity.MySetSecuritySet;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.activity.UpdatePwdOrPhoneStepFirst;
import cn.miletec.main.R;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings: version check, push switch, the ways to change password and phone, and log out. */
public class SettingsTest extends MyInfoBase {

	@Test
	public void settingsCheckTheVersionSwitchPushAndLogOut() throws Exception {
		logIn("13800000001");
		// The version is set before the tab opens, so the screen shows edition and internal
		// edition as " 1.1 (2)".
		backend.data.getJSONObject("version").put("internal_edition", 2);
		backend.data.getJSONObject("version").put("edition", "1.1");
		MainFragmentMyInfor tab = myInfoTab();
		tab.getView().findViewById(R.id.iv_myinfoSet).performClick();
		MyInfoSetActivity set = next(MyInfoSetActivity.class);
		assertEquals(" 1.1 (2)", ((TextView) set.findViewById(R.id.general_version)).getText().toString());
		assertEquals(View.VISIBLE, set.findViewById(R.id.general_version_left).getVisibility());

		CheckBox push = (CheckBox) set.findViewById(R.id.general_push);
		assertTrue(push.isChecked());
		// Unchecking push disables the push agent and stores false under the push-switch key of
		// the app configuration.
		push.performClick();
		assertFalse(PushAgent.getInstance(set).isEnabled());
		assertFalse(SPFConfiguration.getBooleanValueTrue(set.getString(R.string.AppBaseConfiguration),
				set.getString(R.string.App_Push_Switch)));

		set.findViewById(R.id.rl_myinfor_securityset).performClick();
		MySetSecuritySet security = nextByAction(MySetSecuritySet.class);
		security.findViewById(R.id.securityset_updatepwd).performClick();
		// The Type extra tells the shared screen which change is meant: "1" comes from the
		// change-password entry, and "2" from the change-phone entry.
		assertEquals("1", started(UpdatePwdOrPhoneStepFirst.class).getStringExtra("Type"));
		security.findViewById(R.id.securityset_updatephone).performClick();
		assertEquals("2", started(UpdatePwdOrPhoneStepFirst.class).getStringExtra("Type"));
		set.findViewById(R.id.rl_myinfor_generalsetting).performClick();
		// texts on the decor view reads every text in the general settings window.
		assertTrue(texts(next(MySetGeneralsetting.class).getWindow().getDecorView()).contains("400-000-0009"));

		// log out tapped by mistake, and declined
		set.findViewById(R.id.securityset_exitlogin).performClick();
		// This taps the dialog's cancel button.
		ShadowDialog.getLatestDialog().findViewById(R.id.signfram_cancle_0).performClick();
		settle();
		// No quit request was sent and the user is still logged in.
		assertTrue(backend.received("quit").isEmpty());
		assertTrue(HelpUtil.getLoginState());

		set.findViewById(R.id.securityset_exitlogin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.signfram_ok_0).performClick();
		settle();
		// Confirming sends exactly one quit request and clears the login state.
		assertEquals(1, backend.received("quit").size());
		assertFalse(HelpUtil.getLoginState());
		started(OakBarrelLogin.class);
		// onResume makes the tab redraw with the logged-out layout.
		tab.onResume();
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.myinfor_login).getVisibility());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.rl_myinfor_data).getVisibility());
	}
}
