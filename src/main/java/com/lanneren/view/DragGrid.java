/*
 * A GridView that stretches to the height of all its rows, so a scrolling parent can hold it and
 * do the scrolling.
 */
package com.lanneren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of the user's own channels: it shows all its rows inside the scrolling channel screen. */
public class DragGrid extends GridView {

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height lets GridView measure every row; shifting by 2 keeps the size
		// clear of the two top bits that MeasureSpec uses for the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
