/*
 * A GridView that grows to fit all its rows, so the channel screen's scroll view scrolls it as a
 * whole.
 */
package com.lanneren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A channel group's grid: it shows all its rows inside the scrolling channel screen. */
public class OtherGridView extends GridView {

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A near-unbounded AT_MOST height makes GridView report the height of every row instead of
		// one screen's worth.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
