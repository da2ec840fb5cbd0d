/*
 * Shows a paged list of the user's orders with state 2 inside a fragment, with pull-to-refresh and
 * load-more. A request starts when the fragment becomes visible while still on page 1, or on
 * refresh, load-more or a network-error retry. All of these go through makeRequest, which builds a
 * GET URL on the inherited builder. onResponse replaces the list on page 1 and appends on later
 * pages, then decides whether load-more stays enabled. page and list are shared by every callback,
 * so page must be set before makeRequest runs.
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

public class OrderSuccess extends BaseFragment implements XListView.IXListViewListener,Response.Listener<JSONObject>,XListView.INetWordErrorListenter,AdapterView.OnItemClickListener{
	private View view;
	private XListView order_submit_list;
	private OrderAdapter adapter;
	/**
	 * Page number sent with the next request, counting from 1. It is also the flag that tells
	 * setUserVisibleHint whether a first load is still due.
	 */
	private int page=1;
	/**
	 * Backing list for the adapter. Each new adapter wraps this same list, so loaded orders
	 * survive when the view is created again.
	 */
	private List<Order> list=new ArrayList<Order>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused. Before it is returned it must be detached from any
		// old parent, because Android refuses to add a view that already has a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.order_submit_fragment, container,false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		order_submit_list = (XListView) view.findViewById(R.id.order_submit_list);
		order_submit_list.setPullRefreshEnable(true);
		order_submit_list.setXListViewListener(this);
		order_submit_list.setNetWordErrorListenter(this);
		order_submit_list.setOnItemClickListener(this);
		adapter=new OrderAdapter(getActivity(), list, R.layout.order_item);
		order_submit_list.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This only loads while page is 1. After a load-more has moved page past 1, coming back to
		// this tab does not reset the list.
		if (isVisibleToUser&&page==1) {
			makeRequest();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@SuppressLint("NewApi")
	public void makeRequest(){
		// builder is inherited and may be null. In that case no request is sent and the list stays
		// as it is.
		if (builder!=null) {
			setParameter("myOrder");
			builder.appendQueryParameter("state", "2");
			builder.appendQueryParameter("page", page+"");
			JsonRequestBase.getJsonRequestGet(activity,
					builder.toString(), "REQUEST_SIGN_TAG", OrderSuccess.this,
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							order_submit_list.stopLoadMore();
							adapter.Clear();
							order_submit_list.setNetWorkErrorView();
						}
					});
			// The URL string was already taken by toString(), so clearing here only stops these
			// query parameters from leaking into the next request built on the shared builder.
			builder.clearQuery();
		}
	}

	@Override
	public void onResponse(JSONObject json) {
		try {
			List<Order> orders=JSONArray.parseArray(json.getString("result"),Order.class);
			if (page==1) {
				// 刷新覆盖以前的数据
				list.clear();
				if (orders == null||orders.size()== 0) {
					order_submit_list.setEmptyText("暂无订单产品");
				} else {
					order_submit_list.hintEmptyText();
				}
			}
			if (orders != null) {
				// A full page is taken to be 10 items, so load-more stays on only when this page
				// returned at least 10. For example, 7 results turn it off.
				if (orders.size() >= 10) {
					order_submit_list.setPullLoadEnable(true);
				} else {
					order_submit_list.setPullLoadEnable(false);
				}
				list.addAll(orders);
			}
			adapter.notifyDataSetChanged();
			order_submit_list.stopLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
			order_submit_list.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		page=1;
		makeRequest();
	}

	@Override
	public void onLoadMore() {
		// The next page is derived from how many orders are held. With 20 loaded, 20/10+1 gives
		// page 3. With 25, the integer division also gives 3, so page 3 is requested again.
		page=list.size()/10+1;
		makeRequest();
	}

	@Override
	public void onNetWorkError() {
		page=1;
		makeRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The row position is one higher than the matching list index, so it is shifted down
		// before the lookup.
		OrderDetailActivity.startIntent(activity, "", list.get(position-1).id);
	}

}
