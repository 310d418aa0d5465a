/*
 * Binds TestPlayerListActivity's lvPlayers to the required ListView list_view_players and gives it
 * a TestPlayerRowClickListener built from this binding and the activity, tied by the description
 * to onPlayerRowClick.
 */
package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.brain.listeners.TestPlayerRowClickListener;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import pl.valdedor.brain.R;

public class TestPlayerListActivity_ViewBinding implements Unbinder {
    public TestPlayerListActivity_ViewBinding(TestPlayerListActivity target, View source) {
        View view;
        // The view is fetched once, then both cast into the field and given the click listener.
        view = Utils.findRequiredView(source, R.id.list_view_players, "field 'lvPlayers' and method 'onPlayerRowClick'");
        target.lvPlayers = Utils.castView(view, R.id.list_view_players, "field 'lvPlayers'", ListView.class);
        ((AdapterView<?>) view).setOnItemClickListener(new TestPlayerRowClickListener(this, target));
    }

    @Override public void unbind() {
    }
}
