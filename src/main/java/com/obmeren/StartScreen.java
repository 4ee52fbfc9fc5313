/*
 * Shows the start layout, warms the database on a background thread, and opens the main screen one
 * second later or as soon as a touch is lifted, whichever comes first. Both triggers go through
 * openMainScreen, whose guard lets only the first one act. Back presses are consumed and do
 * nothing.
 */
package com.obmeren;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import data.DatabaseHelper;

public class StartScreen extends AppCompatActivity {

    private void openMainScreen() {
        // finish() makes isFinishing() true, so whichever of the delayed post or the touch comes
        // second returns here without starting the main screen again.
        if (!isFinishing() && !isDestroyed()) {
            startActivity(new Intent(this, MainScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);

        // Open the database once off the main thread to warm it up
        new Thread(() -> {
            // try-with-resources closes the helper right after open(); any failure, including an
            // Error, is ignored so the start screen still proceeds.
            try (DatabaseHelper db = new DatabaseHelper(getApplicationContext())) {
                db.open();
            } catch (Throwable ignored) {
            }
        }, "WarmDb").start();

        // The delayed call is posted on the decor view and fires after 1000 ms.
        getWindow().getDecorView().postDelayed(this::openMainScreen, 1000);

        // Back presses are swallowed on the start screen
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP triggers the switch, so a press moves on when the finger lifts, not when
        // it touches.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            openMainScreen();
            return true;
        }
        return super.onTouchEvent(event);
    }

}
