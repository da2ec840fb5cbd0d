/*
 * Keeps a single-line TextView within its width. refit runs at construction and on every text or
 * size change. It measures the text with a copy of the view's paint and lowers the size until the
 * text fits or the minimum is reached. maxTextSize, taken from the size set after super, stays the
 * upper bound for every refit.
 */
package cn.miletec.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行 TextView：文字放不下时把字号缩小到刚好放下（不小于 8sp），放得下时用原字号。
 */
public class AutofitTextView extends TextView {

	private float maxTextSize;
	private float minTextSize;
	private final TextPaint fitPaint = new TextPaint();

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(1);
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
		refit();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refit();
	}

	private void refit() {
		// The width left for text; it is 0 before the first layout, so fitting waits until
		// onSizeChanged.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// 构造中 TextView 先设文字，那时还没有原字号
		if (maxTextSize <= 0 || width <= 0) {
			return;
		}
		String text = getText().toString();
		// Measuring on a copy leaves the view's own paint untouched until the final setTextSize.
		fitPaint.set(getPaint());
		float size = maxTextSize;
		fitPaint.setTextSize(size);
		while (size > minTextSize && fitPaint.measureText(text) > width) {
			// Steps down 1 px at a time: text too wide at 40 px and 39 px but fitting at 38 px
			// ends at 38; the size never drops below minTextSize.
			size = Math.max(minTextSize, size - 1);
			fitPaint.setTextSize(size);
		}
		// Skipping an unchanged size avoids a needless setTextSize call.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
