// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

import com.alibaba.fastjson.JSONObject;

class MyInfoRoutes {

	static void register(final Backend b) {
		/* ---------------- my info tab ---------------- */
		b.java.put("/v1/coupon/overdue/count", r -> {
			JSONObject user = b.user(r);
			int count = 0;
			for (Object o : b.list("coupons")) {
				JSONObject coupon = (JSONObject) o;
				if (user != null && user.getString("faId").equals(coupon.getString("faId"))
						&& coupon.getBooleanValue("expiring") && coupon.getIntValue("couponStatus") == 0) {
					count++;
				}
			}
			JSONObject data = new JSONObject();
			data.put("count", count);
			return Backend.data(data);
		});

		/* ---------------- settings ---------------- */
		b.php.put("quit", r -> {
			if (b.user(r) == null) {
				return Backend.fail("请先登录");
			}
			b.sessions.remove(r.get("loginToken"));
			return Backend.ok("");
		});

		/* ---------------- profile ---------------- */
		// A token that Qiniu's SDK does not parse: its upload fails at once, without a request.
		b.php.put("getQiniuToken", r -> {
			b.user(r);
			JSONObject token = new JSONObject();
			token.put("qiniuToken", "standin-token");
			return Backend.ok(token);
		});
		b.php.put("editUserInfo", r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			for (String key : new String[] { "name", "email", "sex" }) {
				user.put(key, r.get(key));
			}
			if (!r.get("picName").isEmpty()) {
				user.put("headImgUrl", "{host}/img/" + r.get("picName"));
			}
			JSONObject result = new JSONObject();
			result.put("headImgUrl", user.getString("headImgUrl"));
			JSONObject reply = Backend.ok(result);
			reply.put("message", "修改成功");
			return reply;
		});
	}
}
