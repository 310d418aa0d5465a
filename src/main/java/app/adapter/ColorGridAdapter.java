/*
 * Paints a palette grid in which the cell at each position takes its colour from a row-major
 * two-dimensional table. The Integer list only sets how many cells there are and whether a cell is
 * painted.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.valdedor.brain.R;
import pl.valdedor.brain.activity.BrainTestCreatorActivity;

// adapter dla grid view z kolorami
public class ColorGridAdapter extends ArrayAdapter<Integer> {
    /**
     * Read as a rectangular table whose row width is colors[0].length, so at least one row is
     * needed.
     */
    public int[][] colors;

    public ColorGridAdapter(Context context, List<Integer> values, int[][] colors) {
        super(context, -1, values);
        // The cast throws ClassCastException unless the context is a BrainTestCreatorActivity.
        BrainTestCreatorActivity creatorActivity = (BrainTestCreatorActivity)context;
        this.colors = colors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ColorGridViewHolder holder;
        if (rowView == null) {
            // inflate view
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.brain_test_creator_colors_item, parent, false);
            holder = new ColorGridViewHolder();
            holder.colorView = rowView.findViewById(R.id.tv_color);
            rowView.setTag(holder);
        } else {
            holder = (ColorGridViewHolder) rowView.getTag();
        }
        Integer item = getItem(position);
        if (item != null) {
            // Row-major lookup: with rows of 4 colours, position 6 gives colors[1][2]. The list
            // must not hold more items than the table has cells.
            holder.colorView.setBackgroundColor(colors[position / colors[0].length ][position % colors[0].length]);
            // Clears any text so the cell shows only its colour.
            holder.colorView.setText("");
        }
        return rowView;
    }

    // view holder definition
    private class ColorGridViewHolder {
        public TextView colorView;
    }
}
