/*
 * Shows a per-second countdown while devices are searched, then clears the text and turns pairing
 * off on the master device when the timer ends.
 */
package app.brain.listeners;

import android.os.CountDownTimer;

import pl.valdedor.brain.R;
import pl.valdedor.brain.activity.DeviceActivity;

public class DeviceSearchCountdown extends CountDownTimer {
  public final DeviceActivity activity;
  /**
   * Counted apart from millisUntilFinished: the first tick shows 60, the next 59, and it stops at
   * 0.
   */
  public int secondsLeft = 60;

  public DeviceSearchCountdown(DeviceActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    this.activity.txtDiscoveryText.setText(this.activity.getString(R.string.device_activity_search_devices, this.secondsLeft));
    if (this.secondsLeft > 0) {
      this.secondsLeft--;
    }
  }

  @Override
  public void onFinish() {
    this.activity.txtDiscoveryText.setText("");
    // Ends pairing once the timer expires.
    DeviceActivity.getMaster(this.activity).setPairingEnabled(false);
  }
}
