// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

import static standin.TradingRoutes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class ContentRoutes {

	/** Size of the update package that /download/ serves. */
	static final int DOWNLOAD_SIZE = 48 * 1024;

	static void register(final Backend b) {
		/* ---------------- web pages ---------------- */
		b.java.put("/page/*", r -> {
			String page = b.data.getJSONObject("pages").getString(r.path.substring(6));
			return page == null ? null : page.getBytes(StandardCharsets.UTF_8);
		});

		/* ---------------- version update ---------------- */
		b.java.put("/download/*", r -> {
			// Every /download/ path gets the same DOWNLOAD_SIZE bytes of 'x': filler, not a real
			// installable update package.
			byte[] apk = new byte[DOWNLOAD_SIZE];
			Arrays.fill(apk, (byte) 'x');
			return apk;
		});

		/* ---------------- columns ---------------- */
		b.java.put("/v1/topic/list", r -> {
			JSONArray topics = new JSONArray();
			for (Object o : b.list("topics")) {
				JSONObject topic = new JSONObject(true);
				topic.put("id", ((JSONObject) o).getString("id"));
				topic.put("name", ((JSONObject) o).getString("name"));
				topics.add(topic);
			}
			JSONObject data = new JSONObject();
			data.put("topics", topics);
			return Backend.data(data);
		});
		b.java.put("/v1/subject/list", r -> {
			JSONObject topic = b.find("topics", "id", r.get("topicId"));
			if (topic == null) {
				return Backend.fail("栏目不存在");
			}
			JSONObject head = new JSONObject(true);
			for (String key : new String[] { "image", "name", "description" }) {
				head.put(key, topic.getString(key));
			}
			JSONObject data = new JSONObject(true);
			data.put("topic", head);
			data.put("subjectList", Backend.page(topic.getJSONArray("subjects"), r.getInt("currPage", 1), 10));
			return Backend.data(data);
		});

		/* ---------------- hot tags ---------------- */
		b.php.put("getHotLabelList", r -> {
			JSONArray tags = new JSONArray();
			for (Object o : b.list("tags")) {
				JSONObject tag = (JSONObject) ((JSONObject) o).clone();
				tag.remove("productIds");
				tag.put("subscibe", subscribed(b.user(r), tag.getString("labelId")));
				tags.add(tag);
			}
			return Backend.ok(tags);
		});
		b.php.put("getHotProductList", r -> {
			List<Object> hot = new ArrayList<Object>(b.list("products"));
			hot.sort(Comparator.comparingInt(p -> -((JSONObject) p).getIntValue("heat")));
			JSONArray rows = new JSONArray();
			for (Object p : hot.subList(0, Math.min(3, hot.size()))) {
				rows.add(Routes.product(b, (JSONObject) p));
			}
			return Backend.ok(rows);
		});
		b.php.put("getLabelProductList", r -> {
			JSONObject tag = b.find("tags", "labelId", r.get("labelId"));
			if (tag == null) {
				return Backend.fail("标签不存在");
			}
			List<Object> products = new ArrayList<Object>();
			for (Object id : tag.getJSONArray("productIds")) {
				products.add(Routes.product(b, b.find("products", "productId", (String) id)));
			}
			JSONObject reply = Backend.ok(Backend.page(products, r.getInt("page", 1), r.getInt("pageSize", 10)));
			reply.put("isSubscribe", subscribed(b.user(r), tag.getString("labelId")) ? 1 : 0);
			reply.put("lableTxt", tag.getString("labelName"));
			return reply;
		});
		b.java.put("/user/tag/subscribe", r -> signedIn(b, r, (user, faId) -> {
			JSONArray mine = subscriptions(user);
			for (String id : r.get("tagIds").split(",")) {
				mine.remove(id);
				if ("subscribe".equals(r.get("action"))) {
					mine.add(id);
				}
			}
			return Backend.data("");
		}));
		b.java.put("/user/tag/subscribe/manage", r -> signedIn(b, r, (user, faId) -> {
			JSONArray mine = subscriptions(user);
			mine.removeAll(Arrays.asList(r.get("cancelId").split(",")));
			for (String id : r.get("subscribeId").split(",")) {
				if (!id.isEmpty() && !mine.contains(id)) {
					mine.add(id);
				}
			}
			JSONObject done = new JSONObject();
			done.put("status", 1);
			return Backend.data(done);
		}));
	}

	/** The label ids a user subscribes to (kept on the user record). */
	static JSONArray subscriptions(JSONObject user) {
		if (user.getJSONArray("subscribedTags") == null) {
			user.put("subscribedTags", new JSONArray());
		}
		return user.getJSONArray("subscribedTags");
	}

	static boolean subscribed(JSONObject user, String labelId) {
		return user != null && subscriptions(user).contains(labelId);
	}
}
