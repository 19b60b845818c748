/*
 * Reads and writes typed values in the private "pref_moe" SharedPreferences file. Each put opens a
 * fresh editor, writes one key and applies it, so every write is its own small transaction. The
 * Context and SdkConfig given to the constructor play no part in reads or writes beyond opening
 * the file.
 */
package com.moengage.core.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.moengage.core.SdkConfig;

import java.util.Set;

/**
 * A wrapper over SharedPreferences that stores all values in the "pref_moe" file, so values the
 * app stores in the same file under the same keys may conflict with the ones stored here.
 */

public final class PrefsStore {

    private final Context context;

    private final SharedPreferences preferences;

    public PrefsStore(Context context, SdkConfig config) {
        this.context = context;
        // Android hands back one shared instance per file name within a process, so every
        // PrefsStore sees the same values.
        this.preferences = context.getSharedPreferences("pref_moe", Context.MODE_PRIVATE);
    }


    /**
     * Each getter returns the given default when the key is absent. If the stored value has a
     * different type, Android throws ClassCastException.
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public final int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public final Set<String> getStringSet(String key, Set<String> defaultValue) {
        return this.preferences.getStringSet(key, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background. It
        // reports no failure, so a write can be lost without any sign.
        edit.apply();
    }

    public final void putInt(String key, int value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    /**
     * Under SharedPreferences rules, passing a null value removes the key.
     */
    public final void putString(String key, String value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public final void putStringSet(String key, Set<String> stringSet) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putStringSet(key, stringSet);
        edit.apply();
    }

    public final void remove(String key) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.remove(key);
        edit.apply();
    }
}
