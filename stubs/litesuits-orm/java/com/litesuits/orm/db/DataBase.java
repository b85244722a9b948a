// Stand-in for LiteOrm's DataBase (com.litesuits.orm): stores annotated entities in SQLite, one table a class,
// with the members the app calls (insert, update, delete, deleteAll, query). Values go in as parameters.
package com.litesuits.orm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.impl.SQLiteHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DataBase {
    private final SQLiteHelper helper;
    private final Set<Class<?>> created = new HashSet<>();

    public DataBase(DataBaseConfig config) {
        helper = new SQLiteHelper(config.context, config.dbName, config.dbVersion, config.onUpdateListener);
    }

    public void insert(Object entity) {
        if (entity instanceof Collection) {
            for (Object e : (Collection<?>) entity) insert(e);
            return;
        }
        Field key = key(entity.getClass());
        ContentValues values = values(entity);
        if (key != null && isAuto(key) && ((Number) get(key, entity)).longValue() == 0) {
            values.remove(column(key));
        }
        long id = db(entity.getClass()).insert(table(entity.getClass()), null, values);
        if (key != null && id != -1 && isAuto(key)) {
            set(key, entity, id);
        }
    }

    public void update(Object entity) {
        if (entity instanceof Collection) {
            for (Object e : (Collection<?>) entity) update(e);
            return;
        }
        Field key = key(entity.getClass());
        db(entity.getClass()).update(table(entity.getClass()), values(entity), column(key) + "=?",
                new String[]{String.valueOf(get(key, entity))});
    }

    public void delete(Object entity) {
        Field key = key(entity.getClass());
        db(entity.getClass()).delete(table(entity.getClass()), column(key) + "=?",
                new String[]{String.valueOf(get(key, entity))});
    }

    public void deleteAll(Class<?> claxx) {
        db(claxx).delete(table(claxx), null, null);
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db(claxx).query(table(claxx), null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = claxx.getDeclaredConstructor().newInstance();
                for (Field f : fields(claxx)) {
                    int i = cursor.getColumnIndex(column(f));
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> t = f.getType();
                    // Fields of types other than these are written as their toString text in
                    // values() but skipped here, so they come back at their defaults. LiteOrm
                    // itself stores Serializable fields as serialized blobs and restores them.
                    if (t == String.class) set(f, entity, cursor.getString(i));
                    else if (t == boolean.class || t == Boolean.class) set(f, entity, cursor.getInt(i) != 0);
                    else if (t == int.class || t == Integer.class) set(f, entity, cursor.getInt(i));
                    else if (t == long.class || t == Long.class) set(f, entity, cursor.getLong(i));
                    else if (t == float.class || t == Float.class) set(f, entity, cursor.getFloat(i));
                    else if (t == double.class || t == Double.class) set(f, entity, cursor.getDouble(i));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private synchronized SQLiteDatabase db(Class<?> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(claxx)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(claxx)).append(" (");
            String sep = "";
            for (Field f : fields(claxx)) {
                Class<?> t = f.getType();
                String type = t == String.class ? "TEXT" : (t == float.class || t == double.class
                        || t == Float.class || t == Double.class) ? "REAL" : "INTEGER";
                sql.append(sep).append(column(f)).append(' ').append(type);
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    sql.append(isAuto(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sep = ", ";
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String table(Class<?> claxx) {
        Table t = claxx.getAnnotation(Table.class);
        return t != null ? t.value() : claxx.getSimpleName();
    }

    private static ArrayList<Field> fields(Class<?> claxx) {
        ArrayList<Field> list = new ArrayList<>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field key(Class<?> claxx) {
        for (Field f : fields(claxx)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    private static boolean isAuto(Field key) {
        return key.getAnnotation(PrimaryKey.class).value() == PrimaryKey.AssignType.AUTO_INCREMENT;
    }

    private static String column(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null ? c.value() : f.getName();
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = get(f, entity);
            if (v == null) values.putNull(column(f));
            else if (v instanceof Boolean) values.put(column(f), (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) values.put(column(f), ((Number) v).doubleValue());
            else if (v instanceof Number) values.put(column(f), ((Number) v).longValue());
            else values.put(column(f), v.toString());
        }
        return values;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            if (f.getType() == int.class && value instanceof Long) value = ((Long) value).intValue();
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
