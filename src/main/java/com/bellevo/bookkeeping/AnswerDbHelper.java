/*
 * Opens the local SQLite file answer.db. When the file is first created, it builds two tables: one
 * logs each answered question with its correctness, question id, category id and time, and one
 * records purchased item codes.
 */
package com.bellevo.bookkeeping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnswerDbHelper extends SQLiteOpenHelper {
    static final String DB_FILE_NAME = "answer.db";

    static final String CREATE_TABLE =
            "create table answer_history (" +
                    " _id integer primary key autoincrement" +
                    ", is_correct integer" +
                    ", question_id integer" +
                    ", category_id integer" +
                    ", created_time text" +
                    ");";

    /**
     * item_code is the primary key, so each item code has at most one row.
     */
    static final String CREATE_PURCHASE_TABLE =
            "create table purchase_history (" +
                    " item_code text primary key" +
                    ", purchased integer" +
                    ", created_time text" +
                    ");";

    private static final int DB_VERSION = 1;

    public AnswerDbHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }

    /**
     * This runs only when the database file does not exist yet, so both tables are created
     * together at version 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_PURCHASE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
