/*
 * Draws one row of fixed-size dots, one per real page, centred in the view, and follows a
 * ViewPager through the page-change listener that setViewPager installs. setViewPager records the
 * dot count and the current dot, then asks for a new layout, because onMeasure sizes the view from
 * that count. onPageSelected maps each selected page to a dot by position % count and redraws.
 * onMeasure and onDraw both take the row length as count*dotSize+(count-1)*dotGap.
 */
package cn.miletec.viewpagerolling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：一排圆点，当前页的圆点为白色，其余为半透明白色。
 * The pager may hold several copies of the real pages (as BaseBanner's does), so page p is dot
 * p % realCount.
 */
public class RoundCornerIndicaor extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Shared by every dot; onDraw sets its colour before each circle.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 圆点直径与间距（px） */
	private final int dotSize, dotGap;
	/**
	 * Kept so that a later setViewPager can take this listener off the pager bound before.
	 */
	private ViewPager vp;
	private int count;
	/**
	 * Index of the white dot, in 0..count-1 whenever count > 0.
	 */
	private int current;

	public RoundCornerIndicaor(Context context) {
		this(context, null);
	}

	public RoundCornerIndicaor(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds 6 dp to whole pixels: at density 2.0, 6*2+0.5 = 12.5 truncates to 12; at density
		// 1.5, 9.5 gives 9.
		dotSize = (int) (6 * density + 0.5f);
		dotGap = (int) (6 * density + 0.5f);
	}

	/** 绑定 ViewPager；realCount 为实际页数（圆点数） */
	public void setViewPager(ViewPager vp, int realCount) {
		// Without this, a pager bound earlier would go on moving the dots.
		if (this.vp != null) {
			this.vp.removeOnPageChangeListener(this);
		}
		this.vp = vp;
		count = realCount;
		// Example: with 3 dots and item 7 selected, dot 7 % 3 = 1 is lit. The count check avoids %
		// 0, which throws ArithmeticException.
		current = count > 0 ? vp.getCurrentItem() % count : 0;
		vp.addOnPageChangeListener(this);
		// The width depends on count, so a new count needs a new measure, not only a redraw.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// With no dots bound, position % 0 would throw, so the selection is ignored.
		if (count > 0) {
			current = position % count;
			invalidate();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 4 dots of 12 px with 12 px gaps give 48+36 = 84 px plus padding; with no dots
		// only the padding is left.
		int w = getPaddingLeft() + getPaddingRight() + (count > 0 ? count * dotSize + (count - 1) * dotGap : 0);
		int h = getPaddingTop() + getPaddingBottom() + dotSize;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 0) {
			return;
		}
		int total = count * dotSize + (count - 1) * dotGap;
		float r = dotSize / 2f;
		// x is the centre of the first dot, with the row centred on the full width: a width of 200
		// and a row of 84 give 58+6 = 64.
		float x = (getWidth() - total) / 2f + r;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Lit dot opaque white, the rest white with alpha 0x88.
			paint.setColor(i == current ? Color.WHITE : 0x88ffffff);
			canvas.drawCircle(x, y, r, paint);
			x += dotSize + dotGap;
		}
	}
}
