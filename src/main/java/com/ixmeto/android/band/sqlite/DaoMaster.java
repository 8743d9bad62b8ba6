/*
 * Ties the greenDAO tables together: createAllTables and dropAllTables run each DAO's static table
 * method, and the constructor registers the same seven DAO classes so their configs land in
 * daoConfigMap. OpenHelper creates all tables when the database file is new, and DevOpenHelper
 * adds an upgrade path that drops and recreates them. newSession hands the open database and the
 * config map to a DaoSession.
 */
package com.ixmeto.android.band.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmeto.android.band.utils.MyLog;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the greenDAO schema: registers every DAO of DaoSession and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it makes an opened helper
     * call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        StepDao.createTable(db, ifNotExists);
        SleepDao.createTable(db, ifNotExists);
        SumstepDao.createTable(db, ifNotExists);
        AirDao.createTable(db, ifNotExists);
        UltracioletDao.createTable(db, ifNotExists);
        TdsDao.createTable(db, ifNotExists);
        PmPushDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        StepDao.dropTable(db, ifExists);
        SleepDao.dropTable(db, ifExists);
        SumstepDao.dropTable(db, ifExists);
        AirDao.dropTable(db, ifExists);
        UltracioletDao.dropTable(db, ifExists);
        TdsDao.dropTable(db, ifExists);
        PmPushDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because it supplies onCreate but no onUpgrade, so a subclass must decide how
     * to migrate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            MyLog.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false here because onCreate only runs for a new database, where none of the tables
            // exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            MyLog.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * A DAO must be registered here, and also listed in createAllTables and dropAllTables, for a
     * session to reach it and for its table to exist.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(StepDao.class);
        registerDaoClass(SleepDao.class);
        registerDaoClass(SumstepDao.class);
        registerDaoClass(AirDao.class);
        registerDaoClass(UltracioletDao.class);
        registerDaoClass(TdsDao.class);
        registerDaoClass(PmPushDao.class);
    }

    public DaoSession newSession() {
        // IdentityScopeType.Session makes the session cache entities by key, so loading the same
        // row twice in one session gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
