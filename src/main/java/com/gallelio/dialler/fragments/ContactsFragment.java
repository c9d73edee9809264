/*
 * Shows the phone's contacts as a sorted, searchable list. onActivityCreated starts an
 * asynchronous query of phone-number rows and then wires up the search bar and RecyclerView. The
 * result arrives later on the main thread in ContactsAsyncQueryHandler, which turns each row into
 * a ContactBean with a sort letter, sorts the beans with PinyinComparator and hands them to
 * ContactsAdapter. Each text change in the search bar calls filterData, which builds a subset of
 * mContactsList and resets the adapter with it.
 */
package com.gallelio.dialler.fragments;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallelio.dialler.R;
import com.gallelio.dialler.adapters.ContactsAdapter;
import com.gallelio.dialler.utils.ApplicationUtils;
import com.gallelio.dialler.utils.CharacterParser;
import com.gallelio.dialler.utils.ContactBean;
import com.gallelio.dialler.utils.PinyinComparator;
import com.gallelio.dialler.views.ContactSearchBar;
import com.gallelio.dialler.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactsFragment extends Fragment {
    public static final String TAG = "CONTACTS_FRAGMENT";
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private ContactsAsyncQueryHandler mContactsAsyncQueryHandler;
    /**
     * Full, unfiltered result of the last contacts query. Each onQueryComplete clears and refills
     * it. filterData reads it and only replaces the list the adapter shows.
     */
    private List<ContactBean> mContactsList = new ArrayList<>();
    private ContactsAdapter mRecyclerAdapter ;
    private ContactSearchBar mContactSearchBar;
    private PinyinComparator mPinyinComparator;
    private CharacterParser mCharacterParser;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query starts before initUI, yet initUI finishes first. The handler is built on the
        // main thread, so onQueryComplete is posted to that thread's queue and cannot run until
        // this method returns. By then the parser, comparator and adapter the callback uses all
        // exist.
        ContentResolver contentResolver = mActivity.getContentResolver();
        mContactsAsyncQueryHandler = new ContactsAsyncQueryHandler(contentResolver);

        initContactsList();
        initUI();
    }

    private void initUI() {

        mContactSearchBar = (ContactSearchBar) mActivity.findViewById(R.id.contact_search_bar);
        // Filtering runs on every text change, deletions included, so clearing the box brings back
        // the whole list.
        mContactSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //根据输入框中的值来过滤数据并更新列表
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();

        mRecyclerView = (RecyclerView) mActivity.findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getResources().getColor(R.color.recent_calls_list_divider),
                ApplicationUtils.convertDpToPixels(getActivity(), 1),
                ApplicationUtils.convertDpToPixels(getActivity(), 0)
        ));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts with the same list object that the query later fills.
        mRecyclerAdapter = new ContactsAdapter(mActivity, mContactsList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setHasFixedSize(true);
    }

    private class ContactsAsyncQueryHandler extends AsyncQueryHandler{

        public ContactsAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }


        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            mContactsList.clear();
            if(cursor == null || cursor.getCount() <= 0){//查询没有结果

            }else{
                cursor.moveToFirst();
                for(int i=0; i< cursor.getCount(); i++){
                    cursor.moveToPosition(i);
                    // Each row is one phone number, so a contact with two numbers yields two beans
                    // with the same name. The id read here is that phone row's id.
                    int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String contactAvatarUriText = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                    ContactBean contactBean = new ContactBean(String.valueOf(id), name, number);

                    // A row without a display name is listed under its number, so sorting and the
                    // name filter still have text to work on.
                    if(name == null || "".equals(name)) {
                        contactBean.setName(number);
                    }
                    //设置首字母
                    String pinyin = mCharacterParser.getSpelling(contactBean.getName());
                    // getSpelling must return at least one character for the name, because
                    // substring(0,1) needs it.
                    String sortString = pinyin.substring(0,1).toUpperCase();
                    //正则表达式，判断首字母是否是英文字母
                    if(sortString.matches("[A-Z]")){
                        // For a spelling such as "wang", sortString is "W", which matches [A-Z]
                        // and becomes the section letter.
                        contactBean.setSortLetters(sortString.toUpperCase());
                    }else {
                        // Digits, symbols and any other first character all share the "#" section;
                        // for example, "8" from a name spelled "8001".
                        contactBean.setSortLetters("#");
                    }
                    // A null thumbnail column leaves the bean's photo Uri null instead of being
                    // parsed.
                    if (contactAvatarUriText != null) {
                        contactBean.setPhotoUri(Uri.parse(contactAvatarUriText));
                    } else {
                        contactBean.setPhotoUri(null);
                    }
                    mContactsList.add(contactBean);
                }
                // The list is sorted once after all rows are read. Setting the adapter again
                // rebinds the RecyclerView to the new contents. The adapter is only updated when
                // the cursor had at least one row.
                if(mContactsList.size() > 0) {
                    Collections.sort(mContactsList, mPinyinComparator);
                    mRecyclerAdapter.setItemList(mContactsList);
                    mRecyclerView.setAdapter(mRecyclerAdapter);
                }
            }
            // The cursor is closed after every row has been copied into a bean, so no bean depends
            // on it.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    private void initContactsList(){
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                ContactsContract.CommonDataKinds.Phone._ID,
        };
        // Token 0 and a null cookie are passed because this is the only query the handler runs. A
        // null selection and sort order fetch every phone row in provider order; the display order
        // comes from PinyinComparator afterwards.
        mContactsAsyncQueryHandler.startQuery(0, null, uri, projection, null, null, null);
    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // With an empty query, the result is mContactsList itself rather than a copy, so the sort
        // below reorders the master list in place. Otherwise a contact is kept when its name
        // contains the lower-cased query or its spelling starts with it. For example, typing "Zh"
        // becomes "zh" and keeps a contact whose spelling begins with "zh".
        List<ContactBean> filterDataList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = mContactsList;
        } else {
            filterDataList.clear();
            for (ContactBean contactBean : mContactsList) {
                String number = contactBean.getmTel();
                String name = contactBean.getName();
                filterStr = filterStr.toLowerCase(Locale.US);
                if (name.indexOf(filterStr.toString()) != -1 || mCharacterParser.getSpelling(name).startsWith(filterStr.toString())) {
                    filterDataList.add(contactBean);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDataList, mPinyinComparator);
        // The adapter is given the filtered list and set again so the view redraws with it.
        mRecyclerAdapter.setItemList(filterDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

}
