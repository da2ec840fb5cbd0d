/*
 * Sends Volley string requests, parses their replies with fastjson and hands the result to the
 * caller's callback. init creates the queue and captures a set of public parameters once. get
 * builds a query string from stored login values, the caller's params and those public parameters.
 * post sends params as a form body to the bare path. Both methods queue the request and return
 * null at once, and the result arrives later through onSuccess or onFailed. Replies whose first
 * non-blank character is '[' are parsed as lists; all other replies are parsed as single objects.
 */
package cn.cytetec.das;

import android.content.Context;

import cn.cytetec.config.OakSharedPreference;
import cn.cytetec.log.LogUtils;
import cn.cytetec.udid.OakUdid;
import cn.cytetec.util.OakUtil;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 服务器请求实现类
 * 
 */
public class OakHttpClientImpl extends OakHttpClient {

	/**
	 * 公共参数
	 */
	private OakHttpParams publicParams = null;

	/**
	 * 请求队列
	 */
	RequestQueue mRequestQueue = null;

	@Override
	public RequestQueue getRequestQueue() {
		return this.mRequestQueue;
	}

	/**
	 * This must run before any request, because the queue and the public parameters stay null
	 * until then. The values, sid and ip included, are read only once here, so later changes reach
	 * requests only after init runs again. A null version name becomes the text "null" through the
	 * string concatenation.
	 */
	@Override
	public void init(Context context) {
		this.mRequestQueue = Volley.newRequestQueue(context);

		// 初始化公共参数
		this.publicParams = new OakHttpParams()
				.put("app", "miletec")
				.put("client", "aphone")
				.put("version", "" + OakUtil.getVersionName(context))
				// App版本名称
				.put("uuid", OakUdid.getUdid(context))
				// 设备ID
				.put("sid",
						OakSharedPreference.getInstance().getString(
								OakSharedPreference.PrefID.APP_SID))
				.put("ip", OakUtil.getIPAdress(context));

	}

	/**
	 * Any failure, including an OakHttpException from the inner get, is rethrown as a new
	 * OakHttpException carrying only the message, so the original cause and stack are lost.
	 */
	@Override
	public String get(OakHttpReq type, OakHttpParams params,
			final OakHttpCallback httpCallback, Object tag)
			throws OakHttpException {
		try {
			String url = this.buildUrl(type, params);
			return get(url, type.getEntityClass(), httpCallback, tag);
		} catch (Exception e) {
			throw new OakHttpException(e.getMessage());
		}
	}

	/**
	 * 发送get请求
	 * 
	 * @param url
	 *            完整请求地址
	 * @param entityClass
	 *            返回的entity
	 * @param httpCallback
	 *            异步回调
	 * @param tag
	 *            tag
	 * @return
	 * @throws OakHttpException
	 */
	@Override
	public String get(final String url, final Class<?> entityClass,
			final OakHttpCallback httpCallback, Object tag)
			throws OakHttpException {
		try {
			// 日志中不输出带令牌的查询参数
			String logUrl = (url != null && url.indexOf('?') >= 0) ? url
					.substring(0, url.indexOf('?')) : url;
			LogUtils.d("das", "start request: " + logUrl);
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String content) {
							try {
								if (entityClass != null) {
									// 在entity不为null时转换为formBean对象
									// 判断content是否为json数组，并选用相应的转换为对象
									if (isJsonArray(content)) {
										// 将content转为对象返回给回调函数
										httpCallback.onSuccess(JSON.parseArray(
												content, entityClass));
									} else {
										// 将content转为对象返回给回调函数
										httpCallback.onSuccess(JSON.parseObject(
												content, entityClass));
									}
								} else {
									// 没有entity时回调null
									httpCallback.onSuccess(null);
								}
							} catch (Exception e) {
								// This catch handles parse errors and anything thrown by onSuccess
								// itself. A callback that throws therefore gets onFailed right
								// after its own onSuccess. A null content also lands here, through
								// the matches call in isJsonArray.
								httpCallback.onFailed();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Volley reports transport and HTTP errors here. The VolleyError is
							// dropped, so the callback cannot tell the causes apart.
							httpCallback.onFailed();
						}
					});
			// cancelRequest matches against this tag. The sample passes both an empty string and
			// null.
			request.setTag(tag);
			this.mRequestQueue.add(request);

			return null;

		} catch (Exception e) {
			throw new OakHttpException(e.getMessage());
		}
	}

	/**
	 * 发送post请求
	 * 
	 * @param type
	 *            接口枚举类型
	 * @param params
	 *            参数
	 * @param httpCallback
	 *            异步回调
	 * @param tag
	 *            tag
	 * @return
	 * @throws OakHttpException
	 */
	@Override
	public String post(OakHttpReq type, OakHttpParams params,
			OakHttpCallback httpCallback, Object tag) throws OakHttpException {

		// Unlike the typed get, this posts to the bare path. No login values or public parameters
		// are added; only params go into the body.
		return post(type.getPath(), type.getEntityClass(), params, httpCallback,
				tag);
	}

	/**
	 * POST请求实现
	 * 
	 * @param url
	 *            路径
	 * @param entityClass
	 *            返回的实体
	 * @param params
	 *            参数
	 * @param httpCallback
	 *            异步回调
	 * @param tag
	 *            tag
	 * @return
	 * @throws OakHttpException
	 */
	@Override
	public String post(final String url, final Class<?> entityClass,
			final OakHttpParams params, final OakHttpCallback httpCallback,
			Object tag) throws OakHttpException {
		try {
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String content) {
							try {
								if (entityClass != null) {
									// 在entity不为null时转换为formBean对象
									// 判断content是否为json数组，并选用相应的转换为对象
									if (isJsonArray(content)) {
										// 将content转为对象返回给回调函数
										httpCallback.onSuccess(JSON.parseArray(
												content, entityClass));
									} else {
										// 将content转为对象返回给回调函数
										httpCallback.onSuccess(JSON.parseObject(
												content, entityClass));
									}
								} else {
									// 没有entity时回调null
									httpCallback.onSuccess(null);
								}
							} catch (Exception e) {
								// As in get, both parse errors and exceptions thrown by onSuccess
								// end in onFailed.
								httpCallback.onFailed();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							httpCallback.onFailed();
						}
					}) {
				// Volley calls getParams later, when it builds the form body, so a failure here,
				// such as null params, falls outside the surrounding try.
				@Override
				protected Map<String, String> getParams() {
					return params.getAll();
				}

			};

			request.setTag(tag);
			this.mRequestQueue.add(request);

			return null;

		} catch (Exception e) {
			throw new OakHttpException(e.getMessage());
		}

	}

	/**
	 * 判断content是否为json数组
	 * 
	 * @param content
	 * @return
	 */
	private boolean isJsonArray(String content) {
		// "(?s)^\\s*\\[.*"是json数组的正则表达式，(?s)让.也匹配换行
		return (content.matches("(?s)^\\s*\\[.*"));
	}

	/**
	 * 构建Url
	 * 
	 * @param type
	 * @param params
	 * @return
	 */
	private String buildUrl(OakHttpReq type, OakHttpParams params) {
		// A null path becomes the text "null" through String.valueOf.
		String basePath = type.getPath();
		return new StringBuilder(String.valueOf(basePath))
				.append("?")
				.append(OakHttpParams
						.newParams()
						.put("loginToken",
								OakSharedPreference.getInstance().getString(
										OakSharedPreference.PrefID.FA_TOKEN))
						.put("faId",
								OakSharedPreference.getInstance().getString(
										OakSharedPreference.PrefID.FA_ID))
						.put("token",
								OakSharedPreference.getInstance().getString(
										OakSharedPreference.PrefID.FA_TOKEN))
						.put("userId",
								OakSharedPreference.getInstance().getString(
										OakSharedPreference.PrefID.FA_ID)).merge(params)
						.merge(this.publicParams).encode()).toString();

	}

	/**
	 * Every exception is swallowed, including the one from a null queue before init, so a failed
	 * cancel gives the caller no signal.
	 */
	@Override
	public void cancelRequest(Object tag) {
		try {
			this.mRequestQueue.cancelAll(tag);
		} catch (Exception e) {
		}

	}
}
