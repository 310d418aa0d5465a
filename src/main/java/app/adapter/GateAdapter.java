/*
 * Binds each ExtendedConfig gate to a row. The row shows the gate's name, receiver and illuminator
 * battery percentages, a green or red status dot for active or inactive, and a remove button that
 * is hidden while the gate is on. Tapping remove drops the gate from the app-wide device manager's
 * gate list and from the frame buffer's device set. It then removes the gate from storage and from
 * this adapter's own list, refreshes the list and posts a DeviceListReloadEvent so other listeners
 * reload. The match compares the gate's name with each manager entry's address.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.device.event.DeviceListReloadEvent;
import app.device.model.LightMapSource;
import app.model.ExtendedConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class GateAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<ExtendedConfig> gates;
    public App app;

    public GateAdapter(Context context, ArrayList<ExtendedConfig> gates) {
        this.context = context;
        this.gates = gates;
        // App.appContext is cast to App, so it must already hold the App instance when the adapter
        // is built.
        this.app = (App)App.appContext;
    }

    @Override
    public int getCount() { return gates.size(); }

    @Override
    public Object getItem(int i) { return gates.get(i); }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_gate_item, viewGroup, false);
        }

        TextView addressView = view.findViewById(R.id.text_gate_address);
        ProgressBar progressBarReceiverBattery = view.findViewById(R.id.progress_receiver_battery_percent);
        TextView textReceiverBattery = view.findViewById(R.id.text_receiver_battery_percent);
        ProgressBar progressBarIlluminatorBattery = view.findViewById(R.id.progress_illuminator_battery_percent);
        TextView textIlluminatorBattery = view.findViewById(R.id.text_illuminator_battery_percent);
        Button removeButton = view.findViewById(R.id.button_gate_remove);
        ImageView statusImage = view.findViewById(R.id.image_gate_status);

        final ExtendedConfig gate = gates.get(position);
        final String address = gate.name;
        int percentReceiverBattery = computePercent(gate.battery, false);
        // The illuminator's battery uses the 1.0 range and the receiver voltage uses the 1.1 range.
        int percentIlluminatorBattery = computePercent(gate.illuminatorBattery, true);
        int pictureResourceId = gate.active ? R.drawable.ic_circle_green_24dp : R.drawable.ic_circle_red_24dp;
        Drawable statusPicture = context.getDrawable(pictureResourceId);

        addressView.setText(gate.name);
        textReceiverBattery.setText(percentReceiverBattery + "%");
        progressBarReceiverBattery.setProgress(percentReceiverBattery);
        textIlluminatorBattery.setText(percentIlluminatorBattery + "%");
        progressBarIlluminatorBattery.setProgress(percentIlluminatorBattery);
        // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout
        // whether the gate is on or off.
        removeButton.setVisibility(gate.on ? View.INVISIBLE : View.VISIBLE);
        statusImage.setImageDrawable(statusPicture);
        // remove the gate from the device manager and the list
        removeButton.setOnClickListener(v -> {
            LightMapSource m = app.getDeviceManager();
            for (int i = 0; i < m.gates.size(); i++) {
                if (m.gates.get(i).address.equals(address)) {
                    m.bluetooth.connection.frameBuffer.myDevices.remove(address);
                    m.gates.remove(i);
                }
            }
            m.storage.removeGate(address);
            // position is the one captured when this row was bound; notifyDataSetChanged makes the
            // list rebind its rows afterwards.
            gates.remove(position);
            notifyDataSetChanged();
            EventBus.getDefault().post(new DeviceListReloadEvent());
        });
        return view;
    }

    // converts a cell voltage into a battery percentage clamped to 0..100
    public final int computePercent(float cell, boolean id) {
        // Full charge is taken as 4.1 V, and the percentage is how much of the range is left. With
        // id true, 3.6 V gives drop 0.5 and (1.0-0.5)/1.0*100 = 50. With id false, the same
        // voltage gives (1.1-0.5)/1.1*100 ≈ 54.5.
        float drop = 4.1f - cell;
        float range = id ? 1.0f : 1.0999999f;
        float percent = (range - drop) / range * 100.0f;
        // Values outside 0..100 are clamped, e.g. 4.2 V gives 110 and returns 100, and the cast
        // then truncates 54.5 to 54.
        return (int)(percent < 0.0f ? 0.0f : percent > 100.0f ? 100.0f : percent);
    }

}
