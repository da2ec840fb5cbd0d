/*
 * Tab fragment that lists bookings requested with action "myBespeak" and state 3. Rows are shown
 * through BespeakAdapter in mode 3, ten per page. makeRequest adds the session values, state and
 * page to the shared builder and sends a GET tagged "REQUEST_SIGN_TAG". onResponse replaces or
 * appends rows, depending on whether the page is the first. Refresh, the network-error callback
 * and first visibility all load page 1, and load-more derives the page from the rows already held.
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
 * 已确认未成功预约单
 * 
 * @ClassName: BespeakConfirmedFailure
 * 
 */
public class BespeakConfirmedFailure extends BaseFragment implements XListView.IXListViewListener, Response.Listener<JSONObject>, XListView.INetWordErrorListenter {
	private XListView confirmedfailure_list;

	private View view;
	/*********************************************************
	 * 变量
	 ***********************************************************/

	private int page = 1;
	private BespeakAdapter adapter;
	private List<Bespeak> list = new ArrayList<Bespeak>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated once and detached from any earlier parent before being returned,
		// since one view cannot sit in two containers.
		if (view == null) {
			view = inflater.inflate(R.layout.bespeak_confirmedfailure, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		confirmedfailure_list = (XListView) view.findViewById(R.id.confirmedfailure_list);
		confirmedfailure_list.setPullRefreshEnable(true);
		confirmedfailure_list.setXListViewListener(this);
		confirmedfailure_list.setNetWordErrorListenter(this);
		adapter = new BespeakAdapter(getActivity(), list, R.layout.bespeak_item, 3);
		confirmedfailure_list.setAdapter(adapter);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (isVisibleToUser) {
			// Fetches only while page is still 1, so a tab that has loaded further pages keeps its
			// rows when shown again.
			if (page == 1) {
				makeRequest();
			}
		}

	}

	/*********************************************************
	 * 请求数据
	 **********************************************************/
	@SuppressLint("NewApi")
    public void makeRequest() {
		if (builder != null) {
			setParameter("myBespeak");
			builder.appendQueryParameter("state", 3 + "");
			builder.appendQueryParameter("page", page + "");
			 JsonRequestBase.getJsonRequestGet(activity, builder.toString(),
					 "REQUEST_SIGN_TAG", this,new Response.ErrorListener() { 
                @Override
			public void onErrorResponse(VolleyError error) {
				// On failure the footer is stopped, the rows are cleared and the list switches to
				// its network-error view.
				confirmedfailure_list.stopLoadMore();	
				adapter.Clear();
				confirmedfailure_list.setNetWorkErrorView();
            } }); 
			builder.clearQuery();
		} 
	}

	/*********************************************************
	 * 接口
	 ***********************************************************/
	@Override
	public void onResponse(JSONObject response) {
		List<Bespeak>  bespeak;
		try {
			bespeak = AnalyzeJson.getBespeak(response.getJSONArray("result"));
			// On the first page the old rows are dropped, and the empty text is shown or hidden to
			// match the batch. Later pages only append.
			if (page == 1) {
				list.clear();

				if (bespeak == null || bespeak.size() == 0) {
					confirmedfailure_list.setEmptyText("暂无预约产品");
				} else {
					confirmedfailure_list.hintEmptyText();
				}
			}
			if (bespeak != null) {
				// Ten rows fill a page. Fewer means the server has no more, so load-more is
				// switched off.
				if (bespeak.size() >= 10) {
					confirmedfailure_list.setPullLoadEnable(true);
				} else {
					confirmedfailure_list.setPullLoadEnable(false);
				}
			}
			// If the batch is null this throws, and the catch only stops the footer.
			list.addAll(bespeak);
			adapter.notifyDataSetChanged();
			confirmedfailure_list.stopLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
			confirmedfailure_list.stopLoadMore();
		}
		
	}

	@Override
	public void onRefresh() {
		page = 1;
		makeRequest();
	}

	@Override
	public void onLoadMore() {
		// Example: 30 rows held give 30 / 10 + 1 = page 4.
		page = list.size() / 10 + 1;
		makeRequest();
	}

	@Override
	public void onNetWorkError() {
		page = 1;
		makeRequest();
	}
}
