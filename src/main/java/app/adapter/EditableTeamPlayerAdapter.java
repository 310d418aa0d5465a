/*
 * Shows a list of Choice items, each with a name and a selection mark that appears when the item
 * is enabled. A second image opens UserPlayerListActivity's options for that item. Rows are
 * recycled through a view holder kept in the tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Choice;

import java.util.List;

import pl.valdedor.brain.R;
import pl.valdedor.brain.activity.UserPlayerListActivity;

// adapter dla listy list osób z edycja, np. dla zespołów lub osób
public class EditableTeamPlayerAdapter extends ArrayAdapter<Choice> {
    public UserPlayerListActivity activity;

    public EditableTeamPlayerAdapter(Context context, List<Choice> values) {
        super(context, -1, values);
        // Throws ClassCastException unless the context is a UserPlayerListActivity.
        activity = (UserPlayerListActivity)context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        EditableTeamPlayerViewHolder holder;
        if (rowView == null) {
            // inflate view
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_team_of_players_edit, parent, false);
            holder = new EditableTeamPlayerViewHolder();
            holder.nameView = rowView.findViewById(R.id.text_list_name);
            holder.selectImage = rowView.findViewById(R.id.image_list_team_of_players_select);
            holder.removeImage = rowView.findViewById(R.id.image_list_team_of_players_remove);
            rowView.setTag(holder);
        } else {
            holder = (EditableTeamPlayerViewHolder) rowView.getTag();
        }
        Choice team = getItem(position);
        // A null item gives an empty name.
        holder.nameView.setText(team != null ? team.label : "");
        // With a null item the mark keeps whatever visibility the recycled row had.
        if (team != null) {
            // INVISIBLE rather than GONE keeps the mark's layout space whether or not it shows.
            holder.selectImage.setVisibility(team.enabled ? View.VISIBLE : View.INVISIBLE);    // visible or not
        }

        ///// enable onclick listener for edit operations
        holder.removeImage.setOnClickListener(v -> {
            activity.showTeamOptions(team);
        });

        return rowView;
    }

    // view holder definition
    private class EditableTeamPlayerViewHolder {
        public TextView nameView;
        public ImageView selectImage;
        public ImageView removeImage;
    }
}
