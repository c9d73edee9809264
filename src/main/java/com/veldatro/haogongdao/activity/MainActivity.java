/*
 * Hosts three tabs for the find-work, toll-free-call and mine activities, switched from a custom
 * bottom bar of three layouts. Tapping the free-call item opens DiallerActivity with the stored
 * token and number and does not change the tab. Pressing it highlights it and starts a TimeCount,
 * and releasing resets all three items; the timer then re-highlights the tab in the shared
 * selectedTab. A broadcast receiver on the application context can open the resume screen or
 * return to the find-work tab. The back key asks for confirmation before exiting the app.
 */
package com.veldatro.haogongdao.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.gallelio.dialler.DiallerActivity;
import com.umeng.update.UmengUpdateAgent;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.findwork.FindWorkActivity;
import com.veldatro.haogongdao.activity.mine.MineActivity;
import com.veldatro.haogongdao.activity.tollfreecall.TollFreeCallActivity;
import com.veldatro.haogongdao.utils.MyApplication;

/**
 * Tab host screen. The tab views and selectedTab are static so that the static TimeCount can restyle
 * them.
 */
public class MainActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Static and set in setupIntent, so the receiver and onClick use the host of the latest
	 * instance.
	 */
	private static TabHost mTabHost;
	private SharedPreferences pre;

	private final Boolean MyListenerIsRegistered = false;
	RelativeLayout look;
	RelativeLayout free;
	RelativeLayout my;
	private static ImageButton lookjob;
	private static ImageButton freecall;
	private static ImageButton myself;
	private static TextView jobtextview;
	private static TextView calltextview;
	private static TextView mytextview;
	/**
	 * 0 means no choice yet, 1 is find work and 2 is mine. Both onClick and the receiver write it,
	 * and TimeCount reads it.
	 */
	private static int selectedTab = 0;

	private Intent mFindWorkIntent;
	private Intent mTollFreeCallIntent;
	private Intent mMineIntent;

	private Intent mGIntent;
	private Intent mHIntent;
	private Intent mIIntent;
	/**
	 * The receiver's action for opening the resume screen.
	 */
	String filter = "com.haogongdao.action.MyResume";
	private BroadcastReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_main);
		// onReceive runs on the main thread, so it cannot fire before init has filled the static
		// views below.
		registerMyReceiver(); // 接收广播
		MyApplication.getInstance().addActivity(this);

		mFindWorkIntent = new Intent(this, FindWorkActivity.class);
		mTollFreeCallIntent = new Intent(this, TollFreeCallActivity.class);
		mMineIntent = new Intent(this, MineActivity.class);
		// buildTabSpec uses the three intents, so they must be created before this call.
		setupIntent();

		init();
		// 自动检测更新
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.forceUpdate(this);

		pre = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		double latitudeLocal = pre.getFloat("Latitude", 0);
		double lontitudeLocal = pre.getFloat("Longitude", 0);
		// Coordinates of exactly 0/0 are treated as never saved, so a location is requested only
		// then.
		if (latitudeLocal == 0 && lontitudeLocal == 0) {
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			// GPS updates every 1000 ms with no minimum distance go to a listener that does
			// nothing. Only the last known fix is saved, and onDestroy removes the updates.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				// Narrowed to float to match putFloat in the userInfo preferences.
				float valueLat = (float) location.getLatitude();
				float valueLon = (float) location.getLongitude();
				SharedPreferences.Editor editor = pre.edit();
				editor.putFloat("Latitude", valueLat);
				editor.putFloat("Longitude", valueLon);
				editor.commit();
			}
		}

	}

	public void init() {
		look = (RelativeLayout) findViewById(R.id.look);
		free = (RelativeLayout) findViewById(R.id.free);
		my = (RelativeLayout) findViewById(R.id.my);
		// Returns false, so the click still reaches onClick after this styling. The UP branch
		// clears all three highlights, and TimeCount restores the selected one 1.2 s after the
		// press.
		free.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					TimeCount timer = new TimeCount(1200, 1200);
					timer.start();
					freecall.setBackgroundResource(R.drawable.string_free_call1);
					calltextview.setTextColor(0xffe85b00);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					lookjob.setBackgroundResource(R.drawable.string_looking_job);
					myself.setBackgroundResource(R.drawable.string_my_self);
					jobtextview.setTextColor(0xff323232);
					mytextview.setTextColor(0xff323232);
					freecall.setBackgroundResource(R.drawable.string_free_call);
					calltextview.setTextColor(0xff323232);

				}
				return false;
			}
		});

		// The touch listener above reads these fields only when a touch happens, so assigning them
		// after it is enough.
		lookjob = (ImageButton) findViewById(R.id.lookjob);
		freecall = (ImageButton) findViewById(R.id.freecall);
		myself = (ImageButton) findViewById(R.id.myself);
		look.setOnClickListener(this);
		free.setOnClickListener(this);
		my.setOnClickListener(this);
		jobtextview = (TextView) findViewById(R.id.jobtextview);
		calltextview = (TextView) findViewById(R.id.calltextview);
		mytextview = (TextView) findViewById(R.id.mytextview);
	}

	@Override
	public void onClick(View v) {
		// 0xffe85b00 is the highlight color and 0xff323232 is the normal text color used on every
		// item.
		switch (v.getId()) {
		case R.id.look:
			selectedTab = 1;
			mTabHost.setCurrentTabByTag("find_work_title");
			jobtextview.setTextColor(0xffe85b00);
			calltextview.setTextColor(0xff323232);
			mytextview.setTextColor(0xff323232);
			lookjob.setBackgroundResource(R.drawable.string_looking_job1);
			freecall.setBackgroundResource(R.drawable.string_free_call);
			myself.setBackgroundResource(R.drawable.string_my_self);

			break;

		// Leaves selectedTab unchanged, so the previous tab is highlighted again when the timer
		// finishes.
		case R.id.free:
			Intent intent = new Intent(this, DiallerActivity.class);

			SharedPreferences pre = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// Token and cellphoneNo default to "" when they were never stored.
			String token = pre.getString("Token", "");
			String cell = pre.getString("cellphoneNo", "");
			intent.putExtra("SenderNumber", cell);
			intent.putExtra("AccessToken", token);

			startActivity(intent);
			jobtextview.setTextColor(0xff323232);
			mytextview.setTextColor(0xff323232);
			lookjob.setBackgroundResource(R.drawable.string_looking_job);
			myself.setBackgroundResource(R.drawable.string_my_self);
			break;
		case R.id.my:
			selectedTab = 2;
			mTabHost.setCurrentTabByTag("mine_title");
			mytextview.setTextColor(0xffe85b00);
			calltextview.setTextColor(0xff323232);
			jobtextview.setTextColor(0xff323232);
			myself.setBackgroundResource(R.drawable.string_my_self1);
			freecall.setBackgroundResource(R.drawable.string_free_call);
			lookjob.setBackgroundResource(R.drawable.string_looking_job);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters on the application context, matching where registerMyReceiver registered.
		getApplicationContext().unregisterReceiver(myReceiver);
		((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}

	protected void exitdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.sure_to_exit));
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setPositiveButton(getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyApplication.getInstance().exit();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back press with repeat count 0 never reaches super, so the default finish does not
		// happen; its UP event only opens the dialog and returns false. A repeated back press and
		// all other keys go to super.
		boolean isQuit = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_UP:
				exitdialog();
				isQuit = false;
			}
		} else {
			isQuit = super.dispatchKeyEvent(event);
		}
		return isQuit;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	}

	private void setupIntent() {
		// The tag strings added here must match those passed to setCurrentTabByTag. Tab 0, find
		// work, is shown first, which is why TimeCount treats selectedTab 0 as find work.
		this.mTabHost = getTabHost();
		final TabHost localTabHost = this.mTabHost;
		localTabHost.addTab(buildTabSpec("find_work_title", R.string.find_work_title, R.drawable.string_icon_1_n, this.mFindWorkIntent));
		localTabHost.addTab(buildTabSpec("toll_free_call_title", R.string.toll_free_call_title, R.drawable.string_icon_2_n, this.mTollFreeCallIntent));
		localTabHost.addTab(buildTabSpec("mine_title", R.string.mine_title, R.drawable.string_icon_3_n, this.mMineIntent));

	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	public void registerMyReceiver() {
		IntentFilter mFilter = new IntentFilter();
		// The receiver handles two actions: the resume action opens MakeResumeActivity, and
		// "com.text.send.resume" applies the same state as tapping the find-work item.
		mFilter.addAction(filter); // 只有持有相同的action的接受者才能接收此广播
		mFilter.addAction("com.text.send.resume");
		// 注册接收广播
		myReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (filter.equals(action)) {// 接收广播之后，跳转到制作简历页面
					Intent intentMyResume = new Intent();
					intentMyResume.setClass(MainActivity.this, MakeResumeActivity.class);
					startActivity(intentMyResume);
				} else if ("com.text.send.resume".equals(action)) {
					selectedTab = 1;
					mTabHost.setCurrentTabByTag("find_work_title");
					jobtextview.setTextColor(0xffe85b00);
					calltextview.setTextColor(0xff323232);
					mytextview.setTextColor(0xff323232);
					lookjob.setBackgroundResource(R.drawable.string_looking_job1);
					freecall.setBackgroundResource(R.drawable.string_free_call);
					myself.setBackgroundResource(R.drawable.string_my_self);
				}
			}

		};
		getApplicationContext().registerReceiver(myReceiver, mFilter);

	}

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Built as new TimeCount(1200, 1200) in the touch listener, so it acts as a single 1.2 s delay
	 * where only onFinish does work. Example: on the mine tab (2), pressing free call and lifting
	 * resets every item, and 1.2 s after the press mine is highlighted again.
	 */
	public static class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			// selectedTab 0 means no tab has been chosen yet, and that is treated as the find-work tab.
			if (selectedTab == 1 || selectedTab == 0) {
				jobtextview.setTextColor(0xffe85b00);
				lookjob.setBackgroundResource(R.drawable.string_looking_job1);
			}
			if (selectedTab == 2) {
				mytextview.setTextColor(0xffe85b00);
				myself.setBackgroundResource(R.drawable.string_my_self1);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
