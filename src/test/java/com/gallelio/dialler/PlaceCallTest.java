/*
 * Places calls from DiallerActivity against the local stub server. dial types a number and presses
 * the call button. An accepted number shows a ProgressDialog and starts a MakeCallService intent,
 * which runServices handles, so the server's state.calls then holds the call under the activity's
 * uniqueId. Each test first waits out the activity's one-second call guard, or its first dial
 * would be dropped. Refusals (a malformed number, an incomplete resume, no minutes) are checked by
 * their toast or dialog and by the absence of any started service.
 */
package com.gallelio.dialler;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;
import stubserver.State;
import stubserver.UserPaths;

import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceCallTest {

    /** Seed user with a complete resume and 120 usable minutes. */
    private static final String SEED_USER = "13800000001";

    @Test
    public void callReachesTheServerAndTheCancelButtonHangsUp() throws Exception {
        final State.User user = UserPaths.login(SEED_USER);
        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, user).get();
        DiallerTesting.runServices();
        // Without this wait the dial falls inside the guard window that starts with the activity,
        // and the call is silently dropped.
        DiallerTesting.waitOutCallGuard();

        dial(activity, "13912340001");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Peeking leaves the intent queued, so runServices below still handles it. "7200" is the
        // seed's 120 usable minutes in seconds: 120 × 60 = 7200.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("7200", call.getStringExtra("RemainingTime"));
        assertEquals(1, DiallerTesting.runServices());

        // The server's state is reached through LocalServer.start(); the call is filed under the
        // activity's uniqueId with the pad's number as receiver.
        final State.Call placed = LocalServer.start().state.calls.get(activity.uniqueId);
        assertNotNull(placed);
        assertEquals("13912340001", placed.receiver);
        assertEquals(user.phone, placed.caller);

        // The negative button hangs up: the server must see the call's end time set, and the
        // dialog must close.
        progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> placed.end != 0);
        assertFalse(progress.isShowing());
    }

    @Test
    public void aCancelledCallsCountdownLeavesTheNextCallAlone() throws Exception {
        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login(SEED_USER)).get();
        DiallerTesting.runServices();
        DiallerTesting.waitOutCallGuard();

        // The time of the first dial marks when its countdown began, which the later sleep is
        // measured from.
        long firstDialled = System.currentTimeMillis();
        dial(activity, "13912340004");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        DiallerTesting.runServices();
        final State.Call first = LocalServer.start().state.calls.get(activity.uniqueId);
        progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> first.end != 0);
        // The pause goes well past the one-second call guard, so the second dial is not dropped.
        Thread.sleep(3000);

        dial(activity, "13912340005");
        DiallerTesting.runServices();
        final State.Call second = LocalServer.start().state.calls.get(activity.uniqueId);
        // The first call's 9 s countdown runs out while the second call waits.
        Thread.sleep(Math.max(0, firstDialled + 10000 - System.currentTimeMillis()));
        // Running the main looper after 10 s (the 9 s countdown plus a margin) fires the first
        // call's expired countdown. The test then expects the same dialog object to still be
        // showing for the second call.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isShowing());
        progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> second.end != 0);
    }

    @Test
    public void invalidNumberIsRefused() throws Exception {
        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login(SEED_USER)).get();
        DiallerTesting.runServices();
        DiallerTesting.waitOutCallGuard();

        // "12345" fails the phone-number rule, so the format toast appears and no service is
        // started.
        dial(activity, "12345");
        assertEquals(activity.getString(R.string.make_call_error_phonenum_format_reminder_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void incompleteResumeShowsTheResumeDialogAndPlacesNoCall() throws Exception {
        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login("13700000021")).get();
        DiallerTesting.runServices();
        DiallerTesting.waitOutCallGuard();

        dial(activity, "13912340002");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button leads to the resume screen by a broadcast with the MyResume action,
        // not by starting an activity, so the test checks the broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toResume = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.haogongdao.action.MyResume", toResume.getAction());
    }

    @Test
    public void noUsableMinutesRefusesTheCall() throws Exception {
        // Seed user with a complete resume and no usable minutes.
        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login("13800000002")).get();
        DiallerTesting.runServices();
        DiallerTesting.waitOutCallGuard();

        // The seed with no usable minutes gets the no-time toast, and no MakeCallService intent is
        // started.
        dial(activity, "13912340003");
        assertEquals(activity.getString(R.string.make_call_no_time_reminder_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Types the number into the pad's field and presses the call button. */
    private static void dial(DiallerActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.dialler_pad_address_edittext)).setText(number);
        // The pad's address field is what the call button reads, so setting its text is enough to
        // choose the number.
        activity.findViewById(R.id.dialler_pad_callout_btn).performClick();
    }
}
