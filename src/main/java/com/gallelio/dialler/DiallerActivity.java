/*
 * Hosts the dialler screen: a fragment container that switches between recent calls and contacts,
 * a bottom menu, and a number pad that slides open by animating its height. The sender number and
 * access token from the launching intent are copied into SharePreferenceStorage, where later
 * requests read them back. Placing a call passes a one-second throttle, a number-format check and
 * stored user-level and minutes checks, then shows a cancellable progress dialog, arms a 9-second
 * timer that closes it, and hands the request to MakeCallService. Results return through
 * ResultReceiver subclasses; the call receiver records the call's uniqueId so the dialog's cancel
 * button can hang that call up.
 */
package com.gallelio.dialler;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallelio.dialler.fragments.ContactsFragment;
import com.gallelio.dialler.fragments.RecentCallsFragment;
import com.gallelio.dialler.interfaces.MakeCallInterface;
import com.gallelio.dialler.utils.ApplicationUtils;
import com.gallelio.dialler.utils.FreeCallServiceInterface;
import com.gallelio.dialler.utils.SharePreferenceStorage;
import com.gallelio.dialler.views.DiallerPadBackspaceButton;
import com.gallelio.dialler.views.DiallerPadCalloutButton;
import com.gallelio.dialler.views.DiallerPadNumberButtonGroup;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the shared click listener for the three bottom menu entries, and implements
 * MakeCallInterface so makeCallToNumber can be invoked with a receiver number.
 */
public class DiallerActivity extends AppCompatActivity implements View.OnClickListener, MakeCallInterface {

    private Fragment mRecentCallsFragment;
    private Fragment mContactsFragment;

    /**
     * Type of the fragment now in the container; changeCurrentFragment compares against it to skip
     * replacing a fragment with itself. After a recreation with saved state it starts null, so the
     * first menu tap always performs a replace.
     */
    private FragmentsAvailable currentFragment;

    private RelativeLayout mRecentCallMenu;
    private RelativeLayout mContactsMenu;
    private RelativeLayout mDiallerMenu;
    private ImageView      mDiallerMenuImageView;

    private RelativeLayout mDiallerPad;

    private EditText mDiallerPadAddressEditText;
    private DiallerPadNumberButtonGroup mNumberPadButtonGroup;
    private DiallerPadBackspaceButton   mBackspaceButton;
    private DiallerPadCalloutButton     mCalloutButton;

    /**
     * Kept so onDestroy can dismiss the level dialog if it is still showing.
     */
    private AlertDialog userAlertDialog;

    /**
     * Tracks the pad's toggle state; the dialer menu flips it, and the recent-calls and contacts
     * entries reset it to false when they collapse the pad.
     */
    private boolean isDiallerPadExpanded = false;
    /**
     * Initialised at construction, so a call requested within the first second of the activity's
     * life is ignored by the throttle in makeCallToNumber.
     */
    private long lastMakeCallTime        = System.currentTimeMillis();
    /**
     * DIALER is only used for menu highlighting in selectMenu; opening the pad shows it over the
     * container and never replaces the fragment.
     */
    public enum FragmentsAvailable{
        RECENT_CALLS,
        CONTACTS,
        DIALER
    }

    private static final String TAG = "DiallerActivity";

    /**
     * Intent extra keys for the launching intent; initViews writes the same literal strings when
     * starting MyFreeCallTimeActivity.
     */
    public static final String EXTRA_DIALLER_SENDER_NUM = "SenderNumber";
    public static final String EXTRA_DIALLER_ACCESS_TOKEN = "AccessToken";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialler);
        initViews();
        Intent intent = getIntent();
        // Both extras are written to storage on every creation, so the values from the latest
        // launching intent are what hangUpCall, remark and the free-time screen later read.
        String senderNumber = intent.getStringExtra(EXTRA_DIALLER_SENDER_NUM);
        String accessToken = intent.getStringExtra(EXTRA_DIALLER_ACCESS_TOKEN);
        SharePreferenceStorage.getInstance(getApplicationContext()).save("senderNumber",senderNumber);
        SharePreferenceStorage.getInstance(getApplicationContext()).save("accessToken",accessToken);
        // With saved state the fragment manager restores the previous fragment itself, so a fresh
        // RecentCallsFragment is added only on first creation.
        if (savedInstanceState == null) {
            // Create a new Fragment to be placed in the activity layout
            if (findViewById(R.id.fragmentContainer) != null){
                mRecentCallsFragment = new RecentCallsFragment();
                currentFragment = FragmentsAvailable.RECENT_CALLS;
                // Add the fragment to the fragment container
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, mRecentCallsFragment, currentFragment.toString()).commit();
                // Also sets currentFragment, keeping the field consistent with the fragment just
                // added.
                selectMenu(currentFragment);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are sent each time the screen returns to the foreground; makeCallToNumber
        // relies on the stored "userLevel" and "usableMinutes" values, and the receivers here only
        // surface errors.
        getUserLevel();
        getFreeCallMinutes();
    }

    @Override
    protected void onDestroy() {
        // Dismissing open dialogs before the window is torn down avoids Android's leaked-window
        // error.
        if (userAlertDialog!=null && userAlertDialog.isShowing()){
            userAlertDialog.dismiss();
        }
        if (mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Must run before makeCallToNumber or onDestroy, since it creates mProgressDialog and binds
     * every view field used elsewhere.
     */
    private void initViews(){
        Button backButton = (Button) this.findViewById(R.id.action_dialler_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The back button, this layout and the title each simply finish the activity.
        RelativeLayout real_dill_back = (RelativeLayout)findViewById(R.id.real_dill_back);
        real_dill_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView diallerTitleTextView = (TextView) this.findViewById(R.id.action_dialler_title_tv);
        diallerTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView rightActionMenu = (TextView) this.findViewById(R.id.action_my_freecall_time_menu_tv);
        rightActionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiallerActivity.this,MyFreeCallTimeActivity.class);
                // Forwards the stored credentials rather than the original intent extras; they are
                // the same values onCreate saved.
                String senderNumber = SharePreferenceStorage.getInstance(getApplicationContext()).load("senderNumber");
                String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
                intent.putExtra("SenderNumber",senderNumber);
                intent.putExtra("AccessToken",accessToken);
                startActivity(intent);
            }
        });

        // One dialog instance is reused for every call; makeCallToNumber only calls show on it.
        mProgressDialog = new ProgressDialog(DiallerActivity.this);
        mProgressDialog.setTitle(R.string.dialler_waiting_reminder_text);
        mProgressDialog.setMessage(getString(R.string.dialler_waiting_message_reminder_text));
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.dialler_dialog_negative_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The isShowing check stops a double tap from hanging up twice; clearing uniqueId
                // afterwards means a later cancel has no call to end.
                if(mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    if(!uniqueId.equals("")) {
                        hangUpCall(getApplicationContext(), uniqueId);
                        uniqueId = "";
                    }

                }
            }
        });

        mRecentCallMenu = (RelativeLayout) this.findViewById(R.id.menu_recent_calls);
        mRecentCallMenu.setOnClickListener(this);

        mContactsMenu = (RelativeLayout) this.findViewById(R.id.menu_contacts);
        mContactsMenu.setOnClickListener(this);

        mDiallerMenu = (RelativeLayout) this.findViewById(R.id.menu_dialer);
        mDiallerMenu.setOnClickListener(this);

        mDiallerMenuImageView = (ImageView) this.findViewById(R.id.menu_dialer_iv);

        mDiallerPad = (RelativeLayout)this.findViewById(R.id.dialler_pad);

        mDiallerPadAddressEditText = (EditText) this.findViewById(R.id.dialler_pad_address_edittext);

        ImageView placeHolderBtn = (ImageView)this.findViewById(R.id.dialler_pad_place_holder_btn);
        // Returning true consumes every touch on this view, so touches on it never reach whatever
        // lies beneath.
        placeHolderBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mCalloutButton = (DiallerPadCalloutButton)this.findViewById(R.id.dialler_pad_callout_btn);
        // All pad buttons share the one address field, so digits, backspace and the callout button
        // all act on the same text.
        mCalloutButton.setDiallerPadAddressEditText(mDiallerPadAddressEditText);

        mBackspaceButton = (DiallerPadBackspaceButton)this.findViewById(R.id.dialler_pad_backspace_btn);
        mBackspaceButton.setDiallerPadAddressEditText(mDiallerPadAddressEditText);

        mNumberPadButtonGroup = (DiallerPadNumberButtonGroup)this.findViewById(R.id.dialler_pad_num_btn_group);
        mNumberPadButtonGroup.setDiallerPadAddressEditText(mDiallerPadAddressEditText);
    }

    /**
     * Drives a 0–100 animator over 600 ms and maps each step to a height between startValue and
     * endValue. For example, with 0 and 1000 a step value of 25 gives fraction 0.25, so
     * IntEvaluator yields 250 and the pad's layout height is set to 250 before requestLayout.
     */
    public void hideOrShowDiallerPadAnimator(final int startValue, final int endValue) {
        ValueAnimator mAnimator = ValueAnimator.ofInt(0, 100);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatorValue = (Integer) animation.getAnimatedValue();
                float fraction = animatorValue.intValue() / 100f; //获取当前的比例因子
                IntEvaluator mEvaluator = new IntEvaluator();
                //按照比例因子进行计算，返回最终view的高度
                int mHeight = mEvaluator.evaluate(fraction, startValue, endValue);
                ViewGroup.LayoutParams lp = mDiallerPad.getLayoutParams();
                lp.height = mHeight;
                // Changing layout params alone does not resize the view; requestLayout makes the
                // new height take effect on the next pass.
                mDiallerPad.requestLayout();
            }
        });
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(600);
        mAnimator.setTarget(mDiallerPad);
        mAnimator.start();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // All highlights are cleared first, so exactly one menu entry ends up selected by the
        // branch below.
        resetSelection();
        if (viewId == R.id.menu_recent_calls) {
            // Each fragment is created once and then reused on later taps, keeping its instance
            // across switches.
            if (mRecentCallsFragment == null) {
                mRecentCallsFragment = new RecentCallsFragment();
            }
            changeCurrentFragment(FragmentsAvailable.RECENT_CALLS, mRecentCallsFragment, null);
            mRecentCallMenu.setSelected(true);
            if (isDiallerPadExpanded){
                mDiallerMenu.setSelected(false);
                hideDiapad();
                isDiallerPadExpanded = false;
            }

        } else if (viewId == R.id.menu_contacts) {
            if (mContactsFragment == null) {
                mContactsFragment = new ContactsFragment();
            }
            changeCurrentFragment(FragmentsAvailable.CONTACTS, mContactsFragment, null);
            mContactsMenu.setSelected(true);
            if (isDiallerPadExpanded){
                mDiallerMenu.setSelected(false);
                hideDiapad();
                isDiallerPadExpanded = false;
            }
        } else if (viewId == R.id.menu_dialer) {

            // Unlike the other entries this only toggles the pad and leaves the container's
            // fragment unchanged.
            mDiallerMenu.setSelected(true);
            if (isDiallerPadExpanded){
                hideDiapad();
                isDiallerPadExpanded = false;
            }else {
                showDiapad();
                isDiallerPadExpanded = true;
            }

        }
    }

    /**
     * extras is accepted but not read here; callers pass null.
     */
    private void changeCurrentFragment(FragmentsAvailable newFragmentType,Fragment newFragment,Bundle extras){

        if (newFragmentType == currentFragment){
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, newFragment, newFragmentType.toString());
        // commitAllowingStateLoss lets the switch happen even after the state has been saved, at
        // the cost of the change being lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
        // Runs the replace immediately, so the new fragment is attached before currentFragment is
        // updated and control returns.
        getSupportFragmentManager().executePendingTransactions();
        currentFragment = newFragmentType;
    }

    /**
     * Updates currentFragment as well as the highlight, so it should only be called with the type
     * actually shown.
     */
    private void selectMenu(FragmentsAvailable menuToSelect){
        currentFragment = menuToSelect;
        resetSelection();
        switch (menuToSelect) {
            case DIALER:
                mDiallerMenu.setSelected(true);
                break;
            case RECENT_CALLS:
                mRecentCallMenu.setSelected(true);
                break;
            case CONTACTS:
                mContactsMenu.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void resetSelection(){
        mRecentCallMenu.setSelected(false);
        mContactsMenu.setSelected(false);
        mDiallerMenu.setSelected(false);
    }

    public void showDiapad(){
        mDiallerPad.setVisibility(View.VISIBLE);
        // Below Honeycomb the pad just becomes visible at its layout height, with no animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hideOrShowDiallerPadAnimator(0,1000);
        }

        mDiallerMenuImageView.setBackgroundResource(R.drawable.menu_dialler_collapse);
    }

    public void hideDiapad(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On newer platforms the pad stays VISIBLE and is shrunk to height 0; only older ones
            // set it GONE.
            hideOrShowDiallerPadAnimator(1000, 0);
        } else {
            mDiallerPad.setVisibility(View.GONE);
        }
        mDiallerMenuImageView.setBackgroundResource(R.drawable.menu_dialler_expand);
    }

    /**
     * Package-visible and created in initViews; shared by the cancel button, the countdown timer
     * and MakeCallReceiver.
     */
    ProgressDialog mProgressDialog;
    /**
     * Holds the latest call's countdown so startCallCountDown can cancel it before arming a new
     * one.
     */
    private Timer callTimer;
    /**
     * Empty means there is no call the cancel button can hang up; MakeCallReceiver fills it and
     * closeProgressDialog clears it.
     */
    public String uniqueId = "";

    @Override
    public void makeCallToNumber(String receiverNumber) {

        // The timestamp is updated before the number is validated, so even a rejected number
        // blocks another attempt for one second; for example, calls at 0 ms and 700 ms give a
        // difference of 700, under 1000, and the second returns here.
        if (System.currentTimeMillis()-lastMakeCallTime<1000){
            return;
        }
        lastMakeCallTime = System.currentTimeMillis();
        if (!ApplicationUtils.isPhoneNumberValid(receiverNumber)){
            Toast.makeText(this,getString(R.string.make_call_error_phonenum_format_reminder_text),Toast.LENGTH_SHORT).show();
            return;
        }

        final String userLevel = SharePreferenceStorage.getInstance(getApplicationContext()).load("userLevel");
        if(userLevel == null || userLevel.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DiallerActivity.this);
            builder.setMessage(R.string.make_call_no_user_level_reminder_text);
            // Not cancelable, so the user must press the single button, which only sends a
            // broadcast and lets the dialog close.
            builder.setCancelable(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent();
                    intent.setAction("com.haogongdao.action.MyResume");
                    sendBroadcast(intent);
                }
            });
            userAlertDialog = builder.create();
            userAlertDialog.show();
            return;
        }

        String remainingTime = SharePreferenceStorage.getInstance(getApplicationContext()).load("usableMinutes");
        // "usableMinutes" must be a decimal integer string; any other text makes Integer.parseInt
        // below throw.
        if (remainingTime == null || remainingTime.equals("0")){
            Toast.makeText(this,getString(R.string.make_call_no_time_reminder_text),Toast.LENGTH_SHORT).show();
            return;
        }
        int remainingTimeInt = Integer.parseInt(remainingTime);
        // Converts minutes to seconds before passing them on; for example "5" becomes 300, sent as
        // the string "300".
        remainingTimeInt*=60;
        mProgressDialog.show();
        // The timer is armed alongside the dialog so it closes after 9 seconds even if the service
        // never reports back.
        startCallCountDown();
        Intent intent = new Intent(this,MakeCallService.class);
        intent.setAction("com.gallelio.MAKE_CALL");
        intent.putExtra("ReceiverNumber",receiverNumber);
        intent.putExtra("RemainingTime",String.valueOf(remainingTimeInt));
        // The Handler binds to the Looper of the thread calling this method, which is where
        // MakeCallReceiver's onReceiveResult will run.
        intent.putExtra("ResultReceiver",new MakeCallReceiver(new Handler()));
        startService(intent);
    }

    /**
     * call倒计时
     */
    public void startCallCountDown() {
        // The previous call's countdown is cancelled, so it cannot close this call's dialog.
        if (callTimer != null) {
            callTimer.cancel();
        }
        callTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                    }
                });
            }
        };
        // One new Timer is created per call. The task fires once after 9000 ms, on the UI thread.
        callTimer.schedule(timerTask, 9*1000);
    }


    /**
     * 关闭progressDialog
     */
    public void closeProgressDialog() {
        // uniqueId is cleared only if the dialog was still open, so once the timer has closed it
        // the stored id is gone and cancelling has nothing to hang up.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            uniqueId = "";
        }
    }



    /**
     * 解除绑定
     *
     * @param ctx     context
     * @param unique 　唯一标示
     */
    public void hangUpCall(final Context ctx, final String unique) {
        // The token is read on the calling thread. The network request runs on a new thread; a
        // request that gets no reply is told to the user.
        final String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
        new Thread() {
            @Override
            public void run() {
                try {
                    FreeCallServiceInterface freeCallRequest = new FreeCallServiceInterface();
                    // A null response is the only case reported to the user; any exception is
                    // printed and dropped, so no toast appears.
                    if (freeCallRequest.getHangUpResponse(getApplicationContext(),accessToken,unique) == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DiallerActivity.this,getString(R.string.dialler_network_error_reminder_text),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }



    /**
     * 备注
     *
     * @param ctx
     */
    public void remark(final Context ctx) {
        final String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
        // doInBackground runs the request off the main thread; onPostExecute parses the reply on
        // the main thread.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                FreeCallServiceInterface freeCallRequest = new FreeCallServiceInterface();
                return freeCallRequest.getRemarkData(ctx,accessToken);
            }
            @Override
            protected void onPostExecute(String result ) {
                if (result != null && result.toString().trim().length() != 0) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result.toString().trim());
                        int resultState = jsonObject.getInt("resultState");
                        // Entries are stored only when resultState is not 2 and message is
                        // "hasChanged"; any other reply leaves the "remark" preferences untouched.
                        if (resultState != 2) {
                            if ("hasChanged".equals(jsonObject.getString("message"))) {
                                String lastChange = jsonObject.getJSONObject("params").getString("lastChange");
                                // Follows params.datamap.app_msg_temp.data; a missing key throws
                                // JSONException, caught below, so nothing more is stored.
                                JSONArray arrayMS = jsonObject.getJSONObject("params").getJSONObject("datamap").getJSONObject("app_msg_temp").getJSONArray("data");
                                int lengthMS = arrayMS.length();
                                for (int i = 0; i < lengthMS; i++) {
                                    JSONObject objectMsg = arrayMS.getJSONObject(i);
                                    // If several entries have id 3, each commit overwrites the
                                    // last, so the final one in the array wins.
                                    if (objectMsg.has("id") && objectMsg.getInt("id")==3) {
                                        SharedPreferences pre = ctx.getSharedPreferences("remark",Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pre.edit();
                                        editor.putString("lastChange", lastChange);
                                        editor.putString("remark", objectMsg.getString("remark"));
                                        // commit writes synchronously on the main thread, and
                                        // entries committed before a later parse error stay saved.
                                        editor.commit();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * 获取用户剩余时间
     */
    private void getFreeCallMinutes(){
        Intent intent = new Intent(this,MakeCallService.class);
        intent.setAction("com.gallelio.GET_FREE_CALL_MINUTE");
        intent.putExtra("ResultReceiver",new GetFreeCallMinutesReceiver(new Handler()));
        startService(intent);
    }

    /**
     * 获取用户等级
     */
    private void getUserLevel(){
        Intent intent = new Intent(this,MakeCallService.class);
        intent.setAction("com.gallelio.GET_USER_LEVEL");
        intent.putExtra("ResultReceiver",new GetUserLevelReceiver(new Handler()));
        startService(intent);
    }

    /**
     * Receives call progress from MakeCallService; results with other codes or states leave the
     * dialog open until the timer or the cancel button closes it.
     */
    private class MakeCallReceiver extends ResultReceiver {

        public MakeCallReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == MakeCallService.UPDATE_MAKE_CALL_PROGRESS){
                int resultState = resultData.getInt("resultState");
                // Stored before the state is checked, so the cancel button can end this call; on
                // an error state closeProgressDialog then clears it again, since the dialog is
                // still showing.
                uniqueId = resultData.getString("uniqueId");
                // Each of the three error states closes the dialog first and then shows its own
                // message.
                if (resultState == MakeCallService.NETWORK_ERROR){
                    closeProgressDialog();
                    Toast.makeText(DiallerActivity.this,getString(R.string.dialler_network_error_reminder_text),Toast.LENGTH_SHORT).show();
                }else if (resultState == MakeCallService.SERVER_JSON_ERROR){
                    closeProgressDialog();
                    Toast.makeText(DiallerActivity.this,getString(R.string.dialler_json_error_reminder_text),Toast.LENGTH_SHORT).show();
                }else if (resultState == MakeCallService.SERVER_JSON_KO){
                    closeProgressDialog();
                    Toast.makeText(DiallerActivity.this,getString(R.string.dialler_json_ko_error_reminder_text),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only the three error states produce feedback; a successful reply does nothing here.
     */
    private class GetFreeCallMinutesReceiver extends ResultReceiver {
        public GetFreeCallMinutesReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == MakeCallService.UPDATE_GET_FREE_CALL_MINUTE_PROGRESS){
                int resultState = resultData.getInt("resultState");
                if (resultState == MakeCallService.NETWORK_ERROR){
                    Toast.makeText(DiallerActivity.this,getString(R.string.dialler_network_error_reminder_text),Toast.LENGTH_SHORT).show();
                }else if (resultState == MakeCallService.SERVER_JSON_ERROR){
                    Toast.makeText(DiallerActivity.this,getString(R.string.dialler_json_error_reminder_text),Toast.LENGTH_SHORT).show();
                }else if (resultState == MakeCallService.SERVER_JSON_KO){
                    Toast.makeText(DiallerActivity.this,getString(R.string.dialler_json_ko_error_reminder_text),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Mirrors the free-minutes receiver: errors are shown as toasts and success needs no action
     * here.
     */
    private class GetUserLevelReceiver extends ResultReceiver {
        public GetUserLevelReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == MakeCallService.UPDATE_GET_USER_LEVEL_PROGRESS){
                int resultState = resultData.getInt("resultState");
                if (resultState == MakeCallService.NETWORK_ERROR){
                    Toast.makeText(DiallerActivity.this,getString(R.string.dialler_network_error_reminder_text),Toast.LENGTH_SHORT).show();
                }else if (resultState == MakeCallService.SERVER_JSON_ERROR){
                    Toast.makeText(DiallerActivity.this,getString(R.string.dialler_json_error_reminder_text),Toast.LENGTH_SHORT).show();
                }else if (resultState == MakeCallService.SERVER_JSON_KO){
                    Toast.makeText(DiallerActivity.this,getString(R.string.dialler_json_ko_error_reminder_text),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
