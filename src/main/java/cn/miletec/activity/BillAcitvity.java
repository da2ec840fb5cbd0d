/*
 * Shows the bill page by adding a RecordedRecordFragment to the fl_bill container, and forwards
 * the optional order id from the launching intent as a fragment argument under the same key.
 */
package cn.miletec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.miletec.fragment.RecordedRecordFragment;
import cn.miletec.main.R;

public class BillAcitvity extends BaseFragmentActivity{
	public static final String ORDER_ID = "orderId";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_layout);
		String orderId = getIntent().getStringExtra(ORDER_ID);
		RecordedRecordFragment recordedRecordFragment = new RecordedRecordFragment();
		// Without an order id, the fragment is added with no arguments bundle at all.
		if(orderId != null){
			Bundle bundle = new Bundle();
			bundle.putString(ORDER_ID, orderId);
			recordedRecordFragment.setArguments(bundle);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fl_bill, recordedRecordFragment);
		transaction.commit();
	}
}
