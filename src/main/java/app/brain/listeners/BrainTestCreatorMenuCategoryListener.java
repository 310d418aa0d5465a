/*
 * Turns a spinner selection into a category choice. After a bounds check, it stores the category
 * at that position on the menu activity and has the activity show that category's tests.
 */
package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.crashlytics.android.Crashlytics;

import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;

public class BrainTestCreatorMenuCategoryListener implements AdapterView.OnItemSelectedListener {
    public final BrainTestCreatorMenuActivity activity;

    public BrainTestCreatorMenuCategoryListener(BrainTestCreatorMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // A position at or past the list size, for example 3 when only 3 categories exist, is
        // logged to Crashlytics and ignored so that get cannot throw.
        if (activity.getCategories().size() <= position) {
            Crashlytics.log("mCategories.size() <= position");
            return;
        }
        // The category is stored first, then read back through getSelectedCategory as the argument
        // to showCategoryTests.
        activity.setSelectedCategory(activity.getCategories().get(position));
        activity.showCategoryTests(activity.getSelectedCategory());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
