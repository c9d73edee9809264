/*
 * Shows the call log, newest first, grouped by the name (or number) shown for each call, in an
 * ExpandableListView. onActivityCreated starts an asynchronous call-log query sorted by date
 * descending, then sets up the list. RecentCallsAsyncQueryHandler turns each row into a
 * CallLogBean, builds the groups and shows them right away, then starts ContactInfoLoadTask. That
 * task looks up a contact photo for each number off the main thread, copies the photos into the
 * same beans and rebuilds the groups. Clicking a group header dials the group's newest number
 * through the hosting activity, which must implement MakeCallInterface.
 */
package com.gallelio.dialler.fragments;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.gallelio.dialler.R;
import com.gallelio.dialler.adapters.RecentCallsGroupAdapter;
import com.gallelio.dialler.interfaces.GroupExpandCollapseListener;
import com.gallelio.dialler.interfaces.MakeCallInterface;
import com.gallelio.dialler.utils.CallLogBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentCallsFragment extends Fragment implements GroupExpandCollapseListener {

    public static final String TAG = "RECENT_CALLS_FRAGMENT";
    private Activity mActivity;
    private ExpandableListView mRecentCallsExpandableListView;
    /**
     * Flat list of calls in query order, newest first. Each query clears and refills it, and
     * ContactInfoLoadTask later updates its beans in place with avatars.
     */
    private List<CallLogBean> mOriginRecentCallsList = new ArrayList<CallLogBean>();
    //按联系人分组的header
    private SparseArray<List<CallLogBean>> mGroupRecentCallsList = new SparseArray<List<CallLogBean>>();
    private RecentCallsAsyncQueryHandler mRecentCallsAsyncQueryHandler;
    private RecentCallsGroupAdapter mRecentCallsGroupAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_calls, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContentResolver contentResolver = mActivity.getContentResolver();
        mRecentCallsAsyncQueryHandler = new RecentCallsAsyncQueryHandler(contentResolver);

        // The query starts before initUI, but its callback is posted to the main thread's queue
        // and runs only after this method returns, so the list view and adapter exist by then.
        initRecentCallsList();
        initUI();
    }

    private void initUI() {
        mRecentCallsExpandableListView = (ExpandableListView) mActivity.findViewById(R.id.recent_call_expandable_lv);
        mRecentCallsExpandableListView.setGroupIndicator(null);
        // 对Adapter进行设置
        mRecentCallsGroupAdapter = new RecentCallsGroupAdapter(this, mGroupRecentCallsList);
        mRecentCallsExpandableListView.setAdapter(mRecentCallsGroupAdapter);
        //注册组点击事件，点击时拨打该组的号码
        mRecentCallsExpandableListView.setOnGroupClickListener(
                new ExpandableListView.OnGroupClickListener() {
                    // Child 0 is the group's newest call, because calls are added in the query's
                    // date-descending order. Returning true consumes the click, so the list never
                    // expands or collapses a group on its own; that is left to
                    // expandCollapseGroup.
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        //处理整个group的点击行为，(包括点击group箭头图标)
                        CallLogBean callLogBean = mGroupRecentCallsList.get(groupPosition).get(0);
                        String receiverNumber = callLogBean.getmNumber();
                        MakeCallInterface makeCallInterface = (MakeCallInterface) mActivity;
                        makeCallInterface.makeCallToNumber(receiverNumber);
                        return true;
                    }
                }
        );
    }

    @Override
    public void expandCollapseGroup(boolean alreadyExpanded, int position) {
        // The caller supplies the group's current state, and this method flips it: true collapses
        // the group, false expands it.
        if (alreadyExpanded) {
            mRecentCallsExpandableListView.collapseGroup(position);
        } else {
            mRecentCallsExpandableListView.expandGroup(position);
        }
    }

    private void initRecentCallsList(){
        Uri uri = CallLog.Calls.CONTENT_URI;
        String[] projection = {
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.CACHED_PHOTO_ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DURATION,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE,
                CallLog.Calls._ID};
        // Descending date puts the newest call first. Both the group order and the number dialled
        // on a header click depend on this.
        String sortOrder = CallLog.Calls.DATE + " DESC";//时间降序
        mRecentCallsAsyncQueryHandler.startQuery(0, null, uri, projection, null, null, sortOrder);
    }

    private void initGroupLists(List<CallLogBean> originRecentCallsList) {
        //将数据组装成group-children的形式
        //联系人名字为group，通话记录为children
        mGroupRecentCallsList = new SparseArray<List<CallLogBean>>();
        // groups[j] holds the name of group j. The array is sized to the number of calls, since at
        // most each call has its own name. For each call, the scan takes the first slot that is
        // empty or equal to its name, so a repeated name reuses its group and a new name claims
        // the next free slot. For example, names A, B, A, C fill the slots as [A, B, C, null] and
        // get group keys 0, 1, 0, 2, so groups are ordered by each name's newest call.
        String groups[] = new String[originRecentCallsList.size()];
        for (int i = 0; i < originRecentCallsList.size(); i++) {
            CallLogBean callLogBean = originRecentCallsList.get(i);
            String name = callLogBean.getmName();
            int index = -1;
            for (int j = 0; j < groups.length; j++) {
                if (groups[j] == null || groups[j].equals(name)) {
                    index = j;
                    groups[j] = name; //如果发现新人，修改groups
                    break;
                }
            }
            // get returns the stored list for an existing key, or the fresh list for a new one.
            // Only a fresh list has size 1 after the add, so each list is stored exactly once.
            // append fits because a new key is always one past the largest key so far.
            List<CallLogBean> groupLists = mGroupRecentCallsList.get(index, new ArrayList<CallLogBean>());
            groupLists.add(callLogBean);
            //新分组时加入SparseArray
            if (groupLists.size() == 1) {
                mGroupRecentCallsList.append(index, groupLists);
            }
        }
    }

    private class RecentCallsAsyncQueryHandler extends AsyncQueryHandler{

        public RecentCallsAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Clearing first makes a repeated query replace the list instead of adding to it.
            mOriginRecentCallsList.clear();
            if(cursor == null || cursor.getCount() <= 0){//查询没有结果

            }else{
                //时间格式化
                SimpleDateFormat sfd = new SimpleDateFormat("MM月dd日 HH:mm");
                cursor.moveToFirst();
                List<String> numbers = new ArrayList<String>();
                for(int i=0; i< cursor.getCount(); i++){
                    cursor.moveToPosition(i);
                    int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                    String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    // Only non-empty numbers are sent to the avatar lookup. An empty one keeps its
                    // place as null, so the i-th number stays the i-th call's.
                    if(number != null && number.length() != 0 && !number.equals("")){
                        numbers.add(number);
                    }else{
                        numbers.add(null);
                    }
                    int isContactAvatar = 0;
                    Uri contactAvatarUri = null;
                    // DURATION is in seconds; for example, 125 is passed as 2 minutes and 5
                    // seconds to the duration_time string.
                    long callTime = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                    String duration = getResources().getString(R.string.duration_time, callTime / 60L, callTime % 60L);

                    // DATE is in epoch milliseconds and is formatted with the month-day-time
                    // pattern built above.
                    Date date = new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
                    int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    CallLogBean callLogBean = new CallLogBean();
                    callLogBean.setmId(String.valueOf(id));
                    callLogBean.setmNumber(number);
                    callLogBean.setmName(name);
                    // A call with no cached name is named by its number, so calls from such a
                    // number share one group.
                    if(name == null || "".equals(name)) {
                        callLogBean.setmName(number);
                    }
                    if (isContactAvatar != 0) {
                        callLogBean.setmAvatar(contactAvatarUri);
                    }
                    callLogBean.setmDuration(duration);
                    callLogBean.setType(type);
                    callLogBean.setmDate(sfd.format(date));
                    mOriginRecentCallsList.add(callLogBean);
                }
                // The task receives mOriginRecentCallsList itself, so its onPostExecute writes
                // avatars into the very beans the groups hold.
                ContactInfoLoadTask contactInfoLoadTask = new ContactInfoLoadTask(mActivity,
                        mOriginRecentCallsList,
                        numbers);
                contactInfoLoadTask.execute(0);
                // Groups are built here at once, without avatars, so the list appears before the
                // photo lookups finish. The task rebuilds them afterwards.
                if(mOriginRecentCallsList.size() > 0) {
                    initGroupLists(mOriginRecentCallsList);
                    mRecentCallsGroupAdapter.setItemList(mGroupRecentCallsList);
                    mRecentCallsExpandableListView.setAdapter(mRecentCallsGroupAdapter);
                }
            }
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Resolves a contact photo Uri for each call number in the background. mNumbers and
     * mCallLogBeans are index-aligned. mContactAvatarUri is filled in doInBackground and read in
     * onPostExecute, and AsyncTask runs those two in that order.
     */
    public class ContactInfoLoadTask extends AsyncTask<Integer, Integer, Integer>{
        private List<CallLogBean> mCallLogBeans;
        private List<String> mNumbers;
        private Uri[] mContactAvatarUri;
        private Activity mActivity;
        public ContactInfoLoadTask(Activity activity,
                                   List<CallLogBean> mCallLogBeans,
                                   List<String> numbers){
            this.mActivity = activity;
            this.mCallLogBeans = mCallLogBeans;
            this.mNumbers = numbers;
            // One slot per number; a slot stays null when no contact or photo is found.
            this.mContactAvatarUri = new Uri[numbers.size()];
        }
        @Override
        protected void onPreExecute() {}

        @Override
        protected Integer doInBackground(Integer... params) {
            // Each number costs up to two ContentResolver queries on the background thread. A null
            // number ends with id -1 and therefore a null Uri.
            for(int i=0; i< mNumbers.size(); i++){
                //根据电话查id
                long contactId = getContactIDFromNumber(mNumbers.get(i));
                //根据id查头像
                Uri contactAvatarUri = getContactAvatarUri(contactId);
                mContactAvatarUri[i] = contactAvatarUri;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            for(int i=0; i< mNumbers.size(); i++){
                // Runs on the main thread. Index i of mNumbers belongs to index i of the bean list
                // because both were filled by the same cursor loop. Every bean's avatar is
                // overwritten, with null where nothing was found.
                mCallLogBeans.get(i).setmAvatar(mContactAvatarUri[i]);
            }
            // Rebuilding the groups from the updated beans and resetting the adapter makes the
            // list redraw with the photos.
            if(mOriginRecentCallsList.size() > 0) {
                initGroupLists(mOriginRecentCallsList);
                mRecentCallsGroupAdapter.setItemList(mGroupRecentCallsList);
                mRecentCallsExpandableListView.setAdapter(mRecentCallsGroupAdapter);
            }
        }

        private long getContactIDFromNumber(String contactNumber) {
            // Uri.encode returns null for a null number, which skips the lookup and keeps -1.
            // Encoding lets characters such as '+' or '#' stay inside one path segment of the
            // filter Uri.
            String UriContactNumber = Uri.encode(contactNumber);
            long contactId = -1;
            if(UriContactNumber != null){
                Cursor contactLookupCursor = mActivity.getContentResolver().query(Uri.withAppendedPath(
                                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, UriContactNumber),
                        new String[]{ContactsContract.PhoneLookup._ID},
                        null,
                        null, null);
                if(contactLookupCursor != null){
                    // The first row with a positive id wins, so a number stored on several
                    // contacts maps to whichever one the provider lists first.
                    while (contactLookupCursor.moveToNext()) {
                        int phoneContactID = contactLookupCursor.getInt(contactLookupCursor
                                .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                        if(phoneContactID > 0) {
                            contactId = phoneContactID;
                            break;
                        }
                    }
                    contactLookupCursor.close();
                }
            }
            return contactId;
        }

        private Uri getContactAvatarUri(long contactId) {
            Uri mContactUri = null;
            // A contact id of -1 means no matching contact, so no photo query is made.
            if (contactId != -1) {
                // 将目标用户的Id转换成Uri的形式
                mContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            }else{
                return null;
            }

            // 获取头像缩略图的uri
            Uri mContactHeadUri = Uri.withAppendedPath(mContactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            // 使用ContentResolver查询目标用户的头像
            Cursor mContactHeadCursor = mActivity.getContentResolver().query(mContactHeadUri, null, null, null, null);
            if (mContactHeadCursor == null) {
                return null;
            }
            mContactHeadCursor.moveToFirst();
            // Any row means a photo exists. The value returned is the photo directory path built
            // above, such as .../contacts/42/photo for contact 42, and not the cursor's data.
            if (mContactHeadCursor.getCount() > 0) {
                mContactHeadCursor.close();
                return mContactHeadUri;
            }
            mContactHeadCursor.close();
            return null;//如果不存在头像默认返回null
        }
    }
}
