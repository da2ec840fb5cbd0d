// Stand-in for the app's backend (see Backend): what each request of the app gets, built from the records.
package standin;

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
		b.php.put("getProductTypeMenu", r -> Backend.ok(b.data.getJSONObject("productTypeMenu")));
		b.php.put("pushTokenUpdate", r -> b.user(r) == null ? Backend.fail("请先登录") : Backend.ok(""));
		b.php.put("readMessage", r -> {
			JSONObject message = b.find("messages", "id", r.get("messageId"));
			if (message != null) {
				message.put("isRead", 1);
			}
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

		b.php.put("getUserInfo", r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			JSONObject info = new JSONObject(true);
			for (String key : new String[] { "name", "phone", "email", "sex", "headImgUrl" }) {
				info.put(key, user.getString(key));
			}
			return Backend.ok(info);
		});
		b.php.put("getBusinessCard", r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			JSONObject card = new JSONObject(true);
			card.put("state", user.getIntValue("cardState"));
			card.put("imgUrl", user.getString("cardImgUrl"));
			return Backend.ok(card);
		});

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
		b.php.put("getCostomService", r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			JSONObject reply = Backend.ok("");
			reply.put("servicePhone", user.getString("servicePhone"));
			reply.put("serviceName", user.getString("serviceName"));
			return reply;
		});
		b.java.put("/v1/message/red/list", r -> {
			JSONObject user = b.user(r);
			return Backend.data(user == null ? new JSONArray() : user.getJSONArray("redDots"));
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

	/** A product in the full shape that the app's list parsers read: its record over the defaults. */
	static JSONObject product(Backend b, JSONObject record) {
		JSONObject product = new JSONObject(true);
		product.putAll(b.data.getJSONObject("productDefaults"));
		product.putAll(record);
		return product;
	}
}
