/*
 * Shows one shared dialog for each of two session problems, a login from another device and a lost
 * login token, after recording a statistics log entry. Each dialog is kept in a static field and
 * rebuilt only when the calling activity is not its owner. It is shown only if it is not already
 * showing, so repeated responses do not stack dialogs. Each dialog has one handler that logs the
 * user out and one that exits the app and finishes the activity, and both clear the static field
 * first.
 */
package cn.miletec.request;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.SystemInstance;
import cn.miletec.view.CustomDialog;

public class RequestExecptionDialog {
	private static CustomDialog login_exceptionDialog = null;
	private static CustomDialog token_exceptionDialog = null;

	public static void showRemoteLoginDialog(final Activity activity,
			String lastlogintime, String devicename) {
		StatisticsLog
				.getIntance()
				.addLog(33,
						2,
						"账号于" + lastlogintime + "在设备" + devicename + "上登录")
				 .SubmitData();
		// 对话框属于另一个页面（如已关闭的页面）时重新创建
		if (login_exceptionDialog == null || login_exceptionDialog.getOwnerActivity() != activity) {
			login_exceptionDialog = new CustomDialog(activity, "您的账号于"
					+ lastlogintime + "在设备" + devicename + "上登录，如非本人操作请尽快修改密码", null,
					"退出", "重新登录", new OnClickListener() {
						@Override
						public void onClick(View v) {
							login_exceptionDialog.dismiss();
							// Clearing the field makes the next call build a new dialog rather
							// than show this one again.
							cancleRemoteLoginDialog();
							SystemInstance.getInstance().exitLogin(activity);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							cancleRemoteLoginDialog();
							SystemInstance.getInstance().exitEntirely();
							activity.finish();
						}
					}, false);
			login_exceptionDialog.setOwnerActivity(activity);
		}

		if (login_exceptionDialog != null && !login_exceptionDialog.isShowing()) {
			login_exceptionDialog.show();
		}
	}

	public static void cancleRemoteLoginDialog() {
		if (login_exceptionDialog != null) {
			login_exceptionDialog.dismiss();
			// The remote-login dialog is both dismissed and cancelled before its reference is
			// dropped; the token dialog is only cancelled.
			login_exceptionDialog.cancel();
			login_exceptionDialog = null;
		}
	}

	public static void showTokenExceptionDialog(final Activity activity) {
		StatisticsLog.getIntance()
				.addLog(33, 2,
						"登录Token异常").SubmitData();
		// Same owner check as the remote-login dialog, so a dialog tied to another activity is
		// never reused.
		if (token_exceptionDialog == null || token_exceptionDialog.getOwnerActivity() != activity) {
			token_exceptionDialog = new CustomDialog(activity, "您的登录状态异常，可能是由于网络原因导致，请重新登录",
					null, "退出", "重新登录", new OnClickListener() {
						@Override
						public void onClick(View v) {
							token_exceptionDialog.dismiss();
							cancleTokenExceptionDialog();
							SystemInstance.getInstance().exitLogin(activity);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							cancleTokenExceptionDialog();
							SystemInstance.getInstance().exitEntirely();
							activity.finish();
						}
					}, false);
			token_exceptionDialog.setOwnerActivity(activity);
		}
		if (token_exceptionDialog != null && !token_exceptionDialog.isShowing()) {
			token_exceptionDialog.show();
		}
	}

	public static void cancleTokenExceptionDialog() {
		if (token_exceptionDialog != null) {
			token_exceptionDialog.cancel();
			token_exceptionDialog = null;
		}
	}
}
