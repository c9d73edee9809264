/*
 * Lets a signed-in worker view and edit their resume: personal details, education, work years, job
 * intention, address, referrer and avatar. onCreate reads the cached profile from the "userInfo"
 * preferences, and init() prefills the widgets from it. loadResumeData then fetches the server
 * copy in the background and refreshUI fills the form. Saving goes through isInputValid and
 * modifyUserInfo, which posts the fields and writes them back to the preferences on success, so
 * fields already filled in get prefilled and locked next time. Avatar changes pass through a chain
 * of results: capture or gallery, then crop, then startUpLoad, then upImgIdToService.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.mine.EditAccountActivity;
import com.veldatro.haogongdao.api.HttpApiBase;
import com.veldatro.haogongdao.api.HttpApiResponse;
import com.veldatro.haogongdao.bean.HighEducation;
import com.veldatro.haogongdao.service.MineService;
import com.veldatro.haogongdao.utils.BmpToRound;
import com.veldatro.haogongdao.utils.CommonSqliteOpenHelper;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.DialogFactory;
import com.veldatro.haogongdao.utils.FileImageUpload;
import com.veldatro.haogongdao.utils.ImageDownLoadWithCache;
import com.veldatro.haogongdao.utils.MyApplication;
import com.veldatro.haogongdao.utils.MyBitmapHelper;
import com.veldatro.haogongdao.utils.Regular;
import com.veldatro.haogongdao.utils.SaveBitmapToSdCard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Handles every click itself through one switch on the view id, including the two rows of the
 * avatar popup. onActivityResult tells the child screens apart by request code: 1 for address, 2
 * for job intention, 3 for camera, 4 for gallery, 10 for referrer account and 99 for crop.
 */
public class MakeResumeActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rela_make_resume_return;
	private Button butReturn_makeResume;
	private Button button_save;

	private TextView textExper_userNum;
	private TextView textView_jobIntent;
	private TextView textView_address;
	private TextView textReturn_makeResume;
	private RelativeLayout relative_current_job_situition;
	private RelativeLayout relative_job_intent;
	private TextView textRefree;
	private RadioButton rb_man;
	private RadioButton rb_woman;
	private ImageView imageView_userLogo;
	private RelativeLayout relativeLayout_currentAddress;
	private EditText editText_userName;
	private EditText editText_userIdNum;
	private EditText editText_salary;
	private Button text_birth;
	private Button btnrecord;
	private EditText editheight;
	private EditText edit_expected;
	private Button btnWorktime;
	private Button btnMyResume;

	/**
	 * Session token read from preferences in onCreate and sent with every load and save request.
	 */
	private String token;
	/**
	 * Server id of the current avatar image. It starts empty, is set by refreshUI or by a
	 * successful upload, and is sent on save.
	 */
	private String photoImgId = "";// 头像图片Id
	/**
	 * Holds the value from the server, or the result of Regular.getCurrentYear for an age chosen
	 * in the dialog, and is posted as the "birthday" field.
	 */
	String birthday;// 生日
	/**
	 * Job-intention code kept apart from its display label in textView_jobIntent; it is passed to
	 * JobSelectedActivity and back (request code 2).
	 */
	private String jobCode;
	/**
	 * Detailed live address. It is filled by refreshUI or by the address screen result and sent as
	 * liveAddress on save.
	 */
	private String detail;
	private String areaCode;
	/**
	 * Chosen years of work, from 0 to 35 in the dialog, or 0 when the server has none.
	 */
	private int workYears;

	private SharedPreferences pre;
	private PopupWindow popWindow;
	private TextView textView_popTop;// pop弹出框的拍照
	private TextView textView_popCenter;// pop本地获取图片

	// 数据库操作
	CommonSqliteOpenHelper helper;
	/**
	 * Opened read-only in onCreate and queried for the education table; it is closed in onDestroy
	 * together with its helper.
	 */
	SQLiteDatabase db;

	/**
	 * Education id that is posted on save, while educationalCh is only its display name on
	 * btnrecord.
	 */
	private String educational;
	private String educationalCh;

	/**
	 * The literal text the server may send for an absent field; each string field compares against
	 * it so that it is treated like empty.
	 */
	private final String NULL_SIGN = "null";
	/**
	 * Becomes true only after refreshUI parses every field without an exception. The back actions
	 * save only when it is set, so a failed load never overwrites the server copy with a blank
	 * form.
	 */
	private boolean resumeLoaded = false;
	/**
	 * Intent action handed to startPhotoZoom; the crop activity returns its bitmap under request
	 * code 99.
	 */
	private final String FLAG_PIC_CROP = "com.android.camera.action.CROP"; 
	private final String FLAG_IMAGE_TYPE = "image/*";
	/**
	 * Broadcast action sent after an avatar upload succeeds, carrying the image bytes in the
	 * "bmpArr" extra.
	 */
	private final String FLAG_IMAGE_CHANGE = "com.image.change";

	/**
	 * Created while the activity is constructed on the main thread, so the Runnables that the
	 * upload thread posts to it run on the UI thread, where dialogs and toasts may be shown.
	 */
	Handler handler = new Handler() {

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除输入默认
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title window feature is requested before setContentView, which is the order the
		// platform requires.
		setContentView(R.layout.activity_makeresume);
		// 加入Activtiy管理队列
		MyApplication.getInstance().addActivity(this);
		pre = MakeResumeActivity.this.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		// An empty token is still passed along; the request itself decides how to handle it.
		token = pre.getString("Token", "");
		helper = new CommonSqliteOpenHelper(MakeResumeActivity.this
				.getApplicationContext());
		// The database must be open before init or any click that queries the education table.
		db = helper.getReadableDatabase();
		init();
		// Runs after init because loadResumeData shows the loading dialog that init creates, and
		// refreshUI writes into the widgets that init looked up.
		loadResumeData(MakeResumeActivity.this,this.token);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the database and the helper are closed so the SQLite connection does not outlive
		// the activity.
		if (db != null) {
			db.close();
		}
		if (helper != null) {
			helper.close();
		}
	}

	/**
	 * 初始化控件及对象
	 */
	@SuppressWarnings("deprecation")
	private void init() {

		// 当前页面是否已经处于脱机状态了
		boolean FLAG_NET_OFF = false;
		// Connectivity is checked once, at setup; when offline, the identity fields are locked at
		// the end of init.
		if (!CommonUtils.isConnectInternet(MakeResumeActivity.this
				.getApplicationContext())) {
			FLAG_NET_OFF = true;
		}

		rela_make_resume_return = (RelativeLayout) MakeResumeActivity.this
				.findViewById(R.id.rela_make_resume_return);
		rela_make_resume_return.setOnClickListener(this);

		textExper_userNum = (TextView) findViewById(R.id.textExper_userNum);
		// Shows the cached job number after the localized label; it is blank when nothing is
		// cached yet.
		textExper_userNum.setText(MakeResumeActivity.this.getResources().getString(R.string.user_job_num) + " " + pre.getString("jobnum", ""));
		textRefree = (TextView) findViewById(R.id.textRefree);
		textRefree.setOnClickListener(this);

		textRefree.setText(this.getResources().getString(R.string.click_edit_to_recommend));
		String saleId = pre.getString("saleId", "");
		// The cached saleId, possibly empty, replaces the placeholder text set just before;
		// refreshUI may replace it again with the server value.
		textRefree.setText(saleId);		
		// Built here but shown by loadResumeData. It is dismissed by refreshUI's finally block or
		// by the failure branches there.
		dialog = DialogFactory.createLoadingDialog(MakeResumeActivity.this,MakeResumeActivity.this.getResources().getString(R.string.resume_is_loading_wait));
		
		textReturn_makeResume = (TextView) findViewById(R.id.textReturn_makeResume);
		textReturn_makeResume.setOnClickListener(this);
		butReturn_makeResume = (Button) findViewById(R.id.butReturn_makeResume);
		butReturn_makeResume.setOnClickListener(this);
		btnMyResume = (Button) findViewById(R.id.btnMyResume);
		btnMyResume.setOnClickListener(this);
		button_save = (Button) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		relative_job_intent = (RelativeLayout) findViewById(R.id.relative_job_intent);
		relative_job_intent.setOnClickListener(this);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_man.setOnClickListener(this);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		rb_woman.setOnClickListener(this);

		// 读取并设置性别
		String gender_add = pre.getString("genderCh", "");
		// A cached gender means it was saved before, so both radio buttons are made unclickable.
		// Selection is tracked with setSelected rather than the checked state, and isInputValid
		// and modifyUserInfo read it the same way.
		if (!gender_add.equals("")) {
			if (gender_add.equals(this.getResources().getString(R.string.man))) {
				rb_man.setSelected(true);
				rb_woman.setSelected(false);
				rb_man.setClickable(false);
				rb_woman.setClickable(false);
			} else {
				rb_man.setSelected(false);
				rb_woman.setSelected(true);
				rb_man.setClickable(false);
				rb_woman.setClickable(false);
			}
		}

		imageView_userLogo = (ImageView) findViewById(R.id.imageView_userLogo);
		imageView_userLogo.setOnClickListener(this);

		relativeLayout_currentAddress = (RelativeLayout) findViewById(R.id.relativeLayout_currentAddress);
		relativeLayout_currentAddress.setOnClickListener(this);

		editText_userName = (EditText) findViewById(R.id.editText_userName);
		editText_userName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String trim_user_name = editText_userName.getText().toString()
						.trim();
				// Limits the trimmed name to 20 characters. Calling setText fires this watcher
				// again, and the second pass sees exactly 20 and leaves the text alone; for
				// example, 23 characters are cut to the first 20.
				if (trim_user_name != null && trim_user_name.length() > 20) {
					Toast.makeText(
							MakeResumeActivity.this.getApplicationContext(),
							MakeResumeActivity.this
									.getResources()
									.getString(
											R.string.name_length_cant_be_long),
							Toast.LENGTH_SHORT).show();
					editText_userName.setText(trim_user_name.substring(0, 20));
				}
			}
		});

		// 读取并设置姓名字段
		String name_add = pre.getString("workerName", "");
		// A cached name locks the field, and refreshUI does the same when the server has a name.
		if (!name_add.equals("")) {
			editText_userName.setText(name_add);
			editText_userName.setEnabled(false);
		}

		editText_userIdNum = (EditText) findViewById(R.id.editText_userIdNum);
		// 读取并设置身份证字段
		String num_add = pre.getString("idCardNum", "");
		if (!num_add.equals("")) {
			editText_userIdNum.setText(num_add);
			editText_userIdNum.setEnabled(false);
		}
		editText_salary = (EditText) findViewById(R.id.editText_salary);
		textView_jobIntent = (TextView) findViewById(R.id.textView_jobIntent);
		textView_address = (TextView) findViewById(R.id.textView_address);

		text_birth = (Button) findViewById(R.id.text_birth);
		text_birth.setOnClickListener(this);
		// 读取并设置生日字段
		String bir_add = pre.getString("birthday", "");
		// The cached value is whatever modifyUserInfo or refreshUI stored from
		// Regular.getCurrentAge. Making the button unclickable stops the age dialog from opening.
		if (!bir_add.equals("")) {
			text_birth.setText(bir_add);
			text_birth.setClickable(false);
		}

		btnWorktime = (Button) findViewById(R.id.btnWorktime);
		btnWorktime.setOnClickListener(this);
		relative_current_job_situition = (RelativeLayout) findViewById(R.id.relative_current_job_situition);
		relative_current_job_situition.setOnClickListener(this);

		edit_expected = (EditText) findViewById(R.id.edit_expected);
		// 多行输入框设置
		edit_expected.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit_expected.setSingleLine(false);
		edit_expected.setHorizontallyScrolling(false);
		editheight = (EditText) findViewById(R.id.editheight);
		// 读取并设置写高度字段
		String he_add = pre.getString("heightStr", "");
		if (!he_add.equals("")) {
			editheight.setText(he_add);
			editheight.setEnabled(false);
		}
		editheight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String trim = editheight.getText().toString().trim();
				int length = trim.length();
				// Cuts the text at the first non-digit. setText re-enters this watcher with the
				// shorter text, so for example "17a5" ends as "17".
				for (int i = 0; i < length; i++) {
					boolean b = Character.isDigit(trim.charAt(i));
					if (!b) {
						editheight.setText(trim.subSequence(0, i));
					}
				}
			}
		});

		btnrecord = (Button) findViewById(R.id.btnrecord);
		btnrecord.setOnClickListener(this);
		// Offline at startup, the fields that get locked once saved are also locked, so they
		// cannot be edited before the server copy is known.
		if (FLAG_NET_OFF) {
			textRefree.setEnabled(false);
			editText_userName.setEnabled(false);
			rb_man.setClickable(false);
			rb_woman.setClickable(false);
			text_birth.setClickable(false);
			editheight.setEnabled(false);
			editText_userIdNum.setEnabled(false);
		}
	}
	
	private Dialog dialog;
	/**
	 * 从服务器获取简历信息并进行初始化显示
	 */
	public void loadResumeData(final Context context,final String token) {
		// The try around show() keeps a failure to show the window from breaking the load.
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				
			}
		}
		if (CommonUtils.isConnectInternet(context)) {
			// MineService.downLoadData runs off the main thread; onPostExecute then applies the
			// result on the UI thread.
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... arg0) {
					return MineService.downLoadData(context,token);
				}

				@Override
				protected void onPostExecute(String result) {
					// A null result only dismisses the dialog. Any string, even an empty one, goes
					// to refreshUI, which handles the empty case itself.
					if (result != null) { 
						refreshUI(result);
						super.onPostExecute(result);
					} else { 
						if (MakeResumeActivity.this.dialog != null && MakeResumeActivity.this.dialog.isShowing()) {
							try {
								MakeResumeActivity.this.dialog.dismiss();
							} catch (Exception e) {
							}
						}
					}
				}
			}.execute();
		} else {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
			Toast.makeText(MakeResumeActivity.this.getApplicationContext(),
					MakeResumeActivity.this.getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG)
					.show();
		}
	}

		public void refreshUI(String result) {
			// The response is parsed twice. The first pass only looks for a resultState of 2,
			// which shows the server-error toast and returns before the form is filled.
			if (!TextUtils.isEmpty(result)) {				
				// 服务端数据异常
				try {
					JSONObject initial_json = new JSONObject(result);
					int resultState = initial_json.getInt("resultState");
					if (resultState == 2) {
						CommonUtils.showToast(MakeResumeActivity.this.getApplicationContext(),
								MakeResumeActivity.this.getResources().getString(R.string.server_to_return_data_error));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try{
					JSONObject initJSON = new JSONObject(result);
					// If "params" or "data" is missing, getJSONObject throws. The outer catch
					// absorbs it, and the form stays unfilled with resumeLoaded still false.
					JSONObject params = initJSON.getJSONObject("params");
					if (params != null) {
						JSONObject data = params.getJSONObject("data");
						//判断是否已经有人给他推荐
						if (data.has("saleID")) {
							String accounts = data.getString("saleID");
							if (accounts != null && !TextUtils.isEmpty(accounts) && !NULL_SIGN.equals(accounts)){
								textRefree.setText(accounts);
								SharedPreferences.Editor editor = pre.edit();
								editor.putString("saleId", accounts);
								editor.commit();
							}
						}
						//教育程度
						try {
							// educationalCh decides whether any education is shown. When it is
							// present, "educational" must also be present or the inner catch
							// blanks the label.
							if (data.has("educationalCh")) {
								educational = data.getString("educational");
								educationalCh = data.getString("educationalCh");
								btnrecord.setText(educationalCh);
							} else {
								btnrecord.setText("");
							}
						} catch (Exception e) {
							btnrecord.setText("");
						}
						if (data.has("expectedJob")) {
							String expected = data.getString("expectedJob");
							if (expected != null && !TextUtils.isEmpty(expected) && !NULL_SIGN.equals(expected)) {
								edit_expected.setText(expected);
							}
							else{
								edit_expected.setText("");
							}
						}else{
							edit_expected.setText("");
						}
						// 判断是否有用户姓名
						if (data.has("workerName")) { 
							String uName = data.getString("workerName"); 
							if (uName != null && !TextUtils.isEmpty(uName) && !NULL_SIGN.equals(uName)) {
								editText_userName.setText(uName);
								editText_userName.setEnabled(false);
								SharedPreferences.Editor editor = pre.edit();
								editor.putString("workerName", uName);
								editor.commit();
							} else {
								editText_userName.setText("");
							}
						} else {
							editText_userName.setText("");
						}

						// 判断是否有用户性别
						if (data.has("genderCh")) {
							String gender = data.getString("genderCh");
							// Only the exact localized strings for woman or man select and lock a
							// radio button; any other text leaves both unselected, which
							// isInputValid then rejects.
							if (MakeResumeActivity.this.getResources().getString(R.string.woman).equals(gender)) {
								rb_woman.setSelected(true);
								rb_man.setSelected(false);
								rb_woman.setClickable(false);
								rb_man.setClickable(false);
								SharedPreferences.Editor editor = pre.edit();
								editor.putString("genderCh", gender);
								editor.commit();
							} else if (MakeResumeActivity.this.getResources().getString(R.string.man).equals(gender)) {
								rb_woman.setSelected(false);
								rb_man.setSelected(true);
								rb_woman.setClickable(false);
								rb_man.setClickable(false);
								SharedPreferences.Editor editor = pre.edit();
								editor.putString("genderCh", gender);
								editor.commit();
							} else {
								rb_woman.setSelected(false);
								rb_man.setSelected(false);
							}
						} else {
							rb_woman.setSelected(false);
							rb_man.setSelected(false);
						}

						// 判断是否有用户身份证号
						if (data.has("idCardNum")) {
							String number = data.getString("idCardNum");
							if (number != null && !TextUtils.isEmpty(number) && !NULL_SIGN.equals(number)) {
								editText_userIdNum.setText(number);
								editText_userIdNum.setEnabled(false);
								SharedPreferences.Editor editor = pre.edit();
								editor.putString("idCardNum", number);
								editor.commit();
							} else {
								editText_userIdNum.setText("");
							}
						} else {
							editText_userIdNum.setText("");
						}
						if (data.has("height")) {
							String heightStr = data.getString("height");
							// Integer.valueOf throws on a non-numeric height. The outer catch
							// absorbs it, so the fields after this one stay unset and resumeLoaded
							// stays false. A height of "0" is shown as blank.
							if (NULL_SIGN.equals(heightStr) || TextUtils.isEmpty(heightStr)
									|| Integer.valueOf(heightStr) == 0) {
								editheight.setText("");

							} else {
								editheight.setText(heightStr);
								editheight.setEnabled(false);
								SharedPreferences.Editor editor = pre.edit();
								editor.putString("heightStr", heightStr);
								editor.commit();
							}
						} else {
							editheight.setText("");
						}
						// 判断是否有用户薪水的数据
						if (data.has("salary")) {
							// getInt also accepts a numeric string; a salary of 0 or less is shown
							// as an empty field.
							int salary = data.getInt("salary");
							if (salary > 0) {
								editText_salary.setText(salary + "");
							} else {
								editText_salary.setText("");
							}
						} else {
							editText_salary.setText("");
						}
						// 判断是否有求职意向
						if (data.has("jobIntensionCh")) {
							String jobIntensionCh = data.getString("jobIntensionCh");
							if (jobIntensionCh != null && !TextUtils.isEmpty(jobIntensionCh) && !NULL_SIGN.equals(jobIntensionCh)) {
								textView_jobIntent.setText(jobIntensionCh);
							} else {
								textView_jobIntent.setText("");
							}
						} else {
							textView_jobIntent.setText("");
						}
						// 判断是否有用户求职意向
						if (data.has("jobIntension")) {
							String jobCd = data.getString("jobIntension");
							if (jobCd != null && !TextUtils.isEmpty(jobCd) && !NULL_SIGN.equals(jobCd)) {
								jobCode = jobCd;
							} else {
								jobCode = "";
							}
						} else {
							jobCode = "";
						}

						// 判断是否有用户地址
						if (data.has("liveAreaCodeCh")) {
							String areaCodeCh = data.getString("liveAreaCodeCh");
							if (areaCodeCh != null && !TextUtils.isEmpty(areaCodeCh) && !NULL_SIGN.equals(areaCodeCh)) {
								textView_address.setText(areaCodeCh);
							} else {
								textView_address.setText("");
							}
						} else {
							textView_address.setText("");
						}

						// 判断是否有用户详细地址
						if (data.has("liveAddress")) {
							detail = data.getString("liveAddress");
							if (detail == null || TextUtils.isEmpty(detail) || NULL_SIGN.equals(detail)) {
								detail = "";
							}
						} else {
							detail = "";
						}

						// 判断是否有用户地址码
						if (data.has("liveAreaCode")) {
							areaCode = data.getString("liveAreaCode");
							if (areaCode == null || TextUtils.isEmpty(areaCode) || NULL_SIGN.equals(areaCode)) {
								areaCode = "";
							}
						} else {
							areaCode = "";
						}
						// 判断是否有用户生日
						if (data.has("birthday")) {
							birthday = data.getString("birthday");
							if (birthday != null && !TextUtils.isEmpty(birthday) && !NULL_SIGN.equals(birthday)) {
								// The label shows the age that Regular.getCurrentAge derives from
								// the birthday, plus the localized age suffix. The raw birthday
								// stays in the field for saving, and the age string goes into
								// preferences.
								text_birth.setText(Regular.getCurrentAge(birthday) + MakeResumeActivity.this.getResources().getString(R.string.age));
								text_birth.setEnabled(false);
								SharedPreferences.Editor editor = pre.edit();
								editor.putString("birthday", Regular.getCurrentAge(birthday));
								editor.commit();
							} else {
								birthday = "";
								text_birth.setText("");
							}
						} else {
							birthday = "";
							text_birth.setText("");
						}
						// 判断是否有用户工作年限
						if (data.has("workYears")) {
							workYears = data.getInt("workYears");
						} else {
							workYears = 0;
						}
						// Work years is always shown, as 0 followed by the year suffix when the
						// server omits it.
						btnWorktime.setText(workYears + MakeResumeActivity.this.getResources().getString(R.string.year));	
						
						//头像加载
						if (data.has("photoImgId")) {
							// Converting with toString lets a numeric id be read as well as a
							// string one.
							photoImgId = data.get("photoImgId").toString().trim();
							if (photoImgId != null 
									&& !TextUtils.isEmpty(photoImgId)
									&& !NULL_SIGN.equals(photoImgId)) {
								// Loads the avatar from the download URL plus the id straight into
								// the logo view.
								ImageDownLoadWithCache.ImageDownload(
										MakeResumeActivity.this.getApplicationContext(), 
										Constant.DOWNLOAD_IMAGE_URL+photoImgId, 
										imageView_userLogo);
							} else {
								photoImgId = "";
							}
						}
						// Reached only when every step above succeeded; this is what enables
						// saving from the back actions.
						resumeLoaded = true;
					} else {
						if (dialog != null && dialog.isShowing()) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
						return;
					}
				}catch(Exception json_e){
					json_e.printStackTrace();
				} finally {
					// The finally block dismisses the loading dialog on success, after a parse
					// failure, and after the early return for missing params.
					if (dialog != null && dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
				}

		}else {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
			String user_resume_getfailed = MakeResumeActivity.this.getResources().getString(R.string.user_resume_getfailed);
			Toast.makeText(MakeResumeActivity.this.getApplicationContext(), user_resume_getfailed, Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Called at the start of every click so the soft keyboard does not cover dialogs or the popup.
	 * It hides the keyboard using the window token of each edit field.
	 */
	public void compLoseFocus() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 判断输入法是否关闭
		boolean isOpen = imm.isActive();
		if (isOpen) {
			// 隐藏输入法
			imm.hideSoftInputFromWindow(edit_expected.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(editText_salary.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(editText_userIdNum.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(editText_userName.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(editheight.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		compLoseFocus();
		switch (v.getId()) {
		// The three back controls share this logic. When online, invalid input keeps the user here
		// with a toast, a loaded resume is saved (a successful save finishes the activity), and a
		// resume that never loaded just closes. When offline, the screen closes without saving.
		case R.id.rela_make_resume_return:
			if (CommonUtils.isConnectInternet(MakeResumeActivity.this.getApplicationContext())) {
				if (isInputValid()) {
					if (resumeLoaded) {
						modifyUserInfo();
					} else {
						MakeResumeActivity.this.finish();
					}
				}
			} else {
				MakeResumeActivity.this.finish();
			}
			break;
		case R.id.butReturn_makeResume:
			if (CommonUtils.isConnectInternet(MakeResumeActivity.this.getApplicationContext())) {
				if (isInputValid()) {
					if (resumeLoaded) {
						modifyUserInfo();
					} else {
						MakeResumeActivity.this.finish();
					}
				}
			} else {
				MakeResumeActivity.this.finish();
			}
			break;
		case R.id.textReturn_makeResume:
			if (CommonUtils.isConnectInternet(MakeResumeActivity.this.getApplicationContext())) {
				if (isInputValid()) {
					
					if (resumeLoaded) {
						modifyUserInfo();
					} else {
						MakeResumeActivity.this.finish();
					}
				}
			} else {
				MakeResumeActivity.this.finish();
			}
			break;
		case R.id.btnMyResume:
			Intent intentMyResume = new Intent();
			intentMyResume.setClass(MakeResumeActivity.this, MyResume.class);
			startActivity(intentMyResume);
			break;
		case R.id.imageView_userLogo:
			// Opens the avatar source picker as a bottom popup; the take-photo and gallery rows
			// inside it are wired back to this onClick by init(View).
			View view = getLayoutInflater().inflate(R.layout.popwindow_bottom,
					null, false);// 加载popwindow页面
			init(view);// 初始化对应控件
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int dm_width = dm.widthPixels;
			int dm_height = dm.heightPixels;
			// The popup spans the full width and a quarter of the screen height; on a 1080x1920
			// screen that is 1080x480. It is focusable, so it takes touches first.
			popWindow = new PopupWindow(view, dm_width, (int)(dm_height * 0.25),
					true);
			popWindow.setAnimationStyle(R.style.AnimationFade);
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			// Any touch on the popup content closes it and drops the reference. Returning false
			// lets the touch still reach the two rows.
			view.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						popWindow = null;
					}
					return false;
				}
			});
			break;
			  
		case R.id.textRefree:
			// The referrer can be chosen only while none is cached. The account comes back under
			// request code 10 and is stored in preferences only when a save succeeds.
			String saleId = pre.getString("saleId", "");
			if (saleId.length() <= 0) {
				Intent intentEditAccount = new Intent();
				intentEditAccount.setClass(MakeResumeActivity.this, EditAccountActivity.class);
				startActivityForResult(intentEditAccount, 10);
			}
			break;
		case R.id.rb_man:
			// Toggles selection by hand, since the buttons' own checked state is not what the rest
			// of the class reads.
			rb_man.requestFocus();
			rb_woman.setSelected(false);
			rb_man.setSelected(true);
			break;
		case R.id.rb_woman:
			rb_woman.requestFocus();
			rb_woman.setSelected(true);
			rb_man.setSelected(false);
			break;
		case R.id.text_birth:
			// Builds 45 age choices, 16 through 60, each followed by the localized age suffix.
			final String[] arrbirth = new String[45];
			for (int i = 0; i < 45; i++) {
				arrbirth[i] = (i + 16)
						+  MakeResumeActivity.this.getResources().getString(R.string.age);
			}
			AlertDialog.Builder dialogbirth = new AlertDialog.Builder(
					MakeResumeActivity.this);
			dialogbirth.setItems(arrbirth, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dropping the last character removes the suffix, assuming it is one
					// character, so the entry for 25 sends "25" to Regular.getCurrentYear, which
					// turns it into the stored birthday.
					int end = arrbirth[which].length() - 1;  
					birthday= Regular.getCurrentYear(arrbirth[which].substring(0, end));
					text_birth.setText(arrbirth[which]);
				}
			});
			dialogbirth.show();
			break;
		case R.id.btnrecord:
			try {
				int length = 0;
				// Reads every education row sorted by orderIndex. The dialog position equals the
				// array index, so a pick maps straight to the matching id.
				Cursor cursorEdu = db.query("education", null, null,
						null, null, null, "orderIndex ASC", null);
				if (cursorEdu != null) {
					final HighEducation[] eduArr = getEduArr(cursorEdu);
					// The cursor is closed as soon as the rows are copied into the array, before
					// the dialog opens.
					cursorEdu.close();
					length = eduArr.length;
					final String[] arrRecord = new String[length];
					for (int i = 0; i < length; i++) {
						arrRecord[i] = eduArr[i].getName();
					}
					AlertDialog.Builder dialogRecord = new AlertDialog.Builder(
							MakeResumeActivity.this);
					dialogRecord.setItems(arrRecord,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String namestr = arrRecord[which];
									btnrecord.setText(namestr);
									educational = eduArr[which].getId();
								}
							});
					dialogRecord.show();
				}
			} catch (Exception cursorException) {
				cursorException.printStackTrace();
			}
			break;
		case R.id.btnWorktime:
			// Offers 0 to 35 years. The chosen label loses its final suffix character and is
			// parsed back to an int, so the entry for 12 sets workYears to 12.
			final String[] arr = new String[36];
			for (int i = 0; i < 36; i++) {
				arr[i] = i + MakeResumeActivity.this.getResources().getString(R.string.year);
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					MakeResumeActivity.this);
			dialog.setItems(arr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int end = arr[which].length() - 1;
					workYears=Integer.valueOf(arr[which].substring(0, end));
					btnWorktime.setText(arr[which]);
				}
			});
			dialog.show();
			break;
		case R.id.relativeLayout_currentAddress:
			Intent intentEditAddress = new Intent();
			intentEditAddress.setClass(MakeResumeActivity.this,
					EditAddressActivity.class);
			// The current label and the detailed address are passed in so the address screen can
			// start from them; the result returns under request code 1 with the new label, area id
			// and detail.
			intentEditAddress.putExtra("address", textView_address
					.getText().toString().trim());
			intentEditAddress.putExtra("detail", detail);
			startActivityForResult(intentEditAddress, 1);
			break;
		case R.id.relative_job_intent:
			Intent intentJobIntent = new Intent();
			intentJobIntent.setClass(MakeResumeActivity.this,
					JobSelectedActivity.class);
			intentJobIntent.putExtra("jobCode", jobCode);
			intentJobIntent.putExtra("requestType", "makeResumeActivity");
			startActivityForResult(intentJobIntent, 2);
			break;
		case R.id.relative_current_job_situition:
			Intent intentWorkerExper = new Intent();
			intentWorkerExper.setClass(MakeResumeActivity.this,
					WorkerExperActivity.class);
			startActivity(intentWorkerExper);
			break;
		case R.id.button_save:
			// Unlike the back actions, Save does not check resumeLoaded; modifyUserInfo still
			// validates before posting.
			if (CommonUtils.isConnectInternet(MakeResumeActivity.this.getApplicationContext())) {
				modifyUserInfo();
			} else {
				Toast.makeText(MakeResumeActivity.this.getApplicationContext(), MakeResumeActivity.this.getResources().getString(R.string.net_not_connect),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.textView_popTop:
			// The camera returns its picture under request code 3.
			popWindow.dismiss();
			// 启动系统相机拍照
			Intent intentCap = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			/* 取得相片后返回本画面 */
			startActivityForResult(intentCap, 3);
			break;
		case R.id.textView_popCenter:
			popWindow.dismiss();
			// 从系统获取图片
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent getImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
				getImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
				getImageIntent.setType("image/jpeg");
				startActivityForResult(getImageIntent, 4);
			} else {
				Toast.makeText(MakeResumeActivity.this
						.getApplicationContext(), MakeResumeActivity.this.getResources().getString(R.string.sdcard_not_mounted),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Fills an array sized to the row count by walking the cursor from before its first row; an
	 * empty table gives an empty array. Each row's id, name and orderIndex columns become one
	 * HighEducation.
	 */
	public HighEducation[] getEduArr(Cursor cur) {
		HighEducation[] arr = new HighEducation[cur.getCount()];
		int i = 0;
		while (cur.moveToNext()) {
			String id = cur.getString(cur.getColumnIndex("id"));
			String name = cur.getString(cur.getColumnIndex("name"));
			int orderIndex = cur.getInt(cur.getColumnIndex("orderIndex"));
			HighEducation edu = new HighEducation(id, name, orderIndex);
			arr[i] = edu;
			i++;
		}
		return arr;

	}

	/**
	 * 更新用户信息
	 */
	public void modifyUserInfo() {
		String userName = editText_userName.getText().toString().trim();
		try {
			// Turns the name into bytes in the platform default charset and decodes them as UTF-8;
			// a decoding failure only logs and keeps the original.
			userName = new String(userName.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		int userGender;
		// Gender is sent as 2 for woman and 1 otherwise. Validation has already made sure that one
		// of the two is selected.
		if (rb_woman.isSelected()) {
			userGender = 2;
		} else { 
			userGender = 1;
		}
		String userSalary = editText_salary.getText().toString().trim();
		String userId = editText_userIdNum.getText().toString().trim();
		String userAdd = detail;
		// Validates again here because the Save button reaches this method without the check done
		// by the back actions.
		if (isInputValid()) {
			modifyUserInfo(getApplicationContext(), token, 
					userName, 
					String.valueOf(userGender), 
					userId, userSalary, jobCode, userAdd, 
					photoImgId, 
					areaCode, birthday, String.valueOf(workYears),
					textRefree.getText().toString().trim());
		}
	}

	/**
	 * 验证上传信息是否合法
	 * @return
	 */
	public boolean isInputValid() {
		// 判断用户名
		String nameTrim = editText_userName
				.getText().toString().trim();
		// Returns true when every check passes. On the first failing check it shows a toast and
		// returns false.
		if (TextUtils.isEmpty(nameTrim)) {
			CommonUtils.showToast(MakeResumeActivity.this.getApplicationContext(),MakeResumeActivity.this.getResources().getString(R.string.name_can_not_be_empty));
			return false;
		} else if (!Regular.isPersonName(nameTrim)) {
			CommonUtils.showToast(MakeResumeActivity.this.getApplicationContext(),MakeResumeActivity.this.getResources().getString(R.string.name_can_not_be_available));
			return false;
		}
		// 判断性别是否已选择
		boolean rbSele = (rb_man.isSelected() || rb_woman.isSelected() ? true
				: false);
		if (!rbSele) {
			CommonUtils.showToast(MakeResumeActivity.this.getApplicationContext(),MakeResumeActivity.this.getResources().getString(R.string.gender_can_not_be_empty));
			return false;
		}
		String height = editheight.getText().toString()
				.trim();
		// Height is optional, but when given it must be exactly three characters; the watcher
		// already keeps it to digits. "175" passes, and "99" or "1750" is rejected.
		if (height.length() > 0 && height.length() != 3) {
			CommonUtils.showToast(MakeResumeActivity.this.getApplicationContext(),MakeResumeActivity.this.getResources().getString(R.string.height_should_be_three_words));
			return false;
		}
		String useridnum = editText_userIdNum.getText().toString().trim();
		// The ID number is optional, but a non-empty value must pass Regular.isIDCardNumber.
		if (!TextUtils.isEmpty(useridnum)) { 
			if (!Regular.isIDCardNumber(useridnum)) {
				CommonUtils.showToast(MakeResumeActivity.this.getApplicationContext(),MakeResumeActivity.this.getResources().getString(R.string.id_card_num_wrong));
				return false;
			} 
		}	
		return true;
	}

	/**
	 * 头像pop初始化操作
	 * 
	 * @param par
	 */
	private void init(View par) {
		// Re-looks up the two rows each time the popup is inflated, so the fields always point at
		// the current popup.
		textView_popTop = (TextView) par.findViewById(R.id.textView_popTop);
		textView_popTop.setOnClickListener(this);

		textView_popCenter = (TextView) par
				.findViewById(R.id.textView_popCenter);
		textView_popCenter.setOnClickListener(this);
	}

	/**
	 * 上传头像
	 * 
	 * @param file
	 */
	public void startUpLoad(final File file, final byte[] arr) {
		// Connectivity is checked before the loading dialog is created, so nothing is shown when
		// offline, only a toast.
		if (CommonUtils.isConnectInternet(MakeResumeActivity.this.getApplicationContext())) {
			final Dialog imgDialog = DialogFactory.createLoadingDialog(MakeResumeActivity.this,MakeResumeActivity.this.getApplicationContext()
					.getResources().getString(R.string.is_uploading_avatar));
			if (imgDialog != null && !imgDialog.isShowing()) {
				try {
					imgDialog.show();
				} catch (Exception e) {
				}
			}
			new Thread() {
				@Override
				public void run() {
					// The upload blocks, so it runs on a plain background thread. A null result
					// counts as a failed transfer.
					final String res = FileImageUpload
							.uploadFile(new File(file.getAbsolutePath()
									.toString()));
					if (res == null) {
						if (imgDialog != null && imgDialog.isShowing()) {
							try {
								imgDialog.dismiss();
							} catch (Exception e) {
							}
						}
						// 重新上传的对话框需在主线程中显示
						handler.post(new Runnable() {
							@Override
							public void run() {
								reUpload(MakeResumeActivity.this.getApplicationContext(), file,
										arr);
							}
						});
					} else {
						// Parsing and every UI change after a response are posted to the main
						// thread through the handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									int code = 0;
									JSONObject json = new JSONObject(res);
									if (json.has("resultState")) {
										code = json.getInt("resultState");
									}
									// A resultState of 2, a malformed body, or a missing image id
									// array all end in the retry dialog with the same file and
									// bytes.
									if (code == 2) {
										if (imgDialog != null && imgDialog.isShowing()) {
											try {
												imgDialog.dismiss();
											} catch (Exception e) {
											}
										}
										reUpload(MakeResumeActivity.this.getApplicationContext(), file, arr);
									} else {
										if (json.has("params")) {
											// The first entry of params.imagesId becomes the
											// avatar id. It is then sent on its own by
											// upImgIdToService and again with the next full save.
											photoImgId = json
													.getJSONObject("params")
													.getJSONArray("imagesId")
													.getString(0);
											if (imgDialog != null && imgDialog.isShowing()) {
												try {
													imgDialog.dismiss();
												} catch (Exception e) {
												}
											}
											Toast.makeText(
													MakeResumeActivity.this.getApplicationContext(),
													MakeResumeActivity.this.getApplicationContext()
															.getResources()
															.getString(
																	R.string.upload_success),
													Toast.LENGTH_SHORT).show();
											upImgIdToService(MakeResumeActivity.this
													.getApplicationContext(), token,
													photoImgId);

											// Other registered receivers are given the new image
											// as raw bytes under "bmpArr".
											Intent intentImage = new Intent(
													FLAG_IMAGE_CHANGE);
											intentImage.putExtra("bmpArr", arr);
											MakeResumeActivity.this
													.sendBroadcast(intentImage);
										}
									}
								} catch (Exception e) {
									if (imgDialog != null && imgDialog.isShowing()) {
										try {
											imgDialog.dismiss();
										} catch (Exception ex) {
										}
									}
									reUpload(MakeResumeActivity.this.getApplicationContext(), file,arr);
									e.printStackTrace();
								}
							}
						});
					}
				}
			}.start();
		} else {
			String net_not_connect = MakeResumeActivity.this.getResources().getString(R.string.net_not_connect);
			Toast.makeText(MakeResumeActivity.this.getApplicationContext(),
					net_not_connect, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 上传出错添加dialog
	 */
	public void reUpload(final Context context, final File file,
			final byte[] arr) {

		// Built on the activity rather than the passed context, because an AlertDialog needs an
		// activity window; the context only supplies strings.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MakeResumeActivity.this);
		String reupStr = context.getResources().getString(
				R.string.avatar_upload_failed_re_upload);
		builder.setMessage(reupStr);
		String hintStr = context.getResources().getString(R.string.hint);
		builder.setTitle(hintStr);
		builder.setPositiveButton(this.getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming restarts the whole upload, including its own connectivity
						// check and loading dialog; it can repeat as many times as the user
						// confirms.
						MakeResumeActivity.this.startUpLoad(file, arr);
					}
				});
		builder.setNegativeButton(this.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		try {
			builder.create().show();
		} catch(Exception e) {
			
		}
	}

	/**
	 * 此方法在startActivityForResult方法调用后执行
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A null intent, such as when the user backs out of a child screen, leaves every value
			// unchanged.
			if (data != null) {
				textView_address.setText(data.getStringExtra("address"));
				areaCode = data.getStringExtra("id");
				detail = data.getStringExtra("detail");
			}
			break;
		case 2:
			if (data != null) {
				jobCode = data.getStringExtra("jobCode");
				textView_jobIntent.setText(data.getStringExtra("jobCodeCh"));
			}
			break;
			case 3:
			if (data != null) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// A capture intent with no output location returns a small bitmap in the
						// "data" extra. It is saved to a timestamped file so the crop activity can
						// open it by URI.
						Bitmap bitmap = (Bitmap) bundle.get("data");
						if (bitmap != null) {
							
							File file = SaveBitmapToSdCard.saveMyBitmap(
									MakeResumeActivity.this.getApplicationContext(),
									System.currentTimeMillis() + "", bitmap);
							
							startPhotoZoom(MakeResumeActivity.this
									.getApplicationContext(), Uri.fromFile(file));
						}
					}
				} else {
					Toast.makeText(MakeResumeActivity.this
							.getApplicationContext(), MakeResumeActivity.this.getResources().getString(R.string.sdcard_not_mounted),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 4:
			if (data != null) {
				Uri uri = data.getData();
				uri.getPath().toString();
				ContentResolver cr = this.getContentResolver();
				try {
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inJustDecodeBounds = true;
					option.inPurgeable = true;
					option.inInputShareable = true;
					// A sample size of 2 halves both dimensions, so a 4000x3000 photo decodes to
					// about 2000x1500 before it is saved and cropped.
					option.inSampleSize = 2;
					option.inJustDecodeBounds = false;
					// The stream is closed right after decoding; an IOException skips the save and
					// crop and is only logged.
					InputStream in = cr.openInputStream(uri);
					Bitmap bmp = BitmapFactory.decodeStream(in, null, option);
					in.close();
					File file = SaveBitmapToSdCard.saveMyBitmap(
							MakeResumeActivity.this.getApplicationContext(),
							System.currentTimeMillis() + "", bmp);
					startPhotoZoom(
							MakeResumeActivity.this.getApplicationContext(),
							Uri.fromFile(file));
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case 10:
			if (data != null) {
				// An empty account leaves the current referrer text in place.
				String accounts = data.getStringExtra("accounts");
				if (!TextUtils.isEmpty(accounts)) {
					textRefree.setText(accounts);
				}
			}
			break;
		case 99:
			// The crop result is handed on even when data is null; getImageToView checks for that.
			getImageToView(MakeResumeActivity.this
					.getApplicationContext(), data, imageView_userLogo);
			break;	
		}
	}

	/**
	 * Asks for a square crop with a 320x320 output returned inline ("return-data"), so the result
	 * arrives as a bitmap extra under request code 99 and not as a file.
	 */
	public void startPhotoZoom(Context context, Uri uri) {
		Intent intent = new Intent(FLAG_PIC_CROP);
		intent.setDataAndType(uri, FLAG_IMAGE_TYPE);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 99);
	}

	private void getImageToView(Context context, Intent data, ImageView imgv) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The round version is shown at once, while the square crop is saved and uploaded.
				// The upload starts only when the save produced a file.
				Bitmap photo = extras.getParcelable("data");
				imgv.setImageBitmap(BmpToRound.toRoundBitmap(photo));
				File file = SaveBitmapToSdCard.saveMyBitmap(
						MakeResumeActivity.this.getApplicationContext(),
						System.currentTimeMillis() + "", photo);
				if (file != null) {
					MakeResumeActivity.this
							.startUpLoad(file, MyBitmapHelper.Bitmap2Bytes(photo));
				}
			}
		}
	}

	/**
	 * 把photoImgId上传至服务器
	 * 
	 * @param ctx
	 * @param token
	 * @param photoImgId
	 */
	public void upImgIdToService(final Context ctx, final String token,
			final String photoImgId) {

		// Sends only the token and the new image id to the same endpoint as a full save. Both
		// response callbacks are empty, so the outcome is not reported to the user.
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("photoImgId", photoImgId);
		HttpApiBase<JSONObject> modifyApi = new HttpApiBase<JSONObject>();
		// The token goes in as an explicit body parameter instead of being added by HttpApiBase.
		modifyApi.enableAutoAddToken(false);
		modifyApi.httpPost(Constant.MODIFY_BY_TOKEN, param, ctx);
		modifyApi.setHttpResponse(JSONObject.class,
				new HttpApiResponse<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) throws Exception {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	/**
	 * 向服务器上传用户数据用于更新
	 * 
	 * @param ctx
	 * @param token
	 * @param workerName
	 * @param gender
	 * @param idCardNum
	 * @param salary
	 * @param jobIntension
	 * @param liveAddress
	 * @param photoImgId
	 * @param liveAreaCode
	 * @param birthday
	 * @param workYears
	 * @param saleid
	 */
	public void modifyUserInfo(final Context ctx, final String token,
			final String workerName, final String gender,
			final String idCardNum, String salary, final String jobIntension,
			final String liveAddress, final String photoImgId,
			final String liveAreaCode, final String birthday,
			final String workYears, final String saleid) {
		
		// A separate saving dialog, local to this call. The response callbacks capture it so they
		// can dismiss it.
		final Dialog dialog = DialogFactory.createLoadingDialog(MakeResumeActivity.this,MakeResumeActivity.this.getResources().getString(R.string.resumr_is_saving));
		if (CommonUtils.isConnectInternet(MakeResumeActivity.this
				.getApplicationContext())) {
			if (dialog != null && !dialog.isShowing()) {
				try {
					dialog.show();
				} catch (Exception e) {
				}
			}
			RequestParams param = new RequestParams();
			param.addBodyParameter("token", token);
			param.addBodyParameter("workerName", workerName);
			param.addBodyParameter("gender", gender);
			param.addBodyParameter("idCardNum", idCardNum);
			// An empty salary is sent as "0", which refreshUI later shows as blank because it only
			// displays positive salaries.
			if (salary.length() == 0) {
				param.addBodyParameter("salary", "0");
			} else {
				param.addBodyParameter("salary", salary);
			}
			param.addBodyParameter("jobIntension", jobIntension);
			param.addBodyParameter("liveAddress", liveAddress);
			param.addBodyParameter("photoImgId", photoImgId);
			param.addBodyParameter("liveAreaCode", liveAreaCode);
			param.addBodyParameter("birthday", birthday);
			param.addBodyParameter("workYears", workYears);
			param.addBodyParameter("saleID", saleid);
			// Sends whichever education id was set last, from the server load or the education
			// dialog; height and expected job are read from their fields at send time.
			param.addBodyParameter("educational", educational);
			param.addBodyParameter("height", editheight.getText().toString().trim());
			param.addBodyParameter("expectedJob", edit_expected.getText().toString().trim());

			HttpApiBase<JSONObject> modifyApi = new HttpApiBase<JSONObject>();
			modifyApi.enableAutoAddToken(false);
			modifyApi.httpPost(Constant.MODIFY_BY_TOKEN, param, ctx);
			modifyApi.setHttpResponse(JSONObject.class,
					new HttpApiResponse<JSONObject>() {

						@Override
						public void onSuccess(JSONObject response)
								throws Exception {
							if (dialog != null && dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (Exception e) {
								}
							}
							CommonUtils.showToast(
									ctx,
									MakeResumeActivity.this
											.getResources()
											.getString(
													R.string.user_info_save_success));
							
							// Caches the values that was just saved, so init prefills and locks
							// them on the next visit. The birthday is stored as the result of
							// Regular.getCurrentAge, which is the same form refreshUI writes.
							SharedPreferences.Editor editor = pre.edit();
							editor.putString("saleId", saleid);
							editor.putString("workerName", workerName);
							// The gender code built in modifyUserInfo() is mapped back to the
							// localized label that init compares against.
							if (Integer.valueOf(gender) == 1) {
								editor.putString("genderCh", ctx
										.getResources()
										.getString(R.string.man));
							}else if(Integer.valueOf(gender) == 2){
								editor.putString("genderCh", ctx
										.getResources()
										.getString(R.string.woman));
							}
							editor.putString("idCardNum", idCardNum);
							editor.putString("heightStr", editheight
									.getText().toString().trim());
							editor.putString("birthday", Regular.getCurrentAge(birthday));
							
							editor.commit();
							// The activity closes only after a successful save; on failure it
							// stays open with a toast so the user can try again.
							MakeResumeActivity.this.finish();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (dialog != null && dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (Exception e) {
								}
							}
							CommonUtils.showToast(
									ctx,
									MakeResumeActivity.this
											.getResources()
											.getString(
													R.string.user_info_save_failed));

						}
					});
		} else {
			Toast
					.makeText(
							MakeResumeActivity.this.getApplicationContext(),
							MakeResumeActivity.this
									.getResources()
									.getString(
											R.string.net_not_connect),
							Toast.LENGTH_LONG).show();
		}
	}
}
