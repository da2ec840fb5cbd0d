/*
 * Shows one feedback entry and its paged replies. onCreate reads the feedback id from the intent,
 * wires the expandable list and its header, registers for login-state changes and calls
 * loadFeedbackDetail. Each response fills the header on page 1 and appends replies to
 * detailArrays, which the adapter renders. page is the shared cursor: onLoadMore advances it,
 * while onNetWorkError and update reset it to 1. onDestroy removes the login observer added in
 * onCreate, and tapping a child product opens its detail page.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miletec.adapter.ProductFeedbackDetailAdapter;
import cn.miletec.main.R;
import cn.miletec.manager.MeiQiaManager;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.mode.Product;
import cn.miletec.mode.ProductFeedbackDetail;
import cn.miletec.mode.ProductFeedbackDetailArray;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.view.CustomExpandableListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/***
 * 产品需求反馈详情
 * 
 * 
 */
public class ProductFeedbackDetailActivity extends BaseActivity implements CustomExpandableListView.IXListViewListener,
	CustomExpandableListView.INetWordErrorListenter, Observer, ExpandableListView.OnChildClickListener
{
	/**
	 * Intent extra key under which callers pass the feedback id that onCreate reads.
	 */
	public static final String FEEDBACK_ID = "feedback_id";
	private CustomExpandableListView celv_productFeedbackDetail;
	private ProductFeedbackDetailAdapter adapter;
	private String feedback_id;
	private ProductFeedbackDetail detail;
	private View topView;
	private TextView tv_createTime;
	private TextView tv_phone;
	private TextView tv_content;
	private TextView tv_title;
	private LinearLayout ll_topView;
	/**
	 * 1-based page requested by loadFeedbackDetail. Retry and login changes reset it to 1, and
	 * onLoadMore derives it from the number of loaded rows.
	 */
	private int page = 1;
	/**
	 * Backing list shared with the adapter. It is changed in place and each change is followed by
	 * notifyDataSetChanged, so the adapter always sees the same instance.
	 */
	private List<ProductFeedbackDetailArray> detailArrays = new ArrayList<ProductFeedbackDetailArray>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_feedback_detail_layout);
		feedback_id = getIntent().getStringExtra(FEEDBACK_ID);
		
		// Records this page name and the feedback id on the manager singleton before onConsulting
		// can start a conversation. A null id becomes an empty string.
		MeiQiaManager.getInstance().recentlyPage = "需求反馈";
		MeiQiaManager.getInstance().recentlyFunctionalParameter = HelpString.nullStrToEmpty(feedback_id);
		MeiQiaManager.getInstance().id = HelpString.nullStrToEmpty(feedback_id);
		
		celv_productFeedbackDetail = (CustomExpandableListView) findViewById(R.id.celv_productFeedbackDetail);
		celv_productFeedbackDetail.setXListViewListener(this);
		// Pull-to-refresh stays off for the whole screen. Pull-to-load is switched on only once a
		// page returns ten or more replies.
		celv_productFeedbackDetail.setPullRefreshEnable(false);
		celv_productFeedbackDetail.setPullLoadEnable(false);
		celv_productFeedbackDetail.setXListViewListener(this);
		celv_productFeedbackDetail.setNetWordErrorListenter(this);
		celv_productFeedbackDetail.setOnChildClickListener(this);
		
		topView = View.inflate(this, R.layout.product_feedback_detail_top_layout, null);
		ll_topView =  (LinearLayout) topView.findViewById(R.id.ll_topView);
		// The header is added before setAdapter, an order older platform list views require. It
		// stays invisible until page 1 arrives, so its empty fields are never shown.
		celv_productFeedbackDetail.addHeaderView(topView);
		topView.setVisibility(View.INVISIBLE);
		
		tv_createTime = (TextView) topView.findViewById(R.id.tv_createTime);
		tv_phone = (TextView) topView.findViewById(R.id.tv_phone);
		tv_content = (TextView) topView.findViewById(R.id.tv_content);
		
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(ConfigurationText.configurationText.feedbackDetailTitle);
		adapter = new ProductFeedbackDetailAdapter(this, detailArrays);
		celv_productFeedbackDetail.setAdapter(adapter);
		
		SingleCaseManager.getLoginStateObservable().addObserver(this);
		loadFeedbackDetail();

	}
	/**
	 * 获取反馈详情提交的问题列表
	 */
	private void loadFeedbackDetail()
	{
		// Query values are appended onto the builder prepared by setParameter. The pageSize of 10
		// matches the threshold of 10 used below to decide whether more pages may exist.
		setParameter("getFeedbackDetail");
		builder.appendQueryParameter("feedback_id", feedback_id);
		builder.appendQueryParameter("page", page + "");
		builder.appendQueryParameter("pageSize", "10");
		builder.appendQueryParameter("sysId", "2");
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(), requestTag,
		        new Response.Listener<JSONObject>()
			        {
				        
				        @Override
				        public void onResponse(JSONObject response)
				        {
					        try
					        {
						        detail = com.alibaba.fastjson.JSONObject.parseObject(
						                response.getString("result"), ProductFeedbackDetail.class);
						        if (detail != null)
						        {
							        // Only the first page resets the list and fills the header;
							        // later pages just append their replies.
							        if (page == 1)
							        {
								        detailArrays.clear();
								        topView.setVisibility(View.VISIBLE);
								        tv_createTime.setText(detail.getCreate_time());
								        tv_phone.setText("您的联系方式：" + detail.getPhone()
								                + " 请留意小禾的来电");
								        tv_content.setText(detail.getContent());
								        
							        }
							        List<ProductFeedbackDetailArray> reply = detail.getReply();
							        if (reply != null && reply.size() > 0)
							        {
								        adapter.isNull = false;
								        // A full page of 10 means more rows may follow, so
								        // load-more is enabled. A page of 7 replies is treated as
								        // the last page, so load-more is disabled.
								        if (reply.size() >= 10)
								        {
									        celv_productFeedbackDetail.setPullLoadEnable(true);
								        }
								        else
								        {
									        celv_productFeedbackDetail.setPullLoadEnable(false);
								        }
								        detailArrays.addAll(detail.getReply());
								        adapter.notifyDataSetChanged();
								        celv_productFeedbackDetail.stopLoadMore();
								        
								        // Expands only the first group, and only when the first
								        // reply carries products.
								        List<Product> product = reply.get(0).getProduct();
								        if (product != null && product.size() > 0)
								        {
									        celv_productFeedbackDetail.expandGroup(0);
								        }
							        }
							        else
							        {
								        celv_productFeedbackDetail.setPullLoadEnable(false);
								        celv_productFeedbackDetail.stopLoadMore();
								        // An empty first page flags the adapter as empty. An empty
								        // later page just stops paging and keeps the rows already
								        // shown.
								        if (page == 1)
								        {
									        adapter.isNull = true;
								        }
							        }
							        
						        }
						        
					        }
					        catch (Exception e)
					        {
						        e.printStackTrace();
						        showMeassage("数据异常");
					        }
					        
				        }
				        
			        }, new Response.ErrorListener()
			        {
				        
				        @Override
				        public void onErrorResponse(VolleyError error)
				        {
					        // A failed request drops all rows and shows the list's network-error
					        // view; retrying from that view calls onNetWorkError.
					        detailArrays.clear();
					        adapter.notifyDataSetChanged();
					        celv_productFeedbackDetail.stopLoadMore();
					        celv_productFeedbackDetail.setNetWorkErrorView();
				        }
			        });
		// builder.toString() has already captured the URL, so clearing here leaves the queued
		// request intact and lets the next call start without these query parameters.
		builder.clearQuery();
		
	}
	/***
	 * 客服咨询
	 * 
	 */
	public void onConsulting(View v)
	{
		// Logs event 39 with the feedback id before opening the conversation. The id is appended
		// to an empty string, so a null id is logged as the text "null".
		StatisticsLog.getIntance().addLog(39)
			.putMap("issueId", feedback_id + "").SubmitData();
		if (detail != null)
		{
			detail.getFeedback_url();
		}
		MeiQiaManager.getInstance().startConversation();// 启动美恰客服
	}
	/***
	 * 客服电话
	 * 
	 */
	public void onCallPhone(View v)
	{
		// Passes the configured service phone number and the feedback id to the helper.
		HelpUtil.getContactCustomerService(context, ConfigurationText.configurationText
			.servicePhone, feedback_id);
	}
	
	@Override
	public void onRefresh()
	{
		
	}
	@Override
	public void onLoadMore()
	{
		// Derives the next page from the rows already held: with 20 replies loaded, 20 / 10 + 1 =
		// 3.
		page = detailArrays.size() / 10 + 1;
		loadFeedbackDetail();
	}
	@Override
	public void onNetWorkError()
	{
		page = 1;
		loadFeedbackDetail();
	}
	
	@Override
	protected void onDestroy()
	{
		// Removes the observer registered in onCreate, so the destroyed activity no longer
		// receives login updates.
		SingleCaseManager.getLoginStateObservable().deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	public void update(Observable observable, Object data)
	{
		// Reloads on login change from page 1, as the retry path does.
		page = 1;
		loadFeedbackDetail();
		
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
		int childPosition, long id)
	{
		
		// Group position indexes detailArrays and child position indexes that reply's product
		// list, so the clicked product comes straight from the adapter's data.
		Product product = detailArrays.get(groupPosition).getProduct().get(childPosition);
		ProductDetails.starIntent(activity, product.getProductId(), null, "7");
		return false;
	}
}
