/*
 * Tests the main tab screen under Robolectric. The look and my buttons switch the TabHost tab and
 * swap label colours and backgrounds. The free button starts DiallerActivity with the user's phone
 * and token. Two broadcasts either open the resume or return to the find-work tab, and back asks
 * before exiting. Each test logs in a stub user before building MainActivity. The location
 * listener added on setup is removed on destroy.
 */
package com.veldatro.haogongdao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.gallelio.dialler.DiallerActivity;
import com.veldatro.haogongdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.State.User;

import static com.veldatro.haogongdao.AppTesting.background;
import static com.veldatro.haogongdao.AppTesting.confirm;
import static com.veldatro.haogongdao.AppTesting.launch;
import static com.veldatro.haogongdao.AppTesting.login;
import static com.veldatro.haogongdao.AppTesting.loginNewPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Each test assigns this before calling color or started, which read it.
	 */
	private MainActivity main;

	private int color(int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	private String started() {
		// getNextStartedActivity returns null when nothing was started, so this throws if no
		// activity followed.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsSwitchTabsOpenTheDiallerBroadcastsNavigateAndBackExits() {
		User u = login("13900000003");
		main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
		TabHost tabs = main.getTabHost();
		assertEquals("find_work_title", tabs.getCurrentTabTag());

		main.findViewById(R.id.my).performClick();
		assertEquals("mine_title", tabs.getCurrentTabTag());
		// The chosen tab's label takes the selected colour, and the other label takes the plain
		// one.
		assertEquals(0xffe85b00, color(R.id.mytextview));
		assertEquals(0xff323232, color(R.id.jobtextview));
		assertEquals(R.drawable.string_my_self1, background(main, R.id.myself));
		assertEquals(R.drawable.string_looking_job, background(main, R.id.lookjob));
		main.findViewById(R.id.look).performClick();
		assertEquals("find_work_title", tabs.getCurrentTabTag());
		assertEquals(R.drawable.string_looking_job1, background(main, R.id.lookjob));
		assertEquals(R.drawable.string_my_self, background(main, R.id.myself));

		main.findViewById(R.id.free).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(DiallerActivity.class.getName(), dial.getComponent().getClassName());
		// The dialler gets the logged-in phone as SenderNumber and that user's token as
		// AccessToken.
		assertEquals("13900000003", dial.getStringExtra("SenderNumber"));
		assertEquals(u.token, dial.getStringExtra("AccessToken"));

		main.sendBroadcast(new Intent("com.haogongdao.action.MyResume"));
		// Broadcast receivers run on the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MakeResumeActivity.class.getName(), started());
		// Switching to mine first lets the send-resume broadcast show its return to the find-work
		// tab.
		main.findViewById(R.id.my).performClick();
		main.sendBroadcast(new Intent("com.text.send.resume"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("find_work_title", tabs.getCurrentTabTag());
		assertEquals(0xffe85b00, color(R.id.jobtextview));

		// Back is sent as a key down and then a key up; the exit dialog appears, and confirming
		// finishes the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.sure_to_exit), shadowOf(exit).getMessage().toString());
		confirm();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pressingFreeCallHighlightsItUntilTheLastTabIsRestored() {
		login("13900000004");
		main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
		main.findViewById(R.id.my).performClick();
		View free = main.findViewById(R.id.free);
		long now = SystemClock.uptimeMillis();
		// Pressing free highlights its background.
		free.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.string_free_call1, background(main, R.id.freecall));
		// Releasing clears the mine tab's selected look. After about 1.3 seconds of looper time,
		// the mine tab's selected background and colour return.
		free.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.string_my_self, background(main, R.id.myself));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(R.drawable.string_my_self1, background(main, R.id.myself));
		assertEquals(0xffe85b00, color(R.id.mytextview));
	}

	@Test
	public void aRecreatedScreenOpensTheResumeOnceForABroadcast() {
		loginNewPhone();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch()).setup();
		// recreate destroys and rebuilds the activity. The broadcast must start the resume exactly
		// once, so the destroyed instance adds no second start.
		main = c.recreate().get();
		main.sendBroadcast(new Intent("com.haogongdao.action.MyResume"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MakeResumeActivity.class.getName(), started());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void leavingTheScreenStopsTheLocationUpdates() {
		loginNewPhone();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch()).setup();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// setup registers exactly one location listener, and pausing, stopping and destroying
		// leaves none.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		c.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
