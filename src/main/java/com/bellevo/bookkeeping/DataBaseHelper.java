/*
 * Copies the bundled question database out of the APK assets into the app's database directory,
 * then opens that copy read-only. createEmptyDataBase must run before openDataBase, because a
 * read-only open fails when no file exists yet.
 */
package com.bellevo.bookkeeping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** assetsの問題データベースをアプリのデータベースの場所にコピーして開きます */
public class DataBaseHelper {
	static final String DB_FILE_NAME = "question.db";

	private final Context mContext;
	private final File mDatabasePath;

	public DataBaseHelper(Context context) {
		mContext = context;
		mDatabasePath = context.getDatabasePath(DB_FILE_NAME);
	}

	/** まだコピーされていなければassetsからコピーします */
	public void createEmptyDataBase() throws IOException {
		// Returns early once the file exists, so the copy happens at most once.
		if (mDatabasePath.exists()) return;
		// The databases directory may not exist yet on a fresh install.
		mDatabasePath.getParentFile().mkdirs();
		InputStream input = mContext.getAssets().open(DB_FILE_NAME);
		OutputStream output = new FileOutputStream(mDatabasePath);
		try {
			byte[] buffer = new byte[8192];
			int size;
			// read returns -1 at end of stream, so this copies 8 KB chunks until the asset is used
			// up.
			while ((size = input.read(buffer)) > 0) {
				output.write(buffer, 0, size);
			}
		} finally {
			input.close();
			output.close();
		}
	}

	public SQLiteDatabase openDataBase() {
		return SQLiteDatabase.openDatabase(mDatabasePath.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}
}
