/*
 * Fetches one page at a time of records with company, pay, address and contact fields by POSTing
 * the stored token, shows them in a pull-to-refresh list, and opens a detail screen for a tapped
 * row. onCreate reads the token, wires the views in init, then loads page 1 through
 * refreshListView. Pull-down and the refresh image reload page 1 and replace the adapter, while
 * pull-up asks for the next page and appends to it. refreshListView and the refresh listener share
 * mPageIndex and mTotalNum: the listener reads them to decide whether a next page exists, and a
 * successful response updates them.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.adapter.SearchWorkTaskAdapter;
import com.veldatro.haogongdao.bean.SearchTaskData;
import com.veldatro.haogongdao.bean.SearchWorkTask;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.DialogFactory;
import com.veldatro.haogongdao.view.PullToRefreshBase;
import com.veldatro.haogongdao.view.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWorkTaskActivity extends Activity implements View.OnClickListener {
	private Button btnReturn_searchWorkTask;//返回按钮
	private TextView text_alert_nodata;//没有网络
	private PullToRefreshListView listView_searchWorkTask;
	private ImageView image_searchWork_refresh;
	private RelativeLayout real_search_task_retuen;
	private TextView textReturn_searchWorkTask;
	private SharedPreferences pre;
	private String token;
	private TextView list_nodata,text_send_resume;
	private LinearLayout linear_background;
	private SearchWorkTaskAdapter adapter;
	private ArrayList<SearchTaskData> myList = new ArrayList<SearchTaskData>();
	/**
	 * mPageIndex is the last page shown: it is reset to 1 before each full reload and advanced
	 * only when an appended page arrives. mTotalNum stays 0 until a response with page info is
	 * parsed.
	 */
	int mPageIndex = 1, mPageSize = 10,mTotalNum=0;//当前页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window changes come before setContentView because requestWindowFeature is only
		// accepted before content is set.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_work_task);
		pre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// A missing token becomes an empty string and is still sent with every request.
		token = pre.getString("Token", "");
		init();
		refreshListView(mPageIndex, mPageSize, false);
	}

	private void init() {
		text_send_resume=(TextView) findViewById(R.id.text_send_resume);
		text_send_resume.setOnClickListener(this);
		list_nodata=(TextView) findViewById(R.id.list_nodata);
		linear_background=(LinearLayout) findViewById(R.id.linear_background);
		btnReturn_searchWorkTask = (Button) findViewById(R.id.btnReturn_searchWorkTask);
		btnReturn_searchWorkTask.setOnClickListener(this);
		textReturn_searchWorkTask= (TextView) findViewById(R.id.textReturn_searchWorkTask);
		textReturn_searchWorkTask.setOnClickListener(this);
		text_alert_nodata=(TextView) findViewById(R.id.text_alert_nodata);
		image_searchWork_refresh=(ImageView) findViewById(R.id.image_searchWork_refresh);
		image_searchWork_refresh.setOnClickListener(this);
		//最大范围的点击事件
		real_search_task_retuen=(RelativeLayout) findViewById(R.id.real_search_task_retuen);
		real_search_task_retuen.setOnClickListener(this);
		listView_searchWorkTask = (PullToRefreshListView) findViewById(R.id.listView_searchWorkTask);
		listView_searchWorkTask.getRefreshableView().setDividerHeight(3);
		listView_searchWorkTask.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// 2: 上拉加载更多, 1: 下拉刷新
				if (listView_searchWorkTask.currentMode == 2) {
					// Pages are counted in tens here, so this divisor must change with mPageSize.
					// For mTotalNum 25 (index 2, remainder 5, 3 pages) the next page loads while
					// mPageIndex is 2 or less. For 20 (index 2, remainder 0, 2 pages) it loads only
					// while mPageIndex is 1. Under 10 rows nothing more loads.
					int index = mTotalNum/10;
					int remainder = mTotalNum % 10;
					if(index > 0) {
						if(remainder > 0 && index >= mPageIndex) {
							refreshListView(mPageIndex + 1, mPageSize, true);
						} else if(remainder == 0 && index >= mPageIndex + 1) {
							refreshListView(mPageIndex + 1, mPageSize, true);
						}
					}
					// The pull indicator is closed at once, not when the response arrives; the
					// request keeps running behind its own loading dialog.
					listView_searchWorkTask.onRefreshComplete();
		        } else if (listView_searchWorkTask.currentMode == 1) {
		        	// The page index is reset before the request, so it reads 1 even if this
		        	// reload fails.
		        	mPageIndex = 1;
		        	refreshListView(mPageIndex, mPageSize, false);
		        	listView_searchWorkTask.onRefreshComplete();
		        }
				
				
				
			}
		});
		listView_searchWorkTask.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each nullable string field below is sent as an empty string instead of null, so
				// the detail screen always gets a value for those keys.
				SearchTaskData vo = (SearchTaskData)parent.getItemAtPosition(position);
		    	Intent intent = new Intent();
		    	intent.setClass(SearchWorkTaskActivity.this, SearchWorkTaskDetailActivity.class);
		    	if(vo.getShort_name() != null){
		    		intent.putExtra("short_name",vo.getShort_name());
		    	}else{
		    		intent.putExtra("short_name","");
		    	}
		    	if(vo.getAddress() != null){
		    		intent.putExtra("address",vo.getAddress());
		    	}else{
		    		intent.putExtra("address","");
		    	}
		    	if(vo.getContact_number() != null){
		    		intent.putExtra("contact_number",vo.getContact_number());
		    	}else{
		    		intent.putExtra("contact_number","");
		    	}
		    	if(vo.getOther_treatment() != null){
		    		intent.putExtra("other_treatment",vo.getOther_treatment());
		    	}else{
		    		intent.putExtra("other_treatment","");
		    	}
		    	if(vo.getTheMoneyCh() != null){
		    		intent.putExtra("monthly_pay_min",vo.getTheMoneyCh());
		    	}else{
		    		intent.putExtra("monthly_pay_min","");
		    	}
		    	// Sent as an int; the detail screen reads it with a default of 0.
		    	intent.putExtra("person_number",vo.getPerson_number());
		    	if(vo.getGender_ch() != null){
		    		intent.putExtra("gender_ch",vo.getGender_ch());
		    	}else{
		    		intent.putExtra("gender_ch","");
		    	}
		    	// When the name equals the "other" or "hourly worker" string, the hourly job field
		    	// is sent instead. A null name compares unequal to both and is passed on as null,
		    	// and any exception in this block sends "".
		    	try {
		    		String name = vo.getName();
		    		String other = getResources().getString(R.string.other);
		    		String hourly_worker = getResources().getString(R.string.hourly_worker);
		    		if(other.equals(name) || hourly_worker.equals(name)){
		    			intent.putExtra("name",vo.getHourJobQuarters());
		    		} else {
		    			intent.putExtra("name",name);
		    		}
				} catch (Exception e) {
					intent.putExtra("name","");
				}
		    	if(vo.getBus_line() != null){
		    		intent.putExtra("bus_line",vo.getBus_line());
		    	}else{
		    		intent.putExtra("bus_line","");
		    	}
		    	if(vo.getCompanyProfile() != null){
		    		intent.putExtra("companyProfile",vo.getCompanyProfile());
		    	}else{
		    		intent.putExtra("companyProfile","");
		    	}
		    	startActivity(intent);
			}
		});
	}
	
	/**
	 * Loads page pageIndex (1-based) of pageSize rows; append true adds the rows to the current
	 * adapter, false replaces it. Without a connection no request is sent and the no-network view
	 * is shown instead.
	 */
	public void refreshListView(int pageIndex, int pageSize, boolean append) {
		if (CommonUtils.isConnectInternet(getApplicationContext())) {
			text_alert_nodata.setVisibility(View.GONE);
			listView_searchWorkTask.setVisibility(View.VISIBLE);
			// A new dialog is made for each call; it is shown in onStart and dismissed on every
			// way the callbacks end.
			final Dialog dialog = DialogFactory.createLoadingDialog(this,getResources().getString(R.string.data_is_loading));
			HttpUtils httpUtils = new HttpUtils();
			// Timeout is 30000 ms, i.e. 30 seconds.
			httpUtils.configTimeout(30000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("token",token);
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			params.addBodyParameter("pageNum", String.valueOf(pageIndex));
			httpUtils.send(HttpRequest.HttpMethod.POST,Constant.GET_USER_SEND_RESUME_NEW_URL,params,new RequestCallBack<String>() {
				@Override
				public void onStart() {
					if (dialog != null && !dialog.isShowing())
						try {
							dialog.show();
						} catch (Exception e) {
						}
				}
				
				@Override
				public void onLoading(long total, long current,boolean isUploading) {
				
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A null response, a blank body or a body without resultState ends quietly
					// with the list left as it was.
					if(null == responseInfo){
						if(null != dialog){
							try {
								     if(dialog.isShowing())
								     	dialog.dismiss();
							    } catch (Exception e) {}
						}
						return;
					}
					if (responseInfo.result.toString().trim().length() == 0) {
							if(null != dialog){
							try {
								     if(dialog.isShowing())
								     	dialog.dismiss();
							    } catch (Exception e) {}
							}
							return;
					}
				
					final String tr = responseInfo.result.toString().trim();
					// 判断是否解析错误
					try {
						JSONObject obj = new JSONObject(tr);
						if(!obj.has("resultState")){
							if(null != dialog){
								try {
									if(dialog.isShowing())
										dialog.dismiss();
								} catch (Exception e) {}
							}
							return;
						}
						// A resultState of 0 is the only server error that shows a toast.
						int resultState = obj.getInt("resultState");
						if(resultState == 0){
							if(null != dialog){
								try {
									if(dialog.isShowing())
										dialog.dismiss();
								} catch (Exception e) {}
							}
							CommonUtils.showToast(getApplicationContext(),getResources().getString(R.string.request_server_error));
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						Type jsonType = new TypeToken<SearchWorkTask>() {}.getType();
						Gson gson = new Gson();
						// 生成列表
						SearchWorkTask searchWorkTask = gson.fromJson(tr, jsonType);
						if (searchWorkTask == null) {
							if(null != dialog){
								try {
									if(dialog.isShowing())
										dialog.dismiss();
								} catch (Exception e) {}
							}
							return;
						}
						// myList holds just this page's rows, not everything loaded so far; in
						// append mode the adapter keeps the running total.
						myList = (ArrayList<SearchTaskData>) searchWorkTask.getData();
						if (myList == null) {
							if(null != dialog){
								try {
									if(dialog.isShowing())
										dialog.dismiss();
								} catch (Exception e) {}
							}
							return;
						}
						// mTotalNum drives the next-page check in the refresh listener. Missing
						// page info throws here, and the catch below returns with nothing on
						// screen changed.
						mTotalNum = searchWorkTask.getPageInfo().getTotalRowNum();
					} catch (Exception e) {
						if(null != dialog){
							try {
									if(dialog.isShowing())
										dialog.dismiss();
							} catch (Exception e1) {}
							return;
						}
						return;
					}
				
					// An empty appended page keeps the rows already shown, so only a first page
					// that is empty shows the no-data view.
					if (myList.size()==0 && !append) {
						listView_searchWorkTask.setVisibility(View.GONE);
						list_nodata.setVisibility(View.VISIBLE);
						text_send_resume.setVisibility(View.VISIBLE);
						// The empty state uses a white background; the list state uses #f1f1f1.
						linear_background.setBackgroundColor(Color.parseColor("#ffffff"));
					} else {
						listView_searchWorkTask.setVisibility(View.VISIBLE);
						list_nodata.setVisibility(View.GONE);
						text_send_resume.setVisibility(View.GONE);
						linear_background.setBackgroundColor(Color.parseColor("#f1f1f1"));
					}
					if (append) {
						// Relies on an earlier non-append load having set a SearchWorkTaskAdapter
						// on the list.
						adapter = ((SearchWorkTaskAdapter) listView_searchWorkTask.getRefreshableView().getAdapter());
						// Advanced only after a page has arrived, so after a failed pull-up the
						// next pull-up asks for the same page again.
						mPageIndex = pageIndex;
						adapter.appendData(myList);
						if(null!=dialog){
							try {
									if(dialog.isShowing())
										dialog.dismiss();
							} catch (Exception e) {}
							return;
						}
					} else {
						// A full reload builds a new adapter from this page's rows, dropping any
						// pages appended before.
						adapter = new SearchWorkTaskAdapter(getApplicationContext(), myList);
						listView_searchWorkTask.getRefreshableView().setAdapter(adapter);
						adapter.notifyDataSetChanged();
						if(null!=dialog){
							try {
									if(dialog.isShowing())
										dialog.dismiss();
							} catch (Exception e) {}
							return;
						}
					}	
				}	
				@Override
				public void onFailure(HttpException exception, String error) {
					// On a network failure the list is left as it was and only a toast is shown.
					if(null!=dialog){
						try {
								if(dialog.isShowing())
									dialog.dismiss();
						} catch (Exception e) {}
					}
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_connect_to_the_server), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancelled() {
					// A cancelled request only closes the dialog.
					if(null!=dialog){
						try {
								if(dialog.isShowing())
									dialog.dismiss();
						} catch (Exception e) {}
					}
				}
			});
		} else {
			//无网络加载无效页面
			text_alert_nodata.setVisibility(View.VISIBLE);
			// With no connection the list is hidden and the no-network text shows on a white
			// background.
			listView_searchWorkTask.setVisibility(View.GONE);
			linear_background.setBackgroundColor(Color.parseColor("#ffffff"));
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		// The return button, the return text and the wider return area all close the screen.
		switch (v.getId()) {
		case R.id.real_search_task_retuen:
			finish();
			break;
		case R.id.btnReturn_searchWorkTask:
			finish();
			break;
		case R.id.textReturn_searchWorkTask:
			finish();
			break;
		case R.id.image_searchWork_refresh:
			// Same path as a pull-down refresh: back to page 1 and a new adapter.
			mPageIndex = 1;
        	refreshListView(mPageIndex, mPageSize, false);
        	listView_searchWorkTask.onRefreshComplete();
			break;
		case R.id.text_send_resume:
			Intent intentBr=new Intent();
			// Shown only with the empty-list view; sends a broadcast with this action, then closes
			// the screen.
			intentBr.setAction("com.text.send.resume");
			sendBroadcast(intentBr);
			finish();
			break;
		default:
			break;
		}
	}

}
