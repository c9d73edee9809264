/*
 * Shows the logged-in worker's profile screen. onCreate reads the saved token, phone number and
 * job number from the "userInfo" preferences, binds the views in init, then starts three separate
 * network loads: the resume photo, the order-taking switch state and the latest version code. Each
 * load updates its own view when it returns. Taps go through one onClick switch to other screens,
 * to posting a new switch value, to a forced update check, or to a confirmed logout that clears
 * stored values. A broadcast receiver registered in onCreate and unregistered in onDestroy swaps
 * the avatar when image bytes arrive.
 */
package com.veldatro.haogongdao.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallelio.dialler.MyFreeCallTimeActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.update.UmengUpdateAgent;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.LoginActivity;
import com.veldatro.haogongdao.activity.MakeResumeActivity;
import com.veldatro.haogongdao.activity.SearchWorkTaskActivity;
import com.veldatro.haogongdao.service.MineService;
import com.veldatro.haogongdao.utils.BmpToRound;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.DialogFactory;
import com.veldatro.haogongdao.utils.ImageDownLoadWithCache;
import com.veldatro.haogongdao.utils.MyApplication;
import com.veldatro.haogongdao.utils.MyBitmapHelper;
import com.veldatro.haogongdao.utils.UserUtil;

import org.json.JSONObject;

/**
 * 我的界面设计
 */
public class MineActivity extends Activity  implements View.OnClickListener{

	/**
	 * Opened once in onCreate and read by init and onClick. logout opens its own handle to the
	 * same "userInfo" file to clear it.
	 */
	private SharedPreferences pre;
	/**
	 * Copied from preferences only at creation, so a later change to the stored values is not seen
	 * by this instance. The token is posted with every request here and is an empty string when
	 * nothing is saved.
	 */
	private String token, workerFid,cellphoneNo;
	private ImageView imageView_userLogo,receive_switch,receive_switchs;
	private Button btn_yes,btn_no;
	/**
	 * The background of this layout shows the order-taking switch: string_yes_mine when it is on,
	 * string_no_mine when it is off.
	 */
	private LinearLayout widgetyesorno;
	private ProgressDialog progressDialog;
	private TextView textUserNum, account;
	private RelativeLayout rl_dialler,rl_myresume, rl_resume,rl_appversion,relativeLayout_account;
	private TextView textView_currentVersion,text_version_title,text_version_alert;
    private Button logout,new_update;
	//接收更换图像的广播
	private final String FLAG_IMAGE_CHANGE = "com.image.change";
	/**
	 * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private BroadcastReceiver imageChangeReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉默认的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//给activity绘制界面
		setContentView(R.layout.activity_mine);
		//添加本Activity到集合进行活动销毁管理
		MyApplication.getInstance().addActivity(this);
		//读取sharedPreferences中的数据
		pre = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		//读取用户信息
		workerFid = pre.getString("rId", "");
		token = pre.getString("Token", "");
		cellphoneNo = pre.getString("cellphoneNo", "");
		// init must run before the loads below, because their callbacks write to
		// imageView_userLogo, widgetyesorno and text_version_alert, which stay null until init
		// binds them.
		init();
		//加载简历
		loadResumeData(getApplicationContext(),token);
		//加载接单
		loadReceiveData();
 	 	// Puts the installed versionName in the version label as its default text. If the lookup
 	 	// throws, the label keeps its layout text and onCreate goes on.
 	 	try {
 	 		PackageManager manager = this.getPackageManager();
 	 		PackageInfo pInfo = manager.getPackageInfo(this.getPackageName(), 0);
 	 		String currentVersionName = pInfo.versionName;
 	 		text_version_alert.setText(currentVersionName);
 	 		text_version_alert.setClickable(false);
 	 	}catch(Exception e){
 	 		e.printStackTrace();
 	 	}
 		// Runs after the installed name is shown, so a newer version found by the request replaces
 		// that text.
 		loadVersionInfo();//加载版本更新信息
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(FLAG_IMAGE_CHANGE);
		/**
		 * 更新图像的广播接收
		 */
		imageChangeReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				if (imageView_userLogo != null) {
					
					// Expects encoded image bytes in the extra "bmpArr". They are decoded to a
					// bitmap and cropped round before display.
					byte[] bmpArr = intent.getByteArrayExtra("bmpArr");
					imageView_userLogo.setImageBitmap(BmpToRound.toRoundBitmap(MyBitmapHelper.Bytes2Bimap(bmpArr)));
					
				}
			}
		};
		// Paired with unregisterReceiver in onDestroy. Only intents whose action equals
		// FLAG_IMAGE_CHANGE reach onReceive.
		registerReceiver(imageChangeReceiver, intentFilter);
		
	}

	@Override
	protected void onDestroy() {
		// Must match the registration in onCreate. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(imageChangeReceiver);
		super.onDestroy();
	}
	/**
	 * 更新版本信息
	 */
	public void loadVersionInfo() {
		// With no connection the check is skipped silently, and the label keeps the installed
		// version name.
		if (CommonUtils.isConnectInternet(getApplicationContext())) {
			getGetVersionJSon();
		}
	}
	/**
	 * 新版本更新json
	 */
	public void getGetVersionJSon(){
		HttpUtils httpUtils = new HttpUtils();
		// The timeout is in milliseconds: 30000 is 30 seconds.
		httpUtils.configTimeout(30000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.NEW_VERSION_UPDATE, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(final long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onFailure(HttpException error, final String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String result = responseInfo.result.toString().trim();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// Only resultState 1 counts as a usable answer. Any other value leaves the
						// label unchanged.
						final int resultState = json.getInt("resultState");
						if (1 == resultState) {
							JSONObject paramsJSONObject = json.getJSONObject("params");
							// versionCode arrives as a string. If it is not numeric,
							// Integer.valueOf below throws NumberFormatException, which is caught
							// and leaves the label as it was.
							String newVersion = paramsJSONObject.getString("versionCode");
							//显示版本信息
							PackageManager manager = MineActivity.this.getPackageManager();
			 	 		    PackageInfo pInfo = manager.getPackageInfo(MineActivity.this.getPackageName(), 0);
							// 当前版本的版本号
			 	                int currentVersionCode = pInfo.versionCode;
							// Example: installed code 5 and server "6" turns the label into the
							// new_version text, white on string_new_version, and makes it
							// clickable. A server value of "5" or "4" changes nothing.
							if(currentVersionCode < Integer.valueOf(newVersion)){
								text_version_alert.setText(getResources().getString(R.string.new_version));
								text_version_alert.setTextColor(Color.parseColor("#ffffff"));
								text_version_alert.setClickable(true);
								text_version_alert.setBackgroundResource(R.drawable.string_new_version);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 加载简历数据
	 */
	public void loadResumeData(final Context context, final String token) {
		//显示进度条
		final Dialog dialog = DialogFactory.createLoadingDialog(this, context.getResources().getString(R.string.loading));
			// The loading dialog is created before this check but shown only in onPreExecute.
			// Offline, it is never shown and only a toast appears.
			if (CommonUtils.isConnectInternet(context)) {
	    		  new AsyncTask<String,Void, String>(){
	    			  
				    @Override
	    			  protected String doInBackground(String... params) {
				    	// Runs off the main thread. The string returned by
				    	// MineService.downLoadData is passed to onPostExecute, and null means
				    	// nothing came back.
				    	return MineService.downLoadData(context, token);
	    			  }

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Exceptions from show are swallowed so the download still runs if the
						// dialog cannot appear.
						if (dialog != null) {
							if (!dialog.isShowing()) {
								try {
									dialog.show();
								} catch (Exception e) {}
							}
						}
						
					}
					
	    			  @Override
	    			protected void onPostExecute(String result) {
	    				// Null, blank and non-blank results all end with the dialog dismissed.
	    				// Only a non-blank result is parsed.
	    				if (null == result) {
	    					if (dialog != null) {
	    						if (dialog.isShowing()) {
	    							try {
										dialog.dismiss();
									} catch (Exception e) {}
	    						}
	    					}
	    				} else if (result.toString().trim().length() == 0) {
	    					if (dialog != null) {
	    						if (dialog.isShowing()) {
	    							try {
										dialog.dismiss();
									} catch (Exception e) {}
	    						}
	    					}
	    				} else {
	    					if (!TextUtils.isEmpty(result.toString().trim())) {
	    						try {
	    							/**
	    							 * 获取照片id
	    							 */
	    							JSONObject paramsJSONObject = new JSONObject(result);
	    							JSONObject jsonObject = paramsJSONObject.getJSONObject("params");
	    							JSONObject dataJSONObject = jsonObject.getJSONObject("data");
	    							String photoImgId = dataJSONObject.get("photoImgId").toString().trim();
	    							// The photo URL is DOWNLOAD_IMAGE_URL with the id appended,
	    							// e.g. id "abc" gives DOWNLOAD_IMAGE_URL + "abc". An empty id
	    							// skips the download, so the avatar keeps its current image.
	    							String photoImgUrl = Constant.DOWNLOAD_IMAGE_URL+ photoImgId;
	    							if (!TextUtils.isEmpty(photoImgId.toString().trim())) {
	    								ImageDownLoadWithCache.ImageDownload(getApplicationContext(), photoImgUrl, imageView_userLogo);
								    }
	    						} catch (Exception e) {
	    							e.printStackTrace();
	    						}finally{
	    							// The finally block dismisses the dialog whether parsing
	    							// succeeds or throws.
	    							if (dialog != null) {
	    								if (dialog.isShowing()) {
	    								  try {
											dialog.dismiss();
									  } catch (Exception e) {}
								    }
							     }
	    						}
	    					}else{
	    						if (dialog != null) {
									if (dialog.isShowing()) {
									  try {
										dialog.dismiss();
								  } catch (Exception e) {}
							    }
						     }
	    						
	    					}
	    					 super.onPostExecute(result);
		    			}
	    			  }
	    		  }.execute();
		    	}else {
		    		// This offline path shows no dialog, so there is nothing to dismiss.
		    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_not_connect), Toast.LENGTH_SHORT).show();
			}
	}
	/**
	 * 控件实例化
	 */
	private void init() {
		/**
		 * 显示登录用的用户名
		 */
		account = (TextView) findViewById(R.id.account);
		// Shows the stored "jobnum" as the account name. logout writes this key as an empty
		// string.
		account.setText(pre.getString("jobnum", ""));
		
		//我的简历
		rl_myresume = (RelativeLayout) findViewById(R.id.rl_myresume);
		rl_myresume.setOnClickListener(this);
		//用户头像
		imageView_userLogo = (ImageView) findViewById(R.id.imageView_userLogo);
		imageView_userLogo.setOnClickListener(this);
		widgetyesorno = (LinearLayout) findViewById(R.id.widget43);
		//我的简历
		rl_resume = (RelativeLayout) findViewById(R.id.rl_resume);
		rl_resume.setOnClickListener(this);
		//拨电
		rl_dialler = (RelativeLayout) findViewById(R.id.rl_dialler);
		rl_dialler.setOnClickListener(this);
		//个人中心
		relativeLayout_account = (RelativeLayout) findViewById(R.id.relativeLayout_account);
		relativeLayout_account.setOnClickListener(this);
		//退出登录
		logout = (Button) findViewById(R.id.logout_btn);
		logout.setOnClickListener(this);
		//接单开关
		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(this);
		btn_no = (Button) findViewById(R.id.btn_no);
		btn_no.setOnClickListener(this);
		/**
		 * 用户手机号码
		 */
		textUserNum = (TextView) findViewById(R.id.textUserNum);
		String phoneNumString = this.getResources().getString(R.string.account_number);
		// The label is the account_number string followed by the stored phone number; with no
		// phone saved, only the prefix shows.
		textUserNum.setText(phoneNumString + pre.getString("cellphoneNo", ""));
		/**
		 * 新版本更新
		 */
		rl_appversion = (RelativeLayout) findViewById(R.id.rl_appversion);
		text_version_title = (TextView) findViewById(R.id.text_version_title);
		text_version_alert = (TextView) findViewById(R.id.text_version_alert);
		// Taps on the label reach the text_version_alert case of onClick.
		text_version_alert.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. imageView_userLogo and relativeLayout_account also use this
		// listener but have no case, so they fall to default and do nothing.
		switch (v.getId()) {
		case R.id.rl_resume:
			// 跳转到简历界面
			Intent intentMakeResume = new Intent();
			intentMakeResume.setClass(MineActivity.this, MakeResumeActivity.class);
			startActivity(intentMakeResume);
			break;
		case R.id.btn_yes:// 点击按钮，开关打开
			if (CommonUtils.isConnectInternet(getApplicationContext())) {
				// "1" asks for the switch to turn on; btn_no sends "0". The value is posted as the
				// "active" parameter.
				sendReceiveData("1");
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_no:
			if (CommonUtils.isConnectInternet(getApplicationContext())) {
				sendReceiveData("0");
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_dialler:
			// 拨电
			Intent intent = new Intent(this,MyFreeCallTimeActivity.class);
			// Reads the phone and token fresh from preferences rather than from the fields set in
			// onCreate.
			intent.putExtra("SenderNumber", pre.getString("cellphoneNo", ""));
			intent.putExtra("AccessToken", pre.getString("Token", ""));
			startActivity(intent);
			break;
		case R.id.rl_myresume:
			// 我的简历
			Intent intentSearchWork = new Intent();
			// rl_myresume opens SearchWorkTaskActivity, while rl_resume opens MakeResumeActivity.
			intentSearchWork.setClass(MineActivity.this, SearchWorkTaskActivity.class);
			startActivity(intentSearchWork);
			break;
		case R.id.text_version_alert:
			// 版本更新
			if (CommonUtils.isConnectInternet(getApplicationContext())) {
				// Restores the update agent's default settings, then asks it for an update check
				// on each tap.
				UmengUpdateAgent.setDefault();
				UmengUpdateAgent.forceUpdate(this);
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.logout_btn:
			// 退出登录
			logoutDialog();
	    	break;
		default:
			break;
		}
		
	}
	/**
	 * 接单
	 * @param active
	 */
	protected void sendReceiveData(final String active) {
		// 进度条
		final Dialog dialog = DialogFactory.createLoadingDialog(this, getResources().getString(R.string.switch_please_later));
		// 开始网络连接
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(30000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("active", active);
		// 请求网络
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.MODIFY_SWITCH_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						if (dialog != null) {
							if (!dialog.isShowing()) {
								try {
									dialog.show();
								} catch (Exception e) {}
							}
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog != null) {
							if (dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (Exception e) {}
							}
						}
						// Any successful HTTP response counts as success; the body is not read.
						// The background then follows the requested value, not a state reported by
						// the server.
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.change_success), Toast.LENGTH_SHORT).show();
						// Example: active "1" sets string_yes_mine, and "0" sets string_no_mine.
						if ("1".equals(active)) {
							widgetyesorno.setBackgroundResource(R.drawable.string_yes_mine);
						} else {
							widgetyesorno.setBackgroundResource(R.drawable.string_no_mine);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null) {
							if (dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (Exception e) {}
							}
						}
						// On failure the switch background is left as it was.
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.change_failed_please_try_again_later), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancelled() {
						if (dialog != null) {
							if (dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (Exception e) {}
							}
						}
					}
				});
	}

	/**
	 * 退出操作
	 */
	public void logout() {
		// This local handle hides the field but points to the same "userInfo" file.
		SharedPreferences pre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		// Keys are written as empty strings rather than removed, so readers that default to "" see
		// no saved user.
		edit.putString("cellphoneNo", "");
		edit.putString("Token", "");
		edit.putString("smsCode", "");
		edit.putString("saleId", "");
		edit.putString("jobnum", "");
		edit.putString("lastChange", "");
		// 真实姓名、身份证、性别、身高等
		edit.putString("workerName", "");
		edit.putString("genderCh", "");
		edit.putString("idCardNum", "");
		edit.putString("heightStr", "");
		edit.putString("birthday", "");
		// commit writes synchronously, so the cleared values are stored before the login screen
		// starts.
		edit.commit();
		/**
		 * 退出响应的活动页销毁
		 */
		UserUtil.logout(this);
		//跳转到登录界面，执行登录操作
		Intent intent = new Intent(this, LoginActivity.class);
		//关闭当前页
		finish();
		//进入登录界面
		startActivity(intent);
	}
	/**
	 * 应用内退出
	 */
	protected void logoutDialog() {
		//提示退出信息
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.sure_to_exit));
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setPositiveButton(getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before logout() finishes this activity.
						dialog.dismiss();
						logout();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * 接收数据
	 */
	protected void loadReceiveData() {
		// Offline, no request is sent and no toast appears; the switch keeps the layout's
		// background.
		if (CommonUtils.isConnectInternet(getApplicationContext())) {
			//开始网络连接
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configTimeout(30000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			// 请求网络
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.DOWNLOAD_DATA_URL, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onStart() {
				}
				@Override
				public void onCancelled() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					if (!TextUtils.isEmpty(responseInfo.result.toString().trim())) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result.toString().trim());
							JSONObject paramsJSONObject = jsonObject.getJSONObject("params");
							JSONObject dataJSONObject = paramsJSONObject.getJSONObject("data");
							// The expected path is params.data.hots.isActive. A missing level
							// throws, is caught and logged, and leaves the view unchanged.
							JSONObject hotsJSONObject = dataJSONObject.getJSONObject("hots");
							String isActive = hotsJSONObject.getString("isActive");
							if (!TextUtils.isEmpty(isActive)) {
								// Only "1" changes the background. Any other value leaves the
								// layout's own background in place.
								if ("1".equals(isActive)) {
									widgetyesorno.setBackgroundResource(R.drawable.string_yes_mine);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		
	}

	/**
	 * 自定义Toast提示
	 * @param text
	 * @param duration
	 */
	protected void showToast(String text, int duration) {
		// Uses the activity as context, while the other toasts in this class use the application
		// context.
		Toast.makeText(this, text, duration).show();
	}
}
