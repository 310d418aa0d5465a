/*
 * Menu screen for opening the test creator in one of several ways: a brand-new test, the saved
 * draft, a copy of any existing test's steps, or an edit or delete of one of the user's own tests.
 * A background task reads tests from the user JSON file and from a public list, which is either a
 * remote JSON string or the bundled resource. It groups them into categories for the spinner and
 * list, and a list click records selectedTestId, which the edit, delete and copy buttons pass to
 * BrainTestCreatorActivity. Button states follow the public and private test counts and the draft
 * file. EventBus subscriptions, active from onStart to onStop, reload categories on
 * CategoryReloadEvent and leave for MasterActivity after a Bluetooth disconnect.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.brain.listeners.BrainTestCreatorMenuCategoryListener;
import app.device.model.LightMapSource;
import app.device.event.BluetoothDisconnectedEvent;
import app.device.event.CategoryReloadEvent;
import app.device.light.LightEntry;
import app.device.light.LightGroup;
import app.test.preset.TestFromData;
import app.device.program.Program;
import app.brain.db.BrainDatabase;
import app.data.prefs.AppSettings;
import app.adapter.BrainTestAdapter;
import app.adapter.TestSpinnerAdapter;
import app.address.PrefixTracker;
import app.json.JsonFileWriter;
import app.json.JsonReader;
import app.brain.core.utils.remote.tests.RemoteTests;
import shared.util.common.shortcuts.Shortcuts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class BrainTestCreatorMenuActivity extends AppCompatActivity {

	public static final String TAG = BrainTestCreatorMenuActivity.class.getSimpleName();

	@BindView(R.id.lv_test_type_list)
	ListView lvTestTypeList;

	@BindView(R.id.rl_progress_layout)
	RelativeLayout rlProgressLayout;

	@BindView(R.id.combo_test_category)
	Spinner comboTestCategory;

	@BindView(R.id.view_test_list)
	View viewTestList;

	@BindView(R.id.btn_create_test_copy_steps)
	Button btnCopySteps;

	@BindView(R.id.btn_edit_test)
	Button btnEditTest;

	@BindView(R.id.btn_edit_draft)
	Button btnEditDraft;

	@BindView(R.id.btn_edit_selected_test)
	Button btnEditSelectedTest;

	@BindView(R.id.btn_delete_test)
	Button btnDeleteSelectedTest;

	@BindView(R.id.btn_copy_selected_test)
	Button btnCopySelectedTest;

	/**
	 * Mask passed to LightGroup.filterByMask when filling the list; computed once in onCreate from
	 * the device manager's lights.
	 */
	private int testType;

	private App app;
	private AppSettings testsStore;
	private LightMapSource deviceManager;

	/**
	 * These counts drive updateButtons: Copy Steps needs at least one test of either kind, Edit
	 * needs a private one. onResume and the loader task overwrite them.
	 */
	private int privateTestCount = 0;
	private int publicTestCount = 0;
	/**
	 * Number of the clicked list entry, or -1 when nothing is selected; reset to -1 each time one
	 * of the list modes is opened.
	 */
	private int selectedTestId = -1;
	/**
	 * True when the list was opened through Edit (private tests only, with edit and delete
	 * buttons), false for Copy Steps (all tests, with the copy button). Also sent to the creator
	 * as its edit flag.
	 */
	private boolean editMode = false;

	/**
	 * Null means the list must be reloaded: loadTests starts a task only when it is null, and the
	 * task replaces it with the grouped list, whose first element is the all-tests group.
	 */
	private ArrayList<LightGroup> categories;

	/**
	 * Set from outside through setSelectedCategory and read by the list click handler to map a row
	 * position back to a test.
	 */
	private LightGroup selectedCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		final Bundle extra = getIntent().getExtras();
		if (extra != null) {
			publicTestCount = extra.getInt(getString(R.string.public_tests));
			privateTestCount = extra.getInt(getString(R.string.private_tests));
		}

		app = (App) getApplication();
		testsStore = app.getSharedPrefs();
		deviceManager = app.getDeviceManager();

		setContentView(R.layout.activity_brain_test_creator_menu);
		ButterKnife.bind(this);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.toolbar_test_creator);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		testType = new PrefixTracker(deviceManager.lights).maxPrefixValue;

		// The test list stays hidden until Copy Steps or Edit is pressed.
		viewTestList.setVisibility(View.GONE);
		updateButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		publicTestCount = 1;
		{
			// Recounting private tests on every resume lets the buttons reflect tests saved or
			// removed in the creator before the user returns here.
			final Program[] tests = JsonReader.loadJsonFile(this, getString(R.string.user_tests_file_name), Program[].class);
			privateTestCount = tests != null ? tests.length : 0;
		}
		updateButtons();

		lvTestTypeList.setSelector(R.color.black);
		invalidateOptionsMenu();
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The connection menu is inflated only when Bluetooth is available; its icon is green when
		// linked and red otherwise.
		if (!app.getBluetoothLink().bluetoothUnavailable) {
			getMenuInflater().inflate(R.menu.device_connection_menu, menu);
			final int iconResID = app.getBluetoothLink().isConnected() ? R.drawable.ic_bluetooth_green_24dp : R.drawable.ic_bluetooth_disabled_red_24dp;
			menu.findItem(R.id.btn_master_device_status).setIcon(iconResID);
		}
		return (true);
	}

	@OnClick(R.id.btn_create_test_copy_steps)
	public void onCreateTestCopyStepsClicked() {
		btnDeleteSelectedTest.setVisibility(View.GONE);
		btnEditSelectedTest.setVisibility(View.GONE);
		btnCopySelectedTest.setVisibility(View.VISIBLE);
		viewTestList.setVisibility(View.VISIBLE);
		editMode = false;
		selectedTestId = -1;

		// Clearing categories makes loadTests read again, because the two list modes load
		// different sets of tests.
		categories = null;
		loadTests(editMode);
	}

	@OnClick(R.id.btn_edit_test)
	public void onEditTestClicked() {
		btnDeleteSelectedTest.setVisibility(View.VISIBLE);
		btnEditSelectedTest.setVisibility(View.VISIBLE);
		btnCopySelectedTest.setVisibility(View.GONE);
		viewTestList.setVisibility(View.VISIBLE);
		editMode = true;
		selectedTestId = -1;

		categories = null;
		loadTests(editMode);
	}

	@OnClick(R.id.btn_edit_draft)
	public void onEditDraftClicked() {
		openCreator(-1, true);
	}

	@OnClick(R.id.btn_edit_selected_test)
	public void onEditSelectedTestClicked() {
		final BrainDatabase brainDatabase = app.getDatabase();
		final int testId = selectedTestId;
		brainDatabase.db = brainDatabase.getReadableDatabase();
		int resultsCount = 0;
		try {
			// Counts stored results for the selected test; if the query throws, the count stays 0
			// and the creator opens without a warning.
			final Cursor cursor = brainDatabase.db.rawQuery("SELECT * FROM TIME_TEST WHERE TEST_ID==" + testId, null);
			resultsCount = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			Shortcuts.logError(e, Shortcuts.newBuilder(" getAllResults(): "), BrainDatabase.TAG);
		}

		if (resultsCount == 0) {
			openCreator(selectedTestId, editMode);
		} else {
			// With existing results the user must confirm first; confirming launches the creator
			// and then clears that test's stored results.
			final AlertDialog alertDialog = Shortcuts.newAlertDialog(this);
			alertDialog.setIcon(R.drawable.ic_remove);
			alertDialog.setTitle(getString(R.string.test_edit_alert_title));
			alertDialog.setMessage(getString(R.string.test_edit_alert_message));
			alertDialog.setCancelable(false);
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel),
				(dialog, which) -> alertDialog.dismiss());
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.edit_test),
				(dialog, which) -> {
					openCreator(selectedTestId, editMode);
					app.getDatabase().clearTestResults(selectedTestId);
					alertDialog.dismiss();
				});
			alertDialog.show();
		}
	}

	@OnClick(R.id.btn_delete_test)
	public void onDeleteSelectedTestClicked() {
		final AlertDialog cancelDialog = Shortcuts.newAlertDialog(this);
		cancelDialog.setIcon(R.drawable.ic_remove);
		cancelDialog.setTitle(getString(R.string.test_remove_alert_title));
		cancelDialog.setMessage(getString(R.string.test_remove_alert_message));
		cancelDialog.setCancelable(false);
		cancelDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel),
			(dialog, which) -> cancelDialog.dismiss());
		cancelDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.remove),
			(dialog, which) -> {
				// Both buttons are disabled first because the selected test is about to be
				// removed.
				btnEditSelectedTest.setEnabled(false);
				btnDeleteSelectedTest.setEnabled(false);
				final Program[] tests = JsonReader.loadJsonFile(this, getString(R.string.user_tests_file_name), Program[].class);
				if (tests != null) {
					if (tests.length > 0) {
						// Builds an array one shorter that keeps every test except the selected
						// id: tests with ids 4, 7 and 9 and id 7 selected give [4, 9]. With a
						// single test the new array is empty, the loop is skipped and an empty
						// list is written.
						final Program[] newTests = new Program[tests.length - 1];
						int j = 0;
						if (newTests.length > 0) {
							for (int i = 0; i < tests.length; i++) {
								if (selectedTestId != tests[i].programId) {
									newTests[j++] = tests[i];
								}
							}
						}
						// The file is rewritten before the database entry is removed; the posted
						// CategoryReloadEvent then refreshes the list through onCategoryReload.
						JsonFileWriter.saveJsonFile(this, getString(R.string.user_tests_file_name), newTests, false);
						app.getDatabase().removeTest(selectedTestId);

						privateTestCount = newTests.length;
						EventBus.getDefault().post(new CategoryReloadEvent());
					}
				}

				cancelDialog.dismiss();
			});
		cancelDialog.show();
	}

	@OnClick(R.id.btn_copy_selected_test)
	public void onCopySelectedTestClicked() {
		openCreator(selectedTestId, editMode);
	}

	@OnClick(R.id.btn_create_new_test)
	public void onCreateNewTestClicked() {
		openCreator(-1, false);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onCategoryReload(final CategoryReloadEvent event) {
		categories = null;
		loadTests(editMode);
		EventBus.getDefault().removeStickyEvent(event);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBluetoothDisconnected(final BluetoothDisconnectedEvent event) {
		final AlertDialog alertDialog = Shortcuts.newAlertDialog(this);
		alertDialog.setIcon(R.drawable.ic_bluetooth_black_24dp);
		alertDialog.setTitle(getString(R.string.device_activity_bluetooth_disconnected_title));
		alertDialog.setMessage(getString(R.string.device_activity_bluetooth_disconnected_message));
		alertDialog.setCancelable(false);
		// Confirming is the only way out of this dialog; it returns to MasterActivity and finishes
		// this screen.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok",
			(dialog, which) -> {
				final Intent intent = new Intent(this, MasterActivity.class);
				alertDialog.dismiss();
				startActivity(intent);
				finish();
			});
		alertDialog.show();
	}

	/**
	 * An id of -1 means no existing test, and edit travels under the edit_draft key: the draft
	 * opens with (-1, true), a new test with (-1, false), and list actions pass selectedTestId
	 * with the current editMode.
	 */
	private void openCreator(final int id, final boolean edit) {
		final Intent intent = new Intent(this, BrainTestCreatorActivity.class);
		intent.putExtra(getString(R.string.test_id), id);
		intent.putExtra(getString(R.string.edit_draft), edit);
		startActivity(intent);
	}

	/**
	 * The three selection buttons always start disabled here; only a list click in
	 * showCategoryTests enables them again.
	 */
	private void updateButtons() {
		btnCopySteps.setEnabled(publicTestCount + privateTestCount != 0);
		btnEditTest.setEnabled(privateTestCount != 0);
		final Program[] drafts = this.getUserDraft();
		btnEditDraft.setEnabled(drafts != null && drafts.length > 0);
		btnEditSelectedTest.setEnabled(false);
		btnDeleteSelectedTest.setEnabled(false);
		btnCopySelectedTest.setEnabled(false);
	}

	@Override
	public boolean onSupportNavigateUp() {
		// While the list is shown, the first Up press only hides it and returns false so the
		// activity stays open; with the list hidden, Up posts a reload and leaves.
		if (viewTestList.getVisibility() == View.VISIBLE) {
			viewTestList.setVisibility(View.GONE);
			editMode = false;
			return (false);
		} else {
			EventBus.getDefault().post(new CategoryReloadEvent());
			return super.onSupportNavigateUp();
		}
	}

	@Override
	public void onBackPressed() {
		// Same two-step behaviour as Up navigation.
		if (viewTestList.getVisibility() == View.VISIBLE) {
			viewTestList.setVisibility(View.GONE);
			editMode = false;
		} else {
			EventBus.getDefault().post(new CategoryReloadEvent());
			super.onBackPressed();
		}
	}

	private void loadTests(final boolean editMode) {
		if (categories == null) {
			rlProgressLayout.setVisibility(View.VISIBLE);
			// Setting an empty list right away means repeat calls made before the task finishes do
			// not start a second task.
			categories = new ArrayList<>();

			// The task parses this value as JSON text; null makes it fall back to the bundled
			// list.
			final String path = RemoteTests.getTestsJson(testsStore);

			final LoadTestsTask task = new LoadTestsTask();
			task.execute(path, editMode);
			updateButtons();
		}
	}

	private void populateCategoryCombo() {
		comboTestCategory.setAdapter(new TestSpinnerAdapter(this, categories));
		comboTestCategory.setOnItemSelectedListener(new BrainTestCreatorMenuCategoryListener(this));
	}

	public void showCategoryTests(final LightGroup category) {
		// The adapter shows the category's entries after the testType filter; the click handler
		// maps the position through selectedCategory's filtered list to the entry's info.number.
		BrainTestAdapter adapter = new BrainTestAdapter(this, category.filterByMask(testType));
		lvTestTypeList.setAdapter(adapter);
		lvTestTypeList.setOnItemClickListener((parent, view, position, id) -> {
			lvTestTypeList.setSelector(R.color.list_selector);
			selectedTestId = selectedCategory.filterByMask(testType).get(position).info.number;
			btnEditSelectedTest.setEnabled(selectedTestId != -1);
			btnDeleteSelectedTest.setEnabled(selectedTestId != -1);
			btnCopySelectedTest.setEnabled(selectedTestId != -1);
		});
	}

	public ArrayList<LightGroup> getCategories() {
		return categories;
	}

	public LightGroup getSelectedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(final LightGroup category) {
		selectedCategory = category;
	}

	private Program[] getUserDraft() {
		return JsonReader.loadJsonFile(this, getString(R.string.user_draft_file_name), Program[].class);
	}

	/**
	 * doInBackground loads, merges and groups the tests and stores the result in the activity's
	 * categories field; onPostExecute then fills the spinner and hides the progress overlay.
	 * Params are the JSON string (or null) and the Boolean privateOnly flag.
	 */
	private class LoadTestsTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object[] params) {
			final String json = (String) params[0];
			final boolean privateOnly = (Boolean) params[1];

			final int jsonResID = R.raw.tests_list;
			final Program[] tests;
			{
				final Program[] publicTests;
				// In edit mode public tests are not loaded at all.
				if (!privateOnly) {
					publicTests = json == null
						? JsonReader.loadJsonResource(getResources(), jsonResID, Program[].class)
						: JsonReader.parseJson(json, Program[].class);
				} else {
					publicTests = null;
				}
				final Program[] privateTests;
				{
					privateTests = JsonReader.loadJsonFile(getApplicationContext(), getString(R.string.user_tests_file_name), Program[].class);
				}

				{
					if (privateOnly) {
						privateTestCount = privateTests == null ? 0 : privateTests.length;
						if (privateTestCount > 0) {
							tests = privateTests;
						} else {
							tests = null;
						}
					} else {
						publicTestCount = publicTests == null ? 0 : publicTests.length;
						privateTestCount = privateTests == null ? 0 : privateTests.length;
						if (publicTestCount + privateTestCount > 0) {
							// Public tests come first: 5 public and 2 private give a 7-element
							// array with the private ones at indexes 5 and 6.
							tests = new Program[publicTestCount + privateTestCount];

							if (publicTests != null) {
								System.arraycopy(publicTests, 0, tests, 0, publicTestCount);
							}
							if (privateTests != null) {
								System.arraycopy(privateTests, 0, tests, publicTestCount, privateTestCount);
							}
						} else {
							tests = null;
						}
					}
				}
			}

			List<Program> testList;
			// A null tests array becomes an empty list, leaving only an empty all group.
			if (tests == null) {
				testList = Arrays.asList();
			} else if (testsStore.isLiteVersion()) {
				// With the lite flag set, only the first test is kept.
				testList = Collections.singletonList(tests[0]);
			} else {
				testList = Arrays.asList(tests);
			}

			final Map<String, LightGroup> categories = new HashMap<>();
			final LightGroup allCategory = new LightGroup(getString(R.string.test_type_all_category_label));

			// Each program goes into every category it names plus the all group; a program naming
			// A and B lands in three groups, all sharing one entry object.
			for (Program program : testList) {
				final LightEntry entry = new LightEntry(program.name, new TestFromData(program));
				for (String category : program.categoryNames) {
					if (!categories.containsKey(category)) {
						categories.put(category, new LightGroup(category));
					}
					categories.get(category).lights.add(entry);
				}
				allCategory.lights.add(entry);
			}

			// HashMap order leaves the named categories in no fixed order; the all group is
			// inserted at index 0, so it is the spinner's first choice.
			final ArrayList<LightGroup> result = new ArrayList<>(categories.values());
			result.add(0, allCategory);

			BrainTestCreatorMenuActivity.this.categories = result;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground has replaced categories, so the spinner
			// adapter sees the new groups.
			populateCategoryCombo();
			rlProgressLayout.setVisibility(View.GONE);
		}
	}
}
