/*
 * State lives in currentItem plus a pixel offset below one item: drags feed scrollBy through the
 * gesture detector, flings feed it frame by frame through flingStep, and both end in
 * finishScrolling, which snaps to the nearest item and notifies listeners. onDraw places every row
 * from these two values, so each change to them is followed by invalidate.
 */
package com.veldatro.haogongdao.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows the current item in the middle between two lines, with its neighbours
 * above and below. Dragging or flinging turns it; when it comes to rest it settles on the nearest
 * item. A cyclic wheel runs on from the last item to the first and back.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Twice the text size; 18sp at scale 2 gives 36px text and 72px rows.
	 */
	private final int itemHeight;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private ArrayWheelAdapter<?> adapter;
	private boolean cyclic;
	private int currentItem;
	// How far the items are moved down from their resting place, in pixels (less than one item).
	private float offset;
	private boolean scrolling;
	/**
	 * Scroller y already applied, so each fling frame moves only by the difference.
	 */
	private int lastFlingY;

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollBy(scroller.getCurrY() - lastFlingY);
				lastFlingY = scroller.getCurrY();
				postOnAnimation(this);
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(0x33, 0x99, 0xDD));
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		itemHeight = (int) (textPaint.getTextSize() * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling so the wheel is caught in place.
				scroller.forceFinished(true);
				removeCallbacks(flingStep);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is previous minus current y, so it is negated to move items with the
				// finger.
				scrollBy(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastFlingY = 0;
				// The fling starts at 0 and may travel at most 100 items either way.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -100 * itemHeight, 100 * itemHeight);
				post(flingStep);
				return true;
			}
		});
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		offset = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// E.g. count 12: cyclic index -1 becomes 11; non-cyclic 15 becomes 11 and -3 becomes 0.
		currentItem = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
		offset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches are consumed but ignored; floorMod in scrollBy would throw on a
		// zero count.
		if (itemsCount() == 0) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a parent, such as a scrolling container, from intercepting while the wheel is
			// dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// After a fling the scroller is still running, so flingStep calls finishScrolling instead.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			finishScrolling();
		}
		return true;
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	// Moves the items down by dy pixels; each whole item passed steps currentItem back by one.
	private void scrollBy(float dy) {
		int count = itemsCount();
		offset += dy;
		// Steps truncate toward zero. E.g. itemHeight 72, offset 10, dy 150: offset 160, steps 2,
		// currentItem 5 becomes 3 and offset 16.
		int steps = (int) (offset / itemHeight);
		int target = currentItem - steps;
		if (cyclic) {
			currentItem = Math.floorMod(target, count);
			offset -= steps * itemHeight;
		} else {
			int clamped = Math.max(0, Math.min(target, count - 1));
			// Only items actually passed leave offset; e.g. currentItem 1, offset 160: target -1
			// clamps to 0, offset becomes 88, and the end rule below zeroes it.
			offset -= (currentItem - clamped) * itemHeight;
			currentItem = clamped;
			// At either end an offset pushing past the edge is dropped, so the wheel cannot move
			// beyond the first or last item.
			if ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0)) {
				offset = 0;
			}
		}
		invalidate();
	}

	private void finishScrolling() {
		if (Math.abs(offset) > itemHeight / 2f) {
			// Past half an item, the rest of that item is scrolled so currentItem steps; e.g.
			// offset 40 of 72 adds 32, reaching 72 and one step back.
			scrollBy(offset > 0 ? itemHeight - offset : -itemHeight - offset);
		}
		offset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows plus padding, e.g. 360px plus padding for 72px rows, within the
		// parent's limits.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// Half of ascent plus descent is negative; subtracting it puts the text's visual centre on
		// the row centre.
		float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
		// Rows drawn each side of centre; the extra one covers rows partly shown while offset is
		// non-zero.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = Math.floorMod(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), centerX, centerY + i * itemHeight + offset - baseline, textPaint);
		}
	}
}
