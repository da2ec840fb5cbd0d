/*
 * Binds each withdrawal record to its list row by writing five record fields into text views
 * looked up by ID through CustomHoldView.
 */
package cn.miletec.adapter;

import android.content.Context;

import cn.miletec.main.R;
import cn.miletec.mode.WithdrawDepositRecord;

import java.util.List;

/** 
* WithdrawDepositAdapter 类描述：提现记录适配器
*  
*/ 
public class WithdrawDepositAdapter extends CustomAdapter<WithdrawDepositRecord> {

	/**
	 * The list is raw-typed, but convert expects WithdrawDepositRecord elements.
	 */
	public WithdrawDepositAdapter(Context context, List mDatas, int itemLayoutId)
	{
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(CustomHoldView helper, WithdrawDepositRecord item,int position)
	{

		// The serial number is shown with an "NO." prefix; the other four fields are shown as
		// returned.
		helper.setText(R.id.tv_serialNumber, "NO." + item.getSerialNumber());
		helper.setText(R.id.tv_createTime, item.getCreateTime());
		helper.setText(R.id.tv_transactionType, item.getTransactionType());
		helper.setText(R.id.tv_transactionStatus,item.getTransactionStatus());
		helper.setText(R.id.tv_withdrawAmount,item.getWithdrawAmount());

	}


}
