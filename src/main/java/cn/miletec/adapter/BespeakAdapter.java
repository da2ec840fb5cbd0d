/*
 * Binds appointment (Bespeak) records into list rows: each row shows the serial number, time,
 * bracketed product type, product and client names, amounts, dates, commission and state. Only
 * when the adapter was built with type 2 does a row also get an action button. That button either
 * opens the existing order or starts order submission, depending on whether the record's
 * isCreateOrder flag is "1" or "0".
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.miletec.activity.OrderDetailActivity;
import cn.miletec.activity.OrderSubmit;
import cn.miletec.main.R;
import cn.miletec.mode.Bespeak;
import cn.miletec.tool.HelpUtil;

import java.util.List;

public class BespeakAdapter extends CustomAdapter<Bespeak>
{
	/**
	 * Screen mode chosen by the caller; only the value 2 is checked, and it turns on the order
	 * button.
	 */
	private int type;
	public BespeakAdapter(Context context, List mDatas, int itemLayoutId,
			int type)
	{
		super(context, mDatas, itemLayoutId);
		this.type=type;
	}
	
	@Override
	public void convert(CustomHoldView helper, final Bespeak bespeak, int position)
	{
		helper.setText(R.id.notconf_item_id, "NO."+bespeak.serialNumber);
		helper.setText(R.id.notconf_item_time, bespeak.time);
		// typeId is parsed with Integer.valueOf, so a non-numeric string throws
		// NumberFormatException before the row is filled; the label is then wrapped in square
		// brackets.
		helper.setText(R.id.notconf_item_type, "["+HelpUtil.getProductType(Integer.valueOf(bespeak.typeId))+"]");
		helper.setText(R.id.notconf_item_title, bespeak.productName);
		helper.setText(R.id.notconf_item_name, bespeak.clientName);
		helper.setText(R.id.notconf_item_money, bespeak.predictMoney);
		helper.setText(R.id.notconf_item_date, bespeak.predictDate);
		helper.setText(R.id.notconf_item_commission, bespeak.commission);
		helper.setText(R.id.notconf_item_state, bespeak.state);
		TextView notconf_item_btn = helper.getView(R.id.notconf_item_btn);
		
		
		
		// Rows are recycled, so the button's drawable, text and listener are reassigned on every
		// bind instead of being set once.
		if(type==2){//已预约界面处理数据
			notconf_item_btn.setVisibility(View.VISIBLE);
			//是否已下单
			if("1".equals(bespeak.isCreateOrder)){
				notconf_item_btn.setCompoundDrawablesWithIntrinsicBounds(null, 
						mContext.getResources().getDrawable(R.drawable.order_todetial), 
						null, 
						null);//查看订单drawableTop
				notconf_item_btn.setText("查看订单");
				notconf_item_btn.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// bespeak is final so this listener captures the record bound to this row,
						// not whichever record the recycled view shows later.
						OrderDetailActivity.startIntent(mContext, "", bespeak.orderId);
					}
				});
			}else if("0".equals(bespeak.isCreateOrder)){
				notconf_item_btn.setCompoundDrawablesWithIntrinsicBounds(null, 
						mContext.getResources().getDrawable(R.drawable.order_toorder), 
						null, 
						null);//去下单drawableTop
				notconf_item_btn.setText("去下单");
				notconf_item_btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Sends the appointment's id and product name to the submit screen
						// together with the "ORDER_SUBMIT" marker and an empty second argument.
						OrderSubmit.startIntent(mContext, "", "ORDER_SUBMIT", bespeak.id, bespeak.productName);
					}
				});
			}
			
			
		}
	}
}
