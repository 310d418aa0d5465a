/*
 * Forwards a click on the website control to the help activity's openWebsite; the debouncing base
 * class drops a click that comes too soon after the previous one.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.HelpActivity;
import pl.valdedor.brain.activity.HelpActivity_ViewBinding;

public class HelpOpenWebsiteListener extends DebouncingOnClickListener {
  public final HelpActivity activity;

  public HelpOpenWebsiteListener(HelpActivity_ViewBinding viewBinding, HelpActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.openWebsite();
  }
}
