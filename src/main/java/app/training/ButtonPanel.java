/*
 * Maps training events to which control buttons are enabled. applyEvent picks a fixed set of ten
 * 0/1 flags for each TestEvent and passes them to applyButtonFlags, which enables or disables each
 * Button through ViewUtils and records the requested flags in enabledFlags. The add-series button
 * also depends on seriesId: only NO_SERIES_ID lets it be enabled.
 */
package app.training;

import android.widget.Button;

import app.util.ViewUtils;

import java.util.ArrayList;

public class ButtonPanel {
    /**
     * Both ids are compared with seriesId by value. NO_SERIES_ID is the only id for which
     * add-series can be enabled, and DEFAULT_SERIES_ID forces it off a second time after the flags
     * are recorded.
     */
    public static final Integer DEFAULT_SERIES_ID = -2;
    public static final Integer NO_SERIES_ID = -1;
    public static final String TAG = ButtonPanel.class.getSimpleName();

    public Integer seriesId;

    public Button btnStop;
    public Button btnReset;
    public Button btnStart;
    public Button btnAddNewSeries;

    public Button btnCheckHardware;
    public Button switchRandomLights;
    public Button btnMaxStepsMinus;
    public Button btnMaxStepsPlus;
    public Button switchIsLoopTest;
    public Button switchIsManualTest;
    public Button btnNextStep;

    /**
     * The constructor runs applyButtonFlags, so this list is non-null once construction ends.
     */
    public ArrayList<Integer> enabledFlags = null;

    public ButtonPanel(int seriesId) {
        this.seriesId = seriesId;
        applyEvent(TestEvent.Init);
    }

    /**
     * Arguments follow the parameter order of applyButtonFlags. For example, AfterStart enables
     * only stop and next step. AfterNewResult uses the same flags as AfterStart, and
     * AfterLastResult uses the same flags as AfterStop.
     */
    public void applyEvent(TestEvent event) {
        switch (event) {
            case Init:
                applyButtonFlags(0, 0, 1, 0, 1, 1, 1, 1, 1, 0);
                break;
            case AfterStart:
                applyButtonFlags(1, 0, 0, 0, 0, 0, 0, 0, 0, 1);
                break;
            case AfterStop:
                applyButtonFlags(0, 1, 0, 1, 1, 0, 0, 0, 0, 0);
                break;
            case AfterReset:
                applyButtonFlags(0, 0, 1, 0, 1, 1, 1, 1, 1, 0);
                break;
            case AfterNewResult:
                applyButtonFlags(1, 0, 0, 0, 0, 0, 0, 0, 0, 1);
                break;
            case AfterAddingNewSeries:
                applyButtonFlags(0, 0, 1, 0, 1, 1, 0, 1, 1, 0);
                break;
            case AfterLastResult:
                applyButtonFlags(0, 1, 0, 1, 1, 0, 0, 0, 0, 0);
                break;
            case AfterCountEnd:
                // After the count ends, stop and start are both enabled while next step is off.
                applyButtonFlags(1, 0, 1, 0, 0, 1, 0, 1, 1, 0);
                break;
            case LastSeriesFinished:
                applyButtonFlags(0, 1, 0, 0, 1, 0, 0, 0, 0, 0);
                break;
        }
    }

    /**
     * Has the same effect as the Init event, and AfterReset applies the same flags.
     */
    public void reset() {
        applyEvent(TestEvent.Init);
    }

    /**
     * A flag enables its button only when it is exactly 1; any other value disables the button.
     * maxSteps drives both the minus and plus buttons.
     */
    public final void applyButtonFlags(int stop, int reset, int start, int addSeries, int checkHardware,
            int randomLights, int maxSteps, int loop, int manual, int nextStep) {
        ViewUtils.setButtonEnabled(btnStart, start == 1, "btnStart");
        ViewUtils.setButtonEnabled(btnStop, stop == 1, "btnStop");
        // With seriesId 5 and addSeries 1, the button stays disabled, because only -1 passes this
        // check.
        ViewUtils.setButtonEnabled(btnAddNewSeries, (addSeries == 1) && seriesId.equals(NO_SERIES_ID), "btnAddNewSeries");
        ViewUtils.setButtonEnabled(btnReset, reset == 1, "btnReset");
        ViewUtils.setButtonEnabled(btnCheckHardware, checkHardware == 1, "btnCheckHardware");
        ViewUtils.setButtonEnabled(switchRandomLights, randomLights == 1, "switchRandomLights");
        ViewUtils.setButtonEnabled(btnMaxStepsMinus, maxSteps == 1, "btnMaxStepsMinus");
        ViewUtils.setButtonEnabled(btnMaxStepsPlus, maxSteps == 1, "btnMaxStepsPlus");
        ViewUtils.setButtonEnabled(switchIsLoopTest, loop == 1, "switchIsLoopTest");
        ViewUtils.setButtonEnabled(switchIsManualTest, manual == 1, "switchIsManualTest");
        ViewUtils.setButtonEnabled(btnNextStep, nextStep == 1, "nextStep");

        // Rebuilt on every call, recording the requested flags in argument order, not the
        // seriesId-adjusted result.
        enabledFlags = new ArrayList<>();
        enabledFlags.add(stop);
        enabledFlags.add(reset);
        enabledFlags.add(start);
        enabledFlags.add(addSeries);
        enabledFlags.add(checkHardware);
        enabledFlags.add(randomLights);
        enabledFlags.add(maxSteps);
        enabledFlags.add(loop);
        enabledFlags.add(manual);
        enabledFlags.add(nextStep);

        // Runs after enabledFlags is rebuilt, so enabledFlags still holds the requested addSeries
        // value even though the button ends up disabled.
        if (seriesId.equals(DEFAULT_SERIES_ID)) {
            ViewUtils.setButtonEnabled(btnAddNewSeries, false, "btnAddNewSeriess");
        }
    }


}
