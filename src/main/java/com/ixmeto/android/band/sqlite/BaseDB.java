/*
 * Generic base for ORMLite-backed tables. Each subclass sets dao in onCreate(helper) and creates
 * its table in onCreateTable, and every other method here works through that dao. So onCreate must
 * run before any of them. Each wrapper catches the database exception, logs it and returns false,
 * -1 or null instead of throwing.
 */
package com.ixmeto.android.band.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ixmeto.android.band.bean.BaseEntry;
import com.ixmeto.android.band.utils.Logger;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseDB<T> {

    /**
     * Shared primary-key column name; PmtDB builds its table with it.
     */
    public static final String COLUMN_ID = "id";

    protected Dao<T, Long> dao;

    protected abstract void onCreate(DatabaseHelper helper);

    public abstract BaseDB onCreateTable(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db);

    /**
     * Synchronized on the instance, so saves through one BaseDB do not overlap. data is cast
     * unchecked to T, so it must be the dao's entity type.
     */
    public synchronized boolean save(BaseEntry data) {
        boolean result = false;
        try {
            // A null or non-positive id is treated as a new row: create returns the rows changed
            // and sets the generated id on data itself. Any positive id goes through
            // createOrUpdate, which inserts the row when that id is absent.
            if (data.id == null || data.id <= 0) {
                long r = dao.create((T) data);
                if (r > 0) result = true;
            } else
                result = this.update((T) data);
        } catch (SQLException e) {
            Logger.e(e);
        }
        return result;
    }

    private boolean update(T data) {
        boolean result = false;
        try {
            // The save succeeds whether the row was inserted or updated.
            Dao.CreateOrUpdateStatus st = dao.createOrUpdate(data);
            if (st.isCreated() || st.isUpdated())
                result = true;
        } catch (SQLException e) {
            Logger.e(e);
        }
        return result;
    }

    public boolean delete(Long id) {
        int r = 0;
        try {
            r = dao.deleteById(id);
        } catch (SQLException e) {
            Logger.e(e);
        }

        return r > 0;
    }

    /**
     * Builds a query on id equal to the given value and returns true as soon as one row exists.
     * Any exception is logged and reads as false.
     */
    public boolean isExite(long id) {
        boolean result = false;
        try {
            result = dao.queryBuilder().where().idEq(id).queryRaw().iterator()
                    .hasNext();
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }

    public T getDataById(long id) {
        T t = null;
        // An id of 0 returns null without querying the database.
        if (id != 0)
            try {
                t = dao.queryForId(id);
            } catch (SQLException e) {
                Logger.e(e);
            }
        return t;
    }

    public void clear() {
        try {
            // The DeleteBuilder has no where clause, so every row in the table is deleted.
            DeleteBuilder<T, Long> db = dao.deleteBuilder();
            db.delete();
        } catch (SQLException e) {
            Logger.e(e);
        }
    }

    /**
     * Returns the count of rows created, normally 1, or -1 when create throws.
     */
    public long creat(T data) {
        long result = -1;
        try {
            result = dao.create(data);
        } catch (SQLException e) {
            Logger.e(e);
        }
        return result;
    }

    public boolean isEmpty() {
        boolean result = false;
        try {
            // All rows are loaded just to test emptiness. On an error the result stays false, so a
            // failure never reads as empty.
            List<T> list = dao.queryForAll();
            if (list.isEmpty()) result = true;
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }
}
