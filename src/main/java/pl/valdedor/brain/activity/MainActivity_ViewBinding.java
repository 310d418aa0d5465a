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

import c.a.c_2;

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
        activity.lvTestTypeList = c_2.c(source, R.id.lv_test_type_list, "field 'lvTestTypeList'", ListView.class);
        activity.rlProgressLayout = c_2.c(source, R.id.rl_progress_layout, "field 'rlProgressLayout'", RelativeLayout.class);
        activity.comboTestCategory = c_2.c(source, R.id.combo_test_category, "field 'comboTestCategory'", Spinner.class);
        activity.navigationView = c_2.c(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        activity.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.drawer = c_2.c(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);

        // Table with test description
        activity.llStartButtons = c_2.c(source, R.id.linear_start_buttons, "field 'llStartButtons'", LinearLayout.class);
        activity.tlTestDescription = c_2.c(source, R.id.table_test_description, "field 'tlTestDescription'", TableLayout.class);
        activity.tvDescDifficulty = c_2.c(source, R.id.tv_desc_difficulty, "field 'tvDescDifficulty'", TextView.class);
        activity.tvDescSteps = c_2.c(source, R.id.tv_desc_steps, "field 'tvDescSteps'", TextView.class);
        activity.tvDescSound = c_2.c(source, R.id.tv_desc_sound, "field 'tvDescSound'", TextView.class);
        activity.tvDescErrBrake = c_2.c(source, R.id.tv_desc_err_brake, "field 'tvDescErrBrake'", TextView.class);
        activity.tvDescStability = c_2.c(source, R.id.tv_desc_stability, "field 'tvDescStability'", TextView.class);
        activity.tvDescAction = c_2.c(source, R.id.tv_desc_action, "field 'tvDescAction'", TextView.class);
        View testStartView = c_2.a(source, R.id.btn_test_start, "field 'btnTestStart' and method 'onTestClicked'");
        activity.btnTestStart = c_2.a(testStartView, R.id.btn_test_start, "field 'btnTestStart'", Button.class);
        testStartView.setOnClickListener(new MainTestClickListener(this, activity));

        // Premium purchases options
        activity.groupPremium = c_2.c(source, R.id.group_premium, "field 'groupPremium'", RadioGroup.class);
        activity.btnOneMonth= c_2.c(source, R.id.btn_one_month, "field 'btnOneMonth'", RadioButton.class);
        activity.btnThreeMonths = c_2.c(source, R.id.btn_three_months, "field 'btnThreeMonths'", RadioButton.class);
        activity.btnTwelveMonths = c_2.c(source, R.id.btn_twelve_months, "field 'btnTwelveMonths'", RadioButton.class);
        View purchaseView = c_2.a(source, R.id.btn_purchase, "field 'btnPurchase' and method 'onPurchaseClicked'");
        activity.btnPurchase = c_2.a(purchaseView, R.id.btn_purchase, "field 'btnPurchase'", Button.class);
        purchaseView.setOnClickListener(new MainPurchaseClickListener(this, activity));
        activity.viewPremium = c_2.a(source, R.id.view_premium, "field 'viewPremium'");

        c_2.a(source, R.id.btn_training_start, "method 'onTrainingClicked'")
                .setOnClickListener(new MainTrainingClickListener(this, activity));

        c_2.a(source, R.id.text_action, "method 'onDifficultyClick'")
                .setOnClickListener(new MainDifficultyClickListener(this, activity));
    }
}
