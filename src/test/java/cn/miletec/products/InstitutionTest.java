/*
 * Tests the path from the main screen's search button to one institution's product list. The test
 * opens the search screen, taps its first hot institution, and follows the screen that opens. It
 * checks the institution id the request carried, the institution title, the product rows and the
 * product id a row tap passes on. Rows are read with ProductsTabTest.rows, so both files read
 * XListView rows the same way.
 */
package cn.miletec.products;

import static cn.miletec.products.ProductsTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.ProductInstitution;
import cn.miletec.activity.ProductSearch;
import cn.miletec.main.R;
import cn.miletec.view.XListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The products of one institution, from a hot institution of the search screen. */
public class InstitutionTest extends AppTest {

	@Test
	public void aHotInstitutionListsItsProducts() throws Exception {
		ProductsTabTest.main().findViewById(R.id.main_product_search).performClick();
		ProductSearch search = next(ProductSearch.class);
		((ViewGroup) search.findViewById(R.id.product_hotorganization_tag)).getChildAt(0).performClick();
		ProductInstitution institution = next(ProductInstitution.class);
		assertEquals("301", backend.received("/product/organization/list").get(0).get("organizationId"));
		assertEquals("安盈信托有限公司", ((TextView) institution.findViewById(R.id.pro_institution_title)).getText().toString());
		XListView list = (XListView) institution.findViewById(R.id.pro_institution_list);
		assertEquals(Arrays.asList("1001", "1002"), rows(list));
		// Position 0 of an XListView is its header, so position 2 is the second product row,
		// "1002".
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("1002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ProductId"));
	}
}
