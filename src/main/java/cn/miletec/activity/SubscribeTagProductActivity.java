/*
 * Shows one pager page per subscribed tag, each a SubscrptionListFragment for that tag, under tab
 * titles made of the tag name and product count. On creation it fetches the tag lists from
 * tag/manage/list. If no subscribed tags come back, it switches to NotSubscriptionActivity and
 * finishes; otherwise it builds the pages. The manage button opens SubscribeManagerActivity for a
 * result, and when that returns RESULT_CODE the pages are rebuilt from that activity's static
 * subscriptionList, again falling back to NotSubscriptionActivity when the list is empty.
 */
package cn.miletec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.miletec.adapter.PagerSlidingTabStripAdapter;
import cn.miletec.fragment.SubscrptionListFragment;
import cn.miletec.main.R;
import cn.miletec.manager.TradeUnreadManager;
import cn.miletec.mode.Tag;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.view.PagerSlidingTabStrip;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已有订阅活动Activity
 * 
 */
public class SubscribeTagProductActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout rl_subscribeTagProductHead;
	private PagerSlidingTabStrip pst_subscribeTagProductTitle;
	private Button bt_subscribeManager;
	private ViewPager vp_subscribeTagProduct;

	// 跳转订阅管理的requestCode
	public static final int REQUEST_CODE = 101;

	/**
	 * Reused by each rebuild: the list is cleared and refilled, then handed to a new adapter.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_tag_product_layout);
		initView();
		loadAllSubscribeTag();
	}

	private void initView() {
		rl_subscribeTagProductHead = (RelativeLayout) findViewById(R.id.rl_subscribeTagProductHead);
		pst_subscribeTagProductTitle = (PagerSlidingTabStrip) findViewById(R.id.pst_subscribeTagProductTitle);
		bt_subscribeManager = (Button) findViewById(R.id.bt_subscribeManager);
		bt_subscribeManager.setOnClickListener(this);
		vp_subscribeTagProduct = (ViewPager) findViewById(R.id.vp_subscribeTagProduct);

		// 设置pst_subscribeTagProductTitle属性
		pst_subscribeTagProductTitle.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		pst_subscribeTagProductTitle.setSelectedTextColorResource(R.color.blue_3999fb);
		pst_subscribeTagProductTitle.setTabBackground(0);
		// 设置已经订阅为true
		SPFConfiguration.setBooleanValue(getResources().getString(R.string.firstSubscrible),
				getResources().getString(R.string.isSubscrible), true);

		// 发送请求 减少红点
		TradeUnreadManager.getInstance().sendMessageRed("210");
	}

	/**
	 * 获取所有订阅的标签 如果有则显示已订阅的界面 如果没有则跳转到未订阅界面
	 */
	private void loadAllSubscribeTag() {
		urlPathBuilder.setUrlHost(StaticParametr.URL_JAVA_USER);
		urlPathBuilder.addMapUrlParams("tag/manage/list");
		JsonRequestBase.getJsonRequestGet(activity, urlPathBuilder.buildJavaUrlWithBase(), requestTag,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jo) {
						try {
							// Only data.subscribeTags is read, and the recommended tags in the
							// same response are ignored. A missing key throws, is caught below,
							// and no pages are built.
							List<Tag> tagList = JSONArray.parseArray(jo.getJSONObject("data").getString("subscribeTags"), Tag.class);
							if (tagList == null || tagList.size() == 0) {
								startActivity(new Intent(context, NotSubscriptionActivity.class));
								finish();
							} else {
								// 更新
								updateSubscribeTagProduct(tagList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	/**
	 * 该方法前提：确保tagList.size()!=0
	 */
	private void updateSubscribeTagProduct(List<Tag> tagList) {
		rl_subscribeTagProductHead.setVisibility(View.VISIBLE);// 如果按钮需要重新显示出来
		// Clearing first keeps fragments from an earlier rebuild out of the new adapter.
		fragments.clear();

		int pageCount = tagList.size();
		String[] titles = null;

		if (pageCount > 0) {
			titles = new String[pageCount];
			for (int i = 0; i < pageCount; i++) {
				Tag tag = tagList.get(i);
				// Each title shows the name and product count, so a tag named A with 12 products
				// gives "A(12)".
				titles[i] = tag.getLabelName() + "(" + tag.getProductCount() + ")";
				SubscrptionListFragment fragment = new SubscrptionListFragment();
				Bundle bundle = new Bundle();
				// Each fragment gets its tag id as a string argument under the key tagId.
				bundle.putString("tagId", tag.getLabelId() + "");
				fragment.setArguments(bundle);
				fragments.add(fragment);
			}

			vp_subscribeTagProduct.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(), fragments, titles));
			pst_subscribeTagProductTitle.setViewPager(vp_subscribeTagProduct);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_subscribeManager:
			startActivityForResult(new Intent(context, SubscribeManagerActivity.class), REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SubscribeManagerActivity.RESULT_CODE) {
			// The new list is read from the other activity's static field; the result Intent is
			// not used.
			if (SubscribeManagerActivity.subscriptionList == null || SubscribeManagerActivity.subscriptionList.size() == 0) {
				startActivity(new Intent(context, NotSubscriptionActivity.class));
				finish();
			} else {
				// 更新页面
				pst_subscribeTagProductTitle.setSelectedPosition(0);
				pst_subscribeTagProductTitle.scrollTo(0, 0);
				updateSubscribeTagProduct(SubscribeManagerActivity.subscriptionList);
				vp_subscribeTagProduct.setCurrentItem(0);
			}
		}
	}
}
