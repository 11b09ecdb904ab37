/*
 * Reads and writes download records through the given helper with Android's SQLite API. findByUrl
 * returns the newest row for a URL. save inserts and saveAll updates, both via toValues, so the
 * six columns written are the six read back. newTask is never stored, so a loaded record always
 * has it false.
 */
package com.telderex.micro.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telderex.db.YiKeDbHelper;

/**
 * DownloadDao over the table DownloadBean of yike.db: contentLength is total_length, progress is
 * take_time, savePath is data1.
 */
public class DownloadDaoImpl implements DownloadDao {
    private static final String TABLE = "DownloadBean";

    public final YiKeDbHelper dbHelper;

    public DownloadDaoImpl(YiKeDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public DownloadRecord findByUrl(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorting by "id DESC" with limit "1" returns the row with the highest id when several
        // share a URL, for example after save was called twice. The cursor indexes below follow
        // this projection order.
        try (Cursor c = db.query(TABLE, new String[]{"url", "e_tag", "total_length", "take_time", "finished", "data1"},
                "url = ?", new String[]{url}, null, null, "id DESC", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            DownloadRecord record = new DownloadRecord();
            record.url = c.getString(0);
            record.eTag = c.getString(1);
            record.contentLength = c.getLong(2);
            record.progress = c.getInt(3);
            record.finished = c.getInt(4);
            record.savePath = c.getString(5);
            return record;
        }
    }

    @Override
    public void save(DownloadRecord record) {
        dbHelper.getWritableDatabase().insert(TABLE, null, toValues(record));
    }

    @Override
    public void saveAll(DownloadRecord record) {
        // Updates every row with this URL, not just the newest. When no row matches, it changes
        // nothing and inserts nothing, so a new record needs save first.
        dbHelper.getWritableDatabase().update(TABLE, toValues(record), "url = ?", new String[]{record.url});
    }

    private static ContentValues toValues(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("url", record.url);
        values.put("e_tag", record.eTag);
        values.put("total_length", record.contentLength);
        values.put("take_time", record.progress);
        values.put("finished", record.finished);
        values.put("data1", record.savePath);
        return values;
    }
}
