/*
 * Forwards a click on the add-player control to the player list activity's onButtonPlayerAddClick;
 * the debouncing base class drops a click that comes too soon after the previous one.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.UserPlayerListActivity;
import pl.valdedor.brain.activity.UserPlayerListActivity_ViewBinding;

public class UserPlayerAddListener extends DebouncingOnClickListener {
  public final UserPlayerListActivity activity;

  public UserPlayerAddListener(UserPlayerListActivity_ViewBinding viewBinding, UserPlayerListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onButtonPlayerAddClick();
  }
}
