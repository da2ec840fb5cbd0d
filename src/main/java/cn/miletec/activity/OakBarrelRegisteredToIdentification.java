/*
 * Lets a newly registered user choose or photograph an image, upload it and attach it to their
 * account, then go back to the main screen. Picking runs through showPhotoDialog into
 * onActivityResult, which stores the image in uri and enables submit. Submitting fetches an upload
 * token, hands uri and token to QiniuSubmitImageTask, and gets the stored image name back in
 * submitSuccess, which sends it to the server with editBusinessCard. isSubmitOK turns the submit
 * button from "upload" into "leave". The progress dialog stays up across both requests and is
 * dismissed by whichever step ends the chain.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.interfaces.OnQiniuSubmitListener;
import cn.miletec.main.R;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.QiniuSubmitImageTask;
import cn.miletec.tool.HelpFile;
import cn.miletec.tool.HelpString;
import cn.miletec.view.CustomProgressDialog;
import cn.miletec.view.PhotoDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册后的实名认证界面
 *
 */
public class OakBarrelRegisteredToIdentification extends BaseActivity implements
		View.OnClickListener,OnQiniuSubmitListener {
	private ImageView identificationImg;
	private TextView identificationSelectimg;
	private TextView identificationLater;
	private Button identificationSubmit;
	/**
	 * Request codes given to PhotoDialog and matched in onActivityResult: with REQUEST_PHOTO the
	 * result intent carries the uri, with REQUEST_PHOTOGRAPH the dialog itself holds it.
	 */
	private int REQUEST_PHOTO = 1;
	private int REQUEST_PHOTOGRAPH = 2;
	private PhotoDialog photoDialog;
	private CustomProgressDialog progressDialog;
	/**
	 * Last image chosen; read later, when the token arrives, to build the upload task, so it must
	 * still be set then.
	 */
	private Uri uri = null;
	/**
	 * Set only after the server accepts the image name in submitSuccess; from then on the submit
	 * button leaves instead of uploading again.
	 */
	private boolean isSubmitOK = false;// 是否提交成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oak_barrel_registered_to_identification);
		
		identificationSelectimg = (TextView) findViewById(R.id.registered_identification_selectimg);
		identificationSelectimg.setOnClickListener(this);

		identificationLater = (TextView) findViewById(R.id.registered_identification_later);
		identificationLater.setOnClickListener(this);
		
		identificationImg = (ImageView) findViewById(R.id.registered_identification_img);
		identificationImg.setOnClickListener(this);
		
		identificationSubmit = (Button) findViewById(R.id.registered_identification_submit);
		identificationSubmit.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registered_identification_selectimg:
			showPhotoDialog();
			break;
		case R.id.registered_identification_img:
			showPhotoDialog();
			break;
		case R.id.registered_identification_submit:
			// After success the button reads 返回, so a second press exits like the later button
			// instead of starting another upload.
			if(isSubmitOK){
				OakBarrelMain.starIntentCleanTop(this, "OAKBARREL_REGISTERED");
				finish();
			}else{
				//提交图片
				getQiniuToken();
				
			}
			break;
		case R.id.registered_identification_later:
			OakBarrelMain.starIntentCleanTop(this, "OAKBARREL_REGISTERED");
			finish();
			break;

		}
	}

	// 选择上传的图片
	public void showPhotoDialog() {
		// Created once and reused, so the photo uri it keeps for a camera capture is still there
		// when onActivityResult asks for it.
		if (photoDialog == null) {
			photoDialog = new PhotoDialog(activity, REQUEST_PHOTO,
					REQUEST_PHOTOGRAPH, HelpFile.VoucherImage);
		}
		photoDialog.show();
	}

	// 选择图片结果
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick changes nothing: the previous uri and views stay as they were.
		if (resultCode == RESULT_OK) {
			// Cleared first so a failed pick cannot leave an older image behind to be uploaded.
			uri = null;
			if (REQUEST_PHOTO == requestCode) {
				if (data != null && data.getData() != null) {
					uri = data.getData();
				}
			} else if (REQUEST_PHOTOGRAPH == requestCode && photoDialog != null) {
				// 相机打开时界面被重建，则没有照片路径
				uri = photoDialog.getPhotoUri();
			}
			// Both a missing uri and one whose text is empty count as failure: the picker prompt
			// comes back and submit is disabled, so getQiniuToken is never reached without an
			// image.
			if (uri == null || HelpString.isEmpty(uri.toString())) {
				identificationSelectimg.setVisibility(View.VISIBLE);
				identificationImg.setVisibility(View.GONE);
				identificationSubmit.setEnabled(false);
				Toast.makeText(this, "没有获取到图片！", 100).show();
			} else {
				findViewById(R.id.registered_identification_content).setBackground(null);
				identificationSelectimg.setVisibility(View.GONE);
				identificationImg.setVisibility(View.VISIBLE);
				identificationSubmit.setEnabled(true);
				// 加载图片
				ImageLoader.getInstance().displayImage(uri.toString(),
						identificationImg);
			}
		}
	}

	// 获取七牛上传token
	@SuppressLint("NewApi")
	private void getQiniuToken() {
		// The dialog is created once and only shown if it is not already up, so repeated submits
		// don't stack dialogs.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// builder is shared state inherited from BaseActivity; parameters are appended here and
		// cleared at the end, after builder.toString() has already produced this request's URL.
		setParameter("getQiniuToken");
		builder.appendQueryParameter("typeId", "1");
		
		JsonRequestNoDialogBase.getJsonRequestGet(this, builder.toString(),
				requestTag, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject qiniuJson) {
						try {
							// Status is compared as the string "0" here; only then are the token
							// and the current uri handed to the upload task.
							if ("0".equals(qiniuJson.getString("status"))) {
								JSONObject result = qiniuJson
										.getJSONObject("result");
								String qiniuToken = result
										.getString("qiniuToken");
								
								QiniuSubmitImageTask qiNiuSubmit = new QiniuSubmitImageTask(uri,
										qiniuToken, 720, 0);
								// The task reports its result back through submitSuccess on this
								// activity.
								qiNiuSubmit.setOnQiniuSubmitListener(OakBarrelRegisteredToIdentification.this);
								qiNiuSubmit.execute();
								
								
							} else {
								// No upload will follow a failed token request, so the dialog is
								// dismissed here.
								showMeassage("上传失败，请重试");
								if(progressDialog!=null&&progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showMeassage("上传失败，请重试");
						progressDialog.dismiss();
					}
				});
		// Leaves builder without getQiniuToken's parameters for the next request.
		builder.clearQuery();
	}

	
	/**
	 * Starts this screen from any Context with a plain explicit intent.
	 */
	public static void startIntent(Context context) {
		context.startActivity(new Intent(context,OakBarrelRegisteredToIdentification.class));
	}

	@SuppressLint("NewApi")
	@Override
	public void submitSuccess(String imageName) {
		// An empty image name from the upload task is treated as a failed upload, and the user can
		// press submit again.
		if (HelpString.isEmpty(imageName)) {
			isSubmitOK = false;
			Toast.makeText(this, "上传失败", 300).show();
			progressDialog.dismiss();
		} else {
			setParameter("editBusinessCard");
			// The uploaded image's name is sent as picName under the editBusinessCard action.
			builder.appendQueryParameter("picName", imageName);
			JsonRequestNoDialogBase.getJsonRequestGet(this, builder.toString(), requestTag,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							try {
								// Here status is read as an int, unlike the string check in
								// getQiniuToken.
								if (json.getInt("status") == 0) {
									// Switches to the finished state: the image can no longer be
									// tapped, the later controls and first title are hidden, and
									// the success title and waiting notice are shown.
									isSubmitOK = true;
									identificationSubmit.setText("返回");
									identificationImg.setClickable(false);
									identificationLater.setVisibility(View.GONE);
									findViewById(R.id.registered_identification_laterimg).setVisibility(View.GONE);
									findViewById(R.id.registered_identification_title).setVisibility(View.GONE);
									findViewById(R.id.registered_identification_oktitle).setVisibility(View.VISIBLE);
									findViewById(R.id.registered_identification_wait).setVisibility(View.VISIBLE);
									((TextView)findViewById(R.id.registered_identification_explain)).setText(getResources().getText(R.string.registered_identification_explain));
									Toast.makeText(OakBarrelRegisteredToIdentification.this, "上传成功", 300).show();
								} else {
									Toast.makeText(OakBarrelRegisteredToIdentification.this, "上传失败", 300).show();
								}
								// Reached for both success and failure status, so the dialog from
								// getQiniuToken is always closed here.
								progressDialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(OakBarrelRegisteredToIdentification.this, "上传失败", 300).show();
							progressDialog.dismiss();
						}
					});
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and takes the same exit as the later button, instead of simply
		// returning to the previous screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			OakBarrelMain.starIntentCleanTop(this, "OAKBARREL_REGISTERED");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Drops view, dialog and uri references when the activity is destroyed.
		identificationSelectimg = null;
		identificationLater = null;
		photoDialog = null;
		identificationImg = null;
		identificationSubmit = null;
		uri = null;
		progressDialog = null;
		super.onDestroy();
	}
	
}
