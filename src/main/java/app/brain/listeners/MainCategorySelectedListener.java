/*
 * Makes a spinner selection the main screen's current test category and shows it, using the
 * position as an index into the activity's category list.
 */
package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.crashlytics.android.Crashlytics;

import app.device.light.LightGroup;

import pl.valdedor.brain.activity.MainActivity;

public class MainCategorySelectedListener implements AdapterView.OnItemSelectedListener {
  public final MainActivity activity;

  public MainCategorySelectedListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // A position past the end of the list is logged to Crashlytics and ignored; for example,
    // position 3 with 3 categories returns here.
    if (MainActivity.getTestCategories(this.activity).size() <= position) {
      Crashlytics.log("mCategories.size() <= position");
      return;
    }
    // The entry is cast to LightGroup, stored, then read back for showCategory.
    MainActivity.setSelectedCategory(this.activity, (LightGroup) MainActivity.getTestCategories(this.activity).get(position));
    MainActivity.showCategory(this.activity, MainActivity.getSelectedCategory(this.activity));
    // The description is hidden but keeps its layout space.
    this.activity.tlTestDescription.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
  }
}
