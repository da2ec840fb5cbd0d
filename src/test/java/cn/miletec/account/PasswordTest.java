/*
 * Runs the three credential changes against the backend and proves each by logging in afterwards.
 * They are a reset from the login screen, a password change and a phone change, and both changes
 * first pass a step with the current password. Verification codes are read from the backend's
 * sentCodes map under the phone they were sent to. logsInOnlyWith is the check: for one phone it
 * submits a password that must be refused and one that must succeed, and skips either when null.
 * submit records the login count before each tap and resets the toast, so each wait sees only its
 * own answer.
 */
package cn.miletec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.miletec.AppTest;
import cn.miletec.activity.MySetSecuritySet;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.activity.OakBarrelResetPassword;
import cn.miletec.activity.UpdatePhoneStepSecond;
import cn.miletec.activity.UpdatePwdOrPhoneStepFirst;
import cn.miletec.activity.UpdatePwdStepSecond;
import cn.miletec.main.R;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.LoginInterceptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Reset password, change password, change phone: the stand-in's user changes and the user logs in again. */
public class PasswordTest extends AppTest {

	@Test
	public void resetPasswordFromTheLoginScreen() throws Exception {
		OakBarrelLogin login = Robolectric.buildActivity(OakBarrelLogin.class).setup().get();
		login.findViewById(R.id.login_forget_password).performClick();
		OakBarrelResetPassword reset = next(OakBarrelResetPassword.class);
		type(reset, R.id.resetpwd_phone, "13800000001");
		reset.findViewById(R.id.resetpwd_getverification).performClick();
		// The get-code button disables once the code is sent, so its state shows the request went
		// out.
		waitFor(() -> !reset.findViewById(R.id.resetpwd_getverification).isEnabled());
		type(reset, R.id.resetpwd_verification, backend.data.getJSONObject("sentCodes").getString("13800000001"));
		type(reset, R.id.resetpwd_password, "new12");
		// Five characters keeps submit disabled, and six enables it.
		assertFalse("a 5-character password is refused", reset.findViewById(R.id.resetpwd_submit).isEnabled());
		type(reset, R.id.resetpwd_password, "new123");
		reset.findViewById(R.id.resetpwd_submit).performClick();
		waitFor(reset::isFinishing);

		OakBarrelLogin again = next(OakBarrelLogin.class);
		// The login that follows a reset carries the LoginInterceptor invoker extra.
		assertNotNull(again.getIntent().getParcelableExtra(LoginInterceptor.mINVOKER));
		// The old password must now fail and the new one must succeed.
		logsInOnlyWith(again, "13800000001", "abc123", "new123");
	}

	@Test
	public void changePasswordLogsTheUserOut() throws Exception {
		passStepOne(R.id.securityset_updatepwd);
		UpdatePwdStepSecond second = next(UpdatePwdStepSecond.class);
		type(second, R.id.updatepwd_step2_pwd, "pw");
		assertFalse("a 2-character password is refused", second.findViewById(R.id.updatepwd_step2_submit).isEnabled());
		type(second, R.id.updatepwd_step2_pwd, "pw4567");
		second.findViewById(R.id.updatepwd_step2_submit).performClick();
		waitFor(second::isFinishing);
		// A successful change leaves the user logged out before login is shown.
		assertFalse(HelpUtil.getLoginState());
		logsInOnlyWith(next(OakBarrelLogin.class), "13800000001", "abc123", "pw4567");
	}

	@Test
	public void changePhoneLogsTheUserOut() throws Exception {
		passStepOne(R.id.securityset_updatephone);
		UpdatePhoneStepSecond second = next(UpdatePhoneStepSecond.class);
		type(second, R.id.updatephone_phone, "1370000000");
		assertFalse("a 10-digit phone is refused", second.findViewById(R.id.updatephone_getverification).isEnabled());
		type(second, R.id.updatephone_phone, "13700000009");
		second.findViewById(R.id.updatephone_getverification).performClick();
		waitFor(() -> backend.data.getJSONObject("sentCodes").containsKey("13700000009"));
		// 15 s into the countdown, the voice code is offered
		pass(15000);
		assertTrue(texts(second.findViewById(R.id.ll_voiceVerificationCode)).contains("语音验证码"));
		type(second, R.id.updatephone_verification, backend.data.getJSONObject("sentCodes").getString("13700000009"));
		second.findViewById(R.id.updatephone_submit).performClick();
		waitFor(second::isFinishing);
		assertFalse(HelpUtil.getLoginState());
		OakBarrelLogin login = next(OakBarrelLogin.class);
		// The old phone must no longer log in, and the new phone must log in with the unchanged
		// password.
		logsInOnlyWith(login, "13800000001", "abc123", null);
		logsInOnlyWith(login, "13700000009", null, "abc123");
	}

	@Test
	public void aNewPhoneTypedBeforeARotationIsCheckedAgain() throws Exception {
		ActivityController<UpdatePhoneStepSecond> controller = Robolectric.buildActivity(UpdatePhoneStepSecond.class).setup();
		type(controller.get(), R.id.updatephone_phone, "13700000009");
		// Recreating must run the phone check again on the restored text; otherwise the get-code
		// button would stay disabled.
		controller.recreate();
		assertTrue(controller.get().findViewById(R.id.updatephone_getverification).isEnabled());
		controller.pause().stop().destroy();
	}

	/** Logs in through the login screen, then opens the security screen by its action, as the settings do. */
	private MySetSecuritySet loggedInSecuritySet() throws Exception {
		OakBarrelLogin login = Robolectric.buildActivity(OakBarrelLogin.class).setup().get();
		// Only an accepted password is given, so this call just logs in.
		logsInOnlyWith(login, "13800000001", null, "abc123");
		return Robolectric.buildActivity(MySetSecuritySet.class, new Intent("cn.miletec.activity.MySetSecuritySet"))
				.setup().get();
	}

	/** Logged in, opens a change from the security settings and passes its first step with the password. */
	private void passStepOne(int change) throws Exception {
		// change is a view id on the security screen, either the change-password entry or the
		// change-phone entry.
		loggedInSecuritySet().findViewById(change).performClick();
		UpdatePwdOrPhoneStepFirst first = next(UpdatePwdOrPhoneStepFirst.class);
		type(first, R.id.updatepwd_step1_pwd, "abc123");
		first.findViewById(R.id.updatepwd_step1_submit).performClick();
		waitFor(first::isFinishing);
	}

	/** The refused password (if any) gets the stand-in's message; the accepted one (if any) logs in. */
	private void logsInOnlyWith(OakBarrelLogin login, String phone, String refused, String accepted) throws Exception {
		type(login, R.id.login_name, phone);
		if (refused != null) {
			submit(login, refused);
			assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
			assertFalse(HelpUtil.getLoginState());
		}
		if (accepted != null) {
			submit(login, accepted);
			assertTrue(HelpUtil.getLoginState());
		}
	}

	private void submit(OakBarrelLogin login, String password) throws Exception {
		// The login count taken before the tap lets the wait tell this answer from earlier ones,
		// and resetting the toasts clears the previous message.
		int sent = backend.received("login").size();
		ShadowToast.reset();
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_submit).performClick();
		waitFor(() -> backend.received("login").size() > sent && ShadowToast.getTextOfLatestToast() != null);
	}
}
