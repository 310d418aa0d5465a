/*
 * Lists test players with their results. Each LabeledItem row shows toDisplayString as the name,
 * title as the best result and subtitle as the last result, with a placeholder time when a result
 * is missing. Rows are recycled through a holder in the tag.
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

// adapter dla listy zawodników testu z wynikami
public class TestPlayerAdapter extends ArrayAdapter<LabeledItem> {

    public TestPlayerAdapter(Context context, List<LabeledItem> values) {
        super(context, -1, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        TestPlayerViewHolder holder;
        if (rowView == null) {
            // inflate view
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_test_player, parent, false);
            holder = new TestPlayerViewHolder();
            holder.fullnameView = rowView.findViewById(R.id.text_test_player_fullname);
            holder.bestResultView = rowView.findViewById(R.id.text_best_result);
            holder.lastResultView = rowView.findViewById(R.id.text_last_result);
            rowView.setTag(holder);
        } else {
            holder = (TestPlayerViewHolder) rowView.getTag();
        }
        LabeledItem labeledItem = getItem(position);
        // A null item returns the row untouched, so a recycled row keeps the previous player's
        // texts.
        if (labeledItem == null) return rowView;

        // fill display components with data
        String fullname = labeledItem.toDisplayString();
        // A null title or subtitle is shown as the empty-time placeholder; an item with both null
        // shows the placeholder in both columns.
        String bestResult = labeledItem.title != null ? labeledItem.title : "--:--.--";
        String lastResult = labeledItem.subtitle != null ? labeledItem.subtitle : "--:--.--";
        holder.fullnameView.setText(fullname);
        holder.bestResultView.setText(bestResult);
        holder.lastResultView.setText(lastResult);

        return rowView;
    }

    // view holder definition
    private class TestPlayerViewHolder {
        /**
         * Name, best-result and last-result cells of one row.
         */
        public TextView fullnameView;
        public TextView bestResultView;
        public TextView lastResultView;
    }
}
