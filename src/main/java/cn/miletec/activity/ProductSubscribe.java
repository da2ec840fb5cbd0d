/*
 * Shows the followed-products screen as two tabs in a ViewPager: a SubscribeFragmentOnSaleList,
 * kept in onsalelist so the header button can reach it, and a SubscribeFragmentHistoryList. On
 * creation it also sends a visit request, and any successful reply clears the unread-attention
 * flag in UnreadManager. The header button is visible only on the first tab, and updateRightButton
 * switches its text between two labels.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.miletec.adapter.PagerSlidingTabStripAdapter;
import cn.miletec.main.R;
import cn.miletec.manager.UnreadManager;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.view.PagerSlidingTabStrip;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 类描述：产品----我的关注
 * 
 */
public class ProductSubscribe extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String ACTIVITY_TO_OAKBARRELMAIN = "ProductSubscribe";
	private PagerSlidingTabStrip product_subscribe_tabstrip;
	private TextView product_subscribe_update;
	private ViewPager product_subscribe_viewpage;
	private List<Fragment> fragmenlist = new ArrayList<Fragment>();
	private SubscribeFragmentOnSaleList onsalelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_subscribe);
		product_subscribe_viewpage = (ViewPager) findViewById(R.id.product_subscribe_viewpage);
		product_subscribe_tabstrip = (PagerSlidingTabStrip) findViewById(R.id.product_subscribe_tabstrip);
		onsalelist =new SubscribeFragmentOnSaleList();
		fragmenlist.add(onsalelist);
		fragmenlist.add(new SubscribeFragmentHistoryList());
		// Titles are given in the same order as the fragments in fragmenlist.
		String[] titles = { "\u5728\u552e\u4ea7\u54c1", "\u5386\u53f2\u4ea7\u54c1" };
		product_subscribe_viewpage
				.setAdapter(new PagerSlidingTabStripAdapter(
						getSupportFragmentManager(), fragmenlist, titles));
		product_subscribe_tabstrip.setViewPager(product_subscribe_viewpage);
		product_subscribe_tabstrip.setOnPageChangeListener(this);
		// Converts 16sp to pixels for the current display, truncated to an int.
		product_subscribe_tabstrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, getResources()
						.getDisplayMetrics()));
		product_subscribe_tabstrip
				.setSelectedTextColor(getResources().getColor(
						R.color.blue_3999fb));
		product_subscribe_tabstrip.setTabBackground(0);
		product_subscribe_update = (TextView) findViewById(R.id.product_subscribe_update);
		product_subscribe_update.setOnClickListener(this);
		updateSubscribeState();
	}
	
	@SuppressLint("NewApi")
	public void updateSubscribeState() {
		// setParameter and builder are inherited. The request shows no dialog and has no error
		// listener, so a failed request leaves the unread flag as it was.
		setParameter("visitMyFavorite");
		JsonRequestNoDialogBase.getJsonRequestGet(activity, builder.toString(),requestTag, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObj) {
						try {
							// Any successful reply, whatever its content, clears the
							// unread-attention flag.
							UnreadManager.getInstance().setUnreadAttention(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pagerId) {

		// Page 0 shows the header button; page 1 hides it and logs statistics event 28.
		if (pagerId == 0) {
			product_subscribe_update.setVisibility(View.VISIBLE);
		} else if (1 == pagerId) {
			StatisticsLog.getIntance().addLog(28).SubmitData();
			product_subscribe_update.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_subscribe_update:
			// The header button hands the edit toggle to the on-sale fragment.
			onsalelist.updateSelect();
			break;
		}

	}

	public void updateRightButton(boolean boo) {
		// true selects the first label and false the second.
		if (boo) {
			product_subscribe_update.setText("\u7f16\u8f91");
		} else {
			product_subscribe_update.setText("\u653e\u5f03\u7f16\u8f91");
		}
	}

	@Override
	protected void onDestroy() {
		product_subscribe_tabstrip = null;
		product_subscribe_viewpage = null;
		product_subscribe_update = null;
		fragmenlist = null;
		super.onDestroy();
	}
}
