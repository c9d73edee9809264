/*
 * Shows a push notification whose time, title and message come in as intent extras, splitting the
 * message into body text and a link shown in its own view. Tapping the link opens it with
 * ACTION_VIEW, and both back controls start SplashActivity without finishing this screen.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatro.haogongdao.R;

public class PushMessageActivity extends Activity implements View.OnClickListener {

    private static final String TAG = PushMessageActivity.class.getSimpleName();
    TextView title = null;
    TextView message = null;
    TextView time = null;
    TextView text_url=null;
    Button btnPush_back;
    TextView textPush_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_push_message);
        
        init();
        
    }
    
    private void init() {
    	text_url = (TextView)findViewById(R.id.text_url);
    	text_url.setOnClickListener(this);
    	
    	time = (TextView) findViewById( R.id.text_time);
        title = (TextView) findViewById( R.id.text_title);
        message = (TextView) findViewById( R.id.text_message);
        
        btnPush_back = (Button)findViewById(R.id.btnPush_back);
        btnPush_back.setOnClickListener(this);
        
        textPush_back = (TextView)findViewById(R.id.textPush_back);
        textPush_back.setOnClickListener(this);
        
        Intent intent = getIntent();
        String time_str = intent.getStringExtra("time");
        String title_str = intent.getStringExtra("title");
        String message_str = intent.getStringExtra("message");
        
        // The text before the last '{' is the body, and the text between it and the last '}' is the
        // link. For example, "abc{xyz}" gives body "abc" and link "xyz"; anything after the '}' is
        // dropped. A message with no '{' followed later by a '}' is all body, with no link.
        int open = message_str == null ? -1 : message_str.lastIndexOf("{");
        if (open < 0 || message_str.lastIndexOf("}") < open) {
            // Appending "{}" puts both braces at the end so the substrings below always find them;
            // "hello" becomes "hello{}", giving body "hello" and an empty link, and a null message
            // gives an empty body.
            message_str = (message_str == null ? "" : message_str) + "{}";
        }
        // The slice includes the '{' but not the '}', which is why one character is cut off the
        // front when the link is shown; "abc{xyz}" gives "{xyz" here and "xyz" on screen.
        String linkStr=message_str.substring(message_str.lastIndexOf("{"), message_str.lastIndexOf("}"));

        time.setText(time_str);
        title.setText(title_str);
        message.setText(message_str.substring(0, message_str.lastIndexOf("{")));
        text_url.setText(linkStr.substring(1, linkStr.length()));
        
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		// Both back controls start SplashActivity without finishing this activity.
		case R.id.btnPush_back:
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			startActivity(intent);
			break;
		case R.id.textPush_back:
			Intent intent1 = new Intent();
			intent1.setClass(this, SplashActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.text_url:
			// The displayed link text is opened with ACTION_VIEW. When no app can open it, a toast
			// says so.
			Uri uri = Uri.parse(text_url.getText().toString().trim());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, getResources().getString(R.string.link_cannot_be_opened), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
