/*
 * Shows a paged, pull-to-refresh list of orders from the "myOrder" query with state "1", and opens
 * the detail screen for a tapped row. The visibility, refresh, load-more and network-retry
 * callbacks set the shared page counter and then call makeRequest. The response replaces the rows
 * on page 1 and appends them on later pages. The adapter keeps this same list, so each update
 * changes it in place and then notifies the adapter.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.miletec.adapter.OrderAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.Order;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderAuditing extends BaseFragment implements XListView.IXListViewListener,
		Response.Listener<JSONObject>, XListView.INetWordErrorListenter, AdapterView.OnItemClickListener {

	private View view;
	private XListView order_submit_list;
	private OrderAdapter adapter;
	private int page = 1;
	private List<Order> list = new ArrayList<Order>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached across calls and detached from any old parent first, because Android
		// refuses to add a view that already has a parent.
		if(view==null){
			view = inflater.inflate(R.layout.order_submit_fragment, container, false);
		}
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(view);
		}
		
		order_submit_list = (XListView) view
				.findViewById(R.id.order_submit_list);
		order_submit_list.setPullRefreshEnable(true);
		order_submit_list.setXListViewListener(this);
		order_submit_list.setNetWordErrorListenter(this);
		order_submit_list.setOnItemClickListener(this);
		adapter = new OrderAdapter(getActivity(), list, R.layout.order_item);
		order_submit_list.setAdapter(adapter);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Page stays 1 unless a load-more has run, so the list reloads from the first page each
		// time the tab becomes visible.
		if (isVisibleToUser && page == 1) {
			makeRequest();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("NewApi")
	public void makeRequest() {
		if (null != builder) {

			setParameter("myOrder");
			builder.appendQueryParameter("state", "1");
			builder.appendQueryParameter("page", page + "");
			JsonRequestBase.getJsonRequestGet(activity, builder.toString(),
					"REQUEST_SIGN_TAG", this, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the load-more spinner stops and the old rows are dropped
							// before the error view appears.
							order_submit_list.stopLoadMore();
							adapter.Clear();
							order_submit_list.setNetWorkErrorView();
						}
					});
			builder.clearQuery();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			List<Order> tempList = JSONArray.parseArray(
					response.getString("result"), Order.class);

			if (page == 1) {
				list.clear();
				if (tempList == null || tempList.size() == 0) {
					order_submit_list.setEmptyText("暂无订单产品");
				} else {
					order_submit_list.hintEmptyText();
				}
			}

			if (tempList != null) {
				// A batch of ten or more rows enables load-more and a smaller batch disables it. A
				// null batch leaves the setting unchanged.
				if (tempList.size() >= 10) {
					order_submit_list.setPullLoadEnable(true);
				} else {
					order_submit_list.setPullLoadEnable(false);
				}
			}

			if (tempList != null) {
				list.addAll(tempList);
			}
			adapter.notifyDataSetChanged();
			order_submit_list.stopLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		makeRequest();
	}

	@Override
	public void onLoadMore() {
		// The next page is worked out from the rows already held: with 25 rows, 25 / 10 + 1 = 3.
		page = list.size() / 10 + 1;
		makeRequest();
	}

	@Override
	public void onNetWorkError() {
		page = 1;
		makeRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is offset by the list header
		OrderDetailActivity.startIntent(activity, "",list.get(position - 1).id);
	}

}
