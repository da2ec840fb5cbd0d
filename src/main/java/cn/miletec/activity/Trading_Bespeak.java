/*
 * Shows reservations in three pager tabs, each backed by a fragment, and logs a statistics event
 * whenever the user switches tabs. The selectPage extra picks the opening tab by a code that does
 * not follow the tab order; the switch below maps it. The tab strip's page listener is this
 * activity, whose callbacks are empty, so the logging lives in a separate listener added to the
 * pager.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import cn.miletec.adapter.PagerSlidingTabStripAdapter;
import cn.miletec.main.R;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class Trading_Bespeak extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private PagerSlidingTabStrip bespeak_tabstrip;
	private ViewPager bespeak_viewpage;
	private List<Fragment> fragmenlist = new ArrayList<Fragment>();
	private int page;
	public static final String SELECTPAGE = "selectPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trading_bespeak);
		page = getIntent().getIntExtra(SELECTPAGE, -1);
		bespeak_viewpage = (ViewPager) findViewById(R.id.bespeak_viewpage);
		bespeak_tabstrip = (PagerSlidingTabStrip) findViewById(R.id.bespeak_tabstrip);
		fragmenlist.add(new BespeakConfirmed());
		fragmenlist.add(new BespeakNotConfirmed());
		fragmenlist.add(new BespeakConfirmedFailure());

		bespeak_viewpage.setOffscreenPageLimit(3);
		bespeak_viewpage.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(), fragmenlist, new String[] {
				"预约成功", "预约中", "预约失败" }));
		bespeak_tabstrip.setViewPager(bespeak_viewpage);
		bespeak_tabstrip.setOnPageChangeListener(this);
		bespeak_tabstrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		bespeak_tabstrip.setSelectedTextColor(getResources().getColor(R.color.blue_3999fb));
		bespeak_tabstrip.setTabBackground(0);
		if (page != -1) {
			// Page codes map to tab indexes out of order: 1 opens index 1 (预约中), 2 opens index 0
			// (预约成功) and 3 opens index 2 (预约失败). Any other code leaves the first tab showing.
			switch (page) {
			case 1:
				bespeak_viewpage.setCurrentItem(1);
				break;
			case 2:
				bespeak_viewpage.setCurrentItem(0);
				break;
			case 3:
				bespeak_viewpage.setCurrentItem(2);
				break;
			}
		}

		/****
		 * 页面切换进行统计
		 ****/
		bespeak_viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Event 30 carries a 1-based tab number, so selecting the third tab sends tabNo
				// "3".
				StatisticsLog.getIntance().addLog(30).putMap("tabNo", (position + 1) + "")
						.SubmitData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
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
