/*
 * Hosts two announcement lists as swipeable tabs with a tab strip above them. Each tab is a
 * ProductAnnouncementFragment told which list to show through a typeId argument. On creation it
 * first calls setProductDurationState(false) on the shared TradeUnreadManager. It ends by sending
 * PROUDCT_DURATION_CODE through that manager. Every tab change is recorded as statistics event 32.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import cn.miletec.adapter.PagerSlidingTabStripAdapter;
import cn.miletec.fragment.ProductAnnouncementFragment;
import cn.miletec.main.R;
import cn.miletec.manager.TradeUnreadManager;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ProductAnnouncementActivity extends BaseFragmentActivity {
	private ViewPager vp_product;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private List<Fragment> fragments=new ArrayList<Fragment>();
	public static final String PAGNUM="pagNum";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_announcement_layout);
		// -1 is used as the "not supplied" default. Only a caller-given value changes how many
		// pages the pager keeps alive.
		int pageNum=getIntent().getIntExtra(PAGNUM, -1);
		TradeUnreadManager.getInstance().setProductDurationState(false);
		
		ProductAnnouncementFragment pa1=new ProductAnnouncementFragment();
		Bundle bundle=new Bundle();
		// The fragments are added in the same order as the tab titles below, so list index, tab
		// and typeId stay in step.
		bundle.putInt("typeId", 1);//typeId=1：付息公告  typeId=2：到期公告
		pa1.setArguments(bundle);
		fragments.add(pa1);
		
		ProductAnnouncementFragment pa2=new ProductAnnouncementFragment();
		Bundle bundle2=new Bundle();
		bundle2.putInt("typeId", 2);//typeId=1：付息公告  typeId=2：到期公告
		pa2.setArguments(bundle2);
		fragments.add(pa2);
	
		vp_product=(ViewPager)findViewById(R.id.vp_product);
		//初始化PagerSlidingTabStrip
		vp_product.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(),fragments,new String[]{"付息公告", "到期公告"}));
		pagerSlidingTabStrip=(PagerSlidingTabStrip)findViewById(R.id.pagerSlidingTabStrip);
		pagerSlidingTabStrip.setViewPager(vp_product);
		// 16sp is converted to pixels for the current screen density, because setTextSize here
		// takes an int pixel size.
		pagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		pagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.blue_3999fb));
		// 0 is passed as the tab background resource.
		pagerSlidingTabStrip.setTabBackground(0);
		if (pageNum!=-1) {
			// Keeps pageNum-1 neighbouring pages alive, so pageNum 2 gives a limit of 1. ViewPager
			// raises any limit below 1 up to 1, so pageNum 1 behaves the same as 2.
			vp_product.setOffscreenPageLimit(pageNum-1);
		}
		
		vp_product.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The statistics tab number counts from 1, so the second tab, at position 1, is
				// logged as "2".
				StatisticsLog.getIntance().addLog(32).putMap("tabNo", position+1+"").SubmitData();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	}			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		TradeUnreadManager.getInstance().sendMessageRed(TradeUnreadManager.PROUDCT_DURATION_CODE);
		
		
	}
	
	
	

}
