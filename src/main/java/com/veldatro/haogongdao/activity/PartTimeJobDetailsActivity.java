/*
 * Shows one part-time job posting whose details arrive as intent extras: a map marker at the job's
 * coordinates, text fields with fallback strings, a resume-delivery button and a call button.
 * While the views are set up, three background requests start: the task-detail POST, the
 * user-level query and the daily delivery-quota query. They fill the button state, userLevel and
 * submitTimes. The delivery click reads userLevel and submitTimes only when tapped, so a tap
 * before those replies arrive takes the fallback paths. A successful delivery, or a detail reply
 * with SourceType 0, turns the delivery button off and the phone row and call button on.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.service.FindWorkService;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.DialogFactory;
import com.veldatro.haogongdao.utils.MyApplication;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 兼职详情页
 *
 */
public class PartTimeJobDetailsActivity extends Activity implements View.OnClickListener {


	/**
	 * btnCall starts unclickable and grey; btnDelivery is locked the same way once the job counts
	 * as delivered.
	 */
	private Button btnReturn_detail,btnCall,btnDelivery;
	private TextView tvJobPosition,tvRequireSex,tvRequirePersonNum,tvSalaryMin;
	private TextView tvWorkplace,tvLine,tvCompany,tvCompanyDetails;
	/**
	 * Phone row, hidden until the job counts as delivered.
	 */
	private RelativeLayout ll_phone_p;
	private TextView PhoneNum;
	private RelativeLayout rela_job_detail_return;
	private TextView textReturn_detail;
	private TextView textDuty_p;

	/**
	 * Copied from the launching intent's extras in onCreate; Token goes into each request here,
	 * RID is sent as the task id, and workerID only to the quota query.
	 */
	private String Token, RID, workerID, welfare,enterpriceName,busLine, address,contactNumber;
	private String monthlyPay,genderLimitCh,jobQuartersCh,companyProfile;
	/**
	 * personNumber defaults to 0 when the extra is absent, which initUI shows as the no-limit
	 * text.
	 */
	private int personNumber,send_my_resume;
	private MapView bmapView;

	private Context mContext;

	public static final String DELIVERYSTATUS_DETAILS = "com.details.deliveryReturn";

	private ScrollView scroll_map;
	/**
	 * Taken from mMapView in onCreate and used only there to place the marker and move the camera.
	 */
	BaiduMap mBaiduMap;
	MapView mMapView = null;

	private final String SIGN_NULL = "null";
	/**
	 * This is the action string of Intent.ACTION_DIAL, so the call button opens the dialer with
	 * the number filled in rather than placing the call.
	 */
	private final String SIGN_DIAL = "android.intent.action.DIAL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK is initialized before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.part_time_job_details);
		// Missing coordinate extras fall back to 0.0, so the marker and camera then sit at
		// latitude 0, longitude 0.
		double lng = getIntent().getDoubleExtra("lng", 0.0);
		double lat = getIntent().getDoubleExtra("lat", 0.0);
		mMapView = (MapView) findViewById(R.id.bmapView_p);
		LatLng point = new LatLng(lat, lng);
		//构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.string_location);
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions()
		.position(point)
		.icon(bitmap);
		//在地图上添加Marker，并显示
		mBaiduMap = mMapView.getMap();
		mBaiduMap.addOverlay(option);

		// Centers on the marker at zoom level 16 with an animated move.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 16);
		mBaiduMap.animateMapStatus(u);

		mContext = this;
		// The extras are read before initUI, which uses them to fill every text field and to build
		// the requests.
		Token = getIntent().getStringExtra("Token");
		workerID = getIntent().getStringExtra("workerID");
		RID = getIntent().getStringExtra("RID");
		welfare = getIntent().getStringExtra("welfare");
		send_my_resume = getIntent().getIntExtra("send_my_resume", 0);
		enterpriceName = getIntent().getStringExtra("enterpriceName");
		busLine = getIntent().getStringExtra("busLine");
		address = getIntent().getStringExtra("address");
		contactNumber = getIntent().getStringExtra("contactNumber");
		monthlyPay = getIntent().getStringExtra("monthlyPay");
		personNumber = getIntent().getIntExtra("personNumber", 0);
		genderLimitCh = getIntent().getStringExtra("genderLimitCh");
		jobQuartersCh = getIntent().getStringExtra("jobQuartersCh");
		companyProfile = getIntent().getStringExtra("companyProfile");
		hourDutyDate = getIntent().getStringExtra("hourDutyDate");

		initUI();
	}

	private void initUI() {
		rela_job_detail_return = (RelativeLayout) findViewById(R.id.rela_job_detail_return_p);
		rela_job_detail_return.setOnClickListener(this);

		btnReturn_detail = (Button) findViewById(R.id.btnReturn_detail_p);
		btnReturn_detail.setOnClickListener(this);
		textReturn_detail = (TextView) findViewById(R.id.textReturn_detail_p);
		textReturn_detail.setOnClickListener(this);

		ll_phone_p = (RelativeLayout) findViewById(R.id.ll_phone_p);
		PhoneNum = (TextView) findViewById(R.id.PhoneNum_p);
		// The phone row and the call button stay hidden and disabled until a delivery succeeds or
		// the detail reply marks the job as delivered.
		ll_phone_p.setVisibility(View.GONE);
		tvJobPosition = (TextView) findViewById(R.id.position_p);
		tvRequirePersonNum = (TextView) findViewById(R.id.requirePersonNum_p);
		tvRequireSex = (TextView) findViewById(R.id.requireSex_p);
		tvSalaryMin = (TextView) findViewById(R.id.salaryMin_p);
		btnCall = (Button) findViewById(R.id.btn_phone_p);
		btnCall.setOnClickListener(this);
		btnCall.setClickable(false);
		btnCall.setBackgroundResource(R.drawable.string_sendresume_true);
		btnCall.setTextColor(Color.parseColor("#A9A9A9"));
		
		btnDelivery = (Button) findViewById(R.id.btn_delivery_p);
		btnDelivery.setOnClickListener(this);

		tvWorkplace =  (TextView) findViewById(R.id.place_details_p);
		tvLine =  (TextView) findViewById(R.id.line_details_p);
        tvCompany = (TextView) findViewById(R.id.company_title_p);
        tvCompanyDetails = (TextView) findViewById(R.id.company_details_p);
		textDuty_p = (TextView) findViewById(R.id.textDuty_p);
        
        
		// getResult only starts an asynchronous request, so the text fields below are filled
		// straight away and the button state may change later.
		getResult();
		
		// Each field below shows its extra only when it is non-null, non-empty and not the literal
		// text "null"; otherwise it shows a fallback string. For example, contactNumber "null"
		// leaves the phone text empty.
		if( (contactNumber != null) && !"".equals(contactNumber) && !"null".equals(contactNumber)) {
			PhoneNum.setText(contactNumber);
		} else {
			PhoneNum.setText("");
		}
		
		if( (jobQuartersCh != null) && !"".equals(jobQuartersCh) && !"null".equals(jobQuartersCh)) {
			tvJobPosition.setText(jobQuartersCh);				
		} else {
			tvJobPosition.setText(getResources().getString(R.string.parttime_job));
		}			
		
		String no_limit = getResources().getString(R.string.no_limit);
		// Zero or a negative count shows the no-limit text instead of a number.
		if(personNumber > 0) {
			tvRequirePersonNum.setText(personNumber + "");
		} else {
			tvRequirePersonNum.setText(no_limit);
		}
		
		
		// A gender value equal to the no-limit text is also replaced, by the gender-specific
		// no-limit string.
		if( (genderLimitCh != null) && !"".equals(genderLimitCh) && !"null".equals(genderLimitCh) && !no_limit.equals(genderLimitCh)) {
			tvRequireSex.setText(genderLimitCh);
		} else {
			tvRequireSex.setText(getResources().getString(R.string.gender_no_limit));
		}

		
		// Missing pay shows the face_talk string in place of an amount.
		if( (monthlyPay != null) && !"".equals(monthlyPay) && !"null".equals(monthlyPay)) {
			tvSalaryMin.setText(monthlyPay);
		} else {
			tvSalaryMin.setText(getResources().getString(R.string.face_talk));
		}
		
		String current_no_data = getResources().getString(R.string.current_no_data);
		if( (welfare != null) && !"".equals(welfare) && !"null".equals(welfare)) {
			textDuty_p.setText(welfare);
		} else {
			String emptyStr = getResources().getString(R.string.empty);
			textDuty_p.setText(emptyStr);
		}

		if( (address != null) && !"".equals(address) && !"null".equals(address)) {
			tvWorkplace.setText(address);
		} else {
			tvWorkplace.setText(current_no_data);
		}
		
		if( (busLine != null) && !"".equals(busLine) && !"null".equals(busLine)) {
			tvLine.setText(busLine);
		} else {
			tvLine.setText(current_no_data);
		}
		
		if( (enterpriceName != null) && !"".equals(enterpriceName) && !"null".equals(enterpriceName)) {
			tvCompany.setText(enterpriceName);
		} else {
			tvCompany.setText(current_no_data);
		}
		
		if( (companyProfile != null) && !TextUtils.isEmpty(companyProfile) && !"null".equals(companyProfile)) {
			tvCompanyDetails.setText(companyProfile);
		} else {
			tvCompanyDetails.setText(current_no_data);
		}
		
		// Until the level reply sets it, the empty userLevel makes a delivery tap show the
		// complete-your-resume prompt.
		userLevel = "";
		getUserLevel();
		queryCanSubmitTimes();
	}
	
	//查询人员当天最大可投递数量
	public void queryCanSubmitTimes() {
		if (CommonUtils.isConnectInternet(getApplicationContext())) {
			new Thread() {
				@Override
				public void run() {
					try {
						String urStr = Constant.CAN_SEND_TIMES + "?token="
								+ Token + "&workerID=" + workerID;

						URL url = new URL(urStr);
						HttpURLConnection huc = (HttpURLConnection) url
								.openConnection();

						huc.connect();
						// A non-200 response leaves submitTimes as it was.
						if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream is = huc.getInputStream();
							String str = "";
							BufferedInputStream bis = new BufferedInputStream(
									is);
							byte[] buff = new byte[1024];
							while (bis.read(buff) != -1) {
								str += new String(buff, "utf-8");
							}

							String trim = str.toString().trim();
							// A body that is not an integer throws here and the catch sets
							// submitTimes to -1.
							submitTimes = Integer.valueOf(trim);
							bis.close();
						}
						huc.disconnect();

					} catch (Exception e1) {
						submitTimes = -1;
					}

				}
			}.start();
		}
	}
	
	/**
	 * Written by the background thread and read on the main thread in onClick, hence volatile; -1
	 * means unknown or failed, and the click handler accepts only 1 to 15.
	 */
	private volatile int submitTimes = -1;

	/**
	 * 获取用户等级
	 */
	public void getUserLevel() {
		loadUserLevel(getApplicationContext(), Token);
	}
	
	private String userLevel;
	/**
	 * doInBackground only starts queryUserLevel, which sends through HttpUtils with its own
	 * callback, so userLevel is set later in that callback rather than in onPostExecute. Offline,
	 * only a toast appears and userLevel stays empty.
	 */
	public void loadUserLevel(final Context context, final String token) {
		// 判断网络状态
		if (CommonUtils.isConnectInternet(context)) {
			AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... arg0) {
					queryUserLevel(context, token);
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
				}
			};
			task.execute();
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.net_not_connect),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// All three back controls just finish the activity.
		case R.id.rela_job_detail_return_p:
			finish();
			break;
			
		case R.id.btnReturn_detail_p:
			finish();
			break;
			
		case R.id.textReturn_detail_p:
			finish();
			break;
			
		case R.id.btn_delivery_p://投递简历
			String failed_to_connect_server = getResources().getString(R.string.failed_to_connect_to_the_server);
			// Only userLevel "1" may deliver; then submitTimes decides: -1 gives the
			// server-failure toast, 0 the used-up toast, 1 to 15 the confirm dialog, and any other
			// value the server-failure toast. For example, submitTimes 3 opens the dialog, 16 does
			// not.
			if(!TextUtils.isEmpty(userLevel)) {
				if("1".equals(userLevel)) {
					if(-1 == submitTimes) {
						Toast.makeText(mContext, failed_to_connect_server, Toast.LENGTH_SHORT).show();
						return;
					} else if(0 == submitTimes) {
						String the_number_of_delivery_has_run_out = getResources().getString(R.string.the_number_of_available_delivery_has_run_out);
						Toast.makeText(mContext, the_number_of_delivery_has_run_out, Toast.LENGTH_SHORT).show();
						return;						
					} else if(submitTimes > 0 && submitTimes < 16) {
						sendResumeDialog();
					} else {
						Toast.makeText(mContext, failed_to_connect_server, Toast.LENGTH_SHORT).show();
						return;	
					}
				} else {
					// A level other than "1", or none yet, leads to the prompt to complete the
					// resume.
					isTurnToMakeResume();
				}
			} else {
				isTurnToMakeResume();
			}
			break;

		case R.id.btn_phone_p:
			Intent intent = new Intent();
			intent.setAction(SIGN_DIAL);
			// contactNumber is used as given, even when it was null or "null" and the phone text
			// was left empty.
			intent.setData(Uri.parse("tel:" + contactNumber));
			startActivity(intent);
			break;
		}
	}

	/**
	 * 查询用户等级
	 */
	public void queryUserLevel(Context ctx, String token) {
		// Only onSuccess does any work; failure, cancel and progress callbacks are empty, so
		// userLevel keeps its value then.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Token);	

		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.QUERY_USER_LEVEL_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onCancelled() {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null) {
							String trim = responseInfo.result.toString().trim();
							if (!TextUtils.isEmpty(trim)) {
								try {
									JSONObject jb = new JSONObject(trim);
									int result = jb.getInt("resultState");
									// The level is stored only when resultState is 1; malformed
									// JSON is printed and leaves userLevel unchanged.
									if (result == 1) {
										userLevel = jb.getJSONObject("params").getString("userLevel");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}

				});

	}

	/**
     * 提示完善简历，确认后跳转到制作简历页面
     */
    public void isTurnToMakeResume() {
        String string = getResources().getString(R.string.you_resume_need_complete);

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.hint))
                .setMessage(string)
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intentMakeResume = new Intent();
                                intentMakeResume.setClass(PartTimeJobDetailsActivity.this, MakeResumeActivity.class);
                                startActivity(intentMakeResume);
                                finish();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).create().show();
    }
    
	//确认是否投递简历
	private void sendResumeDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.want_to_send_resume))
				.setCancelable(true)
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							/**
							 * 投递简历并判断是否成功
							 */
							public void onClick(DialogInterface dialog,
									int which) {
								// loadDeliverInfo runs off the main thread with Token and RID, and
								// onPostExecute applies its reply to the views on the main thread.
								AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
									@Override
									protected String doInBackground(String... params) {

										return FindWorkService
												.loadDeliverInfo(mContext,
														Token, RID);
									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
									}

									@Override
									protected void onPostExecute(
											String result) {
										String string = getResources().getString(R.string.send_resume_failed);
										// A null result shows nothing; an empty one or a parse
										// error shows the failure toast.
										if (result != null) {
											if (!TextUtils.isEmpty(result)) {
												try {
													JSONObject jb = new JSONObject(
															result
																	.toString()
																	.trim());
													int resultState = jb
															.getInt("resultState");
													// resultState 1 makes the same view switch as a
													// detail reply with SourceType 0: phone row and call
													// button on, delivery button off.
													if (resultState == 1) {
														ll_phone_p.setVisibility(View.VISIBLE);
														btnCall.setClickable(true);
														btnCall.setTextColor(Color.parseColor("#ff794c"));
														btnCall.setBackgroundResource(R.drawable.string_resume_call_selector);
														
														btnDelivery.setText(getResources().getString(R.string.has_send_resume));
														btnDelivery.setClickable(false);
														btnDelivery.setBackgroundResource(R.drawable.string_sendresume_true);
														btnDelivery.setTextColor(Color.parseColor("#A9A9A9"));
														// The remaining count is shown as submitTimes - 1
														// (for example, 3 shows 2); the field itself keeps
														// its value.
														CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.has_delivered_a_resume) + mContext.getResources().getString(R.string.can_be_delivered_today) + (submitTimes - 1) + mContext.getResources().getString(R.string.sequence));
													} else {
														CommonUtils.showToast(mContext, string);
													}
												} catch (Exception e) {
													e.printStackTrace();
													CommonUtils.showToast(mContext, string);
												}
											} else {
												CommonUtils.showToast(mContext, string);
											}
										}

										super.onPostExecute(result);
									}
								};
								task.execute();
								// The confirm dialog closes as soon as the task starts; the toast
								// comes when the reply arrives.
								dialog.dismiss();

							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * 加载详情
	 */
	public void getResult() {

		final Dialog dialog = DialogFactory.createLoadingDialog(PartTimeJobDetailsActivity.this,getResources().getString(R.string.loading));
		// 创建HttpUtils对象
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();			
		params.addBodyParameter("token",Token);
		params.addBodyParameter("taskID",RID);

		httpUtils.send(HttpRequest.HttpMethod.POST,Constant.GET_TASK_DETAIL, params,new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current,boolean isUploading) {

			}

			@Override
			public void onStart() {
				// Exceptions from showing or dismissing are swallowed, for example when the
				// activity's window is already gone.
				if(dialog != null && !dialog.isShowing()) {
					try {
						dialog.show();
					} catch(Exception ex) {

					}
				}
			}

			@Override
			public void onCancelled() {
				if(dialog != null && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch(Exception ex){

					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog != null && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch(Exception ex){

					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if(responseInfo == null) {
					if(dialog != null && dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
				} else {
					// An empty body only closes the dialog; the buttons keep their initial state.
					if((responseInfo.result.length()) == 0) {							
						if(dialog != null && dialog.isShowing()) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
					} else {
						
						// Defaulting to 1 means a reply without SourceType leaves delivery
						// enabled.
						int sourceType = 1;		
						try {
							JSONObject jal = new JSONObject(responseInfo.result.toString().trim());
							JSONObject params = jal.getJSONObject("params");
							
							//SourceType为0时按已投递显示
							if(params.has("SourceType")) {
								// A SourceType that is not a number throws here; the catch leaves
								// the views unchanged and the dialog is still dismissed below.
								sourceType = Integer.valueOf(params.getString("SourceType"));
							}
							
							if(0 == sourceType) {
								ll_phone_p.setVisibility(View.VISIBLE);
								btnCall.setClickable(true);
								btnCall.setTextColor(Color.parseColor("#ff794c"));
								btnCall.setBackgroundResource(R.drawable.string_resume_call_selector);
								
								btnDelivery.setText(getResources().getString(R.string.has_send_resume));
								btnDelivery.setClickable(false);
								btnDelivery.setBackgroundResource(R.drawable.string_sendresume_true);
								btnDelivery.setTextColor(Color.parseColor("#A9A9A9"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(dialog != null && dialog.isShowing()) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
					}
				}
			}
		});

	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView follows the activity's destroy, resume and pause calls through these
        // forwards.
        mMapView.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    
    private String hourDutyDate;
}
