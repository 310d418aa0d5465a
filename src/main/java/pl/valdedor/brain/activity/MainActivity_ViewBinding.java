/*
 * Binds MainActivity's views to its layout: a list, a progress layout, a spinner, a navigation
 * drawer and toolbar, a table of description text fields, start buttons, and a radio group with
 * three period buttons and a purchase button. Each view is looked up in the source view and stored
 * in the activity's public fields. Four click targets get listeners built from this binding and
 * the activity. A missing id or wrong view type throws at bind time, naming the field or method
 * from the description string.
 */
package pl.valdedor.brain.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.brain.listeners.MainDifficultyClickListener;
import app.brain.listeners.MainTestClickListener;
import app.brain.listeners.MainPurchaseClickListener;
import app.brain.listeners.MainTrainingClickListener;

import pl.valdedor.brain.R;

/**
 *  Bindings for an activity with MainActivity content.
 */

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity activity, View source) {
        activity.lvTestTypeList = Utils.findRequiredViewAsType(source, R.id.lv_test_type_list, "field 'lvTestTypeList'", ListView.class);
        activity.rlProgressLayout = Utils.findRequiredViewAsType(source, R.id.rl_progress_layout, "field 'rlProgressLayout'", RelativeLayout.class);
        activity.comboTestCategory = Utils.findRequiredViewAsType(source, R.id.combo_test_category, "field 'comboTestCategory'", Spinner.class);
        activity.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);

        // Table with test description
        activity.llStartButtons = Utils.findRequiredViewAsType(source, R.id.linear_start_buttons, "field 'llStartButtons'", LinearLayout.class);
        // Besides the table itself, each of its six text fields is bound to its own field.
        activity.tlTestDescription = Utils.findRequiredViewAsType(source, R.id.table_test_description, "field 'tlTestDescription'", TableLayout.class);
        activity.tvDescDifficulty = Utils.findRequiredViewAsType(source, R.id.tv_desc_difficulty, "field 'tvDescDifficulty'", TextView.class);
        activity.tvDescSteps = Utils.findRequiredViewAsType(source, R.id.tv_desc_steps, "field 'tvDescSteps'", TextView.class);
        activity.tvDescSound = Utils.findRequiredViewAsType(source, R.id.tv_desc_sound, "field 'tvDescSound'", TextView.class);
        activity.tvDescErrBrake = Utils.findRequiredViewAsType(source, R.id.tv_desc_err_brake, "field 'tvDescErrBrake'", TextView.class);
        activity.tvDescStability = Utils.findRequiredViewAsType(source, R.id.tv_desc_stability, "field 'tvDescStability'", TextView.class);
        activity.tvDescAction = Utils.findRequiredViewAsType(source, R.id.tv_desc_action, "field 'tvDescAction'", TextView.class);
        // A view that is both a field and a click target is found once and cast to Button with
        // castView for the field. Its listener is set on the same uncast reference, so the lookup
        // is not repeated.
        View testStartView = Utils.findRequiredView(source, R.id.btn_test_start, "field 'btnTestStart' and method 'onTestClicked'");
        activity.btnTestStart = Utils.castView(testStartView, R.id.btn_test_start, "field 'btnTestStart'", Button.class);
        testStartView.setOnClickListener(new MainTestClickListener(this, activity));

        // Premium purchases options
        activity.groupPremium = Utils.findRequiredViewAsType(source, R.id.group_premium, "field 'groupPremium'", RadioGroup.class);
        // The three radio buttons are bound as separate fields besides their group.
        activity.btnOneMonth= Utils.findRequiredViewAsType(source, R.id.btn_one_month, "field 'btnOneMonth'", RadioButton.class);
        activity.btnThreeMonths = Utils.findRequiredViewAsType(source, R.id.btn_three_months, "field 'btnThreeMonths'", RadioButton.class);
        activity.btnTwelveMonths = Utils.findRequiredViewAsType(source, R.id.btn_twelve_months, "field 'btnTwelveMonths'", RadioButton.class);
        View purchaseView = Utils.findRequiredView(source, R.id.btn_purchase, "field 'btnPurchase' and method 'onPurchaseClicked'");
        activity.btnPurchase = Utils.castView(purchaseView, R.id.btn_purchase, "field 'btnPurchase'", Button.class);
        purchaseView.setOnClickListener(new MainPurchaseClickListener(this, activity));
        // viewPremium is kept as a plain View, so only generic View methods such as visibility
        // apply to it without a cast.
        activity.viewPremium = Utils.findRequiredView(source, R.id.view_premium, "field 'viewPremium'");

        // The training start button and the text_action view are click targets only; no field
        // holds them.
        Utils.findRequiredView(source, R.id.btn_training_start, "method 'onTrainingClicked'")
                .setOnClickListener(new MainTrainingClickListener(this, activity));

        Utils.findRequiredView(source, R.id.text_action, "method 'onDifficultyClick'")
                .setOnClickListener(new MainDifficultyClickListener(this, activity));
    }

  @Override
  public void unbind() {
    // The views belong to the activity and go with it: nothing to release.
  }
}
