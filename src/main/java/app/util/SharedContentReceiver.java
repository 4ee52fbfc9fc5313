/*
 * Turns an incoming Intent into a ReceivedContent holding trimmed text, a readable image URI, or
 * both, and delivers it to the callback on the main thread. The intent's action and MIME type
 * decide which extras are read. A worker from the shared pool does the reading. File URIs are
 * rejected when they resolve inside the app's own data directory. They are wrapped with the app's
 * FileProvider, or copied into the cache when the provider cannot cover them. Content URIs are
 * kept only if at least one byte can be read. Any failure gives an empty result rather than no
 * callback.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives content (text or single image) shared to the app.
 */
public abstract class SharedContentReceiver {

    /**
     * A cached pool shared by all calls; it makes threads as needed and reuses idle ones, so
     * concurrent receives do not wait on each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Callback interface for received content.
     */
    public interface ReceivedContentCallback {
        /**
         * Called when content has been received and processed.
         */
        void onContentReceived(ReceivedContent content);
    }

    /**
     * Represents the content received from an intent.
     */
    public static final class ReceivedContent {
        /**
         * Trimmed by the constructor, so it is either null or non-blank.
         */
        public final String text;
        public final Uri uri;
        /**
         * True when the intent had an action other than ACTION_MAIN; the no-action and failure
         * paths always pass false.
         */
        public final boolean external;

        public ReceivedContent(String text, Uri uri, boolean external) {
            this.text = trimToNull(text);
            this.uri = uri;
            this.external = external;
        }

        public boolean isEmpty() {
            // True when there is neither text nor a URI, as in the null-intent and failure
            // results.
            return (text == null || text.isEmpty()) && uri == null;
        }
    }

    /**
     * Process the received intent and extract content.
     */
    public static void receiveSharedContent(Activity activity, Intent intent, 
                                          ReceivedContentCallback callback) {
        if (intent == null) {
            // With no intent the callback still fires, with an empty result, so callers can rely
            // on one delivery per call.
            runOnMain(() -> callback.onContentReceived(new ReceivedContent(null, null, false)));
            return;
        }

        final String action = intent.getAction();
        final String type = intent.getType();
        final boolean external = action != null && !Intent.ACTION_MAIN.equals(action);

        executor.execute(() -> {
            try {
                String text = null;
                Uri uri = null;

                // An intent with no action, such as one built inside the app, takes text and any
                // stream or data URI without checking the type.
                if (TextUtils.isEmpty(action)) {
                    text = extractText(activity, intent);
                    Uri any = getStreamUri(intent);
                    if (any == null) any = intent.getData();
                    if (any != null) uri = toShareableUri(activity, intent, any);
                    final ReceivedContent out = new ReceivedContent(text, uri, false);
                    runOnMain(() -> callback.onContentReceived(out));
                    return;
                }

                if (Intent.ACTION_SEND.equals(action)) {
                    // Text is read only for text types, but a URI is still checked, so
                    // "text/plain" with an image stream can yield both.
                    if (type != null && type.startsWith("text/")) {
                        text = extractText(activity, intent);
                    }
                    Uri maybe = getStreamUri(intent);
                    if (maybe == null) maybe = intent.getData();
                    // A null type accepts the URI as it is; otherwise the declared type or the
                    // resolver's MIME type must be an image.
                    if (maybe != null &&
                            (type == null || type.startsWith("image/") || isImageUri(
                                    activity.getContentResolver(), maybe))) {
                        uri = toShareableUri(activity, intent, maybe);
                    }

                } else if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_EDIT.equals(action)) {
                    // Text extras come first; the data URI is read as text only when the extras
                    // hold nothing.
                    if (type != null && type.startsWith("text/")) {
                        text = extractText(activity, intent);
                        if (TextUtils.isEmpty(text) && intent.getData() != null) {
                            text = readTextFromUri(activity, intent.getData(), intent);
                        }
                    } else if (type != null && type.startsWith("image/")) {
                        // For a declared image type only the data URI is used, not EXTRA_STREAM.
                        if (intent.getData() != null) {
                            uri = toShareableUri(activity, intent, intent.getData());
                        }
                    } else {
                        Uri maybe = getStreamUri(intent);
                        if (maybe == null) maybe = intent.getData();
                        if (maybe != null) {
                            // With no usable declared type, the resolver's MIME type decides
                            // between an image URI and reading the content as text.
                            if (isImageUri(activity.getContentResolver(), maybe)) {
                                uri = toShareableUri(activity, intent, maybe);
                            } else {
                                text = readTextFromUri(activity, maybe, intent);
                            }
                        }
                    }

                } else {
                    // Any other action is handled like ACTION_SEND.
                    if (type != null && type.startsWith("text/")) {
                        text = extractText(activity, intent);
                    }
                    Uri maybe = getStreamUri(intent);
                    if (maybe == null) maybe = intent.getData();
                    if (maybe != null &&
                            (type == null || type.startsWith("image/") || isImageUri(
                                    activity.getContentResolver(), maybe))) {
                        uri = toShareableUri(activity, intent, maybe);
                    }
                }

                final ReceivedContent out = new ReceivedContent(text, uri, external);
                runOnMain(() -> callback.onContentReceived(out));

            } catch (Throwable t) {
                AppUtils.logError("ReceiveSingle", "consume failed", t);
                runOnMain(() -> callback.onContentReceived(new ReceivedContent(null, null, false)));
            }
        });
    }

    /**
     * Copy file to app cache directory.
     */
    private static Uri copyToCache(Activity activity, File src) {
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            File dir = new File(activity.getCacheDir(), "incoming");
            if (!dir.exists() && !dir.mkdirs()) return null;
            // The millisecond prefix keeps repeated copies of the same name apart, for example
            // "in_<millis>_scan.png".
            File dst = new File(dir, "in_" + System.currentTimeMillis() + "_" + src.getName());

            // java.nio.file is only available from Android 8.0, so older releases use the stream
            // classes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                in = new BufferedInputStream(Files.newInputStream(src.toPath()));
                out = new BufferedOutputStream(Files.newOutputStream(dst.toPath()));
            } else {
                in = new BufferedInputStream(new FileInputStream(src));
                out = new BufferedOutputStream(new FileOutputStream(dst));
            }
            // Copies in 64 KiB chunks until read returns -1.
            byte[] buf = new byte[64 * 1024];
            int r;
            while ((r = in.read(buf)) >= 0) {
                out.write(buf, 0, r);
            }
            out.flush();
            // Uses the same provider authority as toShareableUri; any error, including a missing
            // folder or a path the provider does not cover, gives null.
            return FileProvider
                    .getUriForFile(activity,
                            activity.getPackageName() + ".fileProvider", dst);
        } catch (Throwable t) {
            AppUtils.logError("ReceiveSingle", "copyToCache failed: " + src, t);
            return null;
        } finally {
            // Both streams are closed on every path, and the null checks in closeQuietly cover
            // streams that were never opened.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Trim string to null if empty or null.
     */
    private static String trimToNull(String s) {
        // For example, "  abc " becomes "abc", and "   " becomes null.
        if (s == null) return null;
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }

    /**
     * Get stream URI from intent.
     */
    private static Uri getStreamUri(Intent in) {
        try {
            // Errors while unparcelling the extra are taken as no stream.
            return in.getParcelableExtra(Intent.EXTRA_STREAM);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Extract text from intent.
     */
    private static String extractText(Activity activity, Intent intent) {
        // Tries in order: EXTRA_TEXT, the first clip item's text, that item's URI read as text,
        // then EXTRA_STREAM or the data URI read as text; the first non-empty one wins.
        try {
            String s = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(s)) return s;
            ClipData clip = intent.getClipData();
            // Only the first clip item is looked at; the rest are ignored.
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                CharSequence ct = item.getText();
                if (!TextUtils.isEmpty(ct)) return ct.toString();
                Uri ti = item.getUri();
                if (ti != null) {
                    String t = readTextFromUri(activity, ti, intent);
                    if (!TextUtils.isEmpty(t)) return t;
                }
            }
            Uri any = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (any == null) any = intent.getData();
            if (any != null) {
                String t = readTextFromUri(activity, any, intent);
                if (!TextUtils.isEmpty(t)) return t;
            }
        } catch (Throwable t) {
            AppUtils.logError("ReceiveSingle", "extractText failed", t);
        }
        return null;
    }

    /**
     * Check if URI points to an image.
     */
    private static boolean isImageUri(ContentResolver cr, Uri uri) {
        String mime = getMimeType(cr, uri);
        // A missing or unknown MIME type counts as not an image.
        return mime != null && mime.startsWith("image/");
    }

    /**
     * Create a shareable URI from potentially private URI.
     */
    private static Uri toShareableUri(Activity activity, Intent in, Uri uri) {
        // URIs with no path, such as opaque ones, are rejected first.
        if (uri == null || uri.getPath() == null) return null;
        // The persistable grant is taken before any access, so a later read can still use it.
        takeUriPermission(activity, in, uri);

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File f = new File(uri.getPath());
            if (!f.exists()) return null;
            // A file in the app's own data directory is refused, so an incoming intent cannot
            // expose the app's private files.
            if (isInsideAppDataDir(activity, f)) {
                AppUtils.logDebug("ReceiveSingle", "file in app data dir not accepted: " + f);
                return null;
            }
            try {
                return FileProvider.getUriForFile(
                        activity,
                        activity.getPackageName() + ".fileProvider", f);
            } catch (IllegalArgumentException e) {
                Uri cached = copyToCache(activity, f);
                if (cached != null) return cached;
                AppUtils.logError("ReceiveSingle", "file not covered by provider: " + f, e);
                return null;
            }
        }

        // For content URI
        ContentResolver cr = activity.getContentResolver();
        // Content and other non-file URIs are returned unchanged once a probe read succeeds.
        if (isReadable(cr, uri)) return uri;

        AppUtils.logDebug("ReceiveSingle", "Uri not openable: " + uri);
        return null;
    }

    /**
     * Check if the file resolves to a location inside the app's private data directory.
     */
    private static boolean isInsideAppDataDir(Activity activity, File f) {
        try {
            // Canonical paths resolve "..", so "/sdcard/../data/data/pkg/x" still matches; the
            // separator stops "/data/data/pkg2" from matching "/data/data/pkg".
            String data = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            String path = f.getCanonicalPath();
            return path.equals(data) || path.startsWith(data + File.separator);
        } catch (IOException e) {
            // When the paths cannot be resolved the file is treated as inside and refused.
            return true;
        }
    }

    /**
     * Run code on main thread.
     */
    private static void runOnMain(Runnable r) {
        // Runs at once on the main thread; from a pool worker, whose looper is null, it posts to
        // the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Check if URI is readable.
     */
    private static boolean isReadable(ContentResolver cr, Uri uri) {
        InputStream in = null;
        try {
            in = cr.openInputStream(uri);
            if (in == null) return false;
            byte[] buf = new byte[1];
            // One byte is enough to prove access; an empty stream reads -1 and counts as not
            // readable.
            return in.read(buf) >= 0;
        } catch (Throwable ignore) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Close closeable quietly.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Read text from URI.
     */
    private static String readText(ContentResolver cr, Uri uri) {
        InputStream in = null;
        try {
            in = cr.openInputStream(uri);
            if (in == null) return null;
            // Decode once at the end so multi-byte characters are not split between reads
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] tmp = new byte[8 * 1024];
            int r;
            while ((r = in.read(tmp)) >= 0) {
                bytes.write(tmp, 0, r);
            }
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android;
            // blank content gives null.
            String s = new String(bytes.toByteArray()).trim();
            return s.isEmpty() ? null : s;
        } catch (Throwable t) {
            AppUtils.logError("ReceiveSingle", "readText failed: " + uri, t);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Read text from URI with permission handling.
     */
    private static String readTextFromUri(Activity activity, Uri uri, Intent in) {
        // As for images, a file inside the app's own data directory is not read.
        if ("file".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null
                && isInsideAppDataDir(activity, new File(uri.getPath()))) {
            AppUtils.logDebug("ReceiveSingle", "file in app data dir not accepted: " + uri);
            return null;
        }
        // A persistable grant is taken only when the intent grants both persistable and read
        // access; a SecurityException is logged and the read is still tried.
        boolean persistable = (in.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0;
        boolean canTry = (in.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0;
        if (persistable && canTry) {
            try {
                activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                AppUtils.logError("ReceiveSingle", "persist denied", e);
            }
        }
        return readText(activity.getContentResolver(), uri);
    }

    /**
     * Get MIME type from URI.
     */
    private static String getMimeType(ContentResolver cr, Uri uri) {
        try {
            // Resolver errors, such as a missing provider, give null and so count as not an image.
            return cr.getType(uri);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Take persistable URI permission if flags are set.
     */
    private static void takeUriPermission(Activity activity, Intent in, Uri uri) {
        try {
            // Same flag check as in readTextFromUri, but any failure is logged and ignored, so the
            // URI is still tried with only the intent's temporary grant.
            int flags = in.getFlags();
            boolean persistable = (flags & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0;
            boolean canTry = (flags & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0;
            if (persistable && canTry) {
                activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Throwable t) {
            AppUtils.logError("ReceiveSingle", "persist fail: " + uri, t);
        }
    }
}
