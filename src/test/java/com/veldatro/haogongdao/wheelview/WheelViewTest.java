/*
 * Robolectric tests that build a three-item WheelView and drag it down a little over one item
 * height, slowly enough not to fling. They check where the current item lands: a cyclic wheel
 * wraps from the first item to the last, while a non-cyclic one stays on the first. A scroll
 * listener also counts one start and one finish for the drag.
 */
package com.veldatro.haogongdao.wheelview;

import static com.veldatro.haogongdao.AppTesting.drag;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	// Drags the wheel down by a little more than one item, slowly enough not to fling.
	private static int[] dragDownOneItem(boolean cyclic) {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {"北京", "上海", "广州"}));
		wheel.setCyclic(cyclic);
		// An UNSPECIFIED height lets the wheel choose its own height, which is then used both for
		// the layout and to derive the item height.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
		// Unbounded, the wheel is five items high.
		float itemHeight = wheel.getMeasuredHeight() / 5f;
		final int[] calls = new int[2];
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
				calls[0]++;
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				calls[1]++;
			}
		});
		drag(wheel, new float[] {100, 120, 100 + itemHeight * 1.2f, 100 + itemHeight * 1.2f}, 1000);
		// Packs the current item, the start count and the finish count, so each test asserts only
		// what it needs.
		return new int[] {wheel.getCurrentItem(), calls[0], calls[1]};
	}

	@Test
	public void aCyclicWheelTurnsFromTheFirstItemToTheLast() {
		int[] result = dragDownOneItem(true);
		// Dragging down from index 0 on a cyclic wheel of three items wraps to index 2, the last
		// item.
		assertEquals(2, result[0]);
		assertEquals(1, result[1]);
		assertEquals(1, result[2]);
	}

	@Test
	public void aWheelThatIsNotCyclicStopsAtTheFirstItem() {
		assertEquals(0, dragDownOneItem(false)[0]);
	}
}
