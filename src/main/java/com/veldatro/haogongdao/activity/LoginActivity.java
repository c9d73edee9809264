/*
 * Runs the login screen, where a phone number and a six-character SMS code are entered. onCreate
 * sizes the header images from the screen width and rebuilds the area table in SQLite from a
 * bundled JSON asset each time the screen is created. The text watchers set in init decide when
 * the code and login buttons can be clicked. onClick throttles code requests through
 * isContinueClick and passes both requests to LoginService with the same ts value, so the code
 * request and the later login carry one stamp for the life of this instance.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.bean.AreaBean;
import com.veldatro.haogongdao.service.LoginService;
import com.veldatro.haogongdao.utils.AreaOpenHelper;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Installation;
import com.veldatro.haogongdao.utils.MyApplication;
import com.veldatro.haogongdao.utils.Regular;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText etPhone;
	private EditText etConfirm;
	private Context mContext;
	private Button btnLogin;
	private ImageView imageView2;
	private ImageView imageView_logo;
	private ImageView imageView_base;
	private Button btnGetConfirm;
	private ScrollView mScrollView;
	/**
	 * Epoch seconds followed by six digits taken from a double between 100000 and 999990. For
	 * example, a random value of 0.5 gives 549995.0, whose first six characters "549995" are
	 * appended to the seconds.
	 */
	private final String ts = System.currentTimeMillis() / 1000 + ""
			+ String.valueOf(100000 + (Math.random() * 899990)).substring(0, 6);
	private final Handler mHandler = new Handler();
	Dialog dialog;
	/**
	 * Static, so it is shared by every instance. onCreate resets it, so a code tap within two
	 * seconds of the screen opening is rejected.
	 */
	public static long cTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_login);
		cTime = System.currentTimeMillis();
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		// The sizing below uses the image fields that init looks up, so init has to run first.
		init();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;// 屏幕宽度

		RelativeLayout.LayoutParams layout_base = (android.widget.RelativeLayout.LayoutParams) imageView_base
				.getLayoutParams();
		// On a 1080-pixel-wide screen this is 615 pixels (1080 × 0.57 = 615.6, truncated).
		layout_base.height = (int) (w_screen * 0.57);
		layout_base.width = w_screen;
		imageView_base.setLayoutParams(layout_base);

		// Pushes the logo down by a tenth of the banner height, for example 61 pixels for a
		// 615-pixel banner.
		imageView_logo.setPadding(imageView_logo.getPaddingLeft(),
				imageView_logo.getPaddingTop() + (int) (0.1 * layout_base.height),
				imageView_logo.getPaddingRight(), imageView_logo.getPaddingBottom());
		RelativeLayout.LayoutParams layout_logo = (android.widget.RelativeLayout.LayoutParams) imageView_logo
				.getLayoutParams();
		// Square logo at 32% of the width, for example 345 × 345 on a 1080-pixel screen.
		layout_logo.height = (int) (w_screen * 0.32);
		layout_logo.width = (int) (w_screen * 0.32);
		imageView_logo.setLayoutParams(layout_logo);

		RelativeLayout.LayoutParams layout_wz = (android.widget.RelativeLayout.LayoutParams) imageView2
				.getLayoutParams();
		layout_wz.height = (int) (w_screen * 0.1);
		layout_wz.width = (int) (w_screen * 0.36);
		imageView2.setLayoutParams(layout_wz);

		 // Runs on the main thread on every creation and replaces the whole area table.
		 insertAreaDB();
	}

	// 解析json数据并存入数据库

	public void insertAreaDB() {
		// Any read or parse exception is only printed, and the area table is then left as it was.
		try {
			InputStream is = mContext.getAssets().open("areacode.json");
			int len = -1;
			byte[] buf = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// The asset is decoded as UTF-8 and trimmed before parsing.
			String strJson = new String(bos.toByteArray(), "utf-8").trim();
			startParser(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects a root object holding the array PF_AREACODE. Missing keys default to "" or 0. The
	 * catch sits outside the loop, so rows parsed before a failing element are still written.
	 */
	public void startParser(String strJson) {
		String NAME_SIGN = "name";
		String ID_SIGN = "id";
		String PID_SIGN = "pid";
		String ID1_SIGN = "id1";
		String ORDERINDEX_SIGN = "orderIndex";
		String AREA_SIGN = "area";
		ArrayList<AreaBean> areaList = new ArrayList<AreaBean>();
		if (!TextUtils.isEmpty(strJson)) {
			try {
				JSONObject root = new JSONObject(strJson);
				JSONArray jsonArray = root.getJSONArray("PF_AREACODE");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String pid = "";
					if (jsonObject.has(PID_SIGN)) {
						pid = jsonObject.getString(PID_SIGN);
					}

					String name = "";
					if (jsonObject.has(NAME_SIGN)) {
						name = jsonObject.getString(NAME_SIGN);
					}

					String id = "";
					if (jsonObject.has(ID_SIGN)) {
						id = jsonObject.getString(ID_SIGN);
					}

					String id1 = "";
					if (jsonObject.has(ID1_SIGN)) {
						id1 = jsonObject.getString(ID1_SIGN);
					}

					int orderIndex = 0;
					if (jsonObject.has(ORDERINDEX_SIGN)) {
						orderIndex = jsonObject.getInt(ORDERINDEX_SIGN);
					}

					AreaBean mEntity = new AreaBean(pid, name, id, id1, orderIndex);
					areaList.add(mEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// An empty list, whether from empty input or a failure on the first element, skips the
		// delete and keeps the existing rows.
		if (areaList.size() > 0) {
			AreaOpenHelper dbOpenHelper = new AreaOpenHelper(getApplicationContext());
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Clears the table first so that repeated launches do not add duplicate rows. The
			// column names are the same strings as the JSON keys.
			db.delete(AREA_SIGN, null, null);
			for (int i = 0; i < areaList.size(); i++) {
				ContentValues initialValues = new ContentValues();
				initialValues.put(ID_SIGN, areaList.get(i).getId());
				initialValues.put(NAME_SIGN, areaList.get(i).getName());
				initialValues.put(PID_SIGN, areaList.get(i).getPid());
				initialValues.put(ID1_SIGN, areaList.get(i).getId1());
				initialValues.put(ORDERINDEX_SIGN, areaList.get(i).getOrderIndex());
				// The result of insert is not checked, so a row that fails to insert is dropped
				// without notice.
				db.insert(AREA_SIGN, null, initialValues);
			}
			dbOpenHelper.close();
		}
	}

	public void init() {
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView_logo = (ImageView) findViewById(R.id.imageView_logo);
		imageView_base = (ImageView) findViewById(R.id.imageView_base);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		btnGetConfirm = (Button) findViewById(R.id.getconfirm);
		btnGetConfirm.setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.user_login_phone);
		// Phone input type, so the keyboard shown is the dialpad.
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etPhone.setOnClickListener(this);
		etConfirm = (EditText) findViewById(R.id.user_login_confirm);
		// On focus, the hint is saved in the view tag and cleared; on blur, it is restored from
		// the tag. The blur branch depends on the tag that the focus branch wrote.
		etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				String value = getResources().getString(R.string.please_input_phonenum);
				String value1 = "";
				if (hasFocus) {
					value1 = etPhone.getHint().toString();
					etPhone.setTag(value1);
					etPhone.setHint("");
				} else {
					value1 = etPhone.getTag().toString();
					etPhone.setHint(value1);
				}
			}

		});
		etConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				String value = getResources().getString(R.string.please_input_smscode);
				String value1 = "";
				if (hasFocus) {
					value1 = etConfirm.getHint().toString();
					etConfirm.setTag(value1);
					etConfirm.setHint("");
				} else {
					value1 = etConfirm.getTag().toString();
					etConfirm.setHint(value1);
				}
			}

		});
		etConfirm.setOnClickListener(this);
		// These must follow setOnClickListener, which makes a view clickable again. Both buttons
		// start disabled until the watchers enable them.
		btnGetConfirm.setClickable(false);
		btnLogin.setClickable(false);
		btnLogin.setBackgroundResource(R.drawable.string_login_unpress);
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This enables the code button for any number. Login follows the code watcher's
				// rule, so a number that is no phone number disables it.
				if (etPhone.getText().toString().trim().equals("") || !Regular.isNumber(etPhone.getText().toString().trim())) {
					btnGetConfirm.setBackgroundResource(R.drawable.string_verification_gray);
					btnGetConfirm.setClickable(false);
				} else {
					btnGetConfirm.setBackgroundResource(R.drawable.string_login_verify_bg);
					btnGetConfirm.setClickable(true);
				}
				// A change to the phone number also re-checks the login button, because its rule
				// depends on both fields.
				updateLoginButton();
			}

		});
		etConfirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLoginButton();
			}

		});
	}

	/**
	 * 验证码为6位且手机号有效时才可登录；两个输入框都按它切换登录按钮
	 */
	private void updateLoginButton() {
		// For example, the code "12345" (length 5) keeps login disabled, while "123456" with a
		// number that passes isPhoneNumber enables it.
		String mConfirm = etConfirm.getText().toString().trim();
		String mPhone = etPhone.getText().toString().trim();
		// The phone check here is isPhoneNumber; the phone watcher's isNumber test is for the
		// code button only.
		if (!mPhone.equals("") && !mConfirm.equals("") && mConfirm.length() == 6 && Regular.isPhoneNumber(mPhone)) {
			btnLogin.setBackgroundResource(R.drawable.string_submit_unsubmit_selector);
			btnLogin.setClickable(true);
		} else {
			btnLogin.setBackgroundResource(R.drawable.string_login_unpress);
			btnLogin.setClickable(false);
		}
	}

	public void onClick(View v) {
		// Every click, including taps on the two text fields that share this listener, scrolls to
		// the bottom 100 ms later so the form stays in view.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN); // 滚动至底部

			}
		}, 100);
		switch (v.getId()) {
		case R.id.getconfirm:
			// Only code requests are throttled; login taps go straight through.
			if (isContinueClick(System.currentTimeMillis()))
				verificationEvent();
			break;
		case R.id.btn_login:
			loginEvent();
			break;
		}
	}

	/**
	 * Compares the whole times in seconds: taps at least two seconds apart pass. cTime moves to l
	 * even on rejection, so repeated quick taps keep restarting the two-second window.
	 */
	public static boolean isContinueClick(long l) {

		// Example: with cTime at 10000 ms, a tap at 11500 gives 1 and is rejected, and cTime
		// becomes 11500. A tap at 13600 then gives 2100 / 1000 = 2 and passes. Math.abs means a
		// clock that moves backwards is also measured by its size.
		long seconds = Math.abs(l - cTime) / 1000;
		cTime = l;
		if (seconds >= 2)
			return true;
		return false;
	}

	private void loginEvent() {

		// Connectivity is checked first and the code second. The phone number is not checked again
		// here, because the login button's clickable state already covers it.
		if (CommonUtils.isConnectInternet(mContext)) {
			if (!TextUtils.isEmpty(etConfirm.getText().toString().trim())) {
				// The device id from Installation is sent with the token request.
				String SerialNumber = Installation.id(mContext);
				// 登陆获取access_token
				LoginService.loadToken(getApplicationContext(), etPhone.getText().toString()
						.trim(), "" + this.ts, etConfirm.getText().toString().trim(), this,
						"com.veldatro.haogongdao.activity.LoginActivity", MainActivity.class,
						SerialNumber);
			} else {
				CommonUtils.showToast(this, this.getResources().getString(R.string.input_smscode_cant_be_empty));
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
		}
	}

	private void verificationEvent() {
		if (CommonUtils.isConnectInternet(mContext)) {
			// Re-validates with isPhoneNumber, because the code button can be enabled by the
			// looser isNumber check. The two toasts tell an empty entry apart from a malformed
			// one.
			if (Regular.isPhoneNumber(etPhone.getText().toString().trim())) {
				// 短信验证

				LoginService.loadVerification(getApplicationContext(), etPhone
						.getText().toString().trim(), "" + this.ts, btnGetConfirm);
			} else {
				if (etPhone.getText().toString().trim().equals("")) {
					CommonUtils.showToast(this, this.getResources().getString(R.string.input_phonenum_empty));
				} else {
					CommonUtils.showToast(this, this.getResources().getString(R.string.input_phonenum_wrong));
				}
			}

		} else {
			Toast.makeText(this, getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same delayed scroll that onClick posts.
	 */
	protected void scrollToBottom() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN); // 滚动至底部

			}
		}, 100);

	}
}
