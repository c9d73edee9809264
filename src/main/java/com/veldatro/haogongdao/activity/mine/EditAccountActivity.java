/*
 * Lets the user type a referrer account and return it. The only click listener is the confirm
 * button, so every onClick comes from that button.
 */
package com.veldatro.haogongdao.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.veldatro.haogongdao.R;

/**
 * 填写推荐人账号：确定时以extra "accounts"返回给简历页面，返回键不带结果
 */
public class EditAccountActivity extends Activity implements View.OnClickListener {

	private EditText editText_accounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editaccount);
		editText_accounts = (EditText) findViewById(R.id.editText_accounts);
		Button button_accounts_confirm = (Button) findViewById(R.id.button_accounts_confirm);
		button_accounts_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Spaces around the entry are trimmed, and an empty entry is still returned as "".
		intent.putExtra("accounts", editText_accounts.getText().toString().trim());
		// RESULT_OK is sent even when the field is empty. Leaving with Back gives the caller
		// RESULT_CANCELED with no intent.
		setResult(RESULT_OK, intent);
		finish();
	}
}
