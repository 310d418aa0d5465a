/*
 * Lists every TestResultItem stored in the ObjectBox store, which the player list screen fills for
 * its session. onStart rereads the box and builds a fresh adapter each time the screen becomes
 * visible. It also registers for EventBus events, which onStop unregisters. The options menu shows
 * the Bluetooth link state, and a disconnect alert sends the user to MasterActivity.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import app.device.event.BluetoothDisconnectedEvent;
import app.adapter.TestResultAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;
import pl.valdedor.brain.data.local.objectbox.TestResultItem;

public class TestResultsLatestActivity extends AppCompatActivity {
    private static final String TAG = TestResultsLatestActivity.class.getSimpleName();

    /**
     * Replaced by a new list from the box in each onStart, not updated in place.
     */
    public List<TestResultItem> results = new ArrayList<>();
    public TestResultAdapter resultsAdapter;

    @BindView(R.id.list_view_players) public ListView lvPlayers;
    public App app;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_results_latest);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.toolbar_test_results_latest);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set after binding; onPrepareOptionsMenu and onStart read it and run after onCreate.
        app = (App) getApplication();
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // Same device menu as the player list: a red icon when disconnected, a green one when
        // connected, and none when Bluetooth is unavailable.
        if (!app.getBluetoothLink().bluetoothUnavailable) {
            getMenuInflater().inflate(R.menu.device_connection_menu, menu);
            int connectedStatus = R.drawable.ic_bluetooth_disabled_red_24dp;
            if (app.getBluetoothLink().isConnected()) {
                connectedStatus = R.drawable.ic_bluetooth_green_24dp;
            }
            MenuItem deviceConnection = menu.findItem(R.id.btn_master_device_status);
            deviceConnection.setIcon(connectedStatus);
        }
        return true;
    }

    @Override public void onResume() {
        super.onResume();
        // Makes onPrepareOptionsMenu run again so the icon matches the current link.
        invalidateOptionsMenu();
    }

    @Override public void onStart() {
        super.onStart();

        Box<TestResultItem> resultsBox =
                app.getBoxStore()
                        .boxFor(TestResultItem.class);
        // Read every stored result.
        results = resultsBox.getAll();
        // A new adapter on each start binds the view to the list just read.
        resultsAdapter = new TestResultAdapter(this, results);
        lvPlayers.setAdapter(resultsAdapter);

        // Registered after the list is set up and unregistered in onStop.
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDisconnected(BluetoothDisconnectedEvent event) {
        invalidateOptionsMenu();
        AlertDialog disconnectAlertDialog = new AlertDialog.Builder(this).create();
        disconnectAlertDialog.setIcon(R.drawable.ic_bluetooth_black_24dp);
        disconnectAlertDialog.setTitle(getString(R.string.device_activity_bluetooth_disconnected_title));
        disconnectAlertDialog.setMessage(getString(R.string.device_activity_bluetooth_disconnected_message));
        disconnectAlertDialog.setCancelable(false);
        disconnectAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", (dialog, which) -> {
            Intent intent = new Intent(this, MasterActivity.class);
            disconnectAlertDialog.dismiss();
            startActivity(intent);
            finish();
        });
        disconnectAlertDialog.show();
    }
}
