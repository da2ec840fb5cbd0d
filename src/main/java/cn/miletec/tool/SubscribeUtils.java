/*
 * Sends tag subscription changes to the user service as GET requests and reports the outcome
 * through an optional callback. Each method builds its URL with UrlPathBuilder on the user host,
 * joins tag ids into one comma-separated value with jointTagId, and sends the request tagged
 * "REQUEST_SIGN_TAG". Two methods share one path and pass an "action" of "subscribe" or "cancel",
 * treating a top-level status of 0 as success. The combined method uses the manage path with both
 * id lists and reads success from a nested status of 1. Where no callback is given, the success
 * path shows a short toast in two of the three methods, while network errors then show nothing.
 */
package cn.miletec.tool;

import android.app.Activity;
import android.widget.Toast;

import cn.miletec.activity.ApplicationMy;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.request.UrlPathBuilder;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class SubscribeUtils {

	/**
	 * 订阅
	 * 
	 * @param activity
	 * @param onSubscribeLister
	 * @param subscribeTagIds
	 */
	public static void subscribe(final Activity activity,
			final OnSubscribeLister onSubscribeLister, String[] subscribeTagIds) {
		UrlPathBuilder urlPathBuilder = new UrlPathBuilder();
		urlPathBuilder.setUrlHost(StaticParametr.URL_JAVA_USER);
		urlPathBuilder.addMapUrlParams("tag/subscribe");
		urlPathBuilder.addMapParams("action", "subscribe");
		urlPathBuilder.addMapParams("tagIds", SubscribeUtils
				.jointTagId(subscribeTagIds));
		JsonRequestBase.getJsonRequestGet(activity,
				urlPathBuilder.buildJavaUrlWithBase(),
				"REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jo) {
						boolean isSucceed = false;
						try {
							// Only a top-level status of 0 counts as success; a missing or
							// non-numeric field throws, is caught below, and then neither the
							// callback nor a toast fires.
							if (jo.getInt("status") == 0) {
								isSucceed = true;
							}
							// Without a listener the result is shown as a toast on the application
							// context, so it does not depend on the activity still being on
							// screen.
							if (onSubscribeLister != null) {
								onSubscribeLister.onSubscribe(isSucceed);
							} else {
								if (isSucceed) {
									Toast.makeText(ApplicationMy.application,"订阅成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ApplicationMy.application,"订阅失败", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error with no listener nothing is shown, unlike the success
						// path, which would toast.
						if (onSubscribeLister != null) {
							onSubscribeLister.onSubscribe(false);
						}
					}
				});
	}

	/**
	 * 取消订阅
	 * 
	 * @param activity
	 * @param onSubscribeLister
	 * @param cancelTagIds
	 */
	public static void cancelSubscribe(final Activity activity,
			final OnSubscribeLister onSubscribeLister, String[] cancelTagIds) {

		UrlPathBuilder urlPathBuilder = new UrlPathBuilder();
		urlPathBuilder.setUrlHost(StaticParametr.URL_JAVA_USER);
		urlPathBuilder.addMapUrlParams("tag/subscribe");
		urlPathBuilder.addMapParams("action", "cancel");
		urlPathBuilder.addMapParams("tagIds", SubscribeUtils
				.jointTagId(cancelTagIds));
		JsonRequestBase.getJsonRequestGet(activity,
				urlPathBuilder.buildJavaUrlWithBase(),
				"REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jo) {
						// With a null listener the response is not parsed at all and no toast is
						// shown, unlike subscribe.
						if (onSubscribeLister != null) {
							try {
								boolean isSucceed = false;
								if (jo.getInt("status") == 0) {
									isSucceed = true;
								}
								onSubscribeLister.onSubscribe(isSucceed);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (onSubscribeLister != null) {
							onSubscribeLister.onSubscribe(false);
						}
					}
				});
	}

	/**
	 * 取消订阅和订阅
	 * 
	 * @param cancelTagIds
	 * @param subscribeTagIds
	 * @param onSubscribeLister
	 */
	public static void cancelAndSubscribe(String[] cancelTagIds,
			String[] subscribeTagIds, final OnSubscribeLister onSubscribeLister) {

		UrlPathBuilder urlPathBuilder = new UrlPathBuilder();
		urlPathBuilder.setUrlHost(StaticParametr.URL_JAVA_USER);
		urlPathBuilder.addMapUrlParams("tag/subscribe/manage");
		urlPathBuilder.addMapParams("subscribeId", SubscribeUtils
				.jointTagId(subscribeTagIds));
		urlPathBuilder.addMapParams("cancelId", jointTagId(cancelTagIds));

		// This method takes no Activity from the caller and passes null to the no-dialog request
		// helper.
		JsonRequestNoDialogBase.getJsonRequestGet(null,
				urlPathBuilder.buildJavaUrlWithBase(),
				"REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jo) {
						boolean isSucceed = true;
						try {
							// Success here comes from the "status" inside the "data" object and
							// means 1, not 0 as in the other two methods; the initial true is
							// always overwritten unless parsing throws.
							if (jo.getJSONObject("data").getInt("status") == 1) {
								isSucceed = true;
							} else {
								isSucceed = false;
							}
							if (onSubscribeLister != null) {
								onSubscribeLister.onSubscribe(isSucceed);
							} else {
								if (isSucceed) {
									Toast.makeText(ApplicationMy.application,"订阅成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ApplicationMy.application,"订阅失败", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (onSubscribeLister != null) {
							onSubscribeLister.onSubscribe(false);
						}
					}
				});
	}

	/**
	 * Joins ids with commas and no trailing comma, e.g. {"3","7","9"} gives "3,7,9" and {"5"}
	 * gives "5"; a null or empty array gives "", and a null element is appended as the text
	 * "null".
	 */
	private static String jointTagId(String[] tagIds) {
		String tagIdstr = "";
		if (tagIds != null) {
			int length = tagIds.length;
			for (int i = 0; i < length; i++) {
				if (i != length - 1) {
					tagIdstr += tagIds[i] + ",";
				} else {
					tagIdstr += tagIds[i];
				}
			}
		}
		return tagIdstr;
	}

	/**
	 * Receives true only for a parsed success status; it gets false on a network error or any
	 * other status.
	 */
	public interface OnSubscribeLister {
		public void onSubscribe(boolean isSubscribe);
	}
}
