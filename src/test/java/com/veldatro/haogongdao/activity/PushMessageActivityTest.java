package com.veldatro.haogongdao.activity;

import android.content.Intent;
import android.net.Uri;

import com.veldatro.haogongdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.veldatro.haogongdao.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

	@Test
	public void showsTheMessageOpensItsLinkAndGoesBackToTheLauncher() {
		Intent push = new Intent(Intent.ACTION_MAIN).setClassName("com.veldatro.haogongdao", PushMessageActivity.class.getName())
				.putExtra("time", "2026-12-16 09:00").putExtra("title", "新岗位")
				.putExtra("message", "附近有新的普工岗位{http://www.jobsite.example/job/7}");
		PushMessageActivity a = Robolectric.buildActivity(PushMessageActivity.class, push).setup().get();
		assertEquals("2026-12-16 09:00", text(a, R.id.text_time));
		assertEquals("新岗位", text(a, R.id.text_title));
		assertEquals("附近有新的普工岗位", text(a, R.id.text_message));

		a.findViewById(R.id.text_url).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.jobsite.example/job/7"), view.getData());

		a.findViewById(R.id.btnPush_back).performClick();
		assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
