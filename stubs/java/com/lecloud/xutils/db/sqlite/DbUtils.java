// Stand-in for xUtils 2's DbUtils: entities kept in an android.database.sqlite database, one table per class
// (see Table), one column per field, the long field "id" the key. Field types other than String, int, long
// and boolean go through the converter registered in ColumnConverterFactory.
package com.lecloud.xutils.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lecloud.xutils.db.converter.ColumnConverterFactory;
import com.lecloud.xutils.db.table.Table;
import com.lecloud.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** The listener is called when the stored version differs and is not 0 (a new database). */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // A changed version with no listener leaves the old tables as they were. xUtils 2
            // instead drops all the tables in that case.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    /** Returns null when the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        if (!tableIsExist(selector.entityType)) {
            return null;
        }
        Map<String, Field> fields = columns(selector.entityType);
        List<T> result = new ArrayList<T>();
        try (Cursor cursor = database.query(tableName(selector.entityType), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                Object entity = selector.entityType.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = fields.get(cursor.getColumnName(i));
                    if (field != null) {
                        field.set(entity, read(cursor, i, field.getType()));
                    }
                }
                result.add((T) entity);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    /** Inserts when the id is 0, else updates the row with that id (a deleted row stays deleted). */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            long id = columns(entity.getClass()).get("id").getLong(entity);
            if (id == 0) {
                saveBindingId(entity);
            } else {
                database.update(tableName(entity.getClass()), values(entity), "id = ?", new String[] { String.valueOf(id) });
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /**
     * Each entity is saved on its own, so a failure partway through leaves the entities before it
     * saved. xUtils 2 runs the whole list in one transaction.
     */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    /** Inserts the entity and writes the new row id into its id field. */
    public void saveBindingId(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            long id = database.insertOrThrow(tableName(entity.getClass()), null, values(entity));
            columns(entity.getClass()).get("id").setLong(entity, id);
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        try {
            long id = columns(entity.getClass()).get("id").getLong(entity);
            database.delete(tableName(entity.getClass()), "id = ?", new String[] { String.valueOf(id) });
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] { tableName(entityType) })) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(entityType).values()) {
            if (!field.getName().equals("id")) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
        }
        execNonQuery(sql.append(')').toString());
    }

    private String tableName(Class<?> entityType) {
        return Table.get(this, entityType).tableName;
    }

    private static Map<String, Field> columns(Class<?> entityType) {
        Map<String, Field> columns = new LinkedHashMap<String, Field>();
        for (Field field : entityType.getDeclaredFields()) {
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                field.setAccessible(true);
                columns.put(field.getName(), field);
            }
        }
        return columns;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return ColumnDbType.TEXT.name();
        }
        if (type == int.class || type == long.class || type == boolean.class) {
            return ColumnDbType.INTEGER.name();
        }
        return ColumnConverterFactory.getColumnConverter(type).getColumnDbType().name();
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class) {
            return cursor.getInt(index);
        }
        if (type == long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class) {
            return cursor.getInt(index) == 1;
        }
        return ColumnConverterFactory.getColumnConverter(type).getFieldValue(cursor, index);
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass()).values()) {
            if (field.getName().equals("id")) {
                continue;
            }
            Class<?> type = field.getType();
            Object value = field.get(entity);
            if (type == boolean.class) {
                value = (Boolean) value ? 1 : 0;
            } else if (type != String.class && !type.isPrimitive()) {
                value = ColumnConverterFactory.getColumnConverter(type).fieldValue2ColumnValue(value);
            }
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }
}
