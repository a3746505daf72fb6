/*
 * Replacement of an outside library (a LitePal-like ORM), written for this project:
 * the base class of the models in db/dbmodel, over android.database.sqlite.
 * Each model class has a table named after the class, with an auto id "id" (which also fills a model
 * field named id) and one column per field of a simple type (text, numbers, booleans, byte[]; a List
 * field is not stored). Tables are made in the current database (Connector) on first use.
 * Conditions are SQL with ? placeholders, followed by their values.
 */
package org.bugaxx.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.bugaxx.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DataSupport {

    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
            long.class, Long.class, short.class, Short.class, float.class, Float.class, double.class, Double.class,
            boolean.class, Boolean.class, byte[].class);
    private static final Map<Class<?>, List<Field>> columns = new HashMap<>();
    private static final Map<SQLiteDatabase, Set<Class<?>>> tablesMade = new WeakHashMap<>();

    /** The row id, once saved or read. */
    private long baseObjId;

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static ClusterQuery where(String condition, String... args) {
        return new ClusterQuery().where(condition, args);
    }

    public static ClusterQuery order(String order) {
        return new ClusterQuery().order(order);
    }

    public static int count(Class<?> modelClass) {
        return new ClusterQuery().count(modelClass);
    }

    public static <T> T max(Class<?> modelClass, String column, Class<T> type) {
        return new ClusterQuery().max(modelClass, column, type);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        ClusterQuery query = new ClusterQuery();
        if (ids.length > 0) {
            String[] args = new String[ids.length];
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                args[i] = String.valueOf(ids[i]);
                marks.append(i == 0 ? "?" : ",?");
            }
            query.where("id in (" + marks + ")", args);
        }
        return query.find(modelClass);
    }

    public static int delete(Class<?> modelClass, long id) {
        return database(modelClass).delete(modelClass.getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(modelClass.getSimpleName(), condition(conditions), args(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return updateAll(modelClass, values, "id = ?", String.valueOf(id));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        if (values.size() == 0) {
            return 0;
        }
        return database(modelClass).update(modelClass.getSimpleName(), values, condition(conditions), args(conditions));
    }

    public static <T extends DataSupport> void saveAll(Collection<T> models) {
        if (models.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(models.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : models) {
                model.saveThrows();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts the model, or updates its row when it was saved or read before. False when that fails. */
    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void saveThrows() {
        Class<?> modelClass = getClass();
        ContentValues values = values(false);
        if (baseObjId > 0 && update(modelClass, values, baseObjId) > 0) {
            return;
        }
        baseObjId = database(modelClass).insertOrThrow(modelClass.getSimpleName(), "id", values);
        for (Field field : columns(modelClass)) {
            if (field.getName().equals("id")) {
                set(field, this, field.getType() == long.class || field.getType() == Long.class ? (Object) baseObjId : (Object) (int) baseObjId);
            }
        }
    }

    /** Writes this model's fields into the rows that match; fields still at their initial value are left out. */
    public int updateAll(String... conditions) {
        return updateAll(getClass(), values(true), conditions);
    }

    private ContentValues values(boolean changedOnly) {
        Object initial = changedOnly ? newInstance(getClass()) : null;
        ContentValues values = new ContentValues();
        for (Field field : columns(getClass())) {
            Object value = get(field, this);
            String name = field.getName();
            // Like LitePal, this skips fields that equal those of a freshly constructed model.
            // This replacement has no setToDefault, so updateAll(String...) on a model cannot
            // write a field back to its initial value; the static updateAll with ContentValues
            // can.
            if (name.equals("id") || changedOnly && (value == null ? get(field, initial) == null : value.equals(get(field, initial)))) {
                continue;
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        synchronized (tablesMade) {
            Set<Class<?>> made = tablesMade.get(db);
            if (made == null) {
                made = new HashSet<>();
                tablesMade.put(db, made);
            }
            // LitePal creates the tables of the classes in its litepal.xml mapping when the
            // database is opened. This replacement instead creates a model's table the first time
            // that class is used on each opened database, and tablesMade records which ones it has
            // made. With "if not exists", a table that is already there is kept as it is.
            if (made.add(modelClass)) {
                StringBuilder sql = new StringBuilder("create table if not exists " + modelClass.getSimpleName()
                        + " (id integer primary key autoincrement");
                for (Field field : columns(modelClass)) {
                    Class<?> type = field.getType();
                    if (!field.getName().equals("id")) {
                        sql.append(", ").append(field.getName()).append(type == String.class ? " text"
                                : type == byte[].class ? " blob" : type == float.class || type == Float.class || type == double.class || type == Double.class ? " real" : " integer");
                    }
                }
                db.execSQL(sql.append(")").toString());
            }
        }
        return db;
    }

    static <T> T fromRow(Class<T> modelClass, Cursor cursor) {
        T model = newInstance(modelClass);
        for (Field field : columns(modelClass)) {
            int index = cursor.getColumnIndex(field.getName());
            Object value = index < 0 ? null : read(cursor, index, field.getType());
            if (value != null) {
                set(field, model, value);
            }
        }
        int id = cursor.getColumnIndex("id");
        if (id >= 0 && model instanceof DataSupport) {
            ((DataSupport) model).baseObjId = cursor.getLong(id);
        }
        return model;
    }

    /** A NULL number or boolean reads as 0 or false, as the models' callers unbox them. */
    static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index) && !type.isPrimitive() && !Number.class.isAssignableFrom(type) && type != Boolean.class) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }

    static String condition(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static List<Field> columns(Class<?> modelClass) {
        synchronized (columns) {
            List<Field> fields = columns.get(modelClass);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                                && TYPES.contains(field.getType())) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                columns.put(modelClass, fields);
            }
            return fields;
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + modelClass.getName(), e);
        }
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
