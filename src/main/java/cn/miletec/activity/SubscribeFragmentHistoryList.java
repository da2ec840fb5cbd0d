/*
 * Shows a paged list of followed products that have been taken down, and lets the user clear them
 * all after confirming in a dialog. makeRequest sends a "getMyFavoriteDown" GET with the current
 * page, and onResponse parses the reply and posts a code to the handler: 0 for rows, 3 for an
 * empty result, 1 for a non-zero status. The handler builds or updates the adapter and advances
 * pageindex only on code 0. When pageindex is 1 the rows are reset instead of appended, and
 * network-error retries set it back to 1.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.adapter.CustomAdapter;
import cn.miletec.adapter.CustomHoldView;
import cn.miletec.main.R;
import cn.miletec.mode.SubscribeHistory;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.HelpUtil;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下架产品历史记录
 */
public class SubscribeFragmentHistoryList extends BaseFragment implements XListView.IXListViewListener,Response.Listener<JSONObject>,View.OnClickListener,Response.ErrorListener,XListView.INetWordErrorListenter,XListView.IEmptyViewClickListenter{
	
	private View view; 
	private XListView pruduct_subhistory_list;
	private TextView pruduct_sub_clear;
	/**
	 * Next page to request, starting at 1; it is raised only after a page with rows is shown, so
	 * an empty or failed reply leaves the same page to be requested again.
	 */
	private int pageindex=1;
	private CustomAdapter<SubscribeHistory> adapter=null;
	private List<SubscribeHistory> list=new ArrayList<SubscribeHistory>();
	private CustomDialog dialog;
	/**
	 * Title colours, read from resources once when the adapter is first built and then used for
	 * every row title.
	 */
	private int textBule=0,textBlack=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.subscribe_fragment_onhistorylist ,container ,false);
		pruduct_subhistory_list = (XListView)view. findViewById(R.id.pruduct_subhistory_list); 
		// Only pull-up paging is used; pull-down refresh is off and onRefresh does nothing.
		pruduct_subhistory_list.setPullLoadEnable(true);
		pruduct_subhistory_list.setPullRefreshEnable(false);
		pruduct_subhistory_list.setXListViewListener(this);
		pruduct_subhistory_list.setNetWordErrorListenter(this);
		pruduct_subhistory_list.setEmptyViewClickListenter(this);
		pruduct_sub_clear=(TextView)view.findViewById(R.id.pruduct_subhistory_clear);
		pruduct_sub_clear.setOnClickListener(this);
		makeRequest();
		return view;
	}

	@SuppressLint("NewApi")
	public void makeRequest(){
		// On a first-page request any rows already shown are cleared, so a retry after an error
		// starts from an empty list.
		if(pageindex==1&&adapter!=null) {
			adapter.Clear();
		}
		setParameter("getMyFavoriteDown");
		builder.appendQueryParameter("page", String.valueOf(pageindex));
	    JsonRequestBase.getJsonRequestGet(activity,builder.toString(), "REQUEST_SIGN_TAG", this,this);
	    // The shared builder's query is cleared so the page parameter is not carried into the next
	    // request built on it.
	    builder.clearQuery();
	}
	
	@SuppressLint("NewApi")
	public void deleteRequest(){
		setParameter("delFavoriteDown");
		// On status "0" every row is cleared, the empty view is shown and the clear bar is hidden;
		// any other status shows the server's message.
		JsonRequestBase.getJsonRequestGet(activity,builder.toString(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				try {
					if ("0".equals(json.getString("status"))) {
						if(adapter!=null)
							adapter.Clear();
						pruduct_subhistory_list.setCustomEmptyView( 
								R.drawable.subscribe_empty_sign,"点击返回产品列表 >","当您关注的产品已经下架，","可以在这里查看历史记录。");
						view.findViewById(R.id.pruduct_subhistory_relative).setVisibility(View.GONE);
					} else{
						Toast.makeText(activity, json.getString("message"), 300).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		builder.clearQuery();
	}
	
	@Override
	public void onResponse(JSONObject json) {
		try {
			if ("0".equals(json.getString("status"))) {
				// The old list is dropped before parsing, so a reply without a "result" array ends
				// in code 3 instead of showing the previous page again.
				if(list!=null)
					list=null;
				if(json.optJSONArray("result")!=null)
					list = AnalyzeJson.getSubscribeHistory(json.getJSONArray("result"));

				if(list!=null&&list.size()>0){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(3);
				}
			}else{
				handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pruduct_subhistory_list.stopLoadMore();
				// The first page with rows builds the adapter over this list; load-more is turned
				// off when it has fewer than 10 rows, so a page of 7 ends paging while a page of
				// 10 keeps it.
				if(adapter==null){
					textBule=getResources().getColor(R.color.blue_3999fb);
					textBlack=getResources().getColor(R.color.black_333333);
					adapter=new CustomAdapter<SubscribeHistory>(activity, list, R.layout.history_subscribe_listitem) {
						
						@Override
						public void convert(CustomHoldView helper, SubscribeHistory item,int position) {
							helper.setCharSequence(R.id.history_list_title, "{["+HelpUtil.getProductType(Integer.valueOf(item.typeId))+"] }"+item.productName,textBule,textBlack);
							helper.setText(R.id.history_list_time, "下架日期："+item.downTime);
						}
					};
					pruduct_subhistory_list.setAdapter(adapter);
					if(list.size()<10) pruduct_subhistory_list.setPullLoadEnable(false);
				}else{
					// pageindex 1 with an existing adapter means a restart after an error, so the
					// data is replaced and load-more is recomputed; later pages are appended.
					if(pageindex==1){
						if(list.size()<10){
							pruduct_subhistory_list.setPullLoadEnable(false);
						}else{
							pruduct_subhistory_list.setPullLoadEnable(true);
						}
						adapter.resetData(list);
					}else{
						adapter.addMore(list);
					}
				}
				pageindex++;
				break;
			case 1:
				// A non-zero status on the first page hides the clear bar and shows a plain empty
				// text.
				if(pageindex==1) {
					view.findViewById(R.id.pruduct_subhistory_relative).setVisibility(View.GONE);
					pruduct_subhistory_list.setEmptyText("暂无关注历史");
				}
				pruduct_subhistory_list.stopLoadMore();
				break;
			case 3:
				// An empty first page shows the custom empty view and hides the clear bar;
				// RequestNull is called on the list for any page.
				if(pageindex==1){
					view.findViewById(R.id.pruduct_subhistory_relative).setVisibility(View.GONE);
					pruduct_subhistory_list.setCustomEmptyView( 
							R.drawable.subscribehistory_empty_sign,"点击返回产品列表 >","当您关注的产品已经下架，","可以在这里查看历史记录。");
				}
				pruduct_subhistory_list.RequestNull();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		makeRequest();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pruduct_subhistory_clear:
			// The dialog is built once and reused; confirming sends the delete request and closes
			// it.
			if(dialog==null){
				dialog=new CustomDialog(activity, "确定将全部已下架的产品从关注列表中删除吗？", null, "取消", "确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteRequest();
						dialog.dismiss();
					}
				}, null, true);
			}
			dialog.show();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// References are released so the view, adapter and list can be collected; the dialog is
		// cancelled first if it was created.
		view=null;
		pruduct_subhistory_list=null;
		adapter=null;
		if(dialog!=null)
			dialog.cancel();
		dialog=null;
		pruduct_sub_clear=null;
		list=null;
		handler=null;
		super.onDestroy();
	}

	@Override
	public void onNetWorkError() {
		// A retry from the error view starts over at page 1, so makeRequest clears the old rows.
		pageindex=1;
		makeRequest();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		pruduct_subhistory_list.stopLoadMore();
		// A failed request clears the rows and switches the list to its network error view.
		if(adapter!=null)
			adapter.Clear();
		pruduct_subhistory_list.setNetWorkErrorView();
	}

	@Override
	public void onEmptyViewClick() {
		// The empty view's link goes back to the product subscription screen and closes this
		// activity.
		OakBarrelMain.starIntentCleanTop(activity,"ProductSubscribe");
		activity.finish();
	}
}
