/*
 * Tests product search: the hot lists shown before a search, keyword results with paging and an
 * empty state, and the stored search history. Each test leaves the main screen through its search
 * button, then search() turns the intent that was started into a ProductSearch screen. The history
 * tests read and clear the history through DBService, so the word list survives from one search
 * screen to the next.
 */
package cn.miletec.products;

import static cn.miletec.products.ProductsTabTest.clickText;
import static cn.miletec.products.ProductsTabTest.footer;
import static cn.miletec.products.ProductsTabTest.last;
import static cn.miletec.products.ProductsTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.ProductSearch;
import cn.miletec.database.DBService;
import cn.miletec.main.R;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Product search: hot searches, results by keyword, the search history. */
public class SearchTest extends AppTest {

	@Test
	public void aKeywordSearchIsKeptInTheHistoryUntilCleared() throws Exception {
		OakBarrelMain main = ProductsTabTest.main();
		main.findViewById(R.id.main_product_search).performClick();
		// The controller is kept so this first screen can later be torn down through its whole
		// lifecycle.
		ActivityController<ProductSearch> first = search();
		ProductSearch search = first.get();
		View sign = search.findViewById(R.id.product_search_sign);
		// Before any search, the sign panel lists the hot searches, institutions and tags.
		assertTrue(texts(sign).containsAll(Arrays.asList("热门搜索", "信托", "热搜机构", "安盈信托", "热搜标签", "稳健")));
		((EditText) search.findViewById(R.id.product_search_name)).setText("信托");
		search.findViewById(R.id.product_search_btn).performClick();
		settle();
		assertEquals("信托", last(backend, "getProductListByKeywords").get("keyword"));
		assertEquals(Arrays.asList("1001", "1002"), rows((XListView) search.findViewById(R.id.pruduct_search_list)));
		assertEquals(View.GONE, sign.getVisibility());
		// The test destroys the first screen fully and then polls until the history holds one
		// entry, rather than assuming the write has already finished.
		first.pause().stop().destroy();
		waitFor(() -> DBService.getInstance().loadAllProductSearchHistoryLimit(20).size() == 1);

		main.findViewById(R.id.main_product_search).performClick();
		search = search().get();
		// Tapping the search box is what brings up the history panel.
		search.findViewById(R.id.product_search_name).performClick();
		settle();
		View history = search.findViewById(R.id.product_search_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(Arrays.asList("信托"), texts((ListView) search.findViewById(R.id.search_historylist)));
		// Clearing hides the panel and empties the stored history, and both checks run with no
		// settle in between.
		search.findViewById(R.id.search_clearAll).performClick();
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(0, DBService.getInstance().loadAllProductSearchHistoryLimit(20).size());
	}

	@Test
	public void theHistoryShowsTheFiveNewestWordsOnceEach() throws Exception {
		ProductsTabTest.main().findViewById(R.id.main_product_search).performClick();
		ProductSearch search = search().get();
		EditText box = (EditText) search.findViewById(R.id.product_search_name);
		// "甲" is searched again last, so it becomes the newest word and is listed only once. The
		// five newest distinct words are 甲, 己, 戊, 丁 and 丙, so 乙 falls off.
		for (String word : new String[] { "甲", "乙", "丙", "丁", "戊", "己", "甲" }) {
			box.setText(word);
			search.findViewById(R.id.product_search_btn).performClick();
			settle();
		}
		box.performClick();
		settle();
		ListView history = (ListView) search.findViewById(R.id.search_historylist);
		assertEquals(Arrays.asList("甲", "己", "戊", "丁", "丙"), texts(history));
		// Child 0 is the newest word. Deleting it lets 乙 reappear, which shows the list is rebuilt
		// from more stored words than the five on screen.
		history.getChildAt(0).findViewById(R.id.pro_list_itemDelete).performClick();
		settle();
		assertEquals(Arrays.asList("己", "戊", "丁", "丙", "乙"), texts(history));
	}

	@Test
	public void aSearchWithNoResultsShowsTheEmptyViewAndTheNextOnePagesByTen() throws Exception {
		// Eleven type-1 products are added. The keyword search then gives ten on page 1 and 13
		// after page 2, so three more matched on the second page.
		for (int i = 1; i <= 11; i++) {
			backend.list("products").add(JSONObject.parseObject("{productId:'11" + i + "',typeId:1,productName:'信托" + i + "号'}"));
		}
		ProductsTabTest.main().findViewById(R.id.main_product_search).performClick();
		ProductSearch search = search().get();
		XListView list = (XListView) search.findViewById(R.id.pruduct_search_list);
		EditText box = (EditText) search.findViewById(R.id.product_search_name);
		box.setText("没有的产品");
		search.findViewById(R.id.product_search_btn).performClick();
		settle();
		// With no match, the list shows customer-service and feedback links instead of rows.
		assertTrue(texts(list).containsAll(Arrays.asList("在线客服", "产品反馈")));

		box.setText("信托");
		search.findViewById(R.id.product_search_btn).performClick();
		settle();
		assertEquals(10, rows(list).size());
		clickText(footer(list), "查看更多");
		settle();
		assertEquals("2", last(backend, "getProductListByKeywords").get("page"));
		assertEquals(13, rows(list).size());
	}

	/** Starts the search screen the app asked for, keeping its controller. */
	private static ActivityController<ProductSearch> search() throws Exception {
		// The test asserts the target class here, so a wrong screen fails at once and not at a
		// later cast.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductSearch.class.getName(), intent.getComponent().getClassName());
		ActivityController<ProductSearch> controller = Robolectric.buildActivity(ProductSearch.class, intent).setup();
		settle();
		return controller;
	}
}
