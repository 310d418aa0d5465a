package pl.valdedor.brain.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import c.a.c_2;

import app.brain.listeners.DeviceSlavesSearchListener;
import app.brain.listeners.DeviceRefreshListener;

import pl.valdedor.brain.R;

/**
 *  Binder class for DeviceActivity
 */

public class DeviceActivity_ViewBinding implements Unbinder {
    public DeviceActivity_ViewBinding(DeviceActivity activity, View source) {
        activity.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.txtGatesLabel = c_2.c(source, R.id.text_gates_label, "field 'txtGatesLabel'", TextView.class);
        activity.lvGates = c_2.c(source, R.id.list_gates, "field 'lvGates'", ListView.class);
        activity.txtLedScreensLabel = c_2.c(source, R.id.text_led_screens_label, "field 'txtLedScreensLabel'", TextView.class);
        activity.lvLedScreens = c_2.c(source, R.id.list_led_screens, "field 'lvLedScreens'", ListView.class);
        activity.txtLightsLabel = c_2.c(source, R.id.text_lights_label, "field 'txtLightsLabel'", TextView.class);
        activity.lvLights = c_2.c(source, R.id.list_lights, "field 'lvLights'", ListView.class);
        activity.txtDiscoveryText = c_2.c(source, R.id.text_discovery_text, "field 'txtDiscoveryText'", TextView.class);

        c_2.a(source, R.id.button_devices_search, "method 'onButtonSlavesSearchClick'")
                .setOnClickListener(new DeviceSlavesSearchListener(this, activity));
        c_2.a(source, R.id.button_devices_refresh, "method 'onButtonRefreshClick'")
                .setOnClickListener(new DeviceRefreshListener(this, activity));
    }
}
