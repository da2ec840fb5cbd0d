// Stand-in for the app's backend (see Backend): what each request of the app gets, built from the records.
package standin;

import static standin.TradingRoutes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

class Routes {

	static void register(final Backend b) {
		/* ---------------- start-up ---------------- */
		b.php.put("getDomain", r -> {
			JSONObject domains = new JSONObject(true);
			domains.put("domain", b.host());
			domains.put("javaDomain", b.host() + "/sms");
			domains.put("buryDomain", b.host() + "/log");
			return Backend.ok(domains);
		});
		b.php.put("getTextParams", r -> {
			JSONObject texts = (JSONObject) b.data.getJSONObject("texts").clone();
			texts.put("serverTime", String.valueOf(System.currentTimeMillis()));
			return Backend.ok(texts);
		});
		b.php.put("appUpdate", r -> Backend.ok(b.data.getJSONObject("version")));
		// Each home tile counts the products of its tab: its type's, or those the hot or newest tab lists.
		b.php.put("getProductTypeMenu", r -> {
			JSONObject menu = (JSONObject) b.data.getJSONObject("productTypeMenu").clone();
			JSONArray tiles = new JSONArray();
			for (Object o : menu.getJSONArray("homeMenu")) {
				JSONObject tile = (JSONObject) ((JSONObject) o).clone();
				int count = 0;
				if ("tpl_hot".equals(tile.getString("landTemplate"))) {
					count = listed(b.php.get("getHotProductList").apply(r)).size();
				} else if ("tpl_newest".equals(tile.getString("landTemplate"))) {
					for (Object group : listed(b.php.get("getNewProduct").apply(r))) {
						count += ((JSONObject) group).getJSONArray("list").size();
					}
				} else {
					for (Object p : b.list("products")) {
						count += tile.getString("typeId").equals(((JSONObject) p).getString("typeId")) ? 1 : 0;
					}
				}
				tile.put("count", String.valueOf(count));
				tiles.add(tile);
			}
			menu.put("homeMenu", tiles);
			return Backend.ok(menu);
		});
		b.php.put("pushTokenUpdate", r -> signedIn(b, r, (user, faId) -> Backend.ok("")));
		b.php.put("readMessage", r -> {
			JSONObject user = b.user(r);
			JSONObject message = user == null ? null
					: TradingRoutes.owned(b, "messages", r.get("messageId"), user.getString("faId"));
			if (message == null) {
				return Backend.fail(user == null ? "请先登录" : "消息不存在");
			}
			message.put("isRead", 1);
			return Backend.ok("");
		});
		b.java.put("/log/", r -> {
			b.list("logs").addAll(JSONArray.parseArray(r.get("data")));
			return Backend.data("");
		});
		b.java.put("/img/*", r -> {
			try {
				return Files.readAllBytes(Paths.get("src/main/res/drawable", r.path.substring(5)));
			} catch (IOException e) {
				return null;
			}
		});

		b.php.put("getUserInfo", r -> signedIn(b, r, (user, faId) -> {
			JSONObject info = new JSONObject(true);
			for (String key : new String[] { "name", "phone", "email", "sex", "headImgUrl" }) {
				info.put(key, user.getString(key));
			}
			return Backend.ok(info);
		}));
		b.php.put("getBusinessCard", r -> signedIn(b, r, (user, faId) -> {
			JSONObject card = new JSONObject(true);
			card.put("state", user.getIntValue("cardState"));
			card.put("imgUrl", user.getString("cardImgUrl"));
			for (String key : new String[] { "cardName", "company", "title" }) {
				card.put(key, user.getString(key));
			}
			return Backend.ok(card);
		}));

		/* ---------------- home page ---------------- */
		b.php.put("getRotatePic", r -> Backend.ok(b.list("banners")));
		b.php.put("recommendedSubjectList", r -> Backend.ok(b.list("subjects")));
		b.php.put("getHomeProductList", r -> {
			b.user(r);
			JSONArray home = new JSONArray();
			for (Object p : b.list("products")) {
				if ("1".equals(((JSONObject) p).getString("isRecommend"))) {
					home.add(product(b, (JSONObject) p));
				}
			}
			return Backend.ok(home);
		});
		b.php.put("getCostomService", r -> signedIn(b, r, (user, faId) -> {
			JSONObject reply = Backend.ok("");
			reply.put("servicePhone", user.getString("servicePhone"));
			reply.put("serviceName", user.getString("serviceName"));
			return reply;
		}));
		// The kept dots, and the message centre's (220), which stays while any of the user's messages is unread.
		b.java.put("/v1/message/red/list", r -> {
			JSONObject user = b.user(r);
			JSONArray dots = new JSONArray();
			if (user != null) {
				dots.addAll(user.getJSONArray("redDots"));
				int unread = 0;
				for (Object o : DetailRoutes.mine(b, "messages", user)) {
					unread += ((JSONObject) o).getIntValue("isRead") == 1 ? 0 : 1;
				}
				JSONObject messages = new JSONObject(true);
				messages.put("messageMenuItemType", 220);
				messages.put("messageNum", unread);
				messages.put("isNew", unread > 0 ? 1 : 0);
				dots.add(messages);
			}
			return Backend.data(dots);
		});
		b.java.put("/v1/message/red/clear", r -> {
			JSONObject user = b.user(r);
			if (user != null) {
				for (Object dot : user.getJSONArray("redDots")) {
					if (r.get("messageMenuItemType").equals(((JSONObject) dot).getString("messageMenuItemType"))) {
						((JSONObject) dot).put("isNew", 0);
					}
				}
			}
			return Backend.data("");
		});
	}

	/** The rows of a list reply. */
	private static JSONArray listed(Object reply) {
		return ((JSONObject) reply).getJSONArray("result");
	}

	/** A product in the full shape that the app's list parsers read: its record over the defaults. */
	static JSONObject product(Backend b, JSONObject record) {
		JSONObject product = new JSONObject(true);
		product.putAll(b.data.getJSONObject("productDefaults"));
		product.putAll(record);
		return product;
	}
}
