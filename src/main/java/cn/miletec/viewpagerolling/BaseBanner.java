/*
 * Advances a ViewPager every five seconds with one self-reposting task on this view. The task
 * pauses while a finger is down or the window is hidden, and is cancelled on detach. Data flows
 * through setSource and then startScroll, which builds a new adapter, jumps to the middle copy,
 * rebuilds the indicator and selects the first item. Each page change maps the pager position back
 * to a list index for the subclass's indicator and title. The type parameter T lets setSource
 * return the subclass type for chaining.
 */
package cn.miletec.viewpagerolling;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图基类：一个自动翻页的 ViewPager，页面由子类按数据生成。
 * With more than one item the pages loop: the pager holds many copies of the list and page p
 * shows item p % list.size(). The bottom bar holds the title and the subclass's indicator.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

	/** 自动翻页间隔（毫秒） */
	private static final long PERIOD = 5000;
	/** Copies of the list a looping pager holds. */
	private static final int LOOP_COPIES = 10000;

	protected Context context;
	/**
	 * Replaced, not copied, by setSource. startScroll reads its size.
	 */
	protected List<E> list = new ArrayList<E>();
	private final ViewPager vp;
	private final LinearLayout ll_bottom;
	private final TextView tv_title;
	/**
	 * The current indicator, kept so startScroll can remove it before adding a new one.
	 */
	private View indicator;
	private OnItemClickL onItemClickL;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// Animates one page forward. With 3 items the pager starts at page 15000 of 30000,
			// leaving that many forward steps before the last page.
			vp.setCurrentItem(vp.getCurrentItem() + 1, true);
			// Reposts itself, so a single post keeps the cycle running until it is removed.
			postDelayed(this, PERIOD);
		}
	};

	public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		vp = new ViewPager(context);
		addView(vp, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ll_bottom = new LinearLayout(context);
		ll_bottom.setGravity(android.view.Gravity.CENTER_VERTICAL);
		tv_title = new TextView(context);
		ll_bottom.addView(tv_title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(ll_bottom, lp);
		// Every new page, whether from a swipe or the task, updates the indicator and the title.
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
	}

	/** 生成第 position 项的页面 */
	public abstract View onCreateItemView(int position);

	/** 生成指示器，放在底栏右侧；null 表示没有 */
	public abstract View onCreateIndicator();

	/** 当前项变为 position 时更新指示器 */
	public abstract void setCurrentIndicator(int position);

	/** 当前项变为 position 时更新标题 */
	public abstract void onTitleSlect(TextView tv, int position);

	/** 设置数据源；startScroll() 之后生效 */
	@SuppressWarnings("unchecked")
	public T setSource(List<E> list) {
		this.list = list;
		return (T) this;
	}

	/** 按当前数据源重建页面，从第一项开始，多于一项时自动翻页 */
	public void startScroll() {
		// Stops the old cycle before the adapter changes. goOnScroll at the end restarts it only
		// when there is more than one page.
		removeCallbacks(scrollTask);
		int size = list.size();
		vp.setAdapter(new InnerBannerAdapter(size));
		if (size > 1) {
			// Starts at the first item of the middle copy. With 3 items this is page 15000, which
			// maps to index 0 and leaves 15000 pages to swipe either way.
			vp.setCurrentItem(size * (LOOP_COPIES / 2), false);
		}
		if (indicator != null) {
			ll_bottom.removeView(indicator);
		}
		indicator = onCreateIndicator();
		if (indicator != null) {
			ll_bottom.addView(indicator);
		}
		// An empty list skips selection, because the modulo in selectPage needs a nonzero size.
		if (size > 0) {
			selectPage(vp.getCurrentItem());
		}
		goOnScroll();
	}

	public ViewPager getViewPager() {
		return vp;
	}

	public void setOnItemClickL(OnItemClickL onItemClickL) {
		this.onItemClickL = onItemClickL;
	}

	private void selectPage(int page) {
		// Maps a pager page to a list index: page 15004 with 3 items gives 2.
		int real = page % list.size();
		setCurrentIndicator(real);
		onTitleSlect(tv_title, real);
	}

	private void goOnScroll() {
		removeCallbacks(scrollTask);
		// A single item, or no adapter at all, never auto-scrolls.
		if (vp.getAdapter() != null && vp.getAdapter().getCount() > 1) {
			postDelayed(scrollTask, PERIOD);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停自动翻页，抬起后继续
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(scrollTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			goOnScroll();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Resumes when the window is shown and stops when it is hidden, so an off-screen banner
		// posts nothing.
		if (visibility == VISIBLE) {
			goOnScroll();
		} else {
			removeCallbacks(scrollTask);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	private class InnerBannerAdapter extends PagerAdapter {
		/** Item count when the adapter was made, so a later change of the list does not break the pager. */
		private final int size;

		InnerBannerAdapter(int size) {
			this.size = size;
		}

		@Override
		public int getCount() {
			// One item or none gives exactly that many pages, with no looping.
			return size > 1 ? size * LOOP_COPIES : size;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The click listener captures the list index, not the pager page.
			final int real = position % size;
			View item = onCreateItemView(real);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickL != null) {
						onItemClickL.onItemClick(real);
					}
				}
			});
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** 轮播项点击，position 为数据源中的下标 */
	public interface OnItemClickL {
		void onItemClick(int position);
	}
}
