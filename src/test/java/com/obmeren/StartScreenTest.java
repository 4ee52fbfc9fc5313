/*
 * Times the splash screen against Robolectric's paused main looper. Before a full second has
 * passed, even with a back press, no screen opens. At 1000 ms the main screen opens and the splash
 * is finishing. A tap opens the main screen at once, and the delayed call that still runs
 * afterwards starts nothing more.
 */
package com.obmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void opensMainScreenAfterOneSecond() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        // At 900 ms the second is not yet over, and the back press given then starts no screen
        // either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        start.getOnBackPressedDispatcher().onBackPressed();
        assertNull(shadowOf(start).getNextStartedActivity());

        // Another 100 ms brings the clock to exactly 1000 ms, when the main screen must open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainScreen.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void aTapOpensMainScreenAtOnce() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap at 160, 300.
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 300, 0));
        assertEquals(MainScreen.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // The second's own call afterwards opens nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An empty queue here shows that the tap's start was the only one.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
