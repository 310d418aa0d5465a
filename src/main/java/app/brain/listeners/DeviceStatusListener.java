/*
 * Keeps the device activity's lists of light, gate and LED screen configs in step with device
 * reports. Each handler drops a device with no address and looks for the config whose name equals
 * that address. On a match it updates that config in place and redraws the views; otherwise it
 * adds the device. The first match returns, so one report changes at most one entry.
 */
package app.brain.listeners;

import app.device.model.DeviceListener;
import app.device.model.Gate;
import app.device.model.LedScreen;
import app.device.model.Light;
import app.model.BaseConfig;
import app.model.ExtendedConfig;
import app.model.FullConfig;
import app.model.SimpleConfig;

import java.util.Iterator;

import pl.valdedor.brain.activity.DeviceActivity;

public class DeviceStatusListener implements DeviceListener {
  public final DeviceActivity activity;

  public DeviceStatusListener(DeviceActivity activity) {
    this.activity = activity;
  }

  public void onLightChanged(Light light) {
    // Without an address there is no key to match a config against.
    if (light.address == null) {
      return;
    }
    Iterator it = DeviceActivity.getLights(this.activity).iterator();
    while (it.hasNext()) {
      // Elements are cast to FullConfig here, gates to ExtendedConfig and screens to SimpleConfig,
      // so each list must hold only that type.
      BaseConfig fullConfig = (FullConfig) it.next();
      if (fullConfig.name != null && fullConfig.name.equals(light.address)) {
        fullConfig.update(light);
        DeviceActivity.updateViews(this.activity);
        return;
      }
    }
    // Reached only when no name matched, so an unseen address adds a new entry.
    DeviceActivity.addLight(this.activity, light);
  }

  public void onGateChanged(Gate gate) {
    if (gate.address == null) {
      return;
    }
    Iterator it = DeviceActivity.getGates(this.activity).iterator();
    while (it.hasNext()) {
      ExtendedConfig extendedConfig = (ExtendedConfig) it.next();
      if (gate.address != null && extendedConfig.name.equals(gate.address)) {
        extendedConfig.updateFrom(gate);
        DeviceActivity.updateViews(this.activity);
        return;
      }
    }
    DeviceActivity.addGate(this.activity, gate);
  }

  public void onLedScreenChanged(LedScreen ledScreen) {
    if (ledScreen.address == null) {
      return;
    }
    Iterator it = DeviceActivity.getLedScreens(this.activity).iterator();
    while (it.hasNext()) {
      BaseConfig simpleConfig = (SimpleConfig) it.next();
      if (simpleConfig.name != null && simpleConfig.name.equals(ledScreen.address)) {
        simpleConfig.update(ledScreen);
        DeviceActivity.updateViews(this.activity);
        return;
      }
    }
    DeviceActivity.addLedScreen(this.activity, ledScreen);
  }
}
