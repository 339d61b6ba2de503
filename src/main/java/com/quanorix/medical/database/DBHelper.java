/*
 * Opens the app's SQLite database through OrmLite with five entity tables. onCreate creates any
 * missing tables. onUpgrade drops all five tables and recreates them, so any version change
 * discards stored rows. Each getter builds its Dao on first call and caches it in a field. If
 * building fails, the getter prints the trace and returns null, and the next call tries again.
 */
package com.quanorix.medical.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanorix.medical.database.tables.ActionEntity;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.database.tables.PageEntity;
import com.quanorix.medical.database.tables.SettingsEntity;

import java.sql.SQLException;

public final class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "quanorix.new";
    /**
     * Raising this number makes OrmLite call onUpgrade on existing installs, which wipes every
     * table.
     */
    private static final int DB_VERSION = 5;

    private Dao<DataItemEntity, Integer> mDataItemTable;
    private Dao<ActionEntity, Integer> mActionTable;
    private Dao<PageEntity, Integer> mPagesTable;
    private Dao<SettingsEntity, Integer> mSettingsTable;
    private Dao<BasicIssueEntity, Integer> mBasicIssueTable;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // The tables are created in order inside one try. If one fails, the tables after it
            // are not created, and the error is only printed.
            TableUtils.createTableIfNotExists(connectionSource, DataItemEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, ActionEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, PageEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, SettingsEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, BasicIssueEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a table that does not exist does not stop the
            // upgrade.
            TableUtils.dropTable(connectionSource, DataItemEntity.class, true);
            TableUtils.dropTable(connectionSource, ActionEntity.class, true);
            TableUtils.dropTable(connectionSource, PageEntity.class, true);
            TableUtils.dropTable(connectionSource, SettingsEntity.class, true);
            TableUtils.dropTable(connectionSource, BasicIssueEntity.class, true);
            // Recreation must follow all the drops; the upgraded database has empty tables.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            // Unlike onCreate, a failure here is rethrown unchecked and aborts opening the
            // database.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a raw Dao for DataItemEntity rows keyed by Integer, and logs it once when first
     * created.
     */
    public Dao getDataItemTable() {
        if (mDataItemTable == null) {
            try {
                mDataItemTable = DaoManager.createDao(getConnectionSource(), DataItemEntity.class);
                Log.i("mDataItemTable", mDataItemTable.toString());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDataItemTable;
    }

    /**
     * Same lazy, cached pattern as getDataItemTable, for ActionEntity.
     */
    public Dao getActionTable() {
        if (mActionTable == null) {
            try {
                mActionTable = DaoManager.createDao(getConnectionSource(), ActionEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mActionTable;
    }

    /**
     * Same lazy, cached pattern, for PageEntity.
     */
    public Dao getPagesTable() {
        if (mPagesTable == null) {
            try {
                mPagesTable = DaoManager.createDao(getConnectionSource(), PageEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mPagesTable;
    }

    /**
     * Same lazy, cached pattern, for SettingsEntity.
     */
    public Dao getSettingsTable() {
        if (mSettingsTable == null) {
            try {
                mSettingsTable = DaoManager.createDao(getConnectionSource(), SettingsEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mSettingsTable;
    }

    /**
     * Same lazy, cached pattern, for BasicIssueEntity.
     */
    public Dao getBasicIssueTable() {
        if (mBasicIssueTable == null) {
            try {
                mBasicIssueTable = DaoManager.createDao(getConnectionSource(), BasicIssueEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mBasicIssueTable;
    }
}
