/*
 * Tests MyFreeCallTimeActivity's minute counters against the stub server. The first test has one
 * user recommend a friend and logs that friend in, so that the screen offers the gift; it then
 * claims the gift and checks both the shown fields and the server's user record. The second test
 * calls the static changeTextShow directly to pin the cap on the shown usable minutes.
 */
package com.gallelio.dialler;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.UserPaths;

import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FreeCallMinutesTest {

    @Test
    public void showsTheMinutesAndTakingTheGiftAddsMinutes() throws Exception {
        State.User user = UserPaths.login("13700000041");
        // The recommendation goes through the server's recommendFriend path. Logging the friend in
        // afterwards is what makes the screen report one registered friend.
        UserPaths.post("/api/call/recommendFriend", "token=" + user.token + "&cellphoneNo=" + user.phone + "&friendMobile=13700000042");
        UserPaths.login("13700000042");

        MyFreeCallTimeActivity activity = DiallerTesting.start(MyFreeCallTimeActivity.class, user).get();
        // runServices lets the screen's startup requests finish, so the zeros read next are the
        // server's values and not empty placeholders.
        DiallerTesting.runServices();
        assertEquals("0分钟", text(activity, R.id.total_time_value));
        assertEquals("0分钟", text(activity, R.id.left_time_value));
        assertEquals("0分钟", text(activity, R.id.gift_time_value));

        final Button gift = (Button) activity.findViewById(R.id.gift_get_time_btn);
        // The button turns clickable only once the recommendation reply has been handled, so the
        // test polls the main looper for it.
        waitUntil(gift::isClickable);
        assertEquals("您推荐的好友,已有1位注册", text(activity, R.id.text_show_number));

        gift.performClick();
        waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50分钟", text(activity, R.id.left_time_value));
        assertEquals("50分钟", text(activity, R.id.gift_time_value));
        assertFalse(gift.isClickable());
        // The server's own user record must show the 50 minutes, so the claim went through the
        // server and not only to the screen.
        assertEquals(50, user.usableMinutes);
        assertEquals(50, user.totalMinutes);
    }

    @Test
    public void shownUsableMinutesStopAtOneThousand() throws Exception {
        MyFreeCallTimeActivity activity = DiallerTesting.start(MyFreeCallTimeActivity.class, UserPaths.login("13700000043")).get();
        TextView usable = (TextView) activity.findViewById(R.id.left_time_value);
        TextView month = (TextView) activity.findViewById(R.id.gift_time_value);

        // Starting from "980分钟" usable and "30分钟" monthly, the monthly text rises to 130 while the
        // usable text stops at 1000 instead of going past it.
        MyFreeCallTimeActivity.changeTextShow(2, "980分钟", usable, "30分钟", month);
        assertEquals("1000分钟", usable.getText().toString());
        assertEquals("130分钟", month.getText().toString());
    }
}
