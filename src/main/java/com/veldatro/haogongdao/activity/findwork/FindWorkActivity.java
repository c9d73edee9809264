/*
 * Switches between a full-time and a part-time job list, which share one container and one
 * LocationInfo. transFragment creates each fragment the first time it is chosen and only hides or
 * shows it after that. Clicks on the tabs, the refresh button and the search button are all sent
 * through onClick. The activity also receives the contact chosen for sharing and stores it through
 * MyAdapter.
 */
package com.veldatro.haogongdao.activity.findwork;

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
import android.widget.Button;
import android.widget.ImageView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.SearchJobActivity;
import com.veldatro.haogongdao.adapter.MyAdapter;
import com.veldatro.haogongdao.bean.LocationInfo;
import com.veldatro.haogongdao.fragment.FullTimeFragment;
import com.veldatro.haogongdao.fragment.PartTimeFragment;

/**
 * 找工作：MainActivity 的第一个标签页，全职和兼职两个列表，刷新，以及进入搜索。
 */
public class FindWorkActivity extends FragmentActivity implements View.OnClickListener {

	private Button btnFullTime;
	private Button btnPartTime;
	private ImageView btnRefresh;
	private Button btnSearchJob;
	private FragmentManager manager;

	private FullTimeFragment ftFragment; // 全职
	private PartTimeFragment ptFragment; // 兼职

	private final int FULL_TIME = 0;// 选中全职
	private final int PART_TIME = 1;// 选中兼职

	private SharedPreferences pre;
	/**
	 * The same LocationInfo object is passed to both fragments' constructors.
	 */
	private final LocationInfo locationInfo = new LocationInfo();

	/**
	 * 全职列表实现，刷新按钮通过它重新加载
	 */
	public interface FullInter {
		void fullFresh();
	}

	/**
	 * 兼职列表实现，刷新按钮通过它重新加载
	 */
	public interface PartInter {
		void partFresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_work);
		pre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		btnFullTime = (Button) findViewById(R.id.btnFullTime);
		btnFullTime.setOnClickListener(this);
		btnPartTime = (Button) findViewById(R.id.btnPartTime);
		btnPartTime.setOnClickListener(this);
		btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		btnSearchJob = (Button) findViewById(R.id.btnSearchJob);
		btnSearchJob.setOnClickListener(this);

		manager = getSupportFragmentManager();
		// The full-time list is shown first, so ftFragment exists from the start, while ptFragment
		// stays null until the part-time tab is pressed.
		transFragment(FULL_TIME);
	}

	/**
	 * @param index
	 *            全职和兼职的页面转换，选中的按钮为白底橙字
	 */
	public void transFragment(int index) {
		// Both existing fragments are hidden first, and only the chosen one is then added or
		// shown. This keeps exactly one list visible in frame_container.
		FragmentTransaction transaction = manager.beginTransaction();
		if (ftFragment != null) {
			transaction.hide(ftFragment);
		}
		if (ptFragment != null) {
			transaction.hide(ptFragment);
		}
		// Any index other than FULL_TIME takes the part-time branch.
		if (index == FULL_TIME) {
			if (ftFragment == null) {
				// Each fragment is created at most once. After that it stays attached while
				// hidden, so switching tabs does not rebuild its list.
				ftFragment = new FullTimeFragment(locationInfo);
				transaction.add(R.id.frame_container, ftFragment);
			} else {
				transaction.show(ftFragment);
			}
		} else {
			if (ptFragment == null) {
				ptFragment = new PartTimeFragment(locationInfo);
				transaction.add(R.id.frame_container, ptFragment);
			} else {
				transaction.show(ptFragment);
			}
		}
		// commit schedules the transaction, so the swap happens after this method returns. The
		// button styles below change at once.
		transaction.commit();

		// The chosen tab gets the white background with orange text, and the other tab gets the
		// orange background with white text.
		btnFullTime.setBackgroundResource(index == FULL_TIME ? R.drawable.string_fulltime_white_result : R.drawable.string_fulltime_orange_result);
		btnFullTime.setTextColor(getResources().getColor(index == FULL_TIME ? R.color.title_text_orange : R.color.white));
		btnPartTime.setBackgroundResource(index == PART_TIME ? R.drawable.string_parttime_white_result : R.drawable.string_parttime_orange_result);
		btnPartTime.setTextColor(getResources().getColor(index == PART_TIME ? R.color.title_text_orange : R.color.white));
	}

	@Override
	public void onClick(View v) {
		// The branches match only the four buttons registered in onCreate.
		switch (v.getId()) {
		case R.id.btnFullTime:
			transFragment(FULL_TIME);
			break;
		case R.id.btnPartTime:
			transFragment(PART_TIME);
			break;
		case R.id.btnRefresh:
			// 刷新已创建的列表
			if (ftFragment != null) {
				ftFragment.fullFresh();
			}
			if (ptFragment != null) {
				ptFragment.partFresh();
			}
			break;
		case R.id.btnSearchJob:
			startActivity(new Intent(this, SearchJobActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 请求码 0：分享时选中的联系人，取其号码存入 usernumber，MyAdapter 的分享框读取它
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// pre was opened in onCreate, so it is ready by the time a result arrives.
			MyAdapter.saveContactNumber(this, pre, data);
		}
	}
}
