/*
 * Tests the SMS login screen against the stub server. Text in the phone field enables the code
 * request, and the number is checked when the button is clicked. The code the server sent is read
 * back from prefs under smsCode, and a correct code stores Token, rId and jobnum, starts
 * MainActivity and counts one login on the stub user. isContinueClick compares a time with the
 * static LoginActivity.cTime.
 */
package com.veldatro.haogongdao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.widget.Button;
import android.widget.EditText;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.utils.AreaOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import stubserver.LocalServer;
import stubserver.State.User;

import static com.veldatro.haogongdao.AppTesting.launch;
import static com.veldatro.haogongdao.AppTesting.prefs;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Waits more than two seconds, as LoginActivity wants between code requests. */
	private static void later() throws InterruptedException {
		// 2100 ms leaves a 100 ms margin over the two seconds.
		Thread.sleep(2100);
	}

	@Test
	public void numberEnablesTheCodeRequestAndTheRightCodeLogsIn() throws Exception {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch()).setup().get();
		EditText phone = a.findViewById(R.id.user_login_phone);
		EditText code = a.findViewById(R.id.user_login_confirm);
		Button getCode = a.findViewById(R.id.getconfirm);
		Button login = a.findViewById(R.id.btn_login);
		assertTrue(DatabaseUtils.queryNumEntries(new AreaOpenHelper(a).getReadableDatabase(), "area") > 0);
		// With no number entered, the code button is not clickable.
		assertFalse(getCode.isClickable());

		// Seven digits enable the button, but clicking it rejects the number with a toast.
		phone.setText("1390000");
		assertTrue(getCode.isClickable());
		later();
		getCode.performClick();
		assertEquals(a.getString(R.string.input_phonenum_wrong), ShadowToast.getTextOfLatestToast());

		phone.setText("13900000002");
		later();
		getCode.performClick();
		waitUntil(() -> a.getString(R.string.smscode_sent_to_you).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(getCode.isClickable());
		assertTrue(getCode.getText().toString().endsWith(a.getString(R.string.second)));

		final SharedPreferences pre = prefs();
		String sms = pre.getString("smsCode", "");
		// Builds a wrong code of the same length: if the sent code starts with 1, "222222" differs
		// in its first digit; otherwise "111111" does.
		code.setText(sms.startsWith("1") ? "222222" : "111111");
		assertTrue(login.isClickable());
		login.performClick();
		waitUntil(() -> a.getString(R.string.input_smscode_cant_be_empty).equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code must leave no token stored.
		assertEquals("", pre.getString("Token", ""));

		code.setText(sms);
		login.performClick();
		waitUntil(() -> !pre.getString("Token", "").isEmpty());
		final User u = LocalServer.start().state.usersByPhone.get("13900000002");
		assertEquals(u.token, pre.getString("Token", ""));
		assertEquals(u.rid, pre.getString("rId", ""));
		assertEquals(u.jobnum, pre.getString("jobnum", ""));
		Intent next = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The server counts exactly one login for this user.
		waitUntil(() -> u.logins == 1);
	}

	@Test
	public void codeTypedAfterTheNumberNeedsARealPhoneNumberToEnableLogin() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch()).setup().get();
		((EditText) a.findViewById(R.id.user_login_phone)).setText("12345678901");
		((EditText) a.findViewById(R.id.user_login_confirm)).setText("123456");
		assertTrue(a.findViewById(R.id.getconfirm).isClickable());
		assertFalse(a.findViewById(R.id.btn_login).isClickable());
	}

	@Test
	public void codeRequestsComparedByTheirWholeTimes() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The first pair is 61 seconds apart and counts as a new request. The second pair is 1
		// second apart across a minute boundary and does not, so whole times are compared, not
		// only the seconds field.
		LoginActivity.cTime = f.parse("2026-01-01 12:00:10").getTime();
		assertTrue(LoginActivity.isContinueClick(f.parse("2026-01-01 12:01:11").getTime()));
		LoginActivity.cTime = f.parse("2026-01-01 12:00:59").getTime();
		assertFalse(LoginActivity.isContinueClick(f.parse("2026-01-01 12:01:00").getTime()));
	}
}
