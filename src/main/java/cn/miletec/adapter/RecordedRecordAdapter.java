/*
 * Binds one RecordedRecord to a row built from the layout id given to the constructor. The
 * CustomAdapter superclass supplies a holder for each row and calls convert, which copies six
 * record fields into text views by id.
 */
package cn.miletec.adapter;

import android.content.Context;

import cn.miletec.main.R;
import cn.miletec.mode.RecordedRecord;

import java.util.List;

public class RecordedRecordAdapter extends CustomAdapter<RecordedRecord> {
    public RecordedRecordAdapter(Context ctx, List<RecordedRecord> mList, int layoutId) {
        super(ctx, mList, layoutId);
    }
    @Override
    public void convert(CustomHoldView holder, RecordedRecord mData, int position) {
        // The serial number gets a "NO." prefix, so a serial of 12 shows as "NO.12". Note that the
        // view with id tv_tradeNumber receives the transaction type, not a trade number.
        holder.setText(R.id.tv_serialNumber,"NO."+mData.getSerialNumber());
        holder.setText(R.id.tv_productName,mData.getProductName());
        holder.setText(R.id.tv_orderId,mData.getOrderId());
        holder.setText(R.id.tv_tradeNumber,mData.getTransactionType());
        holder.setText(R.id.tv_depositAmount,mData.getDepositAmount());
        holder.setText(R.id.tv_createTime,mData.getCreateTime());
    }
}
