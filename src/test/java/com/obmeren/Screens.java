package com.obmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.MultiFormatReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests do as a user or another app would: start screens, wait, hand in pictures. */
public final class Screens {
    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The terms agreed and the permissions granted, as after a first run. */
    public static void pastFirstRun() {
        // commit rather than apply, so the flag is written before the next screen reads it.
        app().getSharedPreferences("MyAppFile", Context.MODE_PRIVATE).edit().putBoolean("startX", false).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Another app that takes shared text and images, so that a share has somewhere to go. */
    public static void installShareTarget() throws Exception {
        // The share target's name matters only in that it resolves; the filters below decide which
        // shares it accepts.
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Images as well as text, so both the notes' text shares and the generators' image shares
        // resolve.
        filter.addDataType("image/*");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    /** The intent inside the chooser that the activity opened last. */
    public static Intent sharedThroughChooser(Activity activity) {
        Intent chooser = nextScreen(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Cleared before every screen, so a FileProvider path resolves against this test's
        // folders.
        forgetFileProviderRoots();
        // Robolectric's media player plays only sounds that it is told the length of, as the beep.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // setup() takes the screen through create, start and resume; idle() then runs what those
        // steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Robolectric gives each test its own folders, while FileProvider keeps the roots that it read
     * first for the whole run.
     */
    private static void forgetFileProviderRoots() {
        try {
            // A private static field of FileProvider: if it is renamed, every start fails with an
            // AssertionError instead of silently keeping stale roots.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that the intent names. */
    public static Activity follow(Intent intent) throws ClassNotFoundException {
        // Only for intents naming a component; one without a component fails here with an
        // exception.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static void idle() {
        // Runs main-thread tasks that are due now; the clock is not moved, so delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock limit of 30 s, polled every 20 ms. The main looper is idled before every
        // check, so results that background threads post to it get run. A condition true at the
        // last check still passes.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that the activity opened, waiting for background work that opens it. */
    public static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the one found is kept in the
        // array rather than fetched again.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void press(android.app.Dialog dialog, int button) {
        // Works with both the framework and the AppCompat dialog; a dialog without that button
        // gives a null view here and an exception on the click.
        View view = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button);
        view.performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The visible text view showing exactly this text, or null. */
    public static TextView findText(View view, String text) {
        // A hidden view hides all it contains. contentEquals compares characters only, so styled
        // text still matches.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static File savePng(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A code drawn by ZXing, black on white, with room around it. */
    public static Bitmap code(String text, BarcodeFormat format, int width, int height) throws Exception {
        // Copied pixel by pixel over the requested size, set cells black; any margin comes from
        // the writer.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return bitmap;
    }

    /** The one code in a PNG file. */
    public static Result readCode(File png) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        // ARGB pixels row by row, with the stride equal to the width. decode throws when no code
        // is found, failing the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
    }
}
