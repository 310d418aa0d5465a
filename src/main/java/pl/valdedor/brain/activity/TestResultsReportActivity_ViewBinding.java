/*
 * Wires TestResultsReportActivity's fields to views under the root: a progress bar, three layouts,
 * four list views, eleven buttons, a text view and a check box. Each clickable view is fetched
 * once, cast into its field, then given a listener built from this binding and the activity. The
 * description string names the activity method tied to that listener. unbind leaves fields and
 * listeners set.
 */
package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.brain.listeners.ReportAllResultsClickListener;
import app.brain.listeners.ReportChangeListClickListener;
import app.brain.listeners.ReportFolderCheckListener;
import app.brain.listeners.ReportPlayerRowClickListener;
import app.brain.listeners.ReportSavePdfClickListener;
import app.brain.listeners.ReportSelectedResultsClickListener;
import app.brain.listeners.ReportSendPdfClickListener;
import app.brain.listeners.ReportShowPdfClickListener;
import app.brain.listeners.ReportTestRowClickListener;
import app.brain.listeners.TestResultsButtonPlayerAllListener;
import app.brain.listeners.TestResultsButtonPlayerDateListener;
import app.brain.listeners.TestResultsButtonPlayerListener;
import app.brain.listeners.TestResultsButtonPlayerTestListener;
import app.brain.listeners.TestResultsButtonTestListener;
import app.brain.listeners.TestResultsDateRowListener;
import app.brain.listeners.TestResultsTestDateRowListener;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import pl.valdedor.brain.R;

public class TestResultsReportActivity_ViewBinding implements Unbinder {
  public TestResultsReportActivity_ViewBinding(TestResultsReportActivity target, View source) {
    View view;
    // Plain lookups with no listener: findRequiredViewAsType finds and casts in one step and fails
    // when the view is absent or of another type.
    target.progressWaitPdf = Utils.findRequiredViewAsType(source, R.id.progress_wait_for_pdf, "field 'progressWaitPdf'", ProgressBar.class);
    target.llListViews = Utils.findRequiredViewAsType(source, R.id.ll_lv_views, "field 'llListViews'", LinearLayout.class);
    // Player rows get ReportPlayerRowClickListener; the description string names onPlayerRowClick.
    view = Utils.findRequiredView(source, R.id.list_view_players, "field 'lvPlayers' and method 'onPlayerRowClick'");
    target.lvPlayers = Utils.castView(view, R.id.list_view_players, "field 'lvPlayers'", ListView.class);
    ((AdapterView<?>) view).setOnItemClickListener(new ReportPlayerRowClickListener(this, target));
    // Test rows use ReportTestRowClickListener, tied by the description to onTestRowClick.
    view = Utils.findRequiredView(source, R.id.list_view_tests, "field 'lvTests' and method 'onTestRowClick'");
    target.lvTests = Utils.castView(view, R.id.list_view_tests, "field 'lvTests'", ListView.class);
    ((AdapterView<?>) view).setOnItemClickListener(new ReportTestRowClickListener(this, target));
    // Test-date rows use TestResultsTestDateRowListener, tied to onTestDateRowClick.
    view = Utils.findRequiredView(source, R.id.list_view_test_dates, "field 'lvTestDates' and method 'onTestDateRowClick'");
    target.lvTestDates = Utils.castView(view, R.id.list_view_test_dates, "field 'lvTestDates'", ListView.class);
    ((AdapterView<?>) view).setOnItemClickListener(new TestResultsTestDateRowListener(this, target));
    // Date rows use TestResultsDateRowListener, tied to onDateRowClick.
    view = Utils.findRequiredView(source, R.id.list_view_dates, "field 'lvDates' and method 'onDateRowClick'");
    target.lvDates = Utils.castView(view, R.id.list_view_dates, "field 'lvDates'", ListView.class);
    ((AdapterView<?>) view).setOnItemClickListener(new TestResultsDateRowListener(this, target));
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'llButtons'", LinearLayout.class);
    // From here on each button gets setOnClickListener on the found view, and the listener class
    // pairs with the method in its description.
    view = Utils.findRequiredView(source, R.id.button_test, "field 'btnTest' and method 'onButtonTestClicked'");
    target.btnTest = Utils.castView(view, R.id.button_test, "field 'btnTest'", Button.class);
    view.setOnClickListener(new TestResultsButtonTestListener(this, target));
    view = Utils.findRequiredView(source, R.id.button_player, "field 'btnPlayer' and method 'onButtonPlayerClicked'");
    target.btnPlayer = Utils.castView(view, R.id.button_player, "field 'btnPlayer'", Button.class);
    view.setOnClickListener(new TestResultsButtonPlayerListener(this, target));
    // llPlayerButtons is a plain layout field, bound before the three player buttons that follow
    // it.
    target.llPlayerButtons = Utils.findRequiredViewAsType(source, R.id.ll_player_buttons, "field 'llPlayerButtons'", LinearLayout.class);
    // btnPlayerTest, btnPlayerDate and btnPlayerAll each get their own listener class, matching
    // onButtonPlayerTestClicked, onButtonPlayerDateClicked and onButtonPlayerAllClicked.
    view = Utils.findRequiredView(source, R.id.button_player_test, "field 'btnPlayerTest' and method 'onButtonPlayerTestClicked'");
    target.btnPlayerTest = Utils.castView(view, R.id.button_player_test, "field 'btnPlayerTest'", Button.class);
    view.setOnClickListener(new TestResultsButtonPlayerTestListener(this, target));
    view = Utils.findRequiredView(source, R.id.button_player_date, "field 'btnPlayerDate' and method 'onButtonPlayerDateClicked'");
    target.btnPlayerDate = Utils.castView(view, R.id.button_player_date, "field 'btnPlayerDate'", Button.class);
    view.setOnClickListener(new TestResultsButtonPlayerDateListener(this, target));
    view = Utils.findRequiredView(source, R.id.button_player_all, "field 'btnPlayerAll' and method 'onButtonPlayerAllClicked'");
    target.btnPlayerAll = Utils.castView(view, R.id.button_player_all, "field 'btnPlayerAll'", Button.class);
    view.setOnClickListener(new TestResultsButtonPlayerAllListener(this, target));
    // The three PDF buttons bind save, show and send listeners for onSavePdfClicked,
    // onShowPdfClicked and onSendPdfClicked.
    view = Utils.findRequiredView(source, R.id.button_save_pdf, "field 'btnSavePdf' and method 'onSavePdfClicked'");
    target.btnSavePdf = Utils.castView(view, R.id.button_save_pdf, "field 'btnSavePdf'", Button.class);
    view.setOnClickListener(new ReportSavePdfClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.button_show_pdf, "field 'btnShowPdf' and method 'onShowPdfClicked'");
    target.btnShowPdf = Utils.castView(view, R.id.button_show_pdf, "field 'btnShowPdf'", Button.class);
    view.setOnClickListener(new ReportShowPdfClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.button_send_pdf, "field 'btnSendPdf' and method 'onSendPdfClicked'");
    target.btnSendPdf = Utils.castView(view, R.id.button_send_pdf, "field 'btnSendPdf'", Button.class);
    view.setOnClickListener(new ReportSendPdfClickListener(this, target));
    // btnSelectedResults and btnAllResults pair with onButtonSelectedResultsClicked and
    // onButtonAllResultsClicked.
    view = Utils.findRequiredView(source, R.id.button_selected_results, "field 'btnSelectedResults' and method 'onButtonSelectedResultsClicked'");
    target.btnSelectedResults = Utils.castView(view, R.id.button_selected_results, "field 'btnSelectedResults'", Button.class);
    view.setOnClickListener(new ReportSelectedResultsClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.button_all_results, "field 'btnAllResults' and method 'onButtonAllResultsClicked'");
    target.btnAllResults = Utils.castView(view, R.id.button_all_results, "field 'btnAllResults'", Button.class);
    view.setOnClickListener(new ReportAllResultsClickListener(this, target));
    // btnChangeList's listener is tied to onButtonChangeListClicked.
    view = Utils.findRequiredView(source, R.id.button_change_player_list, "field 'btnChangeList' and method 'onButtonChangeListClicked'");
    target.btnChangeList = Utils.castView(view, R.id.button_change_player_list, "field 'btnChangeList'", Button.class);
    view.setOnClickListener(new ReportChangeListClickListener(this, target));
    target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.tv_no_results, "field 'tvNoResults'", TextView.class);
    // The check box is cast to CompoundButton to attach an OnCheckedChangeListener, which fires on
    // checked-state changes rather than clicks. It pairs with onGenerateFolderWithReportsCheck.
    view = Utils.findRequiredView(source, R.id.check_generate_folder, "field 'checkGenerateFolder' and method 'onGenerateFolderWithReportsCheck'");
    target.checkGenerateFolder = Utils.castView(view, R.id.check_generate_folder, "field 'checkGenerateFolder'", CheckBox.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new ReportFolderCheckListener(this, target));
  }

  /**
   * Empty: views and listeners stay attached after unbind.
   */
  @Override public void unbind() {
  }
}
