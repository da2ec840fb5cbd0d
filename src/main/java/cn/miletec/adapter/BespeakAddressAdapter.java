/*
 * Lists receiving addresses for an appointment and lets the user choose one. Tapping a row marks
 * it as the only default and refreshes the list; the rebinding highlights that row and records its
 * Id for getId. Tapping the row's image opens the address editor for that entry, using
 * Bespeak_Submit.ADDRESS_CODE.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.miletec.activity.Bespeak_Submit;
import cn.miletec.activity.MyTradingUpdateAddress;
import cn.miletec.main.R;
import cn.miletec.mode.ReceiveAddress;

import java.util.List;

public class BespeakAddressAdapter extends CustomAdapter<ReceiveAddress>
{
	
	/**
	 * Id of the default address as seen during the most recent binding pass; it only changes when
	 * a row whose isDefault is "1" gets bound.
	 */
	private String id;
	
	public String getId() {
		return id;
	}
	public BespeakAddressAdapter(Context context, List<ReceiveAddress> mDatas, int itemLayoutId)
	{
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(CustomHoldView helper, final ReceiveAddress item, final int position)
	{
		helper.setText(R.id.bespeak_addressitem_name, item.reciever);
		helper.setText(R.id.bespeak_addressitem_phone, item.phone);
		helper.setText(R.id.bespeak_addressitem_content, (item.province + item.city + item.area + item.address));
		
		// The null check is redundant with "1".equals, which already returns false for null.
		if(item.isDefault!=null && "1".equals(item.isDefault)){
			id=mDatas.get(position).Id;
			helper.setBackgroundResource(R.id.bespeak_addressitem_relative, 
					R.drawable.bespeak_address_itemdefault);
		}else{
			helper.setBackgroundResource(R.id.bespeak_addressitem_relative, 
					R.drawable.bespeak_address_item);
		}
		
		helper.getView(R.id.bespeak_addressitem_relative).setOnClickListener(
				
				new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						// Every entry is reset to "0" first, so after the tap only the tapped
						// entry holds "1".
						for(ReceiveAddress addre:mDatas){
							addre.isDefault="0";
						}
						mDatas.get(position).isDefault="1";
						// notifyDataSetChanged makes convert run again for the visible rows, which
						// is what moves the highlight and updates id.
						notifyDataSetChanged();
					}});
		
		helper.getView(R.id.bespeak_addressitem_img).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						// mContext is cast to Activity, so the adapter must be built with an
						// Activity context or this click throws ClassCastException.
						MyTradingUpdateAddress.startIntent(
								(Activity) BespeakAddressAdapter.this.mContext, 
								Bespeak_Submit.ADDRESS_CODE, 
								"-2", 
								BespeakAddressAdapter.this.mDatas.get(position));
					}});
	}

	
}
