package com.veldatro.haogongdao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.veldatro.haogongdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State.User;

/**
 * 全职详情：显示、投递简历、拨打电话
 */
@RunWith(RobolectricTestRunner.class)
public class JobDetailsActivityTest {

	/** 打开详情页，等到用户级别、可投递次数和投递状态都已查询回来 */
	static JobDetailsActivity open(User u, String rid) throws Exception {
		final ActivityController<JobDetailsActivity> c = Robolectric.buildActivity(JobDetailsActivity.class,
				Delivering.details(JobDetailsActivity.class, u, rid)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog loading = ShadowDialog.getLatestDialog();
		Delivering.waitUntil(() -> !loading.isShowing() && (int) ReflectionHelpers.getField(c.get(), "submitTimes") != -1);
		return c.get();
	}

	private static String text(JobDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheJobAndMarksItOnTheMap() throws Exception {
		JobDetailsActivity a = open(Delivering.logIn(), "T2012");

		assertEquals("北京恒建建筑工程有限公司", text(a, R.id.company_title));
		assertEquals("杂工", text(a, R.id.position));
		assertEquals("6", text(a, R.id.requirePersonNum));
		assertEquals("男", text(a, R.id.requireSex));
		assertEquals("面议", text(a, R.id.salaryMin));
		assertEquals("包住", text(a, R.id.welfare));
		assertEquals("北京市昌平区回龙观西大街9号", text(a, R.id.place_details));
		assertEquals("地铁13号线回龙观站，公交858路", text(a, R.id.line_details));
		assertEquals("房屋建筑施工总承包企业。", text(a, R.id.company_details));
		assertEquals(View.GONE, a.findViewById(R.id.ll_phone).getVisibility());
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		MarkerOptions marker = (MarkerOptions) map.getMap().getOverlays().get(0);
		assertEquals(40.2207, marker.getPosition().latitude, 1e-9);
		assertEquals(116.2312, marker.getPosition().longitude, 1e-9);
		MapStatusUpdate status = map.getMap().getMapStatus();
		assertEquals(16f, status.getZoom(), 0f);
		assertEquals(40.2207, status.getTarget().latitude, 1e-9);
	}
}
