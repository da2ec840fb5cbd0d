/*
 * Business-card upload screen: it loads the card's review state from the server, lets the user
 * pick a photo from the camera or the gallery, and uploads it in two stages. loadState fetches
 * getBusinessCard, and setState maps the returned state number onto the layout. Tapping the add
 * area or the card opens the photo dialog, and onActivityResult scales the chosen picture into
 * bitmap and refreshes the view through setImage. Submitting first asks the server for a Qiniu
 * token; QiniuSubmitImageTask then uploads the bitmap and calls submitSuccess, which registers the
 * returned image name through editBusinessCard. isGetQiniuToken blocks a second start of this
 * chain, and isUpload blocks reselecting a photo once a card awaits review.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.interfaces.OnQiniuSubmitListener;
import cn.miletec.main.R;
import cn.miletec.mode.VisitingCard;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.QiniuSubmitImageTask;
import cn.miletec.tool.HelpBitmap;
import cn.miletec.tool.HelpFile;
import cn.miletec.tool.HelpString;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.CustomProgressDialog;
import cn.miletec.view.RoundedImageView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传名片页面
 */
public class UploadVisitingCardActivity extends BaseActivity implements View.OnClickListener, OnQiniuSubmitListener {
    /* 请求码 */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    /**
     * onActivityResult tells the camera and gallery results apart only by these codes, so the two
     * values must stay distinct.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /* 照片名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    private TextView tv_title; // 标题
    private TextView tv_notPassMessage, tv_message, tv_cardName, tv_company;
    private ImageView iv_icon;
    private RelativeLayout rl_Add, rl_visitingCard;
    private Button bt_submit;
    private LinearLayout ll_cardInfo, ll_message;
    private RoundedImageView iv_visitingCard;
    // 选择照片对话框
    private CustomDialog photoDialog;
    private View photoview;
    private TextView myinfor_item_1;
    private TextView myinfor_item_2;
    /**
     * Scaled picture waiting for upload; null means nothing is chosen, and then submit shows a
     * message instead of starting the upload.
     */
    private Bitmap bitmap;
    // 获取照片的缓存地址
    private File tempFile;
    /**
     * Filled from the getQiniuToken reply and handed straight to QiniuSubmitImageTask.
     */
    private String qiniuToken = "";
    private QiniuSubmitImageTask qiNiuSubmit;
    /**
     * Set when getQiniuToken starts and cleared by the token and card callbacks; while it is true,
     * further submit taps return at once.
     */
    private boolean isGetQiniuToken;
    private CustomProgressDialog progressDialog;
    // 当前的item
    private String current_item = "0";
    /**
     * Card parsed from the getBusinessCard reply; setState reads its image URL, name, company and
     * title from it.
     */
    private VisitingCard visitingCard;
    // 用来判断当前页面是否可以进行上传操作
    private boolean isUpload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_visiting_card_layout);
        rl_Add = (RelativeLayout) findViewById(R.id.rl_Add);
        rl_Add.setOnClickListener(this);
        rl_visitingCard = (RelativeLayout) findViewById(R.id.rl_visitingCard);
        rl_visitingCard.setOnClickListener(this);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_visitingCard = (RoundedImageView) findViewById(R.id.iv_visitingCard);
        iv_visitingCard.setOnClickListener(this);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_cardName = (TextView) findViewById(R.id.tv_cardName);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_notPassMessage = (TextView) findViewById(R.id.tv_notPassMessage);
        ll_cardInfo = (LinearLayout) findViewById(R.id.ll_cardInfo);

        // Nothing about the card is shown until this request answers and setState picks the
        // layout.
        loadState();
    }

    /**
     * 选择图片
     */
    private void selectImage() {
        // The dialog and its two items are built once and reused; the item views share onClick
        // with the rest of the screen.
        if (photoDialog == null) {
            photoview = getLayoutInflater().inflate(R.layout.pop_signframe_1, null);
            photoDialog = new CustomDialog(this, photoview, true);
            myinfor_item_1 = (TextView) photoview.findViewById(R.id.myinfor_item_1);
            myinfor_item_1.setText("相机");
            myinfor_item_1.setOnClickListener(this);
            myinfor_item_2 = (TextView) photoview.findViewById(R.id.myinfor_item_2);
            myinfor_item_2.setText("相册");
            myinfor_item_2.setOnClickListener(this);
        }
        // Guards against calling show on a dialog that is already visible.
        if (!photoDialog.isShowing())
            photoDialog.show();
    }

    /**
     * 加载当前页面状态
     */
    private void loadState() {
        setParameter("getBusinessCard");
        JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The card-info block is hidden first, and only state 4 in setState shows it
                    // again.
                    ll_cardInfo.setVisibility(View.GONE);
                    // If result is missing or cannot be parsed, the exception is caught and the
                    // layout keeps whatever it had before.
                    visitingCard = JSONArray.parseObject(response.getString("result"), VisitingCard.class);
                    setState(visitingCard.getState());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_submit: // 提交
            // The button doubles as a close button: once its text is 返回, set for state 1 or after
            // a successful upload, a tap simply finishes.
            if ("返回".equals(bt_submit.getText().toString()))
                finish();
            else {
                // Only onActivityResult sets bitmap, so the upload can start only after a picture
                // has been picked.
                if (bitmap != null)
                    getQiniuToken();
                else
                    showMeassage("请选择图片之后，在进行上传");
            }
            break;
        case R.id.rl_Add: // 添加按钮
        	selectImage();
    		break;
        case R.id.iv_visitingCard:  // 点击名片
        	// isUpload becomes false once a card is pending review, so from then on the card image
        	// ignores taps.
        	if(isUpload)   // 判断是否可以点击
        		selectImage();  
			break;
        case R.id.myinfor_item_1: // 选择相机
            // 拍照
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定拍照方向
            intentCamera.putExtra("orientation", 0);
            // 设置拍照后图片保存的文件
            Uri photoUri = Uri.fromFile(new File(HelpFile.makeDirs(HelpFile.APP_FILE_LOCAL), current_item + PHOTO_FILE_NAME));
            // The camera writes to the same path that onActivityResult rebuilds, so both places
            // must use HelpFile.APP_FILE_LOCAL and current_item + PHOTO_FILE_NAME.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // 启动系统相机
            startActivityForResult(intentCamera, PHOTO_REQUEST_CAMERA);
            // The dialog closes after the camera is launched, so returning from the camera lands
            // on the plain screen.
            if (photoDialog != null && photoDialog.isShowing())
                photoDialog.dismiss();
            break;
        case R.id.myinfor_item_2: // 选择相册
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");// 相片类型
            // 启动相册
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            if (photoDialog != null && photoDialog.isShowing())
                photoDialog.dismiss();
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) // 取消选择时保留已选的图片
            return;
        try {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                // 读取相册缩放图片
                Uri uri = data.getData();
                bitmap = HelpBitmap.resizeFile2Bitmap(this, uri, 720, 0);
            } else if (requestCode == PHOTO_REQUEST_CAMERA) {
                // 从相机返回的数据
                if (HelpFile.hasSDCard()) {
                    // The picture is read back from the file named as EXTRA_OUTPUT in onClick, and
                    // the file is deleted once it has been decoded into bitmap.
                    tempFile = new File(HelpFile.makeDirs(HelpFile.APP_FILE_LOCAL), current_item + PHOTO_FILE_NAME);
                    Uri uri = Uri.fromFile(tempFile);
                    bitmap = HelpBitmap.resizeFile2Bitmap(this, uri, 720, 0);
                    if (tempFile.isFile())
                        tempFile.delete();
                } else {
                    // Here bitmap keeps its earlier value, and setImage in finally still runs.
                    Toast.makeText(context, "内存卡不存在", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) { // 读取失败时清空图片
            bitmap = null;
        } finally {
            // Runs for every OK result, including failures, so the submit button always follows
            // bitmap: a null bitmap disables it.
            setImage();
        }
    }

    /**
     * 开始执行上传操作
     */
    @SuppressLint("NewApi")
    private synchronized void getQiniuToken() {
        // Together with synchronized, this flag makes repeated taps during an upload return here;
        // the callbacks below clear it again.
        if (isGetQiniuToken)
            return;
        else
            isGetQiniuToken = true;
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        if (!progressDialog.isShowing())
            progressDialog.show();
        setParameter("getQiniuToken");
        this.builder.appendQueryParameter("typeId", "1");
        // progressDialog, shown above, stays up across this request and the image upload; it is
        // dismissed in submitSuccess or on a failed token reply or error.
        JsonRequestNoDialogBase.getJsonRequestGet(this, this.builder.toString(), requestTag, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject qiniuJson) {
                try {
                    if ("0".equals(qiniuJson.getString("status"))) {
                        // The token is used at once for QiniuSubmitImageTask, which reports back
                        // to this activity through submitSuccess.
                        qiniuToken = qiniuJson.getJSONObject("result").getString("qiniuToken");
                        // -----执行图片上传操作
                        qiNiuSubmit = new QiniuSubmitImageTask(bitmap, qiniuToken);
                        // ---设置提交图片点击事件
                        qiNiuSubmit.setOnQiniuSubmitListener(UploadVisitingCardActivity.this);
                        qiNiuSubmit.execute();
                    } else {
                        showMeassage("上传失败，请重试");
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        isGetQiniuToken = false;
                    }
                } catch (JSONException e) {
                    isGetQiniuToken = false;
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                isGetQiniuToken = false;
            }
        });
        // The URL string was already taken by toString, so clearing the query here does not change
        // the request in flight and leaves the builder empty for the next setParameter.
        this.builder.clearQuery();
    }

    @Override
    public void submitSuccess(String imageName) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // An empty image name counts as a failed upload, and the flag is reset so the user can
        // submit again.
        if (HelpString.isEmpty(imageName)) { // 图片上传失败
            showMeassage("上传失败，请重试");
            isGetQiniuToken = false;
            return;
        }
        // The uploaded image name is attached to the card through editBusinessCard.
        setParameter("editBusinessCard");
        this.builder.appendQueryParameter("picName", imageName);
        JsonRequestNoDialogBase.getJsonRequestGet(this, this.builder.toString(), requestTag, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On status 0 the screen switches to the same waiting layout as state 1 in
                    // setState and stops reselection; otherwise the button stays as 提交认证 for
                    // another try.
                    if (response.getInt("status") == 0) {
                        isShowVisitingCard(true);
                        ll_message.setVisibility(View.VISIBLE);
                        ll_cardInfo.setVisibility(View.GONE);
                        tv_message.setTextSize(12);
                        ll_message.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                        iv_icon.setVisibility(View.VISIBLE);
                        tv_notPassMessage.setVisibility(View.GONE);
                        tv_message.setText("请等待工作人员对您的身份进行认证");
                        bt_submit.setEnabled(true);
                        bt_submit.setText("返回");
                        isUpload = false;
                    } else {
                        bt_submit.setEnabled(true);
                        bt_submit.setText("提交认证");
                    }
                    showMeassage(response.getString("message"));
                } catch (JSONException e) {
                } finally {
                    // The flag is cleared in finally, so it resets even when the reply lacks a
                    // status or message.
                    isGetQiniuToken = false;
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isGetQiniuToken = false;
            }
        });
        this.builder.clearQuery();
    }

    /**
     * 设置界面状态
     */
    private void setState(int state) {
        // These defaults apply to every state; a value other than 0, 1, 2 or 4 leaves the screen
        // with only them.
        tv_message.setTextSize(12);
        tv_notPassMessage.setVisibility(View.GONE);
        ll_message.setVisibility(View.VISIBLE);
        switch (state) {
        case 0: // 未上传
            ll_message.setVisibility(View.GONE);
            isShowVisitingCard(false);
            break;
        case 1: // 已上传--》在此界面不能进行任何操作,底部的按钮显示返回
            isUpload = false;
            bt_submit.setEnabled(true);
            isShowVisitingCard(true);
            // The message block is given the full width and height of its RelativeLayout parent in
            // this state.
            ll_message.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(visitingCard.getImgUrl(), iv_visitingCard);
            bt_submit.setText("返回");
            iv_icon.setVisibility(View.VISIBLE);
            tv_message.setText("请等待工作人员对您的身份进行认证");
            break;
        // isUpload stays true here, so tapping the card reopens the photo dialog.
        case 2: // 审核未通过--》显示未通过提示，点击名片可重新上传
            isShowVisitingCard(true);
            tv_notPassMessage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(visitingCard.getImgUrl(), iv_visitingCard);
            tv_message.setTextSize(16);
            tv_message.setText("点我重新上传");
            break;
        case 4: // 已认证--》显示名片信息，可以重新上传
            isShowVisitingCard(true);
            tv_message.setText("您的名片已经通过认证\n如果您拥有了新的身份可以重新上传图片\n点我重新上传");
            ImageLoader.getInstance().displayImage(visitingCard.getImgUrl(), iv_visitingCard);
            ll_cardInfo.setVisibility(View.VISIBLE);
            tv_cardName.setText(visitingCard.getCardName());
            tv_company.setText(visitingCard.getCompany());
            tv_title.setText(visitingCard.getTitle());
            break;
        }
    }

    /**
     * 设置照片
     */
    private void setImage() {
        // A picture replaces the add area with the card preview and enables submit; without one,
        // submit is disabled.
        if (bitmap != null) {
            ll_message.setVisibility(View.GONE);
            rl_Add.setVisibility(View.GONE);
            rl_visitingCard.setVisibility(View.VISIBLE);
            iv_visitingCard.setImageBitmap(bitmap);
            bt_submit.setEnabled(true);
            bt_submit.setText("提交认证");
        } else {
            showMeassage("您没有选择图片，不能进行上传");
            bt_submit.setEnabled(false);
            bt_submit.setText("提交认证");
        }
    }
    
    /**
     * 设置是否显示照片
     * @param isShowVisitingCard
     */
    private void isShowVisitingCard(boolean isShowVisitingCard){
    	// Exactly one of the add area and the card area is visible at any time.
    	if(isShowVisitingCard){
    		rl_Add.setVisibility(View.GONE);
            rl_visitingCard.setVisibility(View.VISIBLE);
    	}else{
    		rl_Add.setVisibility(View.VISIBLE);
            rl_visitingCard.setVisibility(View.GONE);
    	}
    }
}
