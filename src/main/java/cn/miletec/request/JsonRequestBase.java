package cn.miletec.request;

import android.app.Activity;
import android.widget.Toast;

import cn.miletec.tool.HelpNetwork;
import cn.miletec.tool.SystemInstance;
import cn.miletec.view.CustomProgressDialog;
import cn.cytetec.das.OakHttpClient;
import cn.cytetec.log.LogUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request yielding a JSONObject. It shows a progress dialog while loading and routes server
 * status codes. The dialog, headers and last request are static, so all requests share them and
 * they reflect the most recent request; each request keeps its own activity.
 */
public class JsonRequestBase extends Request<JSONObject> {

	private final Response.Listener<JSONObject> mListener;
	private static CustomProgressDialog dialog = null;
	private Activity activity;
	private static Map<String, String> sendHeader = null;
	private static JsonRequestBase cusjsonrequest;

	public JsonRequestBase(int method, String url,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorlistener) {
		super(method, url, errorlistener);
		mListener = listener;

	}

	/**
	 * A null activity shows no dialog. A dialog still showing is reused, so overlapping requests
	 * share one dialog. The activity is stored even when null.
	 */
	public JsonRequestBase(Activity mactivity, int method, String url,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorlistener) {

		this(method, url, listener, errorlistener);
		setShouldCache(false);
		if (mactivity != null) { // 为null 不显示弹出框
			if (dialog == null || !dialog.isShowing()) { // 未初始化或没有显示
				dialog = new CustomProgressDialog(mactivity);
			}
			dialog.show();
		}
		activity = mactivity;
	}

	/**
	 * 
	 * @param mactivity
	 * @param url
	 * @param mrequestTag
	 * @param listener
	 * @param errorlistener
	 * @return 请求
	 */
	public static JsonRequestBase getJsonRequestGet(Activity mactivity,
			String url, String mrequestTag,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorlistener) {

		// The offline check runs only when there is no error listener; with one, the request is
		// queued and the failure reaches that listener. Offline, nothing is sent and the previous
		// request, possibly null, is returned.
		if (errorlistener == null) {
			if (HelpNetwork.isNetworkAvailable() == false) {
				Toast.makeText(SystemInstance.getInstance().getApplication(),
						"网络连接异常，请重试", 300).show();
				return cusjsonrequest; // 无网络 ， 直接返回
			}
		}

		cusjsonrequest = new JsonRequestBase(mactivity, Method.GET, url,
				listener, errorlistener);
		cusjsonrequest.setTag(mrequestTag);
		// DefaultRetryPolicy(int timeoutMs, int maxNumRetries, float
		// backoffMultiplier)
		cusjsonrequest.setRetryPolicy(new DefaultRetryPolicy(50000,
				1, 1f));
		LogUtils.i("---网络请求带提示框get", "---" + cusjsonrequest.toString());
		OakHttpClient.getInstance().getRequestQueue().add(cusjsonrequest);
		return cusjsonrequest;
	}

	/**
	 * 带请求token,uuid,faid等
	 * 
	 * @param mactivity
	 * @param mrequestTag
	 * @param map
	 * @param haveBaseParams
	 * @param listener
	 * @param errorlistener
	 * @return 请求
	 * 
	 */
	public static JsonRequestBase getJsonRequestPost(
			final Activity mactivity, String mrequestTag,
			final Map<String, String> map, 
			final boolean haveBaseParams,
			Response.Listener<JSONObject> listener, 
			Response.ErrorListener errorlistener) {
		
		if(errorlistener == null){
			if (HelpNetwork.isNetworkAvailable() == false) {
				Toast.makeText(SystemInstance.getInstance().getApplication(), "网络连接异常，请重试", 300).show();
				return cusjsonrequest; //无网络 ， 直接返回
			}
		}
		
		// Every POST goes to the same URL_POST; only the map varies.
		cusjsonrequest = new JsonRequestBase(mactivity, Method.POST,
				StaticParametr.URL_POST, listener, errorlistener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 参数添加基本字段
				if (haveBaseParams) {
					// These puts write into the caller's map, so the base fields stay in it after
					// the request.
					map.put("loginToken", ParameterTimelyManager.getFatoken());
					map.put("uuid", ParameterTimelyManager.getUUID());
					map.put("faId", ParameterTimelyManager.getFaId());
				}
				// 日志中不输出登录token
				Map<String, String> logMap = new HashMap<String, String>(map);
				logMap.remove("loginToken");
				LogUtils.i("---网络请求带提示框post", "setParams---"
						+ StaticParametr.URL_POST + logMap.toString());
				return map;
			}
		};

		//DefaultRetryPolicy(int timeoutMs, int maxNumRetries, float backoffMultiplier)
		cusjsonrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));// 设置 超时重试一次 
		cusjsonrequest.setTag(mrequestTag);
		OakHttpClient.getInstance().getRequestQueue().add(cusjsonrequest);
		return cusjsonrequest;
	}


	/**
	 * 网络请求成功后呼叫.
	 * 
	 * @param result
	 */
	@Override
	protected void deliverResponse(JSONObject result) {
		if (mListener != null) {
			try {
				// Status 0 and 1 go to the listener. Status 3 and 4 open a dialog instead of
				// calling the listener, but only when an activity is stored; otherwise they reach
				// the listener like any other status.
				if (result.has("status")&& ("0".equals(result.getString("status"))|| "1".equals(result.getString("status")))) {
					mListener.onResponse(result);
				} else if (activity != null && result.has("status")
						&& "3".equals(result.getString("status"))) {
					// status 为3，跨设备登录
					RequestExecptionDialog.showRemoteLoginDialog(activity,
							result.getString("lastlogintime"),
							result.getString("devicename"));
				} else
				if (activity != null  && result.has("status")// status 为4，参数信息不对
           				&& "4".equals(result.getString("status"))) { 
           			//Token参数错误，需要重新登录
           			RequestExecptionDialog.showTokenExceptionDialog(activity);
				}
				else {
					mListener.onResponse(result); // 处理正文
				}
			} catch (JSONException e) {
				// If a status 3 response lacks lastlogintime or devicename, the exception lands
				// here and neither a dialog nor the listener runs.
				e.printStackTrace();
			}

		}
	};

	/**
	 * 网络请求失败后呼叫.
	 * 
	 * @param error
	 */
	@Override
	public void deliverError(VolleyError error) {

		// Clearing the field makes the next request build a fresh dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.deliverError(error);
	};
	
	/**
	 * 关闭提示框，将响应解析为JSONObject
	 * 
	 * @param response
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> aResponse;
		try {
			// The charset comes from the response headers.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// The dialog closes once the body is read, before JSON parsing, so it also closes when
			// parsing fails.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// While this is null, getHeaders falls back to the default headers.
			sendHeader = null;
			LogUtils.i("-----请求结果", "" + jsonString.toString());
			aResponse = Response.success(new JSONObject(jsonString.toString()),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			aResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			aResponse = Response.error(new ParseError(je));
		}
		return aResponse;
	}

	/**
	 * 控制请求，取消当前请求
	 */
	public static void cancleCurrentRequest() {

		if (cusjsonrequest != null) {
			cusjsonrequest.cancel(); // cancel request
		}

	}

	/**
	 * 控制请求，根据TAG全部退掉
	 * 
	 * @param requestTag
	 */
	public static void destroy(String requestTag) {

		// Every request with this tag is cancelled; the last request is let go only when it has
		// this tag, so another screen can still cancel its own.
		OakHttpClient.getInstance().getRequestQueue().cancelAll(requestTag);
		if (cusjsonrequest != null && requestTag.equals(cusjsonrequest.getTag())) {
			cusjsonrequest = null;
		}
	}

	/**
	 * 取消的请求不再回调，关闭提示框
	 */
	@Override
	public void cancel() {
		super.cancel();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return sendHeader == null ? super.getHeaders() : sendHeader;
	}

}
