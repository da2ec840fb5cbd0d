/*
 * Lists the user's coupons in a pull-to-refresh list with paging. When the screen is started with
 * a product id, it also works as a picker that returns a choice to the caller. loadData builds a
 * couponInfo GET request from page and the optional reservationId. The success callback refreshes
 * or appends list and switches load-more on or off. Refresh, load-more and network-error retry all
 * set page and then call loadData. Picking a row or the opt-out text ends the activity with result
 * code -2. The caller tells these two apart by whether privilge_id is in the extras.
 */
package cn.miletec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miletec.adapter.PrivilgeAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.Privilge;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrivilgeActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener,XListView.INetWordErrorListenter{
	
	public static final String PRODUCTID="productId";
	private XListView xlv_privilge;
	private TextView tv_notPrivilege;
	private TextView tv_explain;
	private PrivilgeAdapter adapter;
	private int page=1;
	private List<Privilge> list=new ArrayList<Privilge>();
	/**
	 * Stays null when the intent has no productId extra. Null means browse-only mode: the opt-out
	 * text is hidden and rows are not clickable.
	 */
	private String productId=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privilege_layout);
		productId=getIntent().getStringExtra(PRODUCTID);
		xlv_privilge=(XListView)findViewById(R.id.xlv_privilge);
		xlv_privilge.setPullRefreshEnable(true);
		xlv_privilge.setPullLoadEnable(false);
		xlv_privilge.setXListViewListener(this);
		xlv_privilge.setNetWordErrorListenter(this);
		tv_notPrivilege=(TextView)findViewById(R.id.tv_notPrivilege);
		tv_notPrivilege.setOnClickListener(this);
		tv_explain=(TextView)findViewById(R.id.tv_explain);
		tv_explain.setOnClickListener(this);
		// Item clicks are wired only in picker mode, so in browse mode onItemClick is never
		// reached.
		if (productId!=null) {
			tv_notPrivilege.setVisibility(View.VISIBLE);
			xlv_privilge.setOnItemClickListener(this);
		}else {
			tv_notPrivilege.setVisibility(View.GONE);
		}
		adapter=new PrivilgeAdapter(context, list, R.layout.privilege_item_layout);
		xlv_privilge.setAdapter(adapter);
		loadData();
	}
	
	 private void loadData() { 
		 setParameter("couponInfo");
		 builder.appendQueryParameter("page", page+"");
		 // reservationId is added only in picker mode, so the server can return only the coupons
		 // that apply to this product.
		 if (productId!=null) {
			 builder .appendQueryParameter("reservationId", productId);
		 }
		 JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				try {
					List<Privilge> parseArray = JSONArray.parseArray(json.getString("result"),Privilge.class);
				 		if (page==1) {
				 			//刷新覆盖以前的数据
				 			list.clear();
				 			// When the first page is empty there is nothing to decline, so the
				 			// opt-out text is hidden as well as the empty message being shown.
				 			if (parseArray==null||parseArray.size()==0) {
								tv_notPrivilege.setVisibility(View.GONE);
								xlv_privilge.setEmptyText("暂无可用卡券");
							} else {
								xlv_privilge.hintEmptyText();
							} 
						}
				 	if (parseArray!=null) {
				 		// Ten or more results count as a full page and keep load-more on. A
				 		// shorter page means the end has been reached.
				 		if(parseArray.size()>=10){
				 			xlv_privilge.setPullLoadEnable(true);
				 		}else{
				 			xlv_privilge.setPullLoadEnable(false);
				 		}
				 		list.addAll(parseArray);
				 	}
					adapter.notifyDataSetChanged();	
				 	xlv_privilge.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				xlv_privilge.stopLoadMore();
				adapter.Clear();
				xlv_privilge.setNetWorkErrorView();
			}
		});
		 // Clearing happens after the URL has been captured as a string, so the next setParameter
		 // starts from an empty query.
		 builder.clearQuery();
	}
	 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Opens the coupon rules page in a web view, using the PHP host plus a fixed path.
			case R.id.tv_explain://规则说明
				Intent intent=new Intent(context,OakBarrelPublicWebView.class);
				intent.putExtra("Url", StaticParametr.URL_PHP_HOST+"/Public/Html/couponRule.html");
				intent.putExtra("titleName", "规则说明");
				startActivity(intent);
				break;
			
			case R.id.tv_notPrivilege:
				// Returns -2 with no extras, which tells the caller that no coupon was chosen.
				setResult(-2, new Intent());
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onRefresh() {
		page=1;
		loadData();
	}
	@Override
	public void onLoadMore() {
		// The page is recomputed from the loaded count, 10 per page. With 10 coupons, 10/10+1
		// requests page 2.
		page=list.size()/10+1;
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The row position is one higher than the list index, so the lookup uses position-1.
		Privilge privilge =list.get(position-1);
		Intent intent=new Intent();
		intent.putExtra("privilge_id", privilge.getId());
		intent.putExtra("amount",privilge.getAmount());
		intent.putExtra("amountType",privilge.getAmountType());
		// Uses the same -2 code as the opt-out path. Only the extras show that a coupon was
		// picked.
		setResult(-2, intent);
		finish();
	}
	
	/**
	 * Passes proId through as the PRODUCTID extra. A non-null proId therefore opens picker mode,
	 * and the result comes back to the caller's onActivityResult under requestCode.
	 */
	public static void startIntent(Activity activity,String proId,int requestCode){
		Intent intent = new Intent(activity, PrivilgeActivity.class);
		intent.putExtra(PrivilgeActivity.PRODUCTID, proId);
		activity.startActivityForResult(intent, requestCode);
	}
	@Override
	public void onNetWorkError() {
		page=1;
		loadData();
	}
}
