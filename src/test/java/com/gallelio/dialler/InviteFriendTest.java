/*
 * Tests SMS invitations sent from MyFreeCallTimeActivity. invite opens the dialog, types a number
 * and presses send, then returns the SMS that ShadowSmsManager recorded. report replays that SMS's
 * delivery PendingIntent as an ordered broadcast carrying the chosen result code. The server is
 * told about the friend only through a service that a delivery report starts, and runServices
 * returns how many such services ran, so a count of 1 or 0 shows whether the server was contacted.
 * user.recommended, the server's record for the user, shows which friends reached it.
 */
package com.gallelio.dialler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.UserPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    @Test
    public void deliveredInvitationTellsTheServerOnce() throws Exception {
        State.User user = UserPaths.login("13700000051");
        MyFreeCallTimeActivity activity = DiallerTesting.start(MyFreeCallTimeActivity.class, user).get();
        DiallerTesting.runServices();

        // The typed number has surrounding and inner spaces, and the SMS must go to the bare
        // digits "13900007777".
        ShadowSmsManager.TextSmsParams sms = invite(activity, " 139 0000 7777 ");
        assertEquals("13900007777", sms.getDestinationAddress());
        assertEquals(activity.getString(R.string.invite_friend_sms_body), sms.getText());
        report(sms, Activity.RESULT_OK);
        // Exactly one service runs for the successful report, and the server then records the
        // friend.
        assertEquals(1, DiallerTesting.runServices());
        assertEquals("已推荐给好友", ShadowToast.getTextOfLatestToast());
        assertTrue(user.recommended.contains("13900007777"));

        // Inviting the same friend again still sends one request, and the server answers with its
        // already-recommended message instead.
        report(invite(activity, "13900007777"), Activity.RESULT_OK);
        assertEquals(1, DiallerTesting.runServices());
        assertEquals("已推荐过此好友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoInvitationsInARowEachTellTheServerTheirOwnFriend() throws Exception {
        State.User user = UserPaths.login("13700000053");
        MyFreeCallTimeActivity activity = DiallerTesting.start(MyFreeCallTimeActivity.class, user).get();
        DiallerTesting.runServices();

        ShadowSmsManager.TextSmsParams first = invite(activity, "13900001111");
        // Both SMS are sent before either report arrives. Each report must still carry its own
        // friend's number, or one of the two numbers would be missing from the server's record.
        ShadowSmsManager.TextSmsParams second = invite(activity, "13900002222");
        report(first, Activity.RESULT_OK);
        assertEquals(1, DiallerTesting.runServices());
        report(second, Activity.RESULT_OK);
        assertEquals(1, DiallerTesting.runServices());
        assertTrue(user.recommended.contains("13900001111"));
        assertTrue(user.recommended.contains("13900002222"));
    }

    @Test
    public void failedDeliveryTellsTheServerNothing() throws Exception {
        State.User user = UserPaths.login("13700000052");
        MyFreeCallTimeActivity activity = DiallerTesting.start(MyFreeCallTimeActivity.class, user).get();
        DiallerTesting.runServices();

        // A failed delivery starts no service, shows the failure toast and leaves the server's
        // record unchanged.
        report(invite(activity, "13900008888"), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(0, DiallerTesting.runServices());
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertFalse(user.recommended.contains("13900008888"));
    }

    /** Opens the invitation dialog, types the number and presses send; returns the SMS sent. */
    private static ShadowSmsManager.TextSmsParams invite(MyFreeCallTimeActivity activity, String number) {
        activity.findViewById(R.id.send_sms_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phonenumber_input_et)).setText(number);
        dialog.findViewById(R.id.sms_dialog_send_btn).performClick();
        // The dialog must close on send, so a later invite opens a fresh one.
        assertFalse(dialog.isShowing());
        // Only the last sent SMS is returned, so each invite must be read before the next is sent.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The delivery report, broadcast with its result code the way the system sends it. */
    private static void report(ShadowSmsManager.TextSmsParams sms, int resultCode) {
        Intent report = shadowOf(sms.getDeliveryIntent()).getSavedIntent();
        // The result code goes in as the broadcast's initial code, so the receiver reads it
        // through getResultCode as it would from a real delivery report.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(report, null, null, null, resultCode, null, null);
    }
}
