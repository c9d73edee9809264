/*
 * Checks the screen for a push notification, which the open helper builds from time, title and
 * message extras. A message ending in braces is split: the text before them shows as the message
 * and the braced part becomes a tappable link.
 */
package com.veldatro.haogongdao.activity;

import android.content.Intent;
import android.net.Uri;

import com.veldatro.haogongdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.veldatro.haogongdao.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

	@Test
	public void showsTheMessageOpensItsLinkAndGoesBackToTheLauncher() {
		// The braced URL is removed from the message text and shown as the link.
		PushMessageActivity a = open("附近有新的普工岗位{http://www.jobsite.example/job/7}");
		assertEquals("2026-12-16 09:00", text(a, R.id.text_time));
		assertEquals("新岗位", text(a, R.id.text_title));
		assertEquals("附近有新的普工岗位", text(a, R.id.text_message));

		a.findViewById(R.id.text_url).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.jobsite.example/job/7"), view.getData());

		// Back starts SplashActivity instead of only closing the screen.
		a.findViewById(R.id.btnPush_back).performClick();
		assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static PushMessageActivity open(String message) {
		// The explicit component makes the intent resolve to the push activity.
		Intent push = new Intent(Intent.ACTION_MAIN).setClassName("com.veldatro.haogongdao", PushMessageActivity.class.getName())
				.putExtra("time", "2026-12-16 09:00").putExtra("title", "新岗位").putExtra("message", message);
		return Robolectric.buildActivity(PushMessageActivity.class, push).setup().get();
	}

	@Test
	public void aMessageWithoutALinkIsShownWhole() {
		PushMessageActivity a = open("明天工厂放假一天");
		assertEquals("明天工厂放假一天", text(a, R.id.text_message));
		// With no braces, the link view is left empty.
		assertEquals("", text(a, R.id.text_url));
	}

	@Test
	public void aLinkThatNoAppOpensIsToldAndTheMessageStays() {
		// With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
		// nothing resolves, here a link without a scheme. The screen shows a toast and stays open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		PushMessageActivity a = open("附近有新的普工岗位{www.jobsite.example/job/7}");
		a.findViewById(R.id.text_url).performClick();
		assertEquals(a.getString(R.string.link_cannot_be_opened), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
