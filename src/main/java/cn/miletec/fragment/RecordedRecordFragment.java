/*
 * Shows a paged list of deposit history records, optionally filtered by an order id taken from the
 * fragment arguments. Creating the view, refresh, load-more and the network-error retry all go
 * through loadData. loadData puts the shared page counter into the request query and adds the
 * parsed records to the list that backs the adapter. Page 1 replaces the list while later pages
 * append to it, and pull-to-load stays on only after a page of at least ten records.
 */
package cn.miletec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miletec.activity.BaseFragment;
import cn.miletec.adapter.RecordedRecordAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.RecordedRecord;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 入账记录
 *
 */
public class RecordedRecordFragment extends BaseFragment implements
		XListView.IXListViewListener, XListView.INetWordErrorListenter {

	private XListView xlv_historyRecord;
	private List<RecordedRecord> list = new ArrayList<RecordedRecord>();
	private int page = 1;
	private RecordedRecordAdapter adapter;
	/**
	 * Null when no arguments were supplied, which leaves the orderId query parameter out; "0" when
	 * arguments exist without that key.
	 */
	private String oderId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.history_record_xlistview_layout, null);
		Bundle bundle = getArguments();
		if(bundle!=null){
			oderId = bundle.getString("orderId", "0");
		}
		xlv_historyRecord = (XListView) v.findViewById(R.id.xlv_historyRecord);
		xlv_historyRecord.setXListViewListener(this);
		xlv_historyRecord.setPullRefreshEnable(true);
		xlv_historyRecord.setNetWordErrorListenter(this);
		adapter = new RecordedRecordAdapter(activity, list, R.layout.recorded_record_item_layout);
		xlv_historyRecord.setAdapter(adapter);
		loadData();
		return v;
	}

	/**
	 * 充值记录
	 */
	private void loadData() {
		setParameter("depositHistoryRecord");
		builder.appendQueryParameter("page", new StringBuilder().append(page).toString());
		if(oderId!=null){
			builder.appendQueryParameter("orderId", oderId);
		}
		// The request completes asynchronously, so builder.clearQuery below runs before the
		// response arrives; the URL string has already been taken from the builder at this point.
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							List<RecordedRecord> parseArray = JSONArray.parseArray(response.getString("result"), RecordedRecord.class);
							// A first page replaces earlier records, so a refresh does not
							// duplicate rows; an empty first page shows the empty-state text
							// instead.
							if (page == 1) {
								list.clear();
								if (parseArray == null || parseArray.size() == 0) {
									xlv_historyRecord.setEmptyText("暂无入账记录");
								} else {
									xlv_historyRecord.hintEmptyText();
								}
							}
							if (parseArray != null) {
								// Fewer than ten records marks the last page and turns
								// pull-to-load off.
								if (parseArray.size() >= 10) {
									xlv_historyRecord.setPullLoadEnable(true);
								} else {
									xlv_historyRecord.setPullLoadEnable(false);
								}
								list.addAll(parseArray);
							}
							adapter.notifyDataSetChanged();
							xlv_historyRecord.stopLoadMore();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						xlv_historyRecord.stopLoadMore();
						// On failure the rows are cleared and the error view is shown; retrying
						// from that view calls onNetWorkError, which reloads page 1.
						adapter.Clear();
						xlv_historyRecord.setNetWorkErrorView();
					}

				});
		
		builder.clearQuery();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Assumes pages of ten records: with 20 records loaded, 20/10+1 requests page 3.
		page = list.size()/10+1;
		loadData();
	}

	@Override
	public void onNetWorkError() {
		page=1;
		loadData();
	}
	

}
