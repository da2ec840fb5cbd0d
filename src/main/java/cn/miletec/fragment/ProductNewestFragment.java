/*
 * Shows the newest products grouped by product type in an expandable list, with a bar at the top
 * that keeps the current group's name pinned while scrolling. getNewProduct replaces all groups on
 * every load and expands each one. It runs on first display, each time the tab becomes visible, on
 * a login change and on network-error retry. onScroll and getHeight share indicatorGroupHeight and
 * the_group_expand_position to decide what the pinned bar shows and how far it is pushed up.
 * Tapping a group header or the pinned bar switches the parent screen to that product type.
 */
package cn.miletec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.activity.MainFragmentProduct;
import cn.miletec.activity.ProductDetails;
import cn.miletec.adapter.PinnedHeaderExpandableAdapter;
import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.Product;
import cn.miletec.mode.product.ProductNew;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.view.CustomExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ProductNewestFragment extends ProductBaseFragment implements Observer, ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,AbsListView.OnScrollListener,View.OnClickListener,CustomExpandableListView.INetWordErrorListenter
{
	private View view;
	private RelativeLayout rl_topGroup;
	private CustomExpandableListView elv_productNew;
	private TextView tv_productTypeName;
	private PinnedHeaderExpandableAdapter adapter;
	private List<ProductNew> list = new ArrayList<ProductNew>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			view = inflater.inflate(R.layout.product_fragment_newest, container, false);
			// init runs only when the view is first inflated, so listeners and the observer are
			// set up once per view.
			init();
			if (getUserVisibleHint())
			{
				getNewProduct();
			}
		}
		else 
		{
			// The cached view is detached from its old container, because a view can have only one
			// parent.
			ViewGroup parent = (ViewGroup)view.getParent();
			if(parent!=null)
			{
				parent.removeView(view);
			}
		}
		return view;
	}
	public void init()
	{
		SingleCaseManager.getLoginStateObservable().addObserver(this);
		rl_topGroup = (RelativeLayout)view.findViewById(R.id.rl_topGroup);
		elv_productNew = (CustomExpandableListView)view.findViewById(R.id.elv_productNew);
		rl_topGroup.setOnClickListener(this);
		tv_productTypeName = (TextView)view.findViewById(R.id.tv_productTypeName);
		
		elv_productNew.setPullLoadEnable(false);
		elv_productNew.setPullRefreshEnable(false);
		elv_productNew.setOnChildClickListener(this);
		elv_productNew.setOnGroupClickListener(this);
		elv_productNew.setOnScrollListener(this);
		elv_productNew.setNetWordErrorListenter(this);
		
		//在listview头部添加一个空对象
		View v = new View(activity);
		// As a header it takes flat position 0, so flat positions are not group positions;
		// onScroll converts them with getExpandableListPosition.
		elv_productNew.addHeaderView(v);
		
		adapter = new PinnedHeaderExpandableAdapter(getActivity(), list);
		elv_productNew.setAdapter(adapter);
	}

	private void getNewProduct()
	{
		setParameter("getNewProduct");
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					// The whole set of groups is replaced on every load; there is no paging here.
					list.clear();
					List<ProductNew> news = JSONArray.parseArray(response.getString("result"), ProductNew.class);
					list.addAll(news);
					elv_productNew.hintEmptyText();
					adapter.notifyDataSetChanged();
					// Every group is expanded after the data changes, so all products show at
					// once.
					for(int i = 0;i<list.size();i++){
						elv_productNew.expandGroup(i);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the groups are emptied before the network-error view is shown.
				list.clear();
				adapter.notifyDataSetChanged();
				elv_productNew.stopLoadMore();
				elv_productNew.setNetWorkErrorView();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Unlike the paged product list, this tab reloads every time it becomes visible.
		if (isVisibleToUser && isVisible())
		{
			getNewProduct();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy()
	{
		SingleCaseManager.getLoginStateObservable().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data)
	{
		getNewProduct();
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Product product = list.get(groupPosition).getList().get(childPosition);
		// Passes no carry URL, unlike the paged product list.
		ProductDetails.starIntent(activity, product.getProductId(), null, "4");
		return false;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
	{
		ProductNew productNew = list.get(groupPosition);
		// Returning false below keeps the default expand or collapse behaviour after switching the
		// parent screen to this group's type.
		MainFragmentProduct.mainFragmentProduct.setProType(productNew.getTypeId(),"");
		return false;
	}
	
	/**
	 * Height of a group header row, measured whenever one is at the top; pinning waits until it is
	 * non-zero.
	 */
	private int indicatorGroupHeight;
	private int the_group_expand_position = -1;//记录当前展开的group位置
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// At the very first row, no pinned bar is shown.
		if(firstVisibleItem==0){
        	rl_topGroup.setVisibility(View.GONE);
        }
		// Flat position of the row at the top-left corner, converted below into a packed group and
		// child position.
		int npos = view.pointToPosition(0, 0);
        if (npos != AdapterView.INVALID_POSITION)
        {
            long pos = elv_productNew.getExpandableListPosition(npos);
            int childPos = ExpandableListView.getPackedPositionChild(pos); 
            int groupPos = ExpandableListView.getPackedPositionGroup(pos); 
            
            // A child value of INVALID_POSITION means the top row is a group header, so its height
            // is measured.
            if (childPos == AdapterView.INVALID_POSITION)
            {
                //从npos获取到的view头布局
                View groupView = elv_productNew.getChildAt(npos - elv_productNew.getFirstVisiblePosition());
                indicatorGroupHeight = groupView.getHeight() ;
            }
            if(indicatorGroupHeight==0){
            	return;
            }
           
            // A negative group means the top row belongs to no group, such as the empty header
            // view, so nothing is pinned.
            if(groupPos < 0){
            	return;
            }
            the_group_expand_position = groupPos;
            // The pinned bar shows the top group's name and keeps its typeId as a tag for onClick.
            ProductNew productNew = list.get(the_group_expand_position);
			tv_productTypeName.setText(productNew.getName());
			rl_topGroup.setTag(productNew.getTypeId());
			
            
            // The pinned bar is visible only while that group is expanded.
            if (the_group_expand_position == groupPos && elv_productNew.isGroupExpanded(groupPos))
            {
            	rl_topGroup.setVisibility(View.VISIBLE);
            }else{
            	rl_topGroup.setVisibility(View.GONE);
            }
            
        }
        if(the_group_expand_position != -1 ){
        	int showHeight = getHeight();
        	ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rl_topGroup.getLayoutParams();
            // The negative margin slides the pinned bar up as the next group arrives. With a
            // header height of 60 and the next group's row top at 45, topMargin becomes -15. When
            // no other group has been reached, the margin is 0.
            layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
            rl_topGroup.setLayoutParams(layoutParams);
        }
	}
	/**
	 * Returns how much of the pinned bar stays visible. This is the full header height, or the top
	 * of the row found at that height when that row belongs to a different group, which is the
	 * next header pushing in.
	 */
	private int getHeight(){
		int showHeight = indicatorGroupHeight;
		int nEndPos = elv_productNew.pointToPosition(0,  indicatorGroupHeight);
		if(nEndPos != AdapterView.INVALID_POSITION ){
			long pos = elv_productNew.getExpandableListPosition(nEndPos); 
			int groupPos = ExpandableListView.getPackedPositionGroup(pos); 
		
			if (groupPos != the_group_expand_position )
	        {
	            //从npos获取到的view尾布局
                View viewNext =  elv_productNew.getChildAt(nEndPos -  elv_productNew.getFirstVisiblePosition());
                showHeight = viewNext.getTop();
	        }
		}
		return showHeight;
	}
	@Override
	public void onClick(View v) {
		// The tag is the typeId stored by onScroll for the group currently pinned.
		int typeId = (Integer) v.getTag();
		MainFragmentProduct.mainFragmentProduct.setProType(typeId,"");
	}
	@Override
	public void onNetWorkError()
	{
		getNewProduct();
	}
}
