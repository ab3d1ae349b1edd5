/*
 * Keeps app-wide long values in one private SharedPreferences file through a single lazily created
 * instance. Numeric keys are stored with a "$" prefix and string keys with "@", so the two key
 * spaces never overlap. The constructor seeds numeric keys 1 to 3, and every write commits
 * synchronously.
 */
package com.allalio.ishiharacolorblindnesstest.support;

import android.content.Context;

public final class PrefStore {

    private static PrefStore instance;

    private final Context context;

    private PrefStore(Context context) {
        // Set here because getInstance discards the result of new and returns this field.
        instance = this;
        this.context = context;
        // Store defaults on first run; when key 3 holds another value, keep it under key 4,
        // reset key 3 and record the time under key 5.
        if (readLong(1,0) == 0) writeLong(1,System.currentTimeMillis());
        // A stored 0 counts as unset, so key 2 is rewritten to 30 whenever it reads 0.
        if (readLong(2,0) == 0) writeLong(2,30);
        long migrationStatus = readLong(3,0);
        if (migrationStatus == 0) {
            writeLong(3,30);
        } else if (migrationStatus != 30) {
            writeLong(4,migrationStatus);
            writeLong(3,30);
            writeLong(5,System.currentTimeMillis());
        }
    }

    public static PrefStore getInstance(Context context) {
        if (instance == null) new PrefStore(context.getApplicationContext());
        return instance;
    }

    private String numericKey(long key) {
        return "$" + key;
    }

    private String namedKey(String key) {
        return "@" + key;
    }

    /**
     * Private, so only the constructor writes numeric keys, while readLong(long) lets callers read
     * them; commit blocks and returns whether the write succeeded.
     */
    private boolean writeLong(long key, long value) {
        return context.getSharedPreferences("app_properties",Context.MODE_PRIVATE).edit()
                .putLong(numericKey(key),value).commit();
    }

    public long readLong(long key, long defaultValue) {
        return context.getSharedPreferences("app_properties",Context.MODE_PRIVATE)
                .getLong(numericKey(key),defaultValue);
    }

    public boolean writeLong(String key, long value) {
        return context.getSharedPreferences("app_properties",Context.MODE_PRIVATE).edit()
                .putLong(namedKey(key),value).commit();
    }

    public long readLong(String key, long defaultValue) {
        return context.getSharedPreferences("app_properties",Context.MODE_PRIVATE)
                .getLong(namedKey(key),defaultValue);
    }

}
