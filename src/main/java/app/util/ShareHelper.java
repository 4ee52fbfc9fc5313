/*
 * Shares a bitmap, an image given as a content URI, file URI or plain path, or plain text through
 * the system share chooser. Image work runs on the single worker thread and writes any needed copy
 * into a "share" folder in the cache, then hands a FileProvider or content URI back to the main
 * thread. There the helpers build an ACTION_SEND intent, grant read access on the URI, check that
 * some app can handle it, and start the chooser. Failures end in a short toast, not an exception.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds only static members and is abstract, so callers use it without creating an instance.
 */
public abstract class ShareHelper {

    /**
     * One worker thread: shares are prepared one after another, so one share's cleanup of the
     * "share" folder never meets another share's write.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Picks the first usable input in a fixed order: a live bitmap, then a non-blank path or URI,
     * then non-blank text. Whitespace-only strings count as absent, so a recycled bitmap, a path
     * of "  " and text "hi" end in shareText.
     */
    public static void shareContent(Activity activity, Bitmap bitmap, String imagePathOrUri, String text, String title) {
        if (activity == null) return;
        if (bitmap != null && !bitmap.isRecycled()) {
            shareBitmap(activity, bitmap, text, title);
            return;
        }
        if (imagePathOrUri != null && !imagePathOrUri.trim().isEmpty()) {
            shareImageUri(activity, imagePathOrUri, text, title);
            return;
        }
        if (text != null && !text.trim().isEmpty()) {
            shareText(activity, text, title);
            return;
        }
        showToast(activity, "Nothing to share");
    }

    /**
     * The bitmap is written to a cache PNG on the worker thread, and the intent is launched on the
     * main thread.
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap, String text, String title) {
        if (activity == null || bitmap == null || bitmap.isRecycled()) {
            showToast(activity, "Nothing to share");
            return;
        }
        // Only a weak reference goes into the queued task, so a closed activity can be collected
        // while its share waits; it is looked up again on both threads.
        WeakReference<Activity> safeActivity = new WeakReference<>(activity);
        executor.execute(() -> {
            Activity current = safeActivity.get();
            if (current == null) return;
            File shareDir = new File(current.getCacheDir(), "share");
            // Deleting earlier share files first keeps the cache folder from growing.
            // cleanDirectory may also remove the folder itself once it is empty, which is why
            // ensureDirectory must run after it.
            cleanDirectory(shareDir);
            Uri uri = null;
            try {
                ensureDirectory(shareDir);
                // The millisecond timestamp gives each copy its own name, for example
                // img_1700000000000.png.
                File out = new File(shareDir, "img_" + System.currentTimeMillis() + ".png");
                saveBitmapAsPng(bitmap, out);
                uri = getUriForFile(current, out);
            } catch (Throwable ignored) {
            }
            Uri shareUri = uri;
            runOnMainThread(() -> {
                Activity a = safeActivity.get();
                // The activity may have finished while the file was written, so it is checked
                // again before anything is shown.
                if (!isActivityAlive(a)) return;
                if (shareUri == null) {
                    showToast(a, "Failed to prepare image");
                    return;
                }
                launchShareIntent(a, shareUri, "image/png", text, title);
            });
        });
    }

    public static void shareImageUri(Activity activity, String imagePathOrUri, String text, String title) {
        if (activity == null || imagePathOrUri == null || imagePathOrUri.trim().isEmpty()) {
            showToast(activity, "Image not found");
            return;
        }
        WeakReference<Activity> safeActivity = new WeakReference<>(activity);
        executor.execute(() -> {
            Activity current = safeActivity.get();
            if (current == null) return;
            Uri shareUri = null;
            // This is the fallback type when the provider or the file extension gives nothing more
            // specific.
            String mime = "image/*";
            try {
                if (imagePathOrUri.startsWith("content://")) {
                    Uri uri = Uri.parse(imagePathOrUri);
                    // Reading one byte proves the URI opens and is not empty before it is offered
                    // to another app. An unreadable URI stops here with its own toast instead of
                    // reaching the chooser.
                    if (isUriReadable(current, uri)) {
                        shareUri = uri;
                        String type = current.getContentResolver().getType(uri);
                        if (type != null) mime = type;
                    } else {
                        // These early toasts only check for null, because showToast uses the
                        // application context and does not touch the activity's window.
                        runOnMainThread(() -> {
                            Activity a = safeActivity.get();
                            if (a != null) showToast(a, "Image not accessible");
                        });
                        return;
                    }
                } else if (imagePathOrUri.startsWith("file://")) {
                    String path = Uri.parse(imagePathOrUri).getPath();
                    if (path == null || path.trim().isEmpty()) {
                        runOnMainThread(() -> {
                            Activity a = safeActivity.get();
                            if (a != null) showToast(a, "File not found");
                        });
                        return;
                    }
                    File file = new File(path);
                    // Missing files, directories and zero-length files are all treated as "File
                    // not found".
                    if (file.exists() && file.isFile() && file.length() > 0) {
                        try {
                            shareUri = getUriForFile(current, file);
                            mime = getMimeType(file.getName());
                        } catch (IllegalArgumentException e) {
                            // The file provider does not cover this path; share a copy from the cache instead
                            File shareDir = new File(current.getCacheDir(), "share");
                            cleanDirectory(shareDir);
                            ensureDirectory(shareDir);
                            // The copy keeps the source's extension, so the MIME lookup below
                            // still works, and it falls back to ".bin" when there is none. If the
                            // copy fails, the outer catch leaves shareUri null.
                            File out = new File(shareDir, "img_" + System.currentTimeMillis() + getFileExtension(file.getName(), ".bin"));
                            copyFile(file, out);
                            shareUri = getUriForFile(current, out);
                            mime = getMimeType(out.getName());
                        }
                    } else {
                        runOnMainThread(() -> {
                            Activity a = safeActivity.get();
                            if (a != null) showToast(a, "File not found");
                        });
                        return;
                    }
                } else {
                    File file = new File(imagePathOrUri);
                    if (file.exists() && file.isFile() && file.length() > 0) {
                        try {
                            shareUri = getUriForFile(current, file);
                            mime = getMimeType(file.getName());
                        } catch (IllegalArgumentException e) {
                            // The file provider does not cover this path; share a copy from the cache instead
                            File shareDir = new File(current.getCacheDir(), "share");
                            cleanDirectory(shareDir);
                            ensureDirectory(shareDir);
                            File out = new File(shareDir, "img_" + System.currentTimeMillis() + getFileExtension(file.getName(), ".bin"));
                            copyFile(file, out);
                            shareUri = getUriForFile(current, out);
                            mime = getMimeType(out.getName());
                        }
                    } else {
                        runOnMainThread(() -> {
                            Activity a = safeActivity.get();
                            if (a != null) showToast(a, "File not found");
                        });
                        return;
                    }
                }
            } catch (Throwable ignored) {
            }
            Uri finalShareUri = shareUri;
            String finalMime = mime;
            runOnMainThread(() -> {
                Activity a = safeActivity.get();
                if (!isActivityAlive(a)) return;
                if (finalShareUri == null) {
                    showToast(a, "Unable to share this image");
                    return;
                }
                launchShareIntent(a, finalShareUri, finalMime, text, title);
            });
        });
    }

    /**
     * Runs on the main thread. Any exception, including one from startActivity, is reported as "No
     * app found to share".
     */
    private static void launchShareIntent(Activity activity, Uri shareUri, String mime, String text, String title) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType(mime == null ? "image/*" : mime)
                    .putExtra(Intent.EXTRA_STREAM, shareUri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read-grant flag applies to URIs in the intent's data and ClipData, so putting
            // the stream URI in ClipData ties the grant to it.
            intent.setClipData(ClipData.newUri(activity.getContentResolver(), "shared_image", shareUri));
            // It also grants read access directly to every package that matches the intent, as an
            // extra path besides the intent flag.
            grantUriPermissions(activity, intent, shareUri);
            if (text != null && !text.trim().isEmpty()) intent.putExtra(Intent.EXTRA_TEXT, text);
            // The activity is checked again right before launch, after the package queries.
            if (!isActivityAlive(activity)) return;
            // Checking first gives a friendly toast instead of an ActivityNotFoundException when
            // nothing can handle the type.
            if (!canResolveIntent(activity, intent)) {
                showToast(activity, "No app found to share");
                return;
            }
            activity.startActivity(Intent.createChooser(intent, title == null ? "Share image" : title));
        } catch (Throwable e) {
            showToast(activity, "No app found to share");
        }
    }

    /**
     * Text needs no file, so it is built and launched directly on the caller's thread. Both the
     * subject and the chooser title default to "Share" when title is null.
     */
    private static void shareText(Activity activity, String text, String title) {
        try {
            if (!isActivityAlive(activity)) return;
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text)
                    .putExtra(Intent.EXTRA_SUBJECT, title != null ? title : "Share");
            if (!canResolveIntent(activity, intent)) {
                showToast(activity, "No app found to share");
                return;
            }
            activity.startActivity(Intent.createChooser(intent, title == null ? "Share" : title));
        } catch (Throwable e) {
            showToast(activity, "No app found to share");
        }
    }

    /**
     * A null, finishing or destroyed activity is not used to start anything.
     */
    private static boolean isActivityAlive(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) return false;
        return !activity.isDestroyed();
    }

    /**
     * Runs the task at once when already on the main looper, and posts it there otherwise. This
     * keeps call order the same for callers that are already on the main thread.
     */
    private static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * The toast uses the application context, so it does not hold on to the activity that asked
     * for it.
     */
    private static void showToast(Context context, String msg) {
        if (context == null) return;
        runOnMainThread(() -> Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * MATCH_DEFAULT_ONLY limits the match to activities that an implicit startActivity would
     * reach. Any lookup error counts as "cannot resolve".
     */
    private static boolean canResolveIntent(Activity activity, Intent intent) {
        try {
            return activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * A grant that fails for one package does not stop the grants to the others.
     */
    private static void grantUriPermissions(Activity activity, Intent intent, Uri uri) {
        try {
            List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : infos) {
                try {
                    activity.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The authority is the package name plus ".fileProvider", for example "x.y.fileProvider".
     * FileProvider throws IllegalArgumentException for a file outside its configured roots, which
     * the callers catch to switch to a cache copy.
     */
    private static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

    /**
     * read returns -1 at once for an empty stream, so an empty resource counts as unreadable as
     * well as one that fails to open.
     */
    private static boolean isUriReadable(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            return inputStream != null && inputStream.read(new byte[1]) >= 0;
        } catch (Throwable ignored) {
            return false;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String getMimeType(String filePath) {
        try {
            int dot = filePath.lastIndexOf('.');
            String ext = (dot >= 0 && dot < filePath.length() - 1) ? filePath.substring(dot + 1).toLowerCase(Locale.US) : null;
            if (ext != null) {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (mime != null) return mime;
            }
        } catch (Throwable ignored) {
        }
        return "image/*";
    }

    /**
     * Returns the extension with its dot and keeps its case: "a.Png" gives ".Png", while "a." and
     * "a" both give the fallback.
     */
    private static String getFileExtension(String name, String fallback) {
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) return name.substring(dot);
        return fallback;
    }

    /**
     * Errors on single entries are skipped so one stuck file does not stop the rest. The folder
     * itself is removed only if nothing is left in it.
     */
    private static void cleanDirectory(File dir) {
        try {
            if (dir == null || !dir.exists()) return;
            File[] files = dir.listFiles();
            if (files == null) return;
            for (File f : files) {
                try {
                    if (f.isDirectory()) deleteRecursively(f);
                    else f.delete();
                } catch (Throwable ignored) {
                }
            }
            File[] left = dir.listFiles();
            if (left != null && left.length == 0) dir.delete();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Children are deleted first because File.delete does not remove a directory that still has
     * entries.
     */
    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                if (c.isDirectory()) deleteRecursively(c);
                else c.delete();
            }
        }
        f.delete();
    }

    /**
     * If mkdirs returns false but the folder now exists, it was created elsewhere in the meantime,
     * and that counts as success.
     */
    private static void ensureDirectory(File dir) throws IOException {
        if (dir == null) throw new IOException("dir==null");
        if (dir.exists()) {
            if (!dir.isDirectory()) throw new IOException("Not a directory: " + dir);
            return;
        }
        if (!dir.mkdirs() && !dir.exists()) throw new IOException("Failed to create: " + dir);
    }

    private static void saveBitmapAsPng(Bitmap bitmap, File out) throws IOException {
        OutputStream os = null;
        try {
            // The java.nio.file API is only present from API 26, so older devices use
            // FileOutputStream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                os = new BufferedOutputStream(java.nio.file.Files.newOutputStream(out.toPath()));
            } else {
                os = new BufferedOutputStream(new FileOutputStream(out));
            }
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                throw new IOException("Bitmap compress failed");
            }
            // Flushed here, so a failed write of the buffered rest fails the share.
            os.flush();
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies the bytes through a 64 KiB buffer and overwrites any existing file at dst.
     */
    private static void copyFile(File src, File dst) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                is = new BufferedInputStream(java.nio.file.Files.newInputStream(src.toPath()));
                os = new BufferedOutputStream(java.nio.file.Files.newOutputStream(dst.toPath()));
            } else {
                is = new BufferedInputStream(new FileInputStream(src));
                os = new BufferedOutputStream(new FileOutputStream(dst));
            }
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = is.read(buf)) >= 0) os.write(buf, 0, n);
            os.flush();
        } finally {
            // The two streams are closed in separate try blocks, so a failure to close the input
            // still lets the output be closed.
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
            try {
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }
}
