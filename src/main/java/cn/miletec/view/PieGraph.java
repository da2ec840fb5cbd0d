/*
 * A custom view that draws a ring chart. Each slice is a band between an outer radius and an inner
 * radius that is thickness pixels smaller, and it sweeps in proportion to the slice's share of the
 * total value, starting at 300 degrees. Underneath sit a white disc and one centred line of text.
 * With no slices, or a zero total, it draws one full ring in a fallback color. Setters store a
 * value and request a redraw, and onDraw recomputes all geometry from the current size on every
 * pass.
 */
package cn.miletec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.miletec.main.R;
import cn.miletec.mode.PieSlice;

import java.util.ArrayList;

public class PieGraph extends View {

	/**
	 * 饼图数据集
	 */
	private ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
	private Paint paint = new Paint();
	private Path path = new Path();

	/**
	 * 重心
	 */
	private float midX, midY;
	/**
	 * Recomputed in each onDraw: radius is the smaller half-side minus border and a 2 px gap, and
	 * innerRadius is radius minus thickness.
	 */
	private float radius, innerRadius;
	/**
	 * 边框
	 */
	private float border;
	private float arcSpacing;

	/**
	 * 点击被选中的项
	 */
	private int indexSelected = -1;
	/**
	 * Both are pixels; values given in XML are converted with getDimensionPixelSize.
	 */
	private int thickness, textSize;
	private OnSliceClickedListener listener;

	private int defaultColor;
	// 显示的文本
	private String title;
	// 允许显示文本
	private boolean showText;

	public interface OnSliceClickedListener {
		void onClick(int index);
	}

	public PieGraph(Context context) {
		super(context);
		this.thickness = 60;
		this.border = 10;
		this.arcSpacing = 4;
		this.defaultColor = Color.parseColor("#f36c6d");
		this.textSize = 20;
	}

	/**
	 * Starts from the same defaults as the one-argument constructor, then lets each PieChat
	 * attribute override its default; showText stays false when the attribute is absent.
	 */
	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.thickness = 60;// 圆环宽度
		this.border = 10;// 边框
		this.arcSpacing = 4;
		this.defaultColor = Color.parseColor("#f36c6d");// 没有数据的绘制颜色
		this.textSize = 20;// 字体大小
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.PieChat);
		this.border = ta.getDimensionPixelSize(R.styleable.PieChat_border,
				(int) border);
		this.thickness = ta.getDimensionPixelSize(
				R.styleable.PieChat_thickness, thickness);
		this.textSize = ta.getDimensionPixelSize(R.styleable.PieChat_textSize,
				textSize);
		this.title = ta.getString(R.styleable.PieChat_title);
		this.showText = ta.getBoolean(R.styleable.PieChat_showText, showText);
		this.defaultColor = ta.getColor(R.styleable.PieChat_defaultColor,
				defaultColor);
	}

	/**
	 * postInvalidate lets this be called from a thread other than the UI thread.
	 */
	public void update() {
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		paint.reset();
		paint.setAntiAlias(true);
		path.reset();

		// Canvas arc angles count clockwise from 3 o'clock, so the first slice starts 60 degrees
		// before that point.
		float currentAngle = 300;
		float currentSweep = 0;
		int totalValue = 0;
		int count = 0;

		float space = 2;

		// Example: a 400x300 view with border 10 and thickness 60 gives midX 200, midY 150, radius
		// 150-10-2 = 138 and innerRadius 78.
		midX = getWidth() / 2;
		midY = getHeight() / 2;
		// 计算半径
		if (midX < midY) {
			radius = midX - border;
		} else {
			radius = midY - border;
		}
		radius -= space;
		innerRadius = radius - thickness;

		// 计算饼图内数值的和
		for (PieSlice slice : slices) {
			totalValue += slice.getValue();
		}

		paint.setColor(getResources().getColor(R.color.white));
		// The disc uses midY as its radius, so it spans the full height and ignores border.
		canvas.drawCircle(midX, midY, midY, paint);

		paint.setTextSize(textSize);
		paint.setColor(getResources().getColor(R.color.black_333333));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics fm = paint.getFontMetrics();
		// Moves the baseline so that the middle of the text's line height sits on midY: half the
		// line height minus the part below the baseline.
		float offY = (fm.bottom - fm.top) / 2 - fm.bottom;
		float newY = midY + offY;

		// Shows the first slice's title when showText is on, the view title when there are no
		// slices, and otherwise nothing.
		if (showText && slices.size() > 0) {
			canvas.drawText(slices.get(0).getTitle(), midX, newY, paint);
		} else if (slices.size() == 0) {
			canvas.drawText(title == null ? "" : title, midX, newY, paint);
		} else {
			canvas.drawText("", midX, newY, paint);
		}

		if (totalValue == 0) {
			Path p = new Path();
			// 绘制默认显示
			if (slices.size() == 0) {
				paint.setColor(defaultColor);
			} else {
				// getDefaultColor is used as a color resource id here, unlike slice.getColor
				// below, which is a color value.
				paint.setColor(getResources().getColor(
						slices.get(0).getDefaultColor()));
			}
			currentSweep = 360;
			// The outer arc runs forward and the inner arc runs back, and closing the path joins
			// them into a band. Starting space degrees late and ending at the same point leaves a
			// 2-degree gap; a full ring spans 302 to 660 degrees.
			p.arcTo(new RectF(midX - radius, midY - radius, midX + radius, midY
					+ radius), currentAngle + space, currentSweep - space);
			p.arcTo(new RectF(midX - innerRadius, midY - innerRadius, midX
					+ innerRadius, midY + innerRadius), currentAngle + space
					+ (currentSweep - space), -(currentSweep - space));
			p.close();
			canvas.drawPath(p, paint);
		} else {
			for (PieSlice slice : slices) {
				Path p = new Path();
				paint.setColor(slice.getColor());
				currentSweep = slice.getValue() / totalValue * 360;

				// Empty slices are skipped without moving currentAngle, so they leave no gap.
				if (currentSweep == 0) {
					continue;
				}

				p.arcTo(new RectF(midX - radius, midY - radius, midX + radius,
						midY + radius), currentAngle + space, currentSweep
						- space);
				p.arcTo(new RectF(midX - innerRadius, midY - innerRadius, midX
						+ innerRadius, midY + innerRadius), currentAngle + space
						+ (currentSweep - space), -(currentSweep - space));
				p.close();
				canvas.drawPath(p, paint);
				// Advances by the whole sweep; the gap comes out of the start of the next slice.
				currentAngle += currentSweep;
				count += 1;

			}
		}

	}

	/**
	 * Returns the live list itself; edits made through it show only after update() or another
	 * redraw.
	 */
	public ArrayList<PieSlice> getSlices() {
		return slices;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public boolean isShowText() {
		return showText;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
		invalidate();
	}

	/**
	 * 设置饼图数据
	 * 
	 * @param slices
	 */
	public void setSlices(ArrayList<PieSlice> slices) {
		// Keeps a reference to the caller's list, not a copy.
		this.slices = slices;
		invalidate();
	}

	public PieSlice getSlice(int index) {
		return slices.get(index);
	}

	/**
	 * 添加饼图数据
	 * 
	 * @param slice
	 */
	public void addSlice(PieSlice slice) {
		slices.add(slice);
		postInvalidate();
	}

	/**
	 * 点击事件的回调函数
	 * 
	 * @param listener
	 */
	public void setOnSliceClickedListener(OnSliceClickedListener listener) {
		this.listener = listener;
	}

	public int getThickness() {
		return thickness;
	}

	/**
	 * 设置饼图的宽带
	 * 
	 * @param thickness
	 */
	public void setThickness(int thickness) {
		this.thickness = thickness;
		postInvalidate();
	}

	/**
	 * Empties the list in place, so a list passed to setSlices is emptied for the caller too.
	 */
	public void removeSlices() {
		for (int i = slices.size() - 1; i >= 0; i--) {
			slices.remove(i);
		}
		postInvalidate();
	}

}
