/*
 * Binds each SimpleConfig LED screen to a row with its name, a status dot (green when active, red
 * otherwise), a capture button enabled only when active, and a remove button. Remove deletes
 * matching entries from the device manager's ledScreens list and from the frame buffer's device
 * set, then deletes the screen from storage. It then drops the row from this adapter's list,
 * refreshes the list and posts a DeviceListReloadEvent for other listeners.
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
import android.widget.TextView;

import app.device.event.DeviceListReloadEvent;
import app.device.model.LightMapSource;
import app.model.SimpleConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class LedScreenAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<SimpleConfig> ledScreens;
    public App app;

    public LedScreenAdapter(Context context, ArrayList<SimpleConfig> ledScreens) {
        this.context = context;
        this.ledScreens = ledScreens;
        this.app = (App)App.appContext;
    }

    @Override
    public int getCount() { return ledScreens.size(); }

    @Override
    public Object getItem(int i) { return ledScreens.get(i); }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_led_screen_item, viewGroup, false);
        }

        TextView addressView = view.findViewById(R.id.text_led_screen_address);
        Button captureButton = view.findViewById(R.id.button_led_screen_capture);
        Button removeButton = view.findViewById(R.id.button_led_screen_remove);
        ImageView statusImage = view.findViewById(R.id.image_led_screen_status);

        final SimpleConfig screen = ledScreens.get(position);
        // name is captured by the remove listener and compared with each manager entry's address,
        // so a screen is only found there when its name equals its device address.
        String name = screen.name;
        int pictureResourceId = screen.active ? R.drawable.ic_circle_green_24dp : R.drawable.ic_circle_red_24dp;
        Drawable statusPicture = context.getDrawable(pictureResourceId);

        addressView.setText(screen.name);
        captureButton.setEnabled(screen.active);
        statusImage.setImageDrawable(statusPicture);
        // remove the led screen from the device manager and the list
        removeButton.setOnClickListener(v -> {
            LightMapSource lm = app.getDeviceManager();
            for (int i = 0; i < lm.ledScreens.size(); i++) {
                if (lm.ledScreens.get(i).address.equals(name)) {
                    lm.bluetooth.connection.frameBuffer.myDevices.remove(name);
                    lm.ledScreens.remove(i);
                }
            }
            lm.storage.removeLedScreen(name);
            // position is the one captured when this row was bound, and notifyDataSetChanged makes
            // the list rebind its rows afterwards.
            ledScreens.remove(position);
            notifyDataSetChanged();
            EventBus.getDefault().post(new DeviceListReloadEvent());
        });
        return view;
    }

}
