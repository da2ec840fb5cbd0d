/*
 * Shows the commission wallet totals: the overall commission, the amount withdrawn and the amount
 * still available. They are fetched by a GET each time the screen resumes, so the figures are
 * refreshed after returning from the withdrawal or history screens. Tapping the history row opens
 * HistoryRecordActivity, and tapping the available-amount row opens Trading_WithdrawActivity.
 */
package cn.miletec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.TextStyleUtils;

import com.android.volley.Response;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

public class Trading_CommissionWalletActivity extends BaseActivity implements View.OnClickListener {

	// 佣金总额
	private TextView commission_wallet;
	// 已提现
	private TextView tv_extractMoney;
	// 未提现
	private TextView tv_notExtractMoney;
	// 历史记录
	private TextView tv_history;
	private RelativeLayout rl_notExtractMoney;

	// 可用金额
	private String availableAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commission_wallet_layout);
		commission_wallet = (TextView) findViewById(R.id.commission_wallet);
		tv_extractMoney = (TextView) findViewById(R.id.tv_extractMoney);
		tv_notExtractMoney = (TextView) findViewById(R.id.tv_notExtractMoney);
		tv_history = (TextView) findViewById(R.id.tv_history);
		tv_extractMoney.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		rl_notExtractMoney = (RelativeLayout) findViewById(R.id.rl_notExtractMoney);
		rl_notExtractMoney.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData() {
		// The query is set on builder before its string is taken for the request. clearQuery
		// afterwards removes it, so the next load does not carry this query twice.
		setParameter("myWalletInfo");
		JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// All three values come from the result object. If it or any key is missing,
					// the exception is caught and the fields not yet set keep their old text.
					JSONObject jsonObject = response.getJSONObject("result");
					tv_extractMoney.setText(jsonObject.getString("withdrawedAmount") + " 元");
					commission_wallet.setText(TextStyleUtils.setSmallTextEnd(context,
							jsonObject.getString("commissionFeeSum") + " 元", 1, R.style.TextView_White_Style_3));

					availableAmount = jsonObject.getString("availableAmount");
					NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
					// The China currency formatter adds a symbol prefix plus grouping and two
					// decimals, and substring(1) drops that symbol. For example, availableAmount
					// "1234.5" formats as ￥1,234.50 and is shown as "1,234.50 元". A non-numeric
					// value throws, is caught, and leaves this field unchanged.
					tv_notExtractMoney.setText((format.format(Double.parseDouble(availableAmount)).substring(1) + " 元"));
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

		case R.id.tv_history:
			startActivity(new Intent(this, HistoryRecordActivity.class));
			break;

		case R.id.rl_notExtractMoney:// 跳转到提现
			startActivity(new Intent(context, Trading_WithdrawActivity.class));
			break;
		}

	}
}
