/*
 * Turns a click on the new-test control into a call to the creator menu activity's
 * onCreateNewTestClicked, where all the work happens.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;
import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity_ViewBinding;

public class BrainTestCreatorNewTestListener extends DebouncingOnClickListener {
  public final BrainTestCreatorMenuActivity creatorActivity;

  public BrainTestCreatorNewTestListener(BrainTestCreatorMenuActivity_ViewBinding viewBinding, BrainTestCreatorMenuActivity activity) {
    this.creatorActivity = activity;
  }

  @Override
  public void doClick(View view) {
    // Reached through the butterknife base class, which drops a click that follows the last one
    // too quickly.
    this.creatorActivity.onCreateNewTestClicked();
  }
}
