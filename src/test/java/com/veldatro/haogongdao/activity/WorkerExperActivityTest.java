/*
 * Checks the current-job screen opened from the resume editor. It loads the four current-job
 * fields from the user's resume on the server. Saving sends the edit and shows the server's reply
 * as a toast.
 */
package com.veldatro.haogongdao.activity;

import static com.veldatro.haogongdao.AppTesting.follow;
import static com.veldatro.haogongdao.AppTesting.login;
import static com.veldatro.haogongdao.AppTesting.openResume;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.veldatro.haogongdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class WorkerExperActivityTest {

	@Test
	public void loadsTheCurrentJobAndSavesItWithTheServersMessage() throws Exception {
		State.User u = login("13900000401");
		// The values are seeded on the server before the editor opens, so they can reach the
		// screen only by loading.
		u.resume.put("currentAddress", "北京市东城区");
		u.resume.put("currentTime", "2年");
		u.resume.put("currentShop", "王府井店");
		u.resume.put("currentJob", "服务员");
		MakeResumeActivity resume = openResume();
		resume.findViewById(R.id.relative_current_job_situition).performClick();
		final WorkerExperActivity a = follow(resume, WorkerExperActivity.class);
		// The fields fill after an asynchronous load; the job field is polled and the others are
		// checked after it.
		waitUntil(() -> "服务员".equals(text(a, R.id.editExper_cjob)));
		assertEquals("北京市东城区", text(a, R.id.editExper_cposition));
		assertEquals("2年", text(a, R.id.editExper_ctime));
		assertEquals("王府井店", text(a, R.id.editExper_cshop));
		((EditText) a.findViewById(R.id.editExper_cjob)).setText("领班");
		a.findViewById(R.id.btnExper_save).performClick();
		waitUntil(a::isFinishing);

		assertEquals("当前工作信息已保存", ShadowToast.getTextOfLatestToast());
		assertEquals("领班", u.resume.get("currentJob"));
		// A field that was not edited is sent back unchanged.
		assertEquals("王府井店", u.resume.get("currentShop"));
	}
}
