/*
 * Tests the job-intent picker. One grid of catalogs filters a second grid of jobs, and tapping a
 * job row selects it. Leaving after a change asks whether to save, and the result carries the
 * codes in jobCode and the names in jobCodeCh, comma-joined in the order they were chosen. Rows
 * are taken straight from the adapters, so taps reach the row listeners without any layout pass.
 */
package com.veldatro.haogongdao.activity;

import static com.veldatro.haogongdao.AppTesting.confirm;
import static com.veldatro.haogongdao.AppTesting.follow;
import static com.veldatro.haogongdao.AppTesting.giveBack;
import static com.veldatro.haogongdao.AppTesting.login;
import static com.veldatro.haogongdao.AppTesting.openResume;
import static com.veldatro.haogongdao.AppTesting.syncDictionary;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.bean.CodeJobCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class JobSelectedActivityTest {

	/** The row of the grid at the position, as the grid makes it. */
	private static View row(JobSelectedActivity a, int grid, int position) {
		GridView g = (GridView) a.findViewById(grid);
		// A null convertView makes the adapter build a fresh row on each call; the taps act on
		// that row's views.
		return g.getAdapter().getView(position, null, g);
	}

	private static void tapCatalog(JobSelectedActivity a, int position) {
		row(a, R.id.gridView_jobCatalog, position).findViewById(R.id.textView_comp).performClick();
	}

	private static void tapJob(JobSelectedActivity a, int position) {
		row(a, R.id.gridView_jobEntity, position).findViewById(R.id.real_jobEntity).performClick();
	}

	private static String jobName(JobSelectedActivity a, int position) {
		return text(row(a, R.id.gridView_jobEntity, position), R.id.textView_jobentity);
	}

	@Test
	public void chosenJobsOfTheFilteredCatalogsAreReturnedAfterAskingToSave() throws Exception {
		State.User u = login("13900000301");
		syncDictionary();
		MakeResumeActivity resume = openResume();
		resume.findViewById(R.id.relative_job_intent).performClick();
		JobSelectedActivity a = follow(resume, JobSelectedActivity.class);
		GridView jobs = (GridView) a.findViewById(R.id.gridView_jobEntity);
		// Unfiltered, the seed dictionary gives 5 catalogs and 11 jobs.
		assertEquals(5, ((GridView) a.findViewById(R.id.gridView_jobCatalog)).getAdapter().getCount());
		assertEquals(11, jobs.getAdapter().getCount());
		tapCatalog(a, 1);
		assertEquals(2, jobs.getAdapter().getCount());
		assertEquals("餐饮服务", ((CodeJobCatalog) jobs.getAdapter().getItem(1)).getCatalogTypeCh());
		assertEquals("厨师", jobName(a, 1));
		tapJob(a, 1);
		// Switching catalogs keeps the cook chosen earlier; both jobs come back in the result.
		tapCatalog(a, 2);
		assertEquals("快递员", jobName(a, 0));
		tapJob(a, 0);
		a.findViewById(R.id.rela_job_select_return).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.save_changes), shadowOf(ask).getMessage().toString());
		confirm();
		waitUntil(a::isFinishing);
		// The order follows the taps: cook first (202), then courier (301).
		assertEquals("202,301", shadowOf(a).getResultIntent().getStringExtra("jobCode"));
		assertEquals("厨师,快递员", shadowOf(a).getResultIntent().getStringExtra("jobCodeCh"));
		giveBack(resume, a);
		assertEquals("厨师,快递员", text(resume, R.id.textView_jobIntent));
		ResumeTesting.fillRequired(resume);
		ResumeTesting.save(resume);
		assertEquals("202,301", u.resume.get("jobIntension"));
		assertEquals("厨师,快递员", text(openResume(), R.id.textView_jobIntent));
	}

	@Test
	public void chosenJobsComeFirstAndLeavingUnchangedAsksNothing() throws Exception {
		login("13900000302");
		syncDictionary();
		JobSelectedActivity a = Robolectric.buildActivity(JobSelectedActivity.class, new Intent()
				.putExtra("jobCode", "301").putExtra("requestType", "makeResumeActivity")).setup().get();
		// A job code passed in the extra is listed first.
		assertEquals("快递员", jobName(a, 0));
		tapCatalog(a, 2);
		// Tapping the same catalog twice clears the filter, so all 11 jobs show again.
		tapCatalog(a, 2);
		assertEquals(11, ((GridView) a.findViewById(R.id.gridView_jobEntity)).getAdapter().getCount());
		// Nothing changed, so leaving asks nothing and sets no result.
		a.findViewById(R.id.button_job_select_right).performClick();
		assertTrue(a.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(a).getResultIntent());
	}
}
