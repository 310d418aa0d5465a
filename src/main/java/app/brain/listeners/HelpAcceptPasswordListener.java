/*
 * Forwards a click on the accept-password control to the help activity's acceptPasswordClicked;
 * the debouncing base class drops a click that comes too soon after the previous one.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.HelpActivity;
import pl.valdedor.brain.activity.HelpActivity_ViewBinding;

public class HelpAcceptPasswordListener extends DebouncingOnClickListener {
  public final HelpActivity activity;

  public HelpAcceptPasswordListener(HelpActivity_ViewBinding viewBinding, HelpActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.acceptPasswordClicked();
  }
}
