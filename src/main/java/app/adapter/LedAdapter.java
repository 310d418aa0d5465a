/*
 * Shows a list of Boolean LED states as views tinted ledOnColor for true and ledOffColor for
 * false. A new view is inflated only when no recycled view is passed in. Its LED view is kept in a
 * holder stored as the view's tag, so recycled views skip the findViewById lookup.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import pl.valdedor.brain.R;
import pl.valdedor.brain.activity.BrainTestCreatorActivity;

public class LedAdapter extends ArrayAdapter<Boolean> {

    public int ledOnColor;
    public int ledOffColor;

    public LedAdapter(Context context, List<Boolean> objects, int ledOnColor, int ledOffColor) {
        // getView is overridden and inflates its own layout, so the -1 resource is not used for
        // the rows.
        super(context, -1, objects);
        BrainTestCreatorActivity activity = (BrainTestCreatorActivity)context;
        this.ledOnColor = ledOnColor;
        this.ledOffColor = ledOffColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LedHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.brain_test_creator_led_item, parent, false);
            holder = new LedHolder();
            holder.ledView = view.findViewById(R.id.tv_led);
            view.setTag(holder);
        } else {
            holder = (LedHolder)view.getTag();
        }

        Boolean item = getItem(position);
        // A null entry leaves the tint unchanged, so a recycled view keeps the colour of its
        // previous item.
        if (item != null) {
            if (item) {
                holder.ledView.setBackgroundTintList(ColorStateList.valueOf(ledOnColor));
            } else {
                holder.ledView.setBackgroundTintList(ColorStateList.valueOf(ledOffColor));
            }
        }
        return view;
    }

    private class LedHolder {
        public View ledView;
    }
}
