/*
 * Shows a paged list of followed products still on sale and lets the user unfollow several of them
 * at once. Loading follows the same path as the history list: makeRequest sends
 * "getMyFavoriteList" for the current page, and onResponse posts code 0, 3 or 1 to the handler.
 * The handler fills the adapter and advances pageindex only on code 0. The adapter also has a
 * select mode, reported through getShowSelect and OnSelectChange. In that mode item clicks toggle
 * each product's isSubscribe flag and collect its productId in selectId. Confirming the cancel
 * button sends "delFavoriteById" for those ids, then clears the selection and reloads from page 1.
 * Outside select mode a click records a visit and opens the product's details.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.adapter.SubscribeListAdapter;
import cn.miletec.interfaces.OnProductItemSelectListener;
import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注已上架产品
 */
public class SubscribeFragmentOnSaleList extends BaseFragment implements XListView.IXListViewListener,Response.Listener<JSONObject>,
											AdapterView.OnItemClickListener,OnProductItemSelectListener,Response.ErrorListener,XListView.INetWordErrorListenter,XListView.IEmptyViewClickListenter{
	private View view;
	private XListView pruduct_sub_list;
	private RelativeLayout pruduct_sub_relative;
	private TextView pruduct_sub_cancle;
	/**
	 * Next page to request, starting at 1; it is raised only after a page with rows is shown.
	 */
	private int pageindex=1;
	private SubscribeListAdapter adapter=null;
	private List<Product> productlist=new ArrayList<Product>();
	/**
	 * Product ids picked in select mode; sent through ArrayList.toString, so ids 12 and 35 go out
	 * as "[12, 35]".
	 */
	private List<String> selectId=new ArrayList<String>();
	private CustomDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.subscribe_fragment_onsalelist ,container ,false);
		pruduct_sub_list = (XListView)view. findViewById(R.id.pruduct_sub_list); 
		pruduct_sub_list.setPullLoadEnable(true);
		pruduct_sub_list.setPullRefreshEnable(false);
		pruduct_sub_list.setXListViewListener(this);
		pruduct_sub_list.setOnItemClickListener(this);
		pruduct_sub_list.setNetWordErrorListenter(this);
		pruduct_sub_list.setEmptyViewClickListenter(this);
		pruduct_sub_relative=(RelativeLayout)view.findViewById(R.id.pruduct_sub_relative);
		pruduct_sub_cancle=(TextView)view.findViewById(R.id.pruduct_sub_cancle);
		// The cancel button asks for confirmation only when at least one product is selected;
		// otherwise it shows a prompt to pick one.
		pruduct_sub_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectId!=null&&selectId.size()>0){
					
					if(dialog==null){
						// The dialog is built once, but its listener reads selectId when it is
						// clicked, so a reused dialog sends the current selection.
						dialog=new CustomDialog(activity, "确定取消关注该产品？取消关注后将不再收到该产品的更新提醒", null, "取消", "确定", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								canclekeRequest(selectId.toString());
								dialog.dismiss();
							}
						}, null, true);
						
					}
					dialog.show();
				}else{
					Toast.makeText(activity, "请选择产品", 300).show();
				}
				
			}
		});
		// The button stays disabled until onItemClick adds a first id.
		pruduct_sub_cancle.setEnabled(false);
		makeRequest();
		return view;
	}
	
	@SuppressLint("NewApi")
	public void makeRequest(){
		// A first-page request clears any rows already shown before fetching.
		if(pageindex==1&&adapter!=null) {
			adapter.clear();
		}
		setParameter("getMyFavoriteList");
		builder.appendQueryParameter("page", String.valueOf(pageindex));
	    JsonRequestBase.getJsonRequestGet(activity,builder.toString(), "REQUEST_SIGN_TAG", this,this);
	    builder.clearQuery();
	}
	@SuppressLint("NewApi")
	public void canclekeRequest(String arrProductId){
		// arrProductId carries the bracketed id list built from selectId.
		setParameter("delFavoriteById");
		builder.appendQueryParameter("arrProductId", arrProductId);
		JsonRequestBase.getJsonRequestGet(activity,builder.toString(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				try {
					if ("0".equals(json.getString("status"))) {
						// After a successful unfollow, paging restarts, the selection is cleared
						// through updateSelect, and page 1 is fetched again.
						pageindex=1;
						updateSelect();
						makeRequest();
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
	
	@SuppressLint("NewApi")
	public void visitProductRequest(String productId,final int position){
		setParameter("visitProduct");
		builder.appendQueryParameter("productId", productId);
		JsonRequestBase.getJsonRequestGet(activity,builder.toString(), "REQUEST_SIGN_TAG",
					new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				try {
					if ("0".equals(json.getString("status"))){
						if("1".equals(adapter.getItem(position-1).isNew)){
							adapter.getItem(position-1).isNew="0";
							adapter.notifyDataSetChanged();
						}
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
				// The old list is dropped first, so a reply without a "result" array ends in code
				// 3 instead of reusing the previous page.
				if(productlist!=null)
					productlist=null;
				if(json.optJSONArray("result")!=null)
					productlist = AnalyzeJson.getProductList(json.getJSONArray("result"));
				if(productlist!=null&&productlist.size()>0){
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
					pruduct_sub_list.stopLoadMore();
					// The first page with rows builds the adapter and registers this fragment for
					// its select-mode changes; fewer than 10 rows turns load-more off.
					if(adapter==null){
						adapter=new SubscribeListAdapter(activity,productlist);
						adapter.setOnproductitemselectlistener(SubscribeFragmentOnSaleList.this);
						pruduct_sub_list.setAdapter(adapter);
						if(productlist.size()<10)
							pruduct_sub_list.setPullLoadEnable(false);
					}else{
						// pageindex 1 with an existing adapter means a reload after an unfollow or
						// an error, so the data is replaced and load-more is recomputed; later
						// pages are appended.
						if(pageindex==1){
							if(productlist.size()<10){
								pruduct_sub_list.setPullLoadEnable(false);
							}else{
								pruduct_sub_list.setPullLoadEnable(true);
							}
							adapter.resetData(productlist);
						}else
							adapter.LodMore(productlist);
					}
					pageindex++;
					break;
				case 1:
					if(pageindex==1)
						pruduct_sub_list.setEmptyText("暂无关注产品");
					pruduct_sub_list.stopLoadMore();
					break;
				// An empty first page shows the custom empty view; RequestNull is called on the
				// list for any page.
				case 3:
					if(pageindex==1)
						pruduct_sub_list.setCustomEmptyView( 
								R.drawable.subscribe_empty_sign,"点击返回产品列表 >","一键关注，实时了解产品动态！");
					pruduct_sub_list.RequestNull();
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
	
	/**
	 * References are released so the view, adapter and list can be collected; the dialog is
	 * cancelled first if it exists.
	 */
	@Override
	public void onDestroy() {
		view=null;
		pruduct_sub_list=null;
		if(dialog!=null)
			dialog.cancel();
		dialog=null;
		adapter=null;
		productlist=null;
		super.onDestroy();
	}
	
	/**
	 * With rows present, the selection is emptied and the adapter's select state is reset; with no
	 * rows a toast says nothing is followed.
	 */
	public void updateSelect() {
		if(adapter!=null&&adapter.getCount()>0){
			selectId.clear();
			adapter.setSelect();
		}else{
			Toast.makeText(activity, "对不起，您没有关注产品！", 300).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // List positions run one ahead of adapter indices, so position-1 picks the clicked product.
		 if(adapter.getShowSelect()){
			 // A selected row is unselected and its id is removed from selectId; an unselected row
			 // is added, so each click flips one product.
			 if(adapter.getItem(position-1).isSubscribe){
				 adapter.getItem(position-1).isSubscribe=false;
				 selectId.remove(adapter.getItem(position-1).productId);
			 }else{
				 selectId.add(adapter.getItem(position-1).productId);
				 adapter.getItem(position-1).isSubscribe=true;
			 }
			 adapter.notifyDataSetChanged();
			 // Cancel is enabled exactly while selectId holds at least one id.
			 if(selectId.size()>0)
				 pruduct_sub_cancle.setEnabled(true);
			 else
				 pruduct_sub_cancle.setEnabled(false);
		 }else{
			 // Outside select mode the visit is reported and the product's detail screen opens
			 // with its id, carryUrl and the source value "6".
			 visitProductRequest(adapter.getItem(position-1).productId,position);
			 ProductDetails.starIntent(activity, adapter.getItem(position-1).productId,adapter.getItem(position-1).carryUrl, "6");
		 }
		
	}
	
	@Override
	public void OnSelectChange(boolean isShow){
		((ProductSubscribe)activity).updateRightButton(isShow);
		// Turning select mode on disables cancel and hides the bar; turning it off shows the bar
		// again.
		if(isShow){
			pruduct_sub_cancle.setEnabled(false);
			pruduct_sub_relative.setVisibility(View.GONE);
		}else
			pruduct_sub_relative.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNetWorkError() {
		// A retry from the error view restarts at page 1, so makeRequest clears the old rows.
		pageindex=1;
		makeRequest();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// A failed request clears the rows and shows the list's network error view.
		pruduct_sub_list.stopLoadMore();
		if(adapter!=null)
			adapter.clear();
		pruduct_sub_list.setNetWorkErrorView();
	}

	@Override
	public void onEmptyViewClick() {
		// The empty view's link goes back to the product subscription screen and closes this
		// activity.
		OakBarrelMain.starIntentCleanTop(activity,"ProductSubscribe");
		activity.finish();
	}
}
