/*
 * Base for activities that locks them to portrait, disables the options menu and sends the Back
 * key to an overridable onPressBack, which finishes the activity by default. Subclasses must
 * supply initData and initView. They also inherit helpers for a confirm/cancel AlertDialog and a
 * Toast, plus paging fields that start at page 1 with 10 items per page.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatro.haogongdao.R;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	//统一定义页码
	protected int mPageIndex = 1;
	protected final int mPageSize = 10;
	protected RelativeLayout rlBtn;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any subclass content is set up, so every subclass is held in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// Only the first Back event is taken: the key-down is swallowed and the key-up calls
		// onPressBack. Repeats from a held Back key and all other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					break;
				case KeyEvent.ACTION_UP:
					onPressBack();
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	protected  void onResume() {
		super.onResume();
	}
	
	protected abstract void initData();
	protected abstract void initView();

	protected void showDialog(String Message, String title,
							  DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BaseActivity.this);
		builder.setMessage(Message);
		builder.setTitle(title);
		
		// Button labels come from this activity's string resources, and the two listeners are
		// passed through as given.
		builder.setPositiveButton(getResources().getString(R.string.confirm), yes);
		builder.setNegativeButton(getResources().getString(R.string.cancel), no);
		builder.create().show();
		
	}
	/**
	 * Same dialog, but built on the given context rather than this activity; the labels still come
	 * from this activity's resources.
	 */
	protected void showDialog(String Message, String title,
			DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no, Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setMessage(Message);
		builder.setTitle(title);
		
		builder.setPositiveButton(getResources().getString(R.string.confirm), yes);
		builder.setNegativeButton(getResources().getString(R.string.cancel), no);
		builder.create().show();
		
	}
	
	protected void onPressBack() {
		finish();
	}
	/**
	 * Reports every editor action as handled, whatever the action id.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		return true;
	}
	

	public void onChildActivityResult(int requestCode, int resultCode,
			Intent data) {
	}
	
	protected void showToast(String text, int duration){
		Toast.makeText(this, text, duration).show();
	}
}
