/*
 * Lets the user scan for nearby Bluetooth devices, pick one from a list, and see or drop the
 * current connection through the app-wide BluetoothLink taken from App. ButterKnife fills the view
 * fields through the binding class. onStart registers the activity on the default EventBus and
 * adds its main-looper handler to the link's deviceListeners, and onStop removes both.
 * addFoundDevice keeps foundDevices and deviceItems in step and rebuilds the list adapter.
 * onDeviceConnected, showConnectionProblem and resetConnectionUi move the screen between its
 * connected and idle states.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.anthonycr.grant.PermissionsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.device.event.BluetoothDisconnectedEvent;
import app.bluetooth.BluetoothLink;
import app.brain.listeners.MasterDeviceItemClickListener;
import app.brain.listeners.MasterMessageHandler;
import app.brain.listeners.MasterPermissionDialogHandler;
import app.adapter.MasterAdapter;
import app.model.BtDevice;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class MasterActivity extends AppCompatActivity {
    public static final String TAG = "MasterActivity";
    public Toolbar toolbar;
    public ListView lvMaster;
    public TextView txtConnectedDevice;
    public Button btnSearchDevices;
    public Button btnDisconnect;
    public TextView txtMessage;
    public ProgressBar progressWaitForMasterConnect;
    public ProgressBar progressDiscoverActive;
    public BluetoothLink bluetoothService;
    /**
     * Parallel to deviceItems: entry i of deviceItems wraps entry i of foundDevices. This list
     * serves the duplicate check, and deviceRefreshClick clears both lists together.
     */
    public final ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    public final ArrayList<BtDevice> deviceItems = new ArrayList<>();
    /**
     * Bound to the main looper, so whatever it handles runs on the UI thread. The same instance is
     * added and removed in onStart and onStop, so contains and remove match it by identity.
     */
    public final Handler handler = new MasterMessageHandler(this, Looper.getMainLooper());
    public final AdapterView.OnItemClickListener itemClickListener = new MasterDeviceItemClickListener(this);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_master);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_activity_master_list);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The link is shared through App (SplashActivity gets the same one), so connection state
        // such as connectedAddress outlives this activity.
        bluetoothService = ((App) getApplication()).getBluetoothLink();
    }

    @Override
    public void onStop() {
        // Undoes onStart in reverse: drops the handler, stops any scan, then makes the call paired
        // with onStart's register call, all before super.
        bluetoothService.deviceListeners.remove(handler);
        bluetoothService.stopScan();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the system call onPrepareOptionsMenu again, so the status icon shows the
        // connection as it is on return.
        invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        // Stops scanning as soon as the screen loses focus; onStop repeats the call.
        bluetoothService.stopScan();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Connected: show the address, lock search and the list, and allow disconnect. Otherwise
        // show a placeholder and reverse each of those states.
        if (bluetoothService.isConnected()) {
            txtConnectedDevice.setText(bluetoothService.connectedAddress);
            btnSearchDevices.setEnabled(false);
            lvMaster.setEnabled(false);
            btnDisconnect.setEnabled(true);
        } else {
            txtConnectedDevice.setText("- - -");
            btnSearchDevices.setEnabled(true);
            lvMaster.setEnabled(true);
            btnDisconnect.setEnabled(false);
        }
        // onStart can run many times per instance; the check keeps the handler in the list once,
        // so the single remove in onStop takes it out.
        if (!bluetoothService.deviceListeners.contains(handler)) {
            bluetoothService.deviceListeners.add(handler);
        }
        lvMaster.setOnItemClickListener(itemClickListener);
        requestPermissions();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which this method needs because it
     * touches the menu and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDisconnected(BluetoothDisconnectedEvent event) {
        invalidateOptionsMenu();

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setIcon(R.drawable.ic_bluetooth_black_24dp);
        dialog.setTitle(getString(R.string.device_activity_bluetooth_disconnected_title));
        String message = getString(R.string.device_activity_bluetooth_disconnected_message);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", (dialogInterface, which) -> dialog.dismiss());

        dialog.show();
        // Runs after the dialog is shown. If the link no longer reports a connection, this takes
        // the else branch, stopping any scan and resetting the buttons.
        disconnectDeviceClick();
    }

    public final void requestPermissions() {
        // Before Android 6.0 (API 23), permissions are granted at install, so there is nothing to
        // request at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new MasterPermissionDialogHandler(this));
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ) {
        Log.i(TAG, "Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        // Results go back to the same PermissionsManager that requestPermissions started.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When the link reports Bluetooth unavailable, no items are added; returning true still
        // lets the menu be shown.
        if (!bluetoothService.bluetoothUnavailable) {
            getMenuInflater().inflate(R.menu.device_connection_menu, menu);

            int statusIcon = R.drawable.ic_bluetooth_disabled_red_24dp;
            if (bluetoothService.isConnected()) {
                statusIcon = R.drawable.ic_bluetooth_green_24dp;
            }
            MenuItem statusBtn = menu.findItem(R.id.btn_master_device_status);
            statusBtn.setIcon(statusIcon);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Task root means no activity lies below this one, so plain back would leave the app;
        // MainActivity is opened instead.
        if (isTaskRoot()) {
            openMainActivity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (isTaskRoot()) {
            openMainActivity();
            return true;
        }

        return super.onSupportNavigateUp();
    }

    /**
     * Starts a fresh scan. Emptying both lists and setting a new adapter drops earlier results.
     * The disconnect button is relabelled and enabled so it can stop the scan through
     * disconnectDeviceClick.
     */
    public void deviceRefreshClick() {
        txtMessage.setText(getResources().getString(R.string.master_list_click_device_connect));
        foundDevices.clear();
        deviceItems.clear();
        lvMaster.setAdapter(new MasterAdapter(this, deviceItems));
        btnSearchDevices.setEnabled(false);
        lvMaster.setEnabled(true);
        bluetoothService.startScan();
        btnDisconnect.setText(R.string.light_test_stop);
        btnDisconnect.setEnabled(true);
    }

    /**
     * Has two roles: disconnects when a link is up, and otherwise stops the scan started by
     * deviceRefreshClick and restores the button label. The button's enabled state then follows
     * isConnected.
     */
    public void disconnectDeviceClick() {
        if (bluetoothService.isConnected()) {
            bluetoothService.disconnectSafely();
            lvMaster.setEnabled(true);
        } else {
            bluetoothService.stopScan();
            btnDisconnect.setText(R.string.disconnect);
            btnDisconnect.setEnabled(bluetoothService.isConnected());
            btnSearchDevices.setEnabled(true);
        }
    }

    /**
     * Accepts only devices whose trimmed name starts with one of three case-sensitive prefixes.
     * For example, " TYB_07 " trims to "TYB_07" and is taken, while "tyb_07" and a null name are
     * not.
     */
    public final void addFoundDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }

        String devName = device.getName();
        Boolean takeIt = false;

        if (devName != null) {
            takeIt = device.getName().trim()
                    .matches("^(TYB_|TYL_|TYF_).*$");
        }

        // BluetoothDevice.equals compares hardware addresses, so a device reported twice during
        // one scan is listed once.
        if (takeIt && !foundDevices.contains(device)) {
            foundDevices.add(device);
            BtDevice deviceItem =
                    new BtDevice(device);
            deviceItems.add(deviceItem);
            lvMaster.setAdapter(new MasterAdapter(this, deviceItems));
        }
    }

    public final void onDeviceConnected(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        progressWaitForMasterConnect.setVisibility(View.GONE);
        txtConnectedDevice.setText(device.getName());
        // With no activity below, MainActivity is started so that finishing does not close the
        // task; otherwise finish returns to the previous screen.
        if (isTaskRoot()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        MasterActivity.this.finish();
    }

    /**
     * Resets the same controls as resetConnectionUi, and also hides the wait spinner, shows a long
     * toast and restores the prompt text.
     */
    public final void showConnectionProblem() {
        progressWaitForMasterConnect.setVisibility(View.GONE);
        Toast.makeText(
                getApplicationContext(),
                R.string.master_list_connection_problem,
                Toast.LENGTH_LONG
        ).show();
        txtConnectedDevice.setText(" - - - ");
        btnDisconnect.setEnabled(false);
        btnSearchDevices.setEnabled(true);
        lvMaster.setEnabled(true);
        txtMessage.setText(getResources().getString(
                R.string.master_list_click_device_connect
        ));
    }

    public final void resetConnectionUi() {
        txtConnectedDevice.setText(" - - - ");
        btnDisconnect.setEnabled(false);
        btnSearchDevices.setEnabled(true);
        lvMaster.setEnabled(true);
    }

    public void openMainActivity() {
        Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mainActivityIntent);
        finish();
    }
}
