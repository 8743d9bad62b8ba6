/*
 * Holds one process-wide greenDAO DaoMaster and DaoSession. init opens a writable database named
 * dbName and replaces both fields. They stay null until init runs.
 */
package com.ixmeto.android.band.sqlite;

import android.content.Context;

public class Db {
    //创建DaoMaster和DaoSession:
    public static DaoMaster daoMaster;
    public static DaoSession daoSession;

    public static synchronized void init(Context mContext, String dbName) {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, dbName, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }
}
