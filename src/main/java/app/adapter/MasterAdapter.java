/*
 * Lists BtDevice entries by their trimmed name and inflates a row only when none is recycled. Item
 * ids come from each device's address field rather than from the position.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.BtDevice;

import java.util.ArrayList;

import pl.valdedor.brain.R;

public class MasterAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<BtDevice> masters;
    public TextView nameView;

    public MasterAdapter(Activity act, ArrayList<BtDevice> masters) {
        activity = act;
        this.masters = masters;
    }

    public int getCount() { return masters.size(); }

    public Object getItem(int i) { return masters.get(i); }

    public long getItemId(int i) { return masters.get(i).address; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        LayoutInflater inflater = activity.getLayoutInflater();
        if (view == null) {
            rowView = inflater.inflate(R.layout.list_master_item, viewGroup, false);
        }
        // nameView is reassigned on each call, so it only holds the view of the row bound last.
        nameView = (TextView) rowView.findViewById(R.id.name);

        BtDevice current = masters.get(i);
        // trim removes leading and trailing whitespace from the device name before it is shown.
        nameView.setText(current.name.trim());

        return rowView;
    }

}
