/*
 * Shows two record tabs, entry records and withdrawal records, in a ViewPager driven by a tab
 * strip. The caller may pick the starting tab with the 1-based "page" extra.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import cn.miletec.adapter.PagerSlidingTabStripAdapter;
import cn.miletec.fragment.RecordedRecordFragment;
import cn.miletec.fragment.WithdrawDepositRecordFragment;
import cn.miletec.main.R;
import cn.miletec.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordActivity extends BaseFragmentActivity {
    private PagerSlidingTabStrip pagerSlidingTabStrip ;
    private ViewPager vp_history;
    private List<Fragment> list = new ArrayList<Fragment>();
    /**
     * 1-based tab requested by the caller, or -1 when the extra is absent.
     */
    private int selectPage ;
    public static String PAGE = "page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_record_layout);
        selectPage = getIntent().getIntExtra(PAGE, -1);
        list.add(new RecordedRecordFragment());
        list.add(new WithdrawDepositRecordFragment());
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        vp_history = (ViewPager) findViewById(R.id.vp_history);
        // Title order must match the fragment order added above, since the adapter pairs them by
        // index.
        String[] titles = new String[]{"入账记录","提现记录"};
        vp_history.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(), list, titles));
        pagerSlidingTabStrip.setViewPager(vp_history);
        pagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        pagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.blue_3999fb));
        pagerSlidingTabStrip.setTabBackground(0);
        // Only 1 and 2 are honoured and are converted to 0-based pager items, e.g. page 2 opens
        // item 1 (withdrawals). Any other value leaves the first tab showing.
        if (selectPage != -1) {
        	if (selectPage == 1) {
        		vp_history.setCurrentItem(selectPage -1);
			} else if (selectPage == 2) {
				vp_history.setCurrentItem(selectPage-1);
			}
        	
        }
    }
}
