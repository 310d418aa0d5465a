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

  public BrainTestCreatorMenuActivity_ViewBinding(final BrainTestCreatorMenuActivity brainTestCreatorMenuActivity, final View view) {
    brainTestCreatorMenuActivity.lvTestTypeList = Utils.findRequiredViewAsType(view, R.id.lv_test_type_list, "field 'lvTestTypeList'", ListView.class);
    brainTestCreatorMenuActivity.rlProgressLayout = Utils.findRequiredViewAsType(view, R.id.rl_progress_layout, "field 'rlProgressLayout'", RelativeLayout.class);
    brainTestCreatorMenuActivity.comboTestCategory = Utils.findRequiredViewAsType(view, R.id.combo_test_category, "field 'comboTestCategory'", Spinner.class);
    // viewTestList is kept as a plain View, since it is only shown or hidden.
    brainTestCreatorMenuActivity.viewTestList = Utils.findRequiredView(view, R.id.view_test_list, "field 'viewTestList'");
    View resourceId = Utils.findRequiredView(view, R.id.btn_create_test_copy_steps, "field 'btnCopySteps' and method 'onCreateTestCopyStepsClicked'");
    brainTestCreatorMenuActivity.btnCopySteps = Utils.castView(resourceId, R.id.btn_create_test_copy_steps, "field 'btnCopySteps'", Button.class);
    // Every listener receives this binding and the activity, and each one is paired with the
    // matching *Clicked method.
    resourceId.setOnClickListener(new BrainTestMenuCopyStepsListener(this, brainTestCreatorMenuActivity));
    resourceId = Utils.findRequiredView(view, R.id.btn_edit_test, "field 'btnEditTest' and method 'onEditTestClicked'");
    brainTestCreatorMenuActivity.btnEditTest = Utils.castView(resourceId, R.id.btn_edit_test, "field 'btnEditTest'", Button.class);
    resourceId.setOnClickListener(new BrainTestMenuEditTestListener(this, brainTestCreatorMenuActivity));
    resourceId = Utils.findRequiredView(view, R.id.btn_edit_draft, "field 'btnEditDraft' and method 'onEditDraftClicked'");
    brainTestCreatorMenuActivity.btnEditDraft = Utils.castView(resourceId, R.id.btn_edit_draft, "field 'btnEditDraft'", Button.class);
    resourceId.setOnClickListener(new BrainTestMenuEditDraftListener(this, brainTestCreatorMenuActivity));
    resourceId = Utils.findRequiredView(view, R.id.btn_edit_selected_test, "field 'btnEditSelectedTest' and method 'onEditSelectedTestClicked'");
    brainTestCreatorMenuActivity.btnEditSelectedTest = Utils.castView(resourceId, R.id.btn_edit_selected_test, "field 'btnEditSelectedTest'", Button.class);
    resourceId.setOnClickListener(new BrainTestMenuEditSelectedListener(this, brainTestCreatorMenuActivity));
    resourceId = Utils.findRequiredView(view, R.id.btn_delete_test, "field 'btnDeleteSelectedTest' and method 'onDeleteSelectedTestClicked'");
    brainTestCreatorMenuActivity.btnDeleteSelectedTest = Utils.castView(resourceId, R.id.btn_delete_test, "field 'btnDeleteSelectedTest'", Button.class);
    resourceId.setOnClickListener(new BrainTestMenuDeleteSelectedListener(this, brainTestCreatorMenuActivity));
    resourceId = Utils.findRequiredView(view, R.id.btn_copy_selected_test, "field 'btnCopySelectedTest' and method 'onCopySelectedTestClicked'");
    brainTestCreatorMenuActivity.btnCopySelectedTest = Utils.castView(resourceId, R.id.btn_copy_selected_test, "field 'btnCopySelectedTest'", Button.class);
    resourceId.setOnClickListener(new BrainTestMenuCopySelectedListener(this, brainTestCreatorMenuActivity));
    // btn_create_new_test has no field in the activity; only its click handler is attached.
    Utils.findRequiredView(view, R.id.btn_create_new_test, "method 'onCreateNewTestClicked'").setOnClickListener(new BrainTestCreatorNewTestListener(this, brainTestCreatorMenuActivity));
  }

  @Override
  public void unbind() {
    // The views belong to the activity and go with it: nothing to release.
  }
}
