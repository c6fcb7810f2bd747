// Stand-in for the handmark PullToRefresh library: a layout around a refreshable view that reports touch pulls at its ends.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH, MANUAL_REFRESH_ONLY;

		boolean canPullDown() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean canPullUp() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Drag distance, in dp, that counts as a pull. */
	private static final int PULL_DISTANCE_DP = 60;

	private final T mRefreshableView;
	private final int mPullDistance;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private boolean mPulled;
	private float mStartY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		// The XML attributes only reach the layout and the inner view, so the mode is never read
		// from them, unlike the library, whose ptrMode attribute sets it.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row in full. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its last row in full. */
	protected abstract boolean isReadyForPullUp();

	/** Shows or hides the refreshing indicator. */
	protected abstract void showRefreshing(boolean refreshing);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		showRefreshing(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mStartY;
			boolean down = dy > 0 && mMode.canPullDown() && isReadyForPullDown();
			boolean up = dy < 0 && mMode.canPullUp() && isReadyForPullUp();
			if (!down && !up) {
				// the pull is measured from where the view reached its end
				mStartY = ev.getY();
			} else if (!mPulled && !mRefreshing && Math.abs(dy) >= mPullDistance) {
				// A refresh starts mid-drag, as soon as the finger has moved this far, unlike the
				// library, which starts it only when the finger is lifted after pulling past the
				// loading view's height.
				mPulled = true;
				startRefresh(down);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(boolean pullDown) {
		mRefreshing = true;
		showRefreshing(true);
		if (mListener == null) {
			return;
		}
		if (pullDown) {
			mListener.onPullDownToRefresh(this);
		} else {
			mListener.onPullUpToRefresh(this);
		}
	}
}
