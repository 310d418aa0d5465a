/*
 * Shows integer sign codes. Printable codes are drawn as a character on a white background, and
 * the rest as a drawable named "s" followed by the code. The context passed in must be a
 * BrainTestCreatorActivity, because the cast and the drawable and resource lookups depend on it.
 * Rows are recycled through a holder kept in the view tag.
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

public class SignsAdapter extends ArrayAdapter<Integer> {

    public BrainTestCreatorActivity activity;

    public SignsAdapter(Context context, List<Integer> objects) {
        super(context, -1, objects);
        activity = (BrainTestCreatorActivity)context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SignHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.brain_test_creator_signs_item, parent, false);
            holder = new SignHolder();
            holder.signView = (TextView)view.findViewById(R.id.tv_sign);
            view.setTag(holder);
        } else {
            holder = (SignHolder)view.getTag();
        }

        Integer item = getItem(position);
        if (item != null) {
            int sign = item;
            TextView v = holder.signView;
            // printable characters are shown as text, the rest as drawables named "s<code>"
            boolean ascii = ((sign > 32) && (sign < 127 || sign > 250));
            if (ascii) {
                v.setBackground(activity.getDrawable(R.color.white));
                v.setText(String.valueOf((char)sign));
            } else {
                // getIdentifier returns 0 when no drawable with that name exists.
                Integer id = activity.getResources().getIdentifier("s" + sign, "drawable", activity.getPackageName());
                v.setBackground(activity.getDrawable(id));
                // Clearing the text stops a recycled row from showing the character of its earlier
                // item over the drawable.
                v.setText("");
            }
        }
        return view;
    }

    private class SignHolder {
        public TextView signView;
    }
}
