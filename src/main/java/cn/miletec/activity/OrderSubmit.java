/*
 * Collects or revises one deposit record for an order: deposit date, deposit amount, an optional
 * coupon and three photo grids (remittance slips, ID, bank card). The paymentStatus extra picks
 * the mode: ORDER_SUBMIT opens an empty editable form, and UPDATE_SUBMIT fetches the saved record
 * and unlocks or locks the form by its paymentStatus. Tapping a grid's last cell records which
 * grid asked in current_item; onActivityResult resolves the picked image and uploads it, fetching
 * an upload token first if none is cached, and submitSuccess adds the result to that grid.
 * can_submit gates the submit button after every edit, upload and delete, and submitPay sends all
 * fields as query parameters of one GET request.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.adapter.OrderPayVoucherAdapter;
import cn.miletec.interfaces.OnQiniuSubmitListener;
import cn.miletec.main.R;
import cn.miletec.mode.Voucher;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.QiniuSubmitImageTask;
import cn.miletec.tool.HelpDate;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.view.CustomDateDialog;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.CustomProgressDialog;
import cn.miletec.view.MyGridView;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, grid taps, text changes, date picks, touches, upload results and grid
 * deletions, so every callback lands here and works on the shared fields below.
 */
public class OrderSubmit extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,Response.Listener<JSONObject>,TextWatcher,
		CustomDateDialog.OnPopDateListener, View.OnTouchListener, OnQiniuSubmitListener,OrderPayVoucherAdapter.OnDeleteItemListener {

	/**
	 * Value of the paymentStatus extra that selects the new-entry mode; it is also passed on to
	 * OrderDetailActivity after a successful submit.
	 */
	public static final String ORDER_SUBMIT = "ORDER_SUBMIT";
	/**
	 * Holds the same string as ORDER_SUBMIT, so a comparison against either constant matches the
	 * same extra.
	 */
	public static final String OrderSubmit_2 = "ORDER_SUBMIT";
	public static final String UPDATE_SUBMIT = "UPDATE_SUBMIT";
	/**
	 * Request code for the coupon picker; onActivityResult only reads it together with result code
	 * -2.
	 */
	private final int ORDER_SUBMIT_PRIVILGE=1001;
    /**
     * Cached after the first successful getQiniuToken call; while empty, each upload fetches a
     * token before starting.
     */
    private String qiniuToken = "";
    // 当前选择图片的网格：1 汇款，2 证件，3 银行卡
    private String current_item = "0";
    /**
     * Both photo request codes are given to all three adapters, so the result alone does not tell
     * which grid asked; current_item does.
     */
    private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_PHOTOGRAPH = 2;

	private CustomDateDialog datepop;// 时间选择

	private CustomProgressDialog dialog;
	
	private EditText order_date;// 入金日期
	private EditText order_money;// 入金金额
	private TextView order_coupons;// 选择优惠券
	private RelativeLayout order_relative_4;
	
	private Button order_submit;
	private TextView order_product;// 产品项目
	private MyGridView order_idgrid;// 身份证
	private MyGridView order_bankcard;
	private MyGridView order_slip;// 汇款凭证

	private QiniuSubmitImageTask qiNiuSubmit;

	private List<Voucher> sliplist;// 汇款list
	private List<Voucher> idlist;// 证件list
	private List<Voucher> banklist;// 银行卡list

	private OrderPayVoucherAdapter voucher_adapter;// 汇款
	private OrderPayVoucherAdapter id_adapter;// 证件
	private OrderPayVoucherAdapter bankcard_adapter;//银行卡
	/**
	 * String form of the last picked Uri, stored in the Voucher that submitSuccess adds.
	 */
	private String muri;

	/**
	 * Server action used by submitPay, set in onCreate to editTradeInfo for a new entry or
	 * repeateditTradeInfo for an update.
	 */
	private String actionName="";
	/**
	 * Name of the parameter that carries pro_id: reservationId for a new entry, orderId for an
	 * update.
	 */
	private String id_key="";
	private String pro_id="";
	/**
	 * Sent as couponId; empty means no coupon, and a rejected coupon resets it to empty.
	 */
	private String privilge_id = "";// 当前所用优惠券id
	
	/**
	 * 1 means a successful submit opens OrderDetailActivity; 0 means it returns RESULT_OK to the
	 * caller.
	 */
	private int back_type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_submit);
		initView();
		// Used as the reservation id in new-entry mode and as the order id in update mode.
		pro_id = getIntent().getStringExtra("pro_id");
		// The mode comes from the paymentStatus extra, not the type extra; if it matches neither
		// constant, actionName stays empty and no record is loaded.
		String type = getIntent().getStringExtra("paymentStatus");
		if (ORDER_SUBMIT.equals(type)) {
			// The three lists are still unassigned here; status "3" selects the editable branch of
			// initGridview.
			initGridview(sliplist, idlist, banklist,"3");
			order_relative_4.setOnClickListener(this);
			this.actionName="editTradeInfo";
			this.id_key="reservationId";
			back_type = 1;
		} else if (UPDATE_SUBMIT.equals(type)) {
			this.actionName="repeateditTradeInfo";
			id_key = "orderId";
			getTradeInfo();
		}
	}
	
	/**
	 * Statuses "0" and "1" build read-only grids, showing each one only when its list has items;
	 * any other status builds all three grids as editable. The third constructor argument is the
	 * list size in read-only mode, and 2 for ID and 1 for bank card in editable mode.
	 */
	public void initGridview(List<Voucher> msliplist, List<Voucher> midlist,
			List<Voucher> mbanklist, String paymentStatus) {
		if ("0".equals(paymentStatus) || "1".equals(paymentStatus)) {// 查看详情
			if (msliplist != null && msliplist.size() > 0) {
				voucher_adapter = new OrderPayVoucherAdapter(this,msliplist,msliplist.size());
				order_slip.setAdapter(voucher_adapter);
			} else {
				order_slip.setVisibility(View.GONE);
			}
			if (midlist != null && midlist.size() > 0) {
				id_adapter = new OrderPayVoucherAdapter(this, midlist,midlist.size());
				order_idgrid.setAdapter(id_adapter);
			} else {
				order_idgrid.setVisibility(View.GONE);
			}
			if (mbanklist != null && mbanklist.size() > 0) {
				bankcard_adapter = new OrderPayVoucherAdapter(this,mbanklist,1);
				order_bankcard.setAdapter(bankcard_adapter);
			} else {
				order_bankcard.setVisibility(View.GONE);
			}
		} else {// 可编辑
			// 凭证照片
			voucher_adapter = new OrderPayVoucherAdapter(this, msliplist);
			order_slip.setAdapter(voucher_adapter);
			// 证件照片
			id_adapter = new OrderPayVoucherAdapter(this, midlist,2);
			order_idgrid.setAdapter(id_adapter);
			// 银行卡
			bankcard_adapter = new OrderPayVoucherAdapter(this, mbanklist,1);
			order_bankcard.setAdapter(bankcard_adapter);
			
			// The same request codes go to every adapter; onActivityResult tells the grids apart
			// by current_item.
			voucher_adapter.setPhotoRequest(REQUEST_PHOTO,REQUEST_PHOTOGRAPH);
			id_adapter.setPhotoRequest(REQUEST_PHOTO, REQUEST_PHOTOGRAPH);
			bankcard_adapter.setPhotoRequest(REQUEST_PHOTO,REQUEST_PHOTOGRAPH);
			
			// A deletion in any grid calls deleteItemListener, which re-runs can_submit.
			voucher_adapter.setOndeleteitemlistener(this);
			id_adapter.setOndeleteitemlistener(this);
			bankcard_adapter.setOndeleteitemlistener(this);
		}
	}

	private void initView() {
		order_product = (TextView) findViewById(R.id.order_product);
		order_product.setText(getIntent().getStringExtra("product_name"));

		order_idgrid = (MyGridView) findViewById(R.id.order_idgrid);
		order_idgrid.setOnItemClickListener(this);

		order_bankcard = (MyGridView) findViewById(R.id.order_bankcard);
		order_bankcard.setOnItemClickListener(this);

		order_slip = (MyGridView) findViewById(R.id.order_slip);
		order_slip.setOnItemClickListener(this);

		findViewById(R.id.order_back).setOnClickListener(this);

		order_date = (EditText) findViewById(R.id.order_date);
		// TYPE_NULL stops typing into the date field; the date arrives from CustomDateDialog
		// through onTouch and onGetDate.
		order_date.setInputType(InputType.TYPE_NULL);
		// Both the date and the amount fields re-run can_submit on each change through
		// onTextChanged.
		order_date.addTextChangedListener(this);
		order_date.setOnTouchListener(this);

		order_coupons = (TextView) findViewById(R.id.order_coupons);

		order_money = (EditText) findViewById(R.id.order_money);
		order_money.addTextChangedListener(this);

		order_submit = (Button) findViewById(R.id.order_submit);
		order_submit.setOnClickListener(this);
		// Stays disabled until can_submit finds a slip, an ID image, a date and an amount.
		order_submit.setEnabled(false);
		
		order_relative_4 = (RelativeLayout) findViewById(R.id.order_relative_4);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only the last cell starts a photo pick; in a grid of 3 cells that is position 2, and
		// taps on other cells are ignored here.
		if(parent.getAdapter().getCount()==position+1){
			HelpUtil.hideSoftKeyboard(view);
			switch (parent.getId()) {
			case R.id.order_slip:
				this.current_item = "1";
				voucher_adapter.selectPhoto();
				break;
			case R.id.order_idgrid:// 身份证
				this.current_item = "2";
				id_adapter.selectPhoto();
				break;
			case R.id.order_bankcard:
				this.current_item = "3";
				bankcard_adapter.selectPhoto();
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	private void getTradeInfo() {
		try {
			setParameter("getTradeInfo");
			// pro_id holds the order id in this mode; the reply goes to this activity's
			// onResponse.
			builder.appendQueryParameter("orderId", pro_id);// 订单id
		} catch (Exception e) {
			e.printStackTrace();
		}
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag,this,null);
		// Clears the query from the shared builder so orderId does not carry into the next request
		// built on it.
		builder.clearQuery();
	}

	@Override
	public void onResponse(JSONObject json) {
		try {
			// Replies with any status other than "0" are ignored, and the form stays empty.
			if ("0".equals(json.getString("status"))) {
				JSONObject result = json.getJSONObject("result");
				order_date.setText(HelpString.nullStrToEmpty(result.getString("tradeDate")));// 入金时间
				order_money.setText(HelpString.nullStrToEmpty(result.getString("tradeMoney")));// 入金金额 
				String paymentStatus = result.getString("paymentStatus");// 入金状态

				String imgstate = "";
				boolean is_edit = false;
				// Status "3" leaves the form editable and skips coupon display and image parsing,
				// so the lists keep their current values.
				if ("3".equals(paymentStatus)) {
					order_submit.setVisibility(View.VISIBLE);
					order_relative_4.setOnClickListener(this);
				} else {
					// Shows the applied coupon as its type label plus amount and removes the
					// field's drawables; with no amount, the field is hidden and its title says no
					// coupon was used.
					if (result.has("amount") && !HelpString.isEmpty(result.getString("amount"))) {
						order_coupons.setText(HelpUtil.getPrivilgeType(HelpString.StrToInteger(result.getString("amountType"),-1))+ "\t\t"+ result.getString("amount"));
						order_coupons.setCompoundDrawables(null, null, null, null);
					} else {
						order_coupons.setVisibility(View.GONE);
						((TextView) findViewById(R.id.order_coupons_title)).
							setText("未使用优惠券");
					}
					// Statuses "0" and "1" lock the date and amount, hide submit and label every
					// image "确认中" or "已确认".
					if ("0".equals(paymentStatus)) {
						order_money.setEnabled(false);
				        order_date.setEnabled(false);
						imgstate = "确认中";
						order_submit.setVisibility(View.GONE);
					} else if ("1".equals(paymentStatus)) {
						order_money.setEnabled(false);
				        order_date.setEnabled(false);
						imgstate = "已确认";
						order_submit.setVisibility(View.GONE);
					} else if ("2".equals(paymentStatus)) {// 修改
						is_edit = true;
						order_submit.setVisibility(View.VISIBLE);
						order_submit.setEnabled(true);

						back_type = 1;
					}
					// Each image array is parsed with the same label and edit flag for all three
					// grids.
					sliplist = AnalyzeJson.getPaymentImglist(result.getJSONArray("imgVoucherList"), imgstate,is_edit);
					idlist = AnalyzeJson.getPaymentImglist(result.getJSONArray("imgIdentityList"), imgstate,is_edit);
					banklist = AnalyzeJson.getPaymentImglist(result.getJSONArray("imgBankCardList"), imgstate,is_edit);
				}
 				// Passing the server status lets initGridview choose read-only grids for "0" and
 				// "1" and editable grids otherwise.
 				initGridview(sliplist, idlist, banklist, paymentStatus);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			// Returns RESULT_FIRST_USER so the caller can tell going back apart from a successful
			// submit.
			setResult(RESULT_FIRST_USER, new Intent());
			finish();
			break;
		case R.id.order_relative_4:// 优惠券
			PrivilgeActivity.startIntent(this, pro_id, ORDER_SUBMIT_PRIVILGE);
			break;
		case R.id.order_submit:
			submitPay();
			break;
		}
	}
	
	private Uri uri=null;

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset on every result so a failed or cancelled pick cannot re-upload the previous image.
		uri=null;
		if (resultCode == RESULT_OK) {
			if (REQUEST_PHOTO == requestCode) {
				if (data != null && data.getData() != null) {
					uri = data.getData();
				}
			} else if (REQUEST_PHOTOGRAPH == requestCode) {
				// A camera shot returns no data; the adapter that started it holds the target Uri,
				// chosen by current_item.
				if ("1".equals(current_item)) {
					uri = voucher_adapter.getPhotoImgUri();
				} else if ("2".equals(current_item)) {
					uri = id_adapter.getPhotoImgUri();
				} else if ("3".equals(current_item)) {
					uri = bankcard_adapter.getPhotoImgUri();
				}
			}
			muri = uri != null ? uri.toString() : null;
			// Continues when there is no Uri, which ends in the "no image" toast, or when the Uri
			// has a non-empty string form, which starts an upload.
			if(uri == null || !HelpString.isEmpty(muri)){
				if (uri != null) {
					if(dialog==null){
						dialog = new CustomProgressDialog(this);
					}
					dialog.show();
					// With no cached token, getQiniuToken starts the upload from its callback
					// using the uri field.
					if (HelpString.isEmpty(qiniuToken)) {
						getQiniuToken();
					} else {
						qiNiuSubmit = new QiniuSubmitImageTask(uri,qiniuToken,720,0);
						qiNiuSubmit.setOnQiniuSubmitListener(this);
						qiNiuSubmit.execute();
					}
				} else {
					Toast.makeText(this, "没有获取到图片！", 100).show();
				}
			}
		} else if(resultCode==-2){
			if (ORDER_SUBMIT_PRIVILGE == requestCode) {
				if (null != data) {
					privilge_id = data.getStringExtra("privilge_id");
					// An empty id clears both the stored coupon and its label.
					if (HelpString.isEmpty(privilge_id)) {
						privilge_id = "";
						order_coupons.setText("");
					} else {
						String amount = HelpString.nullStrToEmpty(data.getStringExtra("amount"));// 优惠券金额
						int amountType = data.getIntExtra("amountType", 0);
						// Only amountType 1 appends the yuan unit to the amount shown.
						if (1==amountType) {
							 amount += "元";
						}
						order_coupons.setText(HelpUtil.getPrivilgeType(amountType)+ "\t\t" + amount);
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void getQiniuToken() {
		setParameter("getQiniuToken");
		builder.appendQueryParameter("typeId", "2");
		JsonRequestNoDialogBase.getJsonRequestGet(this, builder.toString(), requestTag,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject qiniuJson) {
						try {
							// On success the token is cached, so later uploads skip this request;
							// otherwise the message is shown and the progress dialog from
							// onActivityResult is closed.
							if ("0".equals(qiniuJson.getString("status"))) {
								JSONObject jsonResult = qiniuJson.getJSONObject("result");
								qiniuToken = jsonResult.getString("qiniuToken");
								qiNiuSubmit = new QiniuSubmitImageTask(uri,qiniuToken,720,0);
								qiNiuSubmit.setOnQiniuSubmitListener(OrderSubmit.this);
								qiNiuSubmit.execute();
							} else {
								Toast.makeText(OrderSubmit.this,qiniuJson.getString("message"), 300).show();
								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		builder.clearQuery();
	}

	@SuppressLint("NewApi")
	private void submitPay() {
		// Uses the action and id parameter chosen in onCreate; couponId is sent even when empty.
		setParameter(actionName);
		builder.appendQueryParameter(id_key, pro_id);
		builder.appendQueryParameter("couponId", privilge_id);// 优惠券
		// The date text is converted by HelpDate.getStringToDate before sending.
		builder.appendQueryParameter("tradeDate", HelpDate.getStringToDate(order_date.getText().toString()));// 入金日期
		builder.appendQueryParameter("tradeMoney", order_money.getText().toString());//入金金额
		// Each grid is sent as a JSON array string built by getImageNameList.
		builder.appendQueryParameter("imgVoucherList", getImageNameList(voucher_adapter.getList()));
		builder.appendQueryParameter("imgIdentityList", getImageNameList(id_adapter.getList()));
		builder.appendQueryParameter("imgBankCardList", getImageNameList(bankcard_adapter.getList()));
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							if ("0".equals(json.getString("status"))) {
								Toast.makeText(OrderSubmit.this,json.getString("message"), 300).show();
								// In new-entry mode the server may return an orderId, which
								// replaces the reservation id before the detail screen opens.
								if (1 == back_type) {
									if (json.getJSONObject("result").has("orderId")) {
										pro_id = json.getJSONObject("result").getString("orderId");
									}
									OrderDetailActivity.startIntent(OrderSubmit.this, ORDER_SUBMIT, pro_id);
								}else{
									setResult(RESULT_OK, new Intent());
								}
								finish();
							} else if ("505".equals(json.getString("status"))) {//优惠券失效
								new CustomDialog(
										OrderSubmit.this,
										json.getString("message"),
										"",
										"重新选择",
										"仍然提交",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												privilge_id = "";
												submitPay();
											}
										}, null, true).show();
							} else {
								Toast.makeText(OrderSubmit.this,json.getString("message"), 300).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		builder.clearQuery();
	}

	/**
	 * Prefers imgUrl over img_name and skips items with neither. put uses the list index, so a
	 * skipped middle item leaves a null: url "a", an empty item, then name "c" gives
	 * ["a",null,"c"]. A skipped last item is just left out. A null or empty list gives "[]", and a
	 * JSONException gives "".
	 */
	public String getImageNameList(List<Voucher> list) {
		String imgs = "";
		try {
			JSONArray array = new JSONArray();
			if (null != list && list.size() > 0) {
				int length = list.size();
				for (int i = 0; i < length; i++) {
					Voucher vou = list.get(i);
					if (!HelpString.isEmpty(vou.getImgUrl())) {
						array.put(i, vou.getImgUrl().toString());
					} else if (!HelpString.isEmpty(vou.getImg_name())) {
						array.put(i, vou.getImg_name().toString());
					}
				}
			}
			imgs = array.toString();
		} catch (JSONException e) {
			imgs = "";
			e.printStackTrace();
		}
		return imgs;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Each edit to the date or amount re-checks whether submit may be enabled.
		can_submit();
	}

	@Override
	public void onGetDate(String date) {
		order_date.setText(date);
	}

	public static void startIntent(Context context,String type, String paymentStatus,String pro_id, String product_name) {
		Intent intent = new Intent(context, OrderSubmit.class);
		intent.putExtra("pro_id", pro_id);
		intent.putExtra("product_name", product_name);
		// The type extra is written, but onCreate chooses its mode from paymentStatus.
		intent.putExtra("type", type);
		intent.putExtra("paymentStatus", paymentStatus);
		context.startActivity(intent);
	}
	
	public static void startIntentForResult(Activity activity,int requestCode,
			String type,String paymentStatus, String pro_id, String product_name) {
		Intent intent = new Intent(activity, OrderSubmit.class);
		intent.putExtra("pro_id", pro_id);
		intent.putExtra("product_name", product_name);
		intent.putExtra("paymentStatus", paymentStatus);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.order_date:
			HelpUtil.hideSoftkeyboard(this, order_date);
			// The date dialog is created once and reused on later touches.
			if (datepop == null) {
				datepop = new CustomDateDialog(this);
				datepop.setOnpopdatelistener(this);
			}
			datepop.show();
			break;
		}
		// Returning false leaves the touch unconsumed, so the field still gets it.
		return false;
	}

	@Override
	public void submitSuccess(String imageName) {
		// An empty name means the upload failed: nothing is added, but the button is still
		// re-checked and the dialog closed.
		if (HelpString.isEmpty(imageName)) {
			// 上传失败，没有图片名：不添加图片
		} else if ("1".equals(current_item)) {
			// The uploaded name and the local Uri string go into the grid that started the pick.
			voucher_adapter.addNew(new Voucher(imageName, "", muri, true, false));
		} else if ("2".equals(current_item)) {
			id_adapter.addNew(new Voucher(imageName, "", muri, true, false));
		} else if ("3".equals(current_item)) {
			bankcard_adapter.addNew(new Voucher(imageName, "", muri, true, false));
		}
		can_submit();
		if (HelpString.isEmpty(imageName)) {
			Toast.makeText(this, "上传失败", 300).show();
		} else {
			Toast.makeText(this, "上传成功", 300).show();
		}
		dialog.dismiss();
	}
	
	public void can_submit(){
		// Before both adapters exist, as in update mode before the server replies, submit stays
		// disabled.
		if(voucher_adapter!=null&&id_adapter!=null){
			int id_len=id_adapter.getCount();
			boolean id_ok=false;
			// The ID grid passes only when its first item is not the add cell.
			if(id_len>0){
				Voucher voucher=id_adapter.getList().get(0);
				if(!voucher.isIs_addsign())
					id_ok=true;
			}
			// Needs more than one slip grid entry, a valid ID grid, and non-empty date and amount;
			// the bank card grid is not checked.
			if (voucher_adapter.getCount() > 1&&id_ok&&!HelpString.isEmpty(order_date.getText().toString())&&!HelpString.isEmpty(order_money.getText().toString())) {
				order_submit.setEnabled(true);
			}else{
				order_submit.setEnabled(false);
			}
		}else{
			order_submit.setEnabled(false);
		}
	}

	@Override
	public void deleteItemListener(int maxNumber) {
		// maxNumber is not used; any deletion just re-checks the submit button.
		can_submit();
	}
	
	@Override
	protected void onDestroy() {
		order_date = null;
		order_coupons = null;
		order_money  = null;
		
		order_relative_4 = null;
		
		// Dismisses the dialogs before releasing them so their windows do not outlive the
		// activity.
		if(datepop!=null)
			datepop.dismiss();
		datepop = null;
		
		order_submit=null;
		
		order_bankcard = null;
		
		if(dialog!=null)
			dialog.cancel();
		dialog = null;
		
		qiniuToken = null;
		
		qiNiuSubmit = null;
		
		current_item = null;
		
		super.onDestroy();
	}
}
