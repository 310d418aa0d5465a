/*
 * Binds each Label to a row by putting its text into the tv_date view. list_date_item is inflated
 * only when no recycled row is passed in.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Label;

import java.util.ArrayList;

import pl.valdedor.brain.R;

/**
 * Lists the result dates of a player or a team as Label texts, one row per entry. Item ids are
 * plain positions.
 */
public class ResultDateAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<Label> dates;
    /**
     * dateView is overwritten on every getView call and refers only to the TextView of the row
     * bound last.
     */
    public TextView dateView;


    public ResultDateAdapter(Activity act, ArrayList<Label> dates) {
        activity = act;
        this.dates = dates;
    }

    public int getCount() { return dates.size(); }

    public Object getItem(int i) { return dates.get(i); }

    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        LayoutInflater inflater = activity.getLayoutInflater();
        if (view == null) {
            // Passing the parent with false lets the row take layout parameters from the list
            // without being attached to it yet.
            rowView = inflater.inflate(R.layout.list_date_item, viewGroup, false);
        }

        Label current = dates.get(i);
        dateView = (TextView)rowView.findViewById(R.id.tv_date);
        dateView.setText(current.text);

        return rowView;
    }
}
