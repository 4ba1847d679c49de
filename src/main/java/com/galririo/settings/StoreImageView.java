/*
 * ImageView that sizes itself to its drawable's aspect ratio and draws a grey border 5dp wide over
 * the image.
 */
package com.galririo.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class StoreImageView extends ImageView {
	private Paint mStrokePaint;
	private Rect outline, bounds;

	public StoreImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bounds = new Rect();
		outline = new Rect();
		mStrokePaint = new Paint();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mStrokePaint.setARGB(255, 112, 112, 112);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(5 * metrics.density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			int w, h;
			// With an exact height, width follows from it; otherwise the width spec's size is
			// used. Example: a 200x100 drawable with width 300 gives h = ceil(300*100/200) = 150.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				h = MeasureSpec.getSize(heightMeasureSpec);
				w = (int) Math.ceil((float) h * d.getIntrinsicWidth() / d.getIntrinsicHeight());
			} else {
				w = MeasureSpec.getSize(widthMeasureSpec);
				h = (int) Math.ceil((float) w * d.getIntrinsicHeight() / d.getIntrinsicWidth());
			}
			setMeasuredDimension(w, h);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.getClipBounds(bounds);
		// Outline runs from the origin to the clip's right and bottom edges; the stroke straddles
		// that edge, so part of it falls outside the clip.
		outline.set(0, 0, bounds.right, bounds.bottom);
		canvas.drawRect(outline, mStrokePaint);
	}
}
