/*
 * Provides the ORMLite open helper for one shared database and a process-wide cache of BaseDB
 * table objects keyed by class name. getHelper opens or reopens the helper and creates the cache
 * on first use, so it must run before onCreate or getDatabase touch the cache. getDatabase builds
 * a table object lazily through its no-argument constructor and then calls its onCreate so it
 * receives a dao.
 */
package com.ixmeto.android.band.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.ixmeto.android.band.utils.FilUtils;
import com.ixmeto.android.band.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Static, so cached table objects outlive any one helper instance and survive a reopen in
     * getHelper.
     */
    private static Hashtable<String, BaseDB> mDBHash;
    private static volatile DatabaseHelper mainHelper;
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "sjmg.db";

    /**
     * DATABASE_NAME has no format specifier, so String.format returns "sjmg.db" unchanged and the
     * version argument has no effect.
     */
    public DatabaseHelper(Context context) {
        super(context, FilUtils.getDBPath(context, false,
                String.format(DATABASE_NAME, DATABASE_VERSION)),
                null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        // Only t_pm is created here. mDBHash must already exist, which getHelper ensures. The
        // cached PmtDB gets its dao like one that getDatabase builds.
        BaseDB db = new PmtDB().onCreateTable(database);
        db.onCreate(this);
        mDBHash.put(PmtDB.class.getName(), db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public BaseDB getDatabase(Context context, Class<? extends BaseDB> clzz) {
        if (clzz == null) {
            return null;
        }
        // A class without an accessible no-argument constructor, or any reflection failure, is
        // logged. Nothing is cached, and the final get returns null.
        if (!mDBHash.containsKey(clzz.getName())) {
            try {
                @SuppressWarnings("unchecked")
                Constructor<BaseDB> managerConst = (Constructor<BaseDB>) clzz
                        .getDeclaredConstructor();
                managerConst.setAccessible(true);
                BaseDB bm = managerConst.newInstance();
                bm.onCreate(this);
                mDBHash.put(clzz.getName(), bm);
            } catch (Exception e) {
                Logger.w(e);
            }
        }

        return mDBHash.get(clzz.getName());
    }

    public static DatabaseHelper getHelper(Context context) {
        // A closed helper is replaced with a fresh one from OpenHelperManager. The volatile field
        // lets other threads see the new instance.
        if (mainHelper == null || !mainHelper.isOpen()) {
            mainHelper = OpenHelperManager.getHelper(context,
                    DatabaseHelper.class);
            if (mDBHash == null) {
                mDBHash = new Hashtable<>();
            }
        }
        return mainHelper;
    }
}
