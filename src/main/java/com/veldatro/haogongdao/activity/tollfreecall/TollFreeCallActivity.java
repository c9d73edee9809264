/*
 * Shows the activity_toll_free_call layout and, on creation, registers the activity with the
 * MyApplication singleton through addActivity.
 */
package com.veldatro.haogongdao.activity.tollfreecall;

import android.app.Activity;
import android.os.Bundle;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.utils.MyApplication;

public class TollFreeCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toll_free_call);
        MyApplication.getInstance().addActivity(this);
    }

}
