/*
 * Shows one column's detail: a header with the topic image, name and description above a paged
 * list of articles. The articles are fetched by GET using the topicId passed in the arguments. A
 * page-1 reply replaces the list and refills the header, while later pages append. A page of fewer
 * than ten items turns off pull-to-load, and onLoadMore derives the next page number from how many
 * items are held. Tapping a row opens its assigned URL in the web view activity.
 */
package cn.miletec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.activity.BaseFragment;
import cn.miletec.activity.OakBarrelPublicWebView;
import cn.miletec.adapter.ColumnAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.home.Column;
import cn.miletec.mode.home.ColumnList;
import cn.miletec.mode.home.Topic;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.ApplicationUtils;
import cn.miletec.tool.HelpString;
import cn.miletec.view.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 专栏详情界面
 * 
 */
public class ColumnFragment extends BaseFragment implements XListView.IXListViewListener, XListView.INetWordErrorListenter,
		AdapterView.OnItemClickListener {
	private List<ColumnList> columns;
	private XListView xlv_column;
	private View topView;
	private TextView tv_columnName;
	private TextView tv_columnDesc;
	private ColumnAdapter adapter;
	private String columnsId;

	public ColumnFragment() {
		columns = new ArrayList<ColumnList>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.column_fragment_layout, null);
		// Resets paging, so the first load replaces the list and fills the header.
		page = 1;
		// Requires an arguments bundle holding a columnsId string.
		columnsId = getArguments().getString("columnsId");
		topView = View.inflate(getContext(), R.layout.column_top_layout, null);
		iv_column = (ImageView) topView.findViewById(R.id.iv_columnTop);
		double scale = 2.57;
		// The header image height keeps a 2.57 width-to-height ratio: a screen width of 1080 gives
		// 1080 / 2.57 = 420.2, cast to 420.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (ApplicationUtils.getScreenWidth() / scale));
		iv_column.setLayoutParams(params);
		tv_columnName = (TextView) topView.findViewById(R.id.tv_columnNameTop);
		tv_columnDesc = (TextView) topView.findViewById(R.id.tv_columnDesc);
		xlv_column = (XListView) v.findViewById(R.id.xlv_column);
		xlv_column.setXListViewListener(this);
		xlv_column.setNetWordErrorListenter(this);
		xlv_column.setOnItemClickListener(this);
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		xlv_column.addHeaderView(topView);
		adapter = new ColumnAdapter(getContext(), columns, R.layout.column_item_layout);
		xlv_column.setAdapter(adapter);
		loadColumnsList();
		return v;
	}

	private int page;
	private ImageView iv_column;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).showImageForEmptyUri(R.drawable.column_top)
			.showImageOnFail(R.drawable.column_top).showImageOnLoading(R.drawable.column_top).build();

	private void loadColumnsList() {
		urlPathBuilder.addMapUrlParams("subject");
		urlPathBuilder.addMapUrlParams("list");
		urlPathBuilder.addMapParams("topicId", columnsId);
		urlPathBuilder.addMapParams("currPage", page + "");
		JsonRequestBase.getJsonRequestGet(getActivity(), urlPathBuilder.build(), "REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							Column c_info = com.alibaba.fastjson.JSONObject.parseObject(json.getString("data"), Column.class);
							List<ColumnList> mColumns = c_info.getSubjectList();
							int itemCount = mColumns.size();
							// Only the first page carries the header data and clears old rows, so
							// a refresh does not append duplicates.
							if (page == 1) {
								columns.clear();
								Topic topic = c_info.getTopic();
								ImageLoader.getInstance().displayImage(topic.getImage(), iv_column, options);
								tv_columnName.setText(HelpString.nullStrToEmpty(topic.getName()));
								tv_columnDesc.setText(HelpString.nullStrToEmpty(topic.getDescription()));
							}
							// Ten items is the page size assumed here, so a shorter page means
							// there is nothing more to load.
							if (itemCount < 10) {
								xlv_column.setPullLoadEnable(false);
							} else {
								xlv_column.setPullLoadEnable(true);
							}
							columns.addAll(mColumns);
							adapter.notifyDataSetChanged();
							xlv_column.stopLoadMore();
						} catch (Exception e) {
							// A reply that fails to parse is only printed, and the list is left
							// unchanged.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the list shows its network-error view; its retry reaches
						// onNetWorkError, which reloads from page 1.
						xlv_column.stopLoadMore();
						xlv_column.setNetWorkErrorView();
					}
				});

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadColumnsList();

	}

	@Override
	public void onLoadMore() {
		// The next page comes from the items held: 20 items gives 20 / 10 + 1 = 3.
		page = columns.size() / 10 + 1;
		loadColumnsList();

	}

	@Override
	public void onNetWorkError() {
		page = 1;
		loadColumnsList();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 前两项为列表头部
		if (position > 1) {
			// Position 2 is the first article, index 0 in columns.
			ColumnList _column = columns.get(position - 2);
			OakBarrelPublicWebView.startIntent(getActivity(), _column.getAssignedUrl(), _column.getTitle());
		}
	}

}
