/*
 * A ListView subclass whose two constructors only pass through, so it measures and scrolls exactly
 * as ListView does.
 */
package com.lanneren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The article list of a channel. */
public class HeadListView extends ListView {

	public HeadListView(Context context) {
		super(context);
	}

	public HeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
