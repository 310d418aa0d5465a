package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import pl.valdedor.brain.R;

/**
 * Null-tolerant view helpers; the int flags treat 0xFF as leave unchanged.
 */
public class ViewUtils {

  public static final String TAG = "b";

  /**
   * Sets background and text color based on state.
   *
   * @param button Button object to change.
   * @param isEnabled Should button be enabled.
   * @param name Name of this button, not used.
   */
  public static void setButtonEnabled(Button button, boolean isEnabled, String name) {
    // A null button is ignored and nothing changes.
    if (button == null) {
      return;
    }
    if (isEnabled){
      button.setEnabled(true);
      // Clearing the filter undoes the gray multiply set by the disabled branch.
      button.getBackground().setColorFilter(null);
      button.setTextColor(Color.WHITE);
    }
    else{
      button.setEnabled(false);
      button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
      button.setTextColor(Color.GRAY);
    }
  }

  /**
   * Sets view visibility based on visibility state.
   *
   * @param view View object to change.
   * @param visibility State of visibility (INVISIBLE, VISIBLE, GONE), 0xFF leaves it unchanged.
   * @param name Name of this view, not used.
   */
  public static void setViewVisibility(View view, int visibility, String name) {
    // 0xFF returns before the null check, so the view is never touched.
    if (visibility == 0xFF) return;
    if (view == null) {
      return;
    }
    if (view.getVisibility() != visibility) view.setVisibility(visibility);
  }

  /**
   * Sets enabled state of the view.
   *
   * @param view View object to change.
   * @param enabled 1 to enable, other values to disable, 0xFF leaves it unchanged.
   * @param name Name of this view, not used.
   */
  public static void setViewEnabled(View view, int enabled, String name) {
    if (enabled == 0xFF) return;
    // Only 1 enables; every other value except 0xFF disables.
    boolean isEnabled = (enabled == 1);
    if (view == null) {
      return;
    }
    if (view.isEnabled() != isEnabled) view.setEnabled(isEnabled);
  }

  /**
   * Sets background and text color based on state.
   *
   * @param button Button object to change.
   * @param isClicked 1 for clicked look, other values for normal look, 0xFF leaves it unchanged.
   * @param name Name of this button, not used.
   */
  public static void setButtonClickedLook(Context context, Button button, int isClicked, String name) {
    if (isClicked == 0xFF) return;
    boolean clicked = (isClicked == 1);
    if (button == null) {
      return;
    }
    // setBackgroundTintList needs API level 21 or later.
    button.setBackgroundTintList(ColorStateList
        .valueOf(context.getResources().getColor(clicked ? R.color.dark_gray: R.color.light_gray)));
    button.setTextColor(context.getResources().getColor(clicked ? R.color.orange2: R.color.black));
  }

  /**
   * Sets the ListView's height to wrap the content
   *
   * @param myListView ListView to resize
   */
  public static boolean wrapListHeight(ListView myListView) {
    // Returns false without resizing when no adapter is set.
    ListAdapter myListAdapter = myListView.getAdapter();
    if (myListAdapter == null) {
      return false;
    }
    //get listview height
    int totalHeight = 0;
    int adapterCount = myListAdapter.getCount();
    for (int i = 0; i < adapterCount; i++) {
      // Every row is built fresh without a recycled view; measure(0, 0) passes UNSPECIFIED specs
      // so each row takes its natural height.
      View listItem = myListAdapter.getView(i, null, myListView);
      listItem.measure(0, 0);
      totalHeight += listItem.getMeasuredHeight();
    }

    // Change listview height
    // An empty list has no divider.
    int dividerHeight = (myListView.getDividerHeight() * Math.max(adapterCount - 1, 0));
    ViewGroup.LayoutParams params = myListView.getLayoutParams();
    // Only rows and dividers count; list padding is not added.
    params.height = totalHeight + dividerHeight;
    myListView.setLayoutParams(params);
    myListView.requestLayout();
    return true;

  }
}
