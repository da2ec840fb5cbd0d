/*
 * Shows the entries of one announcement, identified by the announcementId intent extra, as a
 * simple list of customer name and amount. Refresh and load-more are both turned off. The data
 * comes from a single getAnnouncementDetail request made in onCreate. The response is parsed into
 * AnnouncementDetail items and appended to list. The CustomAdapter reads from that same list and
 * redraws on notifyDataSetChanged.
 */
package cn.miletec.activity;

import android.os.Bundle;

import cn.miletec.adapter.CustomAdapter;
import cn.miletec.adapter.CustomHoldView;
import cn.miletec.main.R;
import cn.miletec.mode.AnnouncementDetail;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ProductAnnouncementDetailActivity extends BaseActivity{
	private XListView xlv_pad;
	private CustomAdapter<AnnouncementDetail> adapter;
	private List<AnnouncementDetail> list=new ArrayList<AnnouncementDetail>();
	private NumberFormat format;
	public static final String ANNOUNCEMENTID="announcementId";
	private int page=1;
	private String announcementId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_announcement_detail_layout);
		// A missing extra gives null here, and that null is still passed to appendQueryParameter
		// in loadData.
		announcementId = getIntent().getStringExtra(ANNOUNCEMENTID);
		xlv_pad=(XListView)findViewById(R.id.xlv_pad);
		// Both pull gestures are off, so loadData runs only once per activity and the page field
		// is never sent.
		xlv_pad.setPullRefreshEnable(false);
		xlv_pad.setPullLoadEnable(false);
		format=NumberFormat.getCurrencyInstance(Locale.CHINA);
		
		
		
		adapter=new CustomAdapter<AnnouncementDetail>(
				context,list,R.layout.product_announcement_detail_item_layout)
		{
			
			@Override
			public void convert(CustomHoldView helper, AnnouncementDetail item, int position) {
				helper.setText(R.id.tv_customerName, item.getCustomerName());
				helper.setText(R.id.tv_amount, item.getAmount());
			}
		};
		xlv_pad.setAdapter(adapter);
		loadData();
	}
	
	
	 private void loadData() { 
		 setParameter("getAnnouncementDetail");
		 builder.appendQueryParameter("announcementId", announcementId);
		 // No error listener is passed, so a failed request leaves the list as it is with no error
		 // view.
		 JsonRequestBase.getJsonRequestGet(activity, builder.toString(), requestTag,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							List<AnnouncementDetail> parseArray = JSONArray.parseArray(json.getString("result"),AnnouncementDetail.class);
							// The empty message is set by the parsed result alone, because this
							// screen always loads just one batch.
							if(parseArray==null||parseArray.size()==0){
								xlv_pad.setEmptyText("列表为空");
							}else {
								xlv_pad.hintEmptyText();
							}
						 	if (parseArray!=null) {
						 		// Results are appended rather than replacing the list, which only
						 		// works because loadData runs once.
						 		list.addAll(parseArray);
						 	}
							adapter.notifyDataSetChanged();	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
		 builder.clearQuery();
	 }

}
