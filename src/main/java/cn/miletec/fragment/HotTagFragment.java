/*
 * Shows hot tags in a list header above a hot product list, loading both by GET only once the
 * fragment is shown to the user. Both reload on pull-to-refresh and network retry, and products
 * also reload on any login-state notification. The inflated view is kept in a field and reused
 * when onCreateView runs again. Each loader fills the shared query builder through setParameter,
 * sends the request, then clears the builder's query. Tapping a tag opens its product list, and
 * tapping a product opens its detail page.
 */
package cn.miletec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miletec.activity.HotTagProductActivity;
import cn.miletec.activity.ProductDetails;
import cn.miletec.adapter.ProductListAdapter;
import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.Product;
import cn.miletec.mode.Tag;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.view.TagListView;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 热词
 * 
 */
public class HotTagFragment extends ProductBaseFragment implements TagListView.OnTagClickListener, AdapterView.OnItemClickListener, Observer,
		XListView.IXListViewListener, XListView.INetWordErrorListenter {

	public static final String TITLE_NAME = "titleName";
	private XListView lv_hotProduct;
	private TagListView tlv_tag;
	private List<Tag> tags;
	private ProductListAdapter adapter;
	private List<Product> mproductlist =new ArrayList<Product>();
	private View v;
	private TextView tv_titleName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On first creation the view is inflated and wired. Data loads now only if this is already
		// the page the user sees; otherwise setUserVisibleHint triggers the load.
		if (v == null) {
			v = inflater.inflate(R.layout.hot_label_layout, null);
			init();
			if(getUserVisibleHint()){
				loadTag();
				loadHotProduct();
			}
		} else {
			// A reused view still attached to its old container must be detached, because a view
			// that has a parent cannot be added to another.
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				parent.removeView(v);
			}
		}

		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads when the page becomes visible and either tags have not arrived or no products are
		// held. isVisible() is false until the view is attached, which leaves that case to
		// onCreateView.
		if(isVisibleToUser && isVisible() && (tags==null ||mproductlist.size()==0)){
			loadTag();
			loadHotProduct();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	public void init() {
		// Registered here and removed in onDestroy, so the observable stops calling this fragment.
		SingleCaseManager.getLoginStateObservable().addObserver(this);
		View topView = View.inflate(activity, R.layout.hot_label_top_layout, null);
		tlv_tag = (TagListView) topView.findViewById(R.id.tlv_tag);
		tlv_tag.setOnTagClickListener(this);
		lv_hotProduct = (XListView) v.findViewById(R.id.lv_hotProduct);
		// Products are fetched in one request with no page parameter, so only refresh is offered.
		lv_hotProduct.setPullLoadEnable(false);
		lv_hotProduct.setPullRefreshEnable(true);
		lv_hotProduct.setXListViewListener(this);
		lv_hotProduct.setOnItemClickListener(this);
		lv_hotProduct.setNetWordErrorListenter(this);
		lv_hotProduct.addHeaderView(topView);
	}

	private void loadTag() {
		setParameter("getHotLabelList");
		// A page size of 1000 asks for all tags in one request.
		builder.appendQueryParameter("pageSize", "1000");
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(), "REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							tags = JSONArray.parseArray(json.getString("result"), Tag.class);
							// A null or empty reply keeps the tags already shown.
							if (tags != null && tags.size() > 0) {
								tlv_tag.removeAllTag();
								tlv_tag.addTags(tags);
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		// Clearing right after the call works because the URL string was already read from
		// builder.
		builder.clearQuery();

	}

	private void loadHotProduct() {
		setParameter("getHotProductList");
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(), "REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {

						 // Each reply replaces mproductlist and, when the list is non-empty, gets
						 // a new adapter over it.
						 try { mproductlist = JSONArray.parseArray(json.getString("result"), Product.class);
						 lv_hotProduct.hintEmptyText();
						 if (mproductlist != null && mproductlist.size() > 0) {
						 adapter = new ProductListAdapter(activity,mproductlist);
						 adapter.setShowHotSign(true);
						 adapter.setShowType(true);
						 lv_hotProduct.setAdapter(adapter);
						 lv_hotProduct.stopLoadMore();
						 } else {
						 // An empty reply clears the rows shown, which mproductlist no longer holds.
						 if (adapter != null) {
						 adapter.clear();
						 }
						 lv_hotProduct.stopLoadMore();
						 }
						 } catch (Exception e) {
						 }

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        // On failure the held products are dropped and the network-error view is
                        // shown; its retry calls onNetWorkError.
                        mproductlist.clear();
                        if(adapter!=null){
                        	adapter.notifyDataSetChanged();
                        }
                        lv_hotProduct.stopLoadMore();
                        lv_hotProduct.setNetWorkErrorView();
					}
				});

		builder.clearQuery();

	}

	@Override
	public void onTagClick(Tag tag) {
		// Logs the tap with the tag's label id, then opens the tag's product list with that id
		// passed as the string extra tagId.
		StatisticsLog.getIntance(). addLog(50, HotTagProductActivity.class).putMap("labelNmber",tag.getLabelId()).SubmitData();
		startActivity(new Intent(activity, HotTagProductActivity.class).putExtra("tagId",
				tag.getLabelId() + ""));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 前两项为列表头部
		if (position > 1) {
			// Position 2 maps to index 0 of mproductlist.
			Product product = mproductlist.get(position - 2);
			ProductDetails.starIntent(activity, product.getProductId(),product.getCarryUrl(),"4");
		}

	}

	@Override
	public void onDestroy() {
		SingleCaseManager.getLoginStateObservable().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Login changes reload only the products; the tags are left as they are.
		loadHotProduct();
	}

	@Override
	public void onRefresh() {
		loadTag();
		loadHotProduct();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onNetWorkError() {
		loadTag();
		loadHotProduct();
	}

}
