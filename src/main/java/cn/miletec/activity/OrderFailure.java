/*
 * Lists orders from the "myOrder" query with state "3" in a paged, pull-to-refresh list, and opens
 * the detail screen for a tapped row. Each callback that reloads (visibility, refresh, load-more,
 * network retry) first sets the shared page counter and then calls makeRequest. The response
 * replaces the rows on page 1 and appends them otherwise. The adapter holds this same list, so the
 * list is changed in place and the adapter is then notified.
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

public class OrderFailure extends BaseFragment implements XListView.IXListViewListener,
		Response.Listener<JSONObject>, XListView.INetWordErrorListenter, AdapterView.OnItemClickListener {

	private View view;
	private XListView order_submit_list;

	private OrderAdapter adapter;
	private int page = 1;
	private List<Order> list = new ArrayList<Order>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the cached view requires removing it from its previous parent, because Android
		// throws when adding a view that is still attached elsewhere.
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
			// Becoming visible reloads whenever page is still 1, which holds after every refresh
			// but not after a load-more.
			if (isVisibleToUser && page == 1) {
				makeRequest();
			}
			super.setUserVisibleHint(isVisibleToUser);
		}


	@SuppressLint("NewApi")
	public void makeRequest() {
		if (null != builder) {

			setParameter("myOrder");
			builder.appendQueryParameter("state", "3");
			builder.appendQueryParameter("page", page + "");
			JsonRequestBase.getJsonRequestGet(activity, builder.toString(),
					"REQUEST_SIGN_TAG", this, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							order_submit_list.stopLoadMore();
							adapter.Clear();
							order_submit_list.setNetWorkErrorView();
						}
					});
			// The query is cleared once the URL string is built, so this page number does not
			// linger on the shared builder.
			builder.clearQuery();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			List<Order> tempList = JSONArray.parseArray(
					response.getString("result"), Order.class);

			// On page 1 the old rows are discarded, and the empty-list text depends on this batch
			// alone.
			if (page == 1) {
				list.clear();
				if (tempList == null || tempList.size() == 0) {
					order_submit_list.setEmptyText("暂无订单产品");
				} else {
					order_submit_list.hintEmptyText();
				}
			}

			if (tempList != null) {
				// A batch under ten rows, for example 7, turns load-more off; ten or more turn it
				// on.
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
		// The page is worked out from the rows already held: 40 rows give 40 / 10 + 1 = 5.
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
