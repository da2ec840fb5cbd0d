/*
 * Downloads an update package into a fixed .apk file at the root of external storage while a
 * progress dialog is shown, then verifies it and opens the system installer. The constructor shows
 * the dialog, and execute() runs doInBackground, which streams the body, moves the seek bar by
 * bytes written and compares package name and signatures with the installed app. It returns "1" or
 * "0", and onPostExecute turns that into Install or errorSign, both of which dismiss the dialog.
 */
package cn.miletec.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DownLoadApk extends AsyncTask<Integer, Integer, String> {
	
	private String  downloadUrl;
	CustomDialog  dialog; // 下载对话框
	SeekBar seekbar; // 下载进度条
	
	/**
	 * Inflates and shows the dialog, so it has to be called on the UI thread.
	 */
	public DownLoadApk(Activity activity,String url){
		View v = activity.getLayoutInflater().inflate(R.layout.pop_download_progress, null);
		downloadUrl = url;
		dialog = new CustomDialog(activity, v, false);
		seekbar = (SeekBar) v.findViewById(R.id.download_seekbar);
		dialog.show();
	}
	
	@Override
	protected String doInBackground(Integer... params) {
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			URL url = new URL(downloadUrl);
			// 开启链接
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			// The request is a POST with no body and a 10 s connect timeout.
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection
					.setRequestProperty("User-Agent",
							" Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; Trident/6.0)");
			// 得到文件输入流
			is = httpURLConnection.getInputStream();
			  // 获取下载文件的Size
            int length = httpURLConnection.getContentLength();
            // The seek bar's maximum is the reported content length in bytes; it is -1 when the
            // server sends none.
            seekbar.setMax(length);
            
			int len = 0, totallen = 0;
			byte[] buf = new byte[1024];

			if (is != null) {
				// 输出 文件输出流 到指定的文件
				File file = new File(Environment.getExternalStorageDirectory(),
						"miletec"+".apk");
				fileOutputStream = new FileOutputStream(file);
				
				// Progress is the running byte total; for example, after three full reads of the
				// 1024-byte buffer it is 3072.
				while ((len = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, len);
					totallen+=len;
					seekbar.setProgress(totallen);
				}
				is.close();
				fileOutputStream.flush();

				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				// A file that is not the same package with the same signing certificates is
				// deleted and reported as a failure, so Install never opens it.
				if (!isSignedLikeInstalledApp(file)) {
					file.delete();
					return "0";
				}
				return "1";
			} else {
				return "0";
			}

		} catch (Exception e) {
			// 失败提示由 onPostExecute 在主线程显示
			return "0";
		} finally {
			// 中途失败时也关闭输入输出流
			try {
				if (is != null)
					is.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (Exception e) {
			}
		}
	}
	
	// 校验安装包的包名与签名是否与当前应用一致
	private static boolean isSignedLikeInstalledApp(File apk) throws PackageManager.NameNotFoundException {
		Context context = SystemInstance.getInstance().getApplication();
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An unreadable archive, an archive with no signatures, or a different package name fails
		// before the installed app is read.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		if (installed.signatures == null || installed.signatures.length == 0) {
			return false;
		}
		// Sets make the comparison independent of order and require exactly the same certificates
		// on both sides, not just one shared certificate.
		Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
		Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
		return expected.equals(actual);
	}

	// 安装应用
	void Install() {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "miletec"+ ".apk")),
				"application/vnd.android.package-archive");
		// Needed because the installer is started from the application context rather than from an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SystemInstance.getInstance().getApplication().startActivity(intent);
	}

	// 下载失败
	public void errorSign() {
		dialog.dismiss();
		Toast.makeText(SystemInstance.getInstance().getApplication(), "下载失败！", 300).show();
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Anything other than exactly "1" goes to errorSign.
		if ("1".equals(result)) {
			Install();
		} else {
			errorSign();
		}
	}


}
