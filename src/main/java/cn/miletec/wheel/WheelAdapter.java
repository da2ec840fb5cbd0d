/*
 * Supplies string items to a TosGallery wheel as centred TextViews with 20 dp text in the
 * black_text_1 colour, each 50 dp high and mWidth wide. setData swaps the array and refreshes the
 * wheel, and getCount stays 0 until data is set.
 */
package cn.miletec.wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.tool.HelpUtil;

public class WheelAdapter extends BaseAdapter {
	String[] mData = null;
	int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	Context mContext = null;
	int textcolor = 0;
	public WheelAdapter(Context context)
	{
		mContext = context;
		textcolor = context.getResources().getColor(R.color.black_text_1);
	}
	public void setData(String[] data)
	{
		mData = data;
		notifyDataSetChanged();
	}
	/**
	 * Only the width is kept and the height is ignored; recycled views keep their layout params,
	 * so a new width affects only views created after the call.
	 */
	public void setItemSize(int width, int height)
	{
		mWidth = width;
	}
	
	@Override
	public int getCount() {
		return null != mData ? mData.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a view once and stores its holder in the tag; later calls reuse it and change
		// only the text.
		if (convertView == null) {
			hold = new HoldView();
			convertView = new TextView(mContext);
			convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, HelpUtil.dip2px(50)));
			hold.textView = (TextView) convertView;
			hold.textView.setGravity(Gravity.CENTER);
			hold.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			hold.textView.setTextColor(textcolor);
			convertView.setTag(hold);
		} else {
			hold = (HoldView) convertView.getTag();
		}
		hold.textView.setText(mData[position]);
		return convertView;
	}

	HoldView hold;

	class HoldView {
		TextView textView;
	}

}
