/*
 * A two-choice dialog that opens either the camera or the album through HelpUtil, using request
 * codes supplied by the caller so the activity's result handler can tell the two replies apart.
 * Choosing the camera first fixes a folder and a time-stamped .jpg name. Afterwards getPhotoPath
 * and getPhotoUri rebuild that same file, so they only make sense after the camera item was
 * clicked.
 */
package cn.miletec.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.tool.HelpDate;
import cn.miletec.tool.HelpFile;
import cn.miletec.tool.HelpUtil;

import java.io.File;

/**
 * 选择拍照或从相册选取图片的对话框
 */
public class PhotoDialog extends CustomDialog implements View.OnClickListener {

	/**
	 * Request code for the album launch; REQUEST_PHOTOGRAPH is used for the camera launch. Both
	 * defaults are overwritten by the constructor arguments.
	 */
	private int REQUEST_PHOTO = 1;
	private int REQUEST_PHOTOGRAPH = 2;
	private TextView Camera_item, photo_item;
	private Activity activity;
	private View photoview;
	/**
	 * Both this and imgName are assigned only in the camera branch of onClick, and the two getters
	 * read them.
	 */
	private File photoPath = null;
	private String folderName = null;
	private String imgName = null;
	/**
	 * True only for the constructor that takes a folder name; the camera then targets
	 * HelpFile.APP_FILE_LOCAL plus folderName instead of the default camera directory.
	 */
	private boolean is_CusFolder = false;

	public PhotoDialog(Activity mactivity, int REQUEST_PHOTO,
			int REQUEST_PHOTOGRAPH) {
		super(mactivity, true, true);
		is_CusFolder = false;
		this.activity = mactivity;
		this.REQUEST_PHOTO = REQUEST_PHOTO;
		this.REQUEST_PHOTOGRAPH = REQUEST_PHOTOGRAPH;
		photoview = LayoutInflater.from(activity).inflate(
				R.layout.pop_signframe_1, null);
	}

	/**
	 * Same as the first constructor, except it records a custom folder for camera shots.
	 */
	public PhotoDialog(Activity mactivity, int REQUEST_PHOTO,
			int REQUEST_PHOTOGRAPH, String folderName) {
		super(mactivity, true, true);
		is_CusFolder = true;
		this.folderName = folderName;
		this.activity = mactivity;
		this.REQUEST_PHOTO = REQUEST_PHOTO;
		this.REQUEST_PHOTOGRAPH = REQUEST_PHOTOGRAPH;
		photoview = LayoutInflater.from(activity).inflate(
				R.layout.pop_signframe_1, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(photoview);
		super.onCreate(savedInstanceState);

		Camera_item = (TextView) photoview.findViewById(R.id.myinfor_item_1);
		Camera_item.setText("相机");
		Camera_item.setOnClickListener(this);

		photo_item = (TextView) photoview.findViewById(R.id.myinfor_item_2);
		photo_item.setText("相册");
		photo_item.setOnClickListener(PhotoDialog.this);
		setBackgroundClick(photoview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfor_item_1:
			if (is_CusFolder) {
				photoPath = HelpFile.makeDirs(HelpFile.APP_FILE_LOCAL
						+ folderName);
			} else {
				photoPath = HelpFile.APP_FILE_LOCAL_CAMERA;
			}
			// The name is fixed here and handed to openCamera, so the later getters rebuild
			// exactly the path given to the camera.
			imgName = HelpDate.getNowDateStamp() + ".jpg";

			HelpUtil.openCamera(activity, REQUEST_PHOTOGRAPH, photoPath,imgName);

			this.dismiss();
			break;
		case R.id.myinfor_item_2:
			// 打开相册
			HelpUtil.openAlbum(activity, REQUEST_PHOTO);
			this.dismiss();
			break;
		}
	}

	/**
	 * Joins the folder and name kept from the last camera click into a file URI string;
	 * getPhotoUri returns the same URI as an object.
	 */
	public String getPhotoPath() {
		return Uri.fromFile(new File(photoPath, imgName)).toString();
	}

	public Uri getPhotoUri() {
		return Uri.fromFile(new File(photoPath, imgName));
	}
}
