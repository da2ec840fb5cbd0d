/*
 * Binds an Order to one list row. It writes the serial number, time, bracketed product type,
 * names, money, dates, commission and state. A net-value block appears only when the order has a
 * net value. The commission label is coloured by isGetCommission.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.Order;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;

import java.util.List;

public class OrderAdapter extends CustomAdapter<Order> {
	
	
	public OrderAdapter(Context context, List mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(CustomHoldView helper, Order order, int position) {
		helper.setText(R.id.notconf_item_id, "NO."+order.serialNumber);
		helper.setText(R.id.notconf_item_time, order.time);
		// typeId goes through Integer.valueOf, so a null or non-numeric typeId throws here before
		// the row is finished.
		helper.setText(R.id.notconf_item_type, "["+HelpUtil.getProductType(Integer.valueOf(order.typeId))+"]");
		helper.setText(R.id.notconf_item_title, order.productName);
		helper.setText(R.id.notconf_item_name, order.clientName);
		helper.setText(R.id.notconf_item_money, order.tradeMoney);
		helper.setText(R.id.notconf_item_date, order.tradeDate);
		helper.setText(R.id.notconf_item_commission, HelpString.nullStrToEmpty(order.commission));
		
		TextView tv_commission = (TextView) helper.getView(R.id.tv_commission);
		tv_commission.setText(order.getCommissionStr);
		LinearLayout ll_commission = (LinearLayout) helper.getView(R.id.ll_commission);
		// Only an empty-string netvalue hides the block; a null netvalue takes the else branch and
		// its three fields are written as they are.
		if("".equals(order.netvalue)){
			ll_commission.setVisibility(View.GONE);
		}else{
			ll_commission.setVisibility(View.VISIBLE);
			helper.setText(R.id.tv_netvalue, order.netvalue);
			helper.setText(R.id.tv_netAmount, order.netAmount);
			helper.setText(R.id.tv_newNetvalue, order.lastNetvalue);
		}
		
		
		// An isGetCommission of 0 gets the orange colour and every other value the dark one. Both
		// branches set a colour because rows are recycled.
		if (order.isGetCommission==0) {
			tv_commission.setTextColor(mContext.getResources().getColor(R.color.orange_text_1));
		}else{
			tv_commission.setTextColor(mContext.getResources().getColor(R.color.black_333333));	
		}
		helper.setText(R.id.notconf_item_state, order.state);
	}

}
