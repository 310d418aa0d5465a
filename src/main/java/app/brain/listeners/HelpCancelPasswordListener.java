/*
 * Forwards a click on the cancel-password control to the help activity's cancelPasswordClicked;
 * the debouncing base class drops a click that comes too soon after the previous one.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.HelpActivity;
import pl.valdedor.brain.activity.HelpActivity_ViewBinding;

public class HelpCancelPasswordListener extends DebouncingOnClickListener {
  public final HelpActivity activity;

  public HelpCancelPasswordListener(HelpActivity_ViewBinding viewBinding, HelpActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.cancelPasswordClicked();
  }
}
