/*
 * Shows a month calendar of check-ins and lets the user check in by tapping today's cell. Each
 * request goes to MakeCallService as an intent carrying a ResultReceiver. The service answers
 * through one of two receivers. The status reply fills the summary text, resets the shared month
 * Calendar, currentDateText and items, and passes them to the calendar adapter. A check-in reply
 * always starts a new status request, so the calendar is redrawn after every attempt. Until a
 * successful status reply arrives, currentDateText stays null, so every tap shows the only-today
 * toast.
 */
package com.gallelio.dialler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallelio.dialler.adapters.MyCheckinCalendarAdapter;
import com.gallelio.dialler.utils.FreeCallServiceInterface;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyCheckinActivity extends AppCompatActivity {

    private static final String TAG = "MyCheckinActivity";

    // 我的签到Activity操作事件
    private Toolbar mToolbar;
    /**
     * Holds the enlarged summary text, written once with a count of 0 and again with the record
     * count after each status reply.
     */
    private TextView mCheckinSummaryTextView;
    private GridView gridview;
    /**
     * Shown at each status request and dismissed only when a reply with the status progress code
     * arrives.
     */
    ProgressDialog mProgressDialog;
    public MyCheckinCalendarAdapter adapter;
    /**
     * A single Calendar object shared with the adapter. It starts at the device time and is moved
     * to the server's today on each status reply. Its year and month also build the tapped date.
     */
    public Calendar month;
    /**
     * Two-digit day-of-month strings of checked-in records. The same list is cleared and refilled
     * on each reply, then passed to the adapter.
     */
    public ArrayList<String> items;

    public Handler handler;
    /**
     * The server's today in yyyy-MM-dd form. A tapped cell is compared with it to allow a
     * check-in.
     */
    private String currentDateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_checkin);
        // Must exist before initViews, because the adapter is built with this Calendar.
        month = Calendar.getInstance();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, including the first, so returning to the screen reloads the
        // month.
        getCheckinMonthStatus();
    }

    private void initViews() {

        // 根据本月签到摘要模块的高度设置摘要内容的上内边距
        RelativeLayout my_checkin_summary_status_group = (RelativeLayout) findViewById(R.id.my_checkin_summary_status_group);
        ViewGroup.LayoutParams layoutParams = my_checkin_summary_status_group.getLayoutParams();
        LinearLayout linear_summary = (LinearLayout) findViewById(R.id.linear_summary);
        // Adds 30% of the group's layout-param height to the top padding. For example, a height of
        // 300 px adds 90 px.
        linear_summary.setPadding(linear_summary.getPaddingLeft(), linear_summary.getPaddingTop() + (int) (layoutParams.height * 0.3), linear_summary.getPaddingRight(), linear_summary.getPaddingBottom());

        // 返回箭头区域钮监听
        Button backButton = (Button) findViewById(R.id.action_my_checkin_actionbar_back_btn);
        // The back button, the return area and the title all just finish the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // 签到返回提示区域监听
        RelativeLayout real_checkin_return = (RelativeLayout) findViewById(R.id.real_checkin_return);
        real_checkin_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 签到返回文本监听
        TextView checkinTitleTextView = (TextView) findViewById(R.id.action_my_checkin_title_tv);
        checkinTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Preparing Progress Dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(R.string.dialler_waiting_reminder_text);

        // 初始化本月签到摘要内容模块
        mCheckinSummaryTextView = (TextView) findViewById(R.id.my_checkin_summary_main_tv);
        // Shows a count of 0 until the first status reply replaces it.
        String checkinSummaryText = getResources().getString(R.string.my_checkin_summary_main_text, 0);
        Spannable span = new SpannableString(checkinSummaryText);
        // Doubles the size of characters from index 5 up to, but not including, the last
        // character. For a 9-character string, indexes 5 to 7 are enlarged. The formatted text
        // must be at least 6 characters long.
        span.setSpan(new RelativeSizeSpan(2.0f), 5, checkinSummaryText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCheckinSummaryTextView.setText(span);

        items = new ArrayList<String>();
        adapter = new MyCheckinCalendarAdapter(MyCheckinActivity.this, month);
        gridview = (GridView) findViewById(R.id.my_checkin_calendar_gridview);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                TextView date = (TextView) v.findViewById(R.id.date);
                // Cells with empty text are padding outside the month and are ignored.
                if (date instanceof TextView && !date.getText().equals("")) {

                    String day = date.getText().toString();
                    // Turns "7" into "07" so the built string has the same zero-padded yyyy-MM-dd
                    // shape as currentDateText.
                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    // 拼装点击后的日期字符串
                    String pressedDay = DateFormat.format("yyyy-MM", month) + "-" + day;
                    // Only the server's today can be checked in. The result comes back through
                    // MakeCheckinReceiver on the main thread, because the Handler is created in
                    // this UI callback.
                    if (pressedDay.equals(currentDateText)) {
                        Intent intent = new Intent(MyCheckinActivity.this, MakeCallService.class);
                        intent.setAction("com.gallelio.MAKE_CHECKIN");
                        intent.putExtra("ResultReceiver", new MyCheckinActivity.MakeCheckinReceiver(new Handler()));
                        MyCheckinActivity.this.startService(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "仅能对当天签到", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    private void getCheckinMonthStatus() {
        // Shown before the service starts. Only a status reply with the matching progress code
        // hides it again.
        mProgressDialog.show();

        Intent intent = new Intent(this, MakeCallService.class);
        intent.setAction("com.gallelio.GET_CHECKIN_MONTH_STATUS");
        // Callers run on the main thread, from onResume or the check-in receiver, so this Handler
        // delivers the reply there.
        intent.putExtra("ResultReceiver", new MyCheckinActivity.CheckinMonthStatusReceiver(new Handler()));
        this.startService(intent);
    }


    /**
     * Turns the month-status reply into summary text, today's date and the checked-in day list.
     */
    private class CheckinMonthStatusReceiver extends ResultReceiver {
        public CheckinMonthStatusReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // 8701: 获取本月签到状态的结果
            if (resultCode == MakeCallService.UPDATE_GET_CHECKIN_MONTH_STATUS_PROGRESS) {
                mProgressDialog.dismiss();
                int resultState = resultData.getInt("resultState");
                if (resultState == MakeCallService.NETWORK_ERROR) {
                    Toast.makeText(MyCheckinActivity.this, getString(R.string.dialler_network_error_reminder_text), Toast.LENGTH_SHORT).show();
                } else if (resultState == MakeCallService.SERVER_JSON_ERROR) {
                    Toast.makeText(MyCheckinActivity.this, getString(R.string.dialler_json_error_reminder_text), Toast.LENGTH_SHORT).show();
                } else if (resultState == MakeCallService.SERVER_JSON_KO) {
                    Toast.makeText(MyCheckinActivity.this, getString(R.string.dialler_json_ko_error_reminder_text), Toast.LENGTH_SHORT).show();
                } else {
                    long todayValue = resultData.getLong("todayValue");
                    ArrayList<FreeCallServiceInterface.GetCheckinMonthStatusServiceResult.Params.MonthContentModel> contentList = resultData.getParcelableArrayList("monthResult");
                    // 更新本月签到摘要
                    String checkinSummaryText = getResources().getString(R.string.my_checkin_summary_main_text, contentList.size());
                    Spannable span = new SpannableString(checkinSummaryText);
                    span.setSpan(new RelativeSizeSpan(2.0f), 5, checkinSummaryText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCheckinSummaryTextView.setText(span);

                    // 处理已经签到的日期模型
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    java.util.Date date = new Date(todayValue);
                    currentDateText = sdf.format(date);
                    String[] dateArr = currentDateText.split("-");
                    // Calendar months start at zero, so a month field of "03" becomes 2.
                    month.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1, Integer.parseInt(dateArr[2]));

                    items.clear();
                    // Each record's create_time becomes its two-digit day of month. Records are
                    // not filtered by month here.
                    SimpleDateFormat eachDateFormat = new SimpleDateFormat("dd");
                    for (FreeCallServiceInterface.GetCheckinMonthStatusServiceResult.Params.MonthContentModel monthContentModel : contentList) {
                        java.util.Date eachCheckedInDate = new Date(monthContentModel.create_time);
                        String eachCheckedInDateText = eachDateFormat.format(eachCheckedInDate);
                        items.add(eachCheckedInDateText);
                    }
                    // Passes the updated Calendar and day list to the adapter so it can redraw the
                    // grid.
                    adapter.setDateItemInfo(month, items);
                }
            }
        }
    }

    /**
     * Handles the reply to a check-in attempt, reports its outcome and always reloads the month
     * status.
     */
    private class MakeCheckinReceiver extends ResultReceiver {
        public MakeCheckinReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // 8703: 签到操作的结果
            if (resultCode == MakeCallService.UPDATE_MAKE_CHECKIN_PROGRESS) {
                int resultState = resultData.getInt("resultState");
                String resultMessage = resultData.getString("resultmessage");
                // Starts a refresh, showing the dialog again, before any toast and whatever the
                // outcome.
                getCheckinMonthStatus();
                if (resultState == MakeCallService.NETWORK_ERROR) {
                    Toast.makeText(MyCheckinActivity.this, getString(R.string.dialler_network_error_reminder_text), Toast.LENGTH_SHORT).show();
                } else if (resultState == MakeCallService.SERVER_JSON_ERROR) {
                    Toast.makeText(MyCheckinActivity.this, getString(R.string.dialler_json_error_reminder_text), Toast.LENGTH_SHORT).show();
                } else if (resultState == MakeCallService.SERVER_JSON_KO) {
                    Toast.makeText(MyCheckinActivity.this, getString(R.string.dialler_json_ko_error_reminder_text), Toast.LENGTH_SHORT).show();
                } else if (resultState == MakeCallService.SERVER_JSON_OK || resultState == MakeCallService.SERVER_ALREADY_CHECKEDIN) {
                    Toast.makeText(MyCheckinActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
