/*
 * Binds column entries into list rows. Each row shows a title, a summary, a cover image loaded
 * from a URL with the placeholder options below, and a publish time. A right-hand button's
 * background cycles through four colored drawables according to the row's position.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.miletec.main.R;
import cn.miletec.mode.home.ColumnList;
import cn.miletec.tool.HelpString;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 类描述：栏目
 */
public class ColumnAdapter extends CustomAdapter<ColumnList>{
	private int[] drawableId={R.drawable.bg_light_red_right_fillet,R.drawable.bg_blue_right_fillet,
			R.drawable.bg_yellow_right_fillet,R.drawable.bg_orange_right_fillet};
	/**
	 * Shared by every row: images are cached in memory and on disk, EXIF orientation is honoured,
	 * and loading_180 is shown while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	   .cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.loading_180)
		.showImageOnFail(R.drawable.loading_180)
		.showImageOnLoading(R.drawable.loading_180).build();
	

	public ColumnAdapter(Context context, List mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	
	@Override
	public void convert(CustomHoldView helper, ColumnList item, int position) {
			helper.setText(R.id.tv_columnTitle, HelpString.nullStrToEmpty(item.getTitle()));//标题
			helper.setText(R.id.tv_columnSummary, HelpString.nullStrToEmpty(item.getSummary()));//描述
			helper.setImageFromUrl(R.id.iv_column,HelpString.nullStrToEmpty(item.getImage()),options);//图片
			helper.setText(R.id.tv_publishTime, HelpString.nullStrToEmpty(item.getPublishTime()));//时间
			// position % 4 indexes drawableId, which has exactly four entries; row 5 gives 5 % 4 =
			// 1, the blue drawable, and row 8 wraps back to light red.
			helper.setImageButtonBackground(R.id.iv_rightEnter, getbackground(position%4));//背景色
	}
	/**
	 * Takes an index into drawableId from 0 to 3, not a raw list position.
	 */
	private Drawable getbackground(int position) {
		return mContext.getResources().getDrawable(drawableId[position]);
	}

	}
