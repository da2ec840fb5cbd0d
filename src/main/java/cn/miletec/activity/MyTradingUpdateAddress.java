/*
 * Form screen that either adds a new delivery address or edits and deletes an existing one,
 * sending each action as a query-string GET request built on the inherited builder. onCreate reads
 * the "Id" extra: "-2" means edit mode, which loads the passed ReceiveAddress, seeds province,
 * city and district from it and takes the real id from it; any other value keeps the page in add
 * mode with the delete button hidden. The region values change later only in onNewIntent, while
 * the text watcher keeps the hint labels and the submit button in step with the inputs. Every
 * server reply goes through managerResponse, which hands a RESULTCODE_* value back to the caller
 * and closes the page on status "0".
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.mode.ReceiveAddress;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.view.CustomDialog;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTradingUpdateAddress extends BaseActivity implements View.OnClickListener, TextWatcher {

	/**
	 * Result codes returned to the activity that started this page through startIntent; the back
	 * button and the back key return RESULTCODE_INVALID, and the others follow a successful server
	 * reply.
	 */
	public final static int RESULTCODE_ADD_SUCCESS = -1;
	public final static int RESULTCODE_INVALID = -2;
	public final static int RESULTCODE_UPDATE_SUCCESS = -3;
	public final static int RESULTCODE_DELETE_SUCCESS = -4;

	private EditText address_update_name;
	private EditText address_update_phone;
	private EditText address_update_detaile;
	private TextView address_update_area;
	private TextView address_update_namesign;
	private TextView address_update_phonesign;
	private TextView address_update_detailesign;
	private Button address_update_submit;
	private CustomDialog dialog;

	/**
	 * Region values sent on submit; in edit mode they start from the passed address, and
	 * onNewIntent replaces all three when a region is picked.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	/**
	 * onCreate always overwrites this with the "Id" extra, and in edit mode it then becomes the
	 * address's own Id; onClick treats "-1" as add and any other non-empty value as the id to edit
	 * or delete.
	 */
	private String address_id = "-1";
	private ReceiveAddress address = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytrading_updateaddress);

		address_id = getIntent().getStringExtra("Id");
		// 如果id for -2 则是更改收货地址，其他就是添加收货地址
		if ("-2".equals(address_id)) {
			address = (ReceiveAddress) getIntent().getSerializableExtra("address");
			// 将特别省份进行处理
			if (HelpUtil.isSpecificCity(address.city)) {
				province = address.city;
			} else {
				province = address.province;
			}
			city = address.city;
			district = address.area;
			address_id = address.Id;
			// The delete button gets a listener only in edit mode; in add mode it is hidden
			// instead.
			findViewById(R.id.address_update_delete).setOnClickListener(this);

		} else {
			findViewById(R.id.address_update_delete).setVisibility(View.GONE);
		}
		initView();
		// Sets the submit button's starting state from the prefilled fields, so an edited address
		// can be submitted without retyping.
		canSubmit();
	}

	private void initView() {
		findViewById(R.id.address_update_back).setOnClickListener(this);
		address_update_name = (EditText) findViewById(R.id.address_update_name);
		address_update_phone = (EditText) findViewById(R.id.address_update_phone);
		address_update_area = (TextView) findViewById(R.id.address_update_area);
		address_update_area.setOnClickListener(this);
		address_update_detaile = (EditText) findViewById(R.id.address_update_detaile);
		address_update_namesign = (TextView) findViewById(R.id.address_update_namesign);
		address_update_phonesign = (TextView) findViewById(R.id.address_update_phonesign);
		address_update_detailesign = (TextView) findViewById(R.id.address_update_detailesign);
		address_update_submit = (Button) findViewById(R.id.address_update_submit);
		address_update_submit.setOnClickListener(this);
		address_update_submit.setEnabled(false);

		if (address != null) {
			address_update_name.setText(address.reciever);
			address_update_phone.setText(address.phone);
			address_update_area.setText(address.province + "  " + address.city + "  " + address.area);
			address_update_detaile.setText(address.address);
		}
		// Watchers are attached after the prefill above, so the setText calls there do not run
		// onTextChanged.
		address_update_name.addTextChangedListener(this);
		address_update_phone.addTextChangedListener(this);
		address_update_area.addTextChangedListener(this);
		address_update_detaile.addTextChangedListener(this);
	}

	/**
	 * 提交收货地址
	 * 
	 * @param parametr
	 *            接口名
	 * @param id
	 *            添加时为空，编辑时为地址id
	 */
	@SuppressLint("NewApi")
	private void submitpublic(final String parametr, final String id) {
		// setParameter readies the shared builder with the endpoint name; parameters are appended
		// to it, and clearQuery at the end empties it for the next request.
		setParameter(parametr);
		// "-1" and "-2" are page markers, not address ids, so they are never sent as addressId.
		if (!id.equals("-1") && !id.equals("-2"))
			builder.appendQueryParameter("addressId", id);
		builder.appendQueryParameter("reciever", address_update_name.getText().toString());
		builder.appendQueryParameter("phone", address_update_phone.getText().toString());
		// 对特殊城市在做一次处理

		if ("国外".equals(province)) {
			city = province;
			district = province;
		}

		builder.appendQueryParameter("province", province);
		builder.appendQueryParameter("city", city);
		builder.appendQueryParameter("area", district);
		builder.appendQueryParameter("address", address_update_detaile.getText().toString());
		JsonRequestBase.getJsonRequestGet(
				this,
				builder.toString(),
				requestTag,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						// The add call from onClick passes an empty id, which picks the add result
						// code; an edit reports RESULTCODE_UPDATE_SUCCESS.
						if ("".equals(id)) {
							managerResponse(RESULTCODE_ADD_SUCCESS, json);
						} else {
							managerResponse(RESULTCODE_UPDATE_SUCCESS, json);
						}
					}
				}, null);
		// Safe to clear right after queuing, because the URL string was already taken from the
		// builder above.
		builder.clearQuery();
	}

	@SuppressLint("NewApi")
	private void deleteAddress(String id) {
		setParameter("delAddress");
		builder.appendQueryParameter("addressId", id);
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				managerResponse(RESULTCODE_DELETE_SUCCESS, json);
			}
		}, null);
		builder.clearQuery();
	}

	/**
	 * Status "0" closes the page with the given result code; any other status shows the server's
	 * message and keeps the form open, and a reply missing those keys is only logged.
	 */
	public void managerResponse(int resultCode, JSONObject json) {
		try {
			if ("0".equals(json.getString("status"))) {
				setResult(resultCode, new Intent());
				finish();
			} else {
				Toast.makeText(this, json.getString("message"), 300).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves with RESULTCODE_INVALID; every other key goes to super.onKeyDown.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			setResult(RESULTCODE_INVALID);
			finish();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		// Returning true marks the back key as handled once the result has been set.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_update_back:
			setResult(RESULTCODE_INVALID);
			finish();
			break;
		case R.id.address_update_area:
			// Started with startActivity, not for a result; this page reads a picked region only
			// in onNewIntent, from the p, c and d extras.
			startActivity(new Intent(this, AreaProvince.class));
			break;
		case R.id.address_update_delete:
			// The confirm dialog is built once and reused; its handler reads address_id at click
			// time, shows a hint for "-1", deletes for any other id that HelpString.isEmpty
			// accepts as non-empty, and dismisses the dialog in every case.
			if (dialog == null) {
				dialog = new CustomDialog(this, "确认删除该收货地址？", "", "否", "是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("-1".equals(address_id)) {
							Toast.makeText(MyTradingUpdateAddress.this, "请先添加地址", 300).show();
						} else if (!HelpString.isEmpty(address_id)) {
							deleteAddress(address_id);
						}
						dialog.dismiss();
					}
				}, null, true);
			}
			dialog.show();
			break;
		case R.id.address_update_submit:
			// Add mode passes an empty id to submitpublic; an address_id that HelpString.isEmpty
			// treats as empty sends nothing.
			if ("-1".equals(address_id)) {
				submitpublic("addAddress", "");
			} else if (!HelpString.isEmpty(address_id)) {
				submitpublic("editAddress", address_id);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// With no focused view the method returns before canSubmit, so the button keeps its
			// previous state.
			if (getCurrentFocus() == null)
				return;
			// Only the focused field's hint label is updated; any other focused view just reaches
			// canSubmit.
			switch (getCurrentFocus().getId()) {
			case R.id.address_update_name:
				if (HelpString.isEmpty(address_update_name.getText().toString())) {
					address_update_namesign.setVisibility(View.VISIBLE);
				} else {
					address_update_namesign.setVisibility(View.GONE);
				}
				break;
			case R.id.address_update_phone:
				// The phone hint works the reverse way from the others: it hides when
				// HelpUtil.isPhone accepts the number.
				if (HelpUtil.isPhone(address_update_phone.getText().toString())) {
					address_update_phonesign.setVisibility(View.GONE);
				} else {
					address_update_phonesign.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.address_update_detaile:
				if (HelpString.isEmpty(address_update_detaile.getText().toString())) {
					address_update_detailesign.setVisibility(View.VISIBLE);
				} else {
					address_update_detailesign.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			canSubmit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Submit is enabled only when name, area and detail are non-empty and the phone passes
	 * HelpUtil.isPhone; for example, an empty area label keeps it disabled even with every text
	 * field filled.
	 */
	public void canSubmit() {
		if (HelpString.isEmpty(address_update_name.getText().toString())
				|| !HelpUtil.isPhone(address_update_phone.getText().toString())
				|| HelpString.isEmpty(address_update_area.getText().toString())
				|| HelpString.isEmpty(address_update_detaile.getText().toString())) {
			address_update_submit.setEnabled(false);
		} else {
			address_update_submit.setEnabled(true);
		}
	}

	/**
	 * Pass Id "-2" with an address to edit it, or "-1" to add one; the address extra is read only
	 * when Id is "-2".
	 */
	public static void startIntent(Activity activity, int reqest_code, String Id, ReceiveAddress address) {
		Intent intent = new Intent(activity, MyTradingUpdateAddress.class);
		intent.putExtra("Id", Id);
		intent.putExtra("address", address);
		activity.startActivityForResult(intent, reqest_code);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces all three region values with the picked ones; setting the area text then fires
		// onTextChanged, which refreshes the submit button when a view has focus.
		province = intent.getStringExtra("p");
		city = intent.getStringExtra("c");
		district = intent.getStringExtra("d");

		// For cities accepted by isSpecificCity the label leaves out the city, e.g. "P  D" instead
		// of "P  C  D".
		if (HelpUtil.isSpecificCity(intent.getStringExtra("p"))) {
			address_update_area.setText(province + "  " + district);
		} else {
			address_update_area.setText(province + "  " + city + "  " + district);
		}
	}

	@Override
	protected void onDestroy() {
		address_update_name = null;
		address_update_phone = null;
		address_update_detaile = null;
		address_update_area = null;
		address_update_namesign = null;
		address_update_phonesign = null;
		address_update_detailesign = null;
		address_update_submit = null;
		province = null;
		city = null;
		district = null;
		address_id = null;
		// Cancelled before the reference is dropped so the dialog is no longer shown once the page
		// is destroyed.
		if (dialog != null)
			dialog.cancel();
		dialog = null;
		address = null;
		super.onDestroy();
	}

}
