// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

import static standin.TradingRoutes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class DetailRoutes {

	static void register(final Backend b) {
		/* ---------------- product details and following ---------------- */
		b.php.put("getProductName", r -> {
			JSONObject user = b.user(r);
			JSONObject p = b.find("products", "productId", r.get("productId"));
			if (p == null) {
				return Backend.fail("产品不存在");
			}
			JSONObject detail = new JSONObject(true);
			detail.put("isDelete", p.getString("isDelete") == null ? "0" : p.getString("isDelete"));
			detail.put("isDown", p.getString("isDown") == null ? "0" : p.getString("isDown"));
			detail.put("url", b.host() + "/page/product.html?productId=" + r.get("productId"));
			detail.put("productName", p.getString("productName"));
			detail.put("isSubscribe", user != null && favorite(b, user, r.get("productId")) != null ? "1" : "0");
			return Backend.ok(detail);
		});
		b.php.put("subscribeProduct", r -> signedIn(b, r, (user, faId) -> {
			if (favorite(b, user, r.get("productId")) == null) {
				JSONObject f = new JSONObject(true);
				f.put("faId", faId);
				f.put("productId", r.get("productId"));
				f.put("isNew", "0");
				b.list("favorites").add(f);
			}
			return AccountRoutes.done("关注成功");
		}));
		b.php.put("delFavoriteById", r -> signedIn(b, r, (user, faId) -> {
			// The details page sends [123], the followed list [12, 34].
			for (String id : r.get("arrProductId").replaceAll("[\\[\\]\" ]", "").split(",")) {
				b.list("favorites").remove(favorite(b, user, id));
			}
			return AccountRoutes.done("已取消关注");
		}));
		b.php.put("visitProduct", r -> {
			JSONObject user = b.user(r);
			JSONObject f = user == null ? null : favorite(b, user, r.get("productId"));
			if (f != null) {
				f.put("isNew", "0");
			}
			return Backend.ok("");
		});

		/* ---------------- my followed products ---------------- */
		b.php.put("visitMyFavorite", r -> {
			b.user(r);
			return Backend.ok("");
		});
		b.php.put("getMyFavoriteList", r -> signedIn(b, r, (user, faId) -> {
			JSONArray rows = new JSONArray();
			for (Object o : mine(b, "favorites", user)) {
				JSONObject f = (JSONObject) o;
				JSONObject p = b.find("products", "productId", f.getString("productId"));
				if (p != null) {
					JSONObject row = Routes.product(b, p);
					row.put("isNew", f.getString("isNew"));
					rows.add(row);
				}
			}
			return Backend.ok(Backend.page(rows, r.getInt("page", 1), 10));
		}));
		b.php.put("getMyFavoriteDown", r -> signedIn(b, r, (user, faId) -> {
			return Backend.ok(Backend.page(mine(b, "favoritesDown", user), r.getInt("page", 1), 10));
		}));
		b.php.put("delFavoriteDown", r -> signedIn(b, r, (user, faId) -> {
			b.list("favoritesDown").removeAll(mine(b, "favoritesDown", user));
			return Backend.ok("");
		}));

		/* ---------------- sharing and share history ---------------- */
		b.php.put("getShareInfo", r -> {
			JSONObject user = b.user(r);
			JSONObject p = b.find("products", "productId", r.get("productId"));
			if (user == null || p == null) {
				return Backend.fail(user == null ? "请先登录" : "产品不存在");
			}
			String title = r.get("email").isEmpty() ? r.get("title") : p.getString("productName");
			JSONObject share = new JSONObject(true);
			share.put("faId", user.getString("faId"));
			share.put("productId", r.get("productId"));
			share.put("shareDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
			share.put("title", title);
			share.put("readNum", 0);
			b.list("shares").add(0, share);
			return Backend.ok(shareInfo(b, r, user, title, "/page/share.html?productId=" + r.get("productId")));
		});
		b.php.put("getReportShareInfo", r -> {
			JSONObject user = b.user(r);
			JSONObject report = b.find("reports", "reportId", r.get("reportId"));
			if (user == null || report == null) {
				return Backend.fail(user == null ? "请先登录" : "报告不存在");
			}
			return Backend.ok(shareInfo(b, r, user, report.getString("title"),
					"/page/report.html?reportId=" + r.get("reportId")));
		});
		b.php.put("getShareHistory", r -> signedIn(b, r, (user, faId) -> {
			JSONArray rows = new JSONArray();
			java.util.Set<String> seen = new java.util.HashSet<String>();
			for (Object o : mine(b, "shares", user)) {
				JSONObject share = (JSONObject) o;
				JSONObject p = b.find("products", "productId", share.getString("productId"));
				if (p != null && seen.add(share.getString("productId"))) {
					JSONObject row = new JSONObject(true);
					row.put("productId", p.getString("productId"));
					row.put("typeId", p.getString("typeId"));
					row.put("productName", p.getString("productName"));
					row.put("lastTime", share.getString("shareDate"));
					rows.add(row);
				}
			}
			return Backend.ok(Backend.page(rows, r.getInt("page", 1), 20));
		}));
		b.php.put("getShareDetail", r -> signedIn(b, r, (user, faId) -> {
			JSONObject p = b.find("products", "productId", r.get("productId"));
			java.util.Map<String, JSONArray> days = new java.util.LinkedHashMap<String, JSONArray>();
			for (Object o : mine(b, "shares", user)) {
				JSONObject share = (JSONObject) o;
				if (r.get("productId").equals(share.getString("productId"))) {
					JSONObject row = new JSONObject(true);
					row.put("title", share.getString("title"));
					row.put("readNum", share.getIntValue("readNum"));
					days.computeIfAbsent(share.getString("shareDate"), d -> new JSONArray()).add(row);
				}
			}
			JSONArray groups = new JSONArray();
			for (java.util.Map.Entry<String, JSONArray> day : days.entrySet()) {
				JSONObject group = new JSONObject(true);
				group.put("shareDate", day.getKey());
				group.put("list", day.getValue());
				groups.add(group);
			}
			JSONObject detail = new JSONObject(true);
			detail.put("productManageStatus", p != null && "1".equals(p.getString("isDown")) ? 0 : 1);
			detail.put("shareInfo", groups);
			return Backend.ok(detail);
		}));

		/* ---------------- feedback ---------------- */
		b.php.put("getFeedbackList", r -> signedIn(b, r, (user, faId) -> {
			JSONArray rows = new JSONArray();
			for (Object o : mine(b, "feedbacks", user)) {
				JSONObject row = new JSONObject(true);
				for (String key : new String[] { "feedback_id", "content", "create_time", "status", "is_new" }) {
					row.put(key, ((JSONObject) o).get(key));
				}
				rows.add(row);
			}
			JSONObject reply = Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("pageSize", 20)));
			reply.put("phone", user.getString("phone"));
			return reply;
		}));
		b.php.put("addFeedback", r -> {
			JSONObject user = b.user(r);
			if (user == null || r.get("content").isEmpty()) {
				return Backend.fail(user == null ? "请先登录" : "请填写反馈内容");
			}
			long id = 1;
			for (Object o : b.list("feedbacks")) {
				id = Math.max(id, ((JSONObject) o).getLongValue("feedback_id") + 1);
			}
			JSONObject feedback = new JSONObject(true);
			feedback.put("feedback_id", id);
			feedback.put("faId", user.getString("faId"));
			feedback.put("content", r.get("content"));
			feedback.put("phone", r.get("phone"));
			feedback.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			feedback.put("status", 0);
			feedback.put("is_new", 0);
			feedback.put("replies", new JSONArray());
			b.list("feedbacks").add(0, feedback);
			JSONObject reply = Backend.ok("");
			reply.put("feedback_id", String.valueOf(id));
			return reply;
		});
		b.php.put("getFeedbackDetail", r -> {
			JSONObject user = b.user(r);
			JSONObject feedback = b.find("feedbacks", "feedback_id", r.get("feedback_id"));
			if (user == null || feedback == null) {
				return Backend.fail(user == null ? "请先登录" : "反馈不存在");
			}
			feedback.put("is_new", 0);
			JSONArray replies = new JSONArray();
			for (Object o : feedback.getJSONArray("replies")) {
				JSONObject reply = new JSONObject(true);
				reply.put("create_time", ((JSONObject) o).getString("create_time"));
				reply.put("content", ((JSONObject) o).getString("content"));
				JSONArray products = new JSONArray();
				for (Object id : ((JSONObject) o).getJSONArray("productIds")) {
					products.add(Routes.product(b, b.find("products", "productId", String.valueOf(id))));
				}
				reply.put("product", products);
				replies.add(reply);
			}
			JSONObject detail = new JSONObject(true);
			for (String key : new String[] { "create_time", "phone", "content" }) {
				detail.put(key, feedback.getString(key));
			}
			detail.put("feedback_url", b.url() + "/page/feedback.html?feedback_id=" + r.get("feedback_id"));
			detail.put("reply", Backend.page(replies, r.getInt("page", 1), r.getInt("pageSize", 10)));
			return Backend.ok(detail);
		});

		/* ---------------- tag subscriptions ---------------- */
		b.java.put("/user/tag/manage/list", r -> {
			JSONObject user = b.user(r);
			JSONObject lists = new JSONObject(true);
			lists.put("subscribeTags", tags(b, user, true));
			lists.put("recommendTags", tags(b, user, false));
			return Backend.data(lists);
		});
		b.java.put("/user/tag/recommend/list", r -> Backend.data(tags(b, b.user(r), false)));
	}

	/** What the app shares: the page to share, its picture, title and text. */
	static JSONObject shareInfo(Backend b, Backend.Request r, JSONObject user, String title, String page) {
		JSONObject info = new JSONObject(true);
		info.put("typeId", r.getInt("typeId", 1));
		info.put("url", b.url() + page + "&faId=" + user.getString("faId"));
		info.put("headImg", b.url() + "/img/home_banner_default.png");
		info.put("title", title);
		info.put("content", user.getString("name") + "为您推荐");
		info.put("isDisplayPhone", "1");
		info.put("sharePhone", user.getString("phone"));
		return info;
	}

	/** The tags the user has subscribed (or, with false, the others). */
	static JSONArray tags(Backend b, JSONObject user, boolean subscribed) {
		JSONArray rows = new JSONArray();
		for (Object o : b.list("tags")) {
			JSONObject tag = (JSONObject) o;
			if (ContentRoutes.subscribed(user, tag.getString("labelId")) == subscribed) {
				JSONObject row = (JSONObject) tag.clone();
				row.remove("productIds");
				row.put("productCount", String.valueOf(tag.getJSONArray("productIds").size()));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The user's record in list name for a product, or null. */
	static JSONObject favorite(Backend b, JSONObject user, String productId) {
		for (Object o : mine(b, "favorites", user)) {
			if (productId.equals(((JSONObject) o).getString("productId"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The records of list name that belong to the user. */
	static JSONArray mine(Backend b, String name, JSONObject user) {
		return TradingRoutes.mine(b, name, user.getString("faId"), 0);
	}
}
