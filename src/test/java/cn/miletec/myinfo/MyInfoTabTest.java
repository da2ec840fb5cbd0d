/*
 * Checks both states of the my-info tab. Logged out, the tab shows the login area and a default
 * service-manager line, and a guarded entry leads to the login screen. Then the user logs in, the
 * backend coupons are set so that exactly one expires soon, and the tab is told of the login and
 * resumed. Finally it checks the user's details, the manager line, the coupon warning, the
 * head-image download and the authentication badge.
 */
package cn.miletec.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.miletec.activity.MainFragmentMyInfor;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

/** The my-info tab: the login button when logged out, the user's page when logged in. */
public class MyInfoTabTest extends MyInfoBase {

	@Test
	public void loggedOutTheTabOffersLoginAndLoggedInItShowsTheUser() throws Exception {
		MainFragmentMyInfor tab = myInfoTab();
		View page = tab.getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.myinfor_login).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.rl_myinfor_data).getVisibility());
		assertTrue(texts(page).contains("我的服务经理    小桥"));
		// a guarded entry tapped while logged out leads to the login screen
		page.findViewById(R.id.rl_myinfo_message).performClick();
		// This consumes and checks the login screen intent, so later started() calls see only
		// newer starts.
		started(OakBarrelLogin.class);

		// The head image address names the backend host, so its download shows up in received().
		logIn("13800000001").put("headImgUrl", "{host}/img/app_logo.png");
		// of the unused coupons, only c1 runs out within the month
		for (Object coupon : backend.list("coupons")) {
			((JSONObject) coupon).put("expireTime", LocalDate.now().plusDays(90).toString());
		}
		// The other coupons were all set 90 days out, so only c1, at 5 days, counts toward the
		// warning of 1.
		backend.find("coupons", "id", "c1").put("expireTime", LocalDate.now().plusDays(5).toString());
		// The login is announced through the login-state observable and the tab is resumed, so it
		// redraws with the logged-in data.
		SingleCaseManager.getLoginStateObservable().notifyState(true);
		settle();
		tab.onResume();
		settle();
		assertEquals(View.GONE, page.findViewById(R.id.myinfor_login).getVisibility());
		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("王顾问", "13800000001",
				"我的服务经理    李经理", "400-000-0001", "您有 1 张卡券即将过期")));
		assertFalse(backend.received("/img/app_logo.png").isEmpty());
		assertEquals(R.drawable.myinfo_authentication,
				shadowOf(page.findViewById(R.id.tv_myinfo_authentication).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, page.findViewById(R.id.bt_gotoAuthentication).getVisibility());
	}
}
