/*
 * Centres the text and one compound drawable together inside a TextView by shifting the canvas
 * before the normal drawing. For each side that has a drawable, getW or getH estimates the
 * combined size of drawable, text and drawable padding, and onDraw translates by half of the space
 * left over; for a left or right drawable it also sets the right padding to that leftover width.
 */
package cn.miletec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义让文字和图片的包含体（drawable）居中
 * 实现原理:首先得到文字的宽度, 再获得texting的宽度(body), 让画板平移body的差, 从而到达文字居中的目的
 */
public class TextViewDrawable extends TextView {
	public TextViewDrawable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextViewDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewDrawable(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (null != drawables) {
			// 0:left 1:top 2: right 3:bottom
			if (drawables[2] != null) {
				// Example: a view 300 wide with text 100 wide, a 40-wide drawable and padding 10
				// gives content 150 and body 150, so the canvas moves right by 75.
				float body = getWidth() - getW(drawables[2]);
				setPadding(getPaddingLeft(), getPaddingTop(), (int) body,
						getPaddingBottom());
				canvas.translate(body / 2, 0);
			}

			if (drawables[0] != null) {
				float body = getWidth() - getW(drawables[0]);
				setPadding(getPaddingLeft(), getPaddingTop(), (int) body,
						getPaddingBottom());
				canvas.translate(body / 2, 0);
			}

			if (drawables[1] != null) {
				// The text's height is taken as its text size, not the measured line height.
				float body = getHeight() - getH(drawables[1]);
				canvas.translate(0, body / 2);
			}

			if (drawables[3] != null) {
				float body = getHeight() - getH(drawables[3]);
				canvas.translate(0, body / 2);
			}
		}
		super.onDraw(canvas);
	}

	public float getW(Drawable drawable) {
		float w = getPaint().measureText(getText().toString());// 文字宽度
		int p = getCompoundDrawablePadding();// 文字与drawable间间距
		int Iw = drawable.getIntrinsicWidth();// 包含体图片的默认宽度
		return Iw + w + p;
	}

	public float getH(Drawable drawable) {
		float h = getPaint().getTextSize();// 文字高度
		int p = getCompoundDrawablePadding();// 文字与drawable间间距
		int Ih = drawable.getIntrinsicHeight();// 包含体图片的默认高度
		return Ih + h + p;
	}
}
