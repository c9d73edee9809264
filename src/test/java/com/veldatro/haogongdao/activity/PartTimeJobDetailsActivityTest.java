/*
 * Opens part-time job T3003 for a user who has a resume. It checks the shown job data and the map,
 * and that the phone contact stays hidden until a delivery succeeds.
 */
package com.veldatro.haogongdao.activity;

import static com.veldatro.haogongdao.AppTesting.confirm;
import static com.veldatro.haogongdao.AppTesting.loginWithResume;
import static com.veldatro.haogongdao.AppTesting.openDetails;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.veldatro.haogongdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.DeliveryPaths;
import stubserver.State.User;

/**
 * 兼职详情：显示、投递简历后拨打电话
 */
@RunWith(RobolectricTestRunner.class)
public class PartTimeJobDetailsActivityTest {

	@Test
	public void showsTheJobThenDeliversAndDials() throws Exception {
		User u = loginWithResume();
		final PartTimeJobDetailsActivity a = openDetails(PartTimeJobDetailsActivity.class, u, "T3003");
		// userLevel is read by reflection because no view shows it.
		assertEquals("1", ReflectionHelpers.getField(a, "userLevel"));

		assertEquals("北京洁美家政服务有限公司", text(a, R.id.company_title_p));
		assertEquals("钟点保洁", text(a, R.id.position_p));
		assertEquals("6", text(a, R.id.requirePersonNum_p));
		assertEquals("女", text(a, R.id.requireSex_p));
		assertEquals("30元/小时", text(a, R.id.salaryMin_p));
		// 没有福利待遇时显示“暂无”
		assertEquals("暂无", text(a, R.id.textDuty_p));
		assertEquals("北京市西城区西单北大街120号", text(a, R.id.place_details_p));
		assertEquals("地铁1号线西单站，公交22路", text(a, R.id.line_details_p));
		MapView map = (MapView) a.findViewById(R.id.bmapView_p);
		// The first overlay is the job's marker, checked by latitude only, and the map opens at
		// zoom 16.
		assertEquals(39.9124, ((MarkerOptions) map.getMap().getOverlays().get(0)).getPosition().latitude, 1e-9);
		assertEquals(16f, map.getMap().getMapStatus().getZoom(), 0f);
		// Before delivery the phone row is hidden and its button takes no clicks.
		assertEquals(View.GONE, a.findViewById(R.id.ll_phone_p).getVisibility());
		assertFalse(a.findViewById(R.id.btn_phone_p).isClickable());

		a.findViewById(R.id.btn_delivery_p).performClick();
		// Delivery asks for confirmation and then completes asynchronously; the button text
		// turning to "已投递" marks the end.
		confirm();
		waitUntil(() -> "已投递".equals(text(a, R.id.btn_delivery_p)));

		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_phone_p).getVisibility());
		assertFalse(a.findViewById(R.id.btn_delivery_p).isClickable());
		// The toast counts the remaining deliveries as the daily allowance minus the one just
		// made, and the server records the delivery under the job id.
		assertEquals("简历投递成功，今天还可以投递" + (DeliveryPaths.DAILY_ALLOWANCE - 1) + "次", ShadowToast.getTextOfLatestToast());
		assertTrue(u.deliveries.containsKey("T3003"));

		assertTrue(a.findViewById(R.id.btn_phone_p).isClickable());
		a.findViewById(R.id.btn_phone_p).performClick();
		// The dial intent is started through the application, so it is read from the application's
		// shadow.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01066018877", dial.getDataString());
	}
}
