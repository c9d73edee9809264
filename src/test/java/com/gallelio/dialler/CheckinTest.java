/*
 * Robolectric test of monthly check-in: a stub-server user with one earlier check-in this month
 * opens the check-in screen from the free-minutes screen, and the test checks the summary text,
 * which cells are marked, and the toasts and stored check-ins after tapping today twice and
 * another day once. Grid helpers find a day's cell by adapter position and read its background
 * colour.
 */
package com.gallelio.dialler;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubserver.State;
import stubserver.UserPaths;

import static com.veldatro.haogongdao.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

    @Test
    public void todayChecksInOnceAndOtherDaysAreRefused() throws Exception {
        State.User user = UserPaths.login("13700000061");
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // On the 1st it uses 2, otherwise 1; e.g. on the 15th otherDay is 1.
        String otherDay = today.equals("1") ? "2" : "1";
        Calendar earlier = Calendar.getInstance();
        earlier.set(Calendar.DAY_OF_MONTH, Integer.parseInt(otherDay));
        // The seeded check-in keeps the current month and time, differing only in day, so the
        // summary starts at 1 day.
        user.checkins.add(earlier.getTimeInMillis());
        MyFreeCallTimeActivity minutes = DiallerTesting.start(MyFreeCallTimeActivity.class, user).get();
        DiallerTesting.runServices();
        minutes.findViewById(R.id.sign_time_value_btn).performClick();
        // The button is expected to start the check-in screen; that intent builds the activity
        // below.
        Intent open = shadowOf(minutes).getNextStartedActivity();
        MyCheckinActivity activity = Robolectric.buildActivity(MyCheckinActivity.class, open).setup().get();
        DiallerTesting.runServices();
        assertEquals("本月已签到1天", text(activity, R.id.my_checkin_summary_main_tv));
        assertTrue(marked(activity, otherDay));
        assertFalse(marked(activity, today));

        tap(activity, today);
        // Today's first tap must lead to two service runs and a second stored check-in.
        assertEquals(2, DiallerTesting.runServices());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("本月已签到2天", text(activity, R.id.my_checkin_summary_main_tv));
        assertTrue(marked(activity, today));
        assertEquals(2, user.checkins.size());

        tap(activity, today);
        // A repeat tap on today still leads to two service runs but adds no record.
        assertEquals(2, DiallerTesting.runServices());
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.checkins.size());

        tap(activity, otherDay);
        // Another day is refused before any service runs.
        assertEquals(0, DiallerTesting.runServices());
        assertEquals("仅能对当天签到", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.checkins.size());
    }

    private static int position(MyCheckinActivity activity, String day) {
        GridView grid = (GridView) activity.findViewById(R.id.my_checkin_calendar_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (day.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        // Fails the test when no adapter item equals the day string; non-string items never match.
        throw new AssertionError("no day " + day);
    }

    /** The cell the grid itself shows for the day, after layout. */
    private static View cell(MyCheckinActivity activity, String day) {
        GridView grid = (GridView) activity.findViewById(R.id.my_checkin_calendar_gridview);
        // Idling the main looper for 100ms lets the grid lay out its children before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // GridView children cover only visible rows, so the adapter position is shifted by the
        // first visible position.
        return grid.getChildAt(position(activity, day) - grid.getFirstVisiblePosition());
    }

    /** Whether the cell shows the checked-in background. */
    private static boolean marked(MyCheckinActivity activity, String day) {
        // getCurrent picks the drawable for the cell's present state; it must be a ColorDrawable
        // or the cast throws.
        Drawable shown = cell(activity, day).getBackground().getCurrent();
        return ((ColorDrawable) shown).getColor() != Color.TRANSPARENT;
    }

    private static void tap(MyCheckinActivity activity, String day) {
        GridView grid = (GridView) activity.findViewById(R.id.my_checkin_calendar_gridview);
        int position = position(activity, day);
        // The item id passed is the position itself.
        grid.performItemClick(cell(activity, day), position, position);
    }
}
