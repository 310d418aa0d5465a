package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.NewFunctionsInfoActivity;
import pl.valdedor.brain.activity.NewFunctionsInfoActivity_ViewBinding;

/**
 * Overrides doClick(View) to call onNextInfoClicked on the target. The view and the binding argument are
 * ignored.
 */
public class NewFunctionsNextClickListener extends DebouncingOnClickListener {

    public final NewFunctionsInfoActivity activity;

    public NewFunctionsNextClickListener(NewFunctionsInfoActivity_ViewBinding viewBinding,
                                         NewFunctionsInfoActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.onNextInfoClicked();
    }
}
