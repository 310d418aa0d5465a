/*
 * Lists DateLabel texts, one list_date_item row per entry, reading straight from the ArrayList it
 * was given.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.DateLabel;

import java.util.ArrayList;

import pl.valdedor.brain.R;

public class DateAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<DateLabel> dates;
    public TextView dateView;

    public DateAdapter(Activity activity, ArrayList<DateLabel> dates) {
        this.activity = activity;
        this.dates = dates;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        LayoutInflater inflater = activity.getLayoutInflater();
        // A recycled view is reused as it is; tv_date is looked up again on every bind because no
        // holder is kept.
        if (convertView == null) {
            v = inflater.inflate(R.layout.list_date_item, null);
        }

        DateLabel label = dates.get(position);
        // The field ends up holding only the TextView of the row bound last.
        dateView = v.findViewById(R.id.tv_date);
        dateView.setText(label.text);
        return v;
    }
}
