/*
 * Third step of the region picker: lists the districts of the chosen city. It reads citylist.json
 * again, walks the province index and then the city index to the city object, and takes the "s"
 * field of each entry in its "a" array. When the city has no districts, the city name itself
 * becomes the only row. Tapping a row returns to MyTradingUpdateAddress with province, city and
 * district.
 */
package cn.miletec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.miletec.adapter.CustomAdapter;
import cn.miletec.adapter.CustomHoldView;
import cn.miletec.main.R;
import cn.miletec.tool.HelpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 页面描述：选择手机区域----区
 */
public class AreaDistrict extends BaseActivityNoRequest {
	
	private ListView listview;
	private JSONArray jsonarray;
	private List<String> district;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_list);
		listview=(ListView)findViewById(R.id.area_list);
		try {
			jsonarray=HelpUtil.getJsonFile("citylist.json").getJSONArray("citylist");
			// Both indices default to 0; getJSONArray("c") throws JSONException if the province
			// has no city array, which ends in the catch below.
			JSONObject objectC=jsonarray.getJSONObject(getIntent().getIntExtra("p_select_position", 0)).getJSONArray("c").getJSONObject(getIntent().getIntExtra("c_select_position", 0));
			district=new ArrayList<String>();
			if (objectC.optJSONArray("a")!=null) {//可能没有区县数据，需进行判断
				JSONArray arrayD=objectC.getJSONArray("a");
				int lenD=arrayD.length();
				district=new ArrayList<String>();
				for (int j = 0; j < lenD; j++) {
					district.add(arrayD.getJSONObject(j).getString("s"));
				}
			}
			// For example, a city with no "a" array shows just its own name, and tapping it sends
			// d equal to c.
			if (district.isEmpty()) {//没有区县数据时以城市本身作为区县
				district.add(getIntent().getStringExtra("c"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listview.setAdapter(new CustomAdapter<String>(this, district, R.layout.area_select_item) {
			@Override
			public void convert(CustomHoldView helper, String item, int position) {
				helper.setText(R.id.area_select_item, item);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String districtName=(String) parent.getAdapter().getItem(position);
				// Same CLEAR_TOP and SINGLE_TOP pairing as in AreaCity, so the existing address
				// page receives the result and the picker pages are finished.
				Intent intent = new Intent(AreaDistrict.this,MyTradingUpdateAddress.class);
				intent.addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("p",getIntent().getStringExtra("p"));
				intent.putExtra("c",getIntent().getStringExtra("c"));
				intent.putExtra("d",districtName);
				startActivity(intent);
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
		district=null;
		jsonarray=null;
		super.onDestroy();
	}
	/**
	 * 
	 * @param p_key 上一页选中的省份position
	 * @param c_key 上一页面选中的城市position
	 * @param p 上一页面选中的省份
	 * @param c 上一页面选中的城市
	 */
    public static void startIntent(Activity context,int p_key,int c_key,String p,String c) {
		// AreaCity passes the province position, the tapped city position and both names; onCreate
		// needs the two indices and onItemClick the names.
		Intent i = new Intent(context, AreaDistrict.class);
		i.putExtra("p_select_position",p_key);
		i.putExtra("c_select_position",c_key);
		i.putExtra("p",p);
		i.putExtra("c",c);
		context.startActivity(i);
    }
}
