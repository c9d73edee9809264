/*
 * Robolectric tests for the search flow: setUp syncs the dictionary, logs in, opens the tab and
 * follows its search button to SearchJobActivity. The area and job pages are opened from that
 * page, rows are tapped by their displayed name, and each result goes back through giveBack.
 * searchFor then types a keyword, presses search and follows to SearchResultActivity, where the
 * tests compare the job rids in the full-time and part-time lists.
 */
package com.veldatro.haogongdao.activity.findwork;

import static com.veldatro.haogongdao.AppTesting.follow;
import static com.veldatro.haogongdao.AppTesting.giveBack;
import static com.veldatro.haogongdao.AppTesting.list;
import static com.veldatro.haogongdao.AppTesting.loginWithLocation;
import static com.veldatro.haogongdao.AppTesting.openFindWork;
import static com.veldatro.haogongdao.AppTesting.prefs;
import static com.veldatro.haogongdao.AppTesting.syncDictionary;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitForRows;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.JobSelectedActivity;
import com.veldatro.haogongdao.activity.SearchJobActivity;
import com.veldatro.haogongdao.activity.SearchResultActivity;
import com.veldatro.haogongdao.activity.SpaceSelectedActivity;
import com.veldatro.haogongdao.bean.JobsData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 搜索：区域（城市的各区，多选，可换城市）、岗位和关键字，结果页的全职、兼职只列出符合的岗位
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	/**
	 * This is the search page opened fresh in setUp; every helper and test starts from it.
	 */
	private SearchJobActivity search;

	@Before
	public void setUp() {
		syncDictionary();
		loginWithLocation("13900000301");
		FindWorkActivity tab = openFindWork();
		tab.findViewById(R.id.btnSearchJob).performClick();
		search = follow(tab, SearchJobActivity.class);
	}

	private static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		// Each row is built fresh through getView, so the list comes out in adapter order, which
		// the string comparisons of whole lists rely on.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.textView_jobentity));
		}
		return names;
	}

	/** 点区域列表（或岗位表格）中名为 name 的一行 */
	private static void tap(AdapterView<?> list, String name) {
		// The row index comes from names(), so a name that is not listed gives -1; the click goes
		// to the row's real_jobEntity view.
		list.getAdapter().getView(names(list).indexOf(name), null, list).findViewById(R.id.real_jobEntity).performClick();
	}

	/** 点区域一栏，打开区域页 */
	private SpaceSelectedActivity openAreas() {
		search.findViewById(R.id.real_space).performClick();
		return follow(search, SpaceSelectedActivity.class);
	}

	/** 在区域页选好这些区并提交，把结果交回搜索页 */
	private void pickAreas(String... areas) {
		SpaceSelectedActivity space = openAreas();
		ListView city = (ListView) space.findViewById(R.id.listView_city);
		for (String area : areas) {
			tap(city, area);
		}
		space.findViewById(R.id.btnSubmit_space).performClick();
		// Submitting only sets the area page's result, and giveBack is what delivers it to the
		// search page.
		giveBack(search, space);
	}

	private SearchResultActivity searchFor(String keyword) {
		((EditText) search.findViewById(R.id.edit_keyWord)).setText(keyword);
		search.findViewById(R.id.btnSearch).performClick();
		// The search page finishes itself when the search starts, so the result page replaces it
		// instead of stacking on top of it.
		assertTrue(search.isFinishing());
		return follow(search, SearchResultActivity.class);
	}

	private static List<String> rids(ListView list) {
		List<String> rids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are read back as JobsData through getItem, so a search is checked by task rid
			// rather than by the text shown.
			rids.add(((JobsData) list.getAdapter().getItem(i)).getRID());
		}
		return rids;
	}

	@Test
	public void areasJobsAndAKeywordListOnlyTheMatchingJobs() {
		// 区域页：北京市的各区，可换到上海市再换回
		SpaceSelectedActivity space = openAreas();
		ListView city = (ListView) space.findViewById(R.id.listView_city);
		assertEquals("[不限, 东城区, 西城区, 朝阳区, 海淀区]", names(city).toString());
		space.findViewById(R.id.text_city).performClick();
		// Item 1 of the city dialog switches the page to the second city, and idling lets the
		// district list refresh before it is read.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海市", text(space.getWindow().getDecorView(), R.id.text_city));
		assertEquals("[不限, 黄浦区, 徐汇区, 浦东新区]", names(city).toString());
		tap(city, "黄浦区");
		space.findViewById(R.id.image_down).performClick();
		// A district is picked in the second city and then the city is switched back through item
		// 0. The submitted nameStr holds only first-city districts, which shows that a city change
		// drops the earlier picks.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		tap(city, "朝阳区");
		tap(city, "海淀区");
		space.findViewById(R.id.btnSubmit_space).performClick();
		// nameStr begins with a separator comma, which the search page strips before it displays
		// the areas.
		assertEquals(",朝阳区,海淀区", shadowOf(space).getResultIntent().getStringExtra("nameStr"));
		giveBack(search, space);
		assertEquals("朝阳区,海淀区", text(search.getWindow().getDecorView(), R.id.text_space_show));

		// 岗位页：选服务员
		search.findViewById(R.id.real_job).performClick();
		JobSelectedActivity jobs = follow(search, JobSelectedActivity.class);
		tap((AdapterView<?>) jobs.findViewById(R.id.gridView_jobEntity), "服务员");
		jobs.findViewById(R.id.button_submit).performClick();
		giveBack(search, jobs);
		assertEquals("服务员", text(search.getWindow().getDecorView(), R.id.text_job_show));

		// The keyword is padded with spaces and still matches exactly one full-time job.
		SearchResultActivity result = searchFor(" 鑫源 ");
		ListView full = list(result, R.id.listView_full);
		waitForRows(full, 1);
		assertEquals("[T2001]", rids(full).toString());
		result.findViewById(R.id.btnPartTime_result).performClick();
		ListView part = list(result, R.id.listView_part);
		waitForRows(part, 1);
		assertEquals("[T3002]", rids(part).toString());

		// 刷新重新加载两个列表
		ListAdapter fullBefore = full.getAdapter();
		ListAdapter partBefore = part.getAdapter();
		result.findViewById(R.id.btnRefresh_result).performClick();
		// Both lists must get new adapters, so the refresh reloads the full-time and part-time
		// results together.
		waitUntil(() -> full.getAdapter() != fullBefore && part.getAdapter() != partBefore);
		assertEquals("[T2001]", rids(full).toString());
	}

	@Test
	public void theWholeCityStandsForAllItsAreas() {
		// Picking "不限" after a district replaces that pick, and the search is then unrestricted
		// and returns the full first page.
		pickAreas("朝阳区", "不限");
		assertEquals("不限", text(search.getWindow().getDecorView(), R.id.text_space_show));
		SearchResultActivity result = searchFor("");
		ListView full = list(result, R.id.listView_full);
		waitForRows(full, 10);
		assertEquals(View.GONE, result.findViewById(R.id.list_nodata).getVisibility());
	}

	@Test
	public void backingOutOfTheAreaPageClearsTheShownArea() {
		pickAreas("东城区");
		SpaceSelectedActivity space = openAreas();
		space.findViewById(R.id.butReturn_space).performClick();
		giveBack(search, space);
		// Leaving with the return button clears the shown area. The next search finds 2 matches
		// where the district-limited search in noMatchShowsTheEmptyView finds none.
		assertEquals("", text(search.getWindow().getDecorView(), R.id.text_space_show));
		// 搜索不再限于东城区
		ListView full = list(searchFor("鑫源"), R.id.listView_full);
		waitForRows(full, 2);
	}

	@Test
	public void aCityMissingFromTheAreasCanStillBeSwitched() {
		// The saved city is absent from the area data, yet item 1 of the city dialog still
		// switches the list to the second city.
		prefs().edit().putString("CityName", "杭州市").commit();
		SpaceSelectedActivity space = openAreas();
		space.findViewById(R.id.text_city).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[不限, 黄浦区, 徐汇区, 浦东新区]", names((ListView) space.findViewById(R.id.listView_city)).toString());
	}

	@Test
	public void noMatchShowsTheEmptyView() {
		pickAreas("东城区");
		SearchResultActivity result = searchFor("鑫源");
		ListView full = list(result, R.id.listView_full);
		// With zero rows the result page shows its empty view instead of a blank list.
		waitForRows(full, 0);
		assertEquals(View.VISIBLE, result.findViewById(R.id.list_nodata).getVisibility());
	}
}
