/*
 * Wraps a ListView around PullParts, which owns the refresh header, the footer with its status
 * area and load row, and the refreshing and loading flags. Touches reach PullParts.onTouch first.
 * It grows the header while the list is at its top and starts a refresh on a release past 60 dp.
 * Scroll callbacks also reach PullParts, which starts load-more when a user scroll shows the
 * footer and then passes each callback to the caller's scroll listener. The screen answers through
 * IXListViewListener and ends both kinds of load with stopLoadMore.
 */
package cn.miletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is the list's first
 * row, so onItemClick positions start at 1 (a header added by the caller makes it 2). The footer
 * also holds the empty text, a custom empty view or the network error view.
 */
public class XListView extends ListView {
	/**
	 * Created by init during construction. Every public method below reads it.
	 */
	private PullParts parts;

	public XListView(Context context) {
		super(context);
		init();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		parts = new PullParts(this);
		// PullParts takes the list's single scroll listener slot. The override below routes later
		// callers' listeners into PullParts.
		super.setOnScrollListener(parts);
		// A ListView draws its header and footer only with an adapter: an empty one until the screen sets its own.
		setAdapter(new ArrayAdapter<Object>(getContext(), 0));
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// During construction, before init assigns parts, calls fall through to the parent.
		if (parts == null) {
			super.setOnScrollListener(l);
		} else {
			parts.scrollListener = l;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// PullParts only watches the gesture. The list still scrolls normally.
		parts.onTouch(ev);
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener l) {
		parts.listener = l;
	}

	public void setNetWordErrorListenter(INetWordErrorListenter l) {
		parts.errorListener = l;
	}

	public void setEmptyViewClickListenter(IEmptyViewClickListenter l) {
		parts.emptyListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		parts.refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		parts.setPullLoadEnable(enable);
	}

	/** Ends a load-more and a pull refresh alike. */
	public void stopLoadMore() {
		parts.stopLoadMore();
	}

	/** Nothing came back: stops loading and turns load-more off. */
	public void RequestNull() {
		parts.setPullLoadEnable(false);
		parts.stopLoadMore();
	}

	public void setEmptyText(String text) {
		parts.setEmptyText(text);
	}

	public void hintEmptyText() {
		parts.hideStatus();
	}

	/** Shows the network error view; a tap on it hides it and calls onNetWorkError. */
	public void setNetWorkErrorView() {
		parts.setNetWorkErrorView();
	}

	/** Inflates layoutRes as the empty view and sets l on the views with the given ids. */
	public void setCustomEmptyView(int layoutRes, View.OnClickListener l, int... clickIds) {
		// Inflated with the status frame as parent for its layout params, but not attached.
		// showStatus attaches it.
		View v = LayoutInflater.from(getContext()).inflate(layoutRes, parts.status, false);
		for (int id : clickIds) {
			View b = v.findViewById(id);
			// Ids that are not found in the layout are skipped.
			if (b != null) {
				b.setOnClickListener(l);
			}
		}
		parts.showStatus(v);
	}

	/** Empty view of an image, the text lines and a link that calls onEmptyViewClick. */
	public void setCustomEmptyView(int drawableRes, String linkText, String... lines) {
		Context context = getContext();
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView image = new ImageView(context);
		image.setImageResource(drawableRes);
		box.addView(image);
		for (String line : lines) {
			box.addView(parts.text(line, 0xff999999));
		}
		TextView link = parts.text(linkText, 0xff3999fb);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parts.emptyListener != null) {
					parts.emptyListener.onEmptyViewClick();
				}
			}
		});
		box.addView(link);
		parts.showStatus(box);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface INetWordErrorListenter {
		void onNetWorkError();
	}

	public interface IEmptyViewClickListenter {
		void onEmptyViewClick();
	}

	/**
	 * Header, footer and pull state shared by XListView and CustomExpandableListView. Load-more
	 * starts when the user scrolls to the footer or taps it.
	 */
	static class PullParts implements AbsListView.OnScrollListener {
		private final ListView list;
		private final LinearLayout headContent, loadRow;
		private final TextView headText, footText;
		private final ProgressBar headProgress, footProgress;
		/**
		 * Holds at most one view: the empty text, the error view or a custom empty view. While it
		 * is visible, the load row is hidden and load-more is blocked.
		 */
		final FrameLayout status;
		/**
		 * 60 dp in pixels. It is the height at which a release starts a refresh and the height the
		 * header keeps while refreshing.
		 */
		private final int threshold;
		OnScrollListener scrollListener;
		IXListViewListener listener;
		INetWordErrorListenter errorListener;
		IEmptyViewClickListenter emptyListener;
		boolean refreshEnable = true;
		/**
		 * loadEnable starts false, so the load row stays hidden until setPullLoadEnable(true).
		 */
		private boolean loadEnable, refreshing, loading;
		/**
		 * -1 marks that no gesture is in progress. The next move then counts as zero movement.
		 */
		private float lastY = -1;
		private int scrollState = SCROLL_STATE_IDLE;

		PullParts(ListView list) {
			this.list = list;
			Context context = list.getContext();
			threshold = dp(60);

			LinearLayout header = new LinearLayout(context);
			headContent = row(context);
			headProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			headText = text("", 0xff999999);
			headContent.addView(headProgress);
			headContent.addView(headText);
			// The header content starts at zero height, so the header row is invisible until
			// pulled.
			header.addView(headContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			// Not selectable, but it still occupies adapter position 0.
			list.addHeaderView(header, null, false);

			LinearLayout footer = new LinearLayout(context);
			footer.setOrientation(LinearLayout.VERTICAL);
			status = new FrameLayout(context);
			status.setPadding(0, dp(48), 0, dp(48));
			status.setVisibility(View.GONE);
			loadRow = row(context);
			loadRow.setPadding(0, dp(12), 0, dp(12));
			footProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			footText = text("", 0xff999999);
			loadRow.addView(footProgress);
			loadRow.addView(footText);
			loadRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
			footer.addView(status, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			footer.addView(loadRow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			list.addFooterView(footer, null, false);
			// Sets the initial header text and hides the header's progress.
			setHeadHeight(0);
			updateFooter();
		}

		private int dp(int v) {
			// Rounds to the nearest pixel: 12 dp at density 1.33 is 15.96, plus 0.5 gives 16.
			return (int) (v * list.getResources().getDisplayMetrics().density + 0.5f);
		}

		private LinearLayout row(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER);
			return row;
		}

		TextView text(String s, int color) {
			TextView tv = new TextView(list.getContext());
			tv.setText(s);
			tv.setTextColor(color);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(dp(8), dp(4), dp(8), dp(4));
			return tv;
		}

		void onTouch(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move that arrives without a recorded down starts measuring from this point.
				if (lastY == -1) {
					lastY = ev.getRawY();
				}
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				int h = headContent.getLayoutParams().height;
				// Grows the header only at the top of the list, and shrinks it once it is open. A
				// drag up with the header closed scrolls the list as usual.
				if (refreshEnable && !refreshing && list.getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
					// Dividing by 1.8 adds resistance: a 180 px pull opens 100 px of header.
					setHeadHeight(h + (int) (dy / 1.8f));
					// Keeps the list pinned to its first row while the header changes height.
					list.setSelection(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// A refresh already running keeps its header, and a closed header needs no action.
				if (!refreshing && headContent.getLayoutParams().height > 0) {
					if (refreshEnable && headContent.getLayoutParams().height >= threshold) {
						refreshing = true;
						// Clears any empty or error view, so a refresh starts from the plain list.
						hideStatus();
						// Snaps the header to exactly the threshold height while refreshing,
						// however far it was pulled.
						setHeadHeight(threshold);
						if (listener != null) {
							listener.onRefresh();
						}
					} else {
						setHeadHeight(0);
					}
				}
				break;
			}
		}

		private void setHeadHeight(int h) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headContent.getLayoutParams();
			// Negative heights from an upward drag are clamped to 0.
			lp.height = Math.max(0, h);
			headContent.setLayoutParams(lp);
			headProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			// Three text stages: refreshing, then the release hint at or past the threshold,
			// otherwise the pull hint.
			headText.setText(refreshing ? "正在刷新..." : lp.height >= threshold ? "松开刷新" : "下拉刷新");
		}

		void setPullLoadEnable(boolean enable) {
			loadEnable = enable;
			updateFooter();
		}

		private void startLoadMore() {
			// Blocks a second load, a load during a refresh, and a load while a status view takes
			// the list's end.
			if (!loadEnable || loading || refreshing || status.getVisibility() == View.VISIBLE) {
				return;
			}
			loading = true;
			updateFooter();
			if (listener != null) {
				listener.onLoadMore();
			}
		}

		void stopLoadMore() {
			loading = false;
			refreshing = false;
			// Also closes the header, which is why this call ends a pull refresh too.
			setHeadHeight(0);
			updateFooter();
		}

		private void updateFooter() {
			// The load row shows only when load is enabled and no status view is shown.
			loadRow.setVisibility(loadEnable && status.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
			footProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
			footText.setText(loading ? "正在加载..." : "查看更多");
		}

		void showStatus(View v) {
			status.removeAllViews();
			status.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			status.setVisibility(View.VISIBLE);
			updateFooter();
		}

		void hideStatus() {
			status.removeAllViews();
			status.setVisibility(View.GONE);
			updateFooter();
		}

		void setEmptyText(String s) {
			showStatus(text(s, 0xff999999));
		}

		void setNetWorkErrorView() {
			TextView error = text("网络不给力，点击重试", 0xff999999);
			error.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideStatus();
					if (errorListener != null) {
						errorListener.onNetWorkError();
					}
				}
			});
			showStatus(error);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
			// Stored before the check, so a scroll that starts with the footer in view loads at
			// once.
			scrollState = state;
			checkLoadMore();
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, state);
			}
		}

		@Override
		public void onScroll(AbsListView view, int first, int visible, int total) {
			checkLoadMore();
			if (scrollListener != null) {
				scrollListener.onScroll(view, first, visible, total);
			}
		}

		/** Only a scroll by the user reaching the footer loads more, not a layout pass. */
		private void checkLoadMore() {
			// With 20 rows plus the header and footer, getCount() is 22. The check passes once
			// position 21, the footer row, is visible.
			if (scrollState != SCROLL_STATE_IDLE && list.getLastVisiblePosition() >= list.getCount() - 1) {
				startLoadMore();
			}
		}
	}
}
