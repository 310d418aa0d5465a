/*
 * Extends the shared TestTrainingActivityAbstract binding with click listeners for the start and
 * stop buttons.
 */
package pl.valdedor.brain.activity;

import android.view.View;

import butterknife.internal.Utils;

import app.brain.listeners.TestStartClickListener;
import app.brain.listeners.TestStopClickListener;

import pl.valdedor.brain.R;

public class TestActivity_ViewBinding extends TestTrainingActivityAbstract_ViewBinding {
  public TestActivity_ViewBinding(TestActivity target, View source) {
    // The parent binds the shared fields first. The lookups below only attach listeners, whose
    // descriptions name onStopButtonClick and onStartButtonClick.
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.button_stop, "method 'onStopButtonClick'");
    view.setOnClickListener(new TestStopClickListener(this,target ));
    view = Utils.findRequiredView(source, R.id.button_start, "method 'onStartButtonClick'");
    view.setOnClickListener(new TestStartClickListener(this,target ));
  }
}
