/*
 * Shows LabeledItem entries by their toDisplayString text. The layout defaults to list_user_player
 * or is chosen by the caller. Any layout used must contain a TextView with id text_fullname, since
 * the holder looks it up once per inflated view and reuses it through the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.LabeledItem;

import java.util.List;

import pl.valdedor.brain.R;

public class UserPlayerAdapter extends ArrayAdapter<LabeledItem> {

    public int layoutRes;

    public UserPlayerAdapter(Context context, List<LabeledItem> objects) {
        super(context, -1, objects);
        this.layoutRes = R.layout.list_user_player;
    }

    /**
     * Lets callers reuse the adapter with another row layout that still contains text_fullname.
     */
    public UserPlayerAdapter(Context context, List<LabeledItem> objects, int layoutRes) {
        super(context, -1, objects);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        UserHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutRes, parent, false);
            holder = new UserHolder();
            holder.nameView = (TextView)view.findViewById(R.id.text_fullname);
            view.setTag(holder);
        } else {
            holder = (UserHolder)view.getTag();
        }

        LabeledItem current = getItem(position);
        // A null item shows an empty string, so a recycled row does not keep its previous name.
        holder.nameView.setText(current != null ? current.toDisplayString() : "");
        return view;
    }

    private class UserHolder {
        public TextView nameView;
    }
}
