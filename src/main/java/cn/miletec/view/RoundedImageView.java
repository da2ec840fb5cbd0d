/*
 * Clips the image to an ellipse fitted inside the padding when oval is on. With oval off, it draws
 * exactly as ImageView does.
 */
package cn.miletec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可显示为圆形（椭圆）的 ImageView：setOval(true) 后图片裁成视图内的椭圆，用于头像。
 */
public class RoundedImageView extends ImageView {

	private boolean oval;
	/**
	 * Reused on every frame, so drawing allocates no new Path or RectF.
	 */
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOval(boolean oval) {
		this.oval = oval;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!oval) {
			super.onDraw(canvas);
			return;
		}
		// A square content area gives a circle. A 200x100 area gives an ellipse twice as wide as
		// it is tall.
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		path.reset();
		path.addOval(rect, Path.Direction.CW);
		// Save and restore keep the clip from outlasting this draw.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
