/*
 * Feeds fixed call-log and contacts rows to DiallerActivity through fake content providers
 * registered under the system authorities. It then checks the recent-calls grouping and avatars,
 * the contacts order and search filter, and that tapping an entry asks MakeCallService to call
 * that number. RealAsyncQueryHandler replaces Robolectric's shadow, so queries answer later on the
 * main looper, which is why the tests poll with waitUntil. provide registers a DeviceProvider
 * whose query returns one given cursor for any request, and ContactWithPhoto answers by URI path.
 * assertCalled skips started services until the MAKE_CALL one, checks its number, then hangs up
 * through the progress dialog.
 */
package com.gallelio.dialler;

import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.gallelio.dialler.utils.CallLogBean;
import com.gallelio.dialler.views.ContactSearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.UserPaths;

import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecentCallsAndContactsTest.RealAsyncQueryHandler.class)
public class RecentCallsAndContactsTest {

    /** The call log's columns, in the order the tests' rows give them. */
    private static final String[] CALL_COLUMNS = {CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_PHOTO_ID,
            CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls._ID};
    /** The contacts' phone columns, in the order the tests' rows give them. */
    private static final String[] CONTACT_COLUMNS = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone._ID};

    /**
     * Robolectric's own shadow answers AsyncQueryHandler queries at once, inside startQuery; this
     * empty one lets the real class answer later on the main looper, as on a device.
     */
    @Implements(AsyncQueryHandler.class)
    public static class RealAsyncQueryHandler {
    }

    @Test
    public void callLogIsGroupedByNameAndATapCalls() throws Exception {
        long now = System.currentTimeMillis();
        MatrixCursor calls = new MatrixCursor(CALL_COLUMNS);
        // Rows are newest first: 王五 twice on one number (125 s outgoing now, 30 s incoming two
        // minutes ago), with one unnamed missed call between them.
        calls.addRow(new Object[] {"王五", 0, "13911112222", 125, now, CallLog.Calls.OUTGOING_TYPE, 3});
        calls.addRow(new Object[] {null, 0, "13933334444", 0, now - 60000, CallLog.Calls.MISSED_TYPE, 2});
        calls.addRow(new Object[] {"王五", 0, "13911112222", 30, now - 120000, CallLog.Calls.INCOMING_TYPE, 1});
        provide(CallLog.AUTHORITY, calls);

        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login("13800000001")).get();
        DiallerTesting.runServices();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.recent_call_expandable_lv);
        // The two 王五 calls share one group, and the unnamed call forms a second group, so there
        // are 2 groups and the first holds 2 children.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("王五", text(adapter.getGroupView(0, false, null, list), R.id.recent_calls_group_name_tv));
        // The newest child's 125 s reads as 2 minutes 5 seconds: 125 = 2 × 60 + 5.
        assertEquals("2分5秒", text(adapter.getChildView(0, 0, false, null, list), R.id.recent_calls_child_duration_tv));
        // A call with no cached name shows its number in the group row.
        assertEquals("13933334444", text(adapter.getGroupView(1, false, null, list), R.id.recent_calls_group_name_tv));

        adapter.getGroupView(0, false, null, list).findViewById(R.id.recent_calls_group_more_iv).performClick();
        assertTrue(list.isGroupExpanded(0));
        // Passing true for isExpanded builds the row as it looks when expanded, so its icon's
        // click collapses the group.
        adapter.getGroupView(0, true, null, list).findViewById(R.id.recent_calls_group_more_iv).performClick();
        assertFalse(list.isGroupExpanded(0));

        DiallerTesting.waitOutCallGuard();
        // With group 0 collapsed, flat position 1 is the unnamed group, so the tap must call
        // 13933334444.
        list.performItemClick(null, 1, 1);
        assertCalled("13933334444");
    }

    @Test
    public void aCallGetsItsOwnContactsAvatarAfterAHiddenNumber() throws Exception {
        long now = System.currentTimeMillis();
        MatrixCursor calls = new MatrixCursor(CALL_COLUMNS);
        // The hidden-number call is newest and so becomes group 0, ahead of 王五's call with the +86
        // number.
        calls.addRow(new Object[] {null, 0, "", 0, now, CallLog.Calls.MISSED_TYPE, 2});
        calls.addRow(new Object[] {"王五", 0, "+8613911112222", 30, now - 60000, CallLog.Calls.INCOMING_TYPE, 1});
        provide(CallLog.AUTHORITY, calls);
        // ContactWithPhoto serves the contacts authority, so only the +86 number resolves to a
        // contact with a photo.
        Robolectric.buildContentProvider(ContactWithPhoto.class).create(ContactsContract.AUTHORITY);

        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login("13800000001")).get();
        DiallerTesting.runServices();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.recent_call_expandable_lv);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2 && avatar(list, 1) != null);
        assertEquals("content://com.android.contacts/contacts/7/photo", avatar(list, 1).toString());
        // The hidden number must keep a null avatar: the photo belongs to group 1's call alone and
        // must not land on the row above it.
        assertNull(avatar(list, 0));
    }

    @Test
    public void anEmptyContactsQueryIsClosed() throws Exception {
        final MatrixCursor contacts = new MatrixCursor(CONTACT_COLUMNS);
        provide(ContactsContract.AUTHORITY, contacts);

        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login("13800000001")).get();
        DiallerTesting.runServices();
        activity.findViewById(R.id.menu_contacts).performClick();
        // The screen must close the contacts cursor even when it holds no rows, so the test polls
        // until the cursor reports closed.
        waitUntil(contacts::isClosed);
    }

    @Test
    public void contactsAreSortedByPinyinFilteredAsTypedAndATapCalls() throws Exception {
        MatrixCursor contacts = new MatrixCursor(CONTACT_COLUMNS);
        contacts.addRow(new Object[] {"张三", "13900000001", null, 1});
        contacts.addRow(new Object[] {"8号工头", "13900000002", null, 2});
        contacts.addRow(new Object[] {"李四", "13900000003", null, 3});
        contacts.addRow(new Object[] {"Alice", "13900000004", null, 4});
        provide(ContactsContract.AUTHORITY, contacts);

        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login("13800000001")).get();
        DiallerTesting.runServices();
        activity.findViewById(R.id.menu_contacts).performClick();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The order is Alice, 李四 (li), 张三 (zhang), then 8号工头, whose name starts with a digit and
        // sorts last.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Alice", name(list, 0));
        assertEquals("李四", name(list, 1));
        assertEquals("张三", name(list, 2));
        assertEquals("8号工头", name(list, 3));

        ContactSearchBar search = (ContactSearchBar) activity.findViewById(R.id.contact_search_bar);
        // "zh" matches 张三 by pinyin prefix. Filtering takes effect at once, with no looper idling
        // between setting the text and counting.
        search.setText("zh");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("张三", name(list, 0));
        // A Chinese character matches directly, leaving only 李四.
        search.setText("李");
        assertEquals(1, list.getAdapter().getItemCount());

        DiallerTesting.waitOutCallGuard();
        // The filtered list's only row is 李四, so the tap must call 13900000003.
        row(list, 0).itemView.performClick();
        assertCalled("13900000003");
    }

    /** The device's own rows (call log or contacts), served the way the system's provider would. */
    public static class DeviceProvider extends ContentProvider {
        /**
         * Set by provide right after creation. Every query returns this same cursor whatever the
         * URI, projection, selection or order, so its columns must be the ones the app reads.
         */
        Cursor rows;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The system's contacts: the number +8613911112222 is contact 7, who has a photo. */
    public static class ContactWithPhoto extends DeviceProvider {
        /**
         * Returns a one-row cursor with _ID 7 for the lookup of +8613911112222 or for contact 7's
         * photo path, and an empty cursor for anything else, so every other number finds no
         * contact.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor found = new MatrixCursor(new String[] {ContactsContract.PhoneLookup._ID});
            if (uri.getPath().equals("/phone_lookup/+8613911112222") || uri.getPath().equals("/contacts/7/photo")) {
                found.addRow(new Object[] {7});
            }
            return found;
        }
    }

    private static void provide(String authority, Cursor rows) {
        // Each call creates and registers a new provider under the authority, then hands it the
        // rows the test built.
        Robolectric.buildContentProvider(DeviceProvider.class).create(authority).get().rows = rows;
    }

    /** The call was asked of MakeCallService; then the user hangs up in the progress dialog. */
    private static void assertCalled(String number) {
        Intent intent;
        // The empty loop discards started services until the MAKE_CALL one. If none is found,
        // intent is null and the assert below fails with a null number.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !"com.gallelio.MAKE_CALL".equals(intent.getAction())) {
        }
        assertEquals(number, intent == null ? null : intent.getStringExtra("ReceiverNumber"));
        // The latest dialog is the call's progress dialog; pressing its negative button and idling
        // must dismiss it.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Builds and binds a holder of view type 0 directly, so rows can be read whether or not
        // the RecyclerView has laid them out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static String name(RecyclerView list, int position) {
        return text(row(list, position).itemView, R.id.contacts_name_tv);
    }

    /** The avatar of the call the group's row shows. */
    @SuppressWarnings("unchecked")
    private static Uri avatar(ExpandableListView list, int group) {
        // Each group is a List<CallLogBean>, and its first entry is the call whose avatar the
        // group row shows.
        return ((List<CallLogBean>) list.getExpandableListAdapter().getGroup(group)).get(0).getmAvatar();
    }
}
