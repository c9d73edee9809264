package com.veldatro.haogongdao.activity.findwork;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldatro.haogongdao.utils.CommonSqliteOpenHelper;
import com.veldatro.haogongdao.utils.DataUtils;
import com.veldatro.haogongdao.view.PullToRefreshListView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import stubserver.LocalServer;
import stubserver.State.User;
import stubserver.UserPaths;

/**
 * 找工作测试的共同步骤：登录、等待请求返回、拖动列表
 */
class FindWorkSteps {

	/** 登录，并像 LoginService 那样写入 userInfo；位置在天安门附近 */
	static User loginAs(String phone) {
		LocalServer.start();
		User u = UserPaths.login(phone);
		SharedPreferences.Editor edit = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		edit.putString("Token", u.token).putString("rId", u.rid).putString("jobnum", u.jobnum).putString("cellphoneNo", phone);
		edit.putFloat("Latitude", 39.915f).putFloat("Longitude", 116.404f).commit();
		return u;
	}

	/** 从服务器同步字典数据到 dictionary.db */
	static void syncDictionary() {
		LocalServer.start();
		DataUtils.loadData(RuntimeEnvironment.getApplication(), "");
		final SQLiteDatabase db = new CommonSqliteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return DatabaseUtils.queryNumEntries(db, "appmsg") > 0;
			}
		});
	}

	/** 一边运行主线程的任务一边等待，最多 10 秒 */
	static void waitUntil(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fail("timed out");
	}

	/** 列表显示的行数为 n 时返回 */
	static void waitForRows(final ListView list, final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	static ListView list(Activity a, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 在列表顶部下拉（up=false）或滚到底部后上拉（up=true） */
	static void pull(Activity a, int id, boolean up) {
		ListView list = list(a, id);
		list.setSelection(up ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		float[] ys = up ? new float[] {600, 500, 300, 300} : new float[] {100, 150, 300, 300};
		long start = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(start, start + i * 100, action, 100, ys[i], 0);
			a.findViewById(id).dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** 系统的短信服务（只有 SmsManager.divideMessage 用到它） */
	@SuppressWarnings("unchecked")
	static void smsService() {
		try {
			final Class<? extends IInterface> type = (Class<? extends IInterface>) Class.forName("com.android.internal.telephony.ISms");
			Object sms = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					return m.getName().equals("asBinder") ? new Binder() : m.getReturnType() == int.class ? 0
							: m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}
			});
			ShadowServiceManager.addBinderService("isms", type, (IInterface) sms);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 通讯录：一个联系人“李四”，号码带空格 */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().contains("phones")) {
				MatrixCursor c = new MatrixCursor(new String[] {"data1"});
				c.addRow(new Object[] {"139 0000 0004"});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name"});
			c.addRow(new Object[] {"7", "李四"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
