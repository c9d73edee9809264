/*
 * Drives the resume editor against the stub server. Each test logs in its own phone number, opens
 * the editor, works its widgets and saves. It then checks both the fields the server stored in the
 * user's resume map and what a newly opened editor shows. Saving goes through ResumeTesting.save,
 * which waits for the editor to finish, so the server-side asserts run only after the save round
 * trip. Validation, the age, work-year and education pickers, the referrer screen and the avatar
 * pick, crop and upload chain each get their own test.
 */
package com.veldatro.haogongdao.activity;

import static com.veldatro.haogongdao.AppTesting.follow;
import static com.veldatro.haogongdao.AppTesting.giveBack;
import static com.veldatro.haogongdao.AppTesting.login;
import static com.veldatro.haogongdao.AppTesting.openResume;
import static com.veldatro.haogongdao.AppTesting.prefs;
import static com.veldatro.haogongdao.AppTesting.syncDictionary;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static com.veldatro.haogongdao.activity.ResumeTesting.fillRequired;
import static com.veldatro.haogongdao.activity.ResumeTesting.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.mine.EditAccountActivity;
import com.veldatro.haogongdao.utils.Regular;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.LocalServer;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MakeResumeActivityTest {

	/**
	 * Sets an EditText by view id; the cast fails if the id names another widget type.
	 */
	private static void type(MakeResumeActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void savesTheResumeAndShowsItWhenOpenedAgain() throws Exception {
		State.User u = login("13900000101");
		MakeResumeActivity a = openResume();
		// The job number the stub server assigned at login shows in the header, after the label
		// string and one space.
		assertEquals(a.getString(R.string.user_job_num) + " " + u.jobnum, text(a, R.id.textExper_userNum));
		fillRequired(a);
		type(a, R.id.editText_userIdNum, "11010519491231002X");
		type(a, R.id.editheight, "165");
		type(a, R.id.editText_salary, "5000");
		type(a, R.id.edit_expected, "能吃苦");
		save(a);

		// Picking the woman button is stored as gender "2" on the server and as "女" in the
		// preferences.
		assertEquals(a.getString(R.string.user_info_save_success), ShadowToast.getTextOfLatestToast());
		assertEquals("王芳", u.resume.get("workerName"));
		assertEquals("2", u.resume.get("gender"));
		assertEquals("11010519491231002X", u.resume.get("idCardNum"));
		assertEquals("165", u.resume.get("height"));
		assertEquals("5000", u.resume.get("salary"));
		assertEquals("能吃苦", u.resume.get("expectedJob"));
		SharedPreferences pre = prefs();
		assertEquals("王芳", pre.getString("workerName", ""));
		assertEquals("女", pre.getString("genderCh", ""));

		MakeResumeActivity again = openResume();
		assertEquals("王芳", text(again, R.id.editText_userName));
		// Once saved, the name comes back read-only, and the gender shows through the selected
		// state of the radio button.
		assertFalse(again.findViewById(R.id.editText_userName).isEnabled());
		assertTrue(again.findViewById(R.id.rb_woman).isSelected());
		assertEquals("165", text(again, R.id.editheight));
		assertEquals("5000", text(again, R.id.editText_salary));
		assertEquals("能吃苦", text(again, R.id.edit_expected));
	}

	@Test
	public void aBadFieldShowsItsToastAndSavesNothing() throws Exception {
		State.User u = login("13900000102");
		MakeResumeActivity a = openResume();
		// Each press reports only the first failing check, so the fields are corrected in order:
		// empty name, a name with a Latin letter and a digit, missing gender, a two-digit height,
		// then a seven-character ID number.
		a.findViewById(R.id.button_save).performClick();
		assertEquals(a.getString(R.string.name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		type(a, R.id.editText_userName, "Wang3");
		a.findViewById(R.id.button_save).performClick();
		assertEquals(a.getString(R.string.name_can_not_be_available), ShadowToast.getTextOfLatestToast());
		type(a, R.id.editText_userName, "王芳");
		a.findViewById(R.id.button_save).performClick();
		assertEquals(a.getString(R.string.gender_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.rb_man).performClick();
		type(a, R.id.editheight, "17");
		a.findViewById(R.id.button_save).performClick();
		assertEquals(a.getString(R.string.height_should_be_three_words), ShadowToast.getTextOfLatestToast());
		type(a, R.id.editheight, "170");
		type(a, R.id.editText_userIdNum, "1234567");
		a.findViewById(R.id.button_save).performClick();
		assertEquals(a.getString(R.string.id_card_num_wrong), ShadowToast.getTextOfLatestToast());

		// None of the failed presses reached the server or closed the editor.
		assertTrue(u.resume.isEmpty());
		assertFalse(a.isFinishing());
	}

	@Test
	public void agePickerWorkYearsAndEducationFillTheirFields() throws Exception {
		State.User u = login("13900000103");
		// The education list comes from the synced dictionary, so it is loaded before the editor
		// opens.
		syncDictionary();
		MakeResumeActivity a = openResume();
		a.findViewById(R.id.text_birth).performClick();
		// The age item at index 9 reads 25 years and the work-year item at index 3 reads 3 years.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
		assertEquals("25岁", text(a, R.id.text_birth));
		a.findViewById(R.id.btnWorktime).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("3年", text(a, R.id.btnWorktime));
		a.findViewById(R.id.btnrecord).performClick();
		AlertDialog education = ShadowAlertDialog.getLatestAlertDialog();
		// The education item at index 1 is saved as code "2", so the stored value is the
		// dictionary code, not the list position.
		assertEquals("初中", shadowOf(education).getItems()[1].toString());
		shadowOf(education).clickOnItem(1);
		assertEquals("初中", text(a, R.id.btnrecord));
		fillRequired(a);
		save(a);

		// The age is stored as a birthday computed by Regular.getCurrentYear, and the reopened
		// editor turns it back into "25岁".
		assertEquals(Regular.getCurrentYear("25"), u.resume.get("birthday"));
		assertEquals("3", u.resume.get("workYears"));
		assertEquals("2", u.resume.get("educational"));
		MakeResumeActivity again = openResume();
		assertEquals("25岁", text(again, R.id.text_birth));
		assertEquals("初中", text(again, R.id.btnrecord));
	}

	@Test
	public void theReturnedReferrerIsShownAndSentWithTheSave() throws Exception {
		State.User u = login("13900000104");
		MakeResumeActivity a = openResume();
		a.findViewById(R.id.textRefree).performClick();
		EditAccountActivity account = follow(a, EditAccountActivity.class);
		((EditText) account.findViewById(R.id.editText_accounts)).setText("HG1001");
		account.findViewById(R.id.button_accounts_confirm).performClick();
		assertTrue(account.isFinishing());
		// The referrer typed on the account screen returns to the editor as an activity result.
		giveBack(a, account);
		assertEquals("HG1001", text(a, R.id.textRefree));
		fillRequired(a);
		save(a);

		assertEquals("HG1001", u.resume.get("saleID"));
		MakeResumeActivity again = openResume();
		assertEquals("HG1001", text(again, R.id.textRefree));
		// Once a referrer is saved, the row no longer opens the account screen.
		again.findViewById(R.id.textRefree).performClick();
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aPickedAndCroppedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
		// Storage is reported mounted before the avatar flow starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final State.User u = login("13900000105");
		MakeResumeActivity a = openResume();
		a.findViewById(R.id.imageView_userLogo).performClick();
		// The centre entry of the photo popup starts a content picker for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_popCenter).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 400 by 300 JPEG is written to the cache directory and returned as the picked file's
		// URI, which makes the editor start a crop.
		File picture = new File(a.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop result carries its bitmap in the "data" extra. The upload that follows is
		// asynchronous, so the test polls until the server records a photo image id.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitUntil(() -> u.resume.containsKey("photoImgId"));

		String id = (String) u.resume.get("photoImgId");
		assertTrue(LocalServer.start().state.images.get(id).length > 0);
		assertEquals(a.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
		assertTrue(((ImageView) a.findViewById(R.id.imageView_userLogo)).getDrawable() instanceof BitmapDrawable);
		// The editor also broadcasts the new picture as bytes under "bmpArr".
		Intent changed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.image.change", changed.getAction());
		assertTrue(changed.getByteArrayExtra("bmpArr").length > 0);
	}
}
