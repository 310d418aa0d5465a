/*
 * Read-only list of Choice items in which each row shows the label, plus the selection mark for
 * enabled items only. Rows are recycled through a holder in the tag, and unlike
 * EditableTeamPlayerAdapter no click listeners are set.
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

// adapter dla listy list osób z wyborem, np. dla zespołów lub osób
public class TeamPlayerAdapter extends ArrayAdapter<Choice> {

    public TeamPlayerAdapter(Context context, List<Choice> values) {
        // The resource id is not used since getView inflates list_team_of_players itself.
        super(context, -1, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        TeamPlayerViewHolder holder;
        if (rowView == null) {
            // inflate view
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_team_of_players, parent, false);
            holder = new TeamPlayerViewHolder();
            holder.nameView = rowView.findViewById(R.id.text_list_name);
            holder.selectImage = rowView.findViewById(R.id.image_list_team_of_players_select);
            rowView.setTag(holder);
        } else {
            holder = (TeamPlayerViewHolder) rowView.getTag();
        }
        Choice team = getItem(position);
        // A null item gives an empty label.
        holder.nameView.setText(team != null ? team.label : "");
        if (team != null) {
            // Only touched for a non-null item, so a null one leaves the recycled row's mark as it
            // was; INVISIBLE keeps the mark's space.
            holder.selectImage.setVisibility(team.enabled ? View.VISIBLE : View.INVISIBLE);    // visible or not
        }

        return rowView;
    }

    // view holder definition
    private class TeamPlayerViewHolder {
        public TextView nameView;
        public ImageView selectImage;
    }
}
