/*
 * First step of the region picker: lists the "p" field of every top-level entry in citylist.json,
 * in file order. Tapping the "国外" entry returns straight to MyTradingUpdateAddress with empty city
 * and district. Any other row opens AreaCity with its row position as the province index.
 */
package cn.miletec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.miletec.adapter.CustomAdapter;
import cn.miletec.adapter.CustomHoldView;
import cn.miletec.main.R;
import cn.miletec.tool.HelpUtil;
import cn.miletec.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * 页面描述：选择手机区域----省
 */
public class AreaProvince extends BaseActivityNoRequest {
	
	private MyListView listview;
	private JSONArray jsonarray;
	private List<String> province;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_list);
		listview=(MyListView)findViewById(R.id.area_list);
		try {
			jsonarray=HelpUtil.getJsonFile("citylist.json").getJSONArray("citylist");
			province=new ArrayList<String>();
			int len=jsonarray.length();
			for (int i = 0; i < len; i++) {
				// Rows are added in array order, so a row position equals the entry's index in
				// citylist, which AreaCity relies on.
				province.add(jsonarray.getJSONObject(i).getString("p"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listview.setAdapter(new CustomAdapter<String>(this, province, R.layout.area_select_item) {
			@Override
			public void convert(CustomHoldView helper, String item, int position) {
				helper.setText(R.id.area_select_item, item);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				String strProvince=province.get(position);
				// This entry skips the city and district pages, so "c" and "d" are sent as empty
				// strings.
				if ("国外".equals(strProvince)) {
					Intent intent = new Intent(AreaProvince.this,MyTradingUpdateAddress.class);
					intent.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("p",strProvince);
					intent.putExtra("c","");
					intent.putExtra("d","");
					startActivity(intent);
				}else{
					// The row position goes on as p_select_position together with the province
					// name.
					AreaCity.startIntent(AreaProvince.this,position,strProvince);
				}
				
			}
		});
	
		findViewById(R.id.area_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		listview=null;
		province=null;
		super.onDestroy();
	}
}
