/*
 * A ReplacementSpan that measures and lays out a given view once, when the span is built. It then
 * reports the view's measured width as the span's width and draws the view in place of the spanned
 * text.
 */
package com.lanneren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;

/** Shows a view in place of the text it spans, such as a face or an @name in the editor. */
public class SpanWidget extends ReplacementSpan {
	private View view;

	public SpanWidget(Context context, View view) {
		this.view = view;
		// A positive layout width or height is used exactly; missing params, or a zero or negative
		// value such as MATCH_PARENT or WRAP_CONTENT, fall back to UNSPECIFIED so the view sizes
		// itself.
		int width = view.getLayoutParams() != null && view.getLayoutParams().width > 0
				? View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = view.getLayoutParams() != null && view.getLayoutParams().height > 0
				? View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		// The view is laid out at the origin so that draw paints it at its measured size; later
		// changes to the view are not remeasured.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// fm is left untouched, so the line height comes from the text font, not from the view.
		return view.getMeasuredWidth();
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		canvas.save();
		// Shifts the canvas so the view's bottom sits on the line's bottom; for example, with
		// bottom 60 and a view height of 40, drawing starts at y 20.
		canvas.translate(x, bottom - view.getMeasuredHeight());
		view.draw(canvas);
		canvas.restore();
	}
}
