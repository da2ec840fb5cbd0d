/*
 * Asks the server for the latest version, compares its numbers with the installed version code and
 * shows an update prompt. A check comes either from a caller that passes its own URL builder and
 * manual flag, or from the parameterless method, which builds the query itself and retries through
 * the static handler ten seconds after a network error. Both paths feed showDialog, which keeps
 * one dialog in a static field. Its buttons either start DownLoadApk or record in preferences when
 * the optional prompt was put off and for which edition. A missing response field ends the check
 * without a prompt.
 */
package cn.miletec.tool;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.activity.ApplicationMy;
import cn.miletec.main.R;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.view.CustomDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateVersion {

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that first
	 * loads this class; any message, whatever its what value, reruns the automatic check.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			versionUpdateRequest();
		}
	};

	/**
	 * The dialog on show; a later call replaces it with its own content.
	 */
	private static CustomDialog dialog = null;

	// 版本更新请求数据
	public static void versionUpdateRequest(final Activity activity,	final boolean is_Manual,Uri.Builder sb) {
		JsonRequestNoDialogBase.getJsonRequestGet(activity, sb.toString(), "REQUEST_SIGN_TAG_3",	
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							JSONObject result = jsonObject.getJSONObject("result");
							// Only a server internal_edition strictly greater than the installed
							// version code counts as an update.
							if (result.getInt("internal_edition") > ApplicationUtils.getVersionCode()) {
								// When even the minimum supported edition is above the installed
								// code, the prompt is forced and its cancel button exits the app.
								if (result.getInt("minimum_internal_update_edition") > ApplicationUtils.getVersionCode()) {
									showDialog( activity,result.getString("edition"),
											result.getString("update_content"),	result.getString("downloadUrl"), true);
								} else {
									// The optional prompt shows when the user asked, when the
									// stored postpone time is under three characters (unset, or
									// the "0" written by the update button), when at least 259200
									// seconds (3 × 24 × 60 × 60, three days) have passed since it,
									// or when the server edition differs from the recorded one.
									// Example: postponed at 1000 and now 260000 gives 259000,
									// which is under three days, so with the same edition nothing
									// shows.
									if (is_Manual
											|| SPFConfiguration
												.getAppBaseConfiguration(activity.getString(R.string.App_Update_Timing)).length() < 3
											|| HelpDate.getNowDateStampLong()- HelpString.StrToLong(SPFConfiguration.getAppBaseConfiguration(activity.getString(R.string.App_Update_Timing)))	>= 3 * 24 * 60 * 60
											|| !SPFConfiguration.getAppBaseConfiguration(activity.getString(R.string.App_Check_Version)).equals(result.getString("internal_edition"))) {
										showDialog(activity,result.getString("edition"),
												result.getString("update_content"),													
												result.getString("downloadUrl"), false);
									}
									// Written after the comparison above, so a changed edition
									// prompts once and later checks fall back to the three-day
									// rule.
									SPFConfiguration.setAppBaseConfiguration(activity.getString(R.string.App_Check_Version),result.getString("internal_edition"));
								}
							} else {
								// Only a manual check tells the user the app is already current.
								if (is_Manual) {
									Toast.makeText(SystemInstance.getInstance().getApplication(), "已经是最新版本了",Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		// The URL string was taken before this line, so the request keeps its parameters while the
		// caller's builder comes back with no query for reuse.
		sb.clearQuery();
	}

	private static String internal_edition;

	@SuppressWarnings("deprecation")
	public static void versionUpdateRequest() {
		// Captured when the request starts; the response reads ApplicationMy.activity again, so
		// the prompt attaches to whichever activity is current when the reply arrives.
		final Activity activity = ApplicationMy.activity;

		Uri.Builder sb = Uri.parse(StaticParametr.URL).buildUpon();
		sb.appendQueryParameter("a", "appUpdate");
		sb.appendQueryParameter("id", "2");
		sb.appendQueryParameter("loginToken", ParameterTimelyManager.getFatoken());
		sb.appendQueryParameter("uuid", ParameterTimelyManager.getUUID());
		sb.appendQueryParameter("faId", ParameterTimelyManager.getFaId());
		JsonRequestNoDialogBase.getJsonRequestGet(null, sb.toString(), "REQUEST_SIGN_TAG_3",
				new Response.Listener<JSONObject>() {
					@SuppressWarnings("deprecation")
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							JSONObject result = jsonObject.getJSONObject("result");
							if (result.getInt("internal_edition") > ApplicationUtils.getVersionCode()) {
								if (result.getInt("minimum_internal_update_edition") > ApplicationUtils.getVersionCode()) {
									showDialog(	ApplicationMy.activity,result.getString("edition"),
											result.getString("update_content"),	result.getString("downloadUrl"), true);
								} else {
									// Kept for the cancel button in showDialog, which records it
									// as the postponed edition.
									internal_edition = result.getString("internal_edition");
									// Same rules as the caller-driven check minus the manual flag;
									// here App_Check_Version is written only when the user cancels
									// the prompt.
									if (SPFConfiguration.getAppBaseConfiguration( ApplicationMy.activity.getString(R.string.App_Update_Timing)).length() < 3
											|| HelpDate.getNowDateStampLong()
											- HelpString.StrToLong(SPFConfiguration.getAppBaseConfiguration(activity.getString(R.string.App_Update_Timing)))
											>= 3 * 24 * 60 * 60
											|| !SPFConfiguration.getAppBaseConfiguration( ApplicationMy.activity.getString(R.string.App_Check_Version))
											.equals(result.getString("internal_edition"))) {
										showDialog(	ApplicationMy.activity,	result.getString("edition"),
												result.getString("update_content"),result.getString("downloadUrl"), false);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Schedules the handler for 10 000 ms later, which calls this method
						// again, so repeated failures keep retrying every ten seconds.
						handler.sendEmptyMessageDelayed(1, 1000 * 10);
					}
				});
	}

	// 是否强制更新 dialog
	public static void showDialog(final Activity activity, String mtitle,
			String mcontent, final String url, final boolean is_Forced) {

		View v = activity.getLayoutInflater().inflate(
				R.layout.version_update_layout, null);

		// 旧提示换成这次的内容（如可选更新之后的强制更新）
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity)
			dialog.dismiss();
		// After the dismissal above, a dialog for the same activity is no longer showing, so a new
		// dialog wraps the freshly inflated view; one still showing for another activity stays
		// open and only the field moves to the new one.
		if (dialog == null || !dialog.isShowing() || dialog.getOwnerActivity() != activity) {
			dialog = new CustomDialog(activity, v, false);
			dialog.setOwnerActivity(activity);
		}
		// The back key and outside taps cannot close it; only the two buttons do.
		dialog.setCancelable(false);

		TextView title = (TextView) v.findViewById(R.id.signfram_5_title);
		title.setText("检测到新版本 " + mtitle);

		TextView content = (TextView) v.findViewById(R.id.signfram_5_content);
		content.setText(mcontent);

		TextView cancle = (TextView) v.findViewById(R.id.signfram_5_cancle);
		if (is_Forced)
			cancle.setText("退出");

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_Forced) {// 强制更新
					SystemInstance.getInstance().exitEntirely();
				} else {
					// Postpones the prompt by storing the current time in seconds and the edition,
					// which the three-day and edition checks read.
					SPFConfiguration.setAppBaseConfiguration(activity.getString(R.string.App_Update_Timing), HelpDate.getNowDateStamp());
					SPFConfiguration.setAppBaseConfiguration(activity.getString(R.string.App_Check_Version), internal_edition);

					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			}
		});

		v.findViewById(R.id.signfram_5_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HelpNetwork.isNetworkAvailable()) {
					// Resetting the postpone time to "0", under three characters, makes the next
					// optional check prompt again.
					SPFConfiguration.setAppBaseConfiguration(activity.getString(R.string.App_Update_Timing), "0");
					// The download shows its own progress dialog, so this prompt is dismissed.
					new DownLoadApk(activity, url).execute();
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();

				} else {
					Toast.makeText(SystemInstance.getInstance().getApplication(), "亲，您没有联网哦~", Toast.LENGTH_LONG).show();
				}
			}
		});

		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

	}

}
