/*
 * Shows the fields of one record, passed in as string extras plus an int person_number, and offers
 * a dial button for its phone number. onCreate copies the extras into fields and init writes them
 * to the views. A value that is null, empty or the literal text "null" shows the current_no_data
 * string instead; gender falls back to its own no-limit text.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatro.haogongdao.R;

public class SearchWorkTaskDetailActivity extends Activity implements View.OnClickListener {
	private TextView company_sDetail,position_sDetail,requirePersonNum_sDetail, salaryMin_sDetail,welfare_sDetail, PhoneNum_sDetail,place_sDetails,line_details,company_details;
	
	private Button btnReturn_sDetail, btn_phone_sDetail;
	private TextView requireSex_sDetail,textReturn_sDetail;
	private RelativeLayout real_search_detail_return;
	private String short_name,name,address,contact_number,other_treatment,bus_line,companyProfile,gender_ch,monthly_pay_min;
	/**
	 * A value equal to this literal text is treated like a missing value in every display check
	 * and in the dial check.
	 */
	private final String SIGN_NULL = "null";
    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
     */
    private final String SIGN_DIAL = Intent.ACTION_DIAL;
	/**
	 * Stays 0 when the extra is absent, which init shows as no data.
	 */
	int person_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature is called before setContentView, which is where it has to come.
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_detail);
		short_name = getIntent().getStringExtra("short_name");
		address =getIntent().getStringExtra("address");
		contact_number =getIntent().getStringExtra("contact_number");
		other_treatment =getIntent().getStringExtra("other_treatment");
		gender_ch =getIntent().getStringExtra("gender_ch");
		name =getIntent().getStringExtra("name");
		person_number =getIntent().getIntExtra("person_number", 0);
		monthly_pay_min =getIntent().getStringExtra("monthly_pay_min");
		bus_line =getIntent().getStringExtra("bus_line");
		companyProfile =getIntent().getStringExtra("companyProfile");
		init();
	}

	private void init() {
		// Read once and reused as the fallback text for every field below.
		String current_no_data = getResources().getString(R.string.current_no_data);
		btnReturn_sDetail = (Button) findViewById(R.id.btnReturn_sDetail);
		btnReturn_sDetail.setOnClickListener(this);
		textReturn_sDetail= (TextView) findViewById(R.id.textReturn_sDetail);
		textReturn_sDetail.setOnClickListener(this);
		btn_phone_sDetail = (Button) findViewById(R.id.btn_phone_sDetail);
		btn_phone_sDetail.setOnClickListener(this);
		//真实像素的返回点击事件
		real_search_detail_return=(RelativeLayout) findViewById(R.id.real_search_detail_return);
		real_search_detail_return.setOnClickListener(this);
		//企业名称
		company_sDetail = (TextView) findViewById(R.id.company_sDetail);
		if(short_name != null && !TextUtils.isEmpty(short_name) && !SIGN_NULL.equals(short_name)){
			  company_sDetail.setText(short_name);
		}else{
			company_sDetail.setText(current_no_data);
		}
		//所招岗位
		position_sDetail= (TextView) findViewById(R.id.position_sDetail);
		if(name != null && !TextUtils.isEmpty(name) && !SIGN_NULL.equals(name)){
			position_sDetail.setText(name);
		}else{
			position_sDetail.setText(current_no_data);
		}
		//所需人数
		requirePersonNum_sDetail = (TextView) findViewById(R.id.requirePersonNum_sDetail);
		// Zero or a negative count shows no data rather than the number.
		if(person_number > 0){
			requirePersonNum_sDetail.setText(person_number + "");
		}else{
			requirePersonNum_sDetail.setText(current_no_data);
		}
		//公交线路
		line_details = (TextView) findViewById(R.id.line_details);
		if(bus_line != null && !TextUtils.isEmpty(bus_line) && !SIGN_NULL.equals(bus_line)){
			line_details.setText(bus_line);
		}else{
			line_details.setText(current_no_data);
		}
		//所需性别
		requireSex_sDetail = (TextView) findViewById(R.id.requireSex_sDetail);
		String genderNoLimit = getResources().getString(R.string.no_limit);
		// Both a missing gender and the no_limit value show the gender_no_limit text. For example,
		// gender_ch equal to the no_limit string fails the last check and takes the else branch.
		if(gender_ch != null && !TextUtils.isEmpty(gender_ch) && !SIGN_NULL.equals(gender_ch) && !(genderNoLimit.equals(gender_ch))){
			requireSex_sDetail.setText(gender_ch);
		}else{
			requireSex_sDetail.setText(getResources().getString(R.string.gender_no_limit));
		}
		//最低工资
		salaryMin_sDetail = (TextView) findViewById(R.id.salaryMin_sDetail);
		if(monthly_pay_min != null && !TextUtils.isEmpty(monthly_pay_min) && !SIGN_NULL.equals(monthly_pay_min)){
			salaryMin_sDetail.setText(monthly_pay_min);
		}else{
			salaryMin_sDetail.setText(current_no_data);
		}
		//职位待遇
		welfare_sDetail = (TextView) findViewById(R.id.welfare_sDetail);
		if(other_treatment != null && !TextUtils.isEmpty(other_treatment) && !SIGN_NULL.equals(other_treatment)){
			welfare_sDetail.setText(other_treatment);
		}else{
			welfare_sDetail.setText(current_no_data);
		}
		//联系电话
		PhoneNum_sDetail = (TextView) findViewById(R.id.PhoneNum_sDetail);
		if(contact_number != null && !TextUtils.isEmpty(contact_number) && !SIGN_NULL.equals(contact_number)){
			PhoneNum_sDetail.setText(contact_number);
		}else{
			PhoneNum_sDetail.setText(current_no_data);
		}
		//就职地点
		place_sDetails = (TextView) findViewById(R.id.place_sDetails);
		if(address != null && !TextUtils.isEmpty(address) && !SIGN_NULL.equals(address)){
			place_sDetails.setText(address);
		}else{
			place_sDetails.setText(current_no_data);
		}
		//公司介绍
		company_details = (TextView) findViewById(R.id.company_details);
		if(companyProfile != null && !TextUtils.isEmpty(companyProfile) && !SIGN_NULL.equals(companyProfile)){
			company_details.setText(companyProfile);
		}else{
			company_details.setText(current_no_data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.real_search_detail_return:
			finish();
			break;
		case R.id.btnReturn_sDetail:
			finish();
			break;
		case R.id.textReturn_sDetail:
			finish();
			break;
		case R.id.btn_phone_sDetail:
			// 没有号码（显示暂无数据）时不拨号
			if(contact_number == null || TextUtils.isEmpty(contact_number) || SIGN_NULL.equals(contact_number)){
				break;
			}
			Intent intent = new Intent();
            intent.setAction(SIGN_DIAL);
            // This uses the raw extra, not the placeholder shown in PhoneNum_sDetail.
            intent.setData(Uri.parse("tel:" + contact_number));
            // Runs only when contact_number passed the same checks init used to show it.
            startActivity(intent);
            break;
		default:
			break;
		}
		
	}

}
