// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

import static standin.TradingRoutes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class ProductRoutes {

	static void register(final Backend b) {
		/* ---------------- product lists: one type, filtered and sorted, 10 a page ---------------- */
		b.php.put("getAllProductFilter", r -> {
			JSONArray types = new JSONArray();
			for (Object o : b.data.getJSONObject("productTypeMenu").getJSONArray("navigation")) {
				JSONObject tab = (JSONObject) o;
				if ("tpl_product".equals(tab.getString("landTemplate"))) {
					JSONObject type = new JSONObject(true);
					type.put("typeId", tab.getIntValue("typeId"));
					type.put("typeName", tab.getString("name"));
					// a copy each, as fastjson writes a repeated object as a reference the app cannot read
					type.put("listFilter", JSONArray.parseArray(b.list("productFilter").toJSONString()));
					types.add(type);
				}
			}
			return Backend.ok(types);
		});
		b.php.put("getProductList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : products(b)) {
				if (p.getString("typeId").equals(r.get("typeId")) && filtered(b, r, p)) {
					rows.add(p);
				}
			}
			sort(rows, r.getInt("order", 0));
			return Backend.ok(Backend.page(rows, r.getInt("page", 1), 10));
		});
		b.php.put("getNewProduct", r -> {
			JSONArray groups = new JSONArray();
			for (Object o : b.data.getJSONObject("productTypeMenu").getJSONArray("navigation")) {
				JSONObject tab = (JSONObject) o;
				JSONArray list = new JSONArray();
				for (JSONObject p : products(b)) {
					if ("1".equals(p.getString("isNew")) && p.getString("typeId").equals(tab.getString("typeId"))) {
						list.add(p);
					}
				}
				if (!list.isEmpty() && "tpl_product".equals(tab.getString("landTemplate"))) {
					JSONObject group = new JSONObject(true);
					group.put("typeId", tab.getIntValue("typeId"));
					group.put("name", tab.getString("name"));
					group.put("list", list);
					groups.add(group);
				}
			}
			return Backend.ok(groups);
		});

		/* ---------------- search, hot searches, institutions ---------------- */
		b.php.put("getProductListByKeywords", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : products(b)) {
				if (p.getString("productName").contains(r.get("keyword").trim())) {
					rows.add(p);
				}
			}
			return Backend.ok(Backend.page(rows, r.getInt("page", 1), 10));
		});
		b.java.put("/operation/search/hot/list", r -> Backend.data(b.list("productSearchHot")));
		b.java.put("/product/organization/list", r -> {
			JSONObject org = b.find("organizations", "organizationId", r.get("organizationId"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : products(b)) {
				if (org != null && org.getJSONArray("productIds").contains(p.getString("productId"))) {
					rows.add(p);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("organizationName", org == null ? "" : org.getString("organizationName"));
			data.put("list", Backend.page(rows, r.getInt("curPage", 1), 10));
			return Backend.data(data);
		});

		/* ---------------- announcements of the user's orders: 1 interest, 2 maturity ---------------- */
		b.php.put("getAnnouncement", r -> signedIn(b, r, (user, faId) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : DetailRoutes.mine(b, "announcements", user)) {
				if (((JSONObject) o).getString("typeId").equals(r.get("typeId"))) {
					JSONObject row = (JSONObject) ((JSONObject) o).clone();
					row.remove("faId");
					row.remove("details");
					rows.add(row);
				}
			}
			return Backend.ok(Backend.page(rows, r.getInt("page", 1), 10));
		}));
		b.php.put("getAnnouncementDetail", r -> {
			JSONObject user = b.user(r);
			JSONObject a = b.find("announcements", "announcementId", r.get("announcementId"));
			if (user == null || a == null || !user.getString("faId").equals(a.getString("faId"))) {
				return Backend.fail(user == null ? "请先登录" : "公告不存在");
			}
			return Backend.ok(a.getJSONArray("details"));
		});
	}

	/** Every product in its full shape, in record order. */
	static List<JSONObject> products(Backend b) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object p : b.list("products")) {
			all.add(Routes.product(b, (JSONObject) p));
		}
		return all;
	}

	/** A filter is a product field: "0" or nothing is any value, else one value or the list "[v1, v2]". */
	private static boolean filtered(Backend b, Backend.Request r, JSONObject p) {
		for (Object o : b.list("productFilter")) {
			String key = ((JSONObject) o).getString("key");
			String value = r.get(key).replaceAll("^\\[|\\]$", "");
			if (!value.isEmpty() && !value.equals("0") && !Arrays.asList(value.split(", ")).contains(p.getString(key))) {
				return false;
			}
		}
		return true;
	}

	/** Orders 1 profit and 2 commission high to low, 3 drawdown low to high, 4 newest first; 0 keeps record order. */
	private static void sort(List<JSONObject> rows, int order) {
		String[] keys = { null, "profit", "commission", "maxDown", "productId" };
		if (order > 0 && order < keys.length) {
			final String key = keys[order];
			Comparator<JSONObject> by = Comparator.comparingDouble(p -> number(p.getString(key)));
			rows.sort(order == 3 ? by : by.reversed());
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
