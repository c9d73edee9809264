/*
 * Shows one job passed in through Intent extras, pins its coordinates on a map, and lets a worker
 * deliver a resume and then dial the contact number. onCreate reads the extras and calls initUI,
 * which wires the clicks, starts the task-detail request in getResult, and fills each text view
 * with a fallback. It then starts two background queries: getUserLevel sets the userLevel field
 * and queryCanSubmitTimes sets submitTimes. onClick reads both fields when the delivery button is
 * tapped, so a tap before the replies arrive takes the resume-completion or failure branch. The
 * call button stays grey and unclickable until getResult reports SourceType 0 or a delivery in
 * sendResumeDialog succeeds. The map view follows the activity through onResume, onPause and
 * onDestroy.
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
* 工作：用来显示工作详情的界面。
*/
public class JobDetailsActivity extends Activity implements View.OnClickListener {
	       /**
	        * Set to this activity in onCreate; onClick and the delivery task use it for toasts and
	        * resources.
	        */
	       private Context mContext;
           
           private RelativeLayout rela_job_detail_return;
           private Button btnReturn_detail;
           private TextView textReturn_detail;
           private MapView bmapView;
           
           //投递状态的意图过滤器 action
	       public final static String DELIVERYSTATUS_DETAILS = "com.details.deliveryReturn";
	       
	       //控件：拨打电话头部
	       private RelativeLayout ll_phone;
	       //控件：电话号码
	       private TextView PhoneNum;
	       //控件：职位
	       private TextView tvJobPosition;
		   //控件：要求人数
	       private TextView tvRequirePersonNum;
		   //控件：性别要求
	       private TextView tvRequireSex;
		   //控件：薪资
	       private TextView tvSalaryMin;
		   //控件：福利待遇
	       private TextView tvWelfare;
	       //控件：拨打电话
	       private Button btnCall;
	       //控件：投递简历
	       private Button btnDelivery;
	       //控件：我的工作地点
	       private TextView tvWorkplace;
	       //控件：我的工作路线
	       private TextView tvLine;
	       //控件：公司 title
	       private TextView tvCompany;
	       //控件：公司简介
	       private TextView tvCompanyDetails;
	       //变量：用户token
		   private String Token;
		   //变量：用户workerID
		   private String workerID;
		   //变量：一键投递任务ID
		   private String RID;
		   private int send_my_resume;
		   //变量：企业名称
		   private String enterpriceName;
		   //变量：乘车路线
		   private String busLine;
		   //变量：地址
		   private String address;
		   //变量：联系电话
		   private String contactNumber;
		   //变量：福利待遇
		   private String welfare;
		   //变量：预计月薪
		   private String monthlyPay;
		   //变量：招聘人数
		   private int personNumber;
		   //变量：人员性别要求
		   private String genderLimitCh;
		   //变量：工作岗位
		   private String jobQuartersCh;
		   //变量：公司介绍
		   private String companyProfile;
		   //变量：判断用户级别
		   private String userLevel;
		   private ScrollView scroll_map;
		   //声明：底图
		   MapView mMapView = null;
		   /**
		    * The server can send the literal text "null" for an absent value, so this is treated
		    * the same as null or an empty string.
		    */
		   private final String SIGN_NULL = "null";
		   /**
		    * Same action string as Intent.ACTION_DIAL: it opens the dialer with the number filled
		    * in but does not place the call.
		    */
		   private final String SIGN_DIAL = "android.intent.action.DIAL";
		   
		   //可投递简历的次数，-1 表示查询失败
		   private volatile int submitTimes = -1;
		   
		   //定义百度地图变量
		   BaiduMap mBaiduMap;
		   
	/**
	 * Reads the job from Intent extras and builds the map before any text is shown; all server
	 * traffic starts from initUI.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// requestWindowFeature must be called before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		MyApplication.getInstance().addActivity(this);
        // The SDK must be initialized before this inflates the layout that holds the MapView.
        setContentView(R.layout.activity_job_details);
        
        // If an extra is missing it defaults to 0.0, so the marker falls at latitude 0, longitude
        // 0. LatLng takes latitude first, the reverse of the read order here.
        double lng = getIntent().getDoubleExtra("lng", 0.0);
        double lat = getIntent().getDoubleExtra("lat", 0.0);
        
        mMapView=(MapView) findViewById(R.id.bmapView);
		//定义Maker坐标点
		LatLng point = new LatLng(lat, lng);
		//构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.string_location);
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions()
				.position(point)
				.icon(bitmap);
		//在地图上添加Marker，并显示
		mBaiduMap = mMapView.getMap();
		mBaiduMap.addOverlay(option);
	    // 将百度地图移动到某个地点居中，并放大到某别的尺寸
	    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 16);
	    // Animates the camera to centre on the marker at zoom level 16.
	    mBaiduMap.animateMapStatus(u);
		
		
		
        //注册Context
        mContext=this;
        //用户token
        Token = getIntent().getStringExtra("Token");
        //工人ID
        workerID = getIntent().getStringExtra("workerID");
        //获得：一键投递的 ID (Rid)
        RID = getIntent().getStringExtra("RID");
        // Missing string extras come back as null and missing int extras as 0; initUI maps both to
        // fallback texts.
        send_my_resume = getIntent().getIntExtra("send_my_resume", 0);
        
        //企业名称
        enterpriceName = getIntent().getStringExtra("enterpriceName");
        //乘车路线
        busLine = getIntent().getStringExtra("busLine");
        //地址
        address = getIntent().getStringExtra("address");
        //联系电话
        contactNumber = getIntent().getStringExtra("contactNumber");
        //福利待遇
        welfare = getIntent().getStringExtra("welfare");
        //预计月薪
        monthlyPay = getIntent().getStringExtra("monthlyPay");
        //招聘人数
        personNumber = getIntent().getIntExtra("personNumber", 0);
        //性别要求
        genderLimitCh = getIntent().getStringExtra("genderLimitCh");
        //工作岗位
        jobQuartersCh = getIntent().getStringExtra("jobQuartersCh");
        //公司介绍
        companyProfile = getIntent().getStringExtra("companyProfile");
        
        //初始化界面控件
        initUI();
	}
	
	/**
     * 功能描述：初始化UI，设置 要相应的点击事件。
     */
    private void initUI(){
    	//从新设计标题栏
		rela_job_detail_return = (RelativeLayout)findViewById(R.id.rela_job_detail_return);
		//点击“返回”，退出当前Activity
		rela_job_detail_return.setOnClickListener(this);
		
		// The header row, its button and its text all share this listener, and onClick finishes
		// the activity for each of the three ids.
		btnReturn_detail = (Button)findViewById(R.id.btnReturn_detail);
		//点击“返回”，退出当前Activity，按钮
		btnReturn_detail.setOnClickListener(this);
		
		textReturn_detail = (TextView)findViewById(R.id.textReturn_detail);
		//点击“返回”，退出当前Activity,文字
		textReturn_detail.setOnClickListener(this);
		
		//（1）电话号码
		ll_phone=(RelativeLayout)findViewById(R.id.ll_phone);
		// The phone row starts GONE and becomes visible only once a delivery is known, either from
		// getResult or from a successful send.
		PhoneNum=(TextView)findViewById(R.id.PhoneNum);
		//先隐藏“电话号码”
		ll_phone.setVisibility(View.GONE);
		
		//（2）职位
	    tvJobPosition=(TextView)findViewById(R.id.position);
	    
	    //（3）要求人数:
	    tvRequirePersonNum=(TextView)findViewById(R.id.requirePersonNum);
	    
	    //（4）性别要求
	    tvRequireSex=(TextView)findViewById(R.id.requireSex);
	    
	    //（5）月预计发薪：
	    tvSalaryMin=(TextView)findViewById(R.id.salaryMin);
	    
	    //（6）福利待遇：
	    tvWelfare=(TextView)findViewById(R.id.welfare);
	    
	    //（7）拨打电话（默认不能可用，设置背景色灰色，文字灰色）
	    btnCall=(Button)findViewById(R.id.btn_phone);
	    // setOnClickListener makes a view clickable, so setClickable(false) has to come after it;
	    // in the reverse order the call button would stay clickable before any delivery.
	    btnCall.setOnClickListener(this);
	    //投递简历成功后，变为 可用状态。
	    btnCall.setClickable(false);
	    // Grey background with #A9A9A9 text is the disabled look, also used for the delivery
	    // button once a resume is sent.
	    btnCall.setBackgroundResource(R.drawable.string_sendresume_true);
		btnCall.setTextColor(Color.parseColor("#A9A9A9"));
	    
	    //（8）投递简历
	    btnDelivery=(Button)findViewById(R.id.btn_delivery);
	    // Taps go to onClick, which checks userLevel and submitTimes before any request is made.
	    btnDelivery.setOnClickListener(this);
	    
	    //（9）工作地点
	    tvWorkplace=(TextView)findViewById(R.id.place_details);
	    
	    //（10）乘车路线
	    tvLine=(TextView)findViewById(R.id.line_details);
	    
	  
	    //（11）公司 title
	    tvCompany=(TextView)findViewById(R.id.company_title);
	    
	    //（12）公司简介
	    tvCompanyDetails=(TextView)findViewById(R.id.company_details);

	    //获取任务详情，判断是否已投递过简历
	    getResult();

	    //暂无数据提示
	    String current_no_data = getResources().getString(R.string.current_no_data);
		//【1】：电话号码
		if(null != contactNumber && !"".equals(contactNumber) && !SIGN_NULL.equals(contactNumber)){
			// Each field below uses the same test, so null, "" and the text "null" all show a
			// fallback string instead of the raw value.
			PhoneNum.setText(contactNumber);
		}else {
			PhoneNum.setText(current_no_data);
		}
		//【2】职位
		if(null != jobQuartersCh && !"".equals(jobQuartersCh) && !SIGN_NULL.equals(jobQuartersCh)){
			tvJobPosition.setText(jobQuartersCh);
		}else {
			// A missing job title shows the parttime_job string instead of the no-data text the
			// other fields use.
			tvJobPosition.setText(getResources().getString(R.string.parttime_job));
		}
		//【3】要求人数：
		//不限提示
	    String genderNoLimit = getResources().getString(R.string.no_limit);
		try{
			// A count of 0 (also the default when the extra is absent) or a negative count shows
			// the no_limit text; a count of 5 shows "5".
			if(personNumber > 0){
				tvRequirePersonNum.setText(personNumber+"");
			}else {
				tvRequirePersonNum.setText(genderNoLimit);
			}
		}catch(Exception e){
			tvRequirePersonNum.setText(genderNoLimit);
		}
		//【4】性别要求
	    if (null != genderLimitCh && !"".equals(genderLimitCh) && !SIGN_NULL.equals(genderLimitCh)) {
			// A value equal to the no_limit text is swapped for gender_no_limit, so "no limit" and
			// an absent value display the same wording.
			if(!genderNoLimit.equals(genderLimitCh)){
				tvRequireSex.setText(genderLimitCh);
			}else {
				tvRequireSex.setText(getResources().getString(R.string.gender_no_limit));
			}
		}else {
			tvRequireSex.setText(getResources().getString(R.string.gender_no_limit));
		}
		//【5】月预计发薪：
		if(null != monthlyPay && !"".equals(monthlyPay) && !SIGN_NULL.equals(monthlyPay)){
			tvSalaryMin.setText(monthlyPay);
		}else {
			// A missing salary shows the face_talk string.
			tvSalaryMin.setText(getResources().getString(R.string.face_talk));
		}
		//【6】福利待遇：
		if(null != welfare && !"".equals(welfare) && !SIGN_NULL.equals(welfare)){
			tvWelfare.setText(welfare);
		}else {
			tvWelfare.setText(current_no_data);
		}
		//【7】工作地点
		if(null != address && !"".equals(address) && !SIGN_NULL.equals(address)){
			tvWorkplace.setText(address);
		}else {
			tvWorkplace.setText(current_no_data);
		}
		//【8】乘车路线
		if(null != busLine && !"".equals(busLine) && !SIGN_NULL.equals(busLine)){
			tvLine.setText(busLine);
		}else {
			tvLine.setText(current_no_data);
		}
		//（9）公司 title   enterpriceName
		if(null != enterpriceName && !"".equals(enterpriceName) && !SIGN_NULL.equals(enterpriceName)){
			tvCompany.setText(enterpriceName);
		}else {
			tvCompany.setText(current_no_data);
		}
		//（10）公司简介
		if(null != companyProfile && !TextUtils.isEmpty(companyProfile) && !SIGN_NULL.equals(companyProfile)){
			// TextUtils.isEmpty covers the empty case that the other fields test with "".equals.
			tvCompanyDetails.setText(companyProfile);
		}else {
			tvCompanyDetails.setText(current_no_data);
		}
	    // Empty until queryUserLevel's reply sets it; onClick treats an empty level as a resume
	    // that still needs completing.
	    userLevel = "";
	    //查询对应的用户 是否 填写 简历
	    getUserLevel();
	    //查询可投递的简历次数
	    queryCanSubmitTimes();
    }
    
    /**
	 * 功能描述：向服务器查询可以投递的简历次数。
	 * 返回值为纯数字文本；请求失败时 submitTimes 为 -1。
	 */
    public void queryCanSubmitTimes(){
    	// Without a connection no request is made and submitTimes keeps its initial -1, which
    	// onClick reports as a server failure.
    	if(CommonUtils.isConnectInternet(getApplicationContext())){
    		// Runs on a plain thread because Android rejects network calls on the main thread.
    		// submitTimes is volatile so onClick on the UI thread sees the value written here.
    		new Thread() {
    			public void run() {
    				try {
    					// token and workerID are passed in the query string; HttpURLConnection
    					// sends a GET by default.
    					String urStr = Constant.CAN_SEND_TIMES + "?token=" 
        						+ Token + "&workerID=" + workerID;
    					
    					URL url = new URL(urStr);
    					HttpURLConnection huc = null;  
    					huc = (HttpURLConnection) url.openConnection();  
    					huc.connect();
    					// A non-200 status leaves submitTimes unchanged.
    					if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) { 
    						InputStream is = huc.getInputStream();
    						String str = "";
    						BufferedInputStream bis = new BufferedInputStream(is);
    						byte[] buff = new byte[1024];
    						// Each 1024-byte chunk is decoded whole, so a body of "3" becomes "3"
    						// followed by 1023 NUL characters. trim removes them, since it strips
    						// every character up to U+0020, and Integer.valueOf then yields 3.
    						while(bis.read(buff) != -1){
    							str = str + new String(buff,"utf-8");
    						}
    						str = str.toString().trim();
    						// Non-numeric text throws NumberFormatException, which the catch turns
    						// into -1.
    						submitTimes = Integer.valueOf(str);
    						bis.close();
    					}
    					huc.disconnect();
    				} catch (Exception e) {
    					// Any failure, including a failed connection or a parse error, sets -1.
    					submitTimes = -1;
    				}
    			}
    		}.start();
    	}
    }


	
	/**
	 * 功能描述：工人是否：第一次简历认证。userLevel 
	 */
	public void getUserLevel(){
		// Uses the application context so the request does not hold the activity as its context.
		loadUserLevel(getApplicationContext(), Token);
	}
	
	
	/**
	 * 功能描述：加载用户级别：
	 */
	public void loadUserLevel(final Context context, final String token){
		// When offline only a toast is shown and userLevel stays empty.
		if (CommonUtils.isConnectInternet(context)) {
			// doInBackground only starts the xUtils request; the level arrives through that
			// request's callback, so the task returns null and onPostExecute does nothing with it.
			new AsyncTask<String, Void, String>(){
				@Override
				protected String doInBackground(String... arg0) {
					queryUserLevel(context, token);
					return null;
				}
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
				}
			}.execute();
		}else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.net_not_connect), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 功能描述：处理返回、投递简历、拨打电话的点击事件。
	 */
	@Override
	public void onClick(View v) {
		// The three return ids all finish the activity, so tapping the row, its button or its text
		// behaves the same way.
		switch (v.getId()) {
		//1.【返回】按钮
		case R.id.rela_job_detail_return:
			finish();
			break;
			//1.【返回】按钮
		case R.id.btnReturn_detail:
			finish();
			break;
			//1.【返回】按钮
		case R.id.textReturn_detail:
			finish();
			break;
		//2.投递简历按钮
        case R.id.btn_delivery:
        	//断网提示
        	String failed_to_connect_server = getResources().getString(R.string.failed_to_connect_to_the_server);
        	// A dialog opens only when userLevel is "1" and submitTimes is 1 to 15. For example, 3
        	// opens the confirm dialog, 0 gives the run-out toast, and -1 or 20 gives the
        	// server-failure toast. Any other level, including the empty value before the reply
        	// arrives, goes to isTurnToMakeResume.
        	if(!TextUtils.isEmpty(userLevel)){
				if("1".equals(userLevel)){//已经认证过简历
					if(-1 == submitTimes){//查询次数可以配送简历的次数失败
						Toast.makeText(mContext, failed_to_connect_server, Toast.LENGTH_SHORT).show();
					}else if(0 == submitTimes){//已经达到最大投递简历次数
						String the_number_of_delivery_has_run_out = getResources().getString(R.string.the_number_of_available_delivery_has_run_out);
						Toast.makeText(mContext, the_number_of_delivery_has_run_out, Toast.LENGTH_SHORT).show();
					}else if(submitTimes > 0 && submitTimes < 16){
						//弹出对话框是否确定投递简历
						sendResumeDialog();
					}else{
						// Counts of 16 or more, and negatives other than -1, are treated like a
						// failed query.
						Toast.makeText(mContext, failed_to_connect_server, Toast.LENGTH_SHORT).show();
					}
				}else{//跳转简历认证页面
					isTurnToMakeResume();
				}
			}else {//跳转简历认证页面
				isTurnToMakeResume();
			}
            break;
        
		//3.拨打电话，直接跳转到 拨号界面。
        case R.id.btn_phone:
        	// The tel: URI puts contactNumber into the dialer, which needs no call permission
        	// because nothing is dialed automatically.
        	Intent intent=new Intent();
			intent.setAction(SIGN_DIAL);
			intent.setData(Uri.parse("tel:" + contactNumber));
			startActivity(intent);
			break;
			
        default:  
            break;
		}
	}
	
	/**
	 * 功能描述：查询用户级别，返回参数：userLevel
	 * 请求参数：
	 * token
	 */
	public void queryUserLevel(final Context ctx, final String token){
		// Posts the Token field to the user-level endpoint. On resultState 1 it copies
		// params.userLevel into the field that onClick checks.
		HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //传入参数
        params.addBodyParameter("token", Token);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.QUERY_USER_LEVEL_URL, params, 
        		new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						if(null !=responseInfo){
							String str = responseInfo.result.toString().trim();
							
							if(!TextUtils.isEmpty(str)){
								try {
									JSONObject jsonObject = new JSONObject(str);
									// A missing resultState or params key throws JSONException,
									// which is caught, and userLevel keeps its previous value.
									int resultState = jsonObject.getInt("resultState");
									if(resultState == 1){//1-成功
										JSONObject paramsJsonObject = 
												jsonObject.getJSONObject("params");
										//查询对应的用户 是否 填写 简历
										userLevel = paramsJsonObject.getString("userLevel");
                                    }
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Failure, cancel and progress callbacks do nothing, so userLevel stays empty
					// and a delivery tap leads to the make-resume dialog.
					@Override
					public void onFailure(HttpException e, String s) {
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onCancelled() {
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
				});
	}
	
	/*
	 * 提示简历需要完善，确定后跳转到简历认证界面。
	 */
    public void isTurnToMakeResume(){
    	
    	// Yes opens MakeResumeActivity and finishes this one, removing it from the back stack. No
    	// only closes the dialog.
    	String string = getResources().getString(R.string.you_resume_need_complete);
		
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.hint))
		.setMessage(string)
		.setCancelable(true)
		.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//跳转简历认证中。
				Intent intentMakeResume = new Intent();
				intentMakeResume.setClass(JobDetailsActivity.this, MakeResumeActivity.class);
				startActivity(intentMakeResume);
				finish();
			}
		})
		.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing to do here, because AlertDialog closes itself after any button click.
				return;
			}
		})
		.create().show();
	
    }
    
    /**
     * 投递简历的Dialog
     */
    private void sendResumeDialog(){
    	// Yes sends the resume by calling FindWorkService.loadDeliverInfo with Token and RID off
    	// the main thread; its string reply is handled in onPostExecute on the UI thread.
    	new AlertDialog.Builder(this)
    			.setMessage(getResources().getString(R.string.want_to_send_resume))
				.setCancelable(true)
    			.setPositiveButton(getResources().getString(R.string.yes),
    					new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    		            		// The task is started and the dialog dismissed at once, without
    		            		// waiting for the reply.
    		            		new AsyncTask<String, Void, String>() {
    		                		
    		            			@Override
    		            			protected void onPreExecute() {
    		            				super.onPreExecute();
    		            				
    		            			}
    		            			@Override
    		            			protected String doInBackground(String... params) {
    		            				//投递简历
										return FindWorkService.loadDeliverInfo(mContext, Token, RID);
    		            			}
    		            			@Override
    		            			protected void onPostExecute(String response) {
    		            				// A null response shows nothing; an empty one or JSON
    		            				// that cannot be parsed shows the failure toast.
    		            				if(null != response){
    		            					String send_resume_failed = getResources().getString(R.string.send_resume_failed);
    		            					if(!TextUtils.isEmpty(response)){
    		            						try {
    		            							JSONObject job = new JSONObject(response.toString().trim());
    			            						int resultState = job.getInt("resultState");
    			            						// Success produces the same button state as
    			            						// getResult's SourceType 0 branch, plus a toast
    			            						// showing submitTimes - 1. For example, 3 shows 2.
    			            						// submitTimes itself keeps its value, but the
    			            						// delivery button is no longer clickable.
    			            						if(1 == resultState){
	    			            						ll_phone.setVisibility(View.VISIBLE);
	    		            							//投递成功后，拨打电话的按钮变为可用，并设置背景颜色
	    												btnCall.setClickable(true);
	    												btnCall.setTextColor(Color.parseColor("#ff794c"));
	    												btnCall.setBackgroundResource(R.drawable.string_resume_call_selector);
	    		            							//工作按钮点击不可用状态
	    		            							btnDelivery.setText(getResources().getString(R.string.has_send_resume));
	    		            							btnDelivery.setClickable(false);
	    		            							btnDelivery.setBackgroundResource(R.drawable.string_sendresume_true);
	    		            							btnDelivery.setTextColor(Color.parseColor("#A9A9A9"));
	    												CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.has_delivered_a_resume) 
		    												+mContext.getResources().getString(R.string.can_be_delivered_today)
		    												+  (submitTimes - 1)
		    												+ mContext.getResources().getString(R.string.sequence));
    			            						}else{
    		            							// Any resultState other than 1 counts as a failed
    		            							// delivery.
    		            							CommonUtils.showToast(mContext, send_resume_failed);
    		            							}
    		            						} catch (Exception e) {
    		            							e.printStackTrace();
    		            							CommonUtils.showToast(mContext, send_resume_failed);
    		            						}
    		            					}else {
												CommonUtils.showToast(mContext, send_resume_failed);
											}
    		            					super.onPostExecute(response);
    		            				}
    		            			}
    		            		}.execute();
    							// Closes the confirm dialog while the delivery request continues
    							// in the background.
    							dialog.dismiss();
    						}
    					})
    			.setNegativeButton(getResources().getString(R.string.no),
    					new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							dialog.dismiss();
    						}
    					}).create().show();

    }
    
    
    
    
    /*
     * 功能描述：获取任务详情，若已投递过简历则显示拨打电话按钮。
     */
    public void getResult(){
    	// Posts token and taskID (the RID extra). A loading dialog is shown in onStart and
    	// dismissed on every end path: null reply, empty body, after parsing, failure and
    	// cancellation.
    	final Dialog dialog = DialogFactory.createLoadingDialog(this, getResources().getString(R.string.loading));
    	HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Token);
        params.addBodyParameter("taskID", RID);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GET_TASK_DETAIL, params, 
        		new RequestCallBack<String>() {
            
            @Override
            public void onStart() {
            	// The factory may return null, in which case no dialog is shown or dismissed.
            	if(null == dialog){
            		return;
            	}
            	if(!dialog.isShowing()){
            		// An exception from show is ignored so the request still completes.
            		try {
            			dialog.show();
            		} catch (Exception e) {
            		}
            	}
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
                if (null == res) {
                	if(null != dialog && dialog.isShowing()){
                		try {
							dialog.dismiss();
						} catch (Exception e) {
						}
                	}
                	return;
                }
                String response = res.result;
                // An empty body only dismisses the dialog and leaves the buttons in their initial
                // state.
                if(response.length() == 0){
                	if(null != dialog && dialog.isShowing()){
                		try {
							dialog.dismiss();
						} catch (Exception e) {
						}
                	}
                	return;
                }else {
                try {
                	JSONObject jsonObject1=new JSONObject(response.toString().trim());
                	JSONObject job=jsonObject1.getJSONObject("params");
                	// SourceType defaults to 1 when absent, so only an explicit "0" marks the
                	// resume as already delivered. Non-numeric text throws and is caught, leaving
                	// the buttons unchanged.
                	int SourceType = 1;
                	
                	if(job.has("SourceType")){
                		String sourceType = job.getString("SourceType");
                		SourceType = Integer.valueOf(sourceType);
                	}
                	
                	// Applies the same delivered state as a successful send, but without the
                	// toast.
                	if(SourceType==0){//SourceType为0，就表示：投递过该简历了
                		ll_phone.setVisibility(View.VISIBLE);
						btnCall.setClickable(true);
						btnCall.setTextColor(Color.parseColor("#ff794c"));
						btnCall.setBackgroundResource(R.drawable.string_resume_call_selector);
						//工作按钮点击不可用状态
						btnDelivery.setText(getResources().getString(R.string.has_send_resume));
						btnDelivery.setClickable(false);
						btnDelivery.setBackgroundResource(R.drawable.string_sendresume_true);
						btnDelivery.setTextColor(Color.parseColor("#A9A9A9"));
                    
                	}
				} catch (Exception e) {
					e.printStackTrace();
				}
                // Runs after the try, so the dialog also closes when parsing fails.
                if(null != dialog && dialog.isShowing()){
            		try {
						dialog.dismiss();
					} catch (Exception e) {
					}
            	}
            }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	// A network failure only closes the loading dialog; the buttons keep their initial
            	// state.
            	if(null != dialog && dialog.isShowing()){
            		try {
						dialog.dismiss();
					} catch (Exception e) {
					}
            	}
            }
            
            @Override
            public void onCancelled() {
            	if(null != dialog && dialog.isShowing()){
            		try {
						dialog.dismiss();
					} catch (Exception e) {
					}
            	}
            }
            @Override
        	public void onLoading(long total, long current, boolean isUploading) {
        	}
        });
    }
        
    
    
	
	/*
     * 功能描述：销毁百度地图
     */
	@Override
	protected void onDestroy() {
		// The MapView has to be told of each activity lifecycle step; onDestroy releases its map
		// resources.
		super.onDestroy();
		mMapView.onDestroy();
	}

	/*
     * 功能描述：恢复百度地图
     */
	@Override
	protected void onResume() {
		// Resumes map rendering along with the activity.
		super.onResume();
		//在activity中执行MapView的onResume()
		mMapView.onResume();
	}
	/*
     * 功能描述：暂停MapView
     */
	@Override
	protected void onPause() {
		// Pauses map rendering while the activity is in the background.
		super.onPause();
		//在activity中执行MapView的onPause()
		mMapView.onPause();
	}
	
	
}
