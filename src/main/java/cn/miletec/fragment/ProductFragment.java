/*
 * Shows one product type's paged list, selected by the FRAGMENTIDKEY argument, with sorting,
 * screen filters and login-dependent parameters. Every path to data goes through makeRequest,
 * which reads pageindex, order, fragmentId and mapParameter from fields. Refresh, filter, sort,
 * login change and network-error retry reset pageindex to 1 first, and load-more increments it.
 * onResponse then either resets the adapter or appends to it, based on the same pageindex. The
 * parent screen calls screenRequest and sortRequest, and this fragment reports its order back to
 * the parent when it becomes visible.
 */
package cn.miletec.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.miletec.activity.MainFragmentProduct;
import cn.miletec.activity.ProductDetails;
import cn.miletec.adapter.ProductListAdapter;
import cn.miletec.main.R;
import cn.miletec.manager.MeiQiaManager;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.Product;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.LoginInterceptor;
import cn.miletec.view.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends ProductBaseFragment implements XListView.IXListViewListener, Response.Listener<JSONObject>,
		AdapterView.OnItemClickListener, Response.ErrorListener, XListView.IEmptyViewClickListenter, Observer,XListView.INetWordErrorListenter
{

	private XListView pruduct_list;
	private int fragmentId = -1;
	/**
	 * Inflated once and returned again on later onCreateView calls, so the rows already loaded
	 * survive a view recreation.
	 */
	private View mContentView; // 复用view
	public static final String FragmentIdKey = "FRAGMENTIDKEY";
	private List<Product> productlist = new ArrayList<Product>();
	private ProductListAdapter adapter = null;
	private int pageindex = 1;
	private int order = 0;
	private Map<String, List<String>>mapParameter;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// java.util.Observable ignores an observer that is already registered, so calling this on
		// every onCreateView adds it only once; onDestroy removes it.
		SingleCaseManager.getLoginStateObservable().addObserver(this);
		fragmentId = getArguments().getInt(FragmentIdKey, -1);
		if (mContentView == null) {
			mContentView = inflater.inflate(
					R.layout.product_fragment_trust, null);
			init();
			if (getUserVisibleHint()) {
				makeRequest();
			}
		} else {
			// A view can have only one parent, so the cached view is detached from its previous
			// container before being returned again.
			ViewGroup parent = (ViewGroup) mContentView.getParent();
			if (parent != null) {
				parent.removeView(mContentView);
			}
		}
		return mContentView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && isVisible()) {
			// Tells the parent screen this tab's current sort order each time the tab becomes
			// visible.
			MainFragmentProduct.mainFragmentProduct.resultSortListener(order);
			// A request is made only when productlist is empty; the field holds the items of the
			// last response, not every row shown.
			if (productlist == null || productlist.size() <= 0) {
				makeRequest();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 初始化
	 */
	public void init() {
		pruduct_list = (XListView) mContentView
				.findViewById(R.id.product_list_trust);
		pruduct_list.setPullLoadEnable(true);
		pruduct_list.setPullRefreshEnable(true);
		pruduct_list.setXListViewListener(this);
		pruduct_list.setOnItemClickListener(this);
		pruduct_list.setEmptyViewClickListenter(this);
		pruduct_list.setNetWordErrorListenter(this);
	}

	/**
	 * 请求数据
	 */
	@SuppressLint("NewApi")
	public void makeRequest() {
		// A fresh first page empties the adapter and hides the empty text before the request goes
		// out.
		if (this.pageindex == 1 && this.adapter != null) {
			this.adapter.clear();
			this.pruduct_list.hintEmptyText();
		}
		builder.appendQueryParameter("a", "getProductList");
		// Login-dependent parameters are added only for a logged-in user.
		if(HelpUtil.getLoginState()){
			setParameterBase(builder);
		}
		getMapParameter();
		builder.appendQueryParameter("order",
				String.valueOf(this.order));
		builder.appendQueryParameter("typeId",
				String.valueOf(this.fragmentId));
		builder.appendQueryParameter("page",
				String.valueOf(this.pageindex));
		JsonRequestBase.getJsonRequestGet(activity,
				builder.toString(), "tag", this, this);
		// Clearing the shared builder keeps these parameters from piling up on the next request.
		builder.clearQuery();
	}
	/**
	 * Appends one query parameter per filter key and sets the screen-select flag. A key with
	 * several values sends the list's toString, e.g. [1, 3]. A single value is sent as it is and
	 * counts as a filter unless it is "0". A null or empty list sends an empty string. With no map
	 * at all, the flag is cleared.
	 */
	public void getMapParameter(){
		if (mapParameter != null) {
			boolean select = false;
			for(Map.Entry<String, List<String>> entry : mapParameter.entrySet()){
				List<String> valList = entry.getValue(); 
				String val = "";
				if (valList != null && valList.size()>1) {
					select = true;
					val = valList.toString();
				}else if (valList != null && valList.size() == 1) {
					val = valList.get(0).toString(); 
					if (!val.equals("0")) {
						select = true;
					}
				}
				builder.appendQueryParameter(entry.getKey(), val);
			}
			setScreenSelect(select);		
		}else {
			setScreenSelect(false);		
		}
	}

	@Override
	public void onEmptyViewClick() {
		HelpUtil.startIntentMCActivity(activity,
				MainFragmentProduct.class);

	}

	@Override
	public void onErrorResponse(VolleyError error) {

		this.pruduct_list.stopLoadMore();
		this.pruduct_list
				.setNetWorkErrorView();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到产品详情页
		ProductDetails.starIntent(activity,
				adapter.getItem(position - 1).productId,
				adapter.getItem(position - 1).carryUrl,
				MainFragmentProduct.class, "4");

	}

	@Override
	public void onResponse(JSONObject json) {
		try {
			// A response whose status is not "0" is ignored and leaves the rows as they were.
			if ("0".equals(json.getString("status"))) {
				// The field is replaced by this page's items only; earlier pages are held by the
				// adapter.
				productlist = AnalyzeJson.getProductListNew(json
						.getJSONArray("result"));
				if (productlist != null && productlist.size() > 0) {
					this.pruduct_list.hintEmptyText();
					this.pruduct_list.stopLoadMore();
					// The adapter is created on the first non-empty response, so it stays null
					// until then and makeRequest checks for that.
					if (this.adapter == null) {
						this.adapter = new ProductListAdapter(
								getActivity(), productlist);
						this.pruduct_list.setAdapter(adapter);
						// Fewer than ten items means there is no further page, so pull-up loading
						// is turned off.
						if (productlist.size() < 10) {
							this.pruduct_list.setPullLoadEnable(false);
						}
					} else {
						if (this.pageindex == 1) {
							if (productlist.size() < 10) {
								this.pruduct_list.setPullLoadEnable(false);
							}else {
								this.pruduct_list.setPullLoadEnable(true);
							}
							this.adapter.resetData(productlist);
						} else {
							// Later pages are given to the adapter to add after the rows already
							// shown.
							this.adapter.LodMore(productlist);
						}
					}
				} else {
					// An empty first page clears the rows and shows a custom empty layout. Its two
					// buttons open online chat or, through the login interceptor, the product
					// feedback screen.
					if (this.pageindex == 1) {
						this.pruduct_list.stopLoadMore();
						if(this.adapter != null){
							this.adapter.clear();
						}
						this.pruduct_list.setCustomEmptyView(
								R.layout.product_empty_layout,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.bt_onlineServer:
											MeiQiaManager.getInstance()
													.startConversation();
											break;
										case R.id.bt_productFeedBack:
											LoginInterceptor
													.interceptor(
															activity,
															"cn.miletec.activity.ProductFeedBack",
															null);
											break;
										default:
											break;
										}

									}
								}, R.id.bt_onlineServer,
								R.id.bt_productFeedBack);
					}
					// Called for any empty page, whether first or later.
					this.pruduct_list.RequestNull();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		StatisticsLog.getIntance()
				.addLog(45, MainFragmentProduct.class)
				.SubmitData();
		// A refresh always restarts from the first page.
		this.pageindex = 1;
		makeRequest();

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The log records the page number before it is incremented, e.g. paging 1 while page 2 is
		// requested.
		StatisticsLog.getIntance()
				.addLog(11, MainFragmentProduct.class)
				.putMap("paging", this.pageindex).SubmitData();
		this.pageindex++;
		makeRequest();
	}

	/**
	 * 观察者模式回调方法, 监听登录状态
	 */
	@Override
	public void update(Observable observable, Object data) {
		// A login change alters the request parameters, so the list reloads from page 1.
		this.pageindex = 1;
		makeRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SingleCaseManager.getLoginStateObservable().deleteObserver(this);
	}



	@Override
	public void onNetWorkError()
	{
		this.pageindex = 1;
		makeRequest();
	}

	@Override
	public void screenRequest(Map<String, List<String>> mapParameter) {
		this.pageindex = 1;
		// A copy: the popup clears and refills its map and lists for the next type it shows.
		this.mapParameter = new HashMap<String, List<String>>();
		for (Map.Entry<String, List<String>> entry : mapParameter.entrySet()) {
			this.mapParameter.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
		}
		makeRequest();
	}
	
	@Override
	public void sortRequest(int order) {
		// A new sort order restarts paging, so the list is rebuilt from page 1 in that order.
		this.pageindex = 1;
		this.order = order;
		makeRequest();
	}
}
