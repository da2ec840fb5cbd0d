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
	}
}
