/*
 * Maps ProductSearchHistory objects to rows of a two-column table, with the id in _id and the
 * search word in HISTORY. The greenDAO base class calls bindValues to fill insert and update
 * statements, readEntity to build objects from cursors, and updateKeyAfterInsert to copy the new
 * row id into the entity. Column positions 0 and 1 must match across Properties, createTable,
 * bindValues and readEntity.
 */
package cn.miletec.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.miletec.database.model.ProductSearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT_SEARCH_HISTORY": the search words, newest first by id.
*/
public class ProductSearchHistoryDao extends AbstractDao<ProductSearchHistory, Long> {

    public static final String TABLENAME = "PRODUCT_SEARCH_HISTORY";

    /**
     * Properties of entity ProductSearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; it maps the id field to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property History = new Property(1, String.class, "history", false, "HISTORY");
    };

    public ProductSearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. Ids are set by the caller. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This is INTEGER PRIMARY KEY without AUTOINCREMENT. A row inserted with a null id gets a
        // rowid from SQLite, and once the highest row is deleted its id can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HISTORY\" TEXT);"); // 1: history
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProductSearchHistory entity) {
        // The statement is reused between entities, so old bindings are cleared first. Parameters
        // left unbound become NULL: a null id lets SQLite choose the rowid, and a null history
        // stores NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String history = entity.getHistory();
        if (history != null) {
            stmt.bindString(2, history);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; it is nonzero when the
        // columns follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductSearchHistory readEntity(Cursor cursor, int offset) {
        return new ProductSearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // history
        );
    }

    @Override
    public void readEntity(Cursor cursor, ProductSearchHistory entity, int offset) {
        // Refills an existing object in place instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHistory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(ProductSearchHistory entity, long rowId) {
        // rowId comes from the SQLite insert and equals _id for an INTEGER PRIMARY KEY column. For
        // example, inserting with a null id into an empty table sets the id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductSearchHistory entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows existing rows to be updated through this DAO.
        return true;
    }

}
