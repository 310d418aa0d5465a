/*
 * Renders a reaction-time table from TimedValue items. An item whose count is zero becomes the
 * header row with fixed column titles; any other item becomes a data row of step count, time text
 * and difference. In both cases all three cells are coloured with the item's score.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.TimedValue;

import java.util.List;

import pl.valdedor.brain.R;

// adapter dla listy danych czasowych
public class ReactionTimeAdapter extends ArrayAdapter<TimedValue> {
    public ReactionTimeAdapter(Context context, List<TimedValue> values) {
        super(context, -1, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ReactionTimeViewHolder holder;
        if (rowView == null) {
            // inflate view
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_reaction_time_item, parent, false);
            holder = new ReactionTimeViewHolder();
            holder.numberView = rowView.findViewById(R.id.text_number);
            holder.timeView = rowView.findViewById(R.id.text_reaction_time);
            holder.differenceView = rowView.findViewById(R.id.text_difference);
            rowView.setTag(holder);
        } else {
            holder = (ReactionTimeViewHolder) rowView.getTag();
        }
        TimedValue data = getItem(position);
        // count decides the row type; getItem must not return null here, as data is read without a
        // check.
        long count = data.count;
        // For example, a list starting with an item of count 0 shows Step, Time and Avg diff above
        // the rows built from the other items.
        if (count == 0) {
            // nagłówek kolumn tabeli
            holder.numberView.setText("Step");
            holder.timeView.setText("Time");
            holder.differenceView.setText("Avg diff");
            // A recycled row may still carry a score colour.
            holder.numberView.setTextColor(data.score);
            holder.timeView.setTextColor(data.score);
            holder.differenceView.setTextColor(data.score);
        } else {
            // wiersz danych
            holder.numberView.setText("" + data.count);
            holder.numberView.setTextColor(data.score);
            holder.timeView.setText("" + data.timeText);
            holder.timeView.setTextColor(data.score);
            holder.differenceView.setText("" + data.difference);
            holder.differenceView.setTextColor(data.score);
        }
        return rowView;
    }

    /**
     * Caches the three cell views of one row.
     */
    private class ReactionTimeViewHolder {
        public TextView numberView;
        public TextView timeView;
        public TextView differenceView;
    }
}
