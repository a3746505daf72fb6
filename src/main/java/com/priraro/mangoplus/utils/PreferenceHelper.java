/*
 * Reads and writes key-value settings in SharedPreferences, one file per user. The file name is a
 * fixed prefix plus the user string kept under "user" in a common file, so setUser switches which
 * file every later get and put uses. Writes go through putIntoEditor, which chooses the typed put
 * by runtime type, and are committed synchronously.
 */
package com.priraro.mangoplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static PreferenceHelper instance;

    public static PreferenceHelper getInstance() {
        if (null == instance) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public static String getUser(Context context) {
        return context.getSharedPreferences("com.priraro.mangoplus", Context.MODE_MULTI_PROCESS).getString("user", "");
    }

    public static void setUser(Context context, String user) {
        context.getSharedPreferences("com.priraro.mangoplus", Context.MODE_MULTI_PROCESS).edit().putString("user", user).commit();
    }

    private void putIntoEditor(SharedPreferences.Editor editor, Object obj, String key) {

        // null removes the key; a Double is stored as a float via its text, e.g. 2.5 → 2.5f; types
        // not listed, such as Long, are not written.
        if (obj == null)
            editor.remove(key);
        else if (obj instanceof Boolean)
            editor.putBoolean(key, (Boolean) obj);
        else if (obj instanceof String)
            editor.putString(key, (String) obj);
        else if (obj instanceof Integer)
            editor.putInt(key, (Integer) obj);
        else if (obj instanceof Double){
            editor.putFloat(key, Float.parseFloat(obj.toString()));
        }else if(obj instanceof Float){
            editor.putFloat(key, (Float) obj);
        }
    }

    private static String getPrefsName(Context c) {
        // An empty stored user gives the bare prefix plus a dot as the file name.
        return "com.priraro.mangoplus." + getUser(c);
    }

    /**
     * 获取值
     *
     * @param defValue
     *            默认值
     */
    public int getInt2(Context c, String key, int defValue) {
        SharedPreferences prefs = c.getSharedPreferences(getPrefsName(c), Context.MODE_MULTI_PROCESS);
        return prefs.getInt(key, defValue);
    }

    public int getInt(Context c, String key, int defValue) {
        return getInt2(c, key, defValue);
    }

    public String getString2(Context c, String key, String defValue) {
        SharedPreferences prefs = c.getSharedPreferences(getPrefsName(c), Context.MODE_MULTI_PROCESS);
        return prefs.getString(key, defValue);
    }

    /**
     * 存储单个变量
     *
     */
    public void put(Context c, Object obj, String key) {
        SharedPreferences prefs = c.getSharedPreferences(getPrefsName(c), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        putIntoEditor(editor, obj, key);
        editor.commit();
    }

    /**
     * 存储多个变量
     *
     */
    public void putAll(Context c, Object[] objs, String[] keys) {
        SharedPreferences prefs = c.getSharedPreferences(getPrefsName(c), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        // Values and keys are paired by index; keys needs at least objs.length entries, and all
        // writes land in one commit.
        int len = objs.length;
        for (int i = 0; i < len; i++) {
            putIntoEditor(editor, objs[i], keys[i]);
        }
        editor.commit();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean2(Context applicationContext, String string) {
        SharedPreferences prefs = applicationContext.getSharedPreferences(getPrefsName(applicationContext), Context.MODE_MULTI_PROCESS);
        return prefs.getBoolean(string, false);
    }


    /**
     * A missing key reads as "".
     */
    public String getStringOrEmpty(Context applicationContext, String key) {
        return getString2(applicationContext, key, "");
    }

}
