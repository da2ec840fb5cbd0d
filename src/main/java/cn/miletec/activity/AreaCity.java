/*
 * Second step of the region picker: lists the cities of the province chosen on the previous page.
 * The whole citylist.json is read again, the province is picked by the index passed as
 * p_select_position, and the "n" field of each entry in its "c" array becomes a row. Tapping a
 * city either returns to MyTradingUpdateAddress directly, when HelpUtil.isSpecificCity accepts the
 * province, or opens AreaDistrict with both indices and names.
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
 * 页面描述：选择手机区域----市
 */
public class AreaCity extends BaseActivityNoRequest {
	
	private ListView listview;
	private JSONArray jsonarray;
	private List<String> city;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_list);
		listview=(ListView)findViewById(R.id.area_list);
		try {
			jsonarray=HelpUtil.getJsonFile("citylist.json").getJSONArray("citylist");
			// The index defaults to 0 and only matches because AreaProvince builds its rows in the
			// same order as this file's array.
			JSONObject object=jsonarray.getJSONObject(getIntent().getIntExtra("p_select_position", 0));
			city=new ArrayList<String>();
			// optJSONArray returns null when "c" is missing or not an array, so the list is left
			// empty instead of throwing.
			if (object.optJSONArray("c")!=null) {
				JSONArray array=object.getJSONArray("c");
				int arraylen=array.length();
				for (int j = 0; j < arraylen; j++) {
					city.add(array.getJSONObject(j).getString("n"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listview.setAdapter(new CustomAdapter<String>(this, city, R.layout.area_select_item) {
			@Override
			public void convert(CustomHoldView helper, String item, int position) {
				helper.setText(R.id.area_select_item, item);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String cityName=(String) parent.getAdapter().getItem(position);
				// For a province that isSpecificCity accepts, the province stands in for the city
				// and the tapped row becomes the district: choosing Y under province X sends p=X,
				// c=X, d=Y.
				if (HelpUtil.isSpecificCity(getIntent().getStringExtra("p"))) {
					Intent intent = new Intent(AreaCity.this,MyTradingUpdateAddress.class);
					// CLEAR_TOP with SINGLE_TOP finishes the picker pages above an existing
					// MyTradingUpdateAddress and delivers this intent to that instance instead of
					// creating a new one.
					intent.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("p",getIntent().getStringExtra("p"));
					intent.putExtra("c",getIntent().getStringExtra("p"));
					intent.putExtra("d",cityName);
					startActivity(intent);
				}else{
					// The tapped row position serves as the city index, which AreaDistrict uses to
					// find the same city in the JSON again.
					AreaDistrict.startIntent(AreaCity.this,getIntent().getIntExtra("p_select_position", 0),position,getIntent().getStringExtra("p"),cityName);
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
		city=null;
		jsonarray=null;
		super.onDestroy();
	}
	
	/**
	 * 
	 * @param p_key 上一页选中的省份position
	 * @param p 上一页面选中的省份
	 */
    public static void startIntent(Activity context,int p_key,String p) {
		// Both extras are read back in onCreate and again when a city is tapped.
		Intent i = new Intent(context, AreaCity.class);
		i.putExtra("p_select_position",p_key);
		i.putExtra("p",p);
		context.startActivity(i);
    }
}
