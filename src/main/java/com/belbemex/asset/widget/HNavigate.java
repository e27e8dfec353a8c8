/*
 * Draws a row of page-indicator dots, centered in the view, with the current page shown larger and
 * in the focus color. setDatas supplies the total and a 1-based index. Dot centers are computed on
 * the first draw and cached in points until setDatas changes either value. The style setters only
 * store values and neither clear the cache nor invalidate, so they take effect only on a later
 * draw that recomputes positions.
 */
package com.belbemex.asset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.bralaren.framework.utils.UnitUtils;

// 水平导航图标
public class HNavigate extends View {

	private int bgColor = 0;
	/**
	 * Margin and radii are used as raw pixels, not dp.
	 */
	private int dotMargin = 15;
	private int focusDotColor = Color.parseColor("#F0508F");
	private int focusDotRadius = 5;
	private int unfocusDotColor = Color.parseColor("#CCCCCC");
	private int unfocusDotRadius = 4;

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setDotMargin(int dotMargin) {
		this.dotMargin = dotMargin;
	}

	public void setFocusDotColor(int focusDotColor) {
		this.focusDotColor = focusDotColor;
	}

	public void setFocusDotRadius(int focusDotRadius) {
		this.focusDotRadius = focusDotRadius;
	}

	public void setUnfocusDotColor(int unfocusDotColor) {
		this.unfocusDotColor = unfocusDotColor;
	}

	public void setUnfocusDotRadius(int unfocusDotRadius) {
		this.unfocusDotRadius = unfocusDotRadius;
	}

	public HNavigate(Context context) {
		this(context, null);
	}

	public HNavigate(Context context, AttributeSet attrs) {
		super(context, attrs);

		initStyle(attrs);
	}

	private void initStyle(AttributeSet attrs) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = measureHeight(heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// AT_MOST and EXACTLY both take the full offered size, so wrap_content fills the available
		// space; only UNSPECIFIED uses the minimum plus 10 px.
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getMinimumHeight() + 10;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getMinimumWidth() + 10;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(bgColor);

		// A total of 0 or an index outside 1..total draws only the background.
		if (total < 1 || index < 1 || index > total) {
			return;
		}

		initializeData();

		Paint paint = new TextPaint();
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);

		for (int i = 0; i < total; i++) {
			// i counts from 0 and index from 1, hence i + 1.
			if (i + 1 == index) {
				paint.setColor(focusDotColor);
				canvas.drawCircle(points[i].x, points[i].y, focusDotRadius, paint);
			} else {
				paint.setColor(unfocusDotColor);
				canvas.drawCircle(points[i].x, points[i].y, unfocusDotRadius, paint);
			}
		}
	}

	private Point[] points;

	/**
	 * Lays dots left to right from an offset that centers the minimum width. For total 3, index 2,
	 * radii 4/5 and margin 15 in a 100 px view, the minimum width is 56, left is 22, and the
	 * centers fall at x = 26, 50 and 74.
	 */
	private void initializeData() {
		// Cached positions use the width and height from the first draw after a reset; a later
		// resize alone does not recompute them.
		if (points != null) {
			return;
		}
		points = new Point[total];
		int viewwidth = getWidth();
		int viewheight = getHeight();
		int totalwidth = getMinimumWidth();
		int left = (viewwidth - totalwidth) / 2;

		for (int i = 0; i < total; i++) {
			int dotRadius;
			if (i + 1 == index) {
				dotRadius = focusDotRadius;
			} else {
				dotRadius = unfocusDotRadius;
			}

			points[i] = new Point();
			points[i].y = viewheight / 2;
			points[i].x = left + dotRadius;
			left += dotRadius * 2 + dotMargin;
		}
	}

	@Override
	public int getMinimumWidth() {
		if (total > 0) {
			// Assumes exactly one focused dot: one focus diameter plus (total − 1) unfocused
			// diameters and gaps. For example, 10 + 2·8 + 2·15 = 56.
			return focusDotRadius * 2 + (total - 1) * unfocusDotRadius * 2 + (total - 1) * dotMargin;
		} else {
			// With no data it reports 200 dp wide and 20 dp high, so an empty view still takes
			// space.
			return UnitUtils.dip2pix(getContext(), 200);
		}
	}

	@Override
	public int getMinimumHeight() {
		if (total > 0) {
			// Height fits the larger of the two diameters, so neither dot is clipped.
			return Math.max(unfocusDotRadius, focusDotRadius) * 2;
		} else {
			return UnitUtils.dip2pix(getContext(), 20);
		}
	}

	private int total;
	private int index;

	/**
	 * An unchanged (total, index) pair returns without a redraw; any change clears the cached
	 * points and invalidates.
	 */
	public void setDatas(int total, int index) {
		if (total == this.total) {
			if (index == this.index) {
				return;
			} else {
				this.index = index;
				// dot positions depend on which dot is focused
				points = null;
				invalidate();
			}
		} else {
			this.total = total;
			this.index = index;
			points = null;
			invalidate();
		}
	}
}
