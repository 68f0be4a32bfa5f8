package io.pelradex.sdk.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value storage: one private SharedPreferences file shared by every instance, so
 * what one instance writes the others read. Writes are applied at once in memory and saved to disk
 * in the background.
 */
public class StorageUtil {
    private static final String PREFERENCES_NAME = "PelradexSDK";

    private final SharedPreferences preferences;

    public StorageUtil(Context context) {
        // Android returns one shared SharedPreferences object per name within a process, so every
        // instance sees the same data.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Reading a key with a getter of another type than the one stored throws ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() returns before the disk write. Reads in this process see the value at once, but
        // a process killed right after may lose it.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Writing null removes the key, so a later read returns the default again.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
