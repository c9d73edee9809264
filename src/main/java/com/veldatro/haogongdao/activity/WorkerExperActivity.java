/*
 * Shows and edits the user's current work details: address, time, shop and job. onCreate reads the
 * "Token" preference, binds the views and starts loadResumeData, which fetches the resume on a
 * background thread through MineService and hands the text to refreshUI on the main thread to fill
 * the four fields. Pressing save sends the trimmed field values with the token in a POST through
 * updateInfo, which closes the screen once the server answers with a readable message. Every click
 * first hides the soft keyboard.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.service.MineService;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.DialogFactory;

import org.json.JSONObject;

public class WorkerExperActivity extends Activity implements View.OnClickListener {

	private EditText editExper_ctime;
	private EditText editExper_cposition;
	private EditText editExper_cshop;
	private EditText editExper_cjob;
	private Button btnExper_save;
	private Button btnExper_return;
	private TextView textExper_return;
	private SharedPreferences pre;
	/**
	 * Read once in onCreate; an empty string when no token is stored, and passed unchanged to both
	 * the load and the save.
	 */
	private String token;
	/**
	 * Created before loadResumeData because that method shows it; refreshUI dismisses it on every
	 * path.
	 */
	private Dialog dialogFresh;
	private RelativeLayout real_work_exper_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_worker_exper);
		pre = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		token = pre.getString("Token", "");
		init();
		
		dialogFresh = DialogFactory.createLoadingDialog(this, getResources().getString(R.string.data_is_loading));
		
		loadResumeData(this.getApplicationContext(),token);
	}
    
	
//  隐藏各个EditText的软键盘
	public void compLoseFocus(){ 
		// 拿到系统的输入法管理对象
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument reports whether the input method is active for any view, so
		// nothing is hidden while the keyboard is idle.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(editExper_ctime.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(editExper_cposition.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(editExper_cshop.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(editExper_cjob.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
    
    
    
//	 加载数据
    public void loadResumeData(final Context context,final String token) {
	  // Offline, the dialog is never shown, a toast appears and the fields stay empty.
	  if (CommonUtils.isConnectInternet(context)) {
		dialogFresh.show();
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Runs off the main thread; the returned text goes to onPostExecute, which runs on
				// the main thread and may therefore touch views.
				return MineService.downLoadData(context,token);
			}
			@Override
            protected void onPostExecute(String result) {
				refreshUI(result);    
				super.onPostExecute(result);
			}
			}.execute();
		}else {
			Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
		}
    }
 //刷新UI
 	public void refreshUI(String data) {
 	  // An empty or null response dismisses the dialog and shows the failure toast without
 	  // touching the fields.
 	  if(!TextUtils.isEmpty(data)){
 		  try {
			JSONObject object = new JSONObject(data);
			// Expects {"params":{"data":{...}}}; a missing level throws, is caught below, shows
			// the same toast as an empty response and leaves fields already filled unchanged.
			JSONObject params=object.getJSONObject("params");
			JSONObject resume=params.getJSONObject("data");
			
			// Each field is set only when its key exists and its value is not "null", which is
			// what org.json getString returns for a JSON null; so {"currentShop":null} leaves the
			// shop field as it was.
			if(resume.has("currentAddress")){
	    		String cposi=resume.getString("currentAddress");
	    		if(!"null".equals(cposi)){
	    			editExper_cposition.setText(cposi);
	    		}
	    	}
	    	
	    	if(resume.has("currentTime")){
	    		String ctim=resume.getString("currentTime");
	    		if(!"null".equals(ctim)){
	    			editExper_ctime.setText(ctim);
	    		}
	    	}
	    	if(resume.has("currentShop")){
	    		String cshop=resume.getString("currentShop");
	    		if(!"null".equals(cshop)){
	    		  editExper_cshop.setText(cshop);	
	    		}
	    	}
	    	if(resume.has("currentJob")){
	    		String cjob=resume.getString("currentJob");
	    		if(!"null".equals(cjob)){
	    		 editExper_cjob.setText(cjob);
	    		}
	    	}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.current_work_info_request_failed), Toast.LENGTH_SHORT).show();
			return;
		}finally{
			// Runs after the return in the catch too, so the dialog closes on success and on parse
			// failure alike.
			dialogFresh.dismiss();
		}
 	  }else {
 		  dialogFresh.dismiss();
 		String current_work_info_request_failed = getResources().getString(R.string.current_work_info_request_failed);
 		  Toast.makeText(getApplicationContext(), 
 				  current_work_info_request_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void init() {
		editExper_ctime = (EditText) this.findViewById(R.id.editExper_ctime);
		editExper_cposition = (EditText) this.findViewById(R.id.editExper_cposition);
		editExper_cshop = (EditText) this.findViewById(R.id.editExper_cshop);
		editExper_cjob = (EditText) this.findViewById(R.id.editExper_cjob);
		btnExper_save = (Button) this.findViewById(R.id.btnExper_save);
		btnExper_save.setOnClickListener(this);
		btnExper_return = (Button) this.findViewById(R.id.btnExper_return);
		btnExper_return.setOnClickListener(this);
		textExper_return = (TextView) this.findViewById(R.id.textExper_return);
		textExper_return.setOnClickListener(this);
		real_work_exper_return = (RelativeLayout) findViewById(R.id.real_work_exper_return);
		real_work_exper_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, the back controls included, before the switch.
		compLoseFocus();
		switch (v.getId()) {
        case R.id.real_work_exper_return:
        	this.finish();
			break;
		case R.id.btnExper_return:
			this.finish();
			break;
        case R.id.textExper_return:
        	this.finish();
        	break;
		case R.id.btnExper_save:
			if(CommonUtils.isConnectInternet(this.getApplicationContext())){
				// Values are trimmed, so blank fields reach the server as empty strings; the
				// argument order is address, time, shop, job.
				updateInfo(this.getApplicationContext(), token, 
						editExper_cposition.getText().toString().trim(), 
						editExper_ctime.getText().toString().trim()
						, editExper_cshop.getText().toString().trim(), editExper_cjob.getText().toString().trim());
			}else {
				Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	// 上传数据
	public void updateInfo(final Context context, String token,String currentAddress,String currentTime,
			               String currentShop,String currentJob) {
	// A separate dialog per save; onStart shows it and each outcome dismisses it.
	final Dialog dialog = DialogFactory.createLoadingDialog(this,
							getResources().getString(R.string.update_data));
				HttpUtils httpUtils = new HttpUtils();
				// 30000 ms, that is 30 seconds.
				httpUtils.configTimeout(30000);
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", token);
				params.addBodyParameter("currentAddress", currentAddress);
				params.addBodyParameter("currentTime", currentTime);
				params.addBodyParameter("currentShop", currentShop);
				params.addBodyParameter("currentJob", currentJob);
				// All five values travel as body parameters of the POST, not in the URL.
				httpUtils.send(HttpRequest.HttpMethod.POST, Constant.UPDATE_CURRENT_JOB_INFO,
						params,new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Trimmed so surrounding whitespace does not reach the JSON
								// parser.
								String result = responseInfo.result.toString().trim();
								try {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									// Unparsable JSON or a missing "message" key jumps to the
									// catch, which shows a generic error and leaves the form open;
									// otherwise the server's message is shown and the activity
									// finishes.
									JSONObject jsonObject = new JSONObject(result);
									CommonUtils.showToast(WorkerExperActivity.this.getApplicationContext(),
											jsonObject.getString("message"));
									WorkerExperActivity.this.finish();
								} catch (Exception e) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									CommonUtils.showToast(WorkerExperActivity.this.getApplicationContext(),
											getResources().getString(
													R.string.server_to_return_data_error));
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {
								// Called when the request starts; the isShowing check keeps the
								// dialog from being shown twice.
								if (dialog != null) {
									if (!dialog.isShowing()) {
										dialog.show();
									}
								}
							}

							@Override
							public void onCancelled() {
								// A cancelled request only closes the dialog, without any toast.
								if (dialog != null) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A network failure closes the dialog, says the request failed and
								// leaves the form open for another try.
								if (dialog != null) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
								CommonUtils.showToast(WorkerExperActivity.this.getApplicationContext(),
										getResources().getString(R.string.request_server_error));

							}

							// Upload progress is not reported to the user.
							@Override	
							public void onLoading(long total, long current,
									boolean isUploading) {
							}
						});
	}
	
}
