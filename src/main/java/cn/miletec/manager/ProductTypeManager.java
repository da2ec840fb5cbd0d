/*
 * A singleton holding product-type menu data. The constructor builds a default navigation (newest,
 * hot, then native types 1, 2, 3, 5, 6, 7 and 8), and getMenuInformation replaces it with the
 * server's lists. setNavigation flattens a navigation list into parallel arrays indexed by tab
 * position, which screens read through the getters. The getters return the stored arrays and list
 * directly. Listeners are notified after a successful response so they can read the new data.
 */
package cn.miletec.manager;

import cn.miletec.interfaces.ProductTypeManaerRequestListener;
import cn.miletec.main.R;
import cn.miletec.mode.home.HomePageMenu;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.request.UrlPathBuilder;
import cn.miletec.tool.HelpUtil;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品类型：首页类型菜单和产品页导航标签。导航标签 0 为最新、1 为热门、2 到 8 为原生产品列表、9 起为网页；
 * 请求到服务器的数据前使用默认的标签。
 */
public class ProductTypeManager
{
	private static final String REQUEST_TAG = "PRODUCT_TYPE_REQUESTTAG";
	/** 导航中网页标签的起始位置 */
	private static final int WEB_TAB_START = 9;
	/** 默认导航中原生产品列表的类型 */
	private static final int[] NATIVE_TYPES = { 1, 2, 3, 5, 6, 7, 8 };

	private static ProductTypeManager manager;

	/**
	 * Listeners are kept in the order they were added, and duplicates are skipped.
	 */
	private final List<ProductTypeManaerRequestListener> listeners = new ArrayList<ProductTypeManaerRequestListener>();
	/**
	 * Empty until the first successful response, so until then getMenuIcon returns an empty array.
	 */
	private List<HomePageMenu> homeMenuList = new ArrayList<HomePageMenu>();
	private int[] proTypeIdArray;
	private String[] menuName;
	private String[] landTemplateArray;
	private int[] productNavigationBarItemPosition;
	private String[] proWebViewUrlArray;

	private ProductTypeManager()
	{
		List<HomePageMenu> navigation = new ArrayList<HomePageMenu>();
		// Both of these tabs use typeId -1 and differ by their landing template.
		navigation.add(new HomePageMenu("最新", -1, "tpl_newest"));
		navigation.add(new HomePageMenu("热门", -1, "tpl_hot"));
		for (int type : NATIVE_TYPES)
		{
			// The default list has 9 entries, at positions 0 through 8, so it contains no web
			// tabs.
			navigation.add(new HomePageMenu(HelpUtil.getProductType(type), type, "tpl_product"));
		}
		setNavigation(navigation);
	}

	public static synchronized ProductTypeManager getProductTypeManager()
	{
		if (manager == null)
		{
			manager = new ProductTypeManager();
		}
		return manager;
	}

	public void addProductTypeManaerRequestListener(ProductTypeManaerRequestListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeProductTypeManaerRequestListener(ProductTypeManaerRequestListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * 请求产品类型：result 为 {homeMenu:[HomePageMenu], navigation:[HomePageMenu]}，成功后通知监听者
	 */
	public void getMenuInformation()
	{
		UrlPathBuilder builder = new UrlPathBuilder();
		builder.setUrlHost(StaticParametr.URL);
		builder.addMapParams("a", "getProductTypeMenu");
		JsonRequestNoDialogBase.getJsonRequestGet(null, builder.buildPhpUrlWithBase(), REQUEST_TAG,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// Any status other than "0" keeps the current data and skips notifying
							// listeners.
							if (!"0".equals(json.getString("status"))) {
								return;
							}
							JSONObject result = json.getJSONObject("result");
							List<HomePageMenu> navigation = JSON.parseArray(result.getString("navigation"), HomePageMenu.class);
							// 原生标签已经建好，导航至少要覆盖它们
							if (navigation != null && navigation.size() >= WEB_TAB_START) {
								setNavigation(navigation);
							}
							List<HomePageMenu> menu = JSON.parseArray(result.getString("homeMenu"), HomePageMenu.class);
							// A null homeMenu leaves the previous menu in place.
							if (menu != null) {
								homeMenuList = menu;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// If the homeMenu key is missing, the navigation set above stays
							// applied, but listeners are not notified.
							return;
						}
						// Iterating over a copy lets a listener remove itself inside
						// productTypeRequestOK without a ConcurrentModificationException.
						for (ProductTypeManaerRequestListener listener : new ArrayList<ProductTypeManaerRequestListener>(listeners)) {
							listener.productTypeRequestOK();
						}
					}
				}, null);
	}

	private void setNavigation(List<HomePageMenu> navigation)
	{
		int size = navigation.size();
		// New arrays are created on every call, so arrays handed out earlier keep their old
		// values.
		proTypeIdArray = new int[size];
		menuName = new String[size];
		productNavigationBarItemPosition = new int[size];
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < size; i++)
		{
			proTypeIdArray[i] = navigation.get(i).getTypeId();
			menuName[i] = navigation.get(i).getName();
			// Positions equal list indexes in both the default and the server navigation.
			productNavigationBarItemPosition[i] = i;
			if (i >= WEB_TAB_START)
			{
				// Only tabs at position 9 and later add a URL. For example, with 11 entries urls
				// holds 2 items, and url index 0 belongs to tab 9.
				urls.add(navigation.get(i).getUrl());
			}
		}
		// Reads entries 0 and 1, which exist in both callers because each passes at least 9
		// entries.
		landTemplateArray = new String[] { navigation.get(0).getLandTemplate(), navigation.get(1).getLandTemplate() };
		proWebViewUrlArray = urls.toArray(new String[urls.size()]);
	}

	/** 首页菜单，每次请求成功后换成新的列表 */
	public List<HomePageMenu> getHomeMenuList()
	{
		return homeMenuList;
	}

	/** 首页菜单项没有图标地址时用的本地图标 */
	public int[] getMenuIcon()
	{
		// Every entry is the default icon, and the array length always matches the current menu
		// size.
		int[] icons = new int[homeMenuList.size()];
		Arrays.fill(icons, R.drawable.home_menu_default);
		return icons;
	}

	public int[] getProTypeIdArray()
	{
		return proTypeIdArray;
	}

	public String[] getMenuName()
	{
		return menuName;
	}

	/** [0] 最新标签、[1] 热门标签的落地模板 */
	public String[] getLandTemplateArray()
	{
		return landTemplateArray;
	}

	public int[] getProductNavigationBarItemPosition()
	{
		return productNavigationBarItemPosition;
	}

	/** 网页标签的地址，下标为标签位置减 9 */
	public String[] getProWebViewUrlArray()
	{
		return proWebViewUrlArray;
	}
}
