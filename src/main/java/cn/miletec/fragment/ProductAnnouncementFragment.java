/*
 * Shows a paged list of announcements for one type, taken from the fragment argument typeId
 * (default 1), and opens a detail screen when a row is tapped. loadData builds the query from
 * typeId and page. Its response handler replaces the list for page 1 and appends to it for later
 * pages. Refresh and network-error retry reset page to 1, while load-more works out the next page
 * from how many items are already held. The list is the same object the adapter was built on, so
 * changes show after notifyDataSetChanged.
 */
package cn.miletec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.miletec.activity.BaseFragment;
import cn.miletec.activity.ProductAnnouncementDetailActivity;
import cn.miletec.adapter.ProductAnnouncementAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.ProductAnnouncement;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductAnnouncementFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener,XListView.INetWordErrorListenter
{
	private int typeId = 1;// 从1开始
	private int page = 1;
	private XListView xlv_product_announcement;
	/**
	 * Same list object the adapter is built on, so it is changed in place and never replaced.
	 */
	private List<ProductAnnouncement> list = new ArrayList<ProductAnnouncement>();
	private ProductAnnouncementAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		typeId = getArguments().getInt("typeId",1);
		View v = inflater.inflate(R.layout.product_announcement_fragment_layout, null);
		xlv_product_announcement = (XListView)v.findViewById(R.id.xlv_product_announcement);
		xlv_product_announcement.setPullRefreshEnable(true);
		xlv_product_announcement.setXListViewListener(this);
		xlv_product_announcement.setOnItemClickListener(this);
		xlv_product_announcement.setNetWordErrorListenter(this);
		
		adapter = new ProductAnnouncementAdapter(getActivity(), list, R.layout.product_announcement_item_layout, typeId);
		xlv_product_announcement.setAdapter(adapter);
		// The first page is requested as soon as the view is built.
		loadData();
		return v;
	}

	private void loadData()
	{
		setParameter("getAnnouncement");
		builder.appendQueryParameter("typeId", typeId + "");
		builder.appendQueryParameter("page", page + "");

		JsonRequestBase.getJsonRequestGet(getActivity(), builder.toString(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					List<ProductAnnouncement> parseArray = JSONArray.parseArray(response.getString("result"), ProductAnnouncement.class);

					// Page 1 replaces the current rows; any later page is appended below them.
					if (page == 1)// 代表刷新
					{
						list.clear();
						if(parseArray == null || parseArray.size() == 0)
						{
							xlv_product_announcement.setEmptyText("暂无公告");
						}
						else
						{
							xlv_product_announcement.hintEmptyText();
						}
					}
					
					if(parseArray != null)
					{
						// Ten items counts as a full page: 10 returned turns pull-up loading on, 7
						// turns it off.
						if (parseArray.size() >= 10)// 满一页, 可能还有更多数据
						{
							xlv_product_announcement.setPullLoadEnable(true);//上拉加载更多
						}
						else
						{
							xlv_product_announcement.setPullLoadEnable(false);
						}

						list.addAll(parseArray);
					}
					adapter.notifyDataSetChanged();
					xlv_product_announcement.stopLoadMore();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A failed request empties the adapter before the network-error view is shown.
				adapter.Clear();
				xlv_product_announcement.stopLoadMore();
				xlv_product_announcement.setNetWorkErrorView();
			}
		});
		// The shared builder's query is cleared once the URL string has been taken, so typeId and
		// page are not appended a second time on the next call.
		builder.clearQuery();
	}

	@Override
	public void onRefresh()
	{
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore()
	{
		// The next page follows from the items held, ten per page: 20 items gives 20 / 10 + 1 = 3,
		// and 25 items also gives 3.
		page = list.size() / 10 + 1;//上拉加载更多
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position is reduced by one before indexing, so the row at position 1 opens the first
		// announcement.
		ProductAnnouncement pa = list.get(position - 1);
		startActivity(new Intent(getActivity(), ProductAnnouncementDetailActivity.class).putExtra("announcementId", pa.getAnnouncementId()));
	}

	@Override
	public void onNetWorkError()
	{
		page = 1;
		loadData();
	}
}
