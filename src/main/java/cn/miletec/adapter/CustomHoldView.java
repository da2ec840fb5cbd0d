/*
 * Per-row view holder. The row layout is inflated once, the holder is stored as its tag, and get
 * returns that tag when a recycled view comes back. getView caches findViewById lookups by id, and
 * the setters build on it to fill text, colors, backgrounds and images. Some setters return the
 * view and others the holder, for chaining. URL images go through the shared ImageLoader using the
 * holder's DisplayImageOptions.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.tool.ColorPhrase;
import cn.miletec.tool.HelpString;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功能描述：新版单类型ViewHoldView
 */
public class CustomHoldView
{
	private Context context;
	/**
	 * Child views keyed by resource id, filled lazily by getView.
	 */
	private final SparseArray<View> mViews;
	/**
	 * Position at creation time; the reuse path in get returns the existing holder without
	 * touching it.
	 */
	private int mPosition;
	private View mConvertView;
	/**
	 * Stays null unless the failure-image constructor or the three-argument setImageFromUrl sets
	 * it.
	 */
	private DisplayImageOptions options=null;
	
	private CustomHoldView(Context mcontext, ViewGroup parent,
			int layoutId, int position)
	{
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// Passing parent with attachToRoot false gives the row the parent's layout params without
		// adding it to the parent.
		mConvertView = LayoutInflater.from(mcontext).inflate(layoutId, parent, false);
		context=mcontext;
		// setTag
		mConvertView.setTag(this);
	}
	
	/**加载网络图片设置默认图片*/
	private CustomHoldView(Context mcontext, ViewGroup parent,
			int layoutId, int position,int imageImageOnFailId)
	{
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(mcontext).inflate(layoutId, parent, false);
		context=mcontext;
		 // The same resource id serves for empty URIs and failed loads; no loading placeholder is
		 // configured.
		 options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageForEmptyUri(imageImageOnFailId)
		.showImageOnFail(imageImageOnFailId)
		.build();
		// setTag
		mConvertView.setTag(this);
	}
	
	
	
	/**
	 * 拿到一个ViewHolder对象
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static CustomHoldView get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position)
	{
		// A null convertView means there is no row to recycle, so a new layout is inflated.
		// Otherwise the view must have been built here, since its tag is cast back to
		// CustomHoldView.
		if (convertView == null)
		{
			return new CustomHoldView(context, parent, layoutId, position);
		}
		
		return (CustomHoldView) convertView.getTag();
	}
	
	
	/**
	 * 加载网络图片设置默认图片
	 */
	public static CustomHoldView get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position,int imageImageOnFailId)
	{
		if (convertView == null)
		{
			return new CustomHoldView(context, parent, layoutId, position,imageImageOnFailId);
		}
		
		// On reuse the imageImageOnFailId argument is ignored, because the options were fixed when
		// the holder was created.
		return (CustomHoldView) convertView.getTag();
	}
	
	public View getConvertView()
	{
		return mConvertView;
	}
	
	/**
	 * 通过控件的Id获取对于的控件，如果没有则加入mViews
	 * 
	 * @param viewId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		// A miss costs one findViewById, and the result is cached, so later binds of the same row
		// skip the tree search.
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: the caller's declared type decides T, so asking for the wrong widget
		// type throws ClassCastException at that call site.
		return (T) view;
	}
	
	/**
	 * 设置文本内容;考虑内容使用不同的格式显示（比如：全包网万，500万）
	 * @param viewId
	 * @param span
	 * @param type
	 * @return
	 */
	public TextView setdifferentText(int viewId, SpannableString span,
			TextView.BufferType type)
	{
		TextView view = getView(viewId);
		view.setText(span, type);
		return view;
	}
	
	
	
	/**
	 * 设置文本内容
	 */
	public TextView setText(int viewId, String text)
	{
		TextView view = getView(viewId);
		// The text first passes through HelpString.nullStrToEmpty and is then parsed as HTML, so
		// markup such as <b> is rendered rather than shown.
		view.setText(Html.fromHtml(HelpString.nullStrToEmpty(text)));
		return view;
	}
	
	/**
	 * 设置文本颜色
	 * 
	 * @param viewId
	 * @param color
	 * @return
	 */
	public TextView setTextColor(int viewId, int color)
	{
		TextView view = getView(viewId);
		view.setTextColor(color);
		return view;
	}

	
	public TextView setCharSequence(int viewId,String text,int innerColor,int outerColor) {
		TextView view = getView(viewId);
		// Formats the text with ColorPhrase, using "{}" as the separator and the given inner and
		// outer colors.
		view.setText(ColorPhrase.from(text).withSeparator("{}")
                .innerColor(innerColor)
                .outerColor(outerColor)
                .format());
		return view;
	}
	
	/**
	 * 设置ImageButton背景
	 */
	public ImageButton setImageButtonBackground(int viewId, Drawable background) {
		
		ImageButton imageButton =getView(viewId);
		imageButton.setBackgroundDrawable(background);
		return imageButton;
	}
	
	public View setBackgroundResource(int viewId, int imgid)
	{
		View view = getView(viewId);
		view.setBackgroundResource(imgid);
		return view;
	}
	public RelativeLayout setBackgroundColor(int viewId, int color)
	{
		// The view at viewId must be a RelativeLayout, or the cast fails.
		RelativeLayout view = getView(viewId);
		view.setBackgroundColor(color);
		return view;
	}
	
	public CustomHoldView setTextWithHtml(int viewId,String text){
		TextView view = getView(viewId);
		// Unlike setText, the string is set exactly as given, with no HTML parsing.
		view.setText(text);
		return this;
	}
	public CustomHoldView setImageResource(int viewId, int drawableId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		
		return this;
	}
	
	public CustomHoldView setImageBitmap(int viewId, Bitmap bm)
	{
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}
	/**从网络加载图片*/
	public CustomHoldView setImageFromUrl(int viewId,String uri){
		ImageView view = getView(viewId);
		// When options is still null, ImageLoader falls back to its configured default display
		// options.
		ImageLoader.getInstance().displayImage(uri, view,options);
		return this;
	}
	/**从网络加载图片*/
	public CustomHoldView setImageFromUrl(int viewId,String uri,DisplayImageOptions options){
		// Stores the options, so later two-argument setImageFromUrl calls on this holder reuse
		// them.
		this.options=options;
		ImageView view = getView(viewId);
		ImageLoader.getInstance().displayImage(uri, view,options);
		return this;
	}
	
	public int getPosition()
	{
		return mPosition;
	}
	
	
}
