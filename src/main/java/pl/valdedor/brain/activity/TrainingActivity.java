/*
 * Activity form of the shared test/training screen that, after the base setup in super.onCreate,
 * installs a ButtonPanel built with NO_SERIES_ID.
 */
package pl.valdedor.brain.activity;

import android.os.Bundle;

import app.training.ButtonPanel;

public class TrainingActivity extends TestTrainingActivityAbstract {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testViewController = new ButtonPanel(ButtonPanel.NO_SERIES_ID);
    }

}
