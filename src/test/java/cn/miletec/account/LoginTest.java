/*
 * Follows one login that starts on a guarded settings screen. The security-settings tap sends a
 * logged-out user to login, and a short phone number keeps submit disabled. A wrong password is
 * refused by the backend. The right one logs in, stores the token and user fields in both
 * preference stores and opens the security screen that was asked for. The waits watch the
 * backend's count of login requests and the toast, because the login request completes off the
 * main thread.
 */
package cn.miletec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.cytetec.config.OakSharedPreference;
import cn.cytetec.config.OakSharedPreference.PrefID;
import cn.miletec.AppTest;
import cn.miletec.activity.MyInfoSetActivity;
import cn.miletec.activity.MySetSecuritySet;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.main.R;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in: the guarded screen that sent the user opens after a good sign-in; a wrong password is refused. */
public class LoginTest extends AppTest {

	@Test
	public void loginOpensTheScreenThatSentTheUser() throws Exception {
		MyInfoSetActivity settings = Robolectric.buildActivity(MyInfoSetActivity.class).setup().get();
		settings.findViewById(R.id.rl_myinfor_securityset).performClick();
		OakBarrelLogin login = next(OakBarrelLogin.class);

		type(login, R.id.login_name, "1380000000");
		type(login, R.id.login_password, "abc123");
		assertFalse("a 10-digit phone is refused", login.findViewById(R.id.login_submit).isEnabled());
		// The sign beside the phone field shows while the number is invalid.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_name_sign).getVisibility());

		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_password, "abc124");
		login.findViewById(R.id.login_submit).performClick();
		// Waiting for both the request count and a toast ensures the refusal has come back before
		// it is read.
		waitFor(() -> backend.received("login").size() == 1 && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(HelpUtil.getLoginState());

		type(login, R.id.login_password, "abc123");
		login.findViewById(R.id.login_submit).performClick();
		waitFor(login::isFinishing);
		assertTrue(HelpUtil.getLoginState());
		String token = SPFConfiguration.getUserBaseInformation(login.getString(R.string.Fa_Token));
		// The token is 32 characters long, and the same value is kept in both SPFConfiguration and
		// OakSharedPreference.
		assertEquals(32, token.length());
		assertEquals(token, OakSharedPreference.getInstance().getString(PrefID.FA_TOKEN));
		assertEquals("501", OakSharedPreference.getInstance().getString(PrefID.FA_ID));
		assertEquals("13800000001", OakSharedPreference.getInstance().getString(PrefID.FA_PHONE));

		// Resolving through the package manager gives the target class even when the intent was
		// built from an action.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MySetSecuritySet.class.getName(),
				back.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
	}
}
