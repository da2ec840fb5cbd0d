/*
 * Turns TosGallery vertical and, after its rows are drawn, marks the middle row with two lines and
 * fades the rows above and below it. The middle row's height is read from the first child, because
 * the gallery gives all rows one size. The gradients fill the strips between each end of the view
 * and those lines.
 */
package cn.miletec.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * Vertical TosGallery used as a wheel picker: the middle row is the selected one, marked by two
 * lines, and the rows above and below fade out.
 */
public class WheelView extends TosGallery {

	private final Paint mLinePaint = new Paint();
	/**
	 * Each shadow goes from near-opaque white at its outer edge to transparent towards the middle.
	 */
	private final GradientDrawable mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0xeeffffff, 0x00ffffff });
	private final GradientDrawable mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
			new int[] { 0xeeffffff, 0x00ffffff });

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLinePaint.setColor(0xffcccccc);
		// A stroke of 1 dp.
		mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected boolean isVertical() {
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With no children there is no row height to place the lines.
		if (getChildCount() == 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// 中间一行的上下边线
		int itemHeight = getChildAt(0).getHeight();
		// Example: height 300 and rows of 60 put the lines at 120 and 180.
		float top = (h - itemHeight) / 2f;
		canvas.drawLine(0, top, w, top, mLinePaint);
		canvas.drawLine(0, top + itemHeight, w, top + itemHeight, mLinePaint);
		// 上下两端的渐隐
		mTopShadow.setBounds(0, 0, w, (int) top);
		mTopShadow.draw(canvas);
		mBottomShadow.setBounds(0, (int) (top + itemHeight), w, h);
		mBottomShadow.draw(canvas);
	}
}
