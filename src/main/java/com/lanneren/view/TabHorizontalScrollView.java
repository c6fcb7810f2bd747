/*
 * A horizontal scroller that toggles two arrow views on each scroll change, using its scroll
 * offset and the width of its single child. Scrolling changes nothing until setParams hands it the
 * arrows.
 */
package com.lanneren.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** The tab bar: its arrows show while tabs lie beyond the left or right edge. */
public class TabHorizontalScrollView extends HorizontalScrollView {
	private ImageView leftImage;
	private ImageView rightImage;

	public TabHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParams(RelativeLayout navLayout, ImageView leftImage, ImageView rightImage, Activity activity) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// This skips the update before setParams has run and while there is no child to measure.
		if (leftImage == null || getChildCount() == 0) {
			return;
		}
		leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		// Example: a view 480 wide with a child 800 wide shows only the right arrow at l 0; at l
		// 320 the right edge reaches 800, so the right arrow hides and the left one shows.
		rightImage.setVisibility(l + getWidth() < getChildAt(0).getWidth() ? View.VISIBLE : View.GONE);
	}
}
