/*
 * Declares the request API the app uses and hands out one shared instance, which getInstance
 * creates lazily as an OakHttpClientImpl. Callers must call init with a Context before any get or
 * post, because init builds the request queue those calls add to. Requests run asynchronously:
 * results arrive through the OakHttpCallback. The tag passed with each request lets cancelRequest
 * drop every request that shares it.
 */
package cn.cytetec.das;

import android.content.Context;

import cn.cytetec.entity.OakGetTextParamsEntity;
import cn.cytetec.log.LogUtils;

import com.android.volley.RequestQueue;

/**
 * 
 * 服务器请求类
 * 
 */
public abstract class OakHttpClient {

	/**
	 * 引用
	 */
	private static OakHttpClient instance = null;

	/**
	 * 获取引用
	 * 
	 * @return
	 */
	public static OakHttpClient getInstance() {
		// The instance is created on the first call and then reused, so all callers share one
		// queue and one set of public parameters.
		if (instance == null) {
			instance = new OakHttpClientImpl();
		}

		return instance;
	}

	/**
	 * 请求队列
	 * 
	 * @return
	 */
	public abstract RequestQueue getRequestQueue();

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public abstract void init(Context context);

	/**
	 * get请求
	 * 
	 * @param type
	 * @param params
	 * @param httpCallback
	 * @param tag
	 * @return
	 * @throws OakHttpException
	 */
	public abstract String get(OakHttpReq type, OakHttpParams params,
			OakHttpCallback httpCallback, Object tag) throws OakHttpException;

	public abstract String get(String url, Class<?> entityClass,
			OakHttpCallback httpCallback, Object tag) throws OakHttpException;

	/**
	 * post请求
	 * 
	 * @param type
	 * @param params
	 * @param httpCallback
	 * @param tag
	 * @return
	 * @throws OakHttpException
	 */
	public abstract String post(OakHttpReq type, OakHttpParams params,
			OakHttpCallback httpCallback, Object tag) throws OakHttpException;

	public abstract String post(String url, Class<?> entityClass,
			OakHttpParams params, OakHttpCallback httpCallback, Object tag)
			throws OakHttpException;

	/**
	 * 取消指定TAG的请求
	 * 
	 * @param tag
	 */
	public abstract void cancelRequest(Object tag);

	/**
	 * Sample call sequence. It initialises the client and queues the same text-params request
	 * twice, once with an empty-string tag and once with a null tag, and logs either the parsed
	 * entity or the failure.
	 */
	public static void test(Context context) {

		OakHttpClient.getInstance().init(context);
		try {
			OakHttpClient.getInstance().get(OakHttpReq.GETTEXTPARAMS,
					new OakHttpParams().put("g", "appinterface")
							.put("m", "App3").put("a", "getTextParams"),
					new OakHttpCallback() {

						@Override
						public void onSuccess(Object object) {
							// The cast assumes GETTEXTPARAMS maps to this entity class and that
							// the reply is a JSON object. If the cast throws here, the listener's
							// catch in the impl then calls onFailed.
							OakGetTextParamsEntity entity = (OakGetTextParamsEntity) object;
							LogUtils.d("das", "onSuccess " + entity.toString());
						}

						@Override
						public void onFailed() {
							LogUtils.d("das", "onFailed");
						}
					}, "");
			OakHttpClient.getInstance().get(OakHttpReq.GETTEXTPARAMS,
					new OakHttpParams().put("g", "appinterface")
							.put("m", "App3").put("a", "getTextParams"),
					new OakHttpCallback() {

						@Override
						public void onSuccess(Object object) {
							OakGetTextParamsEntity entity = (OakGetTextParamsEntity) object;
							LogUtils.d("das", "onSuccess " + entity.toString());
						}

						@Override
						public void onFailed() {
							LogUtils.d("das", "onFailed");
						}
					}, null);

		} catch (OakHttpException e) {
			e.printStackTrace();
		}

	}
}
