/*
 * Builds the message centre: three MessageCentreFragment pages in a ViewPager under a sliding tab
 * strip, logging a statistics event whenever the selected tab changes. Opening the screen marks
 * unread messages as seen through UnreadManager.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import cn.miletec.adapter.PagerSlidingTabStripAdapter;
import cn.miletec.fragment.MessageCentreFragment;
import cn.miletec.main.R;
import cn.miletec.manager.UnreadManager;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 信息中心
 */
public class MessageCentreActivity extends BaseFragmentActivity {

	private ViewPager vp_messageCenter;
	private PagerSlidingTabStrip pagerSlidingTabStrip;

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment fragment1;
	private Fragment fragment2;
	private Fragment fragment3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_centre_layout);
		UnreadManager.getInstance().setUnreadMessage(false);//更改红点状态
		// Each page receives its category through the type argument: tab 0 gets 3, tab 1 gets 2,
		// tab 2 gets 1, so this order must stay in step with the title array given to the adapter.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 3);
		fragment1 = new MessageCentreFragment();
		fragment1.setArguments(bundle);
		fragments.add(fragment1);

		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		fragment2 = new MessageCentreFragment();
		fragment2.setArguments(bundle2);
		fragments.add(fragment2);

		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 1);
		fragment3 = new MessageCentreFragment();
		fragment3.setArguments(bundle3);
		fragments.add(fragment3);

		vp_messageCenter = (ViewPager) findViewById(R.id.vp_messageCenter);
		// A limit of 3 covers more than the two neighbours any page can have, so all three
		// fragments stay alive while swiping.
		vp_messageCenter.setOffscreenPageLimit(3);//设置cache数量，超出数量自动销毁
		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
		vp_messageCenter.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(), fragments, new String[]{"通知公告","产品通知","交易通知"}));
		pagerSlidingTabStrip.setViewPager(vp_messageCenter);
		// The strip takes pixels, so 16sp is converted with the current display metrics and scales
		// with the user's font setting.
		pagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, this.getResources().getDisplayMetrics()));
		pagerSlidingTabStrip.setSelectedTextColor(MessageCentreActivity.this.getResources().getColor(R.color.blue_3999fb));
		pagerSlidingTabStrip.setTabBackground(0);
		
		vp_messageCenter.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Logs event 22 with a one-based tab number; for example, selecting position 2 submits
			// tabNo "3".
			@Override
			public void onPageSelected(int position) {
				//position 0,1,2  >> 1通知 2产品 3交易
				StatisticsLog.getIntance().addLog(22).putMap("tabNo", ""+(position+1)).SubmitData();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
}
