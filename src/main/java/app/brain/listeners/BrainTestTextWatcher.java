/*
 * Notifies the creator activity of every text edit by calling its onTextChanged from the watcher's
 * onTextChanged; the before and after callbacks do nothing.
 */
package app.brain.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorActivity_ViewBinding;

public class BrainTestTextWatcher implements TextWatcher {
    public final BrainTestCreatorActivity activity;

    public BrainTestTextWatcher(BrainTestCreatorActivity_ViewBinding viewBinding, BrainTestCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Called once for each change to the text, so typing five letters triggers the activity five
     * times, with no arguments passed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.onTextChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
