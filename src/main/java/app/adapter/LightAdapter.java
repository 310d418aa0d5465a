/*
 * Binds each FullConfig light to a row with its name, a battery bar and percentage, and a status
 * dot. It also shows a check button enabled only when the light is active, and a remove button
 * disabled while the light is on. Check builds a TestPresenter from a new SingleLightPreset and
 * the app's Bluetooth link and device manager. It sends the encoded preset step for the row's
 * position, waits 200 ms, then writes a SimpleFrame to the light at that same index of the
 * presenter's addresses. Remove clears the light from the manager list, the frame buffer, storage
 * and this list, refreshes, and posts a DeviceListReloadEvent.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import app.comm.frame.request.SimpleFrame;
import app.device.event.DeviceListReloadEvent;
import app.device.model.Light;
import app.device.model.LightMapSource;
import app.test.preset.SingleLightPreset;
import app.lighttest.ui.TestPresenter;
import app.model.FullConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;
import pl.valdedor.brain.data.lighttest.model.LightsException;

public class LightAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<FullConfig> lights;
    public App app;

    public LightAdapter(Context context, ArrayList<FullConfig> lights) {
        this.context = context;
        this.lights = lights;
        this.app = (App)App.appContext;
    }

    @Override
    public int getCount() { return lights.size(); }

    @Override
    public Object getItem(int i) { return lights.get(i); }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_light_item, viewGroup, false);
        }

        final FullConfig light = lights.get(position);
        // battery percentage from the cell voltage, clamped to 0..100
        float value = (1.0f - (4.1f - light.battery)) / 1.0f;
        float rawPercent = value * 100.0f;
        // Out-of-range values are clamped before the truncating cast, e.g. 4.2 V gives 110 and
        // shows 100%.
        int percent = (int)(rawPercent < 0.0f ? 0.0f : rawPercent > 100.0f ? 100.0f : rawPercent);
        String strPercent = percent + "%";
        final String address = light.name;
        int pictureResourceId = light.active ? R.drawable.ic_circle_green_24dp : R.drawable.ic_circle_red_24dp;
        Drawable statusPicture = context.getDrawable(pictureResourceId);

        TextView addressView = view.findViewById(R.id.text_light_address);
        ProgressBar batteryPercentProgressBar = view.findViewById(R.id.progress_battery_percent);
        TextView batteryPercent = view.findViewById(R.id.text_battery_percent);
        Button removeButton = view.findViewById(R.id.button_light_remove);
        Button checkButton = view.findViewById(R.id.button_light_check);
        ImageView statusImage = view.findViewById(R.id.image_light_status);

        addressView.setText(address);
        batteryPercentProgressBar.setProgress(percent);
        batteryPercent.setText(strPercent);
        checkButton.setEnabled(light.active);
        removeButton.setEnabled(!light.on);
        statusImage.setImageDrawable(statusPicture);

        checkButton.setOnClickListener(v -> {
            TestPresenter presenter = new TestPresenter(new SingleLightPreset(), app.getBluetoothLink(), app.getDeviceManager(), app);
            try {
                // The row position indexes both the preset and presenter.lightAddresses, so the
                // n-th row is taken to be the n-th light in the presenter's address list.
                presenter.lightController.sendBytes(new SingleLightPreset().get(position).encode(presenter.lightAddresses, true, 5, 0.0f, false));
                // The SimpleFrame request is written 200 ms after the preset bytes, on the thread
                // running the click handler.
                SystemClock.sleep(200);
                presenter.lightController.writeRequest(new SimpleFrame(presenter.lightAddresses.get(position)));
            } catch (LightsException e) {
                // A LightsException thrown in the try block is only logged to Crashlytics; nothing
                // is shown to the user.
                Crashlytics.logException(e);
            }
        });
        // remove the light from the device manager and the list
        removeButton.setOnClickListener(v -> {
            LightMapSource m = app.getDeviceManager();
            for (int i = 0; i < m.lights.size(); i++) {
                Light ind = m.lights.get(i);
                if (ind.address.equals(address)) {
                    m.bluetooth.connection.frameBuffer.myDevices.remove(address);
                    // The entry is removed by object, the Light just read at index i.
                    m.lights.remove(ind);
                }
            }
            m.storage.removeLight(address);
            lights.remove(position);
            notifyDataSetChanged();
            EventBus.getDefault().post(new DeviceListReloadEvent());
        });
        return view;
    }

}
