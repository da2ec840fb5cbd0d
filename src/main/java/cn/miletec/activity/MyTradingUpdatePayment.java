/*
 * Edit form for the user's payment account: it prefills four fields from the account stored in
 * SPFConfiguration, keeps per-field hint labels and the submit button in step with the text, and
 * sends the edit as a GET request. The values sent are also kept in paymentaccount, and only a
 * reply with status "0" writes them back to SPFConfiguration and closes the page with RESULT_OK.
 * The back button closes with result -2 without saving.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.mode.PaymentAccount;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.SPFConfiguration;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTradingUpdatePayment extends BaseActivity implements View.OnClickListener, Response.Listener<JSONObject>, TextWatcher {

	private EditText payment_update_name;
	private EditText payment_update_number;
	private EditText payment_update_bank;
	private EditText payment_update_branch;
	private TextView payment_update_namesign;
	private TextView payment_update_numbersign;
	private TextView payment_update_banksign;
	private TextView payment_update_branchsign;
	private Button payment_update_submit;
	/**
	 * Account id from the "Id" extra, sent unchanged as accountId.
	 */
	private String id = "";
	/**
	 * Holds the stored account after initView, then the values just submitted until the reply
	 * arrives.
	 */
	private PaymentAccount paymentaccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytrading_update_payment);
		id = getIntent().getStringExtra("Id");
		initView();
	}

	private void initView() {
		// The result is dereferenced on the next lines, so a stored account is required before
		// this page opens.
		paymentaccount = SPFConfiguration.getPaymentAccount();
		findViewById(R.id.payment_update_back).setOnClickListener(this);
		payment_update_name = (EditText) findViewById(R.id.payment_update_name);
		payment_update_name.setText(paymentaccount.accountName);
		payment_update_number = (EditText) findViewById(R.id.payment_update_number);
		payment_update_number.setText(paymentaccount.acountNum);
		payment_update_bank = (EditText) findViewById(R.id.payment_update_bank);
		payment_update_bank.setText(paymentaccount.bankName);
		payment_update_branch = (EditText) findViewById(R.id.payment_update_branch);
		payment_update_branch.setText(paymentaccount.subBankName);
		payment_update_namesign = (TextView) findViewById(R.id.payment_update_namesign);
		payment_update_numbersign = (TextView) findViewById(R.id.payment_update_numbersign);
		payment_update_banksign = (TextView) findViewById(R.id.payment_update_banksign);
		payment_update_branchsign = (TextView) findViewById(R.id.payment_update_branchsign);
		payment_update_submit = (Button) findViewById(R.id.payment_update_submit);
		payment_update_submit.setOnClickListener(this);
		// Disabled even when every prefilled field is full; only onTextChanged can enable it, and
		// the watchers are added after the prefill, so the user must edit a field first.
		payment_update_submit.setEnabled(false);
		payment_update_name.addTextChangedListener(this);
		payment_update_number.addTextChangedListener(this);
		payment_update_bank.addTextChangedListener(this);
		payment_update_branch.addTextChangedListener(this);
	}

	@SuppressLint("NewApi")
	private void submitPayment() {
		// setParameter readies the shared builder with the endpoint name; clearQuery below empties
		// it once the URL string has been taken.
		setParameter("editCount");
		builder.appendQueryParameter("accountId", id);
		builder.appendQueryParameter("accountName", payment_update_name.getText().toString());
		builder.appendQueryParameter("acountNum", payment_update_number.getText().toString());
		builder.appendQueryParameter("bankName", payment_update_bank.getText().toString());
		builder.appendQueryParameter("subBankName", payment_update_branch.getText().toString());
		// Snapshot of exactly what was sent, so onResponse can store it without reading the fields
		// again.
		paymentaccount = new PaymentAccount(payment_update_name.getText().toString(),
				payment_update_number.getText().toString(), payment_update_bank.getText().toString(),
				payment_update_branch.getText().toString());
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, this, null);
		builder.clearQuery();
	}

	@Override
	public void onResponse(JSONObject jsobject) {
		try {
			// The local copy is replaced only after status "0", with the account that was sent.
			if ("0".equals(jsobject.getString("status"))) {
				SPFConfiguration.setPaymentAccount(paymentaccount);
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				Toast.makeText(this, jsobject.getString("message"), 300).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_update_back:
			// -2 tells the caller nothing was saved; a successful submit returns RESULT_OK
			// instead.
			setResult(-2);
			finish();
			break;
		case R.id.payment_update_submit:
			submitPayment();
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
			// The focused field's id picks which hint label to update, and s, the changed text,
			// decides whether it shows; any exception here is only printed and skips the button
			// update below.
			switch (getCurrentFocus().getId()) {
			case R.id.payment_update_name:
				if (HelpString.isEmpty(s.toString())) {
					payment_update_namesign.setVisibility(View.VISIBLE);
				} else {
					payment_update_namesign.setVisibility(View.GONE);
				}
				break;
			case R.id.payment_update_number:
				if (HelpString.isEmpty(s.toString())) {
					payment_update_numbersign.setVisibility(View.VISIBLE);
				} else {
					payment_update_numbersign.setVisibility(View.GONE);
				}
				break;
			case R.id.payment_update_bank:
				if (HelpString.isEmpty(s.toString())) {
					payment_update_banksign.setVisibility(View.VISIBLE);
				} else {
					payment_update_banksign.setVisibility(View.GONE);
				}
				break;
			case R.id.payment_update_branch:
				if (HelpString.isEmpty(s.toString())) {
					payment_update_branchsign.setVisibility(View.VISIBLE);
				} else {
					payment_update_branchsign.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			// Submit is enabled only when all four fields are non-empty; clearing any one, e.g.
			// the branch, disables it.
			if (HelpString.isEmpty(payment_update_name.getText().toString())
					|| HelpString.isEmpty(payment_update_number.getText().toString())
					|| HelpString.isEmpty(payment_update_bank.getText().toString())
					|| HelpString.isEmpty(payment_update_branch.getText().toString())) {
				payment_update_submit.setEnabled(false);
			} else {
				payment_update_submit.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts the page for a result; the caller gets RESULT_OK after a saved edit or -2 from the
	 * back button.
	 */
	public static void startIntent(Activity activity, int reqest_code, String Id) {
		Intent intent = new Intent(activity, MyTradingUpdatePayment.class);
		intent.putExtra("Id", Id);
		activity.startActivityForResult(intent, reqest_code);
	}

	@Override
	protected void onDestroy() {
		payment_update_name = null;
		payment_update_number = null;
		payment_update_bank = null;
		payment_update_branch = null;
		payment_update_namesign = null;
		payment_update_numbersign = null;
		payment_update_banksign = null;
		payment_update_branchsign = null;
		payment_update_submit = null;
		id = null;
		paymentaccount = null;
		super.onDestroy();
	}

}
