/*
 * Binds TestResultsLatestActivity's lvPlayers to the required ListView with id list_view_players
 * under the root view; unbind clears nothing.
 */
package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import pl.valdedor.brain.R;

public class TestResultsLatestActivity_ViewBinding implements Unbinder {
    public TestResultsLatestActivity_ViewBinding(TestResultsLatestActivity target, View source) {
        target.lvPlayers = Utils.findRequiredViewAsType(source, R.id.list_view_players, "field 'lvPlayers'", ListView.class);
    }

    @Override public void unbind() {
    }
}
