/*
 * Turns a mostly horizontal rightward fling into activity.doBack(null).
 */
package com.lanneren.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanneren.base.BaseActivity;

/** A fling from left to right goes back, as the back button does. */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final BaseActivity activity;

	public BackGestureListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null, so it is checked first. Example: a fling from (50, 300) to (300, 340)
		// moves 250 right and 40 down, so it goes back and the fling is consumed.
		if (e1 != null && e2.getX() - e1.getX() > 200 && Math.abs(e2.getY() - e1.getY()) < 100) {
			activity.doBack(null);
			return true;
		}
		return false;
	}
}
