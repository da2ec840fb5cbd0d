/*
 * Fills one message-centre list row from a MessageCentre item, greying read messages and giving
 * unread ones darker text with a blue read-state label.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.graphics.Color;

import cn.miletec.main.R;
import cn.miletec.mode.MessageCentre;

import java.util.List;

public class MessageCentreAdapter extends CustomAdapter<MessageCentre> {

    public MessageCentreAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(CustomHoldView helper, MessageCentre mc,final int position) {
    	// Only an isRead value of exactly 1 counts as read; any other value takes the unread
    	// branch.
    	if(mc.getIsRead() == 1){
    		helper.setText(R.id.tv_read, "已读");
    		helper.setTextColor(R.id.tv_title, Color.parseColor("#9b9b9b"));
    		helper.setTextColor(R.id.tv_time, Color.parseColor("#9b9b9b"));
    		helper.setTextColor(R.id.tv_content, Color.parseColor("#9b9b9b"));
    		helper.setTextColor(R.id.tv_read, Color.parseColor("#9b9b9b"));
    	}else {
    		helper.setText(R.id.tv_read, "未读");
    		helper.setTextColor(R.id.tv_time, Color.parseColor("#4a4a4a"));
    		helper.setTextColor(R.id.tv_title, Color.parseColor("#4a4a4a"));
    		helper.setTextColor(R.id.tv_content, Color.parseColor("#4a4a4a"));
    		helper.setTextColor(R.id.tv_read, Color.parseColor("#3999fb"));
		}
    	
    	// The three texts are set after the colour branch and in both cases, so a recycled row
    	// never keeps another item's time, title or content.
    	helper.setText(R.id.tv_time, mc.getTime());
    	helper.setText(R.id.tv_title, mc.getTitle());
    	helper.setText(R.id.tv_content, mc.getContent());
    }
}
