/*
 * Passes a row click in the player list to the activity's onPlayerRowClick.
 */
package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import pl.valdedor.brain.activity.UserPlayerListActivity;
import pl.valdedor.brain.activity.UserPlayerListActivity_ViewBinding;

public class UserPlayerRowClickListener implements AdapterView.OnItemClickListener {
  public final UserPlayerListActivity activity;

  public UserPlayerRowClickListener(UserPlayerListActivity_ViewBinding viewBinding, UserPlayerListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only the adapter view and the clicked position go on; the row view and id are not passed.
    this.activity.onPlayerRowClick(parent, position);
  }
}
