/*
 * Collects the filters for a job search and hands them to the results screen. Tapping the area or
 * job row opens a picker with startActivityForResult, and onActivityResult stores the returned ids
 * in fields and shows the chosen names. The search button sends the area id, the job code and the
 * trimmed keyword as extras to SearchResultActivity, then finishes this screen. A readable
 * database is opened in onCreate and closed with its helper in onDestroy.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.utils.CommonSqliteOpenHelper;

import java.util.ArrayList;

public class SearchJobActivity extends Activity implements View.OnClickListener {

	private TextView text_space_show, text_job_show;
	private Button butReturn, btnSearch;
	private TextView textReturn;
	private RelativeLayout real_space;
	private RelativeLayout real_job;
	private EditText edit_keyWord;
	private RelativeLayout rela_search_job_return;
	/**
	 * Set when an area result arrives; it holds either the all-city text or the comma-joined area
	 * names.
	 */
	private String name_selected;// 选中区域字符串
	private String id_selected;// 选中区域ID字符串
	private String jobCode;// 选中岗位ID

	/**
	 * onActivityResult matches on these two codes to tell the area result from the job result.
	 */
	private final int REQUEST_CODE_SPACE = 1;// 选择区域请求码
	private final int REQUEST_CODE_JOB = 2;// 选择岗位请求码

	private SharedPreferences pre;
	private String cityName;
	private String allCity;

	private CommonSqliteOpenHelper helper;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchjob);

		helper = new CommonSqliteOpenHelper(getApplicationContext());
		db = helper.getReadableDatabase();

		pre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		allCity = getResources().getString(R.string.all_city);

		// These start empty so that searching before picking anything sends empty strings rather
		// than null.
		id_selected = "";
		jobCode = "";
		// 纬度
		pre.getFloat("Latitude", 0.0f);
		// 经度
		pre.getFloat("Longitude", 0.0f);
		// Passed on to the area picker; it is empty when nothing is stored under "CityName".
		cityName = pre.getString("CityName", "");

		init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The database is closed before the helper that opened it.
		if (db!=null) {
			db.close();
		}
		if (helper!=null) {
			helper.close();
		}

	}

	/**
	 * Binds the views; the three return controls all just finish the activity.
	 */
	private void init() {

		text_space_show = (TextView) findViewById(R.id.text_space_show);

		text_job_show = (TextView) findViewById(R.id.text_job_show);

		butReturn = (Button) findViewById(R.id.butReturn);
		butReturn.setOnClickListener(this);
		textReturn = (TextView) findViewById(R.id.textReturn);
		textReturn.setOnClickListener(this);
		real_space = (RelativeLayout) findViewById(R.id.real_space);
		real_space.setOnClickListener(this);
		real_job = (RelativeLayout) findViewById(R.id.real_job);
		real_job.setOnClickListener(this);
		edit_keyWord = (EditText) findViewById(R.id.edit_keyWord);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		rela_search_job_return = (RelativeLayout) findViewById(R.id.rela_search_job_return);
		rela_search_job_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_search_job_return:
			finish();
			break;
		case R.id.butReturn:
			finish();
			break;
		case R.id.textReturn:
			finish();
			break;
		// The area picker receives the current city name so it can list that city's areas.
		case R.id.real_space:
			Intent intentSpace = new Intent();
			intentSpace.setClass(SearchJobActivity.this,
					SpaceSelectedActivity.class);
			intentSpace.putExtra("cityName", cityName);
			startActivityForResult(intentSpace, REQUEST_CODE_SPACE);
			break;
		case R.id.real_job:
			Intent intentJobIntent = new Intent();
			intentJobIntent.setClass(SearchJobActivity.this,
					JobSelectedActivity.class);
			// Marks the caller with "searchJobActivity" for the job picker.
			intentJobIntent.putExtra("requestType", "searchJobActivity");
			startActivityForResult(intentJobIntent, REQUEST_CODE_JOB);
			break;
		// After starting the results screen this one is finished, so going back from the results
		// skips it.
		case R.id.btnSearch:
			Intent intentSearch = new Intent();
			intentSearch.putExtra("id_selected", id_selected);
			intentSearch.putExtra("jobCode", jobCode);
			intentSearch.putExtra("edit_text", edit_keyWord.getText().toString()
					.trim());
			intentSearch.setClass(SearchJobActivity.this,
					SearchResultActivity.class);
			startActivity(intentSearch);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 判断头部过滤区域是否包含不限
	 * 
	 * @param data
	 *            头部过滤区域的区域列表字符串
	 * @return 不限所在的位置，不包含时为 -1
	 */
	public int isContainAllCity(String data) {
		// Returns the index of the first entry equal to the all-city string, or -1; for example,
		// if the second of "A,B" is that string, the result is 1.
		int p = -1;

		ArrayList<String> arrayList = getList(data);

		for (int i = 0; i < arrayList.size(); i++) {
			if (getResources().getString(R.string.all_city).equals(
					arrayList.get(i))) {
				p = i;
				break;
			}
		}
		return p;
	}

	public ArrayList<String> getList(String str) {
		ArrayList<String> listAll = new ArrayList<String>();
		// split drops trailing empty pieces, so "A,B," gives two entries, while "" gives one empty
		// entry.
		String strings[] = str.split(",");
		for (int i = 0; i < strings.length; i++) {
			listAll.add(strings[i]);
		}
		return listAll;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_SPACE:
			// Clear the old area and its label first, so a new result always replaces the previous
			// selection and a null result clears it.
			name_selected = "";
			id_selected = "";
			text_space_show.setText("");
			if (!(data == null || "".equals(data))) {
				// nameStr 区域名字符串
				String nameStr = data.getStringExtra("nameStr");
				String idStr = data.getStringExtra("idStr");
				if (!TextUtils.isEmpty(nameStr)) {// 当区域被选择
					// 去掉首字符
					nameStr = nameStr.substring(1, nameStr.length());
					idStr = idStr.substring(1, idStr.length());

					// The name list and the id list must line up by position, because the all-city
					// id is taken at the index where the name matched. For example, names "A,ALL"
					// with ids "1,9" give id "9".
					if (isContainAllCity(nameStr) != -1) {// 包含不限城市
						int i = isContainAllCity(nameStr);
						ArrayList<String> listHelp = getList(idStr);
						text_space_show.setText(allCity);
						name_selected = allCity;
						id_selected = listHelp.get(i);

					} else {// 城市
						text_space_show.setText(nameStr);
						name_selected = nameStr;
						id_selected = idStr;
					}

				}

			}

			break;
		// As with the area, the old job is cleared first, so a null result leaves no job selected.
		case REQUEST_CODE_JOB:
			jobCode = "";
			text_job_show.setText("");
			if (!(data == null || "".equals(data))) {
				// getStringExtra returns null if the picker did not set "jobCode", and that null
				// is then sent with the search.
				jobCode = data.getStringExtra("jobCode");
				text_job_show.setText(data.getStringExtra("jobCodeCh"));
			}

			break;
		default:
			break;
		}
	}

}
