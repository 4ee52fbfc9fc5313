/*
 * Runs a scan screen: tapping the scan button checks camera permission and then starts a separate
 * scanning activity. That activity's result comes back through the launcher registered in
 * onCreate, which beeps, vibrates and writes the code text into resultView. The capture menu item
 * reads that same view text back and saves it to the history store, so it saves whatever the view
 * last showed. One MediaPlayer is prepared in onCreate, reused for every beep and released in
 * onDestroy. Leaving by back or the up button always goes through closeScreen.
 */
package com.obmeren.barcode;

import app.util.AppUtils;
import app.util.PermissionHelper;
import data.DatabaseHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.R;
import com.obmeren.util.AdHelper;

import java.io.IOException;

public class ReadQrBarCamera extends AppCompatActivity {
	Context activityContext;
	private TextView resultView;
	private boolean vibrateEnabled;
	private boolean beepEnabled;
	private DatabaseHelper historyStore;
	private AdHelper adHelper;
	private ActivityResultLauncher<Intent> scanLauncher;
	private PermissionHelper permissionHelper;

	/**
	 * Builds the beep player once, only when beeping is on and no player exists yet; on an
	 * IOException the field goes back to null, so playBeepAndVibrate skips the sound.
	 */
	private void prepareBeep() {
		if (beepEnabled && this.beepPlayer == null) {
			// Makes the hardware volume keys change the music stream, the same stream the player
			// uses.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			this.beepPlayer = new MediaPlayer();
			this.beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.beepPlayer.setOnCompletionListener(this.rewindOnCompletion);

			final var file = this.getResources().openRawResourceFd(R.raw.beep);
			try {
				// The raw resource descriptor points to a slice of the packaged file, so its
				// offset and length are passed along with it.
				this.beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				this.beepPlayer.setVolume(0.50f, 0.50f);
				// prepare is synchronous, so the player can start at once when a scan result
				// arrives.
				this.beepPlayer.prepare();
			} catch (IOException ioe) {
				this.beepPlayer = null;
			}
		}
	}

	// When the beep has finished playing, rewind to queue up another one.
	private final MediaPlayer.OnCompletionListener rewindOnCompletion = mp -> mp.seekTo(0);
	private MediaPlayer beepPlayer;

	/**
	 * Called from onCreate, because AndroidX requires result launchers to be registered before the
	 * activity is started.
	 */
	private void registerScanLauncher() {

		scanLauncher =

				this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
				{

					final var data = result.getData();
					// Success needs both RESULT_OK and an Intent; the code text comes from the
					// "SCAN_RESULT" extra and the results area is made visible.
					if (result.getResultCode() == RESULT_OK && data != null) { // ok

						playBeepAndVibrate();
						findViewById(R.id.linearLReulsts).setVisibility(View.VISIBLE);
						resultView.setText(data.getStringExtra("SCAN_RESULT"));
					} else {
						// A cancel that carries data is shown as an error from the "ERROR_INFO"
						// extra; a cancel without data leaves the screen unchanged.
						if (result.getResultCode() == RESULT_CANCELED && data != null) { // error
							String error = data.getStringExtra("ERROR_INFO") + " ";
							if (!(TextUtils.isEmpty(error))) {
								AppUtils.showToast(activityContext, error);
								findViewById(R.id.linearLReulsts).setVisibility(View.VISIBLE);
								resultView.setText(error);
							}
						}
					}
				}
		);
	}

	private void requestCameraPermissions() {

		// API 33 and up asks only for the camera, API 23 to 32 also asks for storage read and
		// write, and older versions launch directly because permissions are granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Android 13+
			permissionHelper.setPermissions(new String[]{Manifest.permission.CAMERA})
					.setOnAllGranted(() -> {
						Log.i(">>>", "Permission granted");
						launchScanner();
					})
					.setRationaleListener((permission, permanentlyDenied) -> {
						// The settings dialog and toast appear only when the helper reports the
						// permission denied for good; a denial that can still be asked again is silent.
						if (permanentlyDenied) {
							PermissionHelper.showSettingsDialog(ReadQrBarCamera.this,
									"Permission Required",
									"To continue, please allow camera & storage access.\n\nGo to:\nSettings > Permissions > Camera or Photos & Videos > Allow access.");
							AppUtils.showToast(ReadQrBarCamera.this, "Allow all permissions then try");
						}
					})
					.requestPermissions();

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Android 6–12
			permissionHelper.setPermissions(new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA})
					.setOnAllGranted(() -> {
						Log.i(">>>", "Permission granted");
						launchScanner();
					})
					.setRationaleListener((permission, permanentlyDenied) -> {
						// Same rule as the camera-only branch: only a permanent denial brings up
						// the settings dialog and toast.
						if (permanentlyDenied) {
							PermissionHelper.showSettingsDialog(ReadQrBarCamera.this,
									"Permission Required",
									"To continue, please allow camera & storage access.\n\nGo to:\nSettings > Permissions > Camera or Photos & Videos > Allow access.");
							AppUtils.showToast(ReadQrBarCamera.this, "Allow all permissions then try");
						}
					})
					.requestPermissions();

		} else {
			// Android < 6 — no runtime permissions
			launchScanner();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		AppUtils.fixOrientation(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner_screen);
		// Created before the scan button is wired, since requestCameraPermissions depends on it.
		permissionHelper = PermissionHelper.create(this, this);

		setupActionBar();
		adHelper = new AdHelper(this);

		registerScanLauncher();
		// The result callback reads this for its error toast; it only runs after onCreate has
		// finished, so the field is set by then.
		activityContext = this;

		this.historyStore = new DatabaseHelper(this);

		this.resultView = this.findViewById(R.id.qr_code);

		this.beepEnabled = true;
		final var audioService = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
		// Beeping stays on only in normal ringer mode; silent or vibrate mode turns it off, and a
		// null audio service leaves it on.
		if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			this.beepEnabled = false;
		}

		this.vibrateEnabled = true;
		// Runs after beepEnabled is decided, because prepareBeep builds nothing when beeping is
		// off.
		this.prepareBeep();

		findViewById(R.id.btnScan).setOnClickListener(view -> requestCameraPermissions());
		registerBackHandler();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the player and clearing the field frees the audio resources held since
		// onCreate.
		if (this.beepPlayer != null) {
			this.beepPlayer.release();
			this.beepPlayer = null;
		}
	}

	private void registerBackHandler() {
		// Enabled from the start and tied to this activity's lifecycle, so each back press is
		// routed to closeScreen.
		this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				ReadQrBarCamera.this.closeScreen();
			}
		});
	}

	private void setupActionBar() {
		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.getMenuInflater().inflate(R.menu.option_menu_scanner_view, menu);
		return true;
	}

	public boolean hasAnyCamera() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	private void launchScanner() {
		// The scanning activity is started through the launcher, so its result reaches the
		// callback in registerScanLauncher.
		if (hasAnyCamera()) {
			Intent intent = new Intent(this, CodeScanActivity.class);
			this.scanLauncher.launch(intent);
		} else {
			AppUtils.showToast(this, "Rear Facing Camera Unavailable");
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final var itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			this.closeScreen();
			return true;
		} else if (itemId == R.id.menu_capture) {
			// Empty text gives a "No Text Found" toast; text containing "Text Not Recognized" is
			// skipped without a message; anything else is inserted between open and close, and an
			// id above zero counts as saved.
			final var capturedText = this.resultView.getText().toString();
			if (!capturedText.isEmpty()) {

				if (!capturedText.contains("Text Not Recognized")) {

					this.historyStore.open();
					final var id = this.historyStore.insertText(capturedText);
					this.historyStore.close();
					if (id > 0) {
						AppUtils.showToast(this, "Text successfully saved");
					} else {
						AppUtils.showToast(this, "Text Save failed");
					}
				}
			} else {
				AppUtils.showToast(this, "No Text Found");
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	public void closeScreen() {
		// Lets the ad helper decide whether to show an interstitial before the activity finishes.
		this.adHelper.maybeShowInterstitialEveryFour();
		finish();
	}

	private void playBeepAndVibrate() {
		if (this.beepEnabled && this.beepPlayer != null) {
			this.beepPlayer.start();
		}
		if (this.vibrateEnabled) {
			final var vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// Vibrates for 200 milliseconds whenever vibration is on and the service is
				// present.
				vibrator.vibrate(200);
			}
		}
	}
}
