package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.DeviceActivity;
import pl.valdedor.brain.activity.DeviceActivity_ViewBinding;

/**
 * Forwards the slave-search button. A repeat tap in the same frame is dropped.
 */
public class DeviceSlavesSearchListener extends DebouncingOnClickListener {
  public final DeviceActivity activity;

  public DeviceSlavesSearchListener(DeviceActivity_ViewBinding viewBinding, DeviceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onButtonSlavesSearchClick();
  }
}
