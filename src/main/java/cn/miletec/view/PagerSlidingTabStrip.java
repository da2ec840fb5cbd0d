/*
 * Keeps a row of text tabs in step with a ViewPager through one internal page listener. Page
 * scrolls slide an underline between tabs. Page selection recolours the tabs and centres the
 * chosen one, and every event is then forwarded to an optional delegate. Two positions are
 * tracked: selectedPosition drives text colour, while scrollPosition with scrollOffset drives
 * where onDraw paints the underline. Style setters store a value and restyle the existing tabs, so
 * they work before or after setViewPager.
 */
package cn.miletec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs bound to a ViewPager, one per page, titled by the adapter's
 * getPageTitle. The selected tab takes the selected text colour and a line of that colour under
 * it; a tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * The scroll view's only child. It holds one TextView per page in page order, so child index
	 * equals page index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final PageListener pageListener = new PageListener();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * Page whose tab gets selectedTextColor. It changes on selection, not while dragging.
	 */
	private int selectedPosition;
	/**
	 * The left page of the current scroll and the fraction moved toward the next page, both copied
	 * from onPageScrolled. onDraw interpolates the underline from them.
	 */
	private int scrollPosition;
	private float scrollOffset;
	private int textSize;
	private int textColor = 0xff333333;
	private int selectedTextColor = 0xff3999fb;
	private int tabBackground;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to the strip's width, so weighted tabs share the
		// extra space when they are narrower than the strip together.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A HorizontalScrollView skips onDraw by default. The underline is painted there, so
		// drawing must be enabled.
		setWillNotDraw(false);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds one tab per page of the pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager pager) {
		// Unhooks the previous pager so it no longer moves this strip after a rebind.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// A pager without an adapter gives zero tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// Side padding of 12 dp, converted to pixels for the current density.
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field at click time, so after a rebind each tab drives the latest
					// pager.
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width wrap_content with weight 1: each tab keeps its text width and receives an
			// equal share of any leftover width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		// Starts the colour and the underline at the pager's current page, with no offset.
		selectedPosition = scrollPosition = pager.getCurrentItem();
		scrollOffset = 0;
		updateTabStyles();
	}

	/** Also passed every page change of the bound pager. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = scrollPosition = position;
		scrollOffset = 0;
		updateTabStyles();
	}

	/** @param textSizePx text size in pixels */
	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		setSelectedTextColor(getResources().getColor(resId));
	}

	/** @param resId drawable of each tab, 0 for none */
	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabStyles();
	}

	/**
	 * Applies to every tab, so each setter restyles all of them. A tabBackground of 0 clears the
	 * background.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			tab.setBackgroundResource(tabBackground);
		}
		invalidate();
	}

	/** Scrolls the tab near the middle of the strip, after the pending layout. */
	private void scrollToChild(final int position) {
		// Posting waits for the layout that restyling may trigger, so the tab coordinates are
		// current.
		post(new Runnable() {
			@Override
			public void run() {
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Centring example: with a 400 px strip and a 100 px tab at left 900, this
					// scrolls to 900 - 150 = 750. HorizontalScrollView clamps values past either
					// end.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tab at that index, for example before setViewPager or with an empty adapter,
		// nothing is underlined.
		View tab = tabsContainer.getChildAt(scrollPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(scrollPosition + 1);
		// Example: a tab at 0..100, a next tab at 100..240 and an offset of 0.5 give an underline
		// from 50 to 170.
		if (next != null && scrollOffset > 0) {
			left += (next.getLeft() - left) * scrollOffset;
			right += (next.getRight() - right) * scrollOffset;
		}
		// The underline is 2 dp tall along the strip's bottom edge, in the selected colour.
		float lineHeight = 2 * getResources().getDisplayMetrics().density;
		indicatorPaint.setColor(selectedTextColor);
		canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			scrollPosition = position;
			scrollOffset = positionOffset;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			scrollToChild(position);
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the pager settles, the underline snaps to the current page, dropping any offset
			// left from the last scroll callback.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollPosition = pager.getCurrentItem();
				scrollOffset = 0;
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
