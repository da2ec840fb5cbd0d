// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BiFunction;

/** Trading: counters, bespeaks, orders and payment proofs, coupons, wallet, withdrawals, money history. */
class TradingRoutes {

	static final String[] BESPEAK_STATES = { "", "预约中", "预约成功", "预约失败" };
	static final String[] ORDER_STATES = { "", "进行中", "交易成功", "交易失败" };

	static void register(final Backend b) {
		/* ---------------- the trading tab and the wallet ---------------- */
		b.php.put("myTradeInfo", r -> signedIn(b, r, (user, faId) -> {
			JSONObject info = new JSONObject(true);
			String[] keys = { "WaitNum", "YNum", "NNum" };
			for (int state = 1; state <= 3; state++) {
				info.put("bespeak" + keys[state - 1], mine(b, "bespeaks", faId, state).size());
				info.put("order" + keys[state - 1], mine(b, "orders", faId, state).size());
			}
			return Backend.ok(info);
		}));
		b.php.put("myWalletInfo", r -> signedIn(b, r, (user, faId) -> Backend.ok(wallet(b, faId))));
		b.java.put("/v1/trade/report/authority/status", r -> {
			JSONObject user = b.user(r);
			JSONObject status = new JSONObject(true);
			status.put("authorityStatus", user == null ? 0 : wallet(b, user.getString("faId")).getIntValue("reportAuthority"));
			return Backend.data(status);
		});
		b.php.put("getAccount", r -> signedIn(b, r, (user, faId) -> Backend.ok(wallet(b, faId))));
		b.php.put("withDrawInfo", r -> signedIn(b, r, (user, faId) -> {
			JSONObject wallet = wallet(b, faId);
			double amount;
			try {
				amount = Double.parseDouble(r.get("withDrawAmount"));
			} catch (NumberFormatException e) {
				return Backend.fail("请输入提现金额");
			}
			double available = wallet.getDoubleValue("availableAmount");
			if (amount < 0.01 || amount > available) {
				return Backend.fail("提现金额超出可提现余额");
			}
			wallet.put("availableAmount", String.format("%.2f", available - amount));
			wallet.put("withdrawedAmount", String.format("%.2f", wallet.getDoubleValue("withdrawedAmount") + amount));
			JSONObject record = new JSONObject(true);
			record.put("faId", faId);
			record.put("serialNumber", "W" + System.currentTimeMillis());
			record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			record.put("transactionType", "佣金提现");
			record.put("transactionStatus", "处理中");
			record.put("withdrawAmount", String.format("%.2f", amount));
			b.list("withdrawals").add(0, record);
			return AccountRoutes.done("提现申请已提交");
		}));
		b.php.put("depositHistoryRecord", r -> signedIn(b, r, (user, faId) -> {
			JSONArray rows = new JSONArray();
			for (Object o : mine(b, "deposits", faId, 0)) {
				if (r.get("orderId").isEmpty() || r.get("orderId").equals(((JSONObject) o).getString("orderId"))) {
					rows.add(o);
				}
			}
			return Backend.ok(Backend.page(rows, r.getInt("page", 1), 10));
		}));
		b.php.put("withdrawHistoryRecord", r -> signedIn(b, r,
				(user, faId) -> Backend.ok(Backend.page(mine(b, "withdrawals", faId, 0), r.getInt("page", 1), 10))));

		/* ---------------- booking ---------------- */
		b.php.put("getBackCommission", r -> {
			JSONObject types = b.find("backCommissions", "productId", r.get("productId"));
			return types == null ? Backend.fail("该产品无结佣方式") : Backend.ok(types);
		});
		b.php.put("getCommissionByAmount", r -> {
			JSONObject rate = new JSONObject(true);
			rate.put("commission", commission(b, r.get("productId"), r.getInt("amount", 0)));
			return Backend.ok(rate);
		});
		b.php.put("addBespeak", r -> signedIn(b, r, (user, faId) -> {
			JSONObject product = b.find("products", "productId", r.get("productId"));
			JSONObject address = owned(b, "addresses", r.get("addressId"), faId);
			int money = r.getInt("predictMoney", 0);
			if (product == null) {
				return Backend.fail("产品不存在");
			} else if (r.get("clientName").isEmpty() || money < 10) {
				return Backend.fail("请填写完整的预约信息");
			} else if (address == null) {
				return Backend.fail("请选择收货地址");
			}
			JSONObject bespeak = new JSONObject(true);
			bespeak.put("faId", faId);
			bespeak.put("id", String.valueOf(1000 + b.list("bespeaks").size()));
			bespeak.put("reservation_code", "B" + System.currentTimeMillis());
			bespeak.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			bespeak.put("productId", product.getString("productId"));
			bespeak.put("productName", product.getString("productName"));
			bespeak.put("typeId", product.getString("typeId"));
			bespeak.put("clientName", r.get("clientName"));
			bespeak.put("identity", r.get("identity"));
			bespeak.put("phone", r.get("phone"));
			bespeak.put("predictDate", day(r.get("predictTime")));
			bespeak.put("predictMoney", money + "万");
			bespeak.put("commission", commission(b, product.getString("productId"), money));
			bespeak.put("backType", r.get("backType"));
			bespeak.put("addressId", address.getString("id"));
			bespeak.put("stateCode", 1);
			bespeak.put("isCreateOrder", "0");
			bespeak.put("orderId", "");
			b.list("bespeaks").add(0, bespeak);
			return AccountRoutes.done("预约提交成功");
		}));
		b.php.put("myBespeak", r -> signedIn(b, r, (user, faId) -> stated(b, r, faId, "bespeaks", BESPEAK_STATES)));

		/* ---------------- orders and payment proofs ---------------- */
		b.php.put("myOrder", r -> signedIn(b, r, (user, faId) -> stated(b, r, faId, "orders", ORDER_STATES)));
		b.php.put("orderDetail", r -> signedIn(b, r, (user, faId) -> {
			JSONObject order = owned(b, "orders", r.get("orderId"), faId);
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			JSONObject bespeak = b.find("bespeaks", "id", order.getString("reservationId"));
			JSONObject address = b.find("addresses", "id", bespeak.getString("addressId"));
			JSONObject coupon = b.find("coupons", "id", order.getString("couponId"));
			JSONObject detail = new JSONObject(true);
			detail.putAll(bespeak);
			detail.putAll(order);
			detail.put("tradeState", ORDER_STATES[order.getIntValue("stateCode")]);
			detail.put("couponAmount", coupon == null ? "" : coupon.getString("amount") + "元");
			detail.put("address", address.getString("province") + address.getString("city") + address.getString("area")
					+ address.getString("address"));
			detail.put("reciever", address.getString("reciever"));
			detail.put("phone", address.getString("phone"));
			detail.put("isDelete", b.find("products", "productId", bespeak.getString("productId")) == null ? 1 : 0);
			return Backend.ok(detail);
		}));
		b.php.put("getTradeInfo", r -> signedIn(b, r, (user, faId) -> {
			JSONObject order = owned(b, "orders", r.get("orderId"), faId);
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			JSONObject info = new JSONObject(true);
			for (String key : new String[] { "tradeDate", "tradeMoney", "paymentStatus", "imgVoucherList",
					"imgIdentityList", "imgBankCardList" }) {
				info.put(key, order.get(key));
			}
			JSONObject coupon = b.find("coupons", "id", order.getString("couponId"));
			info.put("amount", coupon == null ? "" : coupon.getString("amount"));
			info.put("amountType", coupon == null ? "" : coupon.getString("amountType"));
			return Backend.ok(info);
		}));
		b.php.put("editTradeInfo", r -> signedIn(b, r, (user, faId) -> {
			JSONObject bespeak = owned(b, "bespeaks", r.get("reservationId"), faId);
			if (bespeak == null || bespeak.getIntValue("stateCode") != 2 || "1".equals(bespeak.getString("isCreateOrder"))) {
				return Backend.fail("该预约不能下单");
			}
			JSONObject order = new JSONObject(true);
			order.put("faId", faId);
			order.put("id", String.valueOf(2000 + b.list("orders").size()));
			order.put("reservationId", bespeak.getString("id"));
			order.put("serialNumber", "D" + System.currentTimeMillis());
			for (String key : new String[] { "productName", "typeId", "clientName", "commission" }) {
				order.put(key, bespeak.get(key));
			}
			order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			order.put("stateCode", 1);
			order.put("orderStatus", 0);
			order.put("backTypeStr", "");
			order.put("netvalue", "");
			order.put("isGetCommission", 0);
			order.put("getCommissionStr", "");
			JSONObject refused = payment(b, r, order, faId);
			if (refused != null) {
				return refused;
			}
			b.list("orders").add(0, order);
			bespeak.put("isCreateOrder", "1");
			bespeak.put("orderId", order.getString("id"));
			JSONObject result = new JSONObject(true);
			result.put("orderId", order.getString("id"));
			JSONObject reply = Backend.ok(result);
			reply.put("message", "提交成功");
			return reply;
		}));
		b.php.put("repeateditTradeInfo", r -> signedIn(b, r, (user, faId) -> {
			JSONObject order = owned(b, "orders", r.get("orderId"), faId);
			if (order == null || !"2".equals(order.getString("paymentStatus")) && !"3".equals(order.getString("paymentStatus"))) {
				return Backend.fail("该订单不能修改");
			}
			JSONObject refused = payment(b, r, order, faId);
			if (refused != null) {
				return refused;
			}
			JSONObject result = new JSONObject(true);
			result.put("orderId", order.getString("id"));
			JSONObject reply = Backend.ok(result);
			reply.put("message", "修改成功");
			return reply;
		}));
	}

	/** A page of the user's records of list in the asked state, each with its state's label. */
	static Object stated(Backend b, Backend.Request r, String faId, String list, String[] labels) {
		JSONArray rows = new JSONArray();
		for (Object o : mine(b, list, faId, r.getInt("state", 0))) {
			JSONObject row = (JSONObject) ((JSONObject) o).clone();
			row.put("state", labels[row.getIntValue("stateCode")]);
			rows.add(row);
		}
		return Backend.ok(Backend.page(rows, r.getInt("page", 1), 10));
	}

	/** The reply for a signed-in request, or a refusal. */
	static Object signedIn(Backend b, Backend.Request r, BiFunction<JSONObject, String, Object> reply) {
		JSONObject user = b.user(r);
		return user == null ? Backend.fail("请先登录") : reply.apply(user, user.getString("faId"));
	}

	/** The records of list that belong to faId, of stateCode state (0: all). */
	static JSONArray mine(Backend b, String list, String faId, int state) {
		JSONArray rows = new JSONArray();
		for (Object o : b.list(list)) {
			JSONObject row = (JSONObject) o;
			if (faId.equals(row.getString("faId")) && (state == 0 || state == row.getIntValue("stateCode"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	static JSONObject owned(Backend b, String list, String id, String faId) {
		JSONObject row = b.find(list, "id", id);
		return row != null && faId.equals(row.getString("faId")) ? row : null;
	}

	/** The user's wallet; one made for a user who has none has no payment account yet (id "0"). */
	static JSONObject wallet(Backend b, String faId) {
		JSONObject wallet = b.find("wallets", "faId", faId);
		if (wallet == null) {
			wallet = new JSONObject(true);
			wallet.put("id", "0");
			wallet.put("faId", faId);
			for (String key : new String[] { "availableAmount", "commissionFeeSum", "withdrawedAmount" }) {
				wallet.put(key, "0.00");
			}
			for (String key : new String[] { "accountName", "accountNum", "bankName", "subBankName" }) {
				wallet.put(key, "");
			}
			b.list("wallets").add(wallet);
		}
		return wallet;
	}

	/** The commission rate of the product's tier for amount (万元). */
	static String commission(Backend b, String productId, int amount) {
		String rate = "";
		for (Object o : b.list("commissionTiers")) {
			JSONObject tier = (JSONObject) o;
			if (productId.equals(tier.getString("productId")) && amount >= tier.getIntValue("from")) {
				rate = tier.getString("commission");
			}
		}
		return rate;
	}

	/** Milliseconds as the app sends a day, as yyyy-MM-dd. */
	static String day(String millis) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** Keeps a payment proof on the order (status 0: to be confirmed), or refuses it. */
	static JSONObject payment(Backend b, Backend.Request r, JSONObject order, String faId) {
		JSONArray vouchers = JSONArray.parseArray(r.get("imgVoucherList"));
		JSONArray identities = JSONArray.parseArray(r.get("imgIdentityList"));
		if (day(r.get("tradeDate")).isEmpty() || r.get("tradeMoney").isEmpty() || vouchers == null || vouchers.isEmpty()
				|| identities == null || identities.isEmpty()) {
			return Backend.fail("请填写完整的入金信息");
		}
		JSONObject coupon = owned(b, "coupons", r.get("couponId"), faId);
		if (!r.get("couponId").isEmpty() && (coupon == null || coupon.getIntValue("couponStatus") != 0)) {
			JSONObject reply = Backend.fail("该优惠券已失效，是否仍然提交？");
			reply.put("status", "505");
			return reply;
		}
		if (coupon != null) {
			coupon.put("couponStatus", 1);
		}
		order.put("couponId", r.get("couponId"));
		order.put("tradeDate", day(r.get("tradeDate")));
		order.put("tradeMoney", r.get("tradeMoney"));
		order.put("paymentStatus", "0");
		order.put("imgVoucherList", vouchers);
		order.put("imgIdentityList", identities);
		order.put("imgBankCardList", JSONArray.parseArray(r.get("imgBankCardList")));
		return null;
	}
}
