/*
 * Supplies the header and footer views for a pull-to-refresh container and reacts to its pull
 * callbacks. initHeadView and initFootView inflate the layouts and take the AnimationDrawable from
 * each image, so they must run before the refresh callbacks that start and stop those animations.
 * A pull-down notifies the header listener and starts the header animation, and the matching over
 * callback stops it. The canLoadMore flag, set from outside, decides whether a pull-up shows the
 * loading image and fires the footer listener, or shows the footer text and completes at once.
 */
package cn.miletec.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miletec.main.R;

public class PullToRefreshViewDefault extends PullToRefreshView {
	private View mHeaderView, mFootView;

	private ImageView pullrefreshHeadImg, pullrefreshFootImg;
	private TextView pullrefreshFootText;

	/**
	 * Both are cast from the image's drawable, so each layout's image must hold an animation-list;
	 * any other drawable type throws ClassCastException in the init method.
	 */
	private AnimationDrawable animHead, animFoot;
	
	/**
	 * Defaults to true; while false, a pull-up shows the footer text instead of the loading image
	 * and skips the footer listener.
	 */
	private boolean canLoadMore = true;

	public PullToRefreshViewDefault(Context context) {
		super(context);
	}

	public PullToRefreshViewDefault(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshViewDefault(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View initHeadView(LayoutInflater inflater, ViewGroup root,
			boolean attachToRoot) {
		mHeaderView = inflater.inflate(R.layout.pullrefresh_default_head, root,
				attachToRoot);
		pullrefreshHeadImg = (ImageView) mHeaderView
				.findViewById(R.id.pullrefresh_head_img);
		animHead = (AnimationDrawable) pullrefreshHeadImg.getDrawable();
		return mHeaderView;
	}

	@Override
	public void pullDownStart() {

	}

	@Override
	public void pullDownRefresh() {
		if (getOnHeaderRefreshListener() != null) {
			getOnHeaderRefreshListener().onHeaderRefresh();
		}
		animHead.start();
	}

	@Override
	public void pullDownRefreshOver() {
		animHead.stop();
	}

	@Override
	public View initFootView(LayoutInflater inflater, ViewGroup root,
			boolean attachToRoot) {
		mFootView = inflater.inflate(R.layout.pullrefresh_default_foot, root,
				attachToRoot);
		pullrefreshFootText = (TextView) mFootView
				.findViewById(R.id.pullrefresh_foot_text);
		pullrefreshFootImg = (ImageView) mFootView
				.findViewById(R.id.pullrefresh_foot_img);
		animFoot = (AnimationDrawable) pullrefreshFootImg.getDrawable();
		return mFootView;
	}

	@Override
	public void pullUpStart() {
		if(canLoadMore){
			pullrefreshFootText.setVisibility(View.GONE);
			pullrefreshFootImg.setVisibility(View.VISIBLE);
		}else{
			pullrefreshFootText.setVisibility(View.VISIBLE);
			pullrefreshFootImg.setVisibility(View.GONE);
		}
	}

	@Override
	public void pullUpRefresh() {
		if (getOnFooterRefreshListener() != null && canLoadMore) {
			getOnFooterRefreshListener().onFooterRefresh();
			animFoot.start();
		}
		if(!canLoadMore){
			// With nothing more to load, the inherited completion call runs at once instead of
			// waiting for a listener to report the end of loading.
			onFooterRefreshComplete();
		}
	}

	@Override
	public void pullUpRefreshOver() {
		animFoot.stop();
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

}
