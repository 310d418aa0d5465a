/*
 * Shows each String of the given list in one list_simple_text_item row.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.valdedor.brain.R;

public class SimpleTextAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<String> items;
    public TextView textView;

    public SimpleTextAdapter(Activity activity, ArrayList<String> elements) {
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
            // Inflating against the parent with attachToRoot false lets the row take its layout
            // params from the parent without being added to it; recycled views skip this step.
            v = inflater.inflate(R.layout.list_simple_text_item, parent, false);
        }

        String value = items.get(position);
        // Looked up on every bind because no holder is kept; the field holds only the last bound
        // row's view.
        textView = v.findViewById(R.id.tv_text);
        textView.setText(value);
        return v;
    }
}
