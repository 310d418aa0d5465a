/*
 * Forwards a click on the refresh control to the device activity's onButtonRefreshClick, which
 * holds all the refresh logic.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.DeviceActivity;
import pl.valdedor.brain.activity.DeviceActivity_ViewBinding;

public class DeviceRefreshListener extends DebouncingOnClickListener {
  public final DeviceActivity activity;

  public DeviceRefreshListener(DeviceActivity_ViewBinding viewBinding, DeviceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    // Called by the debouncing base class, which drops a click that comes too soon after the last
    // one.
    this.activity.onButtonRefreshClick();
  }
}
