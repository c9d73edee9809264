/*
 * Robolectric tests for the find-work tab, the part-time tab and the delivery button of result
 * rows, run against a local stub server. Each tab test logs in with its own phone number and opens
 * the tab. It then reads row views straight from the list adapter and asserts their texts, badge
 * drawables and the intents that row clicks start. The result-row tests skip the tab: resultList
 * puts a ResultAdapter inside a bare host activity, and the tests then press the deliver button,
 * confirm, and check the button text, the stub user's deliveries, toasts and broadcasts.
 */
package com.veldatro.haogongdao.activity.findwork;

import static com.veldatro.haogongdao.AppTesting.background;
import static com.veldatro.haogongdao.AppTesting.confirm;
import static com.veldatro.haogongdao.AppTesting.deliver;
import static com.veldatro.haogongdao.AppTesting.goOffline;
import static com.veldatro.haogongdao.AppTesting.list;
import static com.veldatro.haogongdao.AppTesting.loginNewPhone;
import static com.veldatro.haogongdao.AppTesting.loginWithLocation;
import static com.veldatro.haogongdao.AppTesting.openFindWork;
import static com.veldatro.haogongdao.AppTesting.prefs;
import static com.veldatro.haogongdao.AppTesting.pull;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitForRows;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.JobDetailsActivity;
import com.veldatro.haogongdao.activity.PartTimeJobDetailsActivity;
import com.veldatro.haogongdao.adapter.ResultAdapter;
import com.veldatro.haogongdao.bean.JobsData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State.User;
import stubserver.UserPaths;

/**
 * 找工作标签页：全职、兼职列表，打开详情，刷新；结果列表（ResultAdapter）中投递简历
 */
@RunWith(RobolectricTestRunner.class)
public class FindWorkActivityTest {

	@Test
	public void fullTimeListShowsPagesReloadsAndShowsOffline() {
		loginWithLocation("13900000101");
		FindWorkActivity a = openFindWork();
		ListView list = list(a, R.id.listView_full);
		waitForRows(list, 10);
		// Passing null as convertView makes the adapter build a fresh row, so the asserted texts
		// come from the bound data rather than from a reused view.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("鑫源餐饮", text(row, R.id.company));
		assertEquals("服务员", text(row, R.id.position));
		assertEquals("4000-5000元/月", text(row, R.id.salary));
		assertEquals("包吃,包住,月休四天", text(row, R.id.welfare));
		assertEquals("北京市朝阳区建国路88号", text(row, R.id.place));
		assertEquals("今天", text(row, R.id.publishTime));
		assertEquals("4.9km", text(row, R.id.distance));
		assertEquals(R.drawable.string_hr_tome, background(row, R.id.image_notifyTome));
		// The notify badge carries its drawable resource while the friend badge compares equal to
		// 0; the same 0 check is the baseline in the refresh test.
		assertEquals(0, background(row, R.id.image_friendTome));

		// 上拉加载第二页（12 个全职岗位），再上拉没有更多
		pull(a, R.id.listView_full, true);
		waitForRows(list, 12);
		ListAdapter adapter = list.getAdapter();
		// The latest dialog is captured before the extra pull-up, so assertSame can show that no
		// new loading dialog appears once the second page has been used up.
		Dialog loading = ShadowDialog.getLatestDialog();
		pull(a, R.id.listView_full, true);
		// Idling the main looper runs anything the pull posted, so a late dialog or an appended
		// row would show up before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(loading, ShadowDialog.getLatestDialog());
		assertEquals(12, list.getAdapter().getCount());

		// 下拉重新加载第一页
		pull(a, R.id.listView_full, false);
		waitForRows(list, 10);
		// A different adapter instance shows that pull-down rebuilt page one rather than appending
		// to the list; the row count goes from 12 back to 10.
		assertNotSame(adapter, list.getAdapter());

		// 断网时下拉：显示无网络提示
		goOffline();
		pull(a, R.id.listView_full, false);
		// When offline, pull-down swaps the list for the no-data alert instead of clearing it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_alert_nodata).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.listView_full).getVisibility());
	}

	@Test
	public void partTimeListShowsTheOnBoardDateAndRowsOpenTheirDetails() {
		User u = loginWithLocation("13900000102");
		FindWorkActivity a = openFindWork();
		ListView full = list(a, R.id.listView_full);
		waitForRows(full, 10);
		// The click is simulated with position 0 and id 0, and the started intent is read from the
		// shadow instead of being launched.
		full.performItemClick(full.getAdapter().getView(0, null, full), 0, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(JobDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("T2001", details.getStringExtra("RID"));

		a.findViewById(R.id.btnPartTime).performClick();
		ListView part = list(a, R.id.listView_part);
		waitForRows(part, 5);
		View row = part.getAdapter().getView(0, null, part);
		assertEquals("发传单", text(row, R.id.position));
		// Part-time rows reuse the welfare slots: the label becomes the on-board string and the
		// value holds the on-board date.
		assertEquals(a.getString(R.string.be_on_board), text(row, R.id.welfareTxt));
		assertEquals("2026-12-20", text(row, R.id.welfare));
		assertEquals("20元/小时", text(row, R.id.salary));

		part.performItemClick(row, 0, 0);
		details = shadowOf(a).getNextStartedActivity();
		assertEquals(PartTimeJobDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("T3001", details.getStringExtra("RID"));
		assertEquals("发传单", details.getStringExtra("jobQuartersCh"));
		assertEquals("2026-12-20", details.getStringExtra("hourDutyDate"));
		assertEquals("北京惠民超市有限公司", details.getStringExtra("enterpriceName"));
		// The latitude extra is a double, so it is compared with a tolerance of 1e-6; a missing
		// extra would yield the default 0 and fail.
		assertEquals(39.8895, details.getDoubleExtra("lat", 0), 1e-6);
		// Token and workerID must be the logged-in user's token and rid, so the detail page acts
		// for that user.
		assertEquals(u.token, details.getStringExtra("Token"));
		assertEquals(u.rid, details.getStringExtra("workerID"));
	}

	@Test
	public void theRefreshControlReloadsTheListsWithTheServersNews() throws Exception {
		User friend = loginWithLocation("13900000104");
		// The tab opens right after the second login, and the badge checked later is the one
		// produced by the friend's share to this phone.
		User me = loginWithLocation("13900000103");
		FindWorkActivity a = openFindWork();
		ListView full = list(a, R.id.listView_full);
		waitForRows(full, 10);
		ListAdapter before = full.getAdapter();
		assertEquals(0, background(before.getView(1, null, full), R.id.image_friendTome));

		// 好友把第二个岗位分享给我，刷新后这一行显示好友推荐
		UserPaths.post("/api/call/sendPost", "token=" + friend.token + "&cellphoneNo=" + friend.phone + "&friendMobile=" + me.phone + "&taskID=T2002");
		a.findViewById(R.id.btnRefresh).performClick();
		// Refresh replaces the adapter, so the test polls for a new instance before it reads row 1
		// again.
		waitUntil(() -> full.getAdapter() != before);
		assertEquals(R.drawable.string_friend_send_to_me, background(full.getAdapter().getView(1, null, full), R.id.image_friendTome));
	}

	@Test
	public void rowsFallBackWhenFieldsOrTheLocationAreMissing() {
		loginWithLocation("13900000105");
		// The location keys are removed after login but before the tab opens, so the rows must
		// fall back to the 99+km distance.
		prefs().edit().remove("Latitude").remove("Longitude").commit();
		FindWorkActivity a = openFindWork();
		ListView list = list(a, R.id.listView_full);
		waitForRows(list, 10);
		pull(a, R.id.listView_full, true);
		// Rows 5 and 11 exist only after the second page is loaded, because the first page holds
		// just 10 rows.
		waitForRows(list, 12);
		// “其他”岗位显示具体工种；没有薪资显示面议；没有位置显示 99+km
		View other = list.getAdapter().getView(5, null, list);
		assertEquals("收银员", text(other, R.id.position));
		assertEquals("99+km", text(other, R.id.distance));
		assertEquals(a.getString(R.string.face_talk), text(list.getAdapter().getView(11, null, list), R.id.salary));
	}

	/** ResultAdapter（目前没有界面用它）放进一个界面的列表里，每行一个全职岗位，带这些投递状态 */
	private static ListView resultList(String... statuses) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<JobsData> jobs = new ArrayList<JobsData>();
		for (int i = 0; i < statuses.length; i++) {
			// Each job is built from minimal JSON whose rid counts from T2001, so statuses[0]
			// belongs to T2001, the rid the delivery tests check.
			JobsData job = new Gson().fromJson("{\"rid\":\"T200" + (i + 1) + "\",\"enterprise\":{}}", JobsData.class);
			job.setStatus(statuses[i]);
			jobs.add(job);
		}
		ListView list = new ListView(host);
		// Making the list the host's content view attaches it to a set-up activity, so rows and
		// their dialogs have a real activity context.
		host.setContentView(list);
		list.setAdapter(new ResultAdapter(host, jobs));
		return list;
	}

	@Test
	public void deliveringFromAResultRowMarksThatRowAndItsJob() {
		User u = loginNewPhone();
		// Both rows start with status "1", which shows the deliver label; only the first one is
		// pressed.
		ListView list = resultList("1", "1");
		final View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);

		first.findViewById(R.id.btnDeliver).performClick();
		confirm();
		// Delivery completes asynchronously, so the test polls the first row's button text instead
		// of checking it once.
		waitUntil(() -> "已投递".equals(text(first, R.id.btnDeliver)));

		assertEquals("投简历", text(second, R.id.btnDeliver));
		assertTrue(u.deliveries.containsKey("T2001"));
		// 行重建后仍是已投递
		assertEquals("已投递", text(list.getAdapter().getView(0, null, list), R.id.btnDeliver));
	}

	@Test
	public void aResultRowDeliveryTheServerRefusesShowsTheFailure() throws Exception {
		User u = loginNewPhone();
		// 在别处已投递过这个岗位
		deliver(u, "T2001");
		ListView list = resultList("1");
		View row = list.getAdapter().getView(0, null, list);

		row.findViewById(R.id.btnDeliver).performClick();
		confirm();
		waitUntil(() -> "投递简历失败".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("投简历", text(row, R.id.btnDeliver));
		// A refused delivery leaves the button unchanged and sends no broadcast at all.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void aResultRowWithNoStatusOpensTheDeliveryQuestion() {
		loginNewPhone();
		// The cast makes the varargs call pass one null status instead of a null array.
		ListView list = resultList((String) null);

		list.getAdapter().getView(0, null, list).findViewById(R.id.btnDeliver).performClick();

		// A row with a null status still opens the confirm question when its button is pressed.
		assertEquals("确定要投递简历吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
