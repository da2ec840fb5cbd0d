/*
 * Shows trade orders in three pager tabs (in progress, successful and failed), each backed by a
 * fragment under a styled tab strip. The caller may choose the opening tab through the selectPage
 * extra. The page-change and click callbacks here do nothing.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import cn.miletec.adapter.PagerSlidingTabStripAdapter;
import cn.miletec.main.R;
import cn.miletec.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TradingOrder extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private PagerSlidingTabStrip order_tabstrip;
	private ViewPager order_viewpage;
	private List<Fragment> fragmenlist = new ArrayList<Fragment>();
	private int page;
	public static final String SELECTPAGE = "selectPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trading_order);
		// selectPage is 1-based, and -1 means the extra was absent, so the pager stays on its
		// first tab. For example, selectPage 2 opens index 1, the 交易成功 tab.
		page = getIntent().getIntExtra(SELECTPAGE, -1);
		order_viewpage = (ViewPager) findViewById(R.id.order_viewpage);
		order_tabstrip = (PagerSlidingTabStrip) findViewById(R.id.order_tabstrip);
		fragmenlist.add(new OrderAuditing());
		fragmenlist.add(new OrderSuccess());
		fragmenlist.add(new OrderFailure());

		// With three pages, a limit of 3 keeps every order fragment's page retained once created
		// instead of being torn down when off screen.
		order_viewpage.setOffscreenPageLimit(3);
		// Titles are matched to fragments by index, so the order of fragmenlist must match this
		// array.
		order_viewpage.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(), fragmenlist, new String[] {
				"进行中", "交易成功", "交易失败" }));
		order_tabstrip.setViewPager(order_viewpage);
		// The page listener given to the strip is this activity, whose page callbacks are empty.
		order_tabstrip.setOnPageChangeListener(this);
		order_tabstrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		order_tabstrip.setSelectedTextColor(getResources().getColor(R.color.blue_3999fb));
		order_tabstrip.setTabBackground(0);
		if (page != -1) {
			order_viewpage.setCurrentItem(page - 1);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}
}
