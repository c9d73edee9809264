/*
 * Tests the full-time job detail screen against the local stub server. openDetails opens a job by
 * its id for a user. A delivery goes from btn_delivery through a confirm dialog and then appears
 * in User.deliveries. The phone row stays hidden and the call button unclickable until the job is
 * delivered, and a later opening shows the delivered state again. The deliver helper sets up a
 * delivered job or a used-up daily allowance (DeliveryPaths.DAILY_ALLOWANCE) before the screen
 * acts.
 */
package com.veldatro.haogongdao.activity;

import static com.veldatro.haogongdao.AppTesting.confirm;
import static com.veldatro.haogongdao.AppTesting.deliver;
import static com.veldatro.haogongdao.AppTesting.loginNewPhone;
import static com.veldatro.haogongdao.AppTesting.loginWithResume;
import static com.veldatro.haogongdao.AppTesting.openDetails;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.google.gson.JsonElement;
import com.veldatro.haogongdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DeliveryPaths;
import stubserver.LocalServer;
import stubserver.State.User;

/**
 * 全职详情：显示、投递简历、拨打电话
 */
@RunWith(RobolectricTestRunner.class)
public class JobDetailsActivityTest {

	@Test
	public void showsTheJobAndMarksItOnTheMap() throws Exception {
		JobDetailsActivity a = openDetails(JobDetailsActivity.class, loginNewPhone(), "T2012");

		assertEquals("北京顺达物流有限公司", text(a, R.id.company_title));
		assertEquals("普工", text(a, R.id.position));
		assertEquals("20", text(a, R.id.requirePersonNum));
		// “不限”显示为“男女不限”，空薪资显示“面议”
		assertEquals("男女不限", text(a, R.id.requireSex));
		assertEquals("面议", text(a, R.id.salaryMin));
		assertEquals("包住", text(a, R.id.welfare));
		assertEquals("北京市朝阳区十八里店乡周庄路6号", text(a, R.id.place_details));
		assertEquals("地铁10号线十里河站，公交348路", text(a, R.id.line_details));
		assertEquals("专注城市配送和仓储服务。", text(a, R.id.company_details));
		assertEquals(View.GONE, a.findViewById(R.id.ll_phone).getVisibility());
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		// The first overlay is the job's marker. Both the marker and the map centre sit on the
		// seeded coordinates at zoom 16.
		MarkerOptions marker = (MarkerOptions) map.getMap().getOverlays().get(0);
		assertEquals(39.8572, marker.getPosition().latitude, 1e-9);
		assertEquals(116.5011, marker.getPosition().longitude, 1e-9);
		MapStatusUpdate status = map.getMap().getMapStatus();
		assertEquals(16f, status.getZoom(), 0f);
		assertEquals(39.8572, status.getTarget().latitude, 1e-9);
	}

	@Test
	public void deliveringTurnsTheScreenToDeliveredAndTellsTheDeliveriesLeft() throws Exception {
		User u = loginWithResume();
		final JobDetailsActivity a = openDetails(JobDetailsActivity.class, u, "T2001");
		// Before a delivery the call button is not clickable.
		assertFalse(a.findViewById(R.id.btn_phone).isClickable());

		a.findViewById(R.id.btn_delivery).performClick();
		confirm();
		// The delivery completes asynchronously, so the test polls until the button text changes.
		waitUntil(() -> "已投递".equals(text(a, R.id.btn_delivery)));

		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_phone).getVisibility());
		assertEquals("01065001234", text(a, R.id.PhoneNum));
		assertTrue(a.findViewById(R.id.btn_phone).isClickable());
		assertFalse(a.findViewById(R.id.btn_delivery).isClickable());
		// The first delivery of the day uses one of the allowance, so the toast reports the
		// allowance minus one.
		assertEquals("简历投递成功，今天还可以投递" + (DeliveryPaths.DAILY_ALLOWANCE - 1) + "次", ShadowToast.getTextOfLatestToast());
		assertTrue(u.deliveries.containsKey("T2001"));

		// A second screen for the same job shows the delivered state that comes from the server,
		// not from the first screen.
		JobDetailsActivity again = openDetails(JobDetailsActivity.class, u, "T2001");
		assertEquals("已投递", text(again, R.id.btn_delivery));
		assertFalse(again.findViewById(R.id.btn_delivery).isClickable());
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_phone).getVisibility());
	}

	@Test
	public void afterDeliveryTheCallButtonDialsTheCompany() throws Exception {
		User u = loginWithResume();
		deliver(u, "T2003");
		JobDetailsActivity a = openDetails(JobDetailsActivity.class, u, "T2003");

		a.findViewById(R.id.btn_phone).performClick();

		// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01069251188", dial.getDataString());
	}

	@Test
	public void anIncompleteResumeLeadsToMakingTheResume() throws Exception {
		User u = loginNewPhone();
		JobDetailsActivity a = openDetails(JobDetailsActivity.class, u, "T2004");

		// This user has no complete resume. Confirming the delivery sends them to
		// MakeResumeActivity and closes the screen without recording a delivery.
		a.findViewById(R.id.btn_delivery).performClick();
		confirm();

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MakeResumeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(u.deliveries.isEmpty());
	}

	@Test
	public void withNoDeliveriesLeftTodayItSaysSo() throws Exception {
		User u = loginWithResume();
		int n = 0;
		// n counts every seed job, but only the first DAILY_ALLOWANCE jobs are delivered, which
		// uses up today's allowance.
		for (JsonElement job : LocalServer.start().state.seed.getAsJsonArray("jobs")) {
			if (n++ < DeliveryPaths.DAILY_ALLOWANCE) {
				deliver(u, job.getAsJsonObject().get("RID").getAsString());
			}
		}
		JobDetailsActivity a = openDetails(JobDetailsActivity.class, u, "T3005");

		// No confirm follows: the limit is checked before any dialog, so no dialog exists and only
		// the toast shows.
		a.findViewById(R.id.btn_delivery).performClick();

		assertEquals("今天的投递次数已用完", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(u.deliveries.containsKey("T3005"));
	}

	@Test
	public void aDeliveryTheServerRefusesShowsTheFailure() throws Exception {
		User u = loginWithResume();
		final JobDetailsActivity a = openDetails(JobDetailsActivity.class, u, "T2005");
		// 在别处已投递过这个岗位
		deliver(u, "T2005");

		a.findViewById(R.id.btn_delivery).performClick();
		confirm();
		waitUntil(() -> "投递简历失败".equals(ShadowToast.getTextOfLatestToast()));

		// After the failure the phone row stays hidden and the delivery button remains clickable
		// for another try.
		assertEquals(View.GONE, a.findViewById(R.id.ll_phone).getVisibility());
		assertTrue(a.findViewById(R.id.btn_delivery).isClickable());
	}
}
