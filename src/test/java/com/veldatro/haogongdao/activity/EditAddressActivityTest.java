/*
 * Drives EditAddressActivity under Robolectric. Clicking the area field opens a popup with
 * province, city and country wheels, which the tests turn by dragging, and the popup's save button
 * writes the chosen area into the field. A test either reaches the screen from the resume,
 * checking that the returned area and detail are shown and saved on the stub server, or builds it
 * directly with "address" and "detail" extras. Each test fills the area table first, and pop()
 * must be called again after any click that reopens the picker.
 */
package com.veldatro.haogongdao.activity;

import static com.veldatro.haogongdao.AppTesting.drag;
import static com.veldatro.haogongdao.AppTesting.follow;
import static com.veldatro.haogongdao.AppTesting.giveBack;
import static com.veldatro.haogongdao.AppTesting.login;
import static com.veldatro.haogongdao.AppTesting.openResume;
import static com.veldatro.haogongdao.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.utils.AreaOpenHelper;
import com.veldatro.haogongdao.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {

	/** Drags the wheel up by the given number of items, as a finger does. */
	private static void turn(WheelView wheel, int items) {
		// The item height is twice 18sp in pixels, truncated to an int: at a scaled density of 1
		// that is 36 pixels.
		float itemHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				wheel.getResources().getDisplayMetrics()) * 2);
		// The finger moves 10 pixels, then jumps up by items plus 0.2 item heights and ends there.
		// For 2 items of 36 pixels it ends at 300 − 79.2 = 220.8.
		float[] ys = {300, 290, 300 - itemHeight * (items + 0.2f), 300 - itemHeight * (items + 0.2f)};
		drag(wheel, ys, 1000);
	}

	@Test
	public void theChosenAreaAndDetailAreReturnedAndSaved() throws Exception {
		// The returned stub user holds the resume map that the checks after saving read.
		State.User u = login("13900000201");
		ResumeTesting.fillAreas();
		MakeResumeActivity resume = openResume();
		resume.findViewById(R.id.relativeLayout_currentAddress).performClick();
		EditAddressActivity a = follow(resume, EditAddressActivity.class);
		a.findViewById(R.id.edit_city).performClick();
		turn((WheelView) pop().findViewById(R.id.province), 2);
		turn((WheelView) pop().findViewById(R.id.country), 2);
		pop().findViewById(R.id.btnSave).performClick();
		assertEquals("广州市天河区", text(a, R.id.edit_city));
		((EditText) a.findViewById(R.id.edit_add)).setText("天河路1号");
		a.findViewById(R.id.textView_save).performClick();

		// Saving finishes the screen with a result carrying the area id and the detail text.
		assertTrue(a.isFinishing());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals("440106", back.getStringExtra("id"));
		assertEquals("天河路1号", back.getStringExtra("detail"));
		giveBack(resume, a);
		assertEquals("广州市天河区", text(resume, R.id.textView_address));
		// The required fields are filled before saving, so the save reaches the stub server and
		// stores the code and the detail.
		ResumeTesting.fillRequired(resume);
		ResumeTesting.save(resume);
		assertEquals("440106", u.resume.get("liveAreaCode"));
		assertEquals("天河路1号", u.resume.get("liveAddress"));
		// A freshly opened resume reads the address back from the server.
		assertEquals("广州市天河区", text(openResume(), R.id.textView_address));
	}

	@Test
	public void savingWithoutAnAreaShowsItsToastAndStays() throws Exception {
		ResumeTesting.fillAreas();
		// With empty extras and no area chosen, saving must only show the toast: no result is set
		// and the field stays empty.
		EditAddressActivity a = Robolectric.buildActivity(EditAddressActivity.class,
				new Intent().putExtra("address", "").putExtra("detail", "")).setup().get();
		a.findViewById(R.id.real_save).performClick();
		assertEquals(a.getString(R.string.urban_areas_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());
		assertEquals("", text(a, R.id.edit_city));
	}

	/** Opens the address screen on the areas, with the given area text, and opens its picker. */
	private static EditAddressActivity openPicker(String address) {
		EditAddressActivity a = Robolectric.buildActivity(EditAddressActivity.class,
				new Intent().putExtra("address", address).putExtra("detail", "")).setup().get();
		a.findViewById(R.id.edit_city).performClick();
		return a;
	}

	/**
	 * Reads the most recently shown popup, so calling it after the picker is reopened finds the
	 * new one.
	 */
	private static View pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Adds a province that has no cities in the area table, after the others. */
	private static void addProvinceWithoutCities() {
		// Writes one row into the area table with bound arguments.
		new AreaOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"insert into area(id,name,pid,id1) values(?,?,?,?)", new Object[] {"710000", "台湾省", "000000", "台湾省"});
	}

	@Test
	public void aReopenedPickerSavesTheAreaItShows() throws Exception {
		ResumeTesting.fillAreas();
		EditAddressActivity a = openPicker("");
		turn((WheelView) pop().findViewById(R.id.province), 2);
		pop().findViewById(R.id.btnSave).performClick();
		assertEquals("广州市越秀区", text(a, R.id.edit_city));
		// Reopening the picker and saving without turning gives the first entries, not the area
		// saved before.
		a.findViewById(R.id.edit_city).performClick();
		pop().findViewById(R.id.btnSave).performClick();
		assertEquals("北京市东城区", text(a, R.id.edit_city));
	}

	@Test
	public void aProvinceWithoutCitiesLeavesTheAreaAsItWas() throws Exception {
		ResumeTesting.fillAreas();
		addProvinceWithoutCities();
		EditAddressActivity a = openPicker("广州市天河区");
		// Three rows down reaches the added province. Saving there must keep the field's earlier
		// text.
		turn((WheelView) pop().findViewById(R.id.province), 3);
		pop().findViewById(R.id.btnSave).performClick();
		assertEquals("广州市天河区", text(a, R.id.edit_city));
	}

	@Test
	public void aCityTurnedInAReopenedPickerGivesItsAreas() throws Exception {
		ResumeTesting.fillAreas();
		addProvinceWithoutCities();
		EditAddressActivity a = openPicker("");
		turn((WheelView) pop().findViewById(R.id.province), 3);
		pop().findViewById(R.id.btnSave).performClick();
		a.findViewById(R.id.edit_city).performClick();
		// After the city-less province was saved, one turn of the city wheel in the reopened
		// picker must still yield a full area.
		turn((WheelView) pop().findViewById(R.id.city), 1);
		pop().findViewById(R.id.btnSave).performClick();
		assertEquals("北京市东城区", text(a, R.id.edit_city));
	}
}
