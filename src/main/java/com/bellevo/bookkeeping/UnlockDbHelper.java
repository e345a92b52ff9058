/*
 * Opens the local "unlock.db" database, whose single table holds integer ids seeded with ten fixed
 * values when the file is first created. Upgrade and downgrade do nothing, so an existing file
 * keeps its rows across version changes, and overriding onDowngrade stops SQLiteOpenHelper's
 * default downgrade exception.
 */
package com.bellevo.bookkeeping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UnlockDbHelper extends SQLiteOpenHelper {
	
	private static final int DB_VERSION = 4;

	static final String DB_FILE_NAME = "unlock.db";

	static final String CREATE_UNLOCK_TABLE = "create table unlock ( _id integer primary key);";

	
	public UnlockDbHelper(Context context) {
		super(context, DB_FILE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_UNLOCK_TABLE);
		// The rows are inserted only in onCreate, so changing this list affects only newly created
		// database files.
		db.execSQL("insert into unlock values(3);");
		db.execSQL("insert into unlock values(22);");
		db.execSQL("insert into unlock values(34);");
		db.execSQL("insert into unlock values(52);");
		db.execSQL("insert into unlock values(58);");
		db.execSQL("insert into unlock values(66);");
		db.execSQL("insert into unlock values(88);");
		db.execSQL("insert into unlock values(136);");
		db.execSQL("insert into unlock values(147);");
		db.execSQL("insert into unlock values(157);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
