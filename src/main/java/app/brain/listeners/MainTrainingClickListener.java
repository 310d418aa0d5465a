/*
 * Forwards a click on the training control to the main activity's onTrainingClicked; the
 * debouncing base class drops a click that comes too soon after the previous one.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.MainActivity;
import pl.valdedor.brain.activity.MainActivity_ViewBinding;

public class MainTrainingClickListener extends DebouncingOnClickListener {
  public final MainActivity activity;

  public MainTrainingClickListener(MainActivity_ViewBinding viewBinding, MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onTrainingClicked();
  }
}
