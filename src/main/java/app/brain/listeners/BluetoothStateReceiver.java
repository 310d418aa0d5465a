/*
 * Reacts to Bluetooth adapter state broadcasts for a training activity. When the adapter reports
 * off, it asks the default adapter to turn back on and shows a toast; when it reports on, it shows
 * another toast. In every case it then waits a second and passes the activity to the static
 * disconnection check.
 */
package app.brain.listeners;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import pl.valdedor.brain.activity.TestTrainingActivityAbstract;

public class BluetoothStateReceiver extends BroadcastReceiver {
    public final TestTrainingActivityAbstract activity;

    public BluetoothStateReceiver(TestTrainingActivityAbstract activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        // A missing extras bundle yields 0, which matches neither adapter state, so only the pause
        // and the check run.
        int state;
        if (extras != null) {
            state = extras.getInt(BluetoothAdapter.EXTRA_STATE);
        } else {
            state = 0;
        }

        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                BluetoothAdapter.getDefaultAdapter().enable();
                Toast.makeText(context, "Bluetooth został wyłączony", Toast.LENGTH_SHORT).show();
                break;
            case BluetoothAdapter.STATE_ON:
                Toast.makeText(context, "Bluetooth przywrócony", Toast.LENGTH_SHORT).show();
                break;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Crashlytics.logException(e);
        }
        TestTrainingActivityAbstract.stopIfDisconnected(activity);
    }
}
