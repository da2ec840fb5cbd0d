/*
 * Shows a paged list of withdrawal history records. The view is created with an adapter over the
 * list field, and onCreateView, refresh, load-more and the network-error retry all call loadData
 * with the shared page counter. The response handler clears the list for page 1, appends each
 * page's records, and enables pull-to-load only when a page holds ten or more.
 */
package cn.miletec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miletec.activity.BaseFragment;
import cn.miletec.adapter.WithdrawDepositAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.WithdrawDepositRecord;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现记录
 *
 */
public class WithdrawDepositRecordFragment extends BaseFragment implements XListView.IXListViewListener, XListView.INetWordErrorListenter {

	private XListView xlv_historyRecord;
	private int page = 1;
	/**
	 * Shared with the adapter and changed in place before notifying it, so this reference must
	 * stay the same object.
	 */
	private List<WithdrawDepositRecord> list = new ArrayList<WithdrawDepositRecord>();
	private WithdrawDepositAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.history_record_xlistview_layout, null);
		xlv_historyRecord = (XListView) v.findViewById(R.id.xlv_historyRecord);
		xlv_historyRecord.setXListViewListener(this);
		xlv_historyRecord.setPullRefreshEnable(true);
		xlv_historyRecord.setNetWordErrorListenter(this);
		adapter = new WithdrawDepositAdapter(activity, list, R.layout.withdraw_deposit_record_item_layout);
		xlv_historyRecord.setAdapter(adapter);
		loadData();
		return v;
	}
	
	/**
	 * 提现记录
	 */
	private void loadData() {
		setParameter("withdrawHistoryRecord");
		builder.appendQueryParameter("page", new StringBuilder().append(page).toString());
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// The result field is read as a JSON string and parsed by fastjson
							// into record objects; a parse failure lands in the catch below and
							// leaves the list unchanged.
							List<WithdrawDepositRecord> parseArray = JSONArray.parseArray(response.getString("result"), WithdrawDepositRecord.class);
							// A first page replaces earlier records; if it is empty, the
							// empty-state text is shown.
							if (page == 1) {
								list.clear();
								if (parseArray == null || parseArray.size() == 0) {
									xlv_historyRecord.setEmptyText("暂无提现记录");
								} else {
									xlv_historyRecord.hintEmptyText();
								}
							}
							if (parseArray != null) {
								// Fewer than ten records marks the last page and disables
								// pull-to-load.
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
						// On failure the rows are cleared and the error view is shown; its retry
						// calls onNetWorkError, which reloads page 1.
						adapter.Clear();
						xlv_historyRecord.setNetWorkErrorView();
					}

				});
	}


	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Pages hold ten records: with 30 loaded, 30/10+1 requests page 4.
		page = list.size()/10+1;
		loadData();
	}

	@Override
	public void onNetWorkError() {
		page=1;
		loadData();
	}
	
}
