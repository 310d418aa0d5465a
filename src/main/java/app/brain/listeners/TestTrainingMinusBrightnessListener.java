package app.brain.listeners;

import android.view.View;

import c.a.b_2;

import pl.valdedor.brain.activity.TestTrainingActivityAbstract;
import pl.valdedor.brain.activity.TestTrainingActivityAbstract_ViewBinding;

public class TestTrainingMinusBrightnessListener extends b_2 {
    public final TestTrainingActivityAbstract activity;

    public TestTrainingMinusBrightnessListener(TestTrainingActivityAbstract_ViewBinding viewBinding, TestTrainingActivityAbstract activity) {
        this.activity = activity;
    }

    @Override
    public void a(View view) {
        // Delegates to minusBrightnessClick on the training activity; the passed view plays no
        // part in it.
        activity.minusBrightnessClick();
    }
}
