/*
 * A PullToRefreshView that adds listener types which receive PullToRefreshView1 itself, so callers
 * need no cast.
 */
package com.lanneren.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same widget as PullToRefreshView, for the chat screen, whose listeners take this class.
 */
public class PullToRefreshView1 extends PullToRefreshView {

	public PullToRefreshView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Wraps the typed listener in a base listener that ignores its argument and passes this
	 * instance instead.
	 */
	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener1 listener) {
		setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				listener.onHeaderRefresh(PullToRefreshView1.this);
			}
		});
	}

	public interface OnHeaderRefreshListener1 {
		void onHeaderRefresh(PullToRefreshView1 view);
	}

	public interface OnFooterRefreshListener1 {
		void onFooterRefresh(PullToRefreshView1 view);
	}
}
