/*
 * Shows the user's resume as a web page in a WebView, with the URL built from the "rId" saved in
 * the "userInfo" preferences. onCreate binds the views through init. When a connection is
 * available, it shows a loading dialog, loads the page, and closes the dialog once the page
 * finishes. Offline, it shows a no-data text and a toast instead. Three return controls all end
 * the activity through onClick.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.DialogFactory;

public class MyResume extends Activity implements OnClickListener
{
	
	private Button butReturn_myResume;// 顶部返回按钮
	
	private TextView textReturn_myResume;
	private TextView text_nodata ;
	
	private LinearLayout lin_base ;
	private SharedPreferences pre;
	private Dialog pd;
	private RelativeLayout rela_my_resume_return ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.activity_myresume);
		
		pre = getSharedPreferences("userInfo", MODE_PRIVATE);
		String rId = pre.getString(
				"rId", "" );
		// init has to run before the offline branch, because that branch uses lin_base and
		// text_nodata, which stay null until init assigns them.
		init();
		//判断是否联网
		if(CommonUtils.isConnectInternet(getApplicationContext())){
		//弹出加载界面
	    pd = DialogFactory.createLoadingDialog(this, getResources().getString(R.string.data_is_loading));
		
		WebView browser = (WebView) findViewById(R.id.webView_myResume);
		
		//简历的连接 
		browser.loadUrl(Constant.RESUME_DETAIL_FIRST_STR+rId+Constant.RESUME_DETAIL_END_STR);
		
		// pd is only created in the online branch, so this dialog exists only while a page is
		// loading.
		if(pd!=null&&!pd.isShowing())
		{
			pd.show();
		}
		
		// 设置WebView属性，能够执行Javascript脚本
		browser.getSettings().setSupportZoom(true);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setBlockNetworkImage(false);
		browser.getSettings().setJavaScriptEnabled(true);
		// 设置WebViewClient，这样可以在打开新的连接时，连接在本webView中显示
		browser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each followed link in this same WebView, and returning true stops the
				// system from handing the URL to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// onPageFinished also fires for links opened later, so the isShowing check limits
				// dismissal to a dialog that is still open.
				if(pd!=null&&pd.isShowing())
				{
					pd.dismiss();
				}
				
			}
		});
		
		}else{
			lin_base.setBackgroundColor(Color.parseColor("#ffffff"));
			text_nodata.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Finds the views and registers this activity as the click listener for the three return
	 * views.
	 */
	private void init(){
		lin_base = (LinearLayout) findViewById(R.id.lin_base);
		butReturn_myResume = (Button) findViewById(R.id.butReturn_myResume);
		butReturn_myResume.setOnClickListener(this);
		textReturn_myResume = (TextView) findViewById(R.id.textReturn_myResume);
		textReturn_myResume.setOnClickListener(this);
		text_nodata = (TextView) findViewById(R.id.text_nodata);
		rela_my_resume_return = (RelativeLayout) findViewById(R.id.rela_my_resume_return);
		rela_my_resume_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Every return id leads to the same finish(), and any other id is ignored.
		switch (v.getId())
		{
		
			         case R.id.rela_my_resume_return:
			        	 finish();
			        	 break;

			         case R.id.butReturn_myResume:	//返回按钮
							finish();	
							break;
							
				    case R.id.textReturn_myResume:
				    	    finish();
				    	    break;
				    	    
				   default:
					   break;
		
		}

	}
	

}
