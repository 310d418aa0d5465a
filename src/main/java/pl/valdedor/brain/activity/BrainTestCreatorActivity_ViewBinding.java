/*
 * Wires the test creator screen to its layout: it finds each view by id under the source view,
 * casts it to the widget type the activity expects, stores it in a field of the target activity,
 * and attaches a listener to each interactive view. All work happens once, inside the constructor.
 * Each listener comes from app.brain.listeners and is built with both this binding and the target
 * activity, so a click, row selection or text change is passed on to the activity together with
 * the binding. The quoted description strings only feed ButterKnife's error messages when a lookup
 * or cast fails. Except for the number picker, every lookup is required, so the source view must
 * already contain every id used here.
 */
package pl.valdedor.brain.activity;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.brain.listeners.BrainTestTimeoutPlusListener;
import app.brain.listeners.BrainTestSoundIdMinusListener;
import app.brain.listeners.BrainTestSoundIdPlusListener;
import app.brain.listeners.BrainTestCloneStepListener;
import app.brain.listeners.BrainTestDeleteStepListener;
import app.brain.listeners.BrainTestFinishCreatingListener;
import app.brain.listeners.BrainTestStepMinusListener;
import app.brain.listeners.BrainTestStepPlusListener;
import app.brain.listeners.BrainTestSendStepListener;
import app.brain.listeners.BrainTestAcceptLightsListener;
import app.brain.listeners.BrainTestDifficultyRowClickListener;
import app.brain.listeners.BrainTestCancelLightsListener;
import app.brain.listeners.BrainTestSettingsClickListener;
import app.brain.listeners.BrainTestStopShowingListener;
import app.brain.listeners.BrainTestAddNextStepListener;
import app.brain.listeners.BrainTestSendAllStepsListener;
import app.brain.listeners.BrainTestSoundTypeRowListener;
import app.brain.listeners.BrainTestSpecificationRowListener;
import app.brain.listeners.BrainTestNonrandomizedLightsRowListener;
import app.brain.listeners.BrainTestTextWatcher;
import app.brain.listeners.BrainTestAcceptClickListener;
import app.brain.listeners.BrainTestSignItemListener;
import app.brain.listeners.BrainTestColorItemListener;
import app.brain.listeners.BrainTestTimeoutMinusListener;

import pl.valdedor.brain.R;
import pl.valdedor.brain.ui.DrawableButton;

public class BrainTestCreatorActivity_ViewBinding implements Unbinder {

    /**
     * Text watcher attached to the test name field; it is kept as a field of the binding so that
     * the same instance stays reachable after the constructor returns.
     */
    public TextWatcher testNameWatcher;

    /**
     * Runs every lookup in order and stops at the first failing one, because a required lookup
     * that finds no view, or a cast that does not match, throws an exception. When that happens,
     * the fields assigned before the failure are already set on the target and the remaining ones
     * are not.
     */
    public BrainTestCreatorActivity_ViewBinding(final BrainTestCreatorActivity target, View source) {
        // This is the only optional lookup, so numberPicker is left null when the layout has no
        // number_picker view, and code that reads numberPicker must allow for null.
        target.numberPicker = Utils.findOptionalViewAsType(source, R.id.number_picker, "field 'numberPicker'",
                NumberPicker.class);
        target.viewLightsCount = Utils.findRequiredView(source, R.id.view_lights_count, "field 'viewLightsCount'");
        target.viewSettings = Utils.findRequiredView(source, R.id.view_test_settings, "field 'viewSettings'");
        // Each list below is handled in three steps: find it as a plain View, cast it for the
        // activity field, then attach a row click listener through the AdapterView type. The
        // description names both the field and the handler, so the error message covers both uses
        // of the view.
        View difficultyLevelView = Utils.findRequiredView(source, R.id.list_view_difficulty_level,
                "field 'lvDifficultyLevel' and method 'onDifficultyLevelRowClick'");
        // castView checks the found view against ListView.class and throws, quoting the field
        // description, if the layout puts a different widget type under this id.
        target.lvDifficultyLevel = Utils.castView(difficultyLevelView, R.id.list_view_difficulty_level,
                "field 'lvDifficultyLevel'",
                ListView.class);
        ((AdapterView) difficultyLevelView).setOnItemClickListener(new BrainTestDifficultyRowClickListener(this, target));
        // Handled the same way as the difficulty list: a required lookup, a cast for the field,
        // and a row click listener that receives this binding and the target.
        View soundTypeView = Utils.findRequiredView(source, R.id.list_view_sound_type,
                "field 'lvSoundType' and method 'onSoundTypeRowClick'");
        target.lvSoundType = Utils.castView(soundTypeView, R.id.list_view_sound_type, "field 'lvSoundType'",
                ListView.class);
        ((AdapterView) soundTypeView).setOnItemClickListener(new BrainTestSoundTypeRowListener(this, target));
        View testSpecificationView = Utils.findRequiredView(source, R.id.list_view_test_specification,
                "field 'lvTestSpecification' and method 'onTestSpecificationRowClick'");
        target.lvTestSpecification = Utils.castView(testSpecificationView, R.id.list_view_test_specification,
                "field 'lvTestSpecification'",
                ListView.class);
        ((AdapterView) testSpecificationView).setOnItemClickListener(new BrainTestSpecificationRowListener(this, target));
        // The list for the count of non-randomized lights is bound the same way, with its own
        // listener.
        View nonrandomizedLightsView = Utils.findRequiredView(source, R.id.list_view_count_of_non_randomized_lights,
                "field 'lvCountOfNonrandomizedLights' and method 'onCountOfNonrandomizedLightsRowClick'");
        target.lvCountOfNonrandomizedLights = Utils.castView(nonrandomizedLightsView,
                R.id.list_view_count_of_non_randomized_lights,
                "field 'lvCountOfNonrandomizedLights'", ListView.class);
        ((AdapterView) nonrandomizedLightsView).setOnItemClickListener(
                new BrainTestNonrandomizedLightsRowListener(this, target));

        // The test name field gets a text watcher rather than a click listener, so the activity is
        // told about every edit to the name.
        View testNameView = Utils.findRequiredView(source, R.id.edit_test_name,
                "field 'editTestName' and method 'onTextChanged'");
        target.editTestName = Utils.castView(testNameView, R.id.edit_test_name, "field 'editTestName'",
                EditText.class);
        // The watcher is created once and added to the TextView; because it is also stored in
        // testNameWatcher, the binding keeps its own reference to the exact instance that was
        // registered.
        testNameWatcher = new BrainTestTextWatcher(this, target);
        ((TextView) testNameView).addTextChangedListener(testNameWatcher);
        // The description field is only looked up and cast; no listener is attached, so the
        // activity reads its text when it needs it.
        target.editDescription = Utils.findRequiredViewAsType(source, R.id.edit_description,
                "field 'editDescription'", EditText.class);
        View acceptView = Utils.findRequiredView(source, R.id.btn_accept, "field 'btnAccept' and method 'btnAcceptClick'");
        target.btnAccept = Utils.castView(acceptView, R.id.btn_accept, "field 'btnAccept'",
                Button.class);
        // The accept button's listener is set on the uncast view; a click goes to the activity
        // through the listener built with this binding.
        acceptView.setOnClickListener(new BrainTestAcceptClickListener(this, target));
        target.viewShowingSteps = Utils.findRequiredView(source, R.id.view_showing_steps, "field 'viewShowingSteps'");
        target.tvShowingSteps = Utils.findRequiredViewAsType(source, R.id.tv_showing_step_id, "field 'tvShowingSteps'",
                TextView.class);
        target.viewSigns = Utils.findRequiredView(source, R.id.view_signs, "field 'viewSigns'");
        // Both grids are bound like the lists above: the signs grid and the colors grid each get a
        // row click listener after their GridView cast.
        View signsGridView = Utils.findRequiredView(source, R.id.grid_signs,
                "field 'gridSigns' and method 'onSignItemClick'");
        target.gridSigns = Utils.castView(signsGridView, R.id.grid_signs, "field 'gridSigns'",
                GridView.class);
        ((AdapterView) signsGridView).setOnItemClickListener(new BrainTestSignItemListener(this, target));
        target.viewColors = Utils.findRequiredView(source, R.id.view_colors, "field 'viewColors'");
        View colorsGridView = Utils.findRequiredView(source, R.id.grid_colors,
                "field 'gridColors' and method 'onColorItemClick'");
        target.gridColors = Utils.castView(colorsGridView, R.id.grid_colors, "field 'gridColors'",
                GridView.class);
        ((AdapterView) colorsGridView).setOnItemClickListener(new BrainTestColorItemListener(this, target));
        // The step panel and its text views have no listeners; the activity writes the step id,
        // timeout and sound id into them.
        target.viewStep = Utils.findRequiredView(source, R.id.view_step, "field 'viewStep'");
        target.tvStepId = Utils.findRequiredViewAsType(source, R.id.tv_step_id, "field 'tvStepId'", TextView.class);
        target.tvTimeout = Utils.findRequiredViewAsType(source, R.id.tv_timeout, "field 'tvTimeout'",
                TextView.class);
        target.tvSoundId = Utils.findRequiredViewAsType(source, R.id.tv_soundId, "field 'tvSoundId'",
                TextView.class);
        // The four plus and minus buttons for timeout and sound id are each cast to DrawableButton
        // and then given their own listener, so the layout must use that class under these ids or
        // the cast throws.
        View timeoutMinusView = Utils.findRequiredView(source, R.id.button_timeout_minus,
                "field 'btnTimeoutMinus' and method 'timeoutMinusClicked'");
        DrawableButton timeoutMinusButton = Utils.castView(timeoutMinusView, R.id.button_timeout_minus,
                "field 'btnTimeoutMinus'",
                DrawableButton.class);
        timeoutMinusView.setOnClickListener(new BrainTestTimeoutMinusListener(this, target));
        View timeoutPlusView = Utils.findRequiredView(source, R.id.button_timeout_plus,
                "field 'btnTimeoutPlus' and method 'timeoutPlusClicked'");
        DrawableButton timeoutPlusButton = Utils.castView(timeoutPlusView, R.id.button_timeout_plus,
                "field 'btnTimeoutPlus'",
                DrawableButton.class);
        timeoutPlusView.setOnClickListener(new BrainTestTimeoutPlusListener(this, target));
        View soundIdMinusView = Utils.findRequiredView(source, R.id.button_soundId_minus,
                "field 'btnSoundIdMinus' and method 'soundIdMinusClicked'");
        DrawableButton soundIdMinusButton = Utils.castView(soundIdMinusView, R.id.button_soundId_minus,
                "field 'btnSoundIdMinus'",
                DrawableButton.class);
        soundIdMinusView.setOnClickListener(new BrainTestSoundIdMinusListener(this, target));
        View soundIdPlusView = Utils.findRequiredView(source, R.id.button_soundId_plus,
                "field 'btnSoundIdPlus' and method 'soundIdPlusClicked'");
        DrawableButton soundIdPlusButton = Utils.castView(soundIdPlusView, R.id.button_soundId_plus,
                "field 'btnSoundIdPlus'",
                DrawableButton.class);
        soundIdPlusView.setOnClickListener(new BrainTestSoundIdPlusListener(this, target));
        // The main grid view is only stored in its field and gets no listener.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
        // The clone and delete step buttons follow the same pattern as the DrawableButton ones: a
        // required lookup, a Button cast, then a click listener.
        View cloneStepView = Utils.findRequiredView(source, R.id.btn_clone_step,
                "field 'btnClone' and method 'cloneStepClicked'");
        Button cloneButton = Utils.castView(cloneStepView, R.id.btn_clone_step, "field 'btnClone'",
                Button.class);
        cloneStepView.setOnClickListener(new BrainTestCloneStepListener(this, target));
        View deleteStepView = Utils.findRequiredView(source, R.id.btn_delete_step,
                "field 'btnDelete' and method 'deleteStepClicked'");
        Button deleteButton = Utils.castView(deleteStepView, R.id.btn_delete_step, "field 'btnDelete'",
                Button.class);
        deleteStepView.setOnClickListener(new BrainTestDeleteStepListener(this, target));
        // The progress layout and the test name label are view-only fields with no listener
        // attached.
        target.rlProgressLayout = Utils.findRequiredViewAsType(source, R.id.rl_progress_layout,
                "field 'rlProgressLayout'",
                RelativeLayout.class);
        target.tvTestName = Utils.findRequiredViewAsType(source, R.id.tv_test_name, "field 'tvTestName'",
                TextView.class);
        // The finish button is stored in the btnFinishCreating field and also gets a click
        // listener, so the activity can read the button and also handle its clicks.
        View finishCreatingView = Utils.findRequiredView(source, R.id.btn_finish_creating,
                "field 'btnFinishCreating' and method 'finishCreatingClicked'");
        target.btnFinishCreating = Utils.castView(finishCreatingView, R.id.btn_finish_creating,
                "field 'btnFinishCreating'",
                Button.class);
        finishCreatingView.setOnClickListener(new BrainTestFinishCreatingListener(this, target));
        // From here on, each view is looked up only to attach a click listener and is never stored
        // in a field. Its description names just the handler, and a missing id still throws
        // because the lookup is required.
        Utils.findRequiredView(source, R.id.button_step_minus, "method 'stepMinusClicked'")
                .setOnClickListener(new BrainTestStepMinusListener(this, target));
        Utils.findRequiredView(source, R.id.button_step_plus, "method 'stepPlusClicked'")
                .setOnClickListener(new BrainTestStepPlusListener(this, target));
        Utils.findRequiredView(source, R.id.btn_send_step, "method 'sendStepClicked'")
                .setOnClickListener(new BrainTestSendStepListener(this, target));
        // The accept and cancel buttons for the lights count each get their own listener.
        Utils.findRequiredView(source, R.id.btn_accept_lights_count, "method 'onAcceptLightsCount'")
                .setOnClickListener(new BrainTestAcceptLightsListener(this, target));
        Utils.findRequiredView(source, R.id.btn_cancel_lights_count, "method 'onCancelLightsCount'")
                .setOnClickListener(new BrainTestCancelLightsListener(this, target));
        Utils.findRequiredView(source, R.id.btn_test_settings, "method 'onTestSettingsClicked'")
                .setOnClickListener(new BrainTestSettingsClickListener(this, target));
        Utils.findRequiredView(source, R.id.btn_stop_showing, "method 'onStopShowingClicked'")
                .setOnClickListener(new BrainTestStopShowingListener(this, target));
        // The last two buttons, add next step and send all steps, close the list of listeners;
        // they are attached last, after every field above has been assigned.
        Utils.findRequiredView(source, R.id.btn_add_next_step, "method 'onAddNextStepClicked'")
                .setOnClickListener(new BrainTestAddNextStepListener(this, target));
        Utils.findRequiredView(source, R.id.btn_send_all_steps, "method 'sendAllStepsClicked'")
                .setOnClickListener(new BrainTestSendAllStepsListener(this, target));
    }

    @Override
    public void unbind() {
    }
}
