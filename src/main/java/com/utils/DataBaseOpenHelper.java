/*
 * Wraps SQLiteOpenHelper with one cached instance per database name, built on the application
 * context. The create statements given to the call that builds the instance run in onCreate when
 * the database file is first created, and again in onUpgrade. createTable can generate those
 * statements from a bean class. Each query and write method opens the writable database, which
 * triggers onCreate or onUpgrade on first use.
 */
package com.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按库名共享的数据库帮助类：建库时执行传入的建表语句，建表语句可由 bean 类生成
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {
    private static final HashMap<String, DataBaseOpenHelper> instances = new HashMap<String, DataBaseOpenHelper>();
    private final Context context;
    private final ArrayList<String> createSqls;

    private DataBaseOpenHelper(Context context, String name, int version, ArrayList<String> createSqls) {
        super(context, name, null, version);
        this.context = context;
        this.createSqls = createSqls;
    }

    /**
     * 同一应用、同一库名共用一个实例
     */
    public static synchronized DataBaseOpenHelper getInstance(Context context, String name, int version, ArrayList<String> createSqls) {
        DataBaseOpenHelper helper = instances.get(name);
        // An instance made for a different application context is replaced. Otherwise the cached
        // one is returned, and this call's version and createSqls are ignored.
        if (helper == null || helper.context != context.getApplicationContext()) {
            helper = new DataBaseOpenHelper(context.getApplicationContext(), name, version, createSqls);
            instances.put(name, helper);
        }
        return helper;
    }

    /**
     * 由 bean 的字段生成建表语句：每个非静态字段一列，整数和布尔为 INTEGER，小数为 REAL，其余为 TEXT
     */
    public static String createTable(String table, Class<?> bean) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        boolean first = true;
        for (Field field : bean.getDeclaredFields()) {
            // Synthetic fields, such as the hidden outer-instance reference of an inner class,
            // would otherwise become columns.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            Class<?> type = field.getType();
            String column = "TEXT";
            if (type == int.class || type == long.class || type == short.class || type == boolean.class
                    || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class) {
                column = "INTEGER";
            } else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
                column = "REAL";
            }
            // Columns follow getDeclaredFields order: fields int id, String name and double price
            // in table t give "CREATE TABLE IF NOT EXISTS t (id INTEGER, name TEXT, price REAL)".
            // Types such as char or byte fall to TEXT.
            sql.append(first ? "" : ", ").append(field.getName()).append(" ").append(column);
            first = false;
        }
        return sql.append(")").toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : createSqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only reruns the create statements; generated ones use IF NOT EXISTS, so
        // existing tables and their columns stay as they are.
        onCreate(db);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getWritableDatabase().rawQuery(sql, args);
    }

    public void execSQL(String sql, Object[] args) {
        getWritableDatabase().execSQL(sql, args);
    }

    public long insert(String table, ContentValues values) {
        values.remove(""); // 列名为空的值不能插入，其余列照常保存
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * 释放资源：关闭数据库，下次使用时自动重新打开
     */
    public void release() {
        close();
    }
}
