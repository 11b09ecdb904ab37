/*
 * Opens the writable database through DbManager's helper. It checks that a full DownloadBean row
 * can be inserted and read back by url, while a row holding only url is rejected.
 */
package com.telderex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download job keeps its resume offsets in yike.db, table DownloadBean. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {

    @Test
    public void downloadRowIsKeptAndARowWithoutLengthsIsRefused() {
        SQLiteDatabase db = new DbManager(RuntimeEnvironment.getApplication()).dbHelper.getWritableDatabase();
        // The path ends with YiKeDbHelper.DATABASE_NAME, which shows the helper opened that named
        // file.
        assertTrue(db.getPath().endsWith(YiKeDbHelper.DATABASE_NAME));

        ContentValues row = new ContentValues();
        row.put("url", "http://127.0.0.1/game.apk");
        row.put("total_length", 4096);
        row.put("take_time", 12);
        row.put("finished", 1024);
        // insertOrThrow raises an exception on failure instead of returning -1, so a failed insert
        // here fails the test.
        db.insertOrThrow("DownloadBean", null, row);
        try (Cursor c = db.rawQuery("SELECT finished FROM DownloadBean WHERE url = ?",
                new String[]{"http://127.0.0.1/game.apk"})) {
            assertTrue(c.moveToFirst());
            // The stored resume offset comes back as 1024 of the 4096-byte total.
            assertEquals(1024, c.getLong(0));
        }

        ContentValues partial = new ContentValues();
        partial.put("url", "http://127.0.0.1/other.apk");
        try {
            // Only url is set, so this insert must throw SQLiteException. The empty catch below is
            // the passing path.
            db.insertOrThrow("DownloadBean", null, partial);
            fail("total_length, take_time and finished are NOT NULL");
        } catch (SQLiteException expected) {
        }
    }
}
