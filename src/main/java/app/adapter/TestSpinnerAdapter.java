/*
 * Backs a spinner of LightGroup items: each row shows the group name, and only the row at position
 * 0 shows the down arrow.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.device.light.LightGroup;

import java.util.ArrayList;

import pl.valdedor.brain.R;

public class TestSpinnerAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<LightGroup> items;
    public TextView nameView;
    public AppCompatImageView arrowView;

    public TestSpinnerAdapter(Activity activity, ArrayList<LightGroup> elements) {
        this.activity = activity;
        this.items = elements;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        LayoutInflater inflater = activity.getLayoutInflater();
        if (convertView == null) {
            // Recycled views are reused. Child views are looked up again on every bind because no
            // holder is kept, so the fields hold only the last row's views.
            v = inflater.inflate(R.layout.test_spinner_list_item, null);
        }

        LightGroup group = items.get(position);
        nameView = v.findViewById(R.id.tvName);
        arrowView = v.findViewById(R.id.image_arrow_down);
        nameView.setText(group.name);
        // INVISIBLE keeps the arrow's space in the other rows. BaseAdapter builds drop-down rows
        // with this same getView, so the rule applies there too.
        arrowView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        return v;
    }
}
