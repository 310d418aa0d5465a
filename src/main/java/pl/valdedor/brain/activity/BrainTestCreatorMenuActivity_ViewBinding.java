/*
 * Connects BrainTestCreatorMenuActivity's annotated fields and click handlers to its inflated
 * layout. The constructor looks up each view by id under the given root, casts it to the field's
 * type and stores it on the activity. It then attaches to each button a listener object built from
 * this binding and the activity. The description strings name the field and handler method and
 * appear in the library's error when a required view is missing.
 */
package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.brain.listeners.BrainTestMenuCopyStepsListener;
import app.brain.listeners.BrainTestMenuEditTestListener;
import app.brain.listeners.BrainTestMenuEditDraftListener;
import app.brain.listeners.BrainTestMenuEditSelectedListener;
import app.brain.listeners.BrainTestMenuDeleteSelectedListener;
import app.brain.listeners.BrainTestMenuCopySelectedListener;
import app.brain.listeners.BrainTestCreatorNewTestListener;

import pl.valdedor.brain.R;

public class BrainTestCreatorMenuActivity_ViewBinding implements Unbinder {

  /**
   * ButterKnife.bind(this) in the activity's onCreate reaches this constructor after
   * setContentView, so the layout's views already exist.
   */
  public BrainTestCreatorMenuActivity_ViewBinding(final BrainTestCreatorMenuActivity target, final View source) {
    // A required lookup fails if the id is absent from the layout, so renaming an id there breaks
    // construction of the activity.
    target.lvTestTypeList = Utils.findRequiredViewAsType(source, R.id.lv_test_type_list, "field 'lvTestTypeList'", ListView.class);
    target.rlProgressLayout = Utils.findRequiredViewAsType(source, R.id.rl_progress_layout, "field 'rlProgressLayout'", RelativeLayout.class);
    target.comboTestCategory = Utils.findRequiredViewAsType(source, R.id.combo_test_category, "field 'comboTestCategory'", Spinner.class);
    target.viewTestList = Utils.findRequiredView(source, R.id.view_test_list, "field 'viewTestList'");
    // Buttons are found as plain Views first so that the same view can be cast into its field and
    // also receive its listener.
    View view = Utils.findRequiredView(source, R.id.btn_create_test_copy_steps, "field 'btnCopySteps' and method 'onCreateTestCopyStepsClicked'");
    target.btnCopySteps = Utils.castView(view, R.id.btn_create_test_copy_steps, "field 'btnCopySteps'", Button.class);
    view.setOnClickListener(new BrainTestMenuCopyStepsListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_edit_test, "field 'btnEditTest' and method 'onEditTestClicked'");
    target.btnEditTest = Utils.castView(view, R.id.btn_edit_test, "field 'btnEditTest'", Button.class);
    view.setOnClickListener(new BrainTestMenuEditTestListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_edit_draft, "field 'btnEditDraft' and method 'onEditDraftClicked'");
    target.btnEditDraft = Utils.castView(view, R.id.btn_edit_draft, "field 'btnEditDraft'", Button.class);
    view.setOnClickListener(new BrainTestMenuEditDraftListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_edit_selected_test, "field 'btnEditSelectedTest' and method 'onEditSelectedTestClicked'");
    target.btnEditSelectedTest = Utils.castView(view, R.id.btn_edit_selected_test, "field 'btnEditSelectedTest'", Button.class);
    view.setOnClickListener(new BrainTestMenuEditSelectedListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_delete_test, "field 'btnDeleteSelectedTest' and method 'onDeleteSelectedTestClicked'");
    target.btnDeleteSelectedTest = Utils.castView(view, R.id.btn_delete_test, "field 'btnDeleteSelectedTest'", Button.class);
    view.setOnClickListener(new BrainTestMenuDeleteSelectedListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_copy_selected_test, "field 'btnCopySelectedTest' and method 'onCopySelectedTestClicked'");
    target.btnCopySelectedTest = Utils.castView(view, R.id.btn_copy_selected_test, "field 'btnCopySelectedTest'", Button.class);
    view.setOnClickListener(new BrainTestMenuCopySelectedListener(this, target));
    // The new-test button has no field; only its listener is attached.
    Utils.findRequiredView(source, R.id.btn_create_new_test, "method 'onCreateNewTestClicked'").setOnClickListener(new BrainTestCreatorNewTestListener(this, target));
  }

  @Override
  public void unbind() {
    // The views belong to the activity and go with it: nothing to release.
  }
}
