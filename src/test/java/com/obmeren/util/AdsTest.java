/*
 * Checks when ads appear. A banner stays hidden until its load callback runs on the main thread.
 * An interstitial is shown on each fourth counted action, but only if a minute has passed since
 * the last show. Shows are detected through the time stored under "LastTime" in the "AdPrefs"
 * preferences.
 */
package com.obmeren.util;

import static com.obmeren.Screens.app;
import static com.obmeren.Screens.idle;
import static com.obmeren.Screens.pastFirstRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.MainScreen;
import com.obmeren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void theBannerShowsOnceItHasLoaded() {
        pastFirstRun();
        ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class).create();
        View banner = main.get().findViewById(R.id.adView);
        // After create alone, the banner is hidden. Its load completes later, on the main looper.
        assertEquals(View.GONE, banner.getVisibility());
        main.start().resume().visible();
        // Idling runs the posted load callback, which makes the banner visible.
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    private static long lastShown() {
        // Gives 0 while no interstitial has been shown.
        return app().getSharedPreferences("AdPrefs", Context.MODE_PRIVATE).getLong("LastTime", 0);
    }

    private static void counted(AdHelper ads, int times) {
        for (int i = 0; i < times; i++) {
            ads.maybeShowInterstitialEveryFour();
            // Idling after each call lets posted load and dismiss callbacks finish before the next
            // call.
            idle();
        }
    }

    @Test
    public void anInterstitialShowsOnEveryFourthActionAtMostOnceAMinute() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdHelper ads = new AdHelper(screen);
        idle();
        counted(ads, 3);
        assertEquals(0, lastShown());
        // The fourth call is the first to show, which sets LastTime.
        counted(ads, 1);
        long first = lastShown();
        assertNotEquals(0, first);

        // Four more within the minute show nothing; the count goes on past four.
        counted(ads, 4);
        // Call 8 falls on a multiple of four but comes within a minute of the first show, so
        // LastTime is unchanged.
        assertEquals(first, lastShown());
        // A minute later (the app reads the wall clock, so the last show is moved back instead).
        app().getSharedPreferences("AdPrefs", Context.MODE_PRIVATE).edit().putLong("LastTime", first - 60_000).commit();
        counted(ads, 3);
        assertEquals(first - 60_000, lastShown());
        // Call 12 is the next multiple of four. With the stored time now a minute old, it shows
        // and stores the current time.
        counted(ads, 1);
        assertTrue(lastShown() >= first);
    }
}
