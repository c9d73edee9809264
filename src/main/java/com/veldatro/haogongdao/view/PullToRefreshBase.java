/*
 * Touch handling runs in two stages: onInterceptTouchEvent records the down position and, on each
 * move, asks pullModeFor whether the child sits at an edge, claiming the gesture once a mode is
 * set. onTouchEvent then shifts the child and, on release, compares the travel with threshold
 * before calling the listener. The refreshing flag, read by both stages, blocks new pulls until
 * onRefreshComplete.
 */
package com.veldatro.haogongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view. Dragging it down while it is at its top, or up while it is at its
 * bottom, further than the threshold starts a refresh: currentMode tells which (1 pull down, 2
 * pull up) and the listener's onRefresh is called. No new refresh starts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	private static final int MODE_PULL_UP_TO_REFRESH = 2;

	/**
	 * Set only when a refresh fires and keeps its value afterwards, so listeners read it inside
	 * onRefresh.
	 */
	public int currentMode;

	private final T refreshableView;
	private final int touchSlop;
	private final float threshold;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY;
	private int pullMode;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels; e.g. 120px at density 2.
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		// Runs inside this constructor, before any subclass field initialisers, so implementations
		// must not rely on their own fields.
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pullMode = 0;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			pullMode = pullModeFor(event.getY() - downY);
		}
		// Returning true takes the rest of the gesture from the child, which then gets
		// ACTION_CANCEL.
		return pullMode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pullMode = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A mode already chosen during interception is kept for the rest of the gesture.
			if (pullMode == 0) {
				pullMode = pullModeFor(dy);
			}
			float pulled = pullMode == MODE_PULL_DOWN_TO_REFRESH ? Math.max(dy, 0) : pullMode == MODE_PULL_UP_TO_REFRESH ? Math.min(dy, 0) : 0;
			// The child follows at half the finger travel, in the chosen direction only; a 200px
			// pull down moves it 100px.
			refreshableView.setTranslationY(pulled / 2);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			refreshableView.setTranslationY(0);
			int mode = pullMode;
			pullMode = 0;
			// Fires only on release, not cancel, with a mode set, no refresh running and travel
			// past threshold; with threshold 120, dy 150 in pull-down mode fires.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && mode != 0 && !refreshing
					&& (mode == MODE_PULL_DOWN_TO_REFRESH ? dy : -dy) > threshold) {
				currentMode = mode;
				refreshing = true;
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private int pullModeFor(float dy) {
		if (refreshing) {
			return 0;
		}
		// canScrollVertically(-1) false means the child is at its top; touchSlop filters small
		// jitters.
		if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
			return MODE_PULL_DOWN_TO_REFRESH;
		}
		if (dy < -touchSlop && !refreshableView.canScrollVertically(1)) {
			return MODE_PULL_UP_TO_REFRESH;
		}
		return 0;
	}
}
