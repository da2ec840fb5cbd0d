/*
 * The image is placed only through matrix, which is applied with ScaleType.MATRIX. fitFrame resets
 * the matrix whenever the drawable or the view size changes. Drags and pinches post changes onto
 * the same matrix, and keepFrameCovered then corrects it. frame() recomputes the square from the
 * current size on every call, so fitting, correcting and clip all use the same square.
 */
package cn.miletec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪头像用的 ImageView，与同样大小的 ClipView（正方形裁剪框）叠放。
 * 图片可拖动、双指缩放，但始终盖满裁剪框；clip() 取出框内的图像。
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * The image's only transform; changes are composed with post* calls, so each gesture applies
	 * in view coordinates on top of the existing transform.
	 */
	private final Matrix matrix = new Matrix();
	/**
	 * Scratch rectangle reused by keepFrameCovered to hold the image bounds in view coordinates.
	 */
	private final RectF rect = new RectF();
	private final ScaleGestureDetector scaleDetector;
	/** 上次触摸各手指的中点 */
	private float lastX, lastY;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitFrame();
	}

	/** 裁剪框：与 ClipView 相同，左右各留 BORDERDISTANCE 的居中正方形 */
	private RectF frame() {
		// The side is the view width minus both borders, and top centers that square vertically,
		// so the frame's center is the view's center.
		int wh = getWidth() - 2 * ClipView.BORDERDISTANCE;
		float top = (getHeight() - wh) / 2f;
		return new RectF(ClipView.BORDERDISTANCE, top, ClipView.BORDERDISTANCE + wh, top + wh);
	}

	/** 把图片缩放到刚好盖满裁剪框并居中 */
	private void fitFrame() {
		Drawable d = getDrawable();
		// 父类构造时也会调用 setImageDrawable，那时 matrix 还没有
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF frame = frame();
		// The larger ratio makes the image cover the square in both directions: a 2000x1000 image
		// in a 1000 px frame gets max(0.5, 1.0) = 1.0, leaving the width overflowing.
		float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		// Centers the scaled image in the view, which also centers it on the frame.
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f, (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
		setImageMatrix(matrix);
	}

	/** 缩小或移动后图片若露出裁剪框，放大、移回到盖满为止 */
	private void keepFrameCovered() {
		Drawable d = getDrawable();
		RectF frame = frame();
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		// A ratio above 1 means the image is now smaller than the frame in some direction. Scaling
		// about the frame's center by that ratio restores coverage; for example, an 800 px wide
		// image in a 1000 px frame is scaled by 1.25.
		float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
		if (scale > 1) {
			matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
			// The bounds are remapped after scaling so the translation below works from the new
			// edges.
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		// If the left edge has moved inside the frame it is pulled back to the frame's left;
		// otherwise a right edge inside the frame is pushed out to its right. The image is at
		// least as wide as the frame here, so at most one case applies; the same holds vertically.
		float dx = rect.left > frame.left ? frame.left - rect.left : (rect.right < frame.right ? frame.right - rect.right : 0);
		float dy = rect.top > frame.top ? frame.top - rect.top : (rect.bottom < frame.bottom ? frame.bottom - rect.bottom : 0);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		// 各手指的中点；抬起的那根手指不算
		int action = event.getActionMasked();
		// On ACTION_POINTER_UP the lifting finger is still reported, so it is left out. The
		// midpoint then matches what the remaining fingers report next, and the image does not
		// jump when a finger leaves.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float sumX = 0, sumY = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				sumX += event.getX(i);
				sumY += event.getY(i);
				n++;
			}
		}
		// n is at least 1: at most one pointer is skipped, and a pointer-up event always carries
		// two or more pointers.
		float x = sumX / n, y = sumY / n;
		// Only MOVE pans the image, during a pinch as well; DOWN and pointer changes only reset
		// lastX and lastY so the next move starts from the new midpoint.
		if (action == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(x - lastX, y - lastY);
			keepFrameCovered();
		}
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		// Scales about the fingers' focus point; shrinking below coverage is undone by
		// keepFrameCovered, so the smallest zoom is the one that just covers the frame.
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepFrameCovered();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/** 取出裁剪框内的图像（边长为视图宽度减去两侧 BORDERDISTANCE） */
	public Bitmap clip() {
		// Draws the view as it is shown into a full-size bitmap, then crops the frame square; the
		// frame coordinates are truncated to whole pixels.
		Bitmap all = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(all));
		RectF frame = frame();
		Bitmap square = Bitmap.createBitmap(all, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
		// The full bitmap is recycled only when createBitmap returned a separate object.
		if (square != all) {
			all.recycle();
		}
		return square;
	}
}
