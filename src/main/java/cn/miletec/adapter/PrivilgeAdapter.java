/*
 * Binds a Privilge coupon to a list row: serial number, amount, amount type, expiry time,
 * threshold, and a status label with a matching background colour.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.graphics.Color;

import cn.miletec.main.R;
import cn.miletec.mode.Privilge;

import java.util.List;

public class PrivilgeAdapter extends CustomAdapter<Privilge> {

    public PrivilgeAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(CustomHoldView helper, Privilge privilge, int position) {
    	helper.setText(R.id.tv_number, "NO."+privilge.getSerialNumber());
    	privilge.getAmountType();
    	helper.setText(R.id.tv_amount, privilge.getAmount());
    	
    	helper.setText(R.id.tv_amountType, privilge.getAmountTypeShow());
    	helper.setText(R.id.tv_time, "有效期到："+privilge.getExpireTime());
    	helper.setText(R.id.tv_threshold, privilge.getThreshold());
    	// Status codes 0 to 4 each set a label and a background; 0 and 1 share the blue, 2 and 4
    	// use greys, and 3 uses a colour resource. Any other code writes nothing, so a recycled
    	// row keeps its earlier status text and colour.
    	switch (privilge.getCouponStatus()) {
		case 0:
			helper.setText(R.id.tv_paymentStatus, "未使用");
	    	helper.setBackgroundColor(R.id.rl_stateBg, Color.parseColor("#2d84eb"));
			break;
		case 1:
			helper.setText(R.id.tv_paymentStatus, "使用中");
	    	helper.setBackgroundColor(R.id.rl_stateBg, Color.parseColor("#2d84eb"));
			break;
		case 2:
			helper.setText(R.id.tv_paymentStatus, "已使用");
	    	helper.setBackgroundColor(R.id.rl_stateBg, Color.parseColor("#9b9b9b"));
			break;
		case 3:
			helper.setText(R.id.tv_paymentStatus, "已删除");
	    	helper.setBackgroundColor(R.id.rl_stateBg, mContext.getResources().getColor(R.color.black_text_1));
			break;
		case 4:
			helper.setText(R.id.tv_paymentStatus, "过期");
	    	helper.setBackgroundColor(R.id.rl_stateBg, Color.parseColor("#cccccc"));
			break;
		default:	
			break;
		}
    }
}
