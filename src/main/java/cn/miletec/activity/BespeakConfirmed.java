/*
 * Tab fragment that lists confirmed bookings, requested as action "myBespeak" with state 2 and ten
 * rows per page. makeRequest builds the URL through BaseFragment.setParameter and sends a GET.
 * onResponse parses the "result" array, replaces the rows on page 1 or appends them on later
 * pages, and keeps pull-to-load on only while full pages arrive. Becoming visible on page 1,
 * pull-to-refresh and the network-error callback all reload page 1. onLoadMore works out the next
 * page from the number of rows held.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miletec.adapter.BespeakAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.Bespeak;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品预约- 已确认预约单
 * 
 * @ClassName BespeakConfirmed
 * 
 */
public class BespeakConfirmed extends BaseFragment implements XListView.IXListViewListener, Response.Listener<JSONObject>, XListView.INetWordErrorListenter {
	
	private View view;
	/**
	 * 已确认预约
	 */
	private XListView confirmed_list;

	/*********************************************************
	 * 变量
	 ***********************************************************/

	private int page = 1;
	private BespeakAdapter adapter;
	private List<Bespeak> list = new ArrayList<Bespeak>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is reused across calls and detached from its old parent first, because
		// a view that already has a parent cannot be added to a new container.
		if (view == null) {
			view = inflater.inflate(R.layout.bespeak_confirmed, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		confirmed_list = (XListView) view.findViewById(R.id.confirmed_list);
		confirmed_list.setPullRefreshEnable(true);
		confirmed_list.setXListViewListener(this);
		confirmed_list.setNetWordErrorListenter(this);
		adapter =new BespeakAdapter(getActivity(), list, R.layout.bespeak_item, 2);
		confirmed_list.setAdapter(adapter);

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// page stays 1 until a load-more happens, so each time the tab becomes visible before
			// that, it refetches the first page.
			if (page == 1) {
				makeRequest();
			}
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}

	/*********************************************************
	 * 数据交互
	 ************************************************************/

	@SuppressLint("NewApi")
    public void makeRequest() {
		if (builder != null) {
			setParameter("myBespeak");
			builder.appendQueryParameter("state", 2 + "");
			builder.appendQueryParameter("page", page + "");
			 JsonRequestBase.getJsonRequestGet(activity, builder.toString(),
					 "REQUEST_SIGN_TAG", this,new Response.ErrorListener() { 
                  @Override
				public void onErrorResponse(VolleyError error) { 
					confirmed_list.stopLoadMore();	
					adapter.Clear();
				    confirmed_list.setNetWorkErrorView();
                  } });
			// The request already holds the URL string, so clearing here only resets the shared
			// builder.
			builder.clearQuery();
		}
	}

	/*********************************************************
	 * 接口
	 ************************************************************/
	@Override
	public void onResponse(JSONObject response) {
		
		List<Bespeak>  bespeak;
		try {
			bespeak = AnalyzeJson.getBespeak(response.getJSONArray("result"));
			if (page == 1) {
				list.clear(); 

				if (bespeak == null || bespeak.size() == 0) {
					confirmed_list.setEmptyText("暂无预约产品");
				} else {
					confirmed_list.hintEmptyText();
				}
			}
			
			if (bespeak != null) {
				// A batch of ten or more counts as a full page, so more may follow; a shorter
				// batch turns load-more off.
				if (bespeak.size() >= 10) {
					confirmed_list.setPullLoadEnable(true);
				} else {
					confirmed_list.setPullLoadEnable(false);
				}
			}
			// A null batch makes addAll throw. The catch below then only stops the load-more
			// footer.
			list.addAll(bespeak);
			adapter.notifyDataSetChanged();
			confirmed_list.stopLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
			confirmed_list.stopLoadMore();
		}
		
		
	}

	@Override
	public void onRefresh() {
		page = 1;
		makeRequest();
	}

	@Override
	public void onLoadMore() {
		// The next page is counted at ten rows per page: 10 rows held give 10 / 10 + 1 = page 2,
		// and 20 give page 3.
		page = list.size() / 10 + 1;
		makeRequest();
	}

	@Override
	public void onNetWorkError() {
		page = 1;
		makeRequest();
	}

}
