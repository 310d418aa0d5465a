package app.brain.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import pl.valdedor.brain.activity.UserPlayerListActivity;

/**
 * Inserts date separators into the birthdate field as the user types.
 */
public class UserPlayerListSearchWatcher implements TextWatcher {
  public final UserPlayerListActivity activity;

  public UserPlayerListSearchWatcher(UserPlayerListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String tag = UserPlayerListActivity.TAG;
    StringBuilder builder = new StringBuilder("s: ");
    builder.append(s.toString());
    builder.toString();
    String startTag = UserPlayerListActivity.TAG;
    new StringBuilder("start: ").append(start).toString();
    String beforeTag = UserPlayerListActivity.TAG;
    new StringBuilder("before: ").append(before).toString();
    String countTag = UserPlayerListActivity.TAG;
    String countText = "count: " + count;
    // Only text typed at the end goes on. A deletion, or an edit in the middle, returns here, so
    // no separator is re-added or appended.
    if (count == 0 || s.length() != start + count) {
      String endTag = UserPlayerListActivity.TAG;
      return;
    }
    // append a separator after the third and sixth character and move the cursor to the end
    if (start == 3 || start == 6) {
      UserPlayerListActivity userPlayerListActivity = this.activity;
      // Replacing the whole text re-enters onTextChanged with start 0. That matches neither
      // branch, so it does not loop.
      userPlayerListActivity.birthdateInput.setText(s.toString() + "-");
      EditText editText = userPlayerListActivity.birthdateInput;
      // setText leaves the cursor at the beginning, so it is moved after the separator for typing
      // to continue.
      editText.setSelection(editText.getText().length());
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
