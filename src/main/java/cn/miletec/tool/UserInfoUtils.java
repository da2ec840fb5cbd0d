/*
 * Makes three login-related GET calls to the main service URL, each carrying the login token, uuid
 * and faId as query parameters. The push-token upload runs only while logged in and when the
 * stored "token" is empty, and it writes the result back to that key, so a later call retries only
 * after a failure. The profile fetch copies the returned fields into SPFConfiguration and hands
 * the stored copy to the listener. The review-state query maps the server's state number to a
 * boolean. Each of the three methods silently drops parse errors, and none reports a network
 * failure to its caller.
 */
package cn.miletec.tool;

import android.app.Activity;
import android.net.Uri;

import cn.miletec.interfaces.OnUserAuthenticationListener;
import cn.miletec.interfaces.OnUserInfoListenner;
import cn.miletec.main.R;
import cn.miletec.mode.FaInformation;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里面是跟用户相关的一些功能
 * 
 */
public class UserInfoUtils {

	/**
	 * 登录状态下，本地没有保存推送Token时上传推送Token
	 */
	public static void uploadToken(Activity activity) {
		if (HelpUtil.getLoginState()) {
			// After a successful upload the stored token equals the registration id, so this check
			// skips the request on later calls.
			if ("".equals(SPFConfiguration.getUserBaseInformation("token"))) {
				Uri.Builder buildUpon = Uri.parse(StaticParametr.URL)
						.buildUpon();
				buildUpon.appendQueryParameter("a", "pushTokenUpdate");
				String fa_token = ParameterTimelyManager.getFatoken();
				// Here faId is read from the user base information preferences, whereas the other
				// two methods take it from ParameterTimelyManager.getFaId().
				String fa_id = SPFConfiguration
						.getUserBaseInformation(activity
								.getString(R.string.Fa_Id));
				String uuid = ParameterTimelyManager.getUUID();
				buildUpon.appendQueryParameter("loginToken", fa_token);
				buildUpon.appendQueryParameter("uuid", uuid);
				buildUpon.appendQueryParameter("faId", fa_id);
				// 第三方的token
				final String registrationId = UmengRegistrar
						.getRegistrationId(activity);
				// The Umeng registration id is sent as the push token and kept in a final local so
				// the response handler can store it.
				buildUpon.appendQueryParameter("pushToken", registrationId);
				JsonRequestNoDialogBase.getJsonRequestGet(activity, buildUpon
						.toString(), "Token",
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject json) {
								try {
									int status = json.getInt("status");
									// Status 0 stores the registration id; any other status resets
									// the key to "" so the next call uploads again, and a
									// malformed reply leaves the key unchanged.
									if (status == 0) {
										SPFConfiguration.setUserBaseInformation(
												"token", registrationId);
									} else {
										SPFConfiguration.setUserBaseInformation(
												"token", "");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, null);

			}
		}
	}
	
	
	public static void getUserInfo(final OnUserInfoListenner listenner){
		Uri.Builder buildUpon = Uri.parse(StaticParametr.URL).buildUpon();
		buildUpon.appendQueryParameter("a", "getUserInfo");
		buildUpon.appendQueryParameter("loginToken", ParameterTimelyManager.getFatoken());
		buildUpon.appendQueryParameter("uuid", ParameterTimelyManager.getUUID());
		buildUpon.appendQueryParameter("faId", ParameterTimelyManager.getFaId());
		JsonRequestNoDialogBase.getJsonRequestGet(null, buildUpon
				.toString(), "REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							// Status is read as a string, and Android's org.json coerces a numeric
							// 0 to "0", so both forms count as success.
							boolean status = "0".equals(json.getString("status"));
							if (status){
								JSONObject result = json.getJSONObject("result");
								FaInformation faInformation=new FaInformation();
								faInformation.setName(HelpString.nullStrToEmpty(result.getString("name")));
								faInformation.setPhone(HelpString.nullStrToEmpty(result.getString("phone")));
								faInformation.setEmail(HelpString.nullStrToEmpty(result.getString("email")));
								faInformation.setSex(HelpUtil.getSex(result.getString("sex")));
								faInformation.setHeadImgUrl(result.getString("headImgUrl"));
								SPFConfiguration.setFaInformation(faInformation);
								if (listenner != null) {
									// The listener gets the object read back from SPFConfiguration
									// rather than the local one; if any field is missing the
									// exception is swallowed and the listener is not called.
									listenner.onUserInfo(SPFConfiguration.getFaInformation());
								}
							}
						} catch (Exception e) {
						}
					}
				},new Response.ErrorListener() {
					// Network errors are ignored, so the listener never hears of them.
					@Override
					public void onErrorResponse(VolleyError error) {}
				});
			
				
	}
	
	
	/**
	 * 根据后台返回用户的审核状态判断，是否展示过审核
	 * 
	 * @param listenner
	 */
	public static void getIsUserAuthentication(
			final OnUserAuthenticationListener listenner) {
		Uri.Builder buildUpon = Uri.parse(StaticParametr.URL).buildUpon();
		buildUpon.appendQueryParameter("a", "getBusinessCard");
		buildUpon.appendQueryParameter("loginToken", ParameterTimelyManager.getFatoken());
		buildUpon.appendQueryParameter("uuid", ParameterTimelyManager.getUUID());
		buildUpon.appendQueryParameter("faId", ParameterTimelyManager.getFaId());
		JsonRequestNoDialogBase.getJsonRequestGet(null, buildUpon
				.toString(), "REQUEST_SIGN_TAG",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jo) {
						if (listenner!=null) {
							try {
								// States 0, 1 and 2 give false and any other value, e.g. 3, gives
								// true; a missing "result" or "state" throws, and the listener is
								// then not called.
								int state=jo.getJSONObject("result").getInt("state");
								boolean status=true;
								if (state==0||state==1||state==2) {
									status=false;
								}
								listenner.onUserAuthentication(status);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				},new Response.ErrorListener() {
					// As in getUserInfo, a network error leaves the listener uncalled.
					@Override
					public void onErrorResponse(VolleyError error) {}
				});
		
	}

}
