/*
 * Lets the user withdraw from their wallet balance to the saved payout bank account. onCreate
 * shows the account cached by SPFConfiguration at once, then sends two requests: getAccount
 * refreshes and re-caches the account, and myWalletInfo fetches availableAmount for the amount
 * hint and the upper limit. Typing in the amount field drives onTextChanged, which enables submit
 * only while isSubmit holds. Tapping submit checks the amount, asks for confirmation in a dialog
 * and then calls submit. Tapping either account panel opens MyTradingUpdatePayment, and
 * onActivityResult re-reads the cached account when that screen returns RESULT_OK.
 */
package cn.miletec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.PaymentAccount;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.MathUtils;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.view.CustomDialog;

import com.android.volley.Response;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 提现界面
 */
public class Trading_WithdrawActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private LinearLayout rl_addCardInfo;
	private FrameLayout rl_notAdd;
	private TextView tv_bankName, tv_subBankName, tv_accountName, tv_cardNumber;
	private EditText et_money;
	private Button bt_submit;
	private CustomDialog customDialog;
	private PaymentAccount paymentaccount;
	/**
	 * Null until the myWalletInfo response arrives. isSubmit returns false while it is null, so
	 * submit stays disabled until the balance is known.
	 */
	private Double availableAmount;
	/**
	 * Amount text read on the submit click and sent later by submit, once the dialog is confirmed.
	 */
	private String money;
	public static String MAXMONEY = "maxMoney";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_layout);
		rl_addCardInfo = (LinearLayout) findViewById(R.id.rl_addCardInfo);
		rl_addCardInfo.setOnClickListener(this);
		rl_notAdd = (FrameLayout) findViewById(R.id.rl_notAdd);
		rl_notAdd.setOnClickListener(this);
		tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		tv_subBankName = (TextView) findViewById(R.id.tv_subBankName);
		tv_accountName = (TextView) findViewById(R.id.tv_accountName);
		tv_cardNumber = (TextView) findViewById(R.id.tv_cardNumber);
		et_money = (EditText) findViewById(R.id.et_money);
		et_money.addTextChangedListener(this);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		paymentaccount = SPFConfiguration.getPaymentAccount();
		isShowPaymentaccount();
		loadData();// 获取银行卡信息
		loadWithdrawMoney();
	}

	/**
	 * 显示银行卡模块或添加银行提示模块
	 * 
	 * @return void
	 */
	private void isShowPaymentaccount() {
		// Exactly one of the two panels is visible: the card details when all four account fields
		// are non-empty, otherwise the add-account prompt. The text views are filled in either
		// case.
		if (isShowPaymentAccount()) {
			rl_notAdd.setVisibility(View.GONE);
			rl_addCardInfo.setVisibility(View.VISIBLE);
		} else {
			rl_notAdd.setVisibility(View.VISIBLE);
			rl_addCardInfo.setVisibility(View.GONE);
		}
		tv_bankName.setText(paymentaccount.bankName);
		tv_subBankName.setText(paymentaccount.subBankName);
		tv_accountName.setText(paymentaccount.accountName);
		tv_cardNumber.setText(HelpUtil.convertCard(paymentaccount.acountNum));
	}

	/**
	 * 加载我的钱包信息,
	 */
	private void loadWithdrawMoney() {
		setParameter("myWalletInfo");
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject result = response.getJSONObject("result");
					// availableAmount arrives as a string and is parsed here. A missing or
					// non-numeric value lands in the catch, which leaves availableAmount null and
					// the hint unchanged.
					availableAmount = Double.parseDouble(result.getString("availableAmount"));
					NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.CHINA);
					// The CHINA currency format puts the currency sign first, so substring(1)
					// drops it. For example, 1234.5 formats as "¥1,234.50" and the hint shows
					// "1,234.50".
					et_money.setHint("最多提现" + nf.format(availableAmount).substring(1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		// The URL string was already taken when the request was built, so clearing the shared
		// builder's query here only keeps these parameters out of later requests.
		builder.clearQuery();
	}

	/**
	 * 加载获取银行信息
	 */
	private void loadData() {
		setParameter("getAccount");
		JsonRequestNoDialogBase.getJsonRequestGet(this, builder.toString(), requestTag, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject result = response.getJSONObject("result");
					// Null text fields become empty strings, which is what isShowPaymentAccount
					// and isSubmit test for. bankName is passed without that conversion.
					paymentaccount = new PaymentAccount(HelpString.nullStrToEmpty(result.getString("accountName")), HelpString.nullStrToEmpty(result.getString("accountNum")), result.getString("bankName"), HelpString.nullStrToEmpty(result.getString("subBankName")));
					isShowPaymentaccount();
					// Caching the fresh account means onCreate shows it the next time this screen
					// opens, before the request returns.
					SPFConfiguration.setPaymentAccount(paymentaccount);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, null);
		builder.clearQuery();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_notAdd:
			case R.id.rl_addCardInfo:
				// requestCode 1 is not checked in onActivityResult, so any RESULT_OK return
				// reloads the account.
				startActivityForResult(new Intent(context, MyTradingUpdatePayment.class), 1);
				break;
			case R.id.bt_submit:
				money = et_money.getText().toString();// 提现金额
				// An empty amount is rejected here. "0.001" passes this length check but fails the
				// 0.01 minimum below.
				if (money.length() < 1) {
					showMeassage("提现金额不能为空");
				} else if (Double.parseDouble(money) < 0.01) {
					showMeassage("提现金额不能小于0.01");
				} else {
					customDialog = new CustomDialog(context, "为了您的资金安全，请务必确保结佣账号准确无误，是否立即提交本次申请？", null, "放弃", "提交", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submit();
						}
					}, null, true);
					customDialog.show();
				}
				break;
		}
	}

	/**
	 * 提现操作
	 */
	public void submit() {
		setParameter("withDrawInfo");
		builder.appendQueryParameter("withDrawAmount", money);
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Status 0 closes the screen, but the server's message is shown for both
					// outcomes.
					if (response.getInt("status") == 0) {
						Trading_WithdrawActivity.this.finish();
					}
					showMeassage(response.getString("message"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			paymentaccount = SPFConfiguration.getPaymentAccount();
			tv_bankName.setText(paymentaccount.bankName);
			tv_subBankName.setText(paymentaccount.subBankName);
			tv_accountName.setText(paymentaccount.accountName);
			tv_cardNumber.setText(HelpUtil.convertCard(paymentaccount.acountNum));
			// Only account completeness and a non-empty amount are checked here, not the balance.
			// The next text change runs isSubmit again.
			if (isShowPaymentAccount() && !"".equals(et_money.getText().toString())) {
				bt_submit.setEnabled(true);
			} else {
				bt_submit.setEnabled(false);
			}
			if (isShowPaymentAccount()) {
				rl_notAdd.setVisibility(View.GONE);
				rl_addCardInfo.setVisibility(View.VISIBLE);
			} else {
				rl_notAdd.setVisibility(View.VISIBLE);
				rl_addCardInfo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			if (isSubmit(s)) {
				bt_submit.setEnabled(true);
			} else {
				bt_submit.setEnabled(false);
			}
		} catch (Exception e) {
			bt_submit.setEnabled(false);
			et_money.setText("");
		}
		// When MathUtils reports a decimal whose getLength exceeds 2, the last typed character is
		// removed and the cursor goes to the end. setText fires onTextChanged again on the
		// shortened text.
		if (MathUtils.isFloat(s.toString()) && MathUtils.getLength(s.toString()) > 2) {
			et_money.setText(s.subSequence(0, s.length() - 1));
			et_money.setSelection(s.length() - 1);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 判断是否可以提现
	 * 
	 * @return boolean
	 */
	private boolean isSubmit(CharSequence s) {
		// All four account fields must be non-empty, and the amount must be positive and no
		// greater than availableAmount. The length check comes before parsing, so "" returns false
		// without an exception. With a balance of 100, "100" passes, while "100.5" and "0" fail.
		return !"".equals(paymentaccount.bankName) && !"".equals(paymentaccount.subBankName) && !"".equals(paymentaccount.accountName) && !"".equals(paymentaccount.acountNum) && s.toString().length() > 0 && Double.parseDouble(s.toString()) > 0 && availableAmount != null && Double.parseDouble(s.toString()) <= availableAmount;
	}

	/**
	 * 判断是否已填写完整的收款账户
	 * 
	 * @return boolean
	 */
	private boolean isShowPaymentAccount() {
		return !"".equals(paymentaccount.bankName) && !"".equals(paymentaccount.subBankName) && !"".equals(paymentaccount.accountName) && !"".equals(paymentaccount.acountNum);
	}
}
