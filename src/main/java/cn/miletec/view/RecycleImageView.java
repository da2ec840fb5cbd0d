/*
 * Skips drawing for any frame whose BitmapDrawable holds a recycled bitmap, leaving the view
 * blank. Every other drawable is drawn as usual.
 */
package cn.miletec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表中复用的 ImageView：图片的 Bitmap 已被回收时不再绘制它，避免 "trying to use a recycled bitmap"。
 */
public class RecycleImageView extends ImageView {

	public RecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		// Only BitmapDrawable is checked. A null drawable or any other type falls through to the
		// normal draw.
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			if (bitmap != null && bitmap.isRecycled()) {
				return;
			}
		}
		super.onDraw(canvas);
	}
}
