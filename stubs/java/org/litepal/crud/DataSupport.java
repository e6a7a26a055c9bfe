// Stand-in for LitePal (not served): the base of stored models. Each model class has one table,
// named after the class, with an "id" key and one column per instance field (String, number or
// boolean); save() inserts or updates the row of this object, updateAll() updates the rows that
// match the given condition. Values are always bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static final Set<Class<?>> createdTables = new HashSet<>();

    private long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    public synchronized boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(db, getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                putValue(values, field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = db.insert(table, null, values);
        if (baseObjId == -1) {
            return false;
        }
        setIdField(baseObjId);
        return true;
    }

    /** A model's own "id" field, if it has one, gets the key of its row. */
    private void setIdField(long id) {
        for (Class<?> c = getClass(); c != DataSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(this, id);
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(this, (int) id);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Updates the rows of the model's table that match conditions[0] (a where clause with "?"
     * placeholders) with the values of conditions[1..]; with no conditions, every row. Returns the
     * number of rows updated.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(db, modelClass);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return db.update(table, values, where, args);
    }

    /** The table of the model class, created on first use. */
    private static String table(SQLiteDatabase db, Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase();
        synchronized (createdTables) {
            // This stub creates a table on the first use of its class and never alters it
            // afterwards, unlike LitePal, which creates tables from the classes mapped in
            // litepal.xml.
            if (!createdTables.contains(modelClass)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                        .append(table).append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : columns(modelClass)) {
                    sql.append(", \"").append(field.getName().toLowerCase()).append("\" ")
                            .append(columnType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
                createdTables.add(modelClass);
            }
        }
        return table;
    }

    /**
     * The stored fields: instance fields of a supported type, from the model up to DataSupport; a
     * field named "id" is the key column instead.
     */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null || field.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Date fields and fields holding other models are not stored by this stub, unlike LitePal,
     * which maps them to columns and associations.
     */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void putValue(ContentValues values, String name, Object value) {
        String column = name.toLowerCase();
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        } else {
            values.put(column, value.toString());
        }
    }
}
