/*
 * Fills each row of a job list from JobsData items and lets the user text a share message about a
 * job to a friend. getView reads each field in its own try block, so a missing or failing field
 * shows a placeholder string and the rest of the row still renders. The share dialog and the
 * static saveContactNumber communicate through the "usernumber" key in the "userInfo" preferences.
 * The dialog sets the key to "0" and opens the contact picker, and a background thread waits for
 * saveContactNumber to write a real number. Sending validates the number, sends the SMS, then
 * reports the share to the server through startUpload.
 */
package com.veldatro.haogongdao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.bean.Enterprise;
import com.veldatro.haogongdao.bean.JobsData;
import com.veldatro.haogongdao.utils.BaiduMapDistance;
import com.veldatro.haogongdao.utils.CommonSqliteOpenHelper;
import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.Regular;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**主页列表
 */
public class MyAdapter extends BaseAdapter {
	
	public static final String DELIVERYSTATUS = "com.adapter.deliveryReturn";
	/**
	 * Replaced by the constructor's list reference, so appendData adds items into the caller's own
	 * list object.
	 */
	private List<JobsData> myList = new ArrayList<JobsData>();
	private final Context mContext;
	/**
	 * Picks what the welfare line shows: 0 shows other benefits, 1 shows the on-board date under a
	 * relabelled caption, and any other value leaves that text as inflated.
	 */
	private final int TYPE_SIGN ;
	/**
	 * Private "userInfo" preferences: the source of the stored latitude/longitude, the token and
	 * cellphone number for the upload, and the "usernumber" hand-off slot for the contact picker.
	 */
	private final SharedPreferences pre;
	/**
	 * Reassigned to a new holder on every getView call, so it only ever refers to the most
	 * recently built row.
	 */
	ViewHolder holder;
	Activity activity;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that built
	 * the adapter; the picker-polling thread uses it to set the phone field.
	 */
	private final Handler handler = new Handler(){
		
	};
	
	public MyAdapter(Context context,List<JobsData> myList,Activity activity,int type){
		this.activity = activity;
		this.mContext = context;
		this.myList = myList;
		this.TYPE_SIGN = type;
		pre = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}	
	
	/**
	 * Appends to the backing list and refreshes the view; a null list passed to the constructor
	 * would make addAll throw here.
	 */
	public void appendData(List<JobsData> list){
		myList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return myList == null?0:myList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null; an out-of-range position still throws from
		// List.get.
		return myList == null?null:myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new job_item row on every call without reusing convertView, which the suppressed
	 * ViewHolder lint warning refers to.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		holder = new ViewHolder();
		
		view = LayoutInflater.from(mContext).inflate(R.layout.job_item, parent,false);
		
		holder.ll = (LinearLayout) view.findViewById(R.id.ll);
		holder.company = (TextView) view.findViewById(R.id.company);
		holder.positon = (TextView) view.findViewById(R.id.position);
		holder.salary = (TextView)view.findViewById(R.id.salary);
		holder.welfare = (TextView)view.findViewById(R.id.welfare);
		holder.place = (TextView) view.findViewById(R.id.place);
		holder.btnShare = (Button) view.findViewById(R.id.btnShare);
		holder.publishTime = (TextView) view.findViewById(R.id.publishTime);
		holder.distance = (TextView) view.findViewById(R.id.distance);
		holder.image_friendTome  = (ImageView) view.findViewById(R.id.image_friendTome);
		holder.image_notifyTome = (ImageView) view.findViewById(R.id.image_notifyTome);
		
		// A badge is set only when the count is above zero; there is no else branch, so rows with
		// 0 keep the layout's default background.
		try {
			int notify_to_me = myList.get(position).getNotify_to_me();
			if(notify_to_me>0){
				holder.image_notifyTome.setBackgroundResource(R.drawable.string_hr_tome);
			}
		} catch (Exception e) {
			
		}
		
		try {
			int myFriendTellMeSize = myList.get(position).getMyFriendTellMeSize();
			if(myFriendTellMeSize>0){
				holder.image_friendTome.setBackgroundResource(R.drawable.string_friend_send_to_me);
			}
		} catch (Exception e) {
		}
		
		// Shared placeholder for company, position and welfare whenever a value is null, empty or
		// the literal text "null".
		String emptyStr = mContext.getResources().getString(R.string.empty);
		//显示公司名称
		try {
			Enterprise enterprise = myList.get(position).getEnterprise();
			if(enterprise == null || "".equals(enterprise)){
				holder.company.setText(emptyStr);
			}else{
				String companyName = enterprise.getShortName();
				// The literal "null" is treated as missing, so a server value that arrives as that
				// text is never shown.
				if(companyName == null || "".equals(companyName) || "null".equals(companyName)){
					holder.company.setText(emptyStr);
				}else{
					holder.company.setText(companyName);
				}
			}
		} catch (Exception e) {
			holder.company.setText(emptyStr);
		}
		
		//显示招聘职位
		String otherStr = mContext.getResources().getString(R.string.other);
		String hourlyStr = mContext.getResources().getString(R.string.hourly_worker);
		try {
			String jobQuartersCh = myList.get(position).getJobQuartersCh();
			if(jobQuartersCh == null || "".equals(jobQuartersCh) || "null".equals(jobQuartersCh)){
				holder.positon.setText(emptyStr);
			}else if(otherStr.equals(jobQuartersCh) || hourlyStr.equals(jobQuartersCh)){
				String hourJobQuarter = myList.get(position).getHourJobQuarter();
				if(hourJobQuarter == null || "".equals(hourJobQuarter) || "null".equals(hourJobQuarter)){
					holder.positon.setText(emptyStr);
				}else{
					holder.positon.setText(hourJobQuarter);
				}
			}else{
				holder.positon.setText(jobQuartersCh);
			}
		} catch (Exception e) {
			holder.positon.setText(emptyStr);
		}
		
		try {
			String monthlyPay = myList.get(position).getTheMoneyCh();
			// A missing salary shows the face_talk string rather than the empty placeholder.
			if(monthlyPay == null || "".equals(monthlyPay) || "null".equals(monthlyPay)){
				holder.salary.setText(mContext.getResources().getString(R.string.face_talk));
			}else{
				holder.salary.setText(monthlyPay);
			}
		} catch (Exception e) {
			holder.salary.setText(mContext.getResources().getString(R.string.face_talk));
		}
		
		if(TYPE_SIGN == 0){
			try {
				String welfare = myList.get(position).getOtherTreatmentCh();
				if(welfare == null || "".equals(welfare) || "null".equals(welfare)){
					holder.welfare.setText(emptyStr);
				}else{
					holder.welfare.setText(welfare);
				}
			} catch (Exception e) {
				holder.welfare.setText(emptyStr);
			}
		}else if(TYPE_SIGN == 1){
			try {
				String be_on_board = mContext.getResources().getString(R.string.be_on_board);
				// welfareTxt is looked up only in this branch, so the holder field stays null for
				// type 0 rows.
				holder.welfareTxt = (TextView) view.findViewById(R.id.welfareTxt);
				holder.welfareTxt.setText(be_on_board);
				
				String welfare = myList.get(position).getHourDutyDate();
				if(welfare == null || "".equals(welfare) || "null".equals(welfare)){
					holder.welfare.setText(emptyStr);
				}else{
					holder.welfare.setText(welfare);
				}
			} catch (Exception e) {
				holder.welfare.setText(emptyStr);
			}
		}
		
		//显示工作地点
		try {
			Enterprise enterprise = myList.get(position).getEnterprise();
			if(enterprise == null || "".equals(enterprise)){
				holder.place.setText(mContext.getResources().getString(R.string.current_no_data));
			}else{
				String address = enterprise.getEnterpriceAddress();
				if(address == null || "".equals(address) || "null".equals(address)){
					holder.place.setText(mContext.getResources().getString(R.string.current_no_data));
				}else{
					holder.place.setText(address);
				}
			}
		} catch (Exception e) {
			holder.place.setText(mContext.getResources().getString(R.string.current_no_data));
		}
		
		//显示工作位置与当前位置的距离
		try {
			// Coordinates are stored as floats, and the default 0.0 means no location has been
			// saved, which leads to "99+km".
			double latitudeLocal = pre.getFloat("Latitude", (float) 0.0);
			double lontitudeLocal = pre.getFloat("Longitude",(float) 0.0);
			
			if(latitudeLocal != 0.0 && lontitudeLocal != 0.0){
				double latitudeCompany = 0;
				double lontitudeCompany = 0;
				// The company's coordinates are read only when addressFid has at least 5
				// characters; otherwise they stay 0, and a null addressFid throws into the "99+km"
				// catch.
				if(myList.get(position).getAddressFid().length() >= 5){
					latitudeCompany = myList.get(position).getAddress().getLat();
					lontitudeCompany = myList.get(position).getAddress().getLng();
				}
				// "#.0" keeps one decimal and drops a leading zero, so 532.46 gives "532.5m", 0.4
				// gives ".4m", and 12345 gives "12.3km".
				DecimalFormat df = new DecimalFormat("#.0");
				// Longitude is passed before latitude for both points.
				double distance = BaiduMapDistance.GetShortDistance(lontitudeLocal, latitudeLocal, lontitudeCompany, latitudeCompany);
				
				// Under 1000 is shown in metres, 1000 up to 99000 in kilometres, and anything
				// else, negatives included, as "99+km".
				if(distance<1000 && distance>=0){
					holder.distance.setText(df.format(distance)+"m");
				}else if(distance >= 1000 && distance < 99000){
					holder.distance.setText(df.format(distance/1000)+"km");
				}else{
					holder.distance.setText("99+km");
				}
			}else{
				holder.distance.setText("99+km");
			}
		} catch (Exception e) {
			holder.distance.setText("99+km");
		}
		
		//显示发布时间
		try {
			String publishTime = myList.get(position).getPublishTimeCh();
			if(publishTime == null || "".equals(publishTime) || "null".equals(publishTime)){
				// A missing publish time falls back to the latest_publish string.
				holder.publishTime.setText(mContext.getResources().getString(R.string.latest_publish));
			}else{
				holder.publishTime.setText(publishTime);
			}
		} catch (Exception e) {
			holder.publishTime.setText(mContext.getResources().getString(R.string.latest_publish));
		}
		
		holder.btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(mContext.getResources().getString(R.string.share_to_friend));
				
				View view = View.inflate(mContext, R.layout.share_to_friend, null);
				final TextView smsText = (TextView) view.findViewById(R.id.text_sms);
				
				// Built-in default text, replaced by the remark of the last "appmsg" row whose
				// type is "share_friend", if any exist.
				String adver = mContext.getResources().getString(R.string.update_url_str);
				
				CommonSqliteOpenHelper helper = new CommonSqliteOpenHelper(mContext);
				SQLiteDatabase db = helper.getReadableDatabase();
				Cursor cursor = db.query("appmsg", new String[]{"remark"}, "type = ?", new String[]{"share_friend"}, null, null, null, null);
				// With no cursor the method returns before builder.show, so no dialog appears.
				if(cursor == null){
					return;
				}
				while (cursor.moveToNext()) {
					adver = cursor.getString(cursor.getColumnIndex("remark"));
				}
				cursor.close();
				helper.close();
				smsText.setText(adver);
				
				final EditText edit_num = (EditText) view.findViewById(R.id.edit_num);
				Button button_content = (Button) view.findViewById(R.id.button_content);
				button_content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Resets the hand-off slot to "0" before opening the picker, so the
						// polling thread below cannot take the number left over from an earlier
						// pick.
						SharedPreferences.Editor edit = pre.edit();
						edit.putString("usernumber", "0");
						edit.commit();
						// Request code 0; the hosting activity receives the pick in
						// onActivityResult, and the number reaches this dialog only after
						// saveContactNumber writes it.
						activity.startActivityForResult(new Intent(  
								Intent.ACTION_PICK,  
								ContactsContract.Contacts.CONTENT_URI),0);  					
						// 等待联系人选择结果写入 usernumber 后填入号码
						new Thread(){  
							public void run(){  
								while(true){
									// Rereads preferences each pass; any value other than "0"
									// counts as the picked number and ends the loop.
									final String num = pre.getString("usernumber", "0");
									if(!"0".equals(num)){
										// The EditText is updated through the handler so the
										// change runs on the handler's looper thread, not on this
										// worker thread.
										handler.post(new Runnable(){  
											public void run(){  
												edit_num.setText(num);
											}  
										});  
										break;
									}
								}
							}  
						}.start();  						
					}
				});
				
				builder.setView(view);
				builder.setPositiveButton(mContext.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						final String phone = edit_num.getText().toString().trim();
						// Only a number accepted by Regular.isPhoneNumber triggers the SMS and the
						// upload; otherwise a toast reports the bad input.
						if(Regular.isPhoneNumber(phone)){
							// The message text is read from the same "appmsg" query as the
							// preview, so the sent text matches what the dialog showed.
							String content = mContext.getResources().getString(R.string.update_url_str);
							CommonSqliteOpenHelper helper = new CommonSqliteOpenHelper(mContext);
							SQLiteDatabase db = helper.getReadableDatabase();
							Cursor cursor = db.query("appmsg", new String[]{"remark"}, "type = ?", new String[]{"share_friend"}, null, null, null, null);
							while (cursor.moveToNext()) {
								content = cursor.getString(cursor.getColumnIndex("remark"));
							}
							cursor.close();
							helper.close();
							SmsManager smsManager = SmsManager.getDefault();
							// Long text is split into SMS-sized parts, and each part is sent on
							// its own with no sent or delivery intents.
							ArrayList<String> divideMessage = smsManager.divideMessage(content);
							for (int i = 0; i < divideMessage.size(); i++) {
								smsManager.sendTextMessage(phone, null, divideMessage.get(i), null, null);
							}
							// The "sent" toast appears right after sendTextMessage returns, before
							// startUpload's server result, which shows its own toast.
							Toast.makeText(mContext, mContext.getResources().getString(R.string.sms_has_sent), Toast.LENGTH_SHORT).show();
							//上传服务器
							startUpload(mContext,phone,myList.get(position).getRID());
						}else{
							Toast.makeText(mContext, mContext.getResources().getString(R.string.input_phonenum_wrong), Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), null);
				builder.show();
			}
			
		});
		return view;
	}


	/**
	 * Holds the views of one row; deliverStatus has accessors but getView never assigns it.
	 */
	public static class ViewHolder{
		
		/**
		 * welfareTxt is set only for TYPE_SIGN 1 rows.
		 */
		TextView company,positon,salary,welfare,place,publishTime,distance,welfareTxt;
		Button deliverStatus,btnShare;
		ImageView image_friendTome;
		ImageView image_notifyTome;
		LinearLayout ll;
		

		public ImageView getImage_friendTome() {
			return image_friendTome;
		}
		
		public void setImage_friendTome(ImageView image_friendTome) {
			this.image_friendTome = image_friendTome;
		}
		
		public Button getBtnShare() {
			return btnShare;
		}

		public void setBtnShare(Button btnShare) {
			this.btnShare = btnShare;
		}

		public TextView getPositon() {
			return positon;
		}

		public void setPositon(TextView positon) {
			this.positon = positon;
		}

		public TextView getCompany() {
			return company;
		}

		public void setCompany(TextView company) {
			this.company = company;
		}

		public TextView getSalary() {
			return salary;
		}

		public void setSalary(TextView salary) {
			this.salary = salary;
		}

		public TextView getPlace() {
			return place;
		}

		public void setPlace(TextView place) {
			this.place = place;
		}

		public TextView getWelfare() {
			return welfare;
		}

		public void setWelfare(TextView welfare) {
			this.welfare = welfare;
		}

		public Button getDeliverStatus() {
			return deliverStatus;
		}

		public void setDeliverStatus(Button deliverStatus) {
			this.deliverStatus = deliverStatus;
		}

		public TextView getPublishTime() {
			return publishTime;
		}

		public void setPublishTime(TextView publishTime) {
			this.publishTime = publishTime;
		}

		public TextView getDistance() {
			return distance;
		}

		public void setDistance(TextView distance) {
			this.distance = distance;
		}
		
	}
	
	/**分享到朋友的post
	 * @param ctx
	 * @param friendPhoneNum
	 * @param Rid
	 */
	public void startUpload(Context ctx,String friendPhoneNum,String Rid){
		// Read before the request so the failure callbacks can use it; strings come from mContext,
		// while toasts use the ctx argument.
		final String share_failed = mContext.getResources().getString(R.string.share_faile);
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Token and cellphone number come from preferences and default to empty strings when
		// absent; the friend's number and the task id from getRID go in the same POST body.
		params.addBodyParameter("token", pre.getString("Token", ""));
		params.addBodyParameter("cellphoneNo", pre.getString("cellphoneNo", ""));
		params.addBodyParameter("friendMobile", friendPhoneNum);
		params.addBodyParameter("taskID", Rid);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.SEND_POST_URL,params,new RequestCallBack<String>() {

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {

			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The body must be a JSON object with an integer "resultState": -1 and 1 both
					// count as success, so for example 0 shows the failure toast.
					String result = responseInfo.result.toString().trim();
					JSONObject json = new JSONObject(result);
					int resultState = json.getInt("resultState");
					if(resultState == -1 || resultState ==1){
						Toast.makeText(ctx, mContext.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ctx, share_failed, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A body that is not valid JSON, or that lacks "resultState", only prints a
					// stack trace and shows no toast.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Network or HTTP errors show the same failure text as a non-success resultState.
				Toast.makeText(ctx, share_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 分享时选中的联系人（请求码0）：用其ID查电话号码，存入 userInfo 的 usernumber，分享框读取它。
	 * 列表所在的 FindWorkActivity 和 SearchResultActivity 在 onActivityResult 里调用
	 */
	@SuppressWarnings("deprecation")
	public static void saveContactNumber(Activity activity, SharedPreferences pre, Intent data) {
		// Set from the contact's display name but never used after that.
		String username = null;
		// 获得数据
		Uri uri = data.getData();
		// 查询数据
		Cursor cursor = activity.managedQuery(uri, null, null, null, null);
		// The resolver is used for the second query, which looks up phone numbers by contact id.
		ContentResolver contentResolver = activity.getContentResolver();
		// moveToFirst puts the cursor on the picked contact's row, and the id below is read from
		// that same row.
		if (cursor.moveToFirst()) {
			// 名字
			username = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		}
		// 获得id
		String contactId = cursor.getString(cursor
				.getColumnIndex(ContactsContract.Contacts._ID));
		// 获得phoneNumber
		Cursor phone = contentResolver
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[] { contactId }, null);
		// If the contact has several numbers, the last row read wins; with none, the value stays
		// null.
		String usernumber = null;
		while (phone.moveToNext()) {
			usernumber = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		phone.close();

		SharedPreferences.Editor edit = pre.edit();
		// Writing a value other than "0" here ends the share dialog's polling loop; commit writes
		// synchronously before this method returns.
		edit.putString("usernumber", Regular.deleteTrim(usernumber));
		edit.commit();
	}
}
