/*
 * Home page fragment that fills one scrolling screen with four sections: a banner carousel, a
 * category menu grid, a list of featured topics and a product list. Each section loads by a
 * network request whose callback stores the parsed list in a field and posts a message code to the
 * handler. The handler creates the section's adapter on the first success or refreshes it later,
 * then scrolls to the top. Menu data is owned by ProductTypeManager, which calls
 * productTypeRequestOK when it is ready. A login-state observer reloads products and updates the
 * customer-service contact; registrations made in onCreateView are undone in onDestroy.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.miletec.adapter.CustomAdapter;
import cn.miletec.adapter.CustomHoldView;
import cn.miletec.adapter.HomePageMenuAdapter;
import cn.miletec.adapter.ProductListAdapter;
import cn.miletec.interfaces.HomePageMenuClickListener;
import cn.miletec.interfaces.ProductTypeManaerRequestListener;
import cn.miletec.main.R;
import cn.miletec.manager.MeiQiaManager;
import cn.miletec.manager.ProductTypeManager;
import cn.miletec.manager.SingleCaseManager;
import cn.miletec.mode.CarouselImage;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.mode.Product;
import cn.miletec.mode.home.HomePageMenu;
import cn.miletec.mode.home.HomeSpecial;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.MessageIntent;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.view.MyGridView;
import cn.miletec.view.MyListView;
import cn.miletec.view.TextViewDrawable;
import cn.miletec.viewpagerolling.BaseBanner;
import cn.miletec.viewpagerolling.ImageViewBanner;
import cn.miletec.viewpagerolling.RoundCornerIndicaor;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页(产品列表)
 */
public class MainFragmentHomePage extends BaseFragment implements
		View.OnClickListener, BaseBanner.OnItemClickL, AdapterView.OnItemClickListener, Observer,ProductTypeManaerRequestListener {

	/* 轮播图 */
	private ImageViewBanner banner;
	/* 指示器 */
	private RoundCornerIndicaor indicator = null;
	/**
	 * Root view inflated in onCreateView and set to null in onDestroy.
	 */
	private View view;
	/**
	 * Banner image URLs; it starts as one empty placeholder so the banner and indicator have a
	 * page before the carousel response arrives.
	 */
	private ArrayList<String> bannerList;
	private ScrollView homeContentScroll;
	private MyListView productList;
	/**
	 * Last parsed product list; while it is null or empty, showing the fragment again calls
	 * initData once more.
	 */
	private List<Product> productlist;
	private ProductListAdapter adapterProduct = null;
	/* 产品分类 */
	private MyGridView homeMenuGrid;
	private HomePageMenuAdapter menuAdapter;
	/**
	 * Expand/collapse control for the menu grid, with its label and arrow icon switched in
	 * onClick.
	 */
	private TextViewDrawable homeProductMenuSwich;
	private Drawable menuOpenIcon, menuCloseIcon;

	/**
	 * Host activity cast in onAttach; an activity that does not implement the interface fails
	 * there with ClassCastException.
	 */
	private HomePageMenuClickListener homePageMenuClickListener;

	/* 精彩专题 */
	private MyListView homeSpecial;
	/**
	 * Stays null until the first non-empty topic response, and the topic section stays hidden
	 * until then.
	 */
	private List<HomeSpecial> speciallist = null;
	private CustomAdapter<HomeSpecial> specialAdapter;
	private RelativeLayout homeSpecialRelative;
	private TextView homeProductTitle;

	/* 请求成功后发给handler的消息码 */
	private final int CAROUSEL_REQUEST_SUCCESS = 0x66;
	private final int MENU_REQUEST_SUCCESS = 0x67;
	private final int SPECIAL_REQUEST_SUCCESS = 0x68;
	private final int PRODUCT_REQUEST_SUCCESS = 0x69;
	/**
	 * Parsed carousel entries; their indices match the banner pages, so onItemClick(int) uses the
	 * page position to look one up.
	 */
	private List<CarouselImage> carouselList;
	/**
	 * Response callbacks only store data and post a code here, so all adapter and visibility
	 * changes run on the thread of this Handler's looper (the one that created the fragment).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CAROUSEL_REQUEST_SUCCESS:
				// Reuses the list and swaps the placeholder for real URLs, so three carousel
				// entries give three pages and an indicator count of 3.
				if (bannerList != null) {
					bannerList.clear();
				} else {
					bannerList = new ArrayList<String>();
				}
				for (int i = 0; i < carouselList.size(); i++) {
					bannerList.add(carouselList.get(i).imgUrl);
				}
				banner.setSource(bannerList).startScroll();
				indicator.setViewPager(banner.getViewPager(), bannerList.size());
				break;
			case MENU_REQUEST_SUCCESS:
				// The first success only creates and attaches the adapter; later successes push
				// the manager's current menu list into it.
				if (menuAdapter == null) {
					menuAdapter = new HomePageMenuAdapter(getActivity());
					homeMenuGrid.setAdapter(menuAdapter);
				}else{
					menuAdapter.notifyDate(ProductTypeManager.getProductTypeManager().getHomeMenuList());
				}
				// Each section update ends by scrolling to the top so the page stays at its start
				// as sections grow above the fold.
				homeContentScroll.fullScroll(ScrollView.FOCUS_UP);
				break;
			case SPECIAL_REQUEST_SUCCESS:
				// The first non-empty result reveals the header and list and builds an adapter
				// that binds image, title and description per item.
				if (specialAdapter == null) {
					homeSpecialRelative.setVisibility(View.VISIBLE);
					homeSpecial.setVisibility(View.VISIBLE);
					specialAdapter = new CustomAdapter<HomeSpecial>(activity,
							speciallist, R.layout.home_special_itemview) {
						@Override
						public void convert(CustomHoldView helper,
								HomeSpecial item, int position) {
							helper.setImageFromUrl(R.id.home_Specialitem_img,
									item.getImgUrl());
							helper.setText(R.id.home_Specialitem_tilte,
									item.getTitle());
							helper.setText(R.id.home_Specialitem_content,
									item.getSubjectDescription());
						}
					};
					// Item images load from their URLs, and a failed load shows the default
					// special-item drawable.
					specialAdapter.setLoadImageFromUrl(true);
					specialAdapter
							.setImageImageOnFailId(R.drawable.home_specialitem_default);
					homeSpecial.setAdapter(specialAdapter);
				} else {
					specialAdapter.notifyDate(speciallist);
				}
				homeContentScroll.fullScroll(ScrollView.FOCUS_UP);
				break;
			case PRODUCT_REQUEST_SUCCESS:
				// Same first-time pattern as the topics: reveal the title and list, then create
				// the adapter; later results only refresh the data.
				if (adapterProduct == null) {
					homeProductTitle.setVisibility(View.VISIBLE);
					productList.setVisibility(View.VISIBLE);
					adapterProduct = new ProductListAdapter(getActivity(),
							productlist);
					adapterProduct.setShowType(true);
					productList.setAdapter(adapterProduct);
				} else {
					adapterProduct.notifyDate(productlist);
				}
				homeContentScroll.fullScroll(ScrollView.FOCUS_UP);
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both registrations are removed in onDestroy; without that, the manager and the
		// observable would keep calling this fragment.
		ProductTypeManager.getProductTypeManager().addProductTypeManaerRequestListener(this);
		SingleCaseManager.getLoginStateObservable().addObserver(this);
		view = inflater.inflate(R.layout.main_fragment_homepage, container,
				false);

		homeContentScroll = (ScrollView) view
				.findViewById(R.id.home_content_scroll);
		productList = (MyListView) view.findViewById(R.id.home_product);
		productList.setOnItemClickListener(this);
		homeProductTitle = (TextView)view.findViewById(R.id.home_product_title);
		homeMenuGrid = (MyGridView) view.findViewById(R.id.home_menu);
		homeMenuGrid.setOnItemClickListener(this);

		homeProductMenuSwich = (TextViewDrawable) view
				.findViewById(R.id.home_product_menuSwich);
		homeProductMenuSwich.setOnClickListener(this);

		// setCompoundDrawables draws a drawable by its bounds, so each arrow gets bounds at its
		// minimum size before use.
		menuOpenIcon = getResources().getDrawable(R.drawable.arrow_toup);
		menuOpenIcon.setBounds(0, 0, menuOpenIcon.getMinimumWidth(),
				menuOpenIcon.getMinimumHeight());
		menuCloseIcon = getResources().getDrawable(R.drawable.arrow_todown);
		menuCloseIcon.setBounds(0, 0, menuCloseIcon.getMinimumWidth(),
				menuCloseIcon.getMinimumHeight());
		homeSpecial = (MyListView) view.findViewById(R.id.home_special);
		homeSpecial.setOnItemClickListener(this);
		homeSpecialRelative = (RelativeLayout) view
				.findViewById(R.id.home_Special_relative);
		homeSpecialRelative.setOnClickListener(this);

		// One empty entry lets the banner and indicator start with a single page.
		bannerList = new ArrayList<String>();
		bannerList.add("");
		banner = (ImageViewBanner) view.findViewById(R.id.banner_circle);
		// The banner height is computed by HelpUtil and applied to the layout params before the
		// source is set.
		int bannerHeight = HelpUtil.getImageViewHeight(0, 1080, 360, 1);
		ViewGroup.LayoutParams IBLP = banner.getLayoutParams();
		IBLP.height = bannerHeight;
		banner.setLayoutParams(IBLP);
		banner.setSource(bannerList).startScroll();
		banner.setOnItemClickL(this);

		indicator = (RoundCornerIndicaor) view
				.findViewById(R.id.indicator_circle);
		indicator.setViewPager(banner.getViewPager(), bannerList.size());
		// Starts every section request, then keeps the product list from taking focus and scrolls
		// to the top.
		initData();
		setScroll();

		MeiQiaManager.getInstance().getUnreadMessages();
		return view;
	}

	/**
	 * 获取精彩专题列表
	 */
	@SuppressLint("NewApi")
	public void getSpecial() {
		// Topics use urlPathBuilder with the action name and current version, unlike the other
		// requests, which use builder.
		urlPathBuilder.setUrlHost(StaticParametr.URL);
		urlPathBuilder.addMapParams("a", "recommendedSubjectList");
		urlPathBuilder.addMapParams("version", ParameterTimelyManager.getVersion());
		JsonRequestNoDialogBase.getJsonRequestGet(activity, urlPathBuilder.build(), "REQUEST_SIGN_TAG_3",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							// A status of "0" means success; an empty or missing list posts
							// nothing, so the section keeps its previous state, and JSON errors
							// are only printed.
							if ("0".equals(json.getString("status"))) {
								// fastjson maps the "result" text directly into HomeSpecial
								// objects.
								speciallist = JSONArray
										.parseArray(json.getString("result"),
												HomeSpecial.class);
								if (speciallist != null
										&& speciallist.size() > 0) {
									handler.sendEmptyMessage(SPECIAL_REQUEST_SUCCESS);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	/**
	 * 获取首页图片列表
	 */
	@SuppressLint("NewApi")
	private void getCarousel() {
		// The query is read into the URL string when the request is made, so clearing it
		// afterwards does not affect this request.
		builder.appendQueryParameter("a", "getRotatePic");
		builder.appendQueryParameter("version", ParameterTimelyManager.getVersion());
		JsonRequestNoDialogBase.getJsonRequestGet(activity, builder.toString(),
				"REQUEST_SIGN_TAG_3", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							if ("0".equals(json.getString("status"))) {
								carouselList = AnalyzeJson
										.getCarouselImage(json
												.getJSONArray("result"));
								if (carouselList != null
										&& carouselList.size() > 0) {
									handler.sendEmptyMessage(CAROUSEL_REQUEST_SUCCESS);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		builder.clearQuery();
	}

	/**
	 * @Description 获取首页产品列表
	 */
	@SuppressLint("NewApi")
	public void makeRequestProduct() {
		// Clears first so parameters left by another call are not sent; logged-in users also get
		// the base parameters from setParameterBase.
		builder.clearQuery();
		builder.appendQueryParameter("a", "getHomeProductList");
		if (HelpUtil.getLoginState()) {
			setParameterBase(builder);
		}
		// Unlike the other section requests, this one goes through JsonRequestBase rather than
		// JsonRequestNoDialogBase.
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(),
				"REQUEST_SIGN_TAG_3", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							if ("0".equals(json.getString("status"))) {
								productlist = AnalyzeJson
										.getProductListNew(json
												.getJSONArray("result"));
								if (productlist != null
										&& productlist.size() > 0) {
									handler.sendEmptyMessage(PRODUCT_REQUEST_SUCCESS);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		builder.clearQuery();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Scrolls to the top on every show or hide; when shown with no products yet, the whole
		// page is requested again.
		setScroll();
		if (!hidden) {
			if (productlist == null || productlist.size() <= 0) {
				initData();
			}
		}
	}

	/**
	 * 让产品列表不抢焦点,并将页面滚动到顶部
	 */
	public void setScroll() {
		productList.setFocusable(false);
		productList.setFocusableInTouchMode(false);
		homeContentScroll.fullScroll(ScrollView.FOCUS_UP);
	}

	/**
	 * Fires the carousel, topic and product requests, then asks the manager for menu data, which
	 * it reports back through productTypeRequestOK.
	 */
	public void initData() {
		getCarousel();// 获取首页图片列表
		getSpecial();// 获取精彩专题列表
		makeRequestProduct();
		ProductTypeManager.getProductTypeManager().getMenuInformation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_product_menuSwich:// 展开或收起菜单
			// The toggle does nothing until the menu has loaded; openSwich returns the new state,
			// with true showing "收起" and the up arrow, and false showing "全部" and the down arrow.
			if (menuAdapter != null) {
				if (menuAdapter.openSwich()) {
					homeProductMenuSwich.setText("收起");
					homeProductMenuSwich.setCompoundDrawables(null, null,
							menuOpenIcon, null);
				} else {
					homeProductMenuSwich.setText("全部");
					homeProductMenuSwich.setCompoundDrawables(null, null,
							menuCloseIcon, null);
				}
			}
			break;
		// Tapping the topic header opens ColumnActivity.
		case R.id.home_Special_relative:
			getActivity()
					.startActivity(
							new Intent(getActivity(), ColumnActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
		// A banner tap acts only when its entry has a non-empty ext; pageType is parsed with 0 as
		// the fallback, and ext, 0x11, this class and the position are passed to MessageIntent.
		if (carouselList != null && carouselList.size() > 0
				&& !HelpString.isEmpty(carouselList.get(position).ext)) {
			MessageIntent.startIntentByPageId(
					activity,
					HelpString.StrToInteger(carouselList.get(position).pageType,
							0), carouselList.get(position).ext, 0x11,
					MainFragmentHomePage.class, position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves all three lists, told apart by the id of the view that was clicked.
		switch (parent.getId()) {
		case R.id.home_menu:
			// Menu taps are handed to the host activity with the tapped HomePageMenu item.
			homePageMenuClickListener.menuItemClickListener((HomePageMenu)menuAdapter.getItem(position));
			break;
		case R.id.home_special:
			// A topic tap opens that topic's URL in OakBarrelPublicWebView.
			if (speciallist != null && speciallist.size() > 0) {
				OakBarrelPublicWebView.startIntent(activity,
						speciallist.get(position).getUrl(), null);
			}
			break;
		case R.id.home_product:
			// Opens product details with the tapped item's productId and carryUrl, passing this
			// class and "1".
			ProductDetails.starIntent(activity, adapterProduct.getItem(position).productId, adapterProduct.getItem(position).carryUrl, MainFragmentHomePage.class,"1");
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the customer-service phone and name and stores them in SPFConfiguration under keys
	 * taken from string resources.
	 */
	private void getCostomService() {
		this.setParameter("getCostomService");
		JsonRequestNoDialogBase.getJsonRequestGet(activity, builder.toString(),
				"REQUEST_SIGN_TAG_3", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							if ("0".equals(json.getString("status"))) {
								SPFConfiguration.setUserBaseInformation(
										activity.getString(R.string.Fa_Service_Manager_Phone),
										json.getString("servicePhone"));
								SPFConfiguration.setUserBaseInformation(
										activity.getString(R.string.Fa_Service_Manager_Name),
										json.getString("serviceName"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be a Boolean login state; products are always reloaded because the product
		// request adds base parameters only when logged in. Logging in fetches the service
		// contact, while logging out stores the configured default service phone.
		makeRequestProduct();
		if ((Boolean) data) {
			getCostomService();
		} else {
			SPFConfiguration.setUserBaseInformation(
					activity.getString(R.string.Fa_Service_Manager_Phone),
					ConfigurationText.configurationText.servicePhone);
		}
	}
	
	@Override
	public void onDestroy() {
		// Drops the view and builder references and unregisters both listeners before the base
		// class is destroyed.
		view = null;
		builder = null;
		SingleCaseManager.getLoginStateObservable().deleteObserver(this);
		ProductTypeManager.getProductTypeManager().removeProductTypeManaerRequestListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		homePageMenuClickListener = (HomePageMenuClickListener) activity;
	}

	public HomePageMenuAdapter getHomePageMenuAdapter() {
		return menuAdapter;
	}

	@Override
	public void productTypeRequestOK() {
		// Called when ProductTypeManager has menu data; posting the code moves the grid update
		// onto the handler's thread.
		handler.sendEmptyMessage(MENU_REQUEST_SUCCESS);
	}
}
