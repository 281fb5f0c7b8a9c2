/*
 * Exposes the download table through a ContentProvider. Each call matches its URI against one
 * registered authority and path pair. On a match, the call is forwarded to the SQLite database
 * opened by DownloadDBHelper; an unmatched URI falls through to 0 or null. onCreate must run
 * before any other call, because it creates the helper that every operation uses.
 */
package com.lemon.publish;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DownloadProvider extends ContentProvider {
    //定义一个匹配对象
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    //sqlitehelp属性
    private SQLiteOpenHelper mOpenHelper;
    //下载路径的匹配码
    private static final int DOWNLOAD = 10;

    //存入基础路径
    static {
        matcher.addURI("baidujdmajiang", "baidujdmajiang", DOWNLOAD);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        //获取数据库对象
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (matcher.match(uri)) {
            //删除下载的路径
            case DOWNLOAD:
                // Returns the number of deleted rows; an unmatched URI reports 0 without touching
                // the database.
                return db.delete(AUTHORITY_path, selection, selectionArgs);
            default:
                break;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {


        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues value) {
        //获取数据库对象
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (matcher.match(uri)) {
            //插入下载的路径
            case DOWNLOAD:
                long id = db.insert(AUTHORITY_path, "_id", value);
                return id == -1 ? null : ContentUris.withAppendedId(uri, id);
            default:
                break;
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        //初始化open对象
        mOpenHelper = new DownloadDBHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        //获取数据库对象
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        switch (matcher.match(uri)) {
            //查找下载路径
            case DOWNLOAD:
                // The cursor is handed back open, so the caller must close it.
                Cursor cursor = db.query(AUTHORITY_path, projection, selection, selectionArgs, null, null, sortOrder);
                return cursor;
            default:
                break;
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues value, String selection, String[] selectionArgs) {
        //获取数据库对象
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (matcher.match(uri)) {
            //更新下载路径
            case DOWNLOAD:
                return db.update(AUTHORITY_path, value, selection, selectionArgs);
            default:
                break;
        }
        return 0;
    }

    static public String AUTHORITY = "baidujdmajiang";
    /**
     * Used as the table name by every operation, so it must equal the table created by
     * DownloadDBHelper.
     */
    static public String AUTHORITY_path = "baidujdmajiang";

}
