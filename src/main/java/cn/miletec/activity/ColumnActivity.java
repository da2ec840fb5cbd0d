/*
 * Shows topic columns as swipeable tabs, one ColumnFragment per topic returned by a GET request
 * built from the "topic" and "list" path params. The response's "data.topics" array supplies each
 * tab label and the "columnsId" argument of its fragment. If the launching intent carried a column
 * id, the matching tab is then selected. On a request error the pager is hidden and an error text
 * shown, and tapping that text repeats the request.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.miletec.adapter.PagerSlidingTabStripAdapter;
import cn.miletec.fragment.ColumnFragment;
import cn.miletec.main.R;
import cn.miletec.mode.home.ColumnTitle;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.PagerSlidingTabStrip;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 栏目精选Activity
 * 
 */
public class ColumnActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Tab strip bound to vp_column once the topics have loaded.
	 */
	private PagerSlidingTabStrip pst_columnTitle;
	/**接收上一个Activity的 id*/
	private String id;
	/**栏目的Id*/
	public static String COLUMN_ID = "column_id";
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager vp_column;
	private String titles[];
	private TextView tv_netWordError;
	//标题
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_layou);
		// May be null when the caller passed no column id, in which case the first tab stays
		// selected.
		id = getIntent().getStringExtra(COLUMN_ID);
		pst_columnTitle =  (PagerSlidingTabStrip) findViewById(R.id.pst_columnTitle);
		// Converts 16sp to whole pixels using the device's scaled density, e.g. a scaled density
		// of 2.0 gives 32.
		pst_columnTitle.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		pst_columnTitle.setSelectedTextColorResource(R.color.blue_3999fb);
		pst_columnTitle.setTabBackground(0);
		vp_column = (ViewPager) findViewById(R.id.vp_column);
		tv_netWordError = (TextView) findViewById(R.id.tv_netWordError);
		tv_netWordError.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		loadColumnTitles();
	}

	/**
	 * 获取头标题
	 */
	private void loadColumnTitles() {
		 urlPathBuilder.addMapUrlParams("topic");
		urlPathBuilder.addMapUrlParams("list");
		JsonRequestBase.getJsonRequestGet(this,
				urlPathBuilder.buildJavaUrlWithBase(),
				requestTag, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject dataJson = response.getJSONObject("data");
							List<ColumnTitle> columnTitles = JSONArray.parseArray(dataJson.getString("topics"), ColumnTitle.class);
							int size = columnTitles.size();
							 // Titles and fragments are filled in the same loop, so index i of
							 // each refers to the same topic and the adapter pairs them by
							 // position.
							 titles = new String[size];
							for (int i = 0; i < size; i++) {
								ColumnTitle columnTitle = columnTitles.get(i);
								titles[i] = columnTitle.getName();
								  Bundle bundle = new Bundle();
					                bundle.putString("columnsId",columnTitle.getId());
					                ColumnFragment columnFragment=new ColumnFragment();
					                columnFragment.setArguments(bundle);
								fragments.add(columnFragment);
							}
							// The pager gets its adapter before the strip is bound to it.
							vp_column.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(),
									fragments,titles));
							pst_columnTitle.setViewPager(vp_column);
							// Must run after the adapter is set, since ViewPager ignores
							// setCurrentItem while it has no adapter or no pages.
							selectColumn(columnTitles);
							tv_netWordError.setVisibility(View.GONE);
							vp_column.setVisibility(View.VISIBLE);
							tv_title.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						vp_column.setVisibility(View.GONE);
						tv_netWordError.setVisibility(View.VISIBLE);
						tv_title.setVisibility(View.VISIBLE);
					}
				});
	}
	
	/**
	 * 接收上一个activity跳转选择对应的栏目
	 * @param columnTitles
	 */
	private void selectColumn(List<ColumnTitle> columnTitles) {
		// No selection is attempted for a null or empty id, so the pager keeps its default first
		// page.
		if (id == null || "".equals(id) || columnTitles == null) {
			return;
		}
		for (int i = 0; i < columnTitles.size(); i++) {
			ColumnTitle columnTitle = columnTitles.get(i);
			String columnId = columnTitle.getId();
			// If several columns share the id, the last match wins. A null columnId simply does not
			// match.
			if (id.equals(columnId)) {
				vp_column.setCurrentItem(i, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The error text doubles as a retry button.
			case R.id.tv_netWordError:
				loadColumnTitles();
				break;

		}
	}
	
	
}
