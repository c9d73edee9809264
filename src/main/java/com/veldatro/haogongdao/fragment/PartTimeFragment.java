/*
 * Shows a paged list of job postings, fetched by POST and parsed with Gson into JobsData rows.
 * refreshListView is the single loader: the first load, pull-down reload and partFresh request
 * page 1 and replace the adapter, while pull-up asks for the next page and appends to the adapter
 * already on the list. mPageIndex and mTotalNum carry paging state between responses, and they
 * change only inside a successful callback. Tapping a row copies its fields into an Intent for
 * PartTimeJobDetailsActivity. onCreateView must run first, because it sets mContext, the token and
 * every view the loader touches.
 */
package com.veldatro.haogongdao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.PartTimeJobDetailsActivity;
import com.veldatro.haogongdao.activity.findwork.FindWorkActivity;
import com.veldatro.haogongdao.adapter.MyAdapter;
import com.veldatro.haogongdao.bean.JobsData;
import com.veldatro.haogongdao.bean.JobsJson;
import com.veldatro.haogongdao.bean.LocationInfo;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.DialogFactory;
import com.veldatro.haogongdao.view.PullToRefreshBase;
import com.veldatro.haogongdao.view.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartTimeFragment extends Fragment implements FindWorkActivity.PartInter {
	private Context mContext;

	private MyAdapter adapter;
	/**
	 * Holds only the rows of the latest response, replaced on each success rather than
	 * accumulated; the adapter set on the list holds every row on screen.
	 */
	private List<JobsData> myList = new ArrayList<JobsData>();
	private SharedPreferences pre;
	private String Token;
	private PullToRefreshListView listView_part;
	/**
	 * Last page whose rows were shown; it changes only after a response is parsed, so a failed or
	 * empty request leaves it where it was.
	 */
	int mPageIndex = 1;
	int mPageSize = 10;
	/**
	 * Total row count reported by the server's page info, refreshed on every parsed response and
	 * read by the pull-up paging math.
	 */
	int mTotalNum = 0;
	private ImageView list_nodata;
	private TextView text_alert_nodata;
	private String workerID;
	LinearLayout linear_background;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
	private LocationInfo locationInfo;

	public PartTimeFragment() {
		super();
	}

	public PartTimeFragment(LocationInfo locationInfo) {
		super();
		this.locationInfo = locationInfo;
	}

	/**
	 * 加载布局文件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Token and rId fall back to an empty string when the user has none stored; Token goes
		// with every request and both are forwarded to the details screen.
		pre = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Token = pre.getString("Token", "");
		workerID = pre.getString("rId", "");
		mContext = getActivity();
		View v = inflater.inflate(R.layout.fragment_part, null);
		text_alert_nodata = (TextView) v.findViewById(R.id.text_alert_nodata);
		listView_part = (PullToRefreshListView) v
				.findViewById(R.id.listView_part);
		list_nodata = (ImageView) v.findViewById(R.id.list_nodata);
		linear_background = (LinearLayout) v
				.findViewById(R.id.linear_background);
		listView_part
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 模式 2：上拉加载下一页；模式 1：下拉重新加载第一页
						if (listView_part.currentMode == 2) {
							// The page count uses a literal 10, so this math matches the server
							// pages only while mPageSize is 10. For example, 25 rows gives index 2
							// and remainder 5, so pages up to 3 are loaded. 20 rows gives index 2 and
							// remainder 0, so loading stops at page 2. Fewer than 10 rows never pages.
							int index = mTotalNum / 10;
							int remainder = mTotalNum % 10;
							if (index > 0) {
								if (remainder > 0 && index >= mPageIndex) {
									refreshListView(mPageIndex + 1, mPageSize,
											true);
								} else if (remainder == 0 && index >= mPageIndex + 1) {
									refreshListView(mPageIndex + 1, mPageSize,
											true);
								}
							}
							// Completes the pull gesture right after the request is queued, not
							// when it returns; the loading dialog covers the wait instead.
							listView_part.onRefreshComplete();
						} else if (listView_part.currentMode == 1) {
							// Reload asks for page 1; mPageIndex goes back to 1 only once that
							// page has arrived, as paging moves it only after an append succeeds.
							refreshListView(1, mPageSize, false);
							listView_part.onRefreshComplete();
						}
					}
				});
		// The first load passes isPull false, so a fresh MyAdapter is built rather than appending
		// to an adapter that does not exist yet.
		refreshListView(mPageIndex, mPageSize, false);
		listView_part.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 获取当前item列表实例
						JobsData vo = (JobsData) parent.getItemAtPosition(position);
						LogUtils.d(vo.getRID());
						// Activity 之间进行传值
						Intent intent = new Intent(mContext,
								PartTimeJobDetailsActivity.class);
						// 取Value每一个相应的值
						try {
							intent.putExtra("address", vo.getEnterprise()
									.getEnterpriceAddress());
						} catch (Exception exx) {
							intent.putExtra("address", "");
						}
						try {
							if (vo.getAddress() != null) {
								if (vo.getAddress().getBusLine() != null) {
									intent.putExtra("busLine", vo.getAddress()
											.getBusLine());
								} else {
									intent.putExtra("busLine", "");
								}
							} else {
								intent.putExtra("busLine", "");
							}
						} catch (Exception exx) {
							intent.putExtra("busLine", "");
						}
					    try {
							// With no address object, both coordinates are sent as 0 rather than
							// being left out.
							if (vo.getAddress() != null) {
					        intent.putExtra("lng", vo.getAddress().getLng());
					        intent.putExtra("lat", vo.getAddress().getLat());
							} else {
							intent.putExtra("lng", 0);
					        intent.putExtra("lat", 0);
							}
					     } catch (Exception exx) {
					    	 intent.putExtra("lng", 0);
						     intent.putExtra("lat", 0);
					    } 
						
						try {
							intent.putExtra("hourDutyDate",
									vo.getHourDutyDate());
						} catch (Exception exx) {
							intent.putExtra("hourDutyDate", "");
						}
						try {
							intent.putExtra("Token", Token);
						} catch (Exception exx) {
							intent.putExtra("Token", "");
						}
						try {
							intent.putExtra("workerID", workerID);
						} catch (Exception exx) {
							intent.putExtra("workerID", "");
						}
						try {
							intent.putExtra("RID", vo.getRID());
						} catch (Exception exx) {
							intent.putExtra("RID", "");
						}
						try {
							intent.putExtra("welfare", vo.getOtherTreatmentCh());
						} catch (Exception exx) {
							intent.putExtra("welfare", "");
						}
						
						
						try {
							intent.putExtra("send_my_resume",
									vo.getSend_my_resume());
						} catch (Exception exx) {
							intent.putExtra("send_my_resume", 0);
						}
						try {
							intent.putExtra("enterpriceName", vo
									.getEnterprise().getEnterpriceName());
						} catch (Exception exx) {
							intent.putExtra("enterpriceName", "");
						}
						try {
							intent.putExtra("contactNumber", vo.getEnterprise()
									.getContactNumber());
						} catch (Exception exx) {
							intent.putExtra("contactNumber", "");
						}
						try {
							intent.putExtra("monthlyPay", vo.getTheMoneyCh());
						} catch (Exception exx) {
							intent.putExtra("monthlyPay", "");
						}
						// These two extras are put without a fallback, unlike the fields around
						// them.
						intent.putExtra("personNumber", vo.getPersonNumber());
						intent.putExtra("genderLimitCh", vo.getGenderLimitCh());
						try {
							String jobQuartersCh = vo.getJobQuartersCh();
							// For the job types "其他" (other) and "小时工" (hourly worker), the screen
							// is sent the hourly job quarter value in place of the category name.
							if ("其他".equals(jobQuartersCh)
									|| "小时工".equals(jobQuartersCh)) {
							    intent.putExtra("jobQuartersCh", vo.getHourJobQuarter());
							} else {
								intent.putExtra("jobQuartersCh", jobQuartersCh);
							}
						} catch (Exception exx) {
							intent.putExtra("jobQuartersCh", "");
						}
						try {
							intent.putExtra("companyProfile", vo
									.getEnterprise().getCompanyProfile());
						} catch (Exception exx) {
							intent.putExtra("companyProfile", "");
						}
						// Every row opened from this list is sent with type fixed at 1.
						intent.putExtra("type", 1);
						mContext.startActivity(intent);
					}
				});
		return v;
	}

	/**
	 * 列表数据加载
	 * 
	 * @param pageIndex
	 * @param pageSize
	 */
	public void refreshListView(int pageIndex, int pageSize, boolean isPull) {
		// When offline, no request is made: the list is hidden, the no-network text and a white
		// background are shown, and the paging fields stay unchanged.
		if (CommonUtils.isConnectInternet(mContext)) {
			text_alert_nodata.setVisibility(View.GONE);
			listView_part.setVisibility(View.VISIBLE);
			// A new dialog is made for each request; onStart shows it, and every exit path
			// dismisses it, swallowing any exception so a closed screen does not crash the
			// callback.
			final Dialog dialog = DialogFactory.createLoadingDialog(mContext,
					mContext.getResources().getString(R.string.data_is_loading));
			HttpUtils httpUtils = new HttpUtils();
			// Connections are given 30000 ms, that is 30 seconds, before timing out.
			httpUtils.configTimeout(30000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("qzjz", "1");
			params.addBodyParameter("_pageNo", String.valueOf(pageIndex));
			params.addBodyParameter("_pageSize", String.valueOf(pageSize));
			params.addBodyParameter("token", Token);
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FULLTIMEJOBS_URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo != null) {	
								// A blank body only closes the dialog; the list and the paging
								// fields stay as they were.
								if (responseInfo.result.toString().trim().length() != 0) {
									String tr = responseInfo.result.toString()
											.trim();
									try {
										// The body is parsed once as plain JSON to read
										// resultState: 2 shows the error toast and stops, and a
										// missing key stops silently. Any other state falls
										// through to the Gson parse.
										JSONObject object = new JSONObject(tr);
										if (object.has("resultState")) {
											int state = object.getInt("resultState");
											if (state == 2) {
												if (dialog != null && dialog.isShowing()) {
													try {
														dialog.dismiss();
													} catch (Exception e) {

													}
												}
												CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.server_to_return_data_error));
												return;
											}
										} else {
											if (dialog != null && dialog.isShowing()) {
												try {
													dialog.dismiss();
												} catch (Exception e) {

												}
											}
											return;
										}
									} catch (JSONException e2) {
										// A JSONException is only logged and the text still goes
										// to Gson, whose failures land in the catch below that
										// shows the error toast.
										e2.printStackTrace();
									}
									JobsJson moreJson = null;
									try {
										Type listType = new TypeToken<JobsJson>() {
										}.getType();
										Gson gson = new Gson();
										moreJson = gson.fromJson(tr,
												listType);
										if (moreJson != null) {
											// A null data list stops silently. A null page info
											// throws inside this try, so it ends in the error
											// toast with mTotalNum unchanged.
											myList = moreJson.getData();
											if (myList != null) {
												mTotalNum = moreJson.getPageInfo()
														.getTotalRowNum();
											} else {
												if (dialog != null && dialog.isShowing()) {
													try {
														dialog.dismiss();
													} catch (Exception e) {

													}
												}
												return;
											}
										} else {
											if (dialog != null && dialog.isShowing()) {
												try {
													dialog.dismiss();
												} catch (Exception e) {

												}
											}
											return;
										}
									} catch (Exception e) {
										if (dialog != null && dialog.isShowing()) {
											try {
												dialog.dismiss();
											} catch (Exception e1) {

											}
										}
										CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.server_to_return_data_error));
										return;
									}
									// 追加的空页不遮住已显示的行
									if (myList.size() == 0 && !isPull) {
										// Only an empty first or reloaded page shows the no-data
										// image on white; otherwise the list keeps the grey f1f1f1
										// background.
										list_nodata.setVisibility(View.VISIBLE);
										linear_background
												.setBackgroundColor(Color
														.parseColor("#ffffff"));
									} else {
										list_nodata.setVisibility(View.GONE);
										linear_background
												.setBackgroundColor(Color
														.parseColor("#f1f1f1"));
									}
									if (isPull) {
										// Appending reuses the adapter already on the list, so it
										// needs an earlier non-pull load to have set one.
										adapter = ((MyAdapter) listView_part
												.getRefreshableView()
												.getAdapter());
										// mPageIndex moves here, after rows arrive. With 25 rows
										// in total, after page 2 the next pull-up asks for page 3,
										// and after page 3 the paging check sends no request.
										mPageIndex = pageIndex;
										adapter.appendData(myList);
										if (dialog != null && dialog.isShowing()) {
											try {
												dialog.dismiss();
											}catch (Exception e){
												
											}
										}
									} else {
										// A non-pull load replaces the whole list with this page
										// and resets mPageIndex, usually to 1.
										mPageIndex = pageIndex;
										adapter = new MyAdapter(mContext,
												myList, getActivity(), 1);
										listView_part
												.getRefreshableView()
												.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										if (dialog != null && dialog.isShowing()) {
											try {
												dialog.dismiss();
											}catch (Exception e){
												
											}
										}
									}
								} else {
									if (dialog != null && dialog.isShowing()) {
										try {
											dialog.dismiss();
										}catch (Exception e){
											
										}
									}
								}
							} else {
								if (dialog != null && dialog.isShowing()) {
									try {
										dialog.dismiss();
									}catch (Exception e){
										
									}
								}
							}
						}
                        
						@Override
						public void onFailure(HttpException exception,
								String str) {
							// On failure the paging fields stay unchanged, so the next pull-up
							// asks for the same next page again.
							if (dialog != null && dialog.isShowing()) {
								try {
									dialog.dismiss();
								}catch (Exception e){
									
								}
							}
							String failed_to_connect_to_the_server = mContext
									.getResources()
									.getString(
											R.string.failed_to_connect_to_the_server);
							Toast.makeText(mContext,
									failed_to_connect_to_the_server,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {
							// Shown only when not already visible, so a repeated start does not
							// stack the dialog.
							if (dialog != null && !dialog.isShowing()) {
								try {
								   dialog.show();
								}catch (Exception e){
									
								}
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onCancelled() {
							// Cancellation only closes the dialog; no toast and no change to the
							// list.
							if (dialog != null && dialog.isShowing()) {
								try {
								   dialog.dismiss();
								}catch (Exception e){
									
								}
							}
						}
					});
		} else {
			text_alert_nodata.setVisibility(View.VISIBLE);
			listView_part.setVisibility(View.GONE);
			linear_background.setBackgroundColor(Color.parseColor("#ffffff"));
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.net_not_connect),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 重新加载第一页
	 */
	@Override
	public void partFresh() {
		// Does the same as a pull-down: reloads page 1 into a new adapter. It uses listView_part,
		// so it must not be called before onCreateView has run.
		refreshListView(1, mPageSize, false);
		listView_part.onRefreshComplete();
	}

	
	
}
