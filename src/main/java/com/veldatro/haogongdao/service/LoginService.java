/*
 * Drives login by SMS code: loadVerification requests a code, locks the request button behind a
 * one-second countdown, and stores the phone number and returned code in the "userInfo"
 * preferences. loadToken then trades phone number and code for a token and stores token, rId and
 * jobnum in the same preferences. It then reports the login through loginStatistics on its own
 * thread, opens the given activity class with the stored values as extras and finishes the
 * starting activity. The cellphoneNo and smsCode extras are read from preferences, so they only
 * hold values after a loadVerification success callback has run.
 */
package com.veldatro.haogongdao.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.api.HttpApiBase;
import com.veldatro.haogongdao.api.HttpApiResponse;
import com.veldatro.haogongdao.bean.SmsCodeInfo;
import com.veldatro.haogongdao.bean.TokenJson;
import com.veldatro.haogongdao.bean.UserInfo;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Constant;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginService {

 /**
  * Seconds left in the countdown, shared by every startCount timer and by the failure paths, which
  * set it to 0 to end the countdown early; it is put back to 60 once it drops below zero.
  */
 static AtomicInteger count = new AtomicInteger(60);
 /**
  * Last token response parsed by loadToken, overwritten on each successful parse.
  */
 public static TokenJson tokenJson;
 /**
  * Last SMS response parsed by loadVerification, overwritten on each successful parse.
  */
 public static SmsCodeInfo smsCodeInfo;
	public LoginService() {

	}

	/**
	 * 获取验证码
	 * @param ctx
	 * @param cellphoneNo
	 * @param eventToken
	 * @param mButtonGetConfirm
	 * @return
	 */
	public static UserInfo loadVerification(final Context ctx,
	 final String cellphoneNo, final String eventToken, Button mButtonGetConfirm) {
		// The countdown starts before the request is built, so the button is locked even when the
		// request later fails.
		startCount(ctx,mButtonGetConfirm);
		final UserInfo userInfo = null;
		RequestParams params = new RequestParams();
		params.addBodyParameter("cellphoneNo", cellphoneNo);
		params.addBodyParameter("eventToken", eventToken);
		HttpApiBase<JSONObject> loginApi = new HttpApiBase<JSONObject>();
		loginApi.enableAutoAddToken(false);
		loginApi.httpPost(Constant.LOGIN_VERIFICATION, params, ctx);
		loginApi.setHttpResponse(JSONObject.class,
                new HttpApiResponse<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject result) throws Exception
                    {
                        Type jsonType = new TypeToken<SmsCodeInfo>() {
                        }.getType();
                        Gson gson = new Gson();
                        smsCodeInfo = gson.fromJson(result
                                .toString().trim(), jsonType);
                        String theSmsCode = smsCodeInfo.getParams().getTheSmsCode();
                       // A null, empty or literal "null" code counts as failure; setting count to
                       // 0 makes the next timer tick end the countdown and re-enable the button.
                       if(theSmsCode==null ||"".equals(theSmsCode)||"null".equals(theSmsCode)){
                    	   count.set(0);
                    	   CommonUtils.showToast(ctx, ctx.getResources().getString(R.string.smscode_receive_failed) );
                       }else{
                    	   CommonUtils.showToast(ctx, ctx.getResources().getString(R.string.smscode_sent_to_you) );
                       }
                        // Runs on both branches, so a missing code is stored as well, and a later
                        // loadToken passes it on as the smsCode extra.
                        LoginService.savePhoneVerify(ctx, cellphoneNo, smsCodeInfo.getParams().getTheSmsCode());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                    	// Ends the countdown early in the same way as a missing code.
                    	count.set(0);
                    	CommonUtils.showToast(ctx, ctx.getResources().getString(R.string.smscode_receive_failed) );
                    }
                });

		// Always null; the outcome reaches callers only through toasts, the static smsCodeInfo and
		// the saved preferences.
		return userInfo;

	}

	public static void savePhoneVerify(Context context,String cellphoneNo,String smsCode){
		SharedPreferences mPreferencesDialog =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		final SharedPreferences.Editor mEditorDialog = mPreferencesDialog.edit();
		mEditorDialog.putString("cellphoneNo", cellphoneNo);
		mEditorDialog.putString("smsCode", smsCode);
		// commit writes synchronously, so preference reads that follow see the new values.
		mEditorDialog.commit();
	}

	/**
	 * 获取token
	 * @param mContext
	 * @param phoneNum
	 * @param eventToken
	 * @param smsCode
	 * @param start
	 * @param sta
	 * @param end
	 * @param deviceId
	 */
	public static void loadToken(final Context mContext,
		final String phoneNum, String eventToken,final String smsCode, final Activity start,final String sta ,final Class<?> end,final String deviceId) {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cellphoneNo", phoneNum);
			params.addBodyParameter("eventToken", eventToken);
			params.addBodyParameter("smscode", smsCode);
			params.addBodyParameter("deviceid", deviceId);
			HttpApiBase<JSONObject> loginApi = new HttpApiBase<JSONObject>();
			loginApi.enableAutoAddToken(false);
			loginApi.httpPost(Constant.LOGIN_TOKEN, params, mContext);
			loginApi.setHttpResponse(JSONObject.class,
					new HttpApiResponse<JSONObject>() {

						@Override
						public void onSuccess(JSONObject result) throws Exception {
							String string = result.toString().trim();
							// An empty body only shows a toast; nothing is parsed, stored or
							// opened.
							if(string.length()==0){
								Toast.makeText(mContext, mContext.getResources().getString(R.string.server_to_return_data_empty), Toast.LENGTH_LONG).show();
							}else{
								// The body is parsed with org.json only to check resultState; a
								// body without that key falls through to the token path.
								org.json.JSONObject jsonObject = new org.json.JSONObject(string);
								//resultState为2时表示服务器返回错误
								if(jsonObject.has("resultState")&&2==jsonObject.getInt("resultState")){
									Toast.makeText(mContext, mContext.getResources().getString(R.string.server_to_return_data_error), Toast.LENGTH_LONG).show();
								}else{
									Type jsonType = new TypeToken<TokenJson>() {}.getType();
									Gson gson = new Gson();
				                         tokenJson = gson
				                                .fromJson(result.toString().trim(), jsonType);
				                        String token = tokenJson.getParams().getToken();
				                        // A null, empty or literal "null" token is rejected with
				                        // the toast below, and nothing is saved.
				                        if(token!=null&&!"".equals(token)&&!"null".equals(token)){
				                        	final SharedPreferences pre = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		                        	         // Saved before the preferences are read below, so the
		                        	         // statistics call and the intent extras carry this
		                        	         // response's token and rId; token, rid and jobnum are
		                        	         // each trimmed, so each must be non-null.
		                        	         savePhoneVerifyToken(mContext,tokenJson.getParams().getToken().trim(),tokenJson.getParams().getUser().getRid().trim(),tokenJson.getParams().getUser().getJobnum().trim());
				                        	 // The statistics post runs on a new thread and its
				                        	 // result is ignored, so opening the next screen does
				                        	 // not wait for it.
				                        	 new Thread(new Runnable() {
												@Override
												public void run() {
													loginStatistics(mContext, pre.getString("Token", ""));
												}
											}).start();
		                        	       Intent fullTimeIntent = new Intent();
		                        	       fullTimeIntent.setClassName(mContext, end.getName());
				     	                   fullTimeIntent.putExtra("cellphoneNo", pre.getString("cellphoneNo",""));
				     	                   fullTimeIntent.putExtra("smsCode",  pre.getString("smsCode",""));
				     	                   fullTimeIntent.putExtra("Token",  pre.getString("Token",""));
					   	                   // Needed because mContext may be a non-activity
					   	                   // context, from which Android only starts activities in
					   	                   // a new task.
					   	                   fullTimeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					   	                   fullTimeIntent.putExtra("rId",  pre.getString("rId",""));
					                       mContext.startActivity(fullTimeIntent);
				                        	// The starting activity is finished after end is
				                        	// launched, so it leaves the back stack.
				                        	finish(start);
				                        }else{
				                        	CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.input_smscode_cant_be_empty));
				                        }
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
				        	// Transport failures only show a toast; nothing is stored.
				        	Toast.makeText(mContext, mContext.getResources().getString(R.string.request_server_error), Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			// Exceptions thrown while building or sending the request are printed, not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * The TimerTask runs on the Timer's own thread, so button updates go through a Handler; its
	 * no-argument constructor binds to the calling thread's Looper, so this must be called on a
	 * thread with one, normally the UI thread.
	 */
	public  static void startCount(final Context mc ,final Button btnGetConfirm){

		final Timer timer = new Timer();
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message message) {
				// message.what carries the remaining seconds; any non-zero value only updates the
				// label.
				if (message.what != 0) {
					btnGetConfirm.setText(message.what+mc.getResources().getString(R.string.second));
					return;
				} else {
					btnGetConfirm.setClickable(true);
					btnGetConfirm.setText(mc.getResources().getString(R.string.receive_again));
					btnGetConfirm.setBackgroundResource(R.drawable.string_login_verify_bg);
					// At 0 the button becomes clickable again and cancelling the timer stops
					// further ticks.
					timer.cancel();
				}
			}
		};
		btnGetConfirm.setClickable(false);
		btnGetConfirm.setBackgroundResource(R.drawable.string_login_verify_bg_light);
		// 每秒发送剩余秒数，倒计时结束后重置为60
		timer.schedule(new TimerTask() {
			public void run() {
				// Sends, then decrements: starting at 60 the ticks send 60, 59, … 0, 61 messages
				// in all, and after the 0 tick count is -1 and is reset to 60 for the next
				// countdown.
				handler.sendEmptyMessage(count.getAndDecrement());
				if (count.get()<0) {
					count.set(60);
				}
			}
		} , 0 , 1000);
	}
	public static void finish(Activity ac){
		ac.finish();
	}

	public static void savePhoneVerifyToken(Context context,String token,String rid,String jobnum){
		SharedPreferences mPreferencesDialog =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		final SharedPreferences.Editor mEditorDialog = mPreferencesDialog.edit();
	    mEditorDialog.putString("Token", token);
	    mEditorDialog.putString("rId", rid);
	    mEditorDialog.putString("jobnum", jobnum);
		mEditorDialog.commit();
	}
	/**
	 * 登录统计
	 * @param ctx
	 * @param token
	 */
	public static void loginStatistics(final Context ctx , String token) {
		// Reports a login by posting the token; both callbacks are empty, so the outcome is
		// neither shown nor stored.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		HttpApiBase<JSONObject> loginApi = new HttpApiBase<JSONObject>();
		loginApi.enableAutoAddToken(false);
		loginApi.httpPost(Constant.LOGIN_STATISTICS_URL, params, ctx);
		loginApi.setHttpResponse(JSONObject.class,
				new HttpApiResponse<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) throws Exception {
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
