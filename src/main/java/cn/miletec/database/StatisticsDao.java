/*
 * Maps Statistics objects to rows of a two-column table, with the id in _id and the log text in
 * LOG_INFO_COMMAND. The greenDAO base class calls bindValues for insert and update statements,
 * readEntity to turn cursor rows into objects, and updateKeyAfterInsert to store the new row id in
 * the entity. Column positions 0 and 1 must stay in the same order in Properties, createTable,
 * bindValues and readEntity.
 */
package cn.miletec.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.miletec.database.model.Statistics;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STATISTICS": one row per statistics log entry waiting for upload.
*/
public class StatisticsDao extends AbstractDao<Statistics, Long> {

    public static final String TABLENAME = "STATISTICS";

    /**
     * Properties of entity Statistics.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1; it maps the logInfoCommand field to the LOG_INFO_COMMAND column.
         */
        public final static Property LogInfoCommand = new Property(1, String.class, "logInfoCommand", false, "LOG_INFO_COMMAND");
    };

    public StatisticsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. Ids are never reused (AUTOINCREMENT). */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite records the highest id ever used in sqlite_sequence. For
        // example, after rows 1 to 5 are deleted, the next insert still gets id 6.
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOG_INFO_COMMAND\" TEXT);"); // 1: logInfoCommand
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTICS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Statistics entity) {
        // The statement is reused, so earlier bindings are cleared. A null id stays unbound,
        // letting SQLite assign the next id, and a null logInfoCommand is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String logInfoCommand = entity.getLogInfoCommand();
        if (logInfoCommand != null) {
            stmt.bindString(2, logInfoCommand);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity within the cursor; it is nonzero when the row
        // also contains other tables' columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Statistics readEntity(Cursor cursor, int offset) {
        return new Statistics( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // logInfoCommand
        );
    }

    @Override
    public void readEntity(Cursor cursor, Statistics entity, int offset) {
        // Overwrites both fields of an existing object from the current cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogInfoCommand(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(Statistics entity, long rowId) {
        // For this table rowId and _id are the same value, so the entity's id matches the stored
        // row after an insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Statistics entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on existing rows.
        return true;
    }

}
