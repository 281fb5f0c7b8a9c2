/*
 * Creates a one-table SQLite database whose rows hold a path, a thread id and a download length
 * under an autoincrement _id; DownloadProvider opens it through this helper.
 */
package com.lemon.publish;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBHelper extends SQLiteOpenHelper {

    private static final String NAME = "baidujdmajiang.db";
    private static final String table = "baidujdmajiang";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + table + "(_id integer primary key autoincrement,path text,threadid integer,downloadlength integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public DownloadDBHelper(Context context) {
        // Fixed file name at schema version 1; with an empty onUpgrade, raising the version leaves
        // the table as it is.
        super(context, NAME, null, 1);
    }

    public DownloadDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

}
