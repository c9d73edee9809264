/*
 * Opens "dictionary.db" at version 1 and, when the file is first created, builds six lookup
 * tables, each with an autoincrement _id key and otherwise text columns.
 */
package com.veldatro.haogongdao.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommonSqliteOpenHelper extends SQLiteOpenHelper {

	public CommonSqliteOpenHelper(Context context) {
		super(context, "dictionary.db", null, 1);
		// Opening the database here runs onCreate on first construction instead of deferring it to
		// the first query.
		getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table company(_id integer primary key autoincrement,id text,name text,orderIndex text)");
		db.execSQL("create table jobtype(_id integer primary key autoincrement,id text,id2 text,name text,orderIndex text)");
		db.execSQL("create table jobentity(_id integer primary key autoincrement,rid text,catalogTypeCh text,iconName1 text,catalogType text,companyCatalogCh text,companyCatalog text,name text)");
		// Unlike the area table in area.db, this one has no id1 column.
		db.execSQL("create table area(_id integer primary key autoincrement,id text,name text,orderIndex text,pid text)");
		db.execSQL("create table appmsg(_id integer primary key autoincrement,id text,name text,type text,state text,remark text)");
		db.execSQL("create table education(_id integer primary key autoincrement,id text,name text,orderIndex text)");

	}

	/**
	 * Empty, so a version bump would not alter any table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
