/*
 * Connects DeviceActivity to its layout. The constructor looks up each required view in the source
 * view, assigns it to the activity's public field, and attaches click listeners to the search and
 * refresh buttons. ButterKnife.bind on the activity builds this class, so all fields are set
 * before onCreate goes on.
 */
package pl.valdedor.brain.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.brain.listeners.DeviceSlavesSearchListener;
import app.brain.listeners.DeviceRefreshListener;

import pl.valdedor.brain.R;

/**
 *  Binder class for DeviceActivity
 */

public class DeviceActivity_ViewBinding implements Unbinder {
    public DeviceActivity_ViewBinding(DeviceActivity activity, View source) {
        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field from its description string. A layout change therefore fails at bind time
        // rather than at first use.
        activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.txtGatesLabel = Utils.findRequiredViewAsType(source, R.id.text_gates_label, "field 'txtGatesLabel'", TextView.class);
        activity.lvGates = Utils.findRequiredViewAsType(source, R.id.list_gates, "field 'lvGates'", ListView.class);
        activity.txtLedScreensLabel = Utils.findRequiredViewAsType(source, R.id.text_led_screens_label, "field 'txtLedScreensLabel'", TextView.class);
        activity.lvLedScreens = Utils.findRequiredViewAsType(source, R.id.list_led_screens, "field 'lvLedScreens'", ListView.class);
        activity.txtLightsLabel = Utils.findRequiredViewAsType(source, R.id.text_lights_label, "field 'txtLightsLabel'", TextView.class);
        activity.lvLights = Utils.findRequiredViewAsType(source, R.id.list_lights, "field 'lvLights'", ListView.class);
        activity.txtDiscoveryText = Utils.findRequiredViewAsType(source, R.id.text_discovery_text, "field 'txtDiscoveryText'", TextView.class);

        // The two buttons are only looked up, not stored. Their listeners are given both this
        // binding and the activity.
        Utils.findRequiredView(source, R.id.button_devices_search, "method 'onButtonSlavesSearchClick'")
                .setOnClickListener(new DeviceSlavesSearchListener(this, activity));
        Utils.findRequiredView(source, R.id.button_devices_refresh, "method 'onButtonRefreshClick'")
                .setOnClickListener(new DeviceRefreshListener(this, activity));
    }

  @Override
  public void unbind() {
    // The views belong to the activity and go with it: nothing to release.
  }
}
