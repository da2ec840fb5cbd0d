/*
 * Background task that turns an image into bytes and uploads them to Qiniu with the given upload
 * token. The image is either a bitmap or one read from a Uri and resized to the given width and
 * height. The caller learns the outcome only through OnQiniuSubmitListener, because the task
 * result and the pre, post and progress callbacks carry nothing.
 */
package cn.miletec.request;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import cn.miletec.interfaces.OnQiniuSubmitListener;
import cn.miletec.tool.HelpBitmap;
import cn.miletec.tool.SystemInstance;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 上传图片到七牛云数据
 */
public class QiniuSubmitImageTask extends
		AsyncTask<Integer, Integer, String> {
	private OnQiniuSubmitListener onQiniuSubmitListener;
	private Bitmap bitmap = null;
	private String token = null;
	private Uri uri = null;
	private int w = 0;
	private int h = 0;

	public QiniuSubmitImageTask(Bitmap mbitmap, String mtoken) {
		bitmap = mbitmap;
		token = mtoken;
	}

	public QiniuSubmitImageTask(Uri muri, String mtoken,
			int imgW, int imgH) {
		uri = muri;
		token = mtoken;
		w = imgW;
		h = imgH;
	}

	public OnQiniuSubmitListener getOnQiniuSubmitListener() {
		return onQiniuSubmitListener;
	}

	public void setOnQiniuSubmitListener(
			OnQiniuSubmitListener onQiniuSubmitListener) {
		this.onQiniuSubmitListener = onQiniuSubmitListener;
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected void onPostExecute(String result) {
		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected String doInBackground(Integer... params) {
		byte[] data = null;
		// A given bitmap takes precedence over the Uri; with neither, data stays null.
		if (bitmap != null) {
			data = HelpBitmap.getBytes(bitmap, 99);
		} else if (uri != null) {
			data = HelpBitmap.getBytes(HelpBitmap.resizeFile2Bitmap(
					SystemInstance.getInstance().getApplication(), uri, w, h), 99);
		}
		UploadManager uploadManager = new UploadManager();
		// The listener must be set before the task runs, since the handler calls it without a null
		// check.
		uploadManager.put(data, null, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo rinfo,
					JSONObject response) {
				// Any status other than 200 is reported as submitSuccess with an empty string, so
				// callers detect failure by the empty hash. A 200 response without "hash" reports
				// nothing at all.
				if (rinfo.statusCode == 200) {
					try {
						onQiniuSubmitListener
								.submitSuccess(response.getString("hash"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					onQiniuSubmitListener.submitSuccess("");
				}
			}
		}, null);
		// The upload outcome arrives through the handler above, not through this return value.
		return "";
	}
}
