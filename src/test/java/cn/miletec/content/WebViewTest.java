/*
 * Tests OakBarrelPublicWebView. The first test opens the home screen's first subject and checks
 * the loaded URL and its app query. It then fetches the page over HTTP and finds the first
 * androidactivity.runOnAndroidJavaScript call in it. It invokes the bridge object registered under
 * that name with the same arguments and expects the column screen on its second tab.
 * onlyOwnPagesLoadInPlace checks the link rule on the subject view and on the products tab's web
 * page. The last test makes the only banner one with pageType "160" and ext "2", and expects the
 * announcements screen to open with page number 2.
 */
package cn.miletec.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import cn.miletec.AppTest;
import cn.miletec.activity.ColumnActivity;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OakBarrelPublicWebView;
import cn.miletec.activity.ProductAnnouncementActivity;
import cn.miletec.main.R;
import cn.miletec.tool.InJavaScript;
import cn.miletec.viewpagerolling.BaseBanner;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web view: it loads the page it is given, and the page's bridge call opens the screen it names. */
public class WebViewTest extends AppTest {

	@Test
	public void aSubjectPageLoadsAndItsBridgeCallOpensTheColumn() throws Exception {
		WebView web = openFirstSubject(Robolectric.buildActivity(OakBarrelMain.class).setup().get());
		// The shadow records the last URL handed to the view; this is the address checked and
		// fetched below.
		String loaded = shadowOf(web).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(backend.url() + "/page/subject1.html?app=miletec&"));

		String page;
		// Fetches the page from the backend over real HTTP to read the script call it contains.
		try (InputStream in = new URL(loaded).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Group 1 is the action name (word characters) and group 2 its argument (anything but a
		// quote). The call must use single quotes and exactly one space after the comma.
		Matcher call = Pattern.compile("androidactivity\\.runOnAndroidJavaScript\\('(\\w+)', '([^']*)'\\)").matcher(page);
		assertTrue(call.find());
		((InJavaScript) shadowOf(web).getJavascriptInterface("androidactivity")).runOnAndroidJavaScript(call.group(1),
				call.group(2));
		ColumnActivity column = next(ColumnActivity.class);
		// Index 1 is the second tab, the one the page's argument selects.
		assertEquals(1, ((ViewPager) column.findViewById(R.id.vp_column)).getCurrentItem());
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowserFromThePageAndTheProductsWebTab() throws Exception {
		OakBarrelMain main = Robolectric.buildActivity(OakBarrelMain.class).setup().get();
		onlyOwnPagesLoadInPlace(openFirstSubject(main), backend.url() + "/page/report.html");

		main.findViewById(R.id.main_product).performClick();
		settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.product_viewpage);
		// Position 9 of the products pager is expected to hold the fragment with the web view.
		onlyOwnPagesLoadInPlace((WebView) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
				.getItem(9).getView().findViewById(R.id.product_webview), backend.url() + "/page/subject1.html");
	}

	/** The web view of the home page's first subject, opened by a tap on it. */
	private static WebView openFirstSubject(OakBarrelMain main) throws Exception {
		settle();
		ListView subjects = (ListView) main.findViewById(R.id.home_special);
		// Clicks row 0 with the view the adapter builds for it.
		subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
		return (WebView) next(OakBarrelPublicWebView.class).findViewById(R.id.public_webview);
	}

	/** A link to a page of the view's own site loads in it; a link to another site goes to the system's browser. */
	public static void onlyOwnPagesLoadInPlace(WebView web, String ownPage) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// For its own site the client returns true but loads the page itself, which is why the
		// last loaded URL then equals ownPage.
		assertTrue(client.shouldOverrideUrlLoading(web, ownPage));
		assertEquals(ownPage, shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/news.html"));
		// For another site the client also returns true, and the view's URL stays unchanged.
		assertEquals(ownPage, shadowOf(web).getLastLoadedUrl());
		// The other site's link is handed on as an ACTION_VIEW intent with the link as its data.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/news.html", browser.getDataString());
	}

	@Test
	public void aBannerJumpToAnnouncementsCarriesThePageNumber() throws Exception {
		backend.list("banners").clear();
		// The banner list holds only this entry, so the pager's first child is this banner.
		backend.list("banners").add(JSONObject.parseObject("{\"pageType\":\"160\",\"imgUrl\":\"\",\"ext\":\"2\",\"url\":\"\"}"));
		OakBarrelMain main = Robolectric.buildActivity(OakBarrelMain.class).setup().get();
		settle();
		((BaseBanner<?, ?>) main.findViewById(R.id.banner_circle)).getViewPager().getChildAt(0).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductAnnouncementActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra(ProductAnnouncementActivity.PAGNUM, -1));
	}
}
