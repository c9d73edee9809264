/*
 * Robolectric test that lays a PullToRefreshListView out with a two-row adapter, drags it down,
 * then twice the other way with onRefreshComplete in between. A listener counts refreshes under
 * the view's currentMode, so the asserts prove each direction refreshed exactly once.
 */
package com.veldatro.haogongdao.view;

import static com.veldatro.haogongdao.AppTesting.drag;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	@Test
	public void aPullDownRefreshesInMode1AndAPullUpInMode2OnceTheFirstIsComplete() {
		final PullToRefreshListView view = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] {"一", "二"}));
		// Measuring and laying out at a fixed 480 by 800 gives the view real bounds before any
		// drag reaches it.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// Indexed by currentMode, which the asserts show is 1 after the downward pull and 2 after
		// the upward one; slot 0 stays unused.
		final int[] refreshes = new int[3];
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// currentMode is read as the listener fires, so each refresh is counted under the
				// mode that started it.
				refreshes[view.currentMode]++;
			}
		});

		drag(view, 100, 150, 300, 300);
		assertEquals(1, view.currentMode);
		// While that refresh runs, a pull up starts none.
		drag(view, 600, 500, 300, 300);
		// Ending the first refresh is what lets the next drag start one; refreshes[2] ends at 1,
		// so the drag before this call started none.
		view.onRefreshComplete();
		drag(view, 600, 500, 300, 300);

		assertEquals(2, view.currentMode);
		assertEquals(1, refreshes[1]);
		assertEquals(1, refreshes[2]);
	}
}
