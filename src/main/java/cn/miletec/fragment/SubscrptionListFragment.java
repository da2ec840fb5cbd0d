/*
 * Lists the products for one label id passed in the arguments, fetching ten per page and opening a
 * detail screen on tap. The inflated view is cached in a field, so a recreated view reuses it
 * together with its list and adapter. Loading waits until the fragment is visible to the user:
 * initView loads only if the hint is already set, and setUserVisibleHint loads later if the list
 * is still empty. Refresh, the network-error retry and any login-state notification from the
 * shared observable reload page 1, while load-more derives the next page from the list size.
 */
package cn.miletec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miletec.activity.BaseFragment;
import cn.miletec.activity.ProductDetails;
import cn.miletec.adapter.ProductListAdapter;
import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.Product;
import cn.miletec.mode.Tag;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class SubscrptionListFragment extends BaseFragment implements
		XListView.INetWordErrorListenter, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		Observer {

	public static final String TAG_ID = "tagId";
	private TextView tv_title;
	private Tag tag;
	protected ProductListAdapter adapter;
	private XListView xlv_subscribeTagProduct;

	/**
	 * Backs the adapter and is cleared only when a page-1 response arrives, so older rows stay
	 * visible while a reload is in flight.
	 */
	private List<Product> mproductlist = new ArrayList<Product>();
	private String tagId;
	private int page = 1;
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and wires the view; later calls return the same view after
		// detaching it from its previous parent, because a view that still has a parent cannot be
		// added to another.
		if (v == null) {
			v = inflater.inflate(R.layout.subscribe_tag_product_item, null);
			initView();
		} else {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				parent.removeView(v);
			}
		}
		return v;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Registered here and removed in onDestroy, so login changes reach this fragment for its
		// whole lifetime, even while its view is detached.
		SingleCaseManager.getLoginStateObservable().addObserver(this);
		// Requires arguments containing TAG_ID; if getArguments() returned null, this line would
		// throw.
		tagId = getArguments().getString(TAG_ID);
		xlv_subscribeTagProduct = (XListView) v
				.findViewById(R.id.xlv_subscribeTagProduct);
		xlv_subscribeTagProduct.setOnItemClickListener(this);
		xlv_subscribeTagProduct.setXListViewListener(this);
		xlv_subscribeTagProduct.setPullRefreshEnable(true);
		// Pull-to-load starts off and is enabled only after a response brings a full page.
		xlv_subscribeTagProduct.setPullLoadEnable(false);
		xlv_subscribeTagProduct.setNetWordErrorListenter(this);
		adapter = new ProductListAdapter(getActivity(), mproductlist);
		adapter.setShowType(true);
		xlv_subscribeTagProduct.setAdapter(adapter);
		
		if(getUserVisibleHint()){
			loadSubscrptionProduct();
		}
	}

	/**
	 * 根据标签查询产品列表
	 */
	private void loadSubscrptionProduct() {
		setParameter("getLabelProductList");
		builder.appendQueryParameter("labelId", tagId);
		// This page size matches the ten-item threshold used in the response handler and in
		// onLoadMore.
		builder.appendQueryParameter("pageSize", "10");
		builder.appendQueryParameter("page", new StringBuilder().append(page).toString());

		JsonRequestBase.getJsonRequestGet(getActivity(),
				builder.toString(), "REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							List<Product> productList = AnalyzeJson
									.getProductListNew(response
											.getJSONArray("result"));
							if (page == 1) {
								mproductlist.clear();
								if (productList == null
										|| productList.size() == 0) {
									xlv_subscribeTagProduct.setEmptyText("暂无相关产品");
								} else {
									xlv_subscribeTagProduct.hintEmptyText();
								}
							}
							if (productList != null) {
								// A page of fewer than ten products is treated as the last one.
								if (productList.size() >= 10) {
									xlv_subscribeTagProduct
											.setPullLoadEnable(true);
								} else {
									xlv_subscribeTagProduct
											.setPullLoadEnable(false);
								}
								mproductlist.addAll(productList);
							}
							adapter.notifyDataSetChanged();
							xlv_subscribeTagProduct.stopLoadMore();
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					/**
					 * 错误显示
					 */
					@Override
					public void onErrorResponse(VolleyError error) {
						xlv_subscribeTagProduct.stopLoadMore();
						// On failure the rows are cleared and the error view is shown; retrying
						// from it calls onNetWorkError.
						adapter.clear();
						xlv_subscribeTagProduct.setNetWorkErrorView();
					}
				});
		
		builder.clearQuery();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false before the view is shown, so this loads only for a displayed,
		// still-empty list; initView handles a hint that was already set before the view was
		// created.
		if(isVisibleToUser && isVisible() && mproductlist.size() ==0){
			loadSubscrptionProduct();
		}
	}


	@Override
	public void onNetWorkError() {
		page = 1;
		loadSubscrptionProduct();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted down by one before indexing the product list, so position
		// 1 opens the first product.
		Product product = mproductlist.get(position - 1);
		ProductDetails.starIntent(activity, product.getProductId(),
				product.getCarryUrl(), "9");
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		page = 1;
		loadSubscrptionProduct();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Pages hold ten items: with 10 products loaded, 10/10+1 asks for page 2.
		page = mproductlist.size() / 10 + 1;
		loadSubscrptionProduct();
	}

	/**
	 * 接收登录成功或失败的信息
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Any login-state change restarts from page 1 so the list reflects the new state.
		page = 1;
		loadSubscrptionProduct();
	}

	@Override
	public void onDestroy() {
		SingleCaseManager.getLoginStateObservable().deleteObserver(
				SubscrptionListFragment.this);
		super.onDestroy();
	}
}
