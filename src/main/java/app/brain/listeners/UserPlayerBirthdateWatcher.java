package app.brain.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import pl.valdedor.brain.activity.UserPlayerListActivity;

/**
 * Inserts date separators into the birthdate field as the user types.
 */
public class UserPlayerBirthdateWatcher implements TextWatcher {
  public final UserPlayerListActivity activity;

  public UserPlayerBirthdateWatcher(UserPlayerListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Only text typed at the end goes on. A deletion, or an edit in the middle, returns here, so
    // no separator is re-added or appended.
    if (count == 0 || s.length() != start + count) {
      return;
    }
    // append a separator after the third and sixth character and move the cursor to the end
    if (start == 3 || start == 6) {
      // Replacing the whole text re-enters onTextChanged with start 0. That matches neither
      // branch, so it does not loop.
      this.activity.birthdateInput.setText(s.toString() + "-");
      EditText editText = this.activity.birthdateInput;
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
