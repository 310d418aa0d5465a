/*
 * Shows a splash screen and makes sure Bluetooth is on, or asks whether to turn it on, before
 * moving on. After a short delay it opens MasterActivity, or MainActivity when the link reports
 * Bluetooth unavailable. Choosing "yes, always" is stored under DEVICE_ALWAYS_ENABLE_BLUETOOTH, so
 * later starts enable Bluetooth without asking.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import app.data.prefs.AppSettings;
import app.bluetooth.BluetoothLink;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class SplashActivity extends AppCompatActivity {
    public BluetoothLink bluetoothService;
    public AppSettings appStorage;
    public App app;

    /**
     * The target is chosen when this is called, which is after any enableBluetooth call. The
     * intent is started 1500 ms later on the looper of the calling thread.
     */
    public final void openNextActivity() {
        Class<?> targetClass = MasterActivity.class;
        if (bluetoothService.bluetoothUnavailable) {
            targetClass = MainActivity.class;
        }
        final Class<?> nextActivityClass = targetClass;

        new Handler().postDelayed(() -> {
            Intent nextActivityIntent = new Intent(getApplicationContext(), nextActivityClass);
            startActivity(nextActivityIntent);
            // Finishing removes the splash, so back from the next screen does not return to it.
            finish();
        }, 1500L);
    }

    @Override
    public void onBackPressed() {
        // nothing, going back is blocked on the splash screen
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        app = (App) getApplication();
        bluetoothService = app.getBluetoothLink();
        appStorage = app.getSharedPrefs();
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean activeBluetooth = false;
        // BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, so the
        // adapter is queried only when the link does not report Bluetooth unavailable.
        if (!bluetoothService.bluetoothUnavailable) {
            activeBluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
        // with bluetooth on go straight to the next screen, else check whether it may be turned on
        if (activeBluetooth) {
            openNextActivity();
        } else {
            // check setting is prepared, do we need a dialog to change bluetooth status
            Boolean alwaysEnableBluetooth = appStorage.prefs.getBoolean("DEVICE_ALWAYS_ENABLE_BLUETOOTH", false);
            // A saved "always" answer skips the dialog: Bluetooth is enabled and the app moves on
            // at once.
            if (alwaysEnableBluetooth) {
                bluetoothService.enableBluetooth();
                openNextActivity();
            } else {
                // Ask if wants to enable bluetooth
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setIcon(R.drawable.ic_bluetooth_disabled_black_24dp);
                // The dialog cannot be dismissed by back or an outside tap. Each of its three
                // buttons ends in openNextActivity, so the splash always leads on.
                alertDialog.setCancelable(false);
                alertDialog.setTitle(R.string.splash_activity_alert_enable_bt_title);
                alertDialog.setMessage(R.string.splash_activity_alert_enable_bt_message);

                alertDialog.setPositiveButton(R.string.answer_yes_always, (dialog, which) -> {
                    dialog.dismiss();
                    // apply writes the preference in the background, so the next launch reads true
                    // and takes the branch above.
                    appStorage.prefs.edit().putBoolean("DEVICE_ALWAYS_ENABLE_BLUETOOTH", true).apply();
                    bluetoothService.enableBluetooth();
                    openNextActivity();
                });
                alertDialog.setNeutralButton(R.string.answer_yes, (dialog, which) -> {
                    dialog.dismiss();
                    bluetoothService.enableBluetooth();
                    openNextActivity();
                });

                // Declining moves on without enabling Bluetooth; the next screen is still picked
                // from bluetoothUnavailable.
                DialogInterface.OnClickListener onClickNo = (dialog, which) -> {
                    dialog.dismiss();
                    openNextActivity();
                };
                alertDialog.setNegativeButton(R.string.answer_no, onClickNo);
                alertDialog.show();
            }
        }
    }
}
