/*
 * Shows and edits the user's profile: name, email, sex and avatar, with links to separate phone
 * and password screens. Without saved state, the profile is fetched from the server first, and the
 * views are bound only when that reply has status "0". A recreated activity binds its views from
 * the profile kept by SPFConfiguration. Each edit re-runs is_submit to enable or disable the save
 * button. Saving first uploads a newly cropped avatar to Qiniu, fetching and caching an upload
 * token if needed, then sends the edit request with the returned image name or an empty one; a
 * successful reply updates and stores the profile and closes the screen.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.interfaces.OnQiniuSubmitListener;
import cn.miletec.main.R;
import cn.miletec.mode.FaInformation;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.QiniuSubmitImageTask;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.HelpBitmap;
import cn.miletec.tool.HelpFile;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.CustomProgressDialog;
import cn.miletec.view.PhotoDialog;
import cn.miletec.view.RoundedImageView;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, touches, the Qiniu upload callback and the profile save
 * reply; the profile fetch and the token request use their own anonymous listeners.
 */
public class MySetMyInformation extends BaseActivity implements
		View.OnClickListener, Response.Listener<JSONObject>, OnQiniuSubmitListener,  View.OnTouchListener {
	private TextView myinfor_name_sign, myinfor_email_sign, myinfor_sex,
			myinfor_man, myinfor_woman,tv_phone,tv_changePassword,
			tv_changePhone;
	private EditText myinfor_name, myinfor_email;
	private RoundedImageView myinfor_selectimg;
	private Button myinfor_submit;
	
	private PhotoDialog photoDialog;
	private CustomDialog sexDialog;
	private View sexview;
	private CustomProgressDialog dialog;

	/**
	 * Highlight and plain text colours for the two sex choices, read from resources when the sex
	 * dialog is first built.
	 */
	private int select_sexColor = 0, default_sexColor = 0;
	
	/**
	 * Request codes 1 and 2 are handed to PhotoDialog for the gallery and the camera; 3 is passed
	 * to the cropping screen, and onActivityResult matches its reply on this code.
	 */
	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_PHOTOGRAPH = 2;
	private static final int IMAGE_CUT_RESULT = 3;
	
	/**
	 * Server key for the chosen sex: "1" or "2" when picked in the dialog, or HelpUtil.getSexKey
	 * of the shown label. It is sent as the sex parameter.
	 */
	private String sex_select = "";
	
	/**
	 * Cropped avatar waiting to be uploaded. When it is non-null, the save goes through Qiniu
	 * first and the reply's headImgUrl is stored.
	 */
	private Bitmap subbitmap = null;
	
	/**
	 * Upload token, empty until getQiniuToken succeeds, then reused for later saves in this
	 * activity.
	 */
	private String qiniuToken = "";
	private QiniuSubmitImageTask qiNiuSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myset_myinformation);
		// A new instance still has null view fields at this point, so on recreation the else
		// branch runs and initView(null) rebuilds the screen from the stored profile.
		if(savedInstanceState!=null){
			if(myinfor_name!=null&&myinfor_email!=null&&myinfor_sex!=null){
				myinfor_name.setText(savedInstanceState.getString("name"));
				myinfor_email.setText(savedInstanceState.getString("mail"));
				sex_select = savedInstanceState.getString("sex");
				myinfor_sex.setText(HelpUtil.getSexKey(sex_select));
			}else{
				initView(null);
			}
		}else{
			// On a fresh start the views stay unbound until the profile reply arrives.
			getUserInfo();
		}
	}
	/**
	 * Profile being edited. onResponse writes the saved values into it, so initView must have run
	 * before a save.
	 */
	private FaInformation information;
	private void getUserInfo() {
		setParameter("getUserInfo");
		JsonRequestNoDialogBase.getJsonRequestGet(this,
				builder.toString(), requestTag,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// Any other status leaves the screen without bound views. The profile
							// is stored as well, so a later recreation can read it.
							if ("0".equals(json.getString("status"))) {
								JSONObject result = json.getJSONObject("result");
								information = new FaInformation();
								information.setName(HelpString.nullStrToEmpty(result.getString("name")));
								information.setPhone(HelpString.nullStrToEmpty(result.getString("phone")));
								information.setEmail(HelpString.nullStrToEmpty(result.getString("email")));
								// The server's sex key becomes its display label here; initView
								// turns the label back into a key with getSexKey.
								information.setSex(HelpUtil.getSex(result.getString("sex")));
								information.setHeadImgUrl(result.getString("headImgUrl"));
								SPFConfiguration.setFaInformation(information);
								initView(information);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} ,null);
	}
	
	/**
	 * A null argument means the profile stored by SPFConfiguration is used, and kept in the
	 * information field for the save. This must run before any handler that touches the view
	 * fields.
	 */
	private void initView(FaInformation information) {
		if(information==null){
			information = this.information = SPFConfiguration.getFaInformation();
		}
		myinfor_name_sign = (TextView) findViewById(R.id.myinfor_name_sign);
		myinfor_email_sign = (TextView) findViewById(R.id.myinfor_email_sign);
		myinfor_sex = (TextView) findViewById(R.id.myinfor_sex);
		myinfor_sex.setOnClickListener(this);
		myinfor_sex.setOnTouchListener(this);
		// The label is shown and its key kept in sex_select, so an unchanged sex is resent under
		// the same key.
		sex_select = HelpUtil.getSexKey(information.getSex());
		myinfor_sex.setText(information.getSex());
		myinfor_name = (EditText) findViewById(R.id.myinfor_name);
		myinfor_email = (EditText) findViewById(R.id.myinfor_email);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_changePhone = (TextView) findViewById(R.id.tv_changePhone);
		tv_changePhone.setOnClickListener(this);
		
		myinfor_selectimg = (RoundedImageView) findViewById(R.id.myinfor_selectimg);
		myinfor_selectimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		myinfor_selectimg.setOval(true);
		myinfor_selectimg.setOnClickListener(this);
		myinfor_selectimg.setOnTouchListener(this);
		// An empty URL and a failed load both fall back to the default avatar drawable.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.showImageForEmptyUri(R.drawable.select_headimg_default)
		.showImageOnFail(R.drawable.select_headimg_default)
		.build();
		ImageLoader.getInstance().displayImage(information.getHeadImgUrl(), myinfor_selectimg, options);
		
		
		
		tv_changePassword = (TextView) findViewById(R.id.tv_changePassword);
		tv_changePassword.setOnClickListener(this);
		myinfor_submit = (Button) findViewById(R.id.myinfor_submit);
		myinfor_submit.setOnClickListener(this);
		// The watchers are added after the initial setText calls, so loading the profile does not
		// enable saving; only a later edit or a new crop does.
		myinfor_submit.setEnabled(false);
		myinfor_name.setText(information.getName());
		myinfor_email.setText(information.getEmail());
		tv_phone.setText(information.getPhone());
		myinfor_email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence str, int start,int before, int count) {
				// Email is optional, so the error sign stays hidden for empty text and shows only
				// for non-empty text that fails isEmail.
				if (str.toString().trim().length() == 0||(str.toString().trim().length()>0&&HelpUtil.isEmail(str.toString().trim()))) {
					myinfor_email_sign.setVisibility(View.GONE);
				} else {
					myinfor_email_sign.setVisibility(View.VISIBLE);
				}
				if (is_submit()) {
					myinfor_submit.setEnabled(true);
				} else {
					myinfor_submit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		myinfor_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence str, int start,int before, int count) {
				if (str.toString().trim().length() > 0) {
					myinfor_name_sign.setVisibility(View.GONE);
				} else {
					myinfor_name_sign.setVisibility(View.VISIBLE);
				}
				if (is_submit()) {
					myinfor_submit.setEnabled(true);
				} else {
					myinfor_submit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Fires when a choice in the sex dialog changes the label.
		myinfor_sex.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (is_submit()) {
					myinfor_submit.setEnabled(true);
				} else {
					myinfor_submit.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}	
	
	
	/**
	 * 上传头像
	 */
	private void submitHeadImage() {
		// The progress dialog is reused. It is dismissed when the profile save is answered or on a
		// token reply with a non-zero status.
		if(dialog==null){
			dialog = new CustomProgressDialog(this);
		}
		dialog.show();
		// Example: with a new crop and no token yet, the flow is getQiniuToken, then the upload,
		// then submitSuccess, then submitUserInfo with the image name.
		if(subbitmap!=null){
			if(!HelpString.isEmpty(qiniuToken)){
				qiNiuSubmit = new QiniuSubmitImageTask(subbitmap,qiniuToken);
				qiNiuSubmit.setOnQiniuSubmitListener(this);
				qiNiuSubmit.execute();
			}else{
				getQiniuToken();
			}
		}else{
			// No new avatar, so an empty picName is sent.
			submitUserInfo("");
		}
	}
	
	@SuppressLint("NewApi")
	private void submitUserInfo(String picName){
		setParameter("editUserInfo");
		builder.appendQueryParameter("name", myinfor_name.getText().toString());
		builder.appendQueryParameter("email",myinfor_email.getText().toString());
		builder.appendQueryParameter("picName",picName);
		builder.appendQueryParameter("sex", sex_select);
		// The reply is handled by this activity's onResponse. The query parameters are cleared
		// once the URL string is built, so they do not carry into the next request.
		JsonRequestBase.getJsonRequestGet(this,
				builder.toString(), requestTag, this, null);
		builder.clearQuery();
	}
	
	@SuppressLint("NewApi")
	private void getQiniuToken() {
		setParameter("getQiniuToken");
		builder.appendQueryParameter("typeId", 6+"");
		JsonRequestNoDialogBase.getJsonRequestGet(this,
				builder.toString(), requestTag,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject qiniuJson) {
						try {
							if("0".equals(qiniuJson.getString("status"))){
								// The token is cached so that a later save skips this request.
								qiniuToken = qiniuJson.getJSONObject("result").getString("qiniuToken");
								qiNiuSubmit = new QiniuSubmitImageTask(subbitmap,qiniuToken);
								qiNiuSubmit.setOnQiniuSubmitListener(MySetMyInformation.this);
								qiNiuSubmit.execute();
							}else{
								// On a non-zero status the upload stops here and the progress
								// dialog closes; the profile is not saved.
								Toast.makeText(MySetMyInformation.this, "头像上传失败", 300).show();
								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} ,null);
		
		builder.clearQuery();
	}

	@Override
	public void onResponse(JSONObject json) {
		try {
			// The server message is shown for both outcomes.
			Toast.makeText(this, json.getString("message"), 300).show();
			if ("0".equals(json.getString("status"))) {
				dialog.dismiss();
				information.setName(myinfor_name.getText().toString());
				information.setEmail(myinfor_email.getText().toString());
				information.setSex(HelpUtil.getSex(sex_select));
				// The head image URL is taken from the reply only when an avatar was uploaded;
				// otherwise the stored URL is kept.
				if(subbitmap!=null){
					information.setHeadImgUrl(json.getJSONObject("result").getString("headImgUrl"));
				}
				// The statistics entry joins name, sex key and email with commas; for example,
				// "abc,1," when the email is empty. Success logs 1, and failure logs 2 with the
				// server message.
				StatisticsLog.getIntance().addLog(37, 1, "").putMap("personForm", myinfor_name.getText().toString()+","+sex_select+","+myinfor_email.getText().toString()).SubmitData();
				// The profile is stored before finish, so a later read of SPFConfiguration sees
				// the new values.
				SPFConfiguration.setFaInformation(information);
				MySetMyInformation.this.finish();
			}else{
				// On failure the screen stays open with the edits in place for another attempt.
				dialog.dismiss();
				StatisticsLog.getIntance().addLog(37, 2, json.getString("message")).putMap("personForm", myinfor_name.getText().toString()+","+sex_select+","+myinfor_email.getText().toString()).SubmitData();
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	@Override
	@SuppressLint("SdCardPath")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery and camera results both go to the cropping screen with request code
		// IMAGE_CUT_RESULT.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			if (REQUEST_PHOTO == requestCode) {
				if (data != null && data.getData() != null) {
					uri = data.getData();
				}
				if (uri != null) {
					OakBarrelCutImage.startIntent(this, uri.toString(),
							IMAGE_CUT_RESULT);
				}
			}else if(REQUEST_PHOTOGRAPH == requestCode && photoDialog != null){
				// The camera result is read from photoDialog's stored path rather than from the
				// intent. An activity created again while the camera was open has no such path.
				OakBarrelCutImage.startIntent(this, photoDialog.getPhotoPath(),IMAGE_CUT_RESULT);
			}
		} else if (resultCode == -8) {
			// result code returned by the image cropping screen
			if (IMAGE_CUT_RESULT == requestCode) {
				if (data != null) {
					// The previous crop is recycled before the new one is decoded, so repeated
					// crops keep a single bitmap.
					if (subbitmap != null && !subbitmap.isRecycled()) {
						subbitmap.recycle();
						subbitmap = null;
						System.gc();
					}
					subbitmap = HelpBitmap.getBitmap(data
							.getByteArrayExtra("cut_bitmap"));
					myinfor_selectimg.setImageBitmap(null);
					myinfor_selectimg.setImageBitmap(subbitmap);
					// A new image enables saving even if no text changed, as long as the fields
					// still pass is_submit.
					if (subbitmap != null&&is_submit()) {
						myinfor_submit.setEnabled(true);
					} else {
						myinfor_submit.setEnabled(false);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfor_selectimg:
			// The photo dialog is created once and reused; onActivityResult reads the camera path
			// from it.
			if (photoDialog == null) {
				photoDialog = new PhotoDialog(MySetMyInformation.this,
						REQUEST_PHOTO,REQUEST_PHOTOGRAPH,HelpFile.HeadImage);
			}
			photoDialog.show();
			break;
		case R.id.myinfor_sex:
			// The sex dialog is built once, and its first highlight comes from the label at that
			// moment; later choices recolour both entries in the myinfor_man and myinfor_woman
			// cases.
			if (sexDialog == null) {
				select_sexColor = getResources()
						.getColor(R.color.blue_3999fb);
				default_sexColor = getResources().getColor(
						R.color.black_text_1);
				sexview = getLayoutInflater().inflate(
						R.layout.pop_signframe_sexselect, null);
				sexDialog = new CustomDialog(MySetMyInformation.this,sexview,true);
				myinfor_man = (TextView) sexview
						.findViewById(R.id.myinfor_man);
				myinfor_man.setOnClickListener(MySetMyInformation.this);
				myinfor_woman = (TextView) sexview
						.findViewById(R.id.myinfor_woman);
				myinfor_woman.setOnClickListener(MySetMyInformation.this);
				if(!HelpString.isEmpty(myinfor_sex.getText().toString())){
					if(("女士").equals(myinfor_sex.getText().toString())){
						myinfor_woman.setTextColor(select_sexColor);
					}else if (("先生").equals(myinfor_sex.getText().toString())) {
						myinfor_man.setTextColor(select_sexColor);	
					}
				}
			}
			sexDialog.show();
			break;
		case R.id.tv_changePhone:
			// The phone and password links open the same screen, told apart by "2" and "1".
			UpdatePwdOrPhoneStepFirst.startIntent(this, "2");
			break;
		case R.id.tv_changePassword:
			UpdatePwdOrPhoneStepFirst.startIntent(this, "1");
			break;
		case R.id.myinfor_submit:
			submitHeadImage();
			break;
		// 性别选择
		case R.id.myinfor_man:
			myinfor_man.setTextColor(select_sexColor);
			myinfor_woman.setTextColor(default_sexColor);
			myinfor_sex.setText("先生");
			// The label change above triggers the sex watcher, which re-checks is_submit.
			sex_select = "1";
			sexDialog.dismiss();
			break;
		case R.id.myinfor_woman:
			myinfor_man.setTextColor(default_sexColor);
			myinfor_woman.setTextColor(select_sexColor);
			myinfor_sex.setText("女士");
			sex_select = "2";
			sexDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Saving is allowed when the name and the sex label are not blank, and the email is either
	 * empty or passes isEmail on its trimmed text. Email emptiness is tested on the untrimmed
	 * text, so whitespace alone counts as non-empty and must pass isEmail.
	 */
	public boolean is_submit() {
		if (myinfor_name.getText().toString().trim().length() > 0
				&&(myinfor_email.getText().toString().length()==0||(myinfor_email.getText().toString().length()>0&&HelpUtil.isEmail(myinfor_email.getText().toString().trim())))
				&&myinfor_sex.getText().toString().trim().length() > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Releases the cropped bitmap and the progress dialog, then drops the view and dialog
		// references.
		if (subbitmap != null && !subbitmap.isRecycled()) {
			subbitmap.recycle();
		}
		subbitmap = null;
		if(dialog!=null){
			dialog.cancel();
		}
		dialog = null;
		myinfor_name_sign = null;
		myinfor_email_sign = null;
		myinfor_sex = null;
		myinfor_man = null;
		myinfor_woman = null;
		myinfor_name = null;
		myinfor_email = null;
		myinfor_submit = null;
		myinfor_selectimg = null;
		sexDialog = null;
		photoDialog = null;
		sexview = null;
		sex_select = null;
		qiniuToken = null;
		qiNiuSubmit = null;
		super.onDestroy();
	}

	@Override
	public void submitSuccess(String imageName) {
		// Called once the Qiniu upload succeeds; the uploaded image name is sent as picName.
		submitUserInfo(imageName);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the same touch still reach the click listener, so tapping the
		// avatar or the sex row both hides the keyboard and opens its dialog.
		HelpUtil.hideSoftKeyboard(v);
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match those read back in onCreate: name, sex and mail. Before the profile
		// has loaded there are no fields to save.
		if(myinfor_name!=null){
			outState.putString("name", myinfor_name.getText().toString());
			outState.putString("sex", sex_select);
			outState.putString("mail", myinfor_email.getText().toString());
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, whose saved-state path has already bound the views through
		// initView(null). The bundle values are replaced with the views' current text before the
		// framework restores view state.
		savedInstanceState.putString("name", myinfor_name.getText().toString());
		savedInstanceState.putString("sex", sex_select);
		savedInstanceState.putString("mail", myinfor_email.getText().toString());
		super.onRestoreInstanceState(savedInstanceState);
	}
}
