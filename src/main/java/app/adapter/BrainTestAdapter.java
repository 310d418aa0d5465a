/*
 * Fills a list of LightEntry rows in two styles. Entries carrying info show a number, an icon for
 * the lights count tinted by difficulty, and a left-aligned name. Entries without info show only a
 * centred blue name. getView reuses a recycled row when it is given one and otherwise inflates a
 * new one. It then sets every view's visibility, gravity and colour on each call, so a recycled
 * row never keeps the look of its earlier entry.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.light.LightEntry;

import java.util.ArrayList;

import pl.valdedor.brain.R;

public class BrainTestAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<LightEntry> tests;
    /**
     * These view fields are overwritten on every getView call, so they only ever refer to the
     * views of the row bound last.
     */
    public TextView testIdView;
    public ImageView semaphoresView;
    public TextView nameView;

    public BrainTestAdapter(Activity act, ArrayList<LightEntry> tests) {
        activity = act;
        this.tests = tests;
    }

    public int getCount() { return tests.size(); }

    public Object getItem(int i) { return tests.get(i); }

    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        LayoutInflater inflater = activity.getLayoutInflater();
        if (view == null) {
            rowView = inflater.inflate(R.layout.list_brain_test_item, null);
        }

        LightEntry current = tests.get(i);
        testIdView = (TextView)rowView.findViewById(R.id.text_test_id);
        semaphoresView = (ImageView)rowView.findViewById(R.id.image_semaphores_count);
        nameView = (TextView)rowView.findViewById(R.id.text_name);
        // entries without info are shown as section headers
        if (current.info != null) {
            Integer lightsCount = current.info.lightsCount;
            Integer difficultyLevel = current.info.difficultyLevel;
            // The icon is looked up by name from the lights count, e.g. a count of 3 gives
            // "ic_looks_3_black_24dp"; getIdentifier returns 0 when no drawable with that name
            // exists.
            Integer resourceId = activity.getResources().getIdentifier("ic_looks_" + lightsCount + "_black_24dp", "drawable", activity.getPackageName());
            testIdView.setText(current.info.number + ".");
            semaphoresView.setImageResource(resourceId);
            semaphoresView.setColorFilter(android.support.v4.content.ContextCompat.getColor(activity, app.util.AppUtils.difficultyColor(difficultyLevel)), PorterDuff.Mode.SRC_IN);
            nameView.setText(current.name);

            // Visibility, gravity and colour are set again here because a row recycled from a
            // header arrives with these views hidden, centred and blue.
            testIdView.setVisibility(View.VISIBLE);
            semaphoresView.setVisibility(View.VISIBLE);
            nameView.setGravity(Gravity.START);
            nameView.setTextColor(activity.getResources().getColor(R.color.text_color));
        } else {
            testIdView.setVisibility(View.GONE);
            semaphoresView.setVisibility(View.GONE);
            nameView.setText(current.name);
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextColor(Color.parseColor("#0000FF"));
        }

        return rowView;
    }

}
