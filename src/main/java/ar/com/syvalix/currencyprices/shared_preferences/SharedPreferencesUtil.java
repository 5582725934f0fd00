/*
 * Static helpers over one SharedPreferences file, opened on first use and cached in a static
 * field. Writes use apply, so they are asynchronous. Typed getters catch ClassCastException, which
 * happens when a key holds another type. In that case they report the key and the exception to
 * Crashlytics and return the caller's default. Increment and decrement are synchronized
 * read-modify-write steps on an int counter.
 */
package ar.com.syvalix.currencyprices.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

import ar.com.syvalix.currencyprices.logging.SafeCrashlytics;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtil {
    public static final String SHARED_PREFERENCES_FILE = "ar.com.syvalix.currencyprices";

    /**
     * Filled by the first getPrefs call. Later calls ignore their Context until reload clears it.
     */
    private static SharedPreferences sSharedPreferences = null;

    /**
     * Opens and caches the preferences early, so later calls reuse them.
     */
    public static void initialize(Context context) {
        getPrefs(context);
    }

    /**
     * Each save opens its own editor and applies only this key, asynchronously.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        getEditor(context).putInt(key, value).apply();
    }

    public static void saveLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).apply();
    }

    public static void saveFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    /**
     * Missing keys count from 0, so the first call stores 1. Both counters lock on the class, so
     * concurrent increments and decrements in this process are not lost.
     */
    public static synchronized void increment(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = getEditor(context);

        int value = prefs.getInt(key, 0);
        value++;
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A missing key becomes -1 after the first call.
     */
    public static synchronized void decrement(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = getEditor(context);

        int value = prefs.getInt(key, 0);
        value--;
        editor.putInt(key, value);
        editor.apply();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.contains(key);
    }

    /**
     * A ClassCastException means the key holds a non-boolean value. The default is returned
     * instead of throwing.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(context);
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
            return defaultValue;
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(context);
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
            return defaultValue;
        }
    }

    /**
     * A String value is returned as is, and a missing key returns defaultValue. An int value, for
     * example 5, is converted to "5". On that path defaultValue is parsed with Integer.parseInt
     * before the lookup, so it must be a decimal integer string.
     */
    public static String getIntOrStringAsString(Context context, String key, String defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(context);
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                SharedPreferences prefs = getPrefs(context);
                return String.valueOf(prefs.getInt(key, Integer.parseInt(defaultValue)));
            } catch (ClassCastException ex) {
                handleCastException(key, ex);
                return defaultValue;
            }
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(context);
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
            return defaultValue;
        }
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(context);
            return prefs.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
            return defaultValue;
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        try {
            SharedPreferences prefs = getPrefs(context);
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
            return defaultValue;
        }
    }

    /**
     * The key is logged as a breadcrumb before the exception is recorded, so the report shows
     * which key had the wrong type.
     */
    private static void handleCastException(String key, Throwable e) {
        SafeCrashlytics.log("Accessing key: " + key);
        SafeCrashlytics.logException(e);
    }

    @SuppressWarnings("unchecked")
    public static void copySharedPreferences(SharedPreferences fromPrefs, SharedPreferences toPrefs) {
        SharedPreferences.Editor editor = toPrefs.edit();

        for (Map.Entry<String, ?> entry : fromPrefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String)
                editor.putString(entry.getKey(), (String) entry.getValue());
            else if (entry.getValue() instanceof Integer)
                editor.putInt(entry.getKey(), (Integer) entry.getValue());
            else if (entry.getValue() instanceof Long)
                editor.putLong(entry.getKey(), (Long) entry.getValue());
            else if (entry.getValue() instanceof Boolean)
                editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            else if (entry.getValue() instanceof Float)
                editor.putFloat(entry.getKey(), (Float) entry.getValue());
            else if (entry.getValue() instanceof Set) {
                // Set values are assumed to hold strings, because putStringSet accepts only
                // Set<String>.
                editor.putStringSet(entry.getKey(), (Set<String>) entry.getValue());
            }
        }
        editor.apply();
    }

    static void reload(Context context) {
        // Dropping the cache forces getPrefs to fetch the preferences again through the given
        // context.
        sSharedPreferences = null;
        getPrefs(context);
    }

    private static SharedPreferences getPrefs(Context context) {
        if (sSharedPreferences != null) {
            return sSharedPreferences;
        }
        return sSharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Each call returns a new editor, so changes take effect only through that editor's own
        // apply.
        return prefs.edit();
    }
}
