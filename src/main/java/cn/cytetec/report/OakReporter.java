/*
 * Sends report events as HTTP GET requests. The query string combines per-call parameters with
 * device and app fields collected once by init. getInstance hands out a shared instance. init must
 * run before report, or the common fields are left out.
 */
package cn.cytetec.report;

import android.content.Context;

import cn.cytetec.config.OakSharedPreference;
import cn.cytetec.das.OakHttpCallback;
import cn.cytetec.das.OakHttpClient;
import cn.cytetec.das.OakHttpParams;
import cn.cytetec.udid.OakUdid;
import cn.cytetec.util.OakUtil;

/**
 * 数据上报
 */
public class OakReporter {
	/**
	 * Starts empty and is replaced wholesale by init, so reports sent before init carry no device
	 * fields.
	 */
	private OakHttpParams publicParams = OakHttpParams.newParams();
	private static OakReporter reporter = null;
	public static OakReporter getInstance(){
		if(null == reporter){
			reporter = new OakReporter();
		}
		return reporter;
	}
	
	public OakReporter(){
		
	}
	public void init(Context context){
		publicParams = new OakHttpParams()
			.put("app","demoapp")
			.put("client","aphone")
			.put("version",""+OakUtil.getVersionName(context))
			.put("uuid", OakUdid.getUdid(context))
			.put("sid",OakSharedPreference.getInstance().getString(OakSharedPreference.PrefID.APP_SID))
			.put("ip", OakUtil.getIPAdress(context))
			.put("device",OakUtil.getOsModel())
			.put("os",OakUtil.getOsVersion())
		;
	}
	/**
	 * 上报数据
	 * @param params
	 */
	public void report(OakHttpParams params){
		report("http://da.demoapp.example/v1/rt/collect", params);
	}
	public void report(String url,OakHttpParams params){
		try{
			String urlString = null;
			OakHttpParams allParams = OakHttpParams.newParams();
			allParams.merge(publicParams);
			allParams.merge(params);
			// The query holds the stored token and user id, plus sn, the current time in whole
			// seconds (12345 ms gives "12"). The caller's parameters and the common parameters
			// follow, and OakHttpParams encodes them all.
			urlString =  url +  "?" + OakHttpParams.newParams().put("token", OakSharedPreference.getInstance().getString(OakSharedPreference.PrefID.FA_TOKEN))
					.put("userId", OakSharedPreference.getInstance().getString(OakSharedPreference.PrefID.FA_ID))
					.put("sn", ""+System.currentTimeMillis()/1000)
					.merge(params)
					.merge(publicParams)
					.encode();
			// The request is tagged "report" and its outcome is not acted on. Any exception while
			// building or sending is swallowed.
			OakHttpClient.getInstance().get(urlString, null,new OakHttpCallback() {
				@Override
				public void onSuccess(Object object) {
				}
				
				@Override
				public void onFailed() {
				}
			}, "report");
		} catch(Exception e ){
		}
	}
	
	public static void test(Context context){
		OakReporter.getInstance().init(context);
		OakReporter.getInstance().report("http://da.demoapp.example/v1/rt/collect",
				OakHttpParams.newParams().put("test", "").put("test2","2"));
	}
}
