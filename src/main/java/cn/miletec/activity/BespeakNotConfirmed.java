/*
 * Tab fragment that lists pending bookings, requested as action "myBespeak" with state 1. Rows are
 * shown through BespeakAdapter in mode 1. It differs from the other booking tabs in two ways.
 * Load-more is off until a full page of ten arrives. makeRequest also clears the adapter before
 * fetching page 1, so a refresh empties the screen while the request is running. Visibility on
 * page 1, refresh and the network-error callback reload page 1, and load-more derives the page
 * from the rows held.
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
 * @ClassName: BespeakNotConfirmed
 * @Description: 待确认预约
 * 
 */
public class BespeakNotConfirmed extends BaseFragment implements XListView.IXListViewListener, Response.Listener<JSONObject>, XListView.INetWordErrorListenter {

	/**
	 * 待确认预约
	 */
	private XListView notconfirmed_list;
	private View view;
	/*********************************************************
	 * 变量
	 ***********************************************************/

	private int page =1;
	private BespeakAdapter adapter=null ;
	private List<Bespeak> list = new ArrayList<Bespeak>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.bespeak_notconfirmed, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		notconfirmed_list = (XListView) view.findViewById(R.id.notconfirmed_list);
		// Starts disabled. onResponse turns it on once a batch of ten or more arrives.
		notconfirmed_list.setPullLoadEnable(false);
		notconfirmed_list.setPullRefreshEnable(true);
		notconfirmed_list.setXListViewListener(this);
		notconfirmed_list.setNetWordErrorListenter(this);
		adapter = new BespeakAdapter(getActivity(), list, R.layout.bespeak_item, 1);
		notconfirmed_list.setAdapter(adapter);

		return view;
	}

	/*********************************************************
	 * 数据交互
	 ************************************************************/
	@SuppressLint("NewApi")
    public void makeRequest() {
		
		// adapter is checked for null because setUserVisibleHint may call this before onCreateView
		// has created it.
		if(page==1&&adapter!=null){
			adapter.Clear();   //刷新
		}
		
		if (builder != null) {
			setParameter("myBespeak");
			builder.appendQueryParameter("state",1 + "");
			builder.appendQueryParameter("page",  page + "");
			builder.toString();
			 JsonRequestBase.getJsonRequestGet(activity, builder.toString(),
					 "REQUEST_SIGN_TAG", this,new Response.ErrorListener() { 
                @Override
			public void onErrorResponse(VolleyError error) {
				notconfirmed_list.stopLoadMore();	
				if(adapter!=null){
					adapter.Clear();
				}
				notconfirmed_list.setNetWorkErrorView();

            } }); 
			// The request already has its URL string, so this only resets the builder shared with
			// BaseFragment.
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
			// A page-1 response replaces everything, and the empty text depends on whether that
			// batch has any rows.
			if (page == 1   ) {
				list.clear();   
				
				if (bespeak == null || bespeak.size() == 0) {
					notconfirmed_list.setEmptyText("暂无预约产品");
				} else {
					notconfirmed_list.hintEmptyText();
				}
			}
			
			if (bespeak != null) {
				// Ten rows is a full page. A smaller batch means no further page, so load-more is
				// turned off.
				if (bespeak.size() >= 10) {
					notconfirmed_list.setPullLoadEnable(true);
				} else {
					notconfirmed_list.setPullLoadEnable(false);
				}
			}
			// A null batch makes addAll throw, and the catch only prints the trace.
			list.addAll(bespeak);
			adapter.notifyDataSetChanged();
			notconfirmed_list.stopLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		// page is 1 until load-more runs, so the first page is refetched each time the tab becomes
		// visible before then.
		if(isVisibleToUser&&page==1){
			makeRequest(); 
		} 
		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public void onRefresh() {
		page = 1;
		makeRequest();
	}

	@Override
	public void onLoadMore() {
	    // Example: 10 rows held give 10 / 10 + 1 = page 2, and 20 give page 3.
	    page = list.size()/10+1;
		makeRequest();
	}

	@Override
	public void onNetWorkError() {
		page = 1;
		makeRequest();
	}

}
