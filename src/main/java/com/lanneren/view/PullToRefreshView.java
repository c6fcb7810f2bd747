/*
 * Wraps an AdapterView child in a vertical LinearLayout, with a hidden header line above it and a
 * hidden footer line below it, and turns vertical drags into refresh or load-more calls.
 * onInterceptTouchEvent takes over a move once it passes 10 px toward an open edge. onTouchEvent
 * then shows the matching line and, on a release past PULL_DISTANCE, sets refreshing and calls the
 * listener. While refreshing is set, no new pull starts; only the complete methods clear it.
 */
package com.lanneren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a list. Pulling down while the list is at its top refreshes it; pulling up while it shows
 * its last row loads more. The complete calls may come from any thread.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * The release threshold, in raw touch pixels, compared with the Y difference between the down
	 * event and the up event.
	 */
	private static final int PULL_DISTANCE = 60;

	private TextView header;
	private TextView footer;
	private String lastUpdated = "";
	private float downY;
	/**
	 * This flag is set when a listener is called and cleared only by a complete method; while it
	 * is set, interception and new triggers are blocked.
	 */
	private boolean refreshing;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = line(context, "下拉刷新");
		footer = line(context, "上拉加载更多");
		// Index 0 puts the header before any children inflated from XML; the footer waits for
		// onFinishInflate so that it lands after them.
		addView(header, 0);
	}

	private TextView line(Context context, String text) {
		TextView line = new TextView(context);
		line.setGravity(Gravity.CENTER);
		line.setText(text);
		line.setVisibility(GONE);
		return line;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(footer);
	}

	/**
	 * Returns the first AdapterView child, or null when there is none; atTop treats null as being
	 * at the top and atBottom as not being at the bottom.
	 */
	private AdapterView<?> list() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atTop() {
		AdapterView<?> list = list();
		// This is true with no list or an empty one; otherwise row 0 must be visible with a top
		// that is not negative, which means the first row is not scrolled partly out.
		return list == null || list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
	}

	private boolean atBottom() {
		AdapterView<?> list = list();
		// The last adapter position only has to be visible; its bottom edge is not checked, so a
		// partly shown last row counts.
		return list != null && list.getCount() > 0
				&& list.getLastVisiblePosition() == list.getCount() - 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Records where the gesture began; both handlers measure every later dy from this
			// point.
			downY = e.getY();
			return false;
		}
		float dy = e.getY() - downY;
		// Example: down at 400 and a move to 250 gives dy -150, which is past -10, so a list
		// showing its last row hands the rest of the gesture to onTouchEvent.
		return e.getAction() == MotionEvent.ACTION_MOVE && !refreshing
				&& ((dy > 10 && atTop()) || (dy < -10 && atBottom()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dy = e.getY() - downY;
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// On each move, the header shows for a downward drag and the footer for an upward one,
			// and the other line is hidden.
			header.setVisibility(dy > 0 ? VISIBLE : GONE);
			footer.setVisibility(dy < 0 ? VISIBLE : GONE);
		} else if (e.getAction() == MotionEvent.ACTION_UP && !refreshing) {
			// Example: down at 400 and up at 100 gives dy -300, which is below -60, so the footer
			// triggers if a footer listener is set; a release within 60 px either way only hides
			// both lines.
			if (dy > PULL_DISTANCE && headerListener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				headerListener.onHeaderRefresh(this);
			} else if (dy < -PULL_DISTANCE && footerListener != null) {
				refreshing = true;
				footer.setText("正在加载...");
				footerListener.onFooterRefresh(this);
			} else {
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
			}
		}
		// Every event is consumed, so the rest of the gesture keeps arriving here.
		return true;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * Stores the text first, so the header reset below shows it after the pull prompt.
	 */
	public void onHeaderRefreshComplete(String lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	public void onHeaderRefreshComplete() {
		// post runs the reset on the view's thread, which is why a worker thread may call this;
		// the header's text gets lastUpdated appended for the next pull.
		post(new Runnable() {
			public void run() {
				refreshing = false;
				header.setText("下拉刷新 " + lastUpdated);
				header.setVisibility(GONE);
			}
		});
	}

	public void onFooterRefreshComplete() {
		// The footer returns to its fixed prompt and hides, and clearing refreshing lets the next
		// pull start.
		post(new Runnable() {
			public void run() {
				refreshing = false;
				footer.setText("上拉加载更多");
				footer.setVisibility(GONE);
			}
		});
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
