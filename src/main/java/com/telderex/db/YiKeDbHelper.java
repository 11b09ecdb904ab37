/*
 * Opens the SQLite file yike.db at schema version 2, creates the DownloadBean table and an index
 * on its id the first time the file is made, and logs each open.
 */
package com.telderex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.AppLog;

public class YiKeDbHelper extends SQLiteOpenHelper {
    //数据库的名字
    public static final String DATABASE_NAME = "yike.db";
    //数据库的版本号
    public static final int VERSION = 2;


    /**
     * Nothing is opened here; the database file is created or opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public YiKeDbHelper(Context context) {
        //调用父类SQLiteOpenHelper的构造函数
        //参数1：上下文
        //参数2：数据库名
        //参数3：一般用不到设置null
        //参数4：版本号给数据库升级时使用
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {//必须要去创建数据库表，只走一次
        //创建数据库表
        AppLog.d("YiKeDbHelper", "onCreate");
        // total_length, take_time and finished are NOT NULL, so every insert must supply them,
        // while url, e_tag and data1 to data5 may stay null.
        db.execSQL("CREATE TABLE DownloadBean (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "url TEXT," +
                "e_tag TEXT," +
                "total_length INTEGER NOT NULL," +
                "take_time INTEGER NOT NULL," +
                "finished INTEGER NOT NULL," +
                "data1 TEXT," +
                "data2 TEXT," +
                "data3 TEXT," +
                "data4 TEXT," +
                "data5 TEXT)");
        // Concatenates to the index name D_TABLE_INDEX.
        db.execSQL("CREATE INDEX "+ "D_" + "TABLE_INDEX ON DownloadBean(id)");
    }

    /**
     * 数据库版本升级时调用
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs the base open handling before logging.
        super.onOpen(db);
        AppLog.d("YiKeDbHelper", "onOpen");
    }
}
