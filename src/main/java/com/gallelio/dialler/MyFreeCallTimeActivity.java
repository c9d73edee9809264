/*
 * Shows the user's free-call minute balances, lets them claim bonus minutes for referred friends
 * who have registered, and sends invitation SMS messages. onCreate saves the sender number and
 * access token to SharePreferenceStorage and registers the SMS status receiver. It then starts two
 * requests: MakeCallService for the minute totals, and an AsyncTask for the count of registered
 * but unclaimed referrals. Service replies arrive through GetFreeCallMinutesReceiver, which
 * refreshes the views and shows toasts. A claim made through the gift button goes to the server,
 * and on success the shown minutes are raised locally by changeText. An invitation goes from the
 * dialog to sendSMS; its delivery report comes back to sendMessageReceiver, which asks the service
 * to record the referral.
 */
package com.gallelio.dialler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallelio.dialler.utils.FreeCallServiceInterface;
import com.gallelio.dialler.utils.SharePreferenceStorage;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class MyFreeCallTimeActivity extends AppCompatActivity {
    private static final String TAG = "MyFreeCallTimeActivity";

    /**
     * Intent extra keys the launching code must fill; onCreate reads both and stores them under
     * the preference keys "accessToken" and "senderNumber".
     */
    public static final String EXTRA_FREE_CALL_TIME_ACCESS_TOKEN = "AccessToken";
    public static final String EXTRA_FREE_CALL_TIME_SENDER_NUM = "SenderNumber";

    /**
     * Broadcast actions for the sent and delivery reports; onCreate's IntentFilter and sendSMS's
     * PendingIntents must use the same two strings.
     */
    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    private static final String EXTRA_SMS_CALLBACK_TOKEN = "SmsCallbackToken";
    /**
     * A new random value for each activity instance, put into every SMS report intent so that
     * sendMessageReceiver reacts only to messages this instance sent.
     */
    private final String smsCallbackToken = UUID.randomUUID().toString();

    private String senderNumber, accessToken;

    private TextView totalMinView, usableMinView, monthMinView,text_show_number;
    private Button getGiftButton;

    EditText inputNumberEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_freecall_time);

        // Views must be bound before the requests below, because their callbacks write into
        // totalMinView, usableMinView, monthMinView and getGiftButton.
        initViews();

        Intent intent = getIntent();
        senderNumber = intent.getStringExtra(EXTRA_FREE_CALL_TIME_SENDER_NUM);
        accessToken = intent.getStringExtra(EXTRA_FREE_CALL_TIME_ACCESS_TOKEN);
        SharePreferenceStorage.getInstance(
                getApplicationContext()).save("senderNumber",
                senderNumber);
        SharePreferenceStorage.getInstance(
                getApplicationContext()).save("accessToken",
                accessToken);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SENT_SMS_ACTION);
        filter.addAction(DELIVERED_SMS_ACTION);
        // Registered here and unregistered in onDestroy, so reports for SMS sent from this screen
        // are only handled while the activity exists.
        registerReceiver(sendMessageReceiver, filter);
        // Both requests run at the same time; the minutes come back through
        // GetFreeCallMinutesReceiver and the referral count through the AsyncTask's onPostExecute.
        getFreeCallMinutes();
        getNotReceiveNum(getApplicationContext(), accessToken, senderNumber);

    }

    /**
     * Asks the server how many referred friends have registered without being claimed, and enables
     * the gift button when that count is positive. The network call runs in doInBackground;
     * parsing and view changes run in onPostExecute on the UI thread. The params array passed to
     * doInBackground is not used, and execute() is called with no arguments.
     */
    public void getNotReceiveNum(final Context ctx, final String token,
            final String phoneNum) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                return new FreeCallServiceInterface()
                        .getNotReceiveResponse(ctx,
                                token, phoneNum);
            }
            @Override
            protected void onPostExecute(final String result) {
                try {
                    // A null, empty or blank reply leaves the screen as it is. Any JSON error
                    // below is caught and printed, so a bad reply also changes nothing.
                    if ((result != null)
                            && (result.toString().trim().length() != 0)) {
                        JSONObject object = new JSONObject(
                                result.toString().trim());
                        if (object.has("resultState")) {
                            int resultState = object.getInt("resultState");
                            // Only a SERVER_JSON_OK reply is read further; replies without
                            // resultState, or with any other state, are ignored silently.
                            if (resultState == MakeCallService.SERVER_JSON_OK) {
                                JSONObject paramsObject = object
                                        .getJSONObject("params");
                                final int resultNum = paramsObject
                                        .getInt("NotReceivingNum");
                                // For a count of zero or less the button stays unclickable, as set
                                // in initViews. For example, NotReceivingNum 3 shows a red "3" in
                                // the message and makes one click claim 3 friends.
                                if (resultNum > 0) {
                                    text_show_number
                                            .setText(Html
                                                    .fromHtml("您推荐的好友,"
                                                            + "已有"
                                                            + "<font color=red>"
                                                            + resultNum
                                                            + "</font>"
                                                            + "位注册"));
                                    // The clickable flag is set before the listener, and resultNum
                                    // is captured as final, so the click claims exactly the count
                                    // fetched by this reply.
                                    getGiftButton.setClickable(true);
                                    getGiftButton
                                            .setBackgroundResource(R.drawable.button_shape);
                                    getGiftButton
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Passes the activity's accessToken and senderNumber
                                                    // fields, which hold the same values onCreate passed
                                                    // to this method.
                                                    getGiftTime(
                                                            getApplicationContext(),
                                                            accessToken,
                                                            senderNumber,
                                                            resultNum);

                                                }
                                            });
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Claims the gift minutes for num referred friends on a background thread. On a SERVER_JSON_OK
     * reply it resets the referral count text, switches the button look back, shows a success
     * toast and adds num × 50 minutes to the shown balances. The balances are changed locally and
     * not fetched again.
     */
    public void getGiftTime(final Context ctx, final String token,
            final String phoneNum, final int num) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                return new FreeCallServiceInterface()
                        .getGiftTime(ctx, token, phoneNum);
            }

            @Override
            protected void onPostExecute(final String result) {
                try {
                    // As in getNotReceiveNum, an empty or unparsable reply leaves everything
                    // unchanged. That includes exceptions thrown from changeTextShow, because they
                    // are caught by the same try block.
                    if ((result != null)
                            && (result.toString().trim().length() != 0)) {
                        JSONObject object = new JSONObject(
                                result.toString().trim());
                        if (object.has("resultState")) {
                            int resultState = object.getInt("resultState");
                            if (resultState == MakeCallService.SERVER_JSON_OK) {
                                // Puts the text back to the zero-count message that initViews
                                // shows, because every pending referral has now been claimed.
                                text_show_number
                                        .setText(Html
                                                .fromHtml("您推荐的好友,已有<font color=red>"
                                                        + 0 + "</font>位注册"));
                                getGiftButton
                                        .setBackgroundResource(R.drawable.get_gift_button_shape);
                                Toast.makeText(ctx, "领取成功", Toast.LENGTH_SHORT)
                                        .show();
                                // Makes the button unclickable again after a successful claim, so
                                // a second tap cannot send the same claim; getNotReceiveNum must
                                // enable it again.
                                getGiftButton.setClickable(false);

                                // Passes the same num to both the usable and the monthly view. For
                                // example, num 2 adds 100 to each, with only the usable value
                                // capped.
                                changeTextShow(num, usableMinView.getText()
                                        .toString(), usableMinView, monthMinView
                                        .getText().toString(), monthMinView);

                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Static helper that raises two minute labels by the same number of referrals; each label's
     * current text is passed in with its view.
     */
    public static void changeTextShow(int num, String useStr,
            TextView usableMin, String monthStr, TextView monthMin) {
        changeText(useStr, usableMin, num);
        changeText(monthStr, monthMin, num);
    }

    /**
     * Parses a label of the form "<number>分钟", adds 50 minutes for each referral and writes the
     * result back. The label's view id chooses the cap.
     */
    public static void changeText(String text, TextView view, int num) {
        // Only the usable-minutes view (left_time_value) is capped; the monthly view can grow
        // without a limit.
        boolean isUsableTime = view.getId() == R.id.left_time_value ? true
                : false;
        String str = text.toString().trim();
        // Removes the two-character minute suffix: for "120分钟" the trimmed length is 5, so
        // substring(0, 3) gives "120".
        String numStr = text.substring(0, str.length() - 2);
        String oldStr = numStr.toString().trim();
        // An empty number part leaves the view unchanged. Text that is not a number makes
        // Integer.valueOf throw, and the caller's try block catches it.
        if (oldStr.length() > 0) {
            Integer oldMinutes = Integer.valueOf(oldStr);

            // For example, old 120 and num 2 give 120 + 2 × 50 = 220, shown as "220分钟".
            int resMin = oldMinutes + num * 50;
            String result = resMin + "分钟";
            // The usable balance is held at 1000. For example, old 980 and num 1 give 1030, so
            // "1000分钟" is shown.
            if (isUsableTime && resMin >= 1000) {
                result = "1000分钟";
            }
            view.setText(result);
        }
    }

    /**
     * Handles the sent and delivery report broadcasts that sendSMS asks SmsManager to fire.
     */
    private final BroadcastReceiver sendMessageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Reports whose token does not match this instance's smsCallbackToken are dropped
            // before their result code is read.
            if (!smsCallbackToken.equals(intent
                    .getStringExtra(EXTRA_SMS_CALLBACK_TOKEN))) {
                return;
            }
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    // A successful sent report does nothing. Only a successful delivery report
                    // makes the service record the friend as recommended, so a message that is
                    // never delivered does not count.
                    if (intent.getAction().equals(DELIVERED_SMS_ACTION)) {
                        // Uses the number the report's own SMS was sent to.
                        notifyRecommendFriend(intent.getStringExtra(MakeCallService.EXTRA_NOTIFY_RECOMMEND_FRIEND_RECEIVER_NUM));
                    }
                    break;
                // Any result code other than RESULT_OK shows a failure toast, whether it comes
                // from the sent report or the delivery report.
                default:
                    Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Must pair with the registerReceiver call in onCreate; without it the receiver would stay
     * registered to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // 注销短信接收
        unregisterReceiver(sendMessageReceiver);
        super.onDestroy();
    }

    /**
     * Binds the views and wires every click handler. The back button, the title and the
     * real_return layout all just finish the activity, and the check-in menu and the sign button
     * both open MyCheckinActivity.
     */
    private void initViews() {
        totalMinView = (TextView) findViewById(R.id.total_time_value);
        usableMinView = (TextView) findViewById(R.id.left_time_value);
        monthMinView = (TextView) findViewById(R.id.gift_time_value);
        text_show_number = (TextView) findViewById(R.id.text_show_number);
        // Starts at a count of zero until getNotReceiveNum reports a positive number.
        text_show_number.setText(Html
                .fromHtml("您推荐的好友,已有<font color=red>0</font>位注册"));

        Button backButton = (Button) findViewById(R.id.action_myfreecall_time_actionbar_back_btn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView freecallTitleTextView = (TextView) findViewById(R.id.action_myfreecall_time_title_tv);
        freecallTitleTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout real_return = (RelativeLayout) findViewById(R.id.real_return);
        real_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView rightActionMenu = (TextView) findViewById(R.id.action_my_checkin_menu_tv);
        rightActionMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyFreeCallTimeActivity.this,
                        MyCheckinActivity.class);
                startActivity(intent);
            }
        });

        getGiftButton = (Button) findViewById(R.id.gift_get_time_btn);
        // Disabled until getNotReceiveNum finds at least one claimable referral and attaches the
        // click listener.
        getGiftButton.setClickable(false);

        Button signButton = (Button) findViewById(R.id.sign_time_value_btn);
        signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyFreeCallTimeActivity.this,
                        MyCheckinActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout sendSMSButton = (RelativeLayout) findViewById(R.id.send_sms_view);
        sendSMSButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater factory = LayoutInflater
                        .from(MyFreeCallTimeActivity.this);
                // Inflated with a null parent because the AlertDialog supplies the container
                // through setView.
                @SuppressLint("InflateParams") final View dialogView = factory
                        .inflate(R.layout.send_sms_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MyFreeCallTimeActivity.this);
                builder.setView(dialogView);
                // Not cancelable, so the dialog closes only through the cancel button or a valid
                // send.
                builder.setCancelable(false);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                ImageView contactImageView = (ImageView) dialogView
                        .findViewById(R.id.contact_button);
                contactImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        // Request code 1 is the case that onActivityResult handles, filling the
                        // number field from the picked contact.
                        startActivityForResult(intent, 1);
                    }
                });

                // Kept in a field rather than a local variable, because onActivityResult must
                // reach the field of the dialog that is open; each new dialog replaces it.
                inputNumberEditText = (EditText) dialogView
                        .findViewById(R.id.phonenumber_input_et);

                Button cancelButton = (Button) dialogView
                        .findViewById(R.id.sms_dialog_cancel_btn);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                Button sendButton = (Button) dialogView
                        .findViewById(R.id.sms_dialog_send_btn);
                sendButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editText = (EditText) dialogView
                                .findViewById(R.id.phonenumber_input_et);
                        // Sends only when the field is non-empty. The number is stripped of spaces
                        // first; the delivery report carries it back to the receiver.
                        if (!editText.getText().toString().equals("")
                                && editText.getText() != null) {
                            // deleteTrim removes the spaces inside the number as well, so "123
                            // 456" is sent to as "123456". The same string is then used as the
                            // delivery report's request key.
                            String recommendFriendNumber = deleteTrim(editText
                                    .getText().toString());
                            sendSMS(recommendFriendNumber,
                                    getResources().getString(R.string.invite_friend_sms_body));
                            alertDialog.dismiss();
                        } else
                            Toast.makeText(MyFreeCallTimeActivity.this,
                                    "请填写电话号码", Toast.LENGTH_SHORT).show();

                    }
                });

            }
        });
    }

    /**
     * Receives the contact-picker result started from the SMS dialog. Cancelled picks and other
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (1): {
                if (resultCode == Activity.RESULT_OK) {
                    // managedQuery links the cursor's lifecycle to this activity. The cursor is
                    // moved to its first row because getContactPhone reads from the current row.
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    c.moveToFirst();
                    String num = getContactPhone(c);
                    // Writes into the field of the most recently opened dialog, where the user can
                    // still edit the number before sending.
                    inputNumberEditText.setText(num);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns a phone number for the contact at the cursor's current row, or "" when the contact
     * has no phone number. A contact with several numbers gives the one the phone query returns
     * last.
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            // The contact row's _ID is used as the CONTACT_ID filter for the phone-number query.
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + contactId, null, null);
            if (phone.moveToFirst()) {
                // Each row overwrites result, so after the loop it holds the last number in the
                // query's order.
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    @SuppressWarnings("unused")
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    result = phoneNumber;

                }
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return result;
    }


    /**
     * Both PendingIntents use FLAG_UPDATE_CURRENT. Their different actions keep them apart. The
     * delivery one is keyed by the friend's number, so a new send to another friend does not
     * replace the number of an earlier report.
     */
    private void sendSMS(String phoneNumber, String message) {
        // ---sends an SMS message to another device---
        SmsManager sms = SmsManager.getDefault();

        // setPackage keeps the broadcast inside this app, and the token extra ties the report to
        // this activity instance.
        Intent intent = new Intent(SENT_SMS_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_SMS_CALLBACK_TOKEN, smsCallbackToken);
        // Request code 0 with FLAG_UPDATE_CURRENT means every send reuses one sent PendingIntent,
        // with its extras replaced by the latest send's.
        PendingIntent sentPI = PendingIntent
                .getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        deliverIntent.setPackage(getPackageName());
        deliverIntent.putExtra(EXTRA_SMS_CALLBACK_TOKEN, smsCallbackToken);
        // The friend's number travels inside the delivery intent, so the receiver knows whom to
        // report without any other stored state.
        deliverIntent.putExtra(MakeCallService.EXTRA_NOTIFY_RECOMMEND_FRIEND_RECEIVER_NUM, phoneNumber);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, phoneNumber.hashCode(),
                deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Above 70 characters the text is split into parts. Each part is sent with the same sent
        // PendingIntent; only the last part asks for a delivery report, so the friend is notified
        // once.
        if (message.length() > 70) {
            ArrayList<String> msgs = sms.divideMessage(message);
            for (String msg : msgs) {
                sms.sendTextMessage(phoneNumber, null, msg, sentPI, msg == msgs.get(msgs.size() - 1) ? deliverPI : null);
            }
        } else {
            // A message of 70 characters or fewer goes out as a single part carrying both the sent
            // intent and the delivery intent.
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);
        }

    }

    /**
     * Trims the ends of the string, then drops every remaining space character (' ' only) and
     * prints each kept character to standard output. For example, " 12 34 " becomes "1234".
     */
    public static String deleteTrim(String str) {
        String newStr = str.trim();
        int l = newStr.length();
        String sum = "";
        for (int i = 0; i < l; i++) {
            char k = (newStr.charAt(i));/* 顺序取出字符 */
            // Only the plain space is skipped; tabs and other whitespace inside the string are
            // kept.
            if (String.valueOf(k).equals(" ")) {
                continue;
            }
            sum += String.valueOf(k);
            System.out.println(k);
        }
        return sum;
    }

    /**
     * Asks MakeCallService for the minute totals. The reply comes to a GetFreeCallMinutesReceiver
     * and its UPDATE_GET_FREE_CALL_MINUTE_PROGRESS branch.
     */
    private void getFreeCallMinutes() {
        Intent intent = new Intent(this, MakeCallService.class);
        intent.setAction("com.gallelio.GET_FREE_CALL_MINUTE");
        // The Handler is created on the calling thread; the callers here run on the UI thread, so
        // onReceiveResult can touch views directly.
        intent.putExtra("ResultReceiver",
                new GetFreeCallMinutesReceiver(new Handler()));
        startService(intent);
    }

    /**
     * Asks MakeCallService to record the friend as recommended once the invitation SMS has been
     * delivered. The outcome comes back through the UPDATE_NOTIFY_RECOMMEND_FRIEND_PROGRESS
     * branch.
     */
    private void notifyRecommendFriend(String recommendFriendNumber) {
        Intent intent = new Intent(this, MakeCallService.class);
        intent.setAction("com.gallelio.NOTIFY_RECOMMEND_FRIEND");
        // The service reads the friend's number from the "FriendNumber" extra, which holds the
        // number as deleteTrim left it.
        intent.putExtra("FriendNumber",
                recommendFriendNumber);
        intent.putExtra("ResultReceiver",
                new GetFreeCallMinutesReceiver(new Handler()));
        startService(intent);

    }

    /**
     * Receives MakeCallService results for this screen and routes them by result code: minute
     * totals, gift claims and friend recommendations. In each branch, resultState chooses which
     * toast to show.
     */
    private class GetFreeCallMinutesReceiver extends ResultReceiver {

        public GetFreeCallMinutesReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == MakeCallService.UPDATE_GET_FREE_CALL_MINUTE_PROGRESS) {
                int resultState = resultData
                        .getInt("resultState");

                // The three totals are loaded from SharePreferenceStorage and shown whatever
                // resultState is, so after an error the stored values appear together with an
                // error toast.
                String total = SharePreferenceStorage.getInstance(
                        getApplicationContext()).load("totalMinutes");
                totalMinView.setText(total + "分钟");
                String usable = SharePreferenceStorage.getInstance(
                        getApplicationContext()).load("usableMinutes");
                usableMinView.setText(usable + "分钟");
                String month = SharePreferenceStorage.getInstance(
                        getApplicationContext()).load("monthMinutes");
                monthMinView.setText(month + "分钟");
                // NETWORK_ERROR, SERVER_JSON_ERROR and SERVER_JSON_KO each show their own string
                // resource. Any other state only updates the labels.
                if (resultState == MakeCallService.NETWORK_ERROR) {
                    Toast.makeText(
                            MyFreeCallTimeActivity.this,
                            getString(R.string.dialler_network_error_reminder_text),
                            Toast.LENGTH_SHORT).show();

                } else if (resultState == MakeCallService.SERVER_JSON_ERROR) {
                    Toast.makeText(
                            MyFreeCallTimeActivity.this,
                            getString(R.string.dialler_json_error_reminder_text),
                            Toast.LENGTH_SHORT).show();

                } else if (resultState == MakeCallService.SERVER_JSON_KO) {
                    Toast.makeText(
                            MyFreeCallTimeActivity.this,
                            getString(R.string.dialler_json_ko_error_reminder_text),
                            Toast.LENGTH_SHORT).show();

                }

            } else if (resultCode == MakeCallService.UPDATE_GET_GIFT_MIN_MINUTE_PROGRESS) {

                // Gift-claim results show only toasts; the balances change through the
                // getFreeCallMinutes call made after an OK reply.
                int resultState = resultData
                        .getInt("resultState");

                if (resultState == MakeCallService.NETWORK_ERROR) {
                    Toast.makeText(
                            MyFreeCallTimeActivity.this,
                            getString(R.string.dialler_network_error_reminder_text),
                            Toast.LENGTH_SHORT).show();

                } else if (resultState == MakeCallService.SERVER_JSON_ERROR) {
                    Toast.makeText(
                            MyFreeCallTimeActivity.this,
                            getString(R.string.dialler_json_error_reminder_text),
                            Toast.LENGTH_SHORT).show();

                } else if (resultState == MakeCallService.SERVER_JSON_KO) {

                    Toast.makeText(
                            MyFreeCallTimeActivity.this,
                            getString(R.string.dialler_json_ko_error_reminder_text),
                            Toast.LENGTH_SHORT).show();

                } else if (resultState == MakeCallService.SERVER_JSON_OK) {

                    int state = resultData
                            .getInt("state");
                    int getMinutes = resultData
                            .getInt("minutes");
                    // state 1 means the claim succeeded, -1 that the friend has not registered,
                    // and -2 that the gift was already taken. Any other value shows no toast.
                    switch (state) {
                        case 1:
                            Toast.makeText(MyFreeCallTimeActivity.this, "获取话费成功",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case -1:
                            Toast.makeText(MyFreeCallTimeActivity.this, "好友未注册",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case -2:
                            Toast.makeText(MyFreeCallTimeActivity.this, "已领过",
                                    Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                    // Every OK reply fetches the totals again, whatever state it carried, so the
                    // labels show the server's current values.
                    getFreeCallMinutes();

                }
            } else if (resultCode == MakeCallService.UPDATE_NOTIFY_RECOMMEND_FRIEND_PROGRESS) {
                // Recommendation results map each resultState to a toast; no views are changed
                // here.
                int resultState = resultData
                        .getInt("resultState");
                if (resultState == MakeCallService.NETWORK_ERROR) {
                    Toast.makeText(
                            MyFreeCallTimeActivity.this,
                            getString(R.string.dialler_network_error_reminder_text),
                            Toast.LENGTH_SHORT).show();

                } else if (resultState == MakeCallService.SERVER_JSON_ERROR) {
                    Toast.makeText(
                            MyFreeCallTimeActivity.this,
                            getString(R.string.dialler_json_error_reminder_text),
                            Toast.LENGTH_SHORT).show();
                } else if (resultState == MakeCallService.SERVER_JSON_KO) {
                    // For this request, SERVER_JSON_KO shows a message that the friend was already
                    // recommended, in place of the generic KO string used by the other branches.
                    Toast.makeText(MyFreeCallTimeActivity.this, "已推荐过此好友", Toast.LENGTH_SHORT)
                            .show();
                } else if (resultState == MakeCallService.SERVER_JSON_OK) {
                    // Shown only when the server accepted the recommendation made after the SMS
                    // was delivered.
                    Toast.makeText(MyFreeCallTimeActivity.this, "已推荐给好友",
                            Toast.LENGTH_SHORT).show();

                }
            }
        }
    }
}
