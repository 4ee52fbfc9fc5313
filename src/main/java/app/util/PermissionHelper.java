/*
 * Requests Android runtime permissions through a launcher that is registered when the helper is
 * built. Callers chain the setters, then call requestPermissions. That call asks only for the
 * permissions not yet granted. The result map comes back in onPermissionResult, which reports each
 * denied permission to the rationale listener. It then runs onAllGranted when nothing was denied,
 * or resultCallback otherwise. Two static dialogs send the user to this app's system settings
 * page, where permissions can be changed by hand.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helper for runtime permission requests through the Activity Result API.
 */
public class PermissionHelper {
    
    /**
     * Called only when at least one permission was denied; the flag is true when a denied
     * permission came back with no rationale to show.
     */
    public interface PermissionResultCallback {
        void onResult(boolean anyPermanentlyDenied);
    }
    
    /**
     * Called once for each denied entry in a result, before the overall callback runs.
     */
    public interface PermissionDeniedListener {
        void onPermissionDenied(String permission, boolean permanentlyDenied);
    }
    
    private final Activity activity;
    private final ActivityResultLauncher<String[]> permissionLauncher;
    private PermissionResultCallback resultCallback;
    private Runnable onAllGranted;
    private PermissionDeniedListener rationaleListener;
    /**
     * Must be set before requestPermissions, whose loop reads this array with no null check.
     */
    private String[] permissions;
    
    private PermissionHelper(Activity a, ActivityResultCaller r) {
        this.activity = a;
        // AndroidX only allows registration before the caller reaches STARTED, so create must run
        // during setup, for example in onCreate.
        this.permissionLauncher = r.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), map -> onPermissionResult(map));
    }
    
    public static PermissionHelper create(Activity a, ActivityResultCaller r) {
        return new PermissionHelper(a, r);
    }
    
    public PermissionHelper setResultCallback(PermissionResultCallback callback) {
        this.resultCallback = callback;
        return this;
    }
    
    public PermissionHelper setOnAllGranted(Runnable listener) {
        this.onAllGranted = listener;
        return this;
    }
    
    public PermissionHelper setRationaleListener(PermissionDeniedListener listener) {
        this.rationaleListener = listener;
        return this;
    }
    
    public PermissionHelper setPermissions(String... perms) {
        this.permissions = perms;
        return this;
    }
    
    public void requestPermissions() {
        // Below Android 6.0 permissions are granted at install, so success is reported without any
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (onAllGranted != null) onAllGranted.run();
            return;
        }
        
        // Only missing permissions are requested; with CAMERA granted and RECORD_AUDIO not, the
        // launcher gets just RECORD_AUDIO.
        List<String> needed = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                needed.add(p);
            }
        }
        
        // When nothing is missing the launcher is skipped and onAllGranted runs at once.
        if (!needed.isEmpty()) {
            permissionLauncher.launch(needed.toArray(new String[0]));
        } else if (onAllGranted != null) {
            onAllGranted.run();
        }
    }
    
    /**
     * The map holds an entry for each permission passed to the launcher; an empty map leaves
     * allGranted true.
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        boolean allGranted = true;
        boolean everDenied = false;
        
        for (Map.Entry<String, Boolean> e : result.entrySet()) {
            String p = e.getKey();
            if (!e.getValue()) {
                allGranted = false;
                boolean showRationale = shouldShowRationale(p);
                // No rationale after a denial means the user chose "don't ask again"
                boolean permanentlyDenied = !showRationale;
                if (!showRationale) {
                    everDenied = true;
                }
                if (rationaleListener != null) {
                    rationaleListener.onPermissionDenied(p, permanentlyDenied);
                }
            }
        }
        
        // The two outcomes exclude each other: onAllGranted never runs after a denial, and
        // resultCallback never runs when all were granted.
        if (allGranted) {
            if (onAllGranted != null) {
                onAllGranted.run();
            }
        } else if (resultCallback != null) {
            resultCallback.onResult(everDenied);
        }
    }
    
    /**
     * Below Android 6.0 this returns false, which would count as permanent denial, but
     * requestPermissions never launches there.
     */
    private boolean shouldShowRationale(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
    
    /**
     * Cancel only closes the dialog; the positive button closes it and then opens the settings
     * page.
     */
    public static void showSettingsDialog(Activity a, String title, String message) {
        new AlertDialog.Builder(a)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("Go to Settings", (d, w) -> {
                d.cancel();
                openAppSettings(a);
            })
            .setNegativeButton("Cancel", (d, w) -> d.cancel())
            .show();
    }
    
    private static void openAppSettings(Activity a) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name selects this app's details screen.
        i.setData(Uri.fromParts("package", a.getPackageName(), null));
        a.startActivity(i);
    }
    
    /**
     * Same dialog, but settings are opened through the caller's launcher so the caller gets a
     * result when the user comes back and can check the permissions again.
     */
    public static void showSettingsDialogWithLauncher(
            Activity a,
            String title,
            String message,
            ActivityResultLauncher<Intent> launcher) {
        
        new AlertDialog.Builder(a)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("Go to Settings", (d, w) -> {
                d.dismiss();
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", a.getPackageName(), null));
                launcher.launch(i);
            })
            .setNegativeButton("Cancel", (d, w) -> d.dismiss())
            .show();
    }
}
