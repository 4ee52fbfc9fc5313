/*
 * Manages one interstitial ad and any number of banner ads for a single activity, which it holds
 * only weakly. Interstitials are loaded ahead of time and retried with backoff after failures. One
 * is shown only when a counter saved in SharedPreferences reaches a multiple of the cadence and at
 * least a minute has passed since the last show; showing resets that counter. Banners are placed
 * into a container, sized as anchored adaptive banners once laid out, and tracked in a weak set so
 * lifecycle callbacks can pause, resume and destroy them. Deferred loads and retries run on a
 * main-looper handler, which release() clears; it is called on destroy when the activity is a
 * LifecycleOwner.
 */
package com.obmeren.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AdHelper implements DefaultLifecycleObserver {
    private final WeakReference<Activity> activityRef;
    private final Context appContext;
    /**
     * Package-private so BannerAdListener can post its retries here, where release() cancels them.
     */
    final Handler handler;
    /**
     * Backed by a WeakHashMap, so banners the garbage collector reclaims drop out on their own;
     * loops work on snapshotViews() copies.
     */
    final Set<AdView> adViews;

    private volatile InterstitialAd interstitialAd;
    private volatile boolean loading;
    /**
     * Counts failures since the last successful load; scheduleRetry reads it to pick the delay.
     */
    private int consecutiveFailures = 0;

    public AdHelper(Activity activity) {
        this(activity, true);
    }
    public AdHelper(Activity activity, boolean preloadOnCreate) {
        handler = new Handler(Looper.getMainLooper());
        adViews = Collections.newSetFromMap(new WeakHashMap<>());
        loading = false;
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();

        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }

        // Posted rather than called, so the first request runs after the constructor has returned.
        if (preloadOnCreate) handler.post(this::loadInterstitial);
    }

    private Activity currentActivity() {
        Activity a = activityRef.get();
        // Every public entry point stops when this returns null, so no ad work starts for a
        // finishing or destroyed activity.
        if (a == null || a.isFinishing() || a.isDestroyed()) return null;
        return a;
    }

    private AdView[] snapshotViews() {
        return adViews.toArray(new AdView[0]);
    }

    private SharedPreferences getPrefs(Context ctx) {
        return appContext.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE);
    }

    private int readAdCount(Context ctx) {
        // Defaults to 1, so on a fresh install three calls only advance the count (1 to 2, 2 to 3,
        // 3 to 4) and the fourth may show.
        return getPrefs(ctx).getInt("AdCount", 1);
    }

    private void saveAdCount(Context ctx, int count) {
        getPrefs(ctx).edit().putInt("AdCount", count).apply();
    }

    private long readLastShownTime(Context ctx) {
        return getPrefs(ctx).getLong("LastTime", 0L);
    }

    private void saveLastShownTime(Context ctx, long ts) {
        getPrefs(ctx).edit().putLong("LastTime", ts).apply();
    }

    private void scheduleRetry() {
        if (currentActivity() == null) return;
        consecutiveFailures++;

        final long delay;
        // Failures one to three wait 10 seconds, later ones 60 seconds, until a successful load
        // resets the count to 0.
        if (consecutiveFailures <= 3) {
            delay = 10_000L;
        } else {
            delay = 60_000L;
        }

        // The failed load has already cleared the flag; a load started meanwhile keeps it set, and
        // this retry then leaves that load alone.
        handler.postDelayed(this::loadInterstitial, delay);
    }

    private void markShown(Context ctx, long now) {
        saveLastShownTime(appContext, now);
        // Resetting to 1 restarts the cadence from the moment of the show.
        saveAdCount(appContext, 1);
    }

    public void loadInterstitial() {
        final Activity a = currentActivity();
        // Allows only one request in flight, and none while a loaded ad is waiting to be shown.
        if (a == null || loading || interstitialAd != null) return;

        loading = true;
        AdRequest request = new AdRequest.Builder().build();

        InterstitialAd.load(a, "YOUR_INTERSTITIAL_AD_UNIT_ID", request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loading = false;

                // An ad that arrives after the activity went away is dropped, and no retry is
                // scheduled.
                if (currentActivity() == null) {
                    ad.setFullScreenContentCallback(null);
                    interstitialAd = null;
                    return;
                }

                consecutiveFailures = 0;
                interstitialAd = ad;

                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        // Preloads the next ad as soon as the current one closes.
                        loadInterstitial();
                    }

                    @Override public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        scheduleRetry();
                    }

                    @Override public void onAdShowedFullScreenContent() {
                        // record the show at the moment it actually appears
                        markShown(appContext, System.currentTimeMillis());
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                interstitialAd = null;
                scheduleRetry();
            }
        });
    }

    /**
     * Behaves exactly like maybeShowInterstitial(1).
     */
    public void maybeShowInterstitialEveryFour() {
        final Activity a = currentActivity();
        if (a == null) return;

        final int count = readAdCount(appContext);
        final long now = System.currentTimeMillis();
        final long last = readLastShownTime(appContext);

        // If the count is due but the last show was under a minute ago, the count still advances
        // (4 becomes 5, next chance at 8); if it is due but no ad is loaded yet, the count stays
        // and the next call is still due.
        if (count % 4 == 0 && now - last >= 60_000L) {
            if (interstitialAd != null) {
                interstitialAd.show(a);
            } else {
                loadInterstitial();
            }
        } else {
            saveAdCount(appContext, count + 1);
        }
    }

    public void maybeShowInterstitial(int everyN) {
        // Clamped to 1..10 and multiplied by 4 below, so an everyN of 3 shows at counts that are
        // multiples of 12, and 0 or negative values act as 1.
        final int n = Math.min(Math.max(everyN, 1), 10); 
        final Activity a = currentActivity();
        if (a == null) return;

        final int count = readAdCount(appContext);
        final long now = System.currentTimeMillis();
        final long last = readLastShownTime(appContext);

        if (count % (n * 4) == 0 && now - last >= 60_000L) {
            if (interstitialAd != null) {
                interstitialAd.show(a);
            } else {
                loadInterstitial();
            }
        } else {
            saveAdCount(appContext, count + 1);
        }
    }
    private AdSize computeAdSize(FrameLayout container) {
        Activity a = currentActivity();
        if (a == null) return AdSize.BANNER;

        int w = container.getWidth();
        // A width of 0 means the container has not been laid out; falls back to window bounds on
        // API 30+, then to the display width.
        if (w <= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowManager wm = a.getSystemService(WindowManager.class);
                if (wm != null) {
                    android.graphics.Rect bounds = wm.getCurrentWindowMetrics().getBounds();
                    w = bounds.width();
                }
            }
            if (w <= 0) {
                DisplayMetrics dm = new DisplayMetrics();
                a.getWindowManager().getDefaultDisplay().getMetrics(dm);
                w = dm.widthPixels;
            }
        }

        float density = a.getResources().getDisplayMetrics().density;
        // Converts pixels to dp, for example 1080 px at density 2.625 gives 411 dp, never below 1.
        int adWidthDp = Math.max(1, Math.round(w / density));
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(a, adWidthDp);
    }

    public AdView createBanner(FrameLayout container) {
        final Activity a = currentActivity();
        if (a == null || container == null) return null;

        // Stays hidden until the listener reports a loaded ad.
        container.setVisibility(View.GONE);

        AdView bannerAd = new AdView(a);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        container.removeAllViews();
        container.addView(bannerAd);

        // Sizing is deferred to a later main-thread pass so the container may have a measured
        // width by then.
        container.post(() -> {
            // Skipped once release() has dropped the banner.
            if (!adViews.contains(bannerAd)) return;
            AdSize size = computeAdSize(container);
            bannerAd.setAdSize(size);
            bannerAd.loadAd(new AdRequest.Builder().build());
        });

        bannerAd.setAdListener(new BannerAdListener(this, container, bannerAd));
        // Added before the posted sizing runs, so its contains check passes unless release()
        // happens in between.
        adViews.add(bannerAd);
        return bannerAd;
    }

    public void release() {
        // Cancels the preload, interstitial retries and banner retries; the container.post sizing
        // runnables are not on this handler and rely on the adViews check instead.
        handler.removeCallbacksAndMessages(null);
        loading = false;

        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            // Detached so that dismissing or failing to show this ad cannot start another load.
            ad.setFullScreenContentCallback(null);
        }
        interstitialAd = null;

        for (AdView v : snapshotViews()) {
            if (v != null) v.destroy();
        }
        adViews.clear();
    }

    @Override public void onResume(LifecycleOwner owner) {
        // Iterates over a copy, so changes to the weak set during the loop do not affect it.
        for (AdView v : snapshotViews()) if (v != null) v.resume();
    }

    @Override public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override public void onPause(LifecycleOwner owner) {
        for (AdView v : snapshotViews()) if (v != null) v.pause();
    }

    @Override public void onDestroy(LifecycleOwner owner) {
        // Frees all ads, then unregisters so the lifecycle no longer holds this observer.
        release();
        owner.getLifecycle().removeObserver(this);
    }

    @Override public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
