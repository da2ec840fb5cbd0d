/*
 * Shows adapter rows of one size along a single axis, with mPos, counted in rows, naming the row
 * that sits at the middle. Layout, touch and animation all work by changing mPos and calling
 * layoutItems, which rebuilds the children each pass from mRecycler and the adapter for just the
 * rows that overlap the view. onMeasure measures row 0 alone to set mItemSize, which layout and
 * touch need to be nonzero. On release, a Scroller stepped by mFlingRunnable on each animation
 * frame carries the pixel offset mPos*mItemSize to a whole row, and only then is the listener
 * called.
 */
package cn.miletec.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery of equally sized adapter rows along one axis (horizontal here, vertical in WheelView).
 * The selected row sits in the middle; dragging or flinging moves the rows and always comes to
 * rest with a row in the middle, after which OnEndFlingListener is told.
 */
public class TosGallery extends ViewGroup {

	/** Told when a drag, fling or tap has come to rest on a row. */
	public interface OnEndFlingListener {
		/**
		 * Called from mFlingRunnable after mPos has been rounded to a whole row and laid out
		 * again.
		 */
		void onEndFling(TosGallery v);
	}

	/**
	 * checkLayoutParams accepts only this class, so obtainView converts any other params an
	 * adapter view carries.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/** Rows wished for along the axis when the size is not fixed by the parent. */
	private static final int VISIBLE_ITEMS = 5;

	private SpinnerAdapter mAdapter;
	private OnEndFlingListener mOnEndFlingListener;
	/** Position of the middle of the gallery, in rows (0 = first row in the middle). */
	private float mPos;
	/** Size of one row along the axis, in px; 0 until measured. */
	private int mItemSize;
	/**
	 * Views taken off by layoutItems or left by onMeasure, handed back to the adapter as its
	 * convertView; obtainView takes from the end.
	 */
	private final List<View> mRecycler = new ArrayList<View>();
	/**
	 * Works in pixels along Y whatever the axis: currY / mItemSize gives the row position.
	 */
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Touch slop in px and fling speed bounds in px per second, from the platform's scaled
	 * defaults.
	 */
	private final int mTouchSlop, mMinFling, mMaxFling;
	/**
	 * Axis coordinate at ACTION_DOWN, for the slop test, and at the previous event, for each
	 * move's delta.
	 */
	private float mDownMotion, mLastMotion;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// With no rows, min gives -1 and max lifts mPos back to 0.
			mPos = Math.max(0, Math.min(mPos, getCount() - 1));
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	/**
	 * Re-posts itself each frame while the scroller runs, so stopMotion must both finish the
	 * scroller and remove this callback.
	 */
	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				// Example: currY 150 with 60 px rows gives mPos 2.5, halfway between rows 2 and 3.
				mPos = (float) mScroller.getCurrY() / mItemSize;
				layoutItems();
				postOnAnimation(this);
			} else {
				// 停在最近的一行上，再通知监听者
				mPos = Math.round(mPos);
				layoutItems();
				// Called after the final layout, so getSelectedItemPosition already gives the row
				// at rest.
				if (mOnEndFlingListener != null) {
					mOnEndFlingListener.onEndFling(TosGallery.this);
				}
			}
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
	}

	/** Whether rows are laid out top to bottom; WheelView says true. */
	protected boolean isVertical() {
		// Read on every measure, layout and touch pass rather than cached; WheelView overrides it.
		return false;
	}

	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Views from the old adapter must not go back to the new one as convertView.
		mRecycler.clear();
		removeAllViewsInLayout();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mPos = 0;
		requestLayout();
		invalidate();
	}

	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	/** The row in the middle, or AdapterView.INVALID_POSITION when there are no rows. */
	public int getSelectedItemPosition() {
		int count = getCount();
		if (count == 0) {
			return AdapterView.INVALID_POSITION;
		}
		// Rounds to the nearest row, e.g. mPos 2.5 gives 3, and clamps into range.
		return Math.max(0, Math.min(Math.round(mPos), count - 1));
	}

	/** Puts the row at position in the middle at once, without telling OnEndFlingListener. */
	public void setSelection(int position) {
		stopMotion();
		// Clamps, and 0 for an empty adapter; no scroll and no listener call.
		mPos = Math.max(0, Math.min(position, getCount() - 1));
		layoutItems();
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int axisSize() {
		return isVertical() ? getHeight() : getWidth();
	}

	private View obtainView(int position) {
		View scrap = mRecycler.isEmpty() ? null : mRecycler.remove(mRecycler.size() - 1);
		View child = mAdapter.getView(position, scrap, this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (!(lp instanceof LayoutParams)) {
			// Converting the params lets addViewInLayout pass checkLayoutParams.
			child.setLayoutParams(lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
		}
		return child;
	}

	/** Measures a row: cross axis from crossSpec, own size along the axis. */
	private void measureItem(View child, int crossSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// Along the axis a row gets UNSPECIFIED and takes its own size; across it follows
		// crossSpec.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (isVertical()) {
			child.measure(getChildMeasureSpec(crossSpec, 0, lp.width), getChildMeasureSpec(unspecified, 0, lp.height));
		} else {
			child.measure(getChildMeasureSpec(unspecified, 0, lp.width), getChildMeasureSpec(crossSpec, 0, lp.height));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int crossSpec = isVertical() ? widthMeasureSpec : heightMeasureSpec;
		int cross = 0;
		mItemSize = 0;
		if (getCount() > 0) {
			// 各行大小相同，量第一行即可
			View child = obtainView(0);
			measureItem(child, crossSpec);
			// Only row 0 is measured; every other row is taken to have this size along the axis.
			mItemSize = isVertical() ? child.getMeasuredHeight() : child.getMeasuredWidth();
			cross = isVertical() ? child.getMeasuredWidth() : child.getMeasuredHeight();
			// Parked in the recycler so that the first layout pass can reuse it.
			mRecycler.add(child);
		}
		// Five rows wished for: 60 px rows ask for 300 px, and resolveSize lets an exact or
		// smaller parent spec win.
		int along = mItemSize * VISIBLE_ITEMS;
		if (isVertical()) {
			setMeasuredDimension(resolveSize(cross, widthMeasureSpec), resolveSize(along, heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(along, widthMeasureSpec), resolveSize(cross, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/** Lays out the rows that show at the current position, reusing the views of the last pass. */
	private void layoutItems() {
		// Every pass starts from scratch: all current children go back to the recycler and are
		// removed.
		for (int i = 0; i < getChildCount(); i++) {
			mRecycler.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = getCount();
		int size = axisSize();
		// Before the first measure, or at zero size, the gallery is left with no children.
		if (count > 0 && mItemSize > 0 && size > 0) {
			boolean vertical = isVertical();
			int cross = vertical ? getWidth() : getHeight();
			int crossSpec = MeasureSpec.makeMeasureSpec(cross, MeasureSpec.EXACTLY);
			float half = size / 2f;
			// Takes the rows whose centre lies within half+mItemSize/2 of the middle. Example:
			// height 300, rows 60, mPos 2.5: the reach is 3 rows, first = floor(-0.5) = -1,
			// clamped to 0; last = ceil(5.5) = 6, clamped to count-1.
			int first = Math.max(0, (int) Math.floor(mPos - (half + mItemSize / 2f) / mItemSize));
			int last = Math.min(count - 1, (int) Math.ceil(mPos + (half + mItemSize / 2f) / mItemSize));
			for (int i = first; i <= last; i++) {
				View child = obtainView(i);
				addViewInLayout(child, -1, child.getLayoutParams(), true);
				measureItem(child, crossSpec);
				// Puts the centre of row i at half+(i-mPos)*mItemSize: with i 3, mPos 2.5, half
				// 150 and rows 60, start = 150+30-30 = 150.
				int start = Math.round(half + (i - mPos) * mItemSize - mItemSize / 2f);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				if (vertical) {
					// Centred across the axis within the gallery's actual width or height.
					int left = (cross - w) / 2;
					child.layout(left, start, left + w, start + h);
				} else {
					int top = (cross - h) / 2;
					child.layout(start, top, start + w, top + h);
				}
			}
		}
		invalidate();
	}

	private void stopMotion() {
		mScroller.forceFinished(true);
		removeCallbacks(mFlingRunnable);
	}

	/** Scrolls to the row at position and tells OnEndFlingListener when there. */
	private void scrollToRow(int position) {
		// Starts from the current pixel offset: mPos 2.4 with 60 px rows is 144, so going to row 2
		// scrolls by -24.
		int from = Math.round(mPos * mItemSize);
		mScroller.startScroll(0, from, 0, position * mItemSize - from);
		postOnAnimation(mFlingRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int count = getCount();
		// Not consumed, so the events go on to the parent.
		if (count == 0 || mItemSize == 0) {
			return false;
		}
		float motion = isVertical() ? ev.getY() : ev.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopMotion();
			mDownMotion = mLastMotion = motion;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag begins only past the slop along the axis; from then on the parent may not
			// take the gesture.
			if (!mDragging && Math.abs(motion - mDownMotion) > mTouchSlop) {
				mDragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				// A move forward lowers mPos, so the rows follow the finger: 30 px with 60 px rows
				// takes mPos from 2 to 1.5. The clamp keeps it within the rows, with no
				// overscroll.
				mPos = Math.max(0, Math.min(mPos - (motion - mLastMotion) / mItemSize, count - 1));
				layoutItems();
			}
			mLastMotion = motion;
			break;
		case MotionEvent.ACTION_UP:
			// Velocity in px per second, capped at mMaxFling.
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
			float velocity = isVertical() ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
			if (mDragging && Math.abs(velocity) > mMinFling) {
				// Velocity is negated because the pixel offset grows against the finger; the
				// bounds are row 0 and the last row.
				mScroller.fling(0, Math.round(mPos * mItemSize), 0, (int) -velocity, 0, 0, 0, (count - 1) * mItemSize);
				// Snaps the fling end to a whole row: a final 170 with 60 px rows rounds 2.83 to
				// 3, giving 180.
				mScroller.setFinalY(Math.round((float) mScroller.getFinalY() / mItemSize) * mItemSize);
				postOnAnimation(mFlingRunnable);
			} else if (mDragging) {
				scrollToRow(Math.round(mPos));
			} else {
				// 点击某一行：把它滚到中间
				int row = Math.round(mPos + (motion - axisSize() / 2f) / mItemSize);
				// The tapped row: mPos 2, height 300, y 250 and 60 px rows give 2+100/60 = 3.67,
				// which rounds to row 4 and is then clamped.
				scrollToRow(Math.max(0, Math.min(row, count - 1)));
			}
			// Released at the end of each gesture; the next event obtains a fresh tracker.
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture still settles on the nearest row and tells the listener.
			scrollToRow(Math.round(mPos));
			recycleVelocityTracker();
			break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the runnable from re-posting itself once the view has left the window.
		stopMotion();
		super.onDetachedFromWindow();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Rows fill the cross axis and wrap along it unless the adapter's view says otherwise.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}
}
