/*
 * Draws a square crop frame over its own area. Four translucent black rectangles shade everything
 * outside a centred square, and a white two-pixel outline marks the square's edges. The square's
 * side is the view width minus twice BORDERDISTANCE, so it sits 50 pixels in from the left and
 * right edges and is centred vertically.
 */
package cn.miletec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义CropImageView的裁剪框
 * 
 * 正方形的裁剪框
 * 
 */
public class ClipView extends View {

	/**
	 * 左边框、右边框离屏幕边框的距离
	 */
	public static final int BORDERDISTANCE = 50;
	/**
	 * Reused on every draw; onDraw sets the color before each phase, so the shade must be drawn
	 * before the outline.
	 */
	private Paint mPaint = new Paint();
	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();
		final int height = getHeight();
		// Side of the square window. For example, width 1080 gives 980, and with height 1920 the
		// square spans y 470 to 1450. If the view is shorter than WH, the square extends past the
		// top and bottom.
		final int WH = width - 2 * BORDERDISTANCE;
		// Black with alpha 0xaa, about two thirds opaque, so the image stays faintly visible
		// outside the frame.
		mPaint.setColor(0xaa000000);
		// 上边框
		canvas.drawRect(0, 0, width, (height - WH) / 2, mPaint);
		// 下边框
		canvas.drawRect(0, (height + WH) / 2, width, height, mPaint);
		// 左边框
		canvas.drawRect(0, (height - WH) / 2, BORDERDISTANCE,
				(height + WH) / 2, mPaint);
		// 右边框
		canvas.drawRect(WH + BORDERDISTANCE, (height - WH) / 2, width,
				(height + WH) / 2, mPaint);

		// The stroke width is set after the rectangles; filled rectangles do not use it, so only
		// the outline lines do.
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		// 左上，右上
		canvas.drawLine(BORDERDISTANCE, (height - WH) / 2, width
				- BORDERDISTANCE, (height - WH) / 2, mPaint);
		// 左下，右下
		canvas.drawLine(BORDERDISTANCE, (height + WH) / 2, width
				- BORDERDISTANCE, (height + WH) / 2, mPaint);
		// 左上，左下
		canvas.drawLine(BORDERDISTANCE, (height - WH) / 2, BORDERDISTANCE,
				(height + WH) / 2, mPaint);
		// 右上 ，右下
		canvas.drawLine(width - BORDERDISTANCE, (height - WH) / 2, width
				- BORDERDISTANCE, (height + WH) / 2, mPaint);

	}

}
