package app.training;

import android.widget.Button;

import app.util.ViewUtils;

import java.util.ArrayList;

public class ButtonPanel {
    /**
     * Only NO_SERIES_ID lets add-new-series be enabled; DEFAULT_SERIES_ID forces it off after
     * every pattern.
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

    public ArrayList<Integer> enabledFlags = null;

    /**
     * Init is applied while every button field is still null; reset() applies the same pattern
     * again.
     */
    public ButtonPanel(int seriesId) {
        this.seriesId = seriesId;
        applyEvent(TestEvent.Init);
    }

    public void applyEvent(TestEvent event) {
        String sss = "========================== = " + event + " = ==========================";

        // Init and AfterReset share one pattern, as do AfterStart and AfterNewResult, and
        // AfterStop and AfterLastResult.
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
                applyButtonFlags(1, 0, 1, 0, 0, 1, 0, 1, 1, 0);
                break;
            case LastSeriesFinished:
                applyButtonFlags(0, 1, 0, 0, 1, 0, 0, 0, 0, 0);
                break;
        }
    }

    public void reset() {
        applyEvent(TestEvent.Init);
    }

    /**
     * Argument order is stop, reset, start, add series, check hardware, random lights, both
     * max-steps buttons, loop, manual, next step. Only 1 enables.
     */
    public final void applyButtonFlags(int b0, int b1, int b2, int b3, int b4, int b5, int b6, int b7, int b8, int b9) {
        ViewUtils.setButtonEnabled(btnStart, b2 == 1, "btnStart");
        ViewUtils.setButtonEnabled(btnStop, b0 == 1, "btnStop");
        // Integer.equals compares values; the flag alone is not enough unless seriesId is -1.
        ViewUtils.setButtonEnabled(btnAddNewSeries, (b3 == 1) && seriesId.equals(NO_SERIES_ID), "btnAddNewSeries");
        ViewUtils.setButtonEnabled(btnReset, b1 == 1, "btnReset");
        ViewUtils.setButtonEnabled(btnCheckHardware, b4 == 1, "btnCheckHardware");
        ViewUtils.setButtonEnabled(switchRandomLights, b5 == 1, "switchRandomLights");
        ViewUtils.setButtonEnabled(btnMaxStepsMinus, b6 == 1, "btnMaxStepsMinus");
        ViewUtils.setButtonEnabled(btnMaxStepsPlus, b6 == 1, "btnMaxStepsPlus");
        ViewUtils.setButtonEnabled(switchIsLoopTest, b7 == 1, "switchIsLoopTest");
        ViewUtils.setButtonEnabled(switchIsManualTest, b8 == 1, "switchIsManualTest");
        ViewUtils.setButtonEnabled(btnNextStep, b9 == 1, "nextStep");

        // Rebuilt on every call, recording the requested flags in b0 to b9 order, not the
        // seriesId-adjusted result.
        enabledFlags = new ArrayList<>();
        enabledFlags.add(b0);
        enabledFlags.add(b1);
        enabledFlags.add(b2);
        enabledFlags.add(b3);
        enabledFlags.add(b4);
        enabledFlags.add(b5);
        enabledFlags.add(b6);
        enabledFlags.add(b7);
        enabledFlags.add(b8);
        enabledFlags.add(b9);

        if (seriesId.equals(DEFAULT_SERIES_ID)) {
            ViewUtils.setButtonEnabled(btnAddNewSeries, false, "btnAddNewSeriess");
        }
    }


}
