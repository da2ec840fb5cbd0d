/*
 * Forwards every vertical offset change and finds the end of motion by polling. After the finger
 * lifts it samples scrollY every 50 ms until two samples match, then reports that offset once. A
 * new touch cancels any pending poll, so one gesture yields at most one stop report.
 */
package cn.miletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change and, after the finger lifts, the position where the
 * scroll (fling included) comes to rest.
 */
public class ObservableScrollView extends ScrollView {
	private static final int STOP_CHECK_DELAY = 50;
	private Callbacks mCallbacks;
	private int mLastScrollY;

	/**
	 * Compares the current offset with the previous sample. For example, samples 300, 420, 420
	 * report 420 on the third run. Any change stores the new offset and polls again.
	 */
	private final Runnable mStopCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() == mLastScrollY) {
				if (mCallbacks != null) {
					mCallbacks.onScrollStop(mLastScrollY);
				}
			} else {
				mLastScrollY = getScrollY();
				postDelayed(this, STOP_CHECK_DELAY);
			}
		}
	};

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels a poll left over from an earlier gesture, so no stop is reported while the
			// finger is down.
			removeCallbacks(mStopCheck);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Seeds the first sample. If the view does not move in the next 50 ms, the stop fires
			// with this offset.
			mLastScrollY = getScrollY();
			postDelayed(mStopCheck, STOP_CHECK_DELAY);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Public here: callers compute the largest scroll from it. */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	public interface Callbacks {
		void onScrollChanged(int scrollY);

		void onScrollStop(int scrollY);
	}
}
