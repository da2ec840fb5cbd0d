/*
 * Maps arrays of server JSON objects onto model constructors field by field, wrapping most string
 * values in HelpString helpers. Each method walks its array by index and builds one model per
 * element. Most methods catch a JSONException for each element, so a bad element is logged and
 * skipped and the list can end up shorter than the array. getBespeak and getOrder have no catch,
 * so the first bad element aborts the call and the exception reaches the caller.
 */
package cn.miletec.request;

import cn.miletec.mode.Bespeak;
import cn.miletec.mode.CarouselImage;
import cn.miletec.mode.FeedBackHistory;
import cn.miletec.mode.Order;
import cn.miletec.mode.ProCondition;
import cn.miletec.mode.Product;
import cn.miletec.mode.ProductShareHistory;
import cn.miletec.mode.ReceiveAddress;
import cn.miletec.mode.SubscribeHistory;
import cn.miletec.mode.Voucher;
import cn.miletec.tool.HelpString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts server JSON arrays into model lists. Empty input is handled differently: most methods
 * return null for a null or empty array, while getCarouselImage, getConditionList, getBespeak and
 * getPaymentImglist return a list.
 */
public class AnalyzeJson {

	/**
	 * 转换滚动图片json为图片list
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<CarouselImage> getCarouselImage(JSONArray jsonArray) {
		// There is no null check here, so jsonArray must be non-null. An empty array gives an
		// empty list.
		List<CarouselImage> carouselImages = new ArrayList<CarouselImage>();

		// The try sits inside the loop, so an element missing pageType, imgUrl, ext or url is
		// skipped while later elements are still read.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				carouselImages.add(new CarouselImage(HelpString
						.nullStrToEmpty(jsonObject.getString("pageType")),
						HelpString
								.nullStrToEmpty(jsonObject.getString("imgUrl")),
						HelpString.nullStrToEmpty(jsonObject.getString("ext")),
						HelpString.nullStrToEmpty(jsonObject.getString("url"))));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return carouselImages;
	}

	/**
	 * 转换json为收货地址list
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<ReceiveAddress> getReceiveAddress(JSONArray jsonArray) {

		// Callers must null-check the result, because anything other than a non-empty array gives
		// no list.
		if (jsonArray != null && jsonArray.length() > 0) {
			List<ReceiveAddress> receiveAddresses = new ArrayList<ReceiveAddress>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					// Each address needs all eight keys, including isDefault, which is kept as a
					// string. If any one key is missing, that address is skipped.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					receiveAddresses
							.add(new ReceiveAddress(
									HelpString.nullStrToEmpty(jsonObject
											.getString("id")),
									HelpString.nullStrToEmpty(jsonObject
											.getString("reciever")),
									HelpString.nullStrToEmpty(jsonObject
											.getString("phone")),
									HelpString.nullStrToEmpty(jsonObject
											.getString("province")),
									HelpString.nullStrToEmpty(jsonObject
											.getString("city")),
									HelpString.nullStrToEmpty(jsonObject
											.getString("area")),
									HelpString.nullStrToEmpty(jsonObject
											.getString("address")),
									HelpString.nullStrToEmpty(jsonObject
											.getString("isDefault"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return receiveAddresses;
		} else {
			return null;
		}
	}

	/**
	 * Builds one Product per element through the constructor overload that takes a literal false
	 * and isNew after the carry fields; getProductListNew uses a different overload.
	 */
	public static List<Product> getProductList(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			List<Product> productList = new ArrayList<Product>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					// typeId is read with getInt, so a value that is not a number throws and the
					// product is skipped.
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					// netvalue is passed straight from getString with no HelpString wrapper.
					// stockRefreshTime, ifCarry and the four Standerd flags go through
					// nullStrToNumber, and the other strings go through nullStrToEmpty.
					productList
							.add(new Product(
									HelpString.nullStrToEmpty(jsonObj
											.getString("productId")),
									jsonObj.getInt("typeId"),
									HelpString.nullStrToEmpty(jsonObj
											.getString("productName")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("lable1")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("lable2")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("lable3")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("profit")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("cycle")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("commission")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("threshold")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("saleState")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("stock")),
									HelpString.nullStrToNumber(jsonObj
											.getString("stockRefreshTime")),
									HelpString.nullStrToNumber(jsonObj
											.getString("isProfitStanderd")),
									HelpString.nullStrToNumber(jsonObj
											.getString("isCommissionStanderd")),
									HelpString.nullStrToNumber(jsonObj
											.getString("isCycleStanderd")),

									HelpString.nullStrToEmpty(jsonObj
											.getString("maxDown")),

									jsonObj.getString("netvalue"),
									HelpString.nullStrToNumber(jsonObj.getString("isMaxDownStanderd")),
									 HelpString.nullStrToNumber(jsonObj.getString("ifCarry")),
									 HelpString.nullStrToEmpty(jsonObj.getString("carryUrl")),
									 HelpString.nullStrToEmpty(jsonObj.getString("carryTipStr")),
									 HelpString.nullStrToEmpty(jsonObj.getString("carryTipUrl")),
									 false,
									 HelpString.nullStrToEmpty(jsonObj.getString("isNew")),
									HelpString.nullStrToEmpty(jsonObj.getString("investmentField"))
									));
				} catch (JSONException e) {
					// Because the catch is inside the loop, one bad product does not discard the
					// rest of the array.
					e.printStackTrace();
				}
			}
			return productList;
		} else {
			return null;
		}
	}

	/**
	 * Uses the same mapping as getProductList, but adds isRecommend after stock and omits the
	 * false flag and isNew, which selects a different Product constructor.
	 */
	public static List<Product> getProductListNew(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			List<Product> productList = new ArrayList<Product>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					productList
							.add(new Product(
									HelpString.nullStrToEmpty(jsonObj
											.getString("productId")),
									jsonObj.getInt("typeId"),
									HelpString.nullStrToEmpty(jsonObj
											.getString("productName")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("lable1")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("lable2")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("lable3")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("profit")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("cycle")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("commission")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("threshold")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("saleState")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("stock")),
									HelpString.nullStrToEmpty(jsonObj
											.getString("isRecommend")),
									HelpString.nullStrToNumber(jsonObj
											.getString("stockRefreshTime")),
									HelpString.nullStrToNumber(jsonObj
											.getString("isProfitStanderd")),
									HelpString.nullStrToNumber(jsonObj
											.getString("isCommissionStanderd")),
									HelpString.nullStrToNumber(jsonObj
											.getString("isCycleStanderd")),

									HelpString.nullStrToEmpty(jsonObj
											.getString("maxDown")),

									jsonObj.getString("netvalue"),
									HelpString.nullStrToNumber(jsonObj.getString("isMaxDownStanderd")),
									 HelpString.nullStrToNumber(jsonObj.getString("ifCarry")),
									 HelpString.nullStrToEmpty(jsonObj.getString("carryUrl")),
									 HelpString.nullStrToEmpty(jsonObj.getString("carryTipStr")),
									 HelpString.nullStrToEmpty(jsonObj.getString("carryTipUrl")),
									HelpString.nullStrToEmpty(jsonObj.getString("investmentField"))
									));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return productList;
		} else {
			return null;
		}
	}

	/**
	 * Maps typeId, productName and downTime; downTime goes through nullStrToNumber rather than
	 * nullStrToEmpty.
	 */
	public static List<SubscribeHistory> getSubscribeHistory(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			List<SubscribeHistory> shList = new ArrayList<SubscribeHistory>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					shList.add(new SubscribeHistory(HelpString
							.nullStrToEmpty(jsonObj.getString("typeId")),
							HelpString.nullStrToEmpty(jsonObj
									.getString("productName")), HelpString
									.nullStrToNumber(jsonObj
											.getString("downTime"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return shList;
		} else {
			return null;
		}
	}

	/**
	 * Nothing is caught inside the loop. One element missing any of the twelve keys fails the
	 * whole call, and the caller receives the exception.
	 */
	public static List<Bespeak> getBespeak(JSONArray jsonArray) throws Exception {
		if (jsonArray != null && jsonArray.length() > 0) {
			List<Bespeak> bespList = new ArrayList<Bespeak>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// time and predictDate go through nullStrToNumber, while predictMoney and
				// commission stay strings.
				bespList.add(new Bespeak(HelpString.nullStrToEmpty(jsonObj
						.getString("id")), HelpString
						.nullStrToNumber(jsonObj.getString("time")), HelpString
						.nullStrToEmpty(jsonObj.getString("productName")),
						HelpString.nullStrToEmpty(jsonObj.getString("typeId")),
						HelpString.nullStrToEmpty(jsonObj
								.getString("clientName")), HelpString
								.nullStrToNumber(jsonObj
										.getString("predictDate")), HelpString
								.nullStrToEmpty(jsonObj
										.getString("predictMoney")), HelpString
								.nullStrToEmpty(jsonObj
										.getString("commission")), HelpString
								.nullStrToEmpty(jsonObj.getString("state")),
						HelpString.nullStrToEmpty(jsonObj
								.getString("isCreateOrder")), HelpString
								.nullStrToEmpty(jsonObj.getString("orderId")),
						HelpString.nullStrToEmpty(jsonObj
								.getString("reservation_code"))));
			}
			return bespList;
		} else {
			// A new list is created on each call, so callers may add to it.
			return new ArrayList<Bespeak>();
		}
	}

	/**
	 * Uses the same all-or-nothing parsing as getBespeak over ten keys. Here time goes through
	 * nullStrToNumber, while tradeDate stays a string.
	 */
	public static List<Order> getOrder(JSONArray jsonArray) throws Exception {
		if (jsonArray != null && jsonArray.length() > 0) {
			List<Order> orderList = new ArrayList<Order>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				orderList.add(new Order(HelpString.nullStrToEmpty(jsonObj
						.getString("id")), HelpString.nullStrToNumber(jsonObj
						.getString("time")), HelpString.nullStrToEmpty(jsonObj
						.getString("productName")), HelpString
						.nullStrToEmpty(jsonObj.getString("typeId")),
						HelpString.nullStrToEmpty(jsonObj
								.getString("clientName")), HelpString
								.nullStrToEmpty(jsonObj.getString("tradeDate")),
						HelpString.nullStrToEmpty(jsonObj
								.getString("tradeMoney")), HelpString
								.nullStrToEmpty(jsonObj.getString("commission")),
						HelpString.nullStrToEmpty(jsonObj.getString("state")),
						HelpString.nullStrToEmpty(jsonObj.getString("serialNumber"))));
			}
			return orderList;
		} else {
			return null;
		}
	}

	/**
	 * 转换为筛选条件列表
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<ProCondition> getConditionList(JSONArray jsonArray) {
		// The first entry is always the fixed option with filter value "0". When every element
		// parses, the size is the element count plus one; for example, two filters give three
		// conditions.
		List<ProCondition> conditionList = new ArrayList<ProCondition>();
		conditionList.add(new ProCondition("0", "全部"));
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			try {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// filterValue and name are taken raw, without HelpString wrappers.
				conditionList.add(new ProCondition(jsonObj
						.getString("filterValue"), jsonObj.getString("name")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return conditionList;
	}

	/**
	 * 转换凭证列表file
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<Voucher> getPaymentImglist(JSONArray jsonArray,
			String imgstate, boolean is_edit) {
		
		// imgstate and is_edit are copied onto every voucher, the name is null and the plus flag
		// is false.
		List<Voucher> vchlist = new ArrayList<Voucher>();
		// 为空直接返回
		if (jsonArray == null) {
			return vchlist;
		} else {
			// isNull is true both for an empty array, whose index 0 is out of range, and for a
			// JSON null first element. In either case an empty list is returned, even if later
			// elements exist.
			if (jsonArray.isNull(0)) {
				return vchlist;
			}
		}
		// 有结果，转化
		try {
			// The try wraps the whole loop, so a failure at one index stops parsing and keeps only
			// the vouchers added before it. For example, a failure at index 2 of five elements
			// leaves two vouchers.
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				vchlist.add(new Voucher(jsonArray.getString(i), imgstate, null,
						is_edit, false));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return vchlist;
	}

	/**
	 * All four fields are passed raw with no HelpString wrapper, and lastTime is read as a string.
	 */
	public static List<ProductShareHistory> getShareHistory(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			List<ProductShareHistory> shareList = new ArrayList<ProductShareHistory>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					shareList.add(new ProductShareHistory(jsonObj
							.getString("productId"), jsonObj
							.getString("typeId"), jsonObj
							.getString("productName"), jsonObj
							.getString("lastTime")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return shareList;
		} else {
			return null;
		}
	}

	/**
	 * 转换为反馈列表
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<FeedBackHistory> getFeedbackHistoryList(
			JSONArray jsonArray) {
		// feedback_id is read as a long, and status and is_new as ints, so a value that is not a
		// number skips that entry. content and create_time stay strings.
		if (jsonArray != null && jsonArray.length() > 0) {
			List<FeedBackHistory> fbhList = new ArrayList<FeedBackHistory>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					fbhList.add(new FeedBackHistory(
							jsonObj.getLong("feedback_id"), HelpString
									.nullStrToEmpty(jsonObj
											.getString("content")),
							HelpString.nullStrToEmpty(jsonObj
									.getString("create_time")), jsonObj
									.getInt("status"), jsonObj.getInt("is_new")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return fbhList;
		} else {
			return null;
		}
	}
}
