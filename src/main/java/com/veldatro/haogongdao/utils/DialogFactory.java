/*
 * Builds a loading dialog in code: a centred vertical layout with a spinner above the message,
 * placed in an untitled dialog.
 */
package com.veldatro.haogongdao.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class DialogFactory {

	/**
	 * 创建加载中对话框（转圈和提示文字），由调用者显示和关闭
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 20dp converted to pixels, e.g. 60px at density 3.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);

		Dialog dialog = new Dialog(context);
		// Window features must be requested before setContentView, so this order is required.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside touches cannot dismiss it; the caller must call dismiss.
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		return dialog;
	}
}
