/*
 * Bundles a Context with a YiKeDbHelper built from it when the manager is constructed.
 */
package com.telderex.db;

import android.content.Context;

public class DbManager {
    public Context context;
    public YiKeDbHelper dbHelper;
    public volatile static DbManager instance;

    public DbManager(Context context) {
        this.context = context;
        dbHelper = new YiKeDbHelper(this.context);
    }
}
