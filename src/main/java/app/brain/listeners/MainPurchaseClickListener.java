/*
 * Forwards a click on the purchase control to the main activity's onPurchaseClicked; the
 * debouncing base class drops a click that comes too soon after the previous one.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.MainActivity;
import pl.valdedor.brain.activity.MainActivity_ViewBinding;

public class MainPurchaseClickListener extends DebouncingOnClickListener {
  public final MainActivity activity;

  public MainPurchaseClickListener(MainActivity_ViewBinding viewBinding, MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onPurchaseClicked();
  }
}
