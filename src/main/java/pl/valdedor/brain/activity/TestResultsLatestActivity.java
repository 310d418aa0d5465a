package pl.valdedor.brain.activity;

import a.b.h.a.n;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import app.core.brain.device.event.BluetoothDisconnectedEvent;
import app.adapter.TestResultAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.eventbus.d_2;
import app.eventbus.m;

import io.objectbox.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;
import pl.valdedor.brain.data.local.objectbox.TestResultItem;

/**
 * Shows every stored TestResultItem, re-read on each onStart. Results saved by other screens
 * therefore appear on return.
 */
public class TestResultsLatestActivity extends n {
    private static final String TAG = TestResultsLatestActivity.class.getSimpleName();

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
        a(toolbar);
        if (j() != null) {
            j().c(true);
        }

        // app must be set before onStart and the options menu read it.
        app = (App) getApplication();
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        if (!app.getStorageManager().deviceMenuDisabled) {
            getMenuInflater().inflate(R.menu.device_connection_menu, menu);
            int connectedStatus = R.drawable.ic_bluetooth_disabled_red_24dp;
            if (app.getStorageManager().isConnected()) {
                connectedStatus = R.drawable.ic_bluetooth_green_24dp;
            }
            MenuItem deviceConnection = menu.findItem(R.id.btn_master_device_status);
            deviceConnection.setIcon(connectedStatus);
        }
        return true;
    }

    @Override public void onResume() {
        super.onResume();
        invalidateOptionsMenu();
    }

    @Override public void onStart() {
        super.onStart();

        e.b.a_2 resultsBox =
                app.getBoxStore()
                        .a(TestResultItem.class);
        // Read every stored result through a reader cursor.
        Cursor cursor = resultsBox.b();
        List resultItems;
        try {
            Object firstItem = cursor.j();
            // An empty box yields Collections.emptyList(), which is immutable. The adapter must
            // not add to it.
            if (firstItem == null) {
                resultItems = Collections.emptyList();
            } else {
                ArrayList allItems = new ArrayList<>();
                allItems.add(firstItem);
                while (true) {
                    Object nextItem = cursor.m();
                    if (nextItem == null) {
                        break;
                    }
                    allItems.add(nextItem);
                }
                resultItems = allItems;
            }
        } finally {
            // The reader cursor is released in finally, even when a read throws.
            resultsBox.b(cursor);
        }
        results = resultItems;
        // Each start replaces the list and builds a new adapter.
        resultsAdapter = new TestResultAdapter(this, results);
        lvPlayers.setAdapter(resultsAdapter);

        // Registered after the data is loaded. It must stay paired with unregistration in onStop.
        d_2.b().c(this);
    }

    @Override public void onStop() {
        super.onStop();
        d_2.b().e(this);
    }

    /**
     * Delivered on the main thread. "ok" leaves for MasterActivity and closes this screen.
     */
    @m(threadMode = ThreadMode.MAIN)
    public void onBluetoothDisconnected(BluetoothDisconnectedEvent event) {
        invalidateOptionsMenu();
        a.b.h.a.m disconnectAlertDialog = new a.b.h.a.m.a_2(this).a();
        disconnectAlertDialog.c.c(R.drawable.ic_bluetooth_black_24dp);
        disconnectAlertDialog.setTitle(getString(R.string.device_activity_bluetooth_disconnected_title));
        disconnectAlertDialog.c.a(getString(R.string.device_activity_bluetooth_disconnected_message));
        disconnectAlertDialog.setCancelable(false);
        disconnectAlertDialog.a(DialogInterface.BUTTON_POSITIVE, "ok", (dialog, which) -> {
            Intent intent = new Intent(this, MasterActivity.class);
            disconnectAlertDialog.dismiss();
            startActivity(intent);
            finish();
        });
        disconnectAlertDialog.show();
    }
}
