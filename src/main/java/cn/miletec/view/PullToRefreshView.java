/*
 * Implements pull-to-refresh by moving one negative top margin on the header. The header rests
 * above the view at -headerHeight. A pull down raises the margin toward 0 to reveal it. A pull up
 * lowers it toward -(header+footer), so the content slides up and the footer, added last, comes
 * into view. onInterceptTouchEvent decides when a drag starts, and onTouchEvent moves the margin.
 * On release it either enters REFRESHING and calls the subclass hook, or snaps back. While
 * REFRESHING, touches pass to the content until a complete call resets the state.
 */
package cn.miletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical container around one scrollable child (from the layout). Pulling down at the child's
 * top shows the header, pulling up at its bottom shows the footer; released past the header's or
 * footer's height they start a refresh. Subclasses build the header and footer and react to each
 * step.
 */
public abstract class PullToRefreshView extends LinearLayout {
	/**
	 * Moves from IDLE to PULL_DOWN or PULL_UP on a drag, then to REFRESHING or back to IDLE on
	 * release. REFRESHING returns to IDLE only through onHeaderRefreshComplete or
	 * onFooterRefreshComplete.
	 */
	private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3;

	private View mHeaderView, mFooterView, mContent;
	private int mHeaderHeight, mFooterHeight;
	private int mState = IDLE;
	private float mLastY;
	/**
	 * A movement below this many pixels is not treated as a pull.
	 */
	private final int mTouchSlop;
	private boolean mPullDownEnable = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public abstract View initHeadView(LayoutInflater inflater, ViewGroup root, boolean attachToRoot);

	public abstract View initFootView(LayoutInflater inflater, ViewGroup root, boolean attachToRoot);

	/** A pull down has begun. */
	public abstract void pullDownStart();

	/** The header was released past its height: refresh now. */
	public abstract void pullDownRefresh();

	/** The header refresh ended. */
	public abstract void pullDownRefreshOver();

	/** A pull up has begun. */
	public abstract void pullUpStart();

	/** The footer was released past its height: load now. */
	public abstract void pullUpRefresh();

	/** The footer refresh ended. */
	public abstract void pullUpRefreshOver();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must supply the scrollable child before the header and footer are added. It
		// moves to index 1 once the header is inserted at 0.
		mContent = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = initHeadView(inflater, this, false);
		// Measured once here. This height fixes every margin limit, so a header that later changes
		// size keeps the old bounds.
		mHeaderHeight = measureHeight(mHeaderView);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative top margin equal to its own height hides the header above the top edge.
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
		mFooterView = initFootView(inflater, this, false);
		mFooterHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	private int measureHeight(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		// A fixed positive layout height is honoured exactly. Otherwise the view reports its
		// natural height.
		int spec = p != null && p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), spec);
		return v.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, or before inflation has finished, touches go straight to the content.
		if (mContent == null || mState == REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y keeps the distance correct while margin changes move this view's
			// children.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			// A downward drag past the slop starts a pull only when the content is already at its
			// top. An upward drag starts one only when the content cannot scroll further down.
			if (dy > mTouchSlop && mPullDownEnable && !mContent.canScrollVertically(-1)) {
				mState = PULL_DOWN;
				pullDownStart();
			} else if (dy < -mTouchSlop && !mContent.canScrollVertically(1)) {
				mState = PULL_UP;
				pullUpStart();
			}
			// Intercepting sends later moves to onTouchEvent. Resetting mLastY keeps the slop
			// distance out of the pull.
			if (mState != IDLE) {
				mLastY = ev.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that did not start a pull get the default handling.
		if (mState != PULL_DOWN && mState != PULL_UP) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Halving the finger movement adds resistance: a 120 px drag moves the margin 60 px.
			float dy = (ev.getRawY() - mLastY) / 2;
			mLastY = ev.getRawY();
			int margin = getHeaderTopMargin() + (int) dy;
			// A pull down only moves the header into view, a pull up only the footer.
			if (mState == PULL_DOWN) {
				margin = Math.max(-mHeaderHeight, margin);
			} else {
				margin = Math.min(-mHeaderHeight, margin);
			}
			setHeaderTopMargin(margin);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			// With a header height of 80, a release at margin 0 or more starts a refresh. A
			// release at -30 snaps back to -80.
			if (mState == PULL_DOWN && top >= 0) {
				mState = REFRESHING;
				setHeaderTopMargin(0);
				pullDownRefresh();
			} else if (mState == PULL_UP && top <= -(mHeaderHeight + mFooterHeight)) {
				mState = REFRESHING;
				setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
				pullUpRefresh();
			} else {
				mState = IDLE;
				setHeaderTopMargin(-mHeaderHeight);
			}
			break;
		}
		return true;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = margin;
		// Reassigning the params requests a new layout, which moves the header and everything
		// below it.
		mHeaderView.setLayoutParams(lp);
	}

	/** Hides the header again after a refresh. */
	public void onHeaderRefreshComplete() {
		mState = IDLE;
		setHeaderTopMargin(-mHeaderHeight);
		pullDownRefreshOver();
	}

	/** Hides the footer again after a load. */
	public void onFooterRefreshComplete() {
		mState = IDLE;
		// Returning the margin to -headerHeight slides the content back down over the footer.
		setHeaderTopMargin(-mHeaderHeight);
		pullUpRefreshOver();
	}

	public void setPullDownEnable(boolean enable) {
		mPullDownEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public OnHeaderRefreshListener getOnHeaderRefreshListener() {
		return mOnHeaderRefreshListener;
	}

	public OnFooterRefreshListener getOnFooterRefreshListener() {
		return mOnFooterRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh();
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh();
	}
}
