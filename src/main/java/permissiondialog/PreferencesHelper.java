/*
 * Static helpers that read and write single typed values in one private preferences file, named by
 * prefFileName. Every call looks up the file again, so reassigning prefFileName redirects all
 * later calls. Writers use commit and return whether the write succeeded. The one-argument getters
 * default to false, -1 or null.
 */
package permissiondialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferencesHelper {
    
    /**
     * These fields are public and non-final, so any caller can change them.
     */
    public static String prefFileName = "why";
    public static String hasShownDialogKey = "hasShowPremissionDialog";
 
    /**
     * Removes every key in the prefFileName file only. It returns the result of commit.
     */
    public static boolean clearAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefFileName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.clear();
        return editor.commit();
    }
 
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }
 
    public static boolean getBoolean(Context context, String key,
            boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }
 
    public static float getFloat(Context context, String key) {
        // The default is -1, so a stored -1 cannot be told apart from a missing key.
        return getFloat(context, key, -1);
    }
 
    public static float getFloat(Context context, String key,
            float defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);
    }
 
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }
 
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }
 
    public static long getLong(Context context, String key) {
        return getLong(context, key, -1);
    }
 
    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }
 
    public static String getString(Context context, String key) {
        // It returns null when the key is absent.
        return getString(context, key, null);
    }
 
    public static String getString(Context context, String key,
            String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }
 
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefFileName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and reports success, unlike apply. Each put therefore blocks
        // the calling thread until the write finishes.
        return editor.commit();
    }
 
    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefFileName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }
 
    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefFileName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }
 
    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefFileName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }
 
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefFileName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }
}
