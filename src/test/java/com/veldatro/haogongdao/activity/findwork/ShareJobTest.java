/*
 * Robolectric tests for sharing a job by SMS from a full-time row. setUp syncs the dictionary,
 * installs the fake contacts provider and SMS service, and turns on the messaging feature.
 * openShare logs in, opens the tab, waits for rows and presses a row's share button to get the
 * dialog. Each test then fills in or picks a number, confirms, and checks the SMS shadow, the
 * toasts and the stub server's recorded shares.
 */
package com.veldatro.haogongdao.activity.findwork;

import static com.veldatro.haogongdao.AppTesting.background;
import static com.veldatro.haogongdao.AppTesting.list;
import static com.veldatro.haogongdao.AppTesting.loginWithLocation;
import static com.veldatro.haogongdao.AppTesting.openFindWork;
import static com.veldatro.haogongdao.AppTesting.syncDictionary;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitForRows;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.veldatro.haogongdao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;

/**
 * 把岗位分享给好友：短信内容来自 dictionary.db，号码可从通讯录选，发送后告诉服务器
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

	/**
	 * The tab and list are set by openShare and replaced when a test calls it again as another
	 * user.
	 */
	private FindWorkActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		syncDictionary();
		Robolectric.setupContentProvider(FindWorkSteps.Contacts.class, ContactsContract.AUTHORITY);
		// 一部能发短信的手机
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		FindWorkSteps.smsService();
		// The last sent SMS is cleared so that the null check in the wrong-number test cannot pick
		// up a message from an earlier test.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	private AlertDialog openShare(String phone, int row) {
		loginWithLocation(phone);
		activity = openFindWork();
		list = list(activity, R.id.listView_full);
		waitForRows(list, 10);
		list.getAdapter().getView(row, null, list).findViewById(R.id.btnShare).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aPickedContactGetsTheSmsAndTheFriendSeesTheBadge() {
		AlertDialog dialog = openShare("13900000201", 2);
		// The expected text is the first app_msg_temp remark in the server seed; the dictionary
		// test shows that entry stored as the share_friend template.
		String shareText = LocalServer.start().state.seed.getAsJsonArray("app_msg_temp").get(0).getAsJsonObject().get("remark").getAsString();
		assertEquals(shareText, text(dialog.getWindow().getDecorView(), R.id.text_sms));

		// 从通讯录选联系人，号码去掉空格后填入
		dialog.findViewById(R.id.button_content).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// This simulates the picker returning contact 7, the one id the fake provider knows.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		final EditText number = (EditText) dialog.findViewById(R.id.edit_num);
		// The picked number arrives with its spaces removed, and the filling happens
		// asynchronously, hence the polling.
		waitUntil(() -> "13900000004".equals(number.getText().toString()));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13900000004", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(shareText, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		waitUntil(() -> activity.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));

		// 好友打开列表：这个岗位带着好友推荐的标记
		openShare("13900000004", 0).dismiss();
		assertEquals(R.drawable.string_friend_send_to_me, background(list.getAdapter().getView(2, null, list), R.id.image_friendTome));
	}

	@Test
	public void aWrongNumberIsNeitherTextedNorReported() {
		AlertDialog dialog = openShare("13900000203", 0);
		((EditText) dialog.findViewById(R.id.edit_num)).setText("1390000");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.input_phonenum_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		// Each recorded share is an array whose first element is the sender's phone.
		for (String[] share : LocalServer.start().state.shares) {
			assertEquals(false, share[0].equals("13900000203"));
		}
	}

	@Test
	public void sharingAJobAgainStillSaysSharedAndIsRecordedOnce() {
		for (int i = 0; i < 2; i++) {
			AlertDialog dialog = openShare("13900000204", 1);
			((EditText) dialog.findViewById(R.id.edit_num)).setText("13900000205");
			// The toasts are reset each round so that the wait sees this round's success toast and
			// not the previous one.
			ShadowToast.reset();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> activity.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
		}
		int recorded = 0;
		for (String[] share : LocalServer.start().state.shares) {
			recorded += share[0].equals("13900000204") ? 1 : 0;
		}
		// The same job is shared twice to the same friend, yet the server keeps only one record
		// for this sender.
		assertEquals(1, recorded);
	}
}
