/*
 * Opens the "area.db" SQLite file at schema version 1, creating one area table of text columns
 * when the file is first created.
 */
package com.veldatro.haogongdao.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AreaOpenHelper extends SQLiteOpenHelper {

	public AreaOpenHelper(Context context) {
		super(context, "area.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table area(_id integer primary key autoincrement,id text,name text,orderIndex text,pid text,id1 text)");

	}

	/**
	 * Empty, so raising the version number leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
