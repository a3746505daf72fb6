/*
 * Replacement of an outside library (a LitePal-like ORM), written for this project:
 * a query on one model's table, built by chaining select, where, order, limit and offset, then run by
 * find, count or max.
 */
package org.bugaxx.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private String[] columns;
    private String condition;
    private String[] args;
    private String order;
    private int limit = -1;
    private int offset = -1;

    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public ClusterQuery where(String condition, String... args) {
        this.condition = condition;
        this.args = args;
        return this;
    }

    public ClusterQuery order(String order) {
        this.order = order;
        return this;
    }

    public ClusterQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public ClusterQuery offset(int offset) {
        this.offset = offset;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> models = new ArrayList<>();
        Cursor cursor = query(modelClass, columns == null ? "*" : String.join(", ", columns));
        try {
            while (cursor.moveToNext()) {
                models.add(DataSupport.fromRow(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public int count(Class<?> modelClass) {
        Cursor cursor = query(modelClass, "count(*)");
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T max(Class<?> modelClass, String column, Class<T> type) {
        Cursor cursor = query(modelClass, "max(" + column + ")");
        try {
            return cursor.moveToFirst() ? (T) DataSupport.read(cursor, 0, type) : null;
        } finally {
            cursor.close();
        }
    }

    private Cursor query(Class<?> modelClass, String what) {
        StringBuilder sql = new StringBuilder("select ").append(what).append(" from ").append(modelClass.getSimpleName());
        if (condition != null) {
            sql.append(" where ").append(condition);
        }
        if (order != null) {
            sql.append(" order by ").append(order);
        }
        List<String> values = new ArrayList<>();
        if (args != null) {
            values.addAll(Arrays.asList(args));
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" limit ? offset ?");
            values.add(String.valueOf(limit));
            values.add(String.valueOf(Math.max(offset, 0)));
        }
        // Bound here so that a null value binds as SQL NULL (it matches nothing) instead of failing.
        return DataSupport.database(modelClass).rawQueryWithFactory((db, driver, table, query) -> {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i) == null) {
                    query.bindNull(i + 1);
                } else {
                    query.bindString(i + 1, values.get(i));
                }
            }
            return new SQLiteCursor(driver, table, query);
        }, sql.toString(), null, null);
    }
}
