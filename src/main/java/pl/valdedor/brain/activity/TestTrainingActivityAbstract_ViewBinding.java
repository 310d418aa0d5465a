/*
 * Connects the views of the shared test/training layout to fields of a
 * TestTrainingActivityAbstract and attaches a listener object to each interactive control. All of
 * the work happens in the constructor, which makes one pass over the layout. Plain views are found
 * and type-checked in one step. Buttons and switches are first found as a View, then cast into
 * their field, then given a listener built from this binding and the activity. Every lookup is
 * required, so a layout that lacks one of these ids fails during construction instead of leaving a
 * field null, and unbind releases nothing.
 */
package pl.valdedor.brain.activity;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jjoe64.graphview.GraphView;

import app.brain.listeners.TestTrainingRandomLightsListener;
import app.brain.listeners.TestTrainingInfinityLoopListener;
import app.brain.listeners.TestTrainingShowListListener;
import app.brain.listeners.TestTrainingManualTestListener;
import app.brain.listeners.TestTrainingMinusBrightnessListener;
import app.brain.listeners.TestTrainingPlusBrightnessListener;
import app.brain.listeners.TestTrainingMinusTimeoutListener;
import app.brain.listeners.TestTrainingTimeoutPlusListener;
import app.brain.listeners.TestTrainingStartListener;
import app.brain.listeners.TestTrainingNextStepListener;
import app.brain.listeners.TestTrainingStopListener;
import app.brain.listeners.TestTrainingResetListener;
import app.brain.listeners.TestTrainingMinusStepsListener;
import app.brain.listeners.TestTrainingPlusStepsListener;
import app.brain.listeners.TestTrainingAddSeriesListener;
import app.brain.listeners.TestTrainingHardwareCheckListener;
import app.brain.listeners.TestTrainingSoundSwitchListener;

import pl.valdedor.brain.R;
import pl.valdedor.brain.ui.widget.Chronometer;

/**
 * Implements butterknife's Unbinder so the activity can hold it like any generated binding; it
 * keeps no reference to the target or to the views once construction ends.
 */
public class TestTrainingActivityAbstract_ViewBinding implements Unbinder {

    /**
     * Needs the root view that contains every id used below. The target's fields are assigned in
     * the order written here, so code that reads them should run after this constructor returns.
     * Each listener is built with both this binding and the target.
     */
    public TestTrainingActivityAbstract_ViewBinding(final TestTrainingActivityAbstract target, View source) {
        // A scratch reference reused for each control that needs both a field and a listener; it
        // is overwritten before each lookup, so each listener call acts on the view found just
        // before it.
        View view;
        // The brightness layout is looked up (and required) but not bound to a field.
        LinearLayout brightnessLayout = Utils.findRequiredViewAsType(source, R.id.ll_brightness, "field 'llBrightness'", LinearLayout.class);
        // findRequiredViewAsType does the lookup and the type check together; the quoted
        // description appears only in the exception text, raised when the id is missing or the
        // view has a different type.
        target.llSteps = Utils.findRequiredViewAsType(source, R.id.ll_steps, "field 'llSteps'", LinearLayout.class);
        target.llTimeout = Utils.findRequiredViewAsType(source, R.id.ll_timeout, "field 'llTimeout'", LinearLayout.class);
        target.llSound = Utils.findRequiredViewAsType(source, R.id.ll_sound, "field 'llSound'", LinearLayout.class);
        target.llRandom = Utils.findRequiredViewAsType(source, R.id.ll_random, "field 'llRandom'", LinearLayout.class);
        target.llLoop = Utils.findRequiredViewAsType(source, R.id.ll_loop, "field 'llLoop'", LinearLayout.class);
        target.llManual = Utils.findRequiredViewAsType(source, R.id.ll_manual, "field 'llManual'", LinearLayout.class);
        target.llList = Utils.findRequiredViewAsType(source, R.id.ll_list_show, "field 'llList'", LinearLayout.class);
        target.scrollResults = Utils.findRequiredViewAsType(source, R.id.scroll_view_results, "field 'scrollResults'", ScrollView.class);
        // Buttons with handlers are found untyped first because the listener goes on the raw View,
        // while castView separately checks that this same view is a Button before storing it in
        // btnStart.
        view = Utils.findRequiredView(source, R.id.button_start, "field 'btnStart' and method 'onStartButtonClick'");
        target.btnStart = Utils.castView(view, R.id.button_start, "field 'btnStart'", Button.class);
        view.setOnClickListener(new TestTrainingStartListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_next_step, "field 'btnNextStep' and method 'onNextStepClick'");
        target.btnNextStep = Utils.castView(view, R.id.button_next_step, "field 'btnNextStep'", Button.class);
        view.setOnClickListener(new TestTrainingNextStepListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_stop, "field 'btnStop' and method 'onStopButtonClick'");
        target.btnStop = Utils.castView(view, R.id.button_stop, "field 'btnStop'", Button.class);
        view.setOnClickListener(new TestTrainingStopListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_reset, "field 'btnReset' and method 'onResetButtonClick'");
        target.btnReset = Utils.castView(view, R.id.button_reset, "field 'btnReset'", Button.class);
        view.setOnClickListener(new TestTrainingResetListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_max_steps_minus, "field 'btnMaxStepsMinus' and method 'minusMaxStepsClick'");
        target.btnMaxStepsMinus = Utils.castView(view, R.id.button_max_steps_minus, "field 'btnMaxStepsMinus'", Button.class);
        view.setOnClickListener(new TestTrainingMinusStepsListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_max_steps_plus, "field 'btnMaxStepsPlus' and method 'plusMaxStepsClick'");
        target.btnMaxStepsPlus = Utils.castView(view, R.id.button_max_steps_plus, "field 'btnMaxStepsPlus'", Button.class);
        view.setOnClickListener(new TestTrainingPlusStepsListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_player_add, "field 'btnAddPlayer' and method 'addSeriesButtonClick'");
        target.btnAddPlayer = Utils.castView(view, R.id.button_player_add, "field 'btnAddPlayer'", Button.class);
        view.setOnClickListener(new TestTrainingAddSeriesListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_check_hardware, "field 'btnCheckHardware' and method 'onCheckHardwareButtonClicked'");
        target.btnCheckHardware = Utils.castView(view, R.id.button_check_hardware, "field 'btnCheckHardware'", Button.class);
        view.setOnClickListener(new TestTrainingHardwareCheckListener(this, target));
        // Display-only views, such as the text labels, the graph, the reaction-time list and the
        // chronometer, get fields but no listeners.
        target.txtBrightnessLevel = Utils.findRequiredViewAsType(source, R.id.text_brightness_level, "field 'txtBrightnessLevel'", TextView.class);
        target.txtMaxStepsCount = Utils.findRequiredViewAsType(source, R.id.text_max_steps_count, "field 'txtMaxStepsCount'", TextView.class);
        target.graphView = Utils.findRequiredViewAsType(source, R.id.graph_view, "field 'graphView'", GraphView.class);
        target.lvReactionTime = Utils.findRequiredViewAsType(source, R.id.list_view_reaction_time, "field 'lvReactionTime'", ListView.class);
        target.lLayoutResultItems = Utils.findRequiredViewAsType(source, R.id.llayout_history_series_items, "field 'lLayoutResultItems'", LinearLayout.class);
        target.playerFullName = Utils.findRequiredViewAsType(source, R.id.text_test_player_fullname, "field 'playerFullName'", TextView.class);
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.chrono, "field 'chronometer'", Chronometer.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.txtActivityTimeSec = Utils.findRequiredViewAsType(source, R.id.text_activity_time_sec, "field 'txtActivityTimeSec'", TextView.class);
        // Switches are stored as SwitchCompat, but their listener is set through a CompoundButton
        // cast because setOnCheckedChangeListener is declared on CompoundButton; the cast cannot
        // fail once castView has accepted the view as a SwitchCompat.
        view = Utils.findRequiredView(source, R.id.switch_is_sound_on, "field 'switchIsSoundOn' and method 'onSoundSwitch'");
        target.switchIsSoundOn = Utils.castView(view, R.id.switch_is_sound_on, "field 'switchIsSoundOn'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new TestTrainingSoundSwitchListener(this, target));
        view = Utils.findRequiredView(source, R.id.switch_is_randomized_lights, "field 'switchIsRandomizedLights' and method 'onRandomLightsSwitch'");
        target.switchIsRandomizedLights = Utils.castView(view, R.id.switch_is_randomized_lights, "field 'switchIsRandomizedLights'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new TestTrainingRandomLightsListener(this, target));
        view = Utils.findRequiredView(source, R.id.switch_is_loop_test, "field 'switchIsLoopTest' and method 'onInfinityLoopSwitch'");
        target.switchIsLoopTest = Utils.castView(view, R.id.switch_is_loop_test, "field 'switchIsLoopTest'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new TestTrainingInfinityLoopListener(this, target));
        view = Utils.findRequiredView(source, R.id.switch_is_show_list, "field 'switchIsShowList' and method 'onShowListSwitch'");
        target.switchIsShowList = Utils.castView(view, R.id.switch_is_show_list, "field 'switchIsShowList'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new TestTrainingShowListListener(this, target));
        view = Utils.findRequiredView(source, R.id.switch_is_manual_test, "field 'switchIsManualTest' and method 'onManualTestSwitch'");
        target.switchIsManualTest = Utils.castView(view, R.id.switch_is_manual_test, "field 'switchIsManualTest'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new TestTrainingManualTestListener(this, target));
        // The four brightness and timeout step buttons get no field and are looked up only to
        // attach their listeners, yet these lookups still throw if an id is absent from the
        // layout.
        Utils.findRequiredView(source, R.id.button_brightness_minus, "method 'minusBrightnessClick'")
          .setOnClickListener(new TestTrainingMinusBrightnessListener(this, target));
        Utils.findRequiredView(source, R.id.button_brightness_plus, "method 'plusBrightnessClick'")
          .setOnClickListener(new TestTrainingPlusBrightnessListener(this, target));
        Utils.findRequiredView(source, R.id.button_activity_time_sec_minus, "method 'minusTimeoutClick'")
          .setOnClickListener(new TestTrainingMinusTimeoutListener(this, target));
        Utils.findRequiredView(source, R.id.button_activity_time_sec_plus, "method 'plusTimeoutClick'")
          .setOnClickListener(new TestTrainingTimeoutPlusListener(this, target));
    }

  @Override
  public void unbind() {
    // The views belong to the activity and go with it: nothing to release.
  }
}
