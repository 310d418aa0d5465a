/*
 * Lists recent test results. Each TestResultItem row shows the person's full name and the series
 * finish time formatted by TimeFormatter, and rows are recycled through a holder kept in the tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.time.TimeFormatter;

import java.util.List;

import pl.valdedor.brain.R;
import pl.valdedor.brain.data.local.objectbox.TestResultItem;

// adapter dla listy ostatnich wyników testu
public class TestResultAdapter extends ArrayAdapter<TestResultItem> {

    public TestResultAdapter(Context context, List<TestResultItem> values) {
        // The resource id is not used because getView inflates list_test_results_lastest itself.
        super(context, -1, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        TestResultViewHolder holder;
        if (rowView == null) {
            // inflate view
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_test_results_lastest, parent, false);
            holder = new TestResultViewHolder();
            holder.nameView = rowView.findViewById(R.id.text_fullname);
            holder.timeView = rowView.findViewById(R.id.text_time);
            rowView.setTag(holder);
        } else {
            holder = (TestResultViewHolder) rowView.getTag();
        }
        TestResultItem result = getItem(position);
        // A null item leaves the recycled row's previous name and time in place.
        if (result != null) {
            // fill display components with data
            holder.nameView.setText(result.getFullName());
            // The raw finish time is only turned into text here; its unit and format are up to
            // TimeFormatter.
            holder.timeView.setText(TimeFormatter.formatTime(result.getSeriesFinishTime()));
        }
        return rowView;
    }

    // view holder definition
    private class TestResultViewHolder {
        public TextView nameView;
        public TextView timeView;
    }
}
