package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Centralized app utility class that consolidates all utility methods.
 */
public abstract class AppUtils {

    /**
     * Mutable and process-wide; it is not persisted and returns to false whenever the process
     * restarts.
     */
    public static boolean prefillCodeData = false;

    /** True below Android 10 (API 29). */
    public static final boolean legacyStorage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;

    // === Toast utilities ===

    /**
     * Show a short toast.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // === Shared preferences utilities ===

    /**
     * Get boolean value from SharedPreferences.
     */
    public static boolean readPrefBoolean(Context context, String key, boolean defaultValue) {
        // Must match the file name used by AppPrefs, or flags written through one class will not
        // be seen by the other.
        SharedPreferences prefs = context.getSharedPreferences("MyAppFile", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Put boolean value into SharedPreferences and apply.
     */
    public static void putPrefBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("MyAppFile", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }

    // === File utilities ===

    /**
     * Get the file URI, through FileProvider on API 24 and up.
     */
    public static Uri getFileUri(Context context, File fileToShare) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileProvider". It must match the declared
            // FileProvider, and files outside its configured paths make getUriForFile throw
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", fileToShare);
        } else {
            return Uri.fromFile(fileToShare);
        }
    }

    /**
     * Returns the external storage directory below Android 10, else the app's files directory.
     */
    public static File getStorageDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return Environment.getExternalStorageDirectory();
            }
            // Unmounted or read-only external storage throws here instead of returning a path, so
            // callers must be ready for the exception.
            throw new IllegalStateException("External storage not mounted: " + state);
        } else {
            // From Android 10 on, the app-specific external directory is used. It falls back to
            // internal files when external storage is unavailable (null).
            File dir = context.getExternalFilesDir(null);
            if (dir == null) dir = context.getFilesDir();
            if (dir == null) throw new IllegalStateException("No storage dir");
            // mkdirs is only consulted when the directory is missing, so an existing directory
            // never fails here.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("Cannot create dir: " + dir);
            }
            return dir;
        }
    }

    /**
     * Returns the path of the storage directory, ending with a separator.
     */
    public static String getStorageDirPath(Context context) {
        String path = getStorageDir(context).getAbsolutePath();
        // Guarantees exactly one trailing separator so callers can append a name, e.g.
        // "/storage/emulated/0" becomes "/storage/emulated/0/".
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path;
    }

    // === Orientation utilities ===

    /**
     * Lock portrait orientation, except on Android 8.0 (API 26).
     */
    public static void fixOrientation(Activity a) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // === Logging hooks (no-op) ===

    public static void logDebug(String tag, String msg) {
    }

    /**
     * Does nothing, so every error passed here, including those from SharedContentReceiver, is
     * discarded.
     */
    public static void logError(String tag, String msg, Throwable t) {
    }
}
