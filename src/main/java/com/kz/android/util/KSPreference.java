/*
 * Each call opens the named file in private mode through the context, so no setup is needed.
 * putValue and getValue choose the method by the runtime type of the value or default. Writes use
 * apply, which updates memory at once and writes the file in the background.
 */
package com.kz.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Values in named SharedPreferences files; the type of the value or default picks the getter.
 */
public final class KSPreference {

    private KSPreference() {
    }

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void putValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, file).edit();
        // Types without a branch, such as Double, are stored as text, so 3.5 is saved as the
        // string "3.5". A Set is stored as a string set, so its elements must be Strings. A null
        // value goes to putString as null, which SharedPreferences treats as removing the key.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Set) editor.putStringSet(key, (Set<String>) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String file, String key, T def) {
        SharedPreferences sp = sp(context, file);
        Object value;
        // The default must have the stored type. A value saved as a Long and read with the Integer
        // default 0 makes SharedPreferences throw ClassCastException, so pass 0L. A null default
        // reads a string.
        if (def instanceof Integer) value = sp.getInt(key, (Integer) def);
        else if (def instanceof Long) value = sp.getLong(key, (Long) def);
        else if (def instanceof Boolean) value = sp.getBoolean(key, (Boolean) def);
        else if (def instanceof Float) value = sp.getFloat(key, (Float) def);
        else if (def instanceof Set) value = sp.getStringSet(key, (Set<String>) def);
        else value = sp.getString(key, (String) def);
        // The result has the default's runtime type, so the caller's T must match the default.
        return (T) value;
    }

    public static void remove(Context context, String file, String key) {
        sp(context, file).edit().remove(key).apply();
    }

    public static void clear(Context context, String file) {
        sp(context, file).edit().clear().apply();
    }
}
