/*
 * Lists the gates, LED screens and lights known to the shared device manager. Each device is
 * wrapped in a config object held in one of three lists, and each list backs an adapter and a list
 * view. While started, the screen keeps a status listener and an EventBus subscriber registered,
 * refreshes device status half a second after each start, and redraws through updateViews whenever
 * a list or its entries change. A refresh zeroes every entry's active flag and battery, then asks
 * the manager for status on a background thread. Pairing can be switched on for a timed search and
 * is switched off on stop, and losing Bluetooth forces a return to MasterActivity.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.bluetooth.BluetoothLink;
import app.device.model.DeviceListener;
import app.device.model.Gate;
import app.device.model.LedScreen;
import app.device.model.Light;
import app.device.model.LightMapSource;
import app.device.event.BluetoothDisconnectedEvent;
import app.device.event.DeviceListReloadEvent;
import app.brain.listeners.DeviceStatusListener;
import app.brain.listeners.DeviceSearchCountdown;
import app.util.ViewUtils;
import app.adapter.GateAdapter;
import app.adapter.LedScreenAdapter;
import app.adapter.LightAdapter;
import app.model.ExtendedConfig;
import app.model.FullConfig;
import app.model.SimpleConfig;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

/**
 *  Activity for displays gates found by brain master.
 */

public class DeviceActivity extends AppCompatActivity {

    public static final String TAG = DeviceActivity.class.getSimpleName();

    public Toolbar toolbar;
    public TextView txtGatesLabel;
    public ListView lvGates;
    public TextView txtLedScreensLabel;
    public ListView lvLedScreens;
    public TextView txtLightsLabel;
    public ListView lvLights;

    public TextView txtDiscoveryText;

    public DeviceListener deviceListener;

    public BluetoothLink bluetoothConnection;
    public LightMapSource master;
    /**
     * Final because each adapter below is built around one of these exact lists during field
     * initialisation. Every change is made in place, and the static getters hand out these same
     * live lists, not copies.
     */
    public final ArrayList<ExtendedConfig> gates = new ArrayList<>();
    public final ArrayList<SimpleConfig> ledScreens = new ArrayList<>();
    public final ArrayList<FullConfig> lights = new ArrayList<>();

    public GateAdapter gatesAdapter = new GateAdapter(this, gates);
    public LedScreenAdapter ledScreensAdapter = new LedScreenAdapter(this, ledScreens);
    public LightAdapter lightsAdapter = new LightAdapter(this, lights);

    /**
     * Holds the running pairing countdown, if any, so that a new search can cancel the old one
     * first.
     */
    public CountDownTimer searchTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        // Wiązanie widoków za pomocą Butterknife
        ButterKnife.bind(this);

        // ButterKnife.bind just above fills the public view fields through
        // DeviceActivity_ViewBinding. Everything from here on depends on those fields being set,
        // including the updateViews call made by each add below.
        toolbar.setTitle(R.string.title_activity_config_gates);
        setSupportActionBar(toolbar);

        // The connection and the device manager are taken from the application object rather than
        // created by this activity.
        bluetoothConnection = ((App)getApplication()).getBluetoothLink();
        master = ((App)getApplication()).getDeviceManager();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Keeps the display awake while this window is visible, for example during a 60-second
        // device search.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Wypełnienie list aktualnie znanymi światłami, semaforami i ścieżarkami
        master.addDefaultLight();

        // addDefaultLight runs before the copy, so anything it adds to the manager's lists is
        // copied too. Each add call wraps the device and redraws at once: with 3 gates, 1 LED
        // screen and 2 lights, updateViews runs six times here, before the adapters are attached.
        for (Gate gate : master.gates) addGate(gate);
        for (LedScreen ledScreen : master.ledScreens) addLedScreen(ledScreen);
        for (Light light : master.lights) addLight(light);

        // Ustawienie adapterów do list
        lvGates.setAdapter(gatesAdapter);
        lvLedScreens.setAdapter(ledScreensAdapter);
        lvLights.setAdapter(lightsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding the menu on each resume lets the Bluetooth icon match the current connection
        // state.
        invalidateOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The contains check keeps the manager's list from gaining an equal listener twice. onStop
        // removes this one so that a stopped activity is not called back.
        deviceListener = new DeviceStatusListener(this);
        if (!master.listeners.contains(deviceListener)) {
            master.listeners.add(deviceListener);
        }
        updateViews();

        // Registration here pairs with the unregister in onStop, so both @Subscribe methods run
        // only while the activity is started, and on the main thread as their annotations request.
        // A refresh is then posted to this thread's looper to run 500 ms later.
        EventBus.getDefault().register(this);

        // Odświeżenie zostanie wykonane 0.5s po uruchomieniu activity
        new Handler().postDelayed(this::refreshDevices, 500);
    }

    @Override
    public void onStop() {
        master.listeners.remove(deviceListener);

        // Stopping also ends any pairing that onButtonSlavesSearchClick turned on.
        master.setPairingEnabled(false);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is inflated afresh on every invalidateOptionsMenu call, which onResume and
        // onBluetoothDisconnected make. When Bluetooth is unavailable nothing is inflated and no
        // status icon appears. Otherwise the icon is green when connected and red when not.
        // Returning true keeps the menu shown.
        if (!bluetoothConnection.bluetoothUnavailable) {
            MenuInflater inflater = this.getMenuInflater();
            inflater.inflate(R.menu.device_connection_menu, menu);

            MenuItem item;
            if (bluetoothConnection.isConnected()) {
                item = menu.findItem(R.id.btn_master_device_status);
                item.setIcon(R.drawable.ic_bluetooth_green_24dp);
            } else {
                item = menu.findItem(R.id.btn_master_device_status);
                item.setIcon(R.drawable.ic_bluetooth_disabled_red_24dp);
            }
        }

        return true;
    }

    /**
     * Bus event  listener.
     * Handles bluetooth disconnect.
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDisconnected(BluetoothDisconnectedEvent event) {
        invalidateOptionsMenu();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog dialog = dialogBuilder.create();

        dialog.setIcon(R.drawable.ic_bluetooth_black_24dp);
        dialog.setTitle(this.getString(R.string.device_activity_bluetooth_disconnected_title));
        String disconnectedMessage = this.getString(R.string.device_activity_bluetooth_disconnected_message);

        dialog.setMessage(disconnectedMessage);
        // With cancel disabled, back presses and outside taps do nothing. The only way on is OK,
        // which opens MasterActivity and finishes this activity.
        dialog.setCancelable(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", (d, which) -> {
            Intent intent = new Intent(this, MasterActivity.class);

            dialog.dismiss();

            DeviceActivity.this.startActivity(intent);
            DeviceActivity.this.finish();
        });

        dialog.show();
    }

    /**
     * Bus event  listener.
     * Handles device list change.
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListReloadReceived(DeviceListReloadEvent event) {
        updateViews();
    }

    public void onButtonRefreshClick() {
        refreshDevices();
    }

    public void onButtonSlavesSearchClick() {
        master.setPairingEnabled(true);
        // Any earlier countdown is cancelled first so that only one runs. The new one lasts 60000
        // ms with a tick every 1000 ms, about 60 ticks, and start() returns the timer itself,
        // which is kept for the next cancel.
        if (searchTimer!=null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        searchTimer = new DeviceSearchCountdown(this, 60000, 1000).start();
    }

    public final void refreshDevices() {
        // Without a connection the lists are left untouched and only a toast appears.
        if (!bluetoothConnection.isConnected()) {
            Toast.makeText(this, "Can not refresh. First connect the master semaphore.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Zerowanie wartości
        for (ExtendedConfig gate : gates) {
            // Every entry is marked inactive with battery 0 before status is requested, so an
            // entry whose values are not set again stays shown as inactive. Gates also reset their
            // illuminator battery.
            gate.active = false;
            gate.battery = 0;
            gate.illuminatorBattery = 0;
        }
        for (SimpleConfig ledScreen : ledScreens) {
            ledScreen.active = false;
            ledScreen.battery = 0;
        }
        for (FullConfig light : lights) {
            light.active = false;
            light.battery = 0;
        }

        // requestStatus runs on a new thread, off the main thread. The updateViews call below
        // shows the zeroed values at once; later values appear only when something calls
        // updateViews again, as onDeviceListReloadReceived does.
        if (master.bluetooth.isConnected()) {
            new Thread(() -> master.requestStatus()).start();
        }

        // Odświeżenie ekranu
        updateViews();
    }

    public final void updateViews() {
        // Powiadomienie adapterów o zmianach w zbiorze danych i odświeżenie widoków
        gatesAdapter.notifyDataSetChanged();
        ledScreensAdapter.notifyDataSetChanged();
        lightsAdapter.notifyDataSetChanged();

        // The label and its list are hidden together when the list is empty. With no LED screens,
        // for example, both txtLedScreensLabel and lvLedScreens become GONE while the other
        // sections stay visible.
        txtGatesLabel.setVisibility(gates.isEmpty() ? View.GONE : View.VISIBLE);
        txtLedScreensLabel.setVisibility(ledScreens.isEmpty() ? View.GONE : View.VISIBLE);
        txtLightsLabel.setVisibility(lights.isEmpty() ? View.GONE : View.VISIBLE);

        lvGates.setVisibility(gates.isEmpty() ? View.GONE : View.VISIBLE);
        lvLedScreens.setVisibility(ledScreens.isEmpty() ? View.GONE : View.VISIBLE);
        lvLights.setVisibility(lights.isEmpty() ? View.GONE : View.VISIBLE);

        // Called last, once the adapters have been notified and visibility is set.
        ViewUtils.wrapListHeight(lvGates);
        ViewUtils.wrapListHeight(lvLedScreens);
        ViewUtils.wrapListHeight(lvLights);
    }

    /**
     * Appends without checking for duplicates, so a device added twice shows two rows. Each add
     * redraws immediately.
     */
    public final void addGate(Gate gate) {
        gates.add(new ExtendedConfig(gate));
        updateViews();
    }

    public final void addLedScreen(LedScreen ledScreen) {
        ledScreens.add(new SimpleConfig(ledScreen));
        updateViews();
    }

    public final void addLight(Light light) {
        lights.add(new FullConfig(light));
        updateViews();
    }

    /**
     * These static pass-throughs give other classes access to the activity's manager, its live
     * lists and its update and add methods.
     */
    public static LightMapSource getMaster(DeviceActivity activity) {
        return activity.master;
    }

    public static ArrayList<ExtendedConfig> getGates(DeviceActivity activity) {
        return activity.gates;
    }

    public static void updateViews(DeviceActivity activity) {
        activity.updateViews();
    }

    public static ArrayList<SimpleConfig> getLedScreens(DeviceActivity activity) {
        return activity.ledScreens;
    }

    public static ArrayList<FullConfig> getLights(DeviceActivity activity) {
        return activity.lights;
    }

    public static void addLight(DeviceActivity activity, Light light) {
        activity.addLight(light);
    }

    public static void addLedScreen(DeviceActivity activity, LedScreen ledScreen) {
        activity.addLedScreen(ledScreen);
    }

    public static void addGate(DeviceActivity activity, Gate gate) {
        activity.addGate(gate);
    }
}
