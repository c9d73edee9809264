/*
 * Checks the list of the user's deliveries. Twelve jobs are delivered through the stub server,
 * then the list shows ten rows per page. A pull-up loads the remaining two, and a pull-down
 * refresh goes back to ten. Tapping a row opens its detail screen, which dials the job's phone.
 * With no deliveries the list hides, and a link broadcasts a request to go send a resume.
 */
package com.veldatro.haogongdao.activity;

import static com.veldatro.haogongdao.AppTesting.deliver;
import static com.veldatro.haogongdao.AppTesting.follow;
import static com.veldatro.haogongdao.AppTesting.list;
import static com.veldatro.haogongdao.AppTesting.loginNewPhone;
import static com.veldatro.haogongdao.AppTesting.pull;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitForRows;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.veldatro.haogongdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.State.User;

/**
 * 我的投递：列表分页、下拉刷新、上拉加载，空列表去投递，点一行看详情并拨打电话
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWorkTaskActivityTest {

	/**
	 * Twelve ids, two more than one page; T2012 is delivered before T2011.
	 */
	private static final String[] DELIVERED = {"T2001", "T2002", "T2003", "T2004", "T2005", "T2006",
			"T2007", "T2008", "T2009", "T2010", "T2012", "T2011"};

	@Test
	public void listsTheDeliveredJobsAPageAtATimeAndOpensOne() throws Exception {
		User u = loginNewPhone();
		for (String rid : DELIVERED) {
			deliver(u, rid);
		}
		final SearchWorkTaskActivity a = Robolectric.buildActivity(SearchWorkTaskActivity.class).setup().get();
		final ListView list = list(a, R.id.listView_searchWorkTask);
		// Rows arrive asynchronously, so the helper waits for the first page's count.
		waitForRows(list, 10);

		// 最新投递的在前；“其他”岗位显示具体的小时工岗位
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("洁美家政", text(first, R.id.company_search));
		assertEquals("住家保姆", text(first, R.id.position_search));
		assertEquals("北京市西城区西单北大街120号", text(first, R.id.place_search));

		// 上拉加载下一页；没有更多时再上拉不再加载
		pull(a, R.id.listView_searchWorkTask, true);
		waitForRows(list, 12);
		assertEquals("鑫源餐饮", text(list.getAdapter().getView(11, null, list), R.id.company_search));
		// A second pull-up must add no rows; with no count to wait for, the test sleeps briefly
		// and drains the main looper.
		pull(a, R.id.listView_searchWorkTask, true);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, list.getAdapter().getCount());

		// 下拉刷新回到第一页
		pull(a, R.id.listView_searchWorkTask, false);
		waitForRows(list, 10);

		// The row view from the first page is reused for the click; position 0 is what selects the
		// job.
		list.performItemClick(first, 0, 0);
		SearchWorkTaskDetailActivity d = follow(a, SearchWorkTaskDetailActivity.class);
		View screen = d.getWindow().getDecorView();
		assertEquals("洁美家政", text(screen, R.id.company_sDetail));
		assertEquals("住家保姆", text(screen, R.id.position_sDetail));
		assertEquals("8", text(screen, R.id.requirePersonNum_sDetail));
		assertEquals("4500-6000元/月", text(screen, R.id.salaryMin_sDetail));
		assertEquals("01066018877", text(screen, R.id.PhoneNum_sDetail));
		assertEquals("地铁1号线西单站，公交22路", text(screen, R.id.line_details));

		d.findViewById(R.id.btn_phone_sDetail).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01066018877", dial.getDataString());
	}

	@Test
	public void withNoDeliveriesTheLinkAsksToSendAResume() throws Exception {
		loginNewPhone();
		final SearchWorkTaskActivity a = Robolectric.buildActivity(SearchWorkTaskActivity.class).setup().get();
		waitUntil(() -> a.findViewById(R.id.list_nodata).getVisibility() == View.VISIBLE);

		// The list is hidden, not merely emptied.
		assertEquals(View.GONE, a.findViewById(R.id.listView_searchWorkTask).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_send_resume).getVisibility());

		a.findViewById(R.id.text_send_resume).performClick();

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The latest broadcast carries the send-resume action, and the screen finishes after
		// sending it.
		assertEquals("com.text.send.resume", sent.get(sent.size() - 1).getAction());
		assertTrue(a.isFinishing());
	}
}
