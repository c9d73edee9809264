/*
 * Shows search results in two tabs, full-time and part-time, each a fragment placed in the same
 * container. The filter extras read in onCreate are given to each fragment when it is first
 * created. After that, switching tabs only hides and shows the fragments, so each one keeps its
 * state. The tab buttons swap their background and text colours to mark the active tab, and the
 * refresh button asks every fragment created so far to reload. A result for request code 0 is
 * passed to MyAdapter.saveContactNumber.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.adapter.MyAdapter;
import com.veldatro.haogongdao.bean.LocationInfo;
import com.veldatro.haogongdao.fragment.FullTimeFragmentResult;
import com.veldatro.haogongdao.fragment.PartTimeFragmentResult;

public class SearchResultActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView btnRefresh_result;

	private Button btnFullTime_result;
	private Button btnPartTime_result;
	private FragmentManager manager;
	private FragmentTransaction transaction;

	private FullTimeFragmentResult ftFragment; // 全职
	private PartTimeFragmentResult ptFragment; // 兼职

	/**
	 * Indexes passed to transFragment to pick the tab.
	 */
	private final int FULL_TIME = 0;// 选中全职
	private final int PART_TIME = 1;// 选中兼职

	private Button butReturn_result;
	private TextView textReturn_result;
	private RelativeLayout rela_search_result_return;

	private String id_selected = "";
	private String jobCode = "";
	private String edit_text = "";

	private SharedPreferences pre;
	/**
	 * Static, so one instance is shared by every SearchResultActivity in the process.
	 */
	public static LocationInfo locationInfo = new LocationInfo();

	/**
	 * Reload hooks named for the two result lists; onClick calls methods with these names on the
	 * fragments.
	 */
	public interface PartResultInter {
		void partResultFresh();
	}

	public interface FullResultInter {
		void fullResultFresh();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);

		pre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		Intent intentSearch = getIntent();
		// SearchJobActivity puts all three extras, possibly as empty strings, and they are fixed
		// for the life of this screen.
		id_selected = intentSearch.getStringExtra("id_selected");
		jobCode = intentSearch.getStringExtra("jobCode");
		edit_text = intentSearch.getStringExtra("edit_text");

		init();
	}

	private void init() {
		rela_search_result_return = (RelativeLayout) this
				.findViewById(R.id.rela_search_result_return);
		rela_search_result_return.setOnClickListener(this);
		butReturn_result = (Button) this.findViewById(R.id.butReturn_result);
		butReturn_result.setOnClickListener(this);
		btnFullTime_result = (Button) findViewById(R.id.btnFullTime_result);
		btnFullTime_result.setOnClickListener(this);
		btnPartTime_result = (Button) findViewById(R.id.btnPartTime_result);
		btnPartTime_result.setOnClickListener(this);
		textReturn_result = (TextView) this.findViewById(R.id.textReturn_result);
		textReturn_result.setOnClickListener(this);
		btnRefresh_result = (ImageView) findViewById(R.id.btnRefresh_result);
		btnRefresh_result.setOnClickListener(this);

		// The manager must be set before transFragment runs, because it begins every transaction.
		manager = getSupportFragmentManager();

		// Opens on the full-time tab, with the button styling to match.
		transFragment(FULL_TIME);
		btnFullTime_result
				.setBackgroundResource(R.drawable.string_fulltime_white_result);
		btnFullTime_result.setTextColor(getResources().getColor(
				R.color.title_text_orange));
		btnPartTime_result
				.setBackgroundResource(R.drawable.string_parttime_orange_result);
		btnPartTime_result.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 
	 * @param index
	 *            全职和兼职的页面转换
	 */
	public void transFragment(int index) {

		// A new transaction is needed on each call because a committed one can't be reused.
		transaction = manager.beginTransaction();
		// Every existing fragment is hidden first, so after the add or show below, only the chosen
		// tab is visible.
		hideFragments(transaction);

		switch (index) {
		case FULL_TIME:
			// A fragment is built once, on its first selection, with the filters; later selections
			// only show it.
			if (ftFragment == null) {
				ftFragment = new FullTimeFragmentResult();
				ftFragment = FullTimeFragmentResult.getInstance(id_selected,
						jobCode, edit_text);
				transaction.add(R.id.frame_container_result, ftFragment);
			} else {
				transaction.show(ftFragment);
			}
			break;
		case PART_TIME:

			if (ptFragment == null) {
				ptFragment = new PartTimeFragmentResult();
				ptFragment = PartTimeFragmentResult.getInstance(id_selected,
						jobCode, edit_text);
				transaction.add(R.id.frame_container_result, ptFragment);
			} else {
				transaction.show(ptFragment);
			}

			break;

		default:
			break;
		}

		// Nothing hidden, added or shown takes effect until this commit.
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (ftFragment != null) {
			transaction.hide(ftFragment);
		}
		if (ptFragment != null) {
			transaction.hide(ptFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_search_result_return:
			finish();
			break;
		case R.id.butReturn_result:
			finish();
			break;
		case R.id.textReturn_result:
			finish();
			break;
		case R.id.btnFullTime_result:
			transFragment(FULL_TIME);
			btnFullTime_result
					.setBackgroundResource(R.drawable.string_fulltime_white_result);
			btnFullTime_result.setTextColor(getResources().getColor(
					R.color.title_text_orange));
			btnPartTime_result
					.setBackgroundResource(R.drawable.string_parttime_orange_result);
			btnPartTime_result.setTextColor(getResources().getColor(
					R.color.white));

			break;
		// The colours are the reverse of the full-time case: the part-time button becomes white
		// with orange text.
		case R.id.btnPartTime_result:
			transFragment(PART_TIME);
			btnFullTime_result
					.setBackgroundResource(R.drawable.string_fulltime_orange_result);
			btnFullTime_result.setTextColor(getResources().getColor(
					R.color.white));
			btnPartTime_result
					.setBackgroundResource(R.drawable.string_parttime_white_result);
			btnPartTime_result.setTextColor(getResources().getColor(
					R.color.title_text_orange));
			break;
		case R.id.btnRefresh_result:
			// Refresh every fragment created so far, not only the visible one.
			if (ptFragment != null) {
				ptFragment.partResultFresh();
			}
			if (ftFragment != null) {
				ftFragment.fullResultFresh();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only a RESULT_OK result is saved; cancelled results and all other request codes are
			// ignored.
			if (resultCode == Activity.RESULT_OK) {
				MyAdapter.saveContactNumber(this, pre, data);

			}
			break;
		default:
			break;
		}
	}

}
