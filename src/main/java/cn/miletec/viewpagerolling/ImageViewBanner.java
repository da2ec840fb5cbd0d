/*
 * Shows a banner whose items are image URLs: each page is a new ImageView that fills its parent,
 * stretches its picture with FIT_XY and is loaded by Universal Image Loader. The title-selection
 * and indicator hooks do nothing, and onCreateIndicator returns null.
 */
package cn.miletec.viewpagerolling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miletec.main.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewBanner extends BaseBanner<String, ImageViewBanner> {

	public ImageViewBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewBanner(Context context) {
		this(context, null, 0);
	}

	public ImageViewBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void onTitleSlect(TextView tv, int position) {} 

	@Override
	public void setCurrentIndicator(int position) {}

	
	//加载图片的配置
	DisplayImageOptions options = new DisplayImageOptions.Builder() 
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)  
	.showImageForEmptyUri(R.drawable.home_banner_default)
	.showImageOnFail(R.drawable.home_banner_default)
	.build();
	 
	@Override
	public View onCreateItemView(int position) {		
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// list and context come from BaseBanner; the options cache each image in memory and on
		// disk, apply EXIF orientation, and show home_banner_default when the URL is empty or
		// loading fails.
		ImageLoader.getInstance().displayImage(list.get(position), iv, options);
		return iv;
	}

	@Override
	public View onCreateIndicator() {
		return null;
	}
	
}
