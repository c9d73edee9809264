/*
 * Runs free-call account requests against a remote server on an IntentService worker thread and
 * reports each outcome through a ResultReceiver carried in the triggering Intent. onHandleIntent
 * dispatches on the Intent action. Each branch loads the stored access token (and, for most
 * actions, the sender number) from SharePreferenceStorage, calls one method of the shared
 * FreeCallServiceInterface client, folds the reply into a SERVER_* state code, and sends a Bundle
 * with a branch-specific result code. The minutes and user-level branches also write the server's
 * values, or zeros, into SharePreferenceStorage before replying. Callers must have stored the
 * credentials and must put a ResultReceiver extra into every Intent they start.
 */
package com.gallelio.dialler;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.gallelio.dialler.utils.FreeCallServiceInterface;
import com.gallelio.dialler.utils.SharePreferenceStorage;
import com.gallelio.dialler.utils.rest.ClientException;

import java.util.concurrent.atomic.AtomicInteger;

public class MakeCallService extends IntentService {

	/**
	 * One client per process, held statically so every service instance and any code calling the
	 * getter below shares the same FreeCallServiceInterface object.
	 */
	private static FreeCallServiceInterface mFreeCallServiceClient = new FreeCallServiceInterface();
	public static FreeCallServiceInterface getFreeCallServiceInterfaceInstance(){
		return mFreeCallServiceClient;
	}
	
    // Defines a custom Intent action
    public static final String INTENT_MAKE_CALL = "com.gallelio.MAKE_CALL";
    /**
     * Every ResultReceiver extra key in this class has the value "ResultReceiver", so Intents
     * built with any of these constants put the receiver under the same key, and a branch that
     * reads another action's constant still finds it.
     */
    public static final String EXTRA_MAKE_CALL_RESULT_RECEIVER = "ResultReceiver";
    public static final String EXTRA_MAKE_CALL_RECEIVER_NUM = "ReceiverNumber";
    /**
     * The remaining time travels as a String and is passed to makeCallByNumbers unchanged.
     */
    public static final String EXTRA_MAKE_CALL_REMAININGTIME = "RemainingTime";
    
    /**
     * The get-minutes and month-status actions need only the receiver extra; the number and token
     * come from stored preferences.
     */
    public static final String INTENT_GET_FREE_CALL_MINUTE = "com.gallelio.GET_FREE_CALL_MINUTE";
    public static final String INTENT_GET_CHECKIN_MONTH_STATUS = "com.gallelio.GET_CHECKIN_MONTH_STATUS";
    
    public static final String INTENT_GET_GIFT_MIN_MINUTE = "com.gallelio.GET_GIFT_MIN_MINUTE";
    public static final String EXTRA_GET_GIFT_MIN_MINUTE_RESULT_RECEIVER = "ResultReceiver";
    
    public static final String INTENT_MAKE_CHECKIN = "com.gallelio.MAKE_CHECKIN";
    public static final String EXTRA_MAKE_CHECKIN_RESULT_RECEIVER = "ResultReceiver";
    
    public static final String INTENT_NOTIFY_RECOMMEND_FRIEND = "com.gallelio.NOTIFY_RECOMMEND_FRIEND";
    public static final String EXTRA_NOTIFY_RECOMMEND_FRIEND_RECEIVER_NUM = "FriendNumber";
    public static final String EXTRA_NOTIFY_RECOMMEND_FRIEND_RESULT_RECEIVER = "ResultReceiver";
    
    public static final String INTENT_GET_USER_LEVEL = "com.gallelio.GET_USER_LEVEL";
    public static final String EXTRA_GET_USER_LEVEL_RESULT_RECEIVER = "ResultReceiver";
    /**
     * Key under which the user-level branch returns the level string; the level is also saved in
     * preferences under "userLevel".
     */
    public static final String EXTRA_GET_USER_LEVEL = "UserLevel";
    
    public static final String EXTRA_GET_FREE_CALL_MINUTE_RESULT_RECEIVER = "ResultReceiver";
    public static final String EXTRA_GET_CHECKIN_MONTH_STATUS_RESULT_RECEIVER = "ResultReceiver";
    
    // Keys and values of the result state sent back to the caller
    public static final String SERVER_RESULT_STATE = "resultState"; 
    /**
     * Same string as the literal "resultmessage" key that the gift and check-in branches write, so
     * receivers can read the server message with this constant.
     */
    public static final String SERVER_RESULT_MESSAGE = "resultmessage";
    /**
     * States placed under SERVER_RESULT_STATE: OK and KO come from a server reply,
     * SERVER_ALREADY_CHECKEDIN only from the check-in branch, and SERVER_JSON_ERROR when no reply
     * object was obtained (or, in two branches, for unexpected codes).
     */
    public static final int SERVER_JSON_OK = 1;
    public static final int SERVER_JSON_KO = -1;
    public static final int SERVER_ALREADY_CHECKEDIN = 2;
    public static final int SERVER_JSON_ERROR = -9;
    public static final int NETWORK_ERROR = -10;
    
	// Result codes passed to the ResultReceiver
    public static final int UPDATE_MAKE_CALL_PROGRESS = 8699;
    /**
     * One result code per action, consecutive from 8699, so a receiver shared by several requests
     * can tell which reply arrived from the resultCode alone.
     */
    public static final int UPDATE_GET_FREE_CALL_MINUTE_PROGRESS = 8700;
    public static final int UPDATE_GET_CHECKIN_MONTH_STATUS_PROGRESS = 8701;
    public static final int UPDATE_GET_GIFT_MIN_MINUTE_PROGRESS = 8702;
    public static final int UPDATE_MAKE_CHECKIN_PROGRESS = 8703;
    public static final int UPDATE_NOTIFY_RECOMMEND_FRIEND_PROGRESS = 8704;
    public static final int UPDATE_GET_USER_LEVEL_PROGRESS = 8705;
    
    private static final String WORKER_THREAD_NAME = "MakeCallServiceWorkerThread";
	/**
	 * Counts constructed instances; incrementAndGet gives 1 for the first, so worker threads are
	 * named MakeCallServiceWorkerThread_1, then _2, and so on within a process.
	 */
	private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(0);
    public MakeCallService() {
        // Sets the name of the worker thread
        super(WORKER_THREAD_NAME + "_" + THREAD_NUMBER.incrementAndGet());
    }

    private static final String TAG = "MakeCallService";
    /**
     * True only while the make-call branch waits on makeCallByNumbers; being an instance field, it
     * is not seen by other service instances.
     */
    private boolean isDialing = false;
    /**
     * Called when MakeCallService receives an Intent. When the system calls this method, it sends
     * a work request to a queue. MakeCallService runs off the queue one at a time, so you don't need to worry
     * about multiple instances running simultaneously or multithreading at all beyond what the
     * super class does.
     *
     * @param intent Intent whose action selects the server request and whose extras carry the
     * ResultReceiver that gets the result.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // A null Intent is ignored without logging; only a null action is logged.
        if (intent != null) {
        	String action = intent.getAction();
        	if(action != null) {
	        	// Actions are compared with equals in a fixed chain; an unrecognised non-null
	        	// action matches no branch, sends nothing, and the caller's receiver never hears
	        	// back.
	        	if(action.equals(INTENT_MAKE_CALL)) {
	        		String receiverNumber = intent.getStringExtra(EXTRA_MAKE_CALL_RECEIVER_NUM);
	        		String remainingTime = intent.getStringExtra(EXTRA_MAKE_CALL_REMAININGTIME);
		        	ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_MAKE_CALL_RESULT_RECEIVER);
		        	// Credentials are read fresh for every request, so a token saved after login
		        	// is picked up by the next Intent without restarting the service.
		        	String senderNumber = SharePreferenceStorage.getInstance(getApplicationContext()).load("senderNumber");
		        	String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
		        	isDialing = true;
		        	
		        	// Every branch uses this shared client; since IntentService handles one Intent
		        	// at a time, calls on it from this service never overlap.
		        	FreeCallServiceInterface freeCallServiceClient = MakeCallService.getFreeCallServiceInterfaceInstance();
		        	FreeCallServiceInterface.MakeCallServiceResult result = null;
		        	// A ClientException is only printed; result stays null and falls through to
		        	// SERVER_JSON_ERROR below, so the caller still gets a reply.
		        	try {
		        		result = freeCallServiceClient.makeCallByNumbers(accessToken, senderNumber, receiverNumber, remainingTime);
		        	} catch (ClientException e) {
		        		e.printStackTrace();
		        	}
		        	int resultState;
		        	// The server's result field decides the state: 1 gives SERVER_JSON_OK, any
		        	// other value such as 0 or -2 gives SERVER_JSON_KO, and no reply gives
		        	// SERVER_JSON_ERROR.
		        	if (result != null && result.result == SERVER_JSON_OK) {
		        		resultState = SERVER_JSON_OK;
		        	}
		        	else if(result != null && result.result != SERVER_JSON_OK) {
		            	resultState = SERVER_JSON_KO;
		            }
		        	else {
		            	resultState = SERVER_JSON_ERROR;
		            }
		        	
		        	isDialing = false;
		        	Bundle bundle = new Bundle();
		        	bundle.putInt(SERVER_RESULT_STATE, resultState);
		        	// When result is null the field access throws, and the catch stores an empty
		        	// uniqueId; together with the empty, null and literal "null" checks, receivers
		        	// always find a non-null "uniqueId" string.
		        	try {
			        	if(result.uniqueId != null && !TextUtils.isEmpty(result.uniqueId) && !"null".equals(result.uniqueId) ) { //服务器返回uniqueId时
			        		bundle.putString("uniqueId", result.uniqueId);
			        	}
			        	else {
			        		bundle.putString("uniqueId", "");
			        	}
			        }
			        catch(Exception e) {
			        	bundle.putString("uniqueId", "");
			        }
		        	// Sent after isDialing is reset, so the flag is already false when the caller
		        	// is notified.
		        	resultReceiver.send(UPDATE_MAKE_CALL_PROGRESS, bundle);
		        	
	        	} else if(action.equals(INTENT_GET_FREE_CALL_MINUTE)) {
	        		String senderNumber = SharePreferenceStorage.getInstance(getApplicationContext()).load("senderNumber");
		        	String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
		        	ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_GET_FREE_CALL_MINUTE_RESULT_RECEIVER);
		        	
		        	FreeCallServiceInterface freeCallServiceClient = MakeCallService.getFreeCallServiceInterfaceInstance();
		        	FreeCallServiceInterface.GetFreeCallMinutesServiceResult result = null;
		        	try {
		        		result = freeCallServiceClient.getFreeCallMinutes(accessToken, senderNumber);
		        	} catch (ClientException e) {
		        		e.printStackTrace();
		        	}
		        	int resultState;
		        	// On success the three counts are saved as decimal strings, for example
		        	// totalMinutes 120 as "120". Any failure overwrites all three with "0", so
		        	// balances from an earlier request are cleared rather than left in place.
		        	if (result != null && result.resultState == SERVER_JSON_OK) {
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("totalMinutes", String.valueOf(result.params.totalMinutes));
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("usableMinutes", String.valueOf(result.params.usableMinutes));
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("monthMinutes", String.valueOf(result.params.monthMinutes));
		        		resultState = SERVER_JSON_OK;
		        	}
		        	else if(result != null && result.resultState != SERVER_JSON_OK) {
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("totalMinutes", String.valueOf(0));
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("usableMinutes", String.valueOf(0));
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("monthMinutes", String.valueOf(0));
		            	resultState = SERVER_JSON_KO;
		            }
		        	else {
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("totalMinutes", String.valueOf(0));
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("usableMinutes", String.valueOf(0));
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("monthMinutes", String.valueOf(0));
		            	resultState = SERVER_JSON_ERROR;
		            }
		        	
		        	//提交获取免费分钟数结果给对应Activity更新界面
                    Bundle bundle = new Bundle();
                    // Only the state is sent; receivers read the minute counts from
                    // SharePreferenceStorage, which were written just before this send.
                    bundle.putInt(SERVER_RESULT_STATE, resultState);
                    resultReceiver.send(UPDATE_GET_FREE_CALL_MINUTE_PROGRESS, bundle);
                    
	        	} else if(action.equals(INTENT_GET_CHECKIN_MONTH_STATUS)) {
	        		String senderNumber = SharePreferenceStorage.getInstance(getApplicationContext()).load("senderNumber");
		        	String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
		        	ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_GET_CHECKIN_MONTH_STATUS_RESULT_RECEIVER);
		        	
		        	FreeCallServiceInterface freeCallServiceClient = MakeCallService.getFreeCallServiceInterfaceInstance();
		        	FreeCallServiceInterface.GetCheckinMonthStatusServiceResult result = null;
		        	try {
		        		result = freeCallServiceClient.getCheckinMonthStatus(accessToken, senderNumber);
		        	} catch (ClientException e) {
		        		e.printStackTrace();
		        	}
		        	int resultState;
		        	if (result != null && result.resultState == SERVER_JSON_OK) {
		        		resultState = SERVER_JSON_OK;
		        	}
		        	else if(result != null && result.resultState != SERVER_JSON_OK) {
		            	resultState = SERVER_JSON_KO;
		            }
		        	else {
		            	resultState = SERVER_JSON_ERROR;
		            }
		        	
                    Bundle bundle = new Bundle();
                    bundle.putInt(SERVER_RESULT_STATE, resultState);
                    // Today's value and the month list are added whenever a reply exists, even for
                    // KO; with SERVER_JSON_ERROR the Bundle holds only the state, so readers must
                    // check before reading them.
                    if(result != null) {
                    	bundle.putLong("todayValue", result.params.today);
                    	bundle.putParcelableArrayList("monthResult", result.params.contentList);
                    }
                    resultReceiver.send(UPDATE_GET_CHECKIN_MONTH_STATUS_PROGRESS, bundle);
	        	} else if(action.equals(INTENT_GET_GIFT_MIN_MINUTE)) {
	        		String senderNumber = SharePreferenceStorage.getInstance(getApplicationContext()).load("senderNumber");
		        	String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
		        	// The receiver number is read with the make-call key "ReceiverNumber", so
		        	// callers of this action must use EXTRA_MAKE_CALL_RECEIVER_NUM.
		        	String receiverNumber = intent.getStringExtra(EXTRA_MAKE_CALL_RECEIVER_NUM);
		        	ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_GET_FREE_CALL_MINUTE_RESULT_RECEIVER);
		        	
		        	FreeCallServiceInterface freeCallServiceClient = MakeCallService.getFreeCallServiceInterfaceInstance();
		        	FreeCallServiceInterface.GetGiftMinStatusServiceResult result = null;
		        	try {
		        		result = freeCallServiceClient.getGiftMinStatus(accessToken, senderNumber, receiverNumber);
		        	} catch (ClientException e) {
		        		e.printStackTrace();
		        	}
		        	// -1 和 -2 也视为请求成功，具体状态通过 "state" 返回
		        	int resultState;
		        	// For example, a reply with resultState -2 sends SERVER_RESULT_STATE 1 and
		        	// "state" -2, while a reply with 3 sends -1 (KO) and "state" 3.
		        	if (result != null && result.resultState == SERVER_JSON_OK) {
		        		resultState = SERVER_JSON_OK;
		        	}
		        	else if(result != null && result.resultState == -1) {
		        		resultState = SERVER_JSON_OK;
		            }
		        	else if(result != null && result.resultState == -2) {
		        		resultState = SERVER_JSON_OK;
		            }
		        	else if(result != null && result.resultState != SERVER_JSON_OK
		        			&& result.resultState != -1
		        			&& result.resultState != -2) {
		            	resultState = SERVER_JSON_KO;
		            }
		        	else {
		            	resultState = SERVER_JSON_ERROR;
		            }
		        	
                    Bundle bundle = new Bundle();
                    bundle.putInt(SERVER_RESULT_STATE, resultState);
                    // Minutes, the raw server code and the message accompany every reply, KO
                    // included; only a missing reply leaves them out.
                    if(result != null) {
                    	bundle.putInt("minutes", result.params.minutes);
                    	bundle.putInt("state", result.resultState);
                    	bundle.putString("resultmessage", result.message);
                    }
                    resultReceiver.send(UPDATE_GET_GIFT_MIN_MINUTE_PROGRESS, bundle);
	        	} else if(action.equals(INTENT_MAKE_CHECKIN)) {
	        		String senderNumber = SharePreferenceStorage.getInstance(getApplicationContext()).load("senderNumber");
		        	String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
		        	ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_MAKE_CHECKIN_RESULT_RECEIVER);
		        	
		        	FreeCallServiceInterface freeCallServiceClient = MakeCallService.getFreeCallServiceInterfaceInstance();
		        	FreeCallServiceInterface.MakeCheckinServiceResult result = null;
		        	try {
		        		result = freeCallServiceClient.makeCheckin(accessToken, senderNumber);
		        	} catch (ClientException e) {
		        		e.printStackTrace();
		        	}
		        	int resultState;
		        	// Here server code -2 becomes SERVER_ALREADY_CHECKEDIN (2), so a repeated
		        	// check-in can be told apart from a failure; every other code except 1 is KO.
		        	if (result != null && result.resultState == SERVER_JSON_OK) {
		        		resultState = SERVER_JSON_OK;
		        	}
		        	else if(result != null && result.resultState == -2) {
		            	resultState = SERVER_ALREADY_CHECKEDIN;
		            }
		        	else if(result != null) {
		            	resultState = SERVER_JSON_KO;
		            }
		        	else {
		            	resultState = SERVER_JSON_ERROR;
		            }
		        	
                    Bundle bundle = new Bundle();
                    bundle.putInt(SERVER_RESULT_STATE, resultState);
                    // Only the message accompanies the state; it sits under the same key as
                    // SERVER_RESULT_MESSAGE.
                    if(result != null) {
                    	bundle.putString("resultmessage", result.message);
                    }
                    resultReceiver.send(UPDATE_MAKE_CHECKIN_PROGRESS, bundle);
	        	} else if(action.equals(INTENT_NOTIFY_RECOMMEND_FRIEND)) {
	        		String senderNumber = SharePreferenceStorage.getInstance(getApplicationContext()).load("senderNumber");
		        	String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
		        	String friendNumber = intent.getStringExtra(EXTRA_NOTIFY_RECOMMEND_FRIEND_RECEIVER_NUM);
		        	ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_NOTIFY_RECOMMEND_FRIEND_RESULT_RECEIVER);
		        	
		        	FreeCallServiceInterface freeCallServiceClient = MakeCallService.getFreeCallServiceInterfaceInstance();
		        	FreeCallServiceInterface.NotifyFriendNumberServiceResult result = null;
		        	try {
		        		result = freeCallServiceClient.notifyFriendNumber(accessToken, senderNumber, friendNumber);
		        	} catch (ClientException e) {
		        		e.printStackTrace();
		        	}
		        	int resultState;
		        	// Only -1 counts as KO here; a reply with any other code except 1, such as -2,
		        	// is reported as SERVER_JSON_ERROR, the same as no reply.
		        	if (result != null && result.resultState == SERVER_JSON_OK) {
		        		resultState = SERVER_JSON_OK;
		        	}
		        	else if(result != null && result.resultState == -1) {
		            	resultState = SERVER_JSON_KO;
		            }
		        	else {
		            	resultState = SERVER_JSON_ERROR;
		            }
		        	
                    Bundle bundle = new Bundle();
                    bundle.putInt(SERVER_RESULT_STATE, resultState);
                    resultReceiver.send(UPDATE_NOTIFY_RECOMMEND_FRIEND_PROGRESS, bundle);
	        	} else if(action.equals(INTENT_GET_USER_LEVEL)) {
		        	// Only the access token is sent; this request does not use the sender number.
		        	String accessToken = SharePreferenceStorage.getInstance(getApplicationContext()).load("accessToken");
		        	ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_GET_USER_LEVEL_RESULT_RECEIVER);
		        	
		        	FreeCallServiceInterface freeCallServiceClient = MakeCallService.getFreeCallServiceInterfaceInstance();
		        	FreeCallServiceInterface.GetUserLevelServiceResult result = null;
		        	try {
		        		result = freeCallServiceClient.getUserLevel(accessToken);
		        	} catch (ClientException e) {
		        		e.printStackTrace();
		        	}
		        	int resultState;
		        	// userLevel is a String in the reply; on success it is saved as is, and on KO
		        	// or error "0" is saved. As in the friend branch, codes other than 1 and -1
		        	// are treated as error.
		        	if (result != null && result.resultState == SERVER_JSON_OK) {
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("userLevel", String.valueOf(result.params.userLevel));
		        		resultState = SERVER_JSON_OK;
		        	}
		        	else if(result != null && result.resultState == -1) {
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("userLevel", String.valueOf(0));
		            	resultState = SERVER_JSON_KO;
		            }
		        	else {
		        		SharePreferenceStorage.getInstance(getApplicationContext()).save("userLevel", String.valueOf(0));
		            	resultState = SERVER_JSON_ERROR;
		            }
		        	
                    Bundle bundle = new Bundle();
                    bundle.putInt(SERVER_RESULT_STATE, resultState);
                    // The level is returned whenever a reply exists, even on KO or error codes
                    // where preferences were reset to "0", so the Bundle value and the stored
                    // value can differ.
                    if(result != null) {
                    	bundle.putString(EXTRA_GET_USER_LEVEL, result.params.userLevel);
                    }
                    resultReceiver.send(UPDATE_GET_USER_LEVEL_PROGRESS, bundle);
	        	}
        	} else {
                // Write a message to the log
                Log.i(TAG, "Received an Intent, but the action is null...");
            }
        }
    }
}
