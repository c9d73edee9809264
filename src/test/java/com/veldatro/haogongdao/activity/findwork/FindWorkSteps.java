/*
 * Fixtures for the share tests: smsService registers a reflection proxy for the hidden SMS binder
 * interface with Robolectric's service manager, and Contacts is a content provider that serves a
 * fixed one-contact address book. ShareJobTest installs both in setUp before any share dialog is
 * opened.
 */
package com.veldatro.haogongdao.activity.findwork;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowServiceManager;

/**
 * 找工作测试的步骤：短信服务，通讯录
 */
class FindWorkSteps {

	/** 系统的短信服务（只有 SmsManager.divideMessage 用到它） */
	@SuppressWarnings("unchecked")
	static void smsService() {
		try {
			// The interface is internal and not part of the public SDK, so it is loaded by name,
			// and a missing class is rethrown unchecked.
			final Class<? extends IInterface> type = (Class<? extends IInterface>) Class.forName("com.android.internal.telephony.ISms");
			Object sms = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					// Every call answers by return type: asBinder gets a new Binder, int gets 0,
					// boolean gets false, and anything else gets null. The primitive cases must
					// not return null, because unboxing null in a proxy throws.
					return m.getName().equals("asBinder") ? new Binder() : m.getReturnType() == int.class ? 0
							: m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}
			});
			// The proxy is registered under the "isms" service name so that lookups of the SMS
			// service find it.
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
			// Any URI whose path contains "phones" gets the number cursor, and all other URIs get
			// the contact row with id 7, which matches the id the share test appends. The number
			// contains spaces, so whoever reads it must strip them.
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
