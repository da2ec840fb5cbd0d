/*
 * Lists the products of one organization in a paged pull-to-refresh list. startIntent passes a Tag
 * as an extra; onCreate reads it, shows its label as a provisional title, registers for
 * login-state changes and loads page 1. loadInstitutionProduct is the single loader: refresh,
 * retry and login changes reset page to 1, and load-more derives the next page from the rows held.
 * Each response replaces or extends mproductlist, which the adapter shares, and tapping a row
 * opens that product's detail page.
 */
package cn.miletec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miletec.adapter.ProductListAdapter;
import cn.miletec.main.R;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.Product;
import cn.miletec.mode.Tag;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.HelpString;
import cn.miletec.view.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ProductInstitution extends BaseActivity implements
		XListView.INetWordErrorListenter, AdapterView.OnItemClickListener,
		XListView.IXListViewListener, Observer {
	/**
	 * Extra key written by startIntent and read back in onCreate, where getSerializableExtra is
	 * cast to Tag.
	 */
	public static final String INTENT_TAG_KEY = "tag";
	private TextView proInstitutionTitle;
	private XListView proInstitutionList;
	private List<Product> mproductlist = new ArrayList<Product>();
	private ProductListAdapter adapter;
	/**
	 * 1-based page sent as curPage. Refresh, retry and login changes reset it to 1.
	 */
	private int page = 1;

	private Tag tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_institution);
		// onCreate needs the tag extra to be present. Its label fills the title until a response
		// supplies organizationName.
		tag = (Tag) getIntent().getSerializableExtra(INTENT_TAG_KEY);
		SingleCaseManager.getLoginStateObservable().addObserver(this);
		proInstitutionTitle = (TextView) findViewById(R.id.pro_institution_title);
		proInstitutionTitle.setText(HelpString.nullStrToEmpty(tag.getLabelName()));
		proInstitutionList = (XListView) findViewById(R.id.pro_institution_list);
		proInstitutionList.setOnItemClickListener(this);
		proInstitutionList.setXListViewListener(this);
		proInstitutionList.setPullRefreshEnable(true);
		proInstitutionList.setPullLoadEnable(true);
		proInstitutionList.setNetWordErrorListenter(this);
		adapter = new ProductListAdapter(this, mproductlist);
		adapter.setShowType(true);
		proInstitutionList.setAdapter(adapter);
		loadInstitutionProduct();
	}

	/**
	 * 加载机构产品列表 参数：机构 tag
	 */
	private void loadInstitutionProduct() {
		// Requests the organization/list path under the product host, with organizationId taken
		// from the tag's label id and curPage from page.
		urlPathBuilder.setUrlHost(StaticParametr.URL_JAVA_PRODUCT);
		urlPathBuilder.addMapUrlParams("organization");
		urlPathBuilder.addMapUrlParams("list");
		urlPathBuilder.addMapParams("organizationId", tag.getLabelId() + "");
		urlPathBuilder.addMapParams("curPage", page + "");
		JsonRequestBase.getJsonRequestGet(this,
				urlPathBuilder.buildJavaUrlWithBase(), requestTag,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							JSONObject data = json.getJSONObject("data");
							proInstitutionTitle.setText(data
									.getString("organizationName"));
							List<Product> productList = AnalyzeJson
									.getProductListNew(data.getJSONArray("list"));
							// Page 1 replaces the list and decides the empty text: with no
							// products the empty message is shown, otherwise it is hidden.
							if (page == 1) {
								mproductlist.clear();
								if (productList == null || productList.size() == 0) {
									proInstitutionList.setEmptyText("当前暂无相关产品");
								}else{
									proInstitutionList.hintEmptyText();
								}
							}
							if (productList != null) {
								// Ten or more products means a full page, so load-more stays on;
								// fewer means this is the end of the list.
								if (productList.size() >= 10) {
									proInstitutionList.setPullLoadEnable(true);
								} else {
									proInstitutionList.setPullLoadEnable(false);
								}
								mproductlist.addAll(productList);
							}
							adapter.notifyDataSetChanged();
							proInstitutionList.stopLoadMore();
						} catch (Exception e) {
							// Parse failures only stop the load-more indicator, leaving the
							// current rows and title as they are.
							proInstitutionList.stopLoadMore();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the adapter is cleared and the error view is shown.
						// Retrying from that view lands in onNetWorkError, which reloads page 1.
						proInstitutionList.stopLoadMore();
						adapter.clear();
						proInstitutionList.setNetWorkErrorView();
					}
				});
	}

	@Override
	public void onNetWorkError() {
		page = 1;
		loadInstitutionProduct();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one because list positions sit one row ahead of mproductlist, so position 1
		// maps to index 0.
		Product product = mproductlist.get(position - 1);
		ProductDetails.starIntent(activity, product.getProductId(),
				product.getCarryUrl(), "8");
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadInstitutionProduct();
	}

	@Override
	public void onLoadMore() {
		// Next page from the rows held: 30 products gives 30 / 10 + 1 = 4.
		page = mproductlist.size() / 10 + 1;
		loadInstitutionProduct();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the login observer added in onCreate.
		SingleCaseManager.getLoginStateObservable().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		page = 1;
		loadInstitutionProduct();
	}

	/**
	 * 启动机构产品页
	 * 
	 * @param context
	 * @param tag
	 */
	public static void startIntent(Context context, Tag tag) {
		Intent intent = new Intent(context, ProductInstitution.class);
		intent.putExtra(INTENT_TAG_KEY, tag);
		context.startActivity(intent);
	}

}
