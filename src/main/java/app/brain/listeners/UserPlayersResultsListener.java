/*
 * Forwards a click on the players-results control to the player list activity's
 * onButtonPlayersResultsClick; the debouncing base class drops a click that comes too soon after
 * the previous one.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.UserPlayerListActivity;
import pl.valdedor.brain.activity.UserPlayerListActivity_ViewBinding;

public class UserPlayersResultsListener extends DebouncingOnClickListener {
  public final UserPlayerListActivity activity;

  public UserPlayersResultsListener(UserPlayerListActivity_ViewBinding viewBinding, UserPlayerListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onButtonPlayersResultsClick();
  }
}
