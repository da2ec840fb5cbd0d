/*
 * Lists the hot products of one tag in ten-item pages, reloading page 1 on pull-to-refresh,
 * network-error retry and any login-state change. Load-more derives the next page number from how
 * many products are already held. Each response also sets the title and, for logged-in users, the
 * subscribe button. That button's label is the only record of subscription state and decides
 * whether a tap subscribes or unsubscribes.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.miletec.adapter.ProductListAdapter;
import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.Product;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SubscribeUtils;
import cn.miletec.view.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * <p>
 * 标签对应的热门产品Activity
 * 
 */
public class HotTagProductActivity extends BaseActivity implements
		XListView.INetWordErrorListenter, AdapterView.OnItemClickListener, XListView.IXListViewListener,Observer,View.OnClickListener {
	// 热门板块产品结合
	private List<Product> mproductlist = new ArrayList<Product>();
	private XListView xlv_hotProduct;
	/**接收上个activity传递的参数*/
	private String tagId;
	/**
	 * Wraps mproductlist directly, so changes to that list show after notifyDataSetChanged.
	 */
	protected ProductListAdapter adapter;
	
	/**
	 * 1-based page number sent with the next request.
	 */
	private int page = 1;
	//标题
	private TextView tv_title;
	//标签Id
	public static final String TAG_ID = "tagId";
	//订阅按钮
	private Button bt_subscibe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_tag_product_layout);
		tagId = getIntent().getStringExtra(TAG_ID);
		SingleCaseManager.getLoginStateObservable().addObserver(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_subscibe = (Button) findViewById(R.id.bt_subscibe);
		bt_subscibe.setOnClickListener(this);
		xlv_hotProduct = (XListView) findViewById(R.id.xlv_hotProduct);
		xlv_hotProduct.setOnItemClickListener(this);
		xlv_hotProduct.setXListViewListener(this);
		xlv_hotProduct.setPullRefreshEnable(true);
		xlv_hotProduct.setPullLoadEnable(true);
		xlv_hotProduct.setNetWordErrorListenter(this);
		adapter = new ProductListAdapter(this, mproductlist);
		adapter.setShowType(true);
		xlv_hotProduct.setAdapter(adapter);
		loadHotTagProduct();
	}
    

	/**
	 * 加载标签对应的热门产品
	 */
	private void loadHotTagProduct() {
		
		// Query params are appended to the shared builder and cleared again once the URL string
		// has been taken, so each call starts with an empty query.
		setParameter("getLabelProductList");
		builder.appendQueryParameter("labelId", tagId);
		builder.appendQueryParameter("pageSize", "10");
		builder.appendQueryParameter("page", page + "");
		
		JsonRequestBase.getJsonRequestGet(this, builder.toString(),
				requestTag, new Response.Listener<JSONObject>() {
			
					@Override
					public void onResponse(JSONObject response) {
						try {
							
							// 0 means not subscribed; any other value shows the cancel label.
							int subscribeState = response.getInt("isSubscribe");
							tv_title.setText(response.getString("lableTxt"));
							if (HelpUtil.getLoginState()) {
								bt_subscibe.setVisibility(View.VISIBLE);
								if (subscribeState == 0) {
									bt_subscibe.setText("+ 订阅");
								} else {
									bt_subscibe.setText("取消订阅");
								}
							} else {
								// INVISIBLE rather than GONE keeps the button's space in the
								// layout.
								bt_subscibe.setVisibility(View.INVISIBLE);
							}
							JSONArray jsonArray = response
									.getJSONArray("result");
							List<Product> productList = AnalyzeJson
									.getProductListNew(jsonArray);
							// Page 1 replaces the list rather than appending, and only the first
							// page decides whether the empty text is shown.
							if (page == 1) {
								mproductlist.clear();
								if (productList == null
										|| productList.size() == 0) {
									xlv_hotProduct.setEmptyText("暂无相关产品");
								} else {
									
									xlv_hotProduct.hintEmptyText();
								}
							}
							if (productList != null) {
								// A full page of 10 suggests more may follow. A shorter page turns
								// load-more off, and an exactly full last page turns it off on the
								// next load, which returns nothing.
								if (productList.size() >= 10) {
									xlv_hotProduct.setPullLoadEnable(true);
								} else {
									xlv_hotProduct.setPullLoadEnable(false);
								}
								mproductlist.addAll(productList);
							}
							adapter.notifyDataSetChanged();
							xlv_hotProduct.stopLoadMore();
						} catch (Exception e) {
							// Even when parsing fails, the load-more spinner is stopped so the
							// list does not stay in its loading state.
							xlv_hotProduct.stopLoadMore();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						xlv_hotProduct.stopLoadMore();
						// On a failed request the adapter is cleared and the list switches to its
						// network-error view, from which onNetWorkError retries.
						adapter.clear();
						xlv_hotProduct.setNetWorkErrorView();
					}
				});
		builder.clearQuery();

	}
	
	@Override
	public void onNetWorkError() {
		page = 1;
		loadHotTagProduct();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one, so position 1 maps to the first product.
		Product product = mproductlist.get(position - 1);
		ProductDetails.starIntent(activity, product.getProductId(),
				product.getCarryUrl(), "4");
	}


	@Override
	public void onRefresh() {
		page = 1;
		loadHotTagProduct();

	}

	@Override
	public void onLoadMore() {
		// Next page follows from the count already loaded, e.g. 20 products gives page 3.
		page = (mproductlist.size() / 10) + 1;
		loadHotTagProduct();
	}
	
	@Override
	protected void onDestroy() {
		// Observer is removed before the activity goes away, since the shared login observable
		// would otherwise keep notifying it.
		SingleCaseManager.getLoginStateObservable().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Reloading page 1 after a login change refreshes both the product list and the subscribe
		// button's visibility and label.
		page = 1;
		loadHotTagProduct();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_subscibe:
			subscibeAndcancel();
			break;

		}
	}
	
	/**
	 * 执行订阅与取消订阅操作
	 */
	private void subscibeAndcancel() {
		// Compared against the labels set from the load response, so any change to those strings
		// must be made in both places.
		String subscibeStr = bt_subscibe.getText().toString();
		if ("取消订阅".equals(subscibeStr)) {
			SubscribeUtils.cancelSubscribe(null, new SubscribeUtils.OnSubscribeLister() {
				
				@Override
				public void onSubscribe(boolean isSucceed) {
					if (isSucceed) {
						bt_subscibe.setText("+ 订阅");
						showMeassage("已取消订阅");
					} else {
						showMeassage("网络异常");
					}
				}
			}, new String[] {tagId});
		} else {
			SubscribeUtils.subscribe(null, new SubscribeUtils.OnSubscribeLister() {
				
				@Override
				public void onSubscribe(boolean isSucceed) {
					if (isSucceed) {
						bt_subscibe.setText("取消订阅");
						showMeassage("订阅成功");
					} else {
						showMeassage("网络异常");
					}
				}
			}, new String[] {tagId});
		}
	}



}
