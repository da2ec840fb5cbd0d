/*
 * Volley request that parses any response body into a JSONObject and routes it by its "status"
 * field. The static factories build a GET or a form POST, give it a tag and a retry policy, and
 * add it to the shared OakHttpClient queue at once, so the caller gets back a request that is
 * already queued. On delivery, statuses 0 and 1 reach the listener, while 3 and 4 open a dialog
 * instead when an activity was given.
 */
package cn.miletec.request;

import android.app.Activity;

import cn.cytetec.das.OakHttpClient;
import cn.cytetec.log.LogUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestNoDialogBase extends Request<JSONObject> {
	private static Map<String, String> sendHeader = null;
	private Activity activity = null;
	/**
	 * Holds only the request most recently built by a factory; each factory call overwrites it, so
	 * cancleCurrentRequest can reach only that one.
	 */
	private static JsonRequestNoDialogBase cusjsonrequest = null;

	private final Response.Listener<JSONObject> mListener;

	public JsonRequestNoDialogBase(int method, String url,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorlistener) {
		super(method, url, errorlistener);
		mListener = listener;
	}

	/**
	 * Turns off Volley's response cache and keeps the activity. Without an activity,
	 * deliverResponse never shows the dialogs and passes statuses 3 and 4 to the listener.
	 */
	public JsonRequestNoDialogBase(Activity mactivity, int method, String url,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorlistener) {
		this(method, url, listener, errorlistener);
		setShouldCache(false);
		activity = mactivity;
	}

	public static JsonRequestNoDialogBase getJsonRequestGet(Activity mactivity,
			String url, final String mrequestTag,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorlistener) {
		cusjsonrequest = new JsonRequestNoDialogBase(mactivity, Method.GET, url,
				listener, errorlistener);

		// Volley's DefaultRetryPolicy: a 20000 ms first timeout, one retry, and a multiplier of
		// 1.0 that doubles the timeout, so the retry waits 40000 ms.
		cusjsonrequest.setRetryPolicy(new DefaultRetryPolicy(
				20000,
				1,
				1.0f));
		cusjsonrequest.setTag(mrequestTag);
		LogUtils.i("---网络请求无提示框get", "---" + cusjsonrequest.toString());
		OakHttpClient.getInstance().getRequestQueue().add(cusjsonrequest);
		return cusjsonrequest;
	}

	public static JsonRequestNoDialogBase getJsonRequestPost(Activity mactivity,
			final String mrequestTag, final Map<String, String> map,
			final boolean haveBaseParams,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorlistener) {
		cusjsonrequest = new JsonRequestNoDialogBase(mactivity, Method.POST,
				StaticParametr.URL_POST, listener, errorlistener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The base values are written into the caller's own map, so the caller sees them
				// afterwards, and a second getParams call overwrites the same keys.
				if (haveBaseParams) {
					map.put(StaticParametr.Login_Token,
							ParameterTimelyManager.getFatoken());
					map.put(StaticParametr.UUID,
							ParameterTimelyManager.getUUID());
					map.put(StaticParametr.Faid,
							ParameterTimelyManager.getFaId());
				}
				LogUtils.i("---网络请求带提示框post", "setParams---"
						+ StaticParametr.URL_POST + map.toString());
				return map;
			}
		};

		cusjsonrequest.setRetryPolicy(new DefaultRetryPolicy(
				20000,
				1,
				1.0f));
		cusjsonrequest.setTag(mrequestTag);
		OakHttpClient.getInstance().getRequestQueue().add(cusjsonrequest);
		return cusjsonrequest;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mListener != null) {
			try {
				// Statuses "0" and "1" both go to the listener, so the caller tells success from
				// failure itself.
				if (response.has("status") && (StaticParametr.STATUS_SUCCESS
						.equals(response.getString("status"))
						|| StaticParametr.STATUS_FAILURE.equals(response
								.getString("status")))) {
					mListener.onResponse(response);
				} else {
					if (activity != null
							&& response.has("status")
							&& StaticParametr.STATUS_OTHERLOGIN
									.equals(response.getString("status"))) {
						// For status "3" the listener is not called. The dialog reads
						// "lastlogintime" and "devicename"; if either is missing, the
						// JSONException is caught below and nothing is delivered.
						RequestExecptionDialog.showRemoteLoginDialog(activity,
								response.getString("lastlogintime"),
								response.getString("devicename"));
					} else if (activity != null
							&& response.has("status")
							&& StaticParametr.STATUS_TOKENLOSE
									.equals(response.getString("status"))) {
						RequestExecptionDialog.showTokenExceptionDialog(activity);
					} else {

						mListener.onResponse(response);
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;

		try {
			// Decodes with the charset named in the response headers, or Volley's default when
			// none is named. A body that is not a JSON object becomes a ParseError for the error
			// listener.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			sendHeader = null;
			LogUtils.i("-----请求结果无弹出框", "" + json.toString());
			result = Response.success(new JSONObject(json.toString()),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}

		return result;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (sendHeader == null) {
			return super.getHeaders();
		}
		return sendHeader;
	}

	public static void cancleCurrentRequest() {
		if (cusjsonrequest != null) {
			cusjsonrequest.cancel();
		}
	}

	/**
	 * Cancels every queued request with this tag. It drops the static reference only when that
	 * request carries this tag, so another screen's request can still be cancelled.
	 */
	public static void destroy(String requestTag) {
		OakHttpClient.getInstance().getRequestQueue().cancelAll(requestTag);
		if (cusjsonrequest != null && requestTag.equals(cusjsonrequest.getTag())) {
			cusjsonrequest = null;
		}
	}
}
