// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

import static standin.TradingRoutes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

class MyInfoRoutes {

	static void register(final Backend b) {
		/* ---------------- my info tab ---------------- */
		// The user's unused coupons whose last day (yyyy-MM-dd) is today or within the next 30 days.
		b.java.put("/v1/coupon/overdue/count", r -> {
			JSONObject user = b.user(r);
			String today = LocalDate.now().toString();
			String soon = LocalDate.now().plusDays(30).toString();
			int count = 0;
			for (Object o : user == null ? new JSONArray() : DetailRoutes.mine(b, "coupons", user)) {
				String last = ((JSONObject) o).getString("expireTime");
				if (((JSONObject) o).getIntValue("couponStatus") == 0 && last.compareTo(today) >= 0
						&& last.compareTo(soon) <= 0) {
					count++;
				}
			}
			JSONObject data = new JSONObject();
			data.put("count", count);
			return Backend.data(data);
		});

		/* ---------------- settings ---------------- */
		b.php.put("quit", r -> signedIn(b, r, (user, faId) -> {
			b.sessions.remove(r.get("loginToken"));
			return Backend.ok("");
		}));

		/* ---------------- profile ---------------- */
		// An e-mail address belongs to one user only.
		b.php.put("editUserInfo", r -> signedIn(b, r, (user, faId) -> {
			JSONObject owner = r.get("email").isEmpty() ? null : b.find("users", "email", r.get("email"));
			if (owner != null && owner != user) {
				return Backend.fail("该邮箱已被其他账号使用");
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
		}));

		/* ---------------- trading settings: payment account and delivery addresses ---------------- */
		// The app sends the number as acountNum and reads it back as accountNum.
		b.php.put("editCount", r -> signedIn(b, r, (user, faId) -> {
			JSONObject account = TradingRoutes.wallet(b, faId);
			account.put("id", "0".equals(r.get("accountId")) || r.get("accountId").isEmpty() ? "7" + faId
					: r.get("accountId"));
			account.put("accountName", r.get("accountName"));
			account.put("accountNum", r.get("acountNum"));
			account.put("bankName", r.get("bankName"));
			account.put("subBankName", r.get("subBankName"));
			return Backend.ok("");
		}));
		b.php.put("getDeliverAddress", r -> signedIn(b, r, (user, faId) -> {
			JSONArray mine = new JSONArray();
			for (Object o : DetailRoutes.mine(b, "addresses", user)) {
				JSONObject address = (JSONObject) ((JSONObject) o).clone();
				address.remove("faId");
				mine.add(address);
			}
			return Backend.ok(mine);
		}));
		b.php.put("addAddress", r -> saveAddress(b, r, new JSONObject(true)));
		b.php.put("editAddress", r -> {
			JSONObject address = address(b, r);
			return address == null ? Backend.fail("地址不存在") : saveAddress(b, r, address);
		});
		b.php.put("delAddress", r -> {
			JSONObject address = address(b, r);
			if (address == null) {
				return Backend.fail("地址不存在");
			}
			b.list("addresses").remove(address);
			return Backend.ok("");
		});

		/* ---------------- mail to the CEO, visiting card, coupons ---------------- */
		// A mail may be sent logged out: its sender is then only the phone given, if any.
		b.php.put("mailToCeo", r -> {
			JSONObject user = b.user(r);
			if (r.get("content").isEmpty()) {
				return Backend.fail("请输入内容");
			}
			JSONObject mail = new JSONObject(true);
			mail.put("faId", user == null ? "" : user.getString("faId"));
			mail.put("phone", r.get("phone"));
			mail.put("content", r.get("content"));
			b.list("mails").add(mail);
			return Backend.ok("");
		});
		// A card sent for review waits for it (state 1); the upload's name is kept as the picture.
		b.php.put("editBusinessCard", r -> signedIn(b, r, (user, faId) -> {
			user.put("cardState", 1);
			user.put("cardImgUrl", r.get("picName"));
			return AccountRoutes.done("提交成功");
		}));
		// An order's picker (reservationId) offers only the unused coupons.
		b.php.put("couponInfo", r -> signedIn(b, r, (user, faId) -> {
			JSONArray mine = new JSONArray();
			for (Object o : DetailRoutes.mine(b, "coupons", user)) {
				JSONObject coupon = (JSONObject) ((JSONObject) o).clone();
				coupon.remove("faId");
				if (r.get("reservationId").isEmpty() || coupon.getIntValue("couponStatus") == 0) {
					mine.add(coupon);
				}
			}
			return Backend.ok(Backend.page(mine, r.getInt("page", 1), 10));
		}));

		/* ---------------- message centre ---------------- */
		// A user's messages of one tab (typeId), newest first.
		b.php.put("messageCenter", r -> signedIn(b, r, (user, faId) -> {
			JSONArray tab = new JSONArray();
			for (Object o : DetailRoutes.mine(b, "messages", user)) {
				if (((JSONObject) o).getString("typeId").equals(r.get("typeId"))) {
					tab.add(o);
				}
			}
			return Backend.ok(Backend.page(tab, r.getInt("page", 1), 10));
		}));
	}

	/** The signed-in user's address that the request names by addressId, or null. */
	private static JSONObject address(Backend b, Backend.Request r) {
		JSONObject user = b.user(r);
		return user == null ? null : TradingRoutes.owned(b, "addresses", r.get("addressId"), user.getString("faId"));
	}

	private static Object saveAddress(Backend b, Backend.Request r, JSONObject address) {
		return signedIn(b, r, (user, faId) -> {
			if (!address.containsKey("id")) {
				address.put("id", String.valueOf(System.nanoTime()));
				address.put("faId", faId);
				address.put("isDefault", "0");
				b.list("addresses").add(address);
			}
			for (String key : new String[] { "reciever", "phone", "province", "city", "area", "address" }) {
				address.put(key, r.get(key));
			}
			return Backend.ok("");
		});
	}
}
