/*
 * Builds or edits a light test program. For a new test the user first picks a light count, then
 * fills in a name, a description and four level lists, and then edits a list of steps. Each step
 * holds a sign, a font color and a background color per light, plus a duration and a sound id.
 * onCreate loads the model from the draft file, the user tests file or the bundled tests resource,
 * and fillFormFromTest turns its StepDtos into editable SeriesSettings. All step editing works on
 * the shared steps list and on the currentStep/currentStepIndex pair that selectStep keeps in
 * sync, while LoadStepTask refreshes the labels and the light grid. Steps are encoded and sent
 * over the app's Bluetooth link, a run of all steps is paced by a Handler timer and by device
 * responses from EventBus, and saveTest writes the model to JSON and the database.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import app.device.event.CategoryReloadEvent;
import app.device.step.encoder.RandomizableStepEncoder;
import app.device.response.DeviceResponseParser;
import app.test.preset.TestFromData;
import app.device.light.LightEntry;
import app.device.program.IntValues;
import app.device.program.LightDto;
import app.device.program.Program;
import app.device.program.StepDto;
import app.brain.db.BrainDatabase;
import app.brain.db.DbSchema;
import app.adapter.BrainSignAdapter;
import app.adapter.ColorGridAdapter;
import app.adapter.SignsAdapter;
import app.adapter.SimpleTextAdapter;
import app.model.SeriesSettings;
import app.model.SeriesStyle;
import app.color.palette.ColorPalette;
import app.json.JsonFileWriter;
import app.json.JsonReader;
import shared.util.common.shortcuts.Shortcuts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;
import pl.valdedor.brain.data.lighttest.model.LightsException;

/**
 * Panels for light count, settings, step, signs, colors and showing steps share one layout and are
 * switched by visibility; the back handlers close them in a fixed order.
 */
public class BrainTestCreatorActivity extends AppCompatActivity {
	public static final String TAG = "BrainTestCreatorActivity";
	/**
	 * Row order matters: onSoundTypeRowClick stores row position + 1 as the sound type id, and
	 * fillFormFromTest finds the row again by name.
	 */
	public static final String[] SOUND_TYPES = { "No", "Help", "Disturbed" };
	/**
	 * Same scheme as SOUND_TYPES: row position + 1 is the stored id, and the name is used to find
	 * the row again.
	 */
	public static final String[] TEST_SPECIFICATIONS = { "Progressive", "Regressive", "Variable", "Stability" };
	/**
	 * A clicked row position indexes these arrays directly, so list rows and array entries must
	 * stay in the same order.
	 */
	public static final int[] DIFFICULTY_LEVELS = { 1, 2, 3, 4 };
	public static final int[] NONRANDOMIZED_COUNTS = { 0, 1, 2, 3, 4, 5, 6 };

	/**
	 * Each flag is set when its list gets a choice, or by fillFormFromTest; updateAcceptButton
	 * requires all four.
	 */
	public boolean difficultySelected = false;
	public boolean soundSelected = false;
	public boolean specificationSelected = false;
	public boolean countSelected = false;

	// Settings
	public View viewSettings;
	public EditText editTestName;
	public EditText editDescription;

	// Levels
	public ListView lvDifficultyLevel;
	public ListView lvSoundType;
	public ListView lvTestSpecification;
	public ListView lvCountOfNonrandomizedLights;
	public Button   btnAccept;

	//Lights count
	public View viewLightsCount;
	public NumberPicker numberPicker;

	// Step info
	public View      viewStep;
	public GridView  gridView;
	public TextView  tvStepId;
	public TextView  tvTimeout;
	public TextView  tvSoundId;
	public TextView  tvTestName;
	public RelativeLayout rlProgressLayout;
	// Showing steps
	public View     viewShowingSteps;
	public TextView tvShowingSteps;
	// Signs
	public View     viewSigns;
	public GridView gridSigns;
	// Colors
	public View     viewColors;
	public GridView gridColors;
	public Button   btnFinishCreating;

	// Model
	public App    app;
	public Program testModel             = new Program();
	/**
	 * -1 marks a test not yet saved; without extras the field keeps 0, so the new-test path runs
	 * only when the caller passes -1.
	 */
	public int     testId;
	/**
	 * True when opened to edit the draft file (testId -1) or to overwrite an existing user test in
	 * place (any other id).
	 */
	public boolean editingDraft;
	/**
	 * Lights per step, from 2 to 6; the device frames built here hold 6 positions, and sendStep
	 * blanks those above this count.
	 */
	public int     lightsCount = 6;
	public ArrayList<SeriesSettings> steps = new ArrayList<>();  // for editing steps
	public int                      currentStepIndex;          // index of shown step
	public SeriesSettings               currentStep;
	public boolean                  isPrimaryColor   = true; //flag telling which color is currently selected (fontColor/bgColor)
	/**
	 * Light that the sign and color pickers act on; set by showSignPicker and showColorPicker and
	 * sent by previewSelectedLight.
	 */
	public SeriesStyle                  selectedLight;
	/**
	 * The same two Runnable instances are always posted, so cancelScheduledSteps can remove them
	 * by identity.
	 */
	public Handler                  handler            = new Handler();
	public ShowNextStepTask         nextStepTask       = new ShowNextStepTask();
	public StopShowingTask          stopShowingTask    = new StopShowingTask();
	/**
	 * True while a run of all steps is in progress; it decides what onFrameReceived does with a
	 * device response.
	 */
	public boolean                  sendingSteps;
	/**
	 * Number of steps already sent in the current run, which is also the index of the next step to
	 * send.
	 */
	public int                      shownStepCount     = 0;
	/**
	 * Rebuilt for each shown step by LoadStepTask and by the picker handlers, then set on
	 * gridView.
	 */
	public BrainSignAdapter         gridAdapter;
	public ColorPalette colorGrid;
	/**
	 * Display tints by palette cell; colorIndices holds the stored color value for the same cell,
	 * so one flat grid index maps into both tables.
	 */
	public int[][]                  colorValues;
	public int[][]                  colorIndices;
	/**
	 * Sign bitmaps indexed by sign number; while null, getSignFlags returns empty flag lists.
	 */
	public IntValues[] signs;
	/**
	 * Measured from viewSettings in btnAcceptClick to size the paddings of the step grid and the
	 * color panel.
	 */
	public int                      settingsWidth;
	public int                      settingsHeight;
	/**
	 * Becomes true once the settings are accepted; after that, leaving the screen offers to save a
	 * draft and backing out of the settings panel re-accepts it.
	 */
	public boolean settingsDone      = false;
	public BrainDatabase testRepository;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_brain_test_creator);
		ButterKnife.bind(this);

		// Getting extras - either connected to creation of new test or editing
		// draft
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			testId = bundle.getInt(getString(R.string.test_id));
			editingDraft = bundle.getBoolean(getString(R.string.edit_draft));
		}
		// Setting toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.toolbar_test_creator);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		app = (App) getApplication();
		testRepository = app.getDatabase();
		// The list rows show the same values as the arrays, so a clicked row position indexes the
		// arrays.
		ArrayList<String> stringDifficultyLevels = new ArrayList<>();
		for (int i = 0; i < DIFFICULTY_LEVELS.length; i++) {
			stringDifficultyLevels.add(String.valueOf(DIFFICULTY_LEVELS[i]));
		}
		lvDifficultyLevel.setAdapter(new SimpleTextAdapter(this, stringDifficultyLevels));

		ArrayList<String> stringSoundTypes = new ArrayList<>(Arrays.asList(SOUND_TYPES));
		lvSoundType.setAdapter(new SimpleTextAdapter(this, stringSoundTypes));

		ArrayList<String> testSpecifications = new ArrayList<>(Arrays.asList(TEST_SPECIFICATIONS));
		lvTestSpecification.setAdapter(new SimpleTextAdapter(this, testSpecifications));

		ArrayList<String> stringCounts = new ArrayList<>();
		for (int i = 0; i < NONRANDOMIZED_COUNTS.length; i++) {
			stringCounts.add(String.valueOf(NONRANDOMIZED_COUNTS[i]));
		}
		lvCountOfNonrandomizedLights.setAdapter(new SimpleTextAdapter(this, stringCounts));

		ArrayList<Integer> integers = new ArrayList<>();
		// One grid cell per sign number from 0 to 250; the cell position comes back as the sign
		// index.
		for (int i = 0; i < 251; i++) {
			integers.add(i);
		}
		gridSigns.setAdapter(new SignsAdapter(this, integers));

		ArrayList<Integer> coolWarmColors = new ArrayList<>();
		// 49 flat palette indices for the color grid; colorAt and colorIndexAt split each one into
		// a row and a column.
		for (int i = 0; i < 49; i++) {
			coolWarmColors.add(i);
		}
		colorGrid = new ColorPalette(7);
		colorValues = colorGrid.warmColors;
		colorIndices = colorGrid.coolColors;
		gridColors.setAdapter(new ColorGridAdapter(this, coolWarmColors, colorValues));


		// Must load before fillFormFromTest below, which computes sign flags for every loaded
		// light.
		signs = JsonReader.loadJsonResource(getResources(), R.raw.signs, IntValues[].class);

		// There are three load paths: the draft file (editing, id -1), user tests only (editing,
		// other id), and user tests then bundled tests (not editing, id other than -1); a new test
		// loads nothing.
		if (editingDraft) {
			if (testId == -1) {
				// The draft file holds a single program as an array, and only its first entry is
				// used.
				Program[] drafts = JsonReader.loadJsonFile(this, getString(R.string.user_draft_file_name), Program[].class);
				boolean loaded = false;
				if (drafts != null && drafts.length > 0) {
					loaded = true;
					testModel = drafts[0];
				}
				if (loaded) {
					fillFormFromTest();
				} else {
					Toast.makeText(app, "Problem with loading draft, please try again", Toast.LENGTH_SHORT).show();
				}
			} else {
				boolean loaded = loadTest(true);
				if (loaded) {
					fillFormFromTest();
				} else {
					Toast.makeText(app, "Problem with loading test, please try again", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (testId != -1) {
			boolean loaded = loadTest(false);
			if (loaded) {
				fillFormFromTest();
			} else {
				Toast.makeText(app, "Problem with loading test, please try again", Toast.LENGTH_SHORT).show();
			}
		}
		//Creating new test -> ask for lights number
		if (testId == -1 && !editingDraft) {
			if (numberPicker != null) {
				numberPicker.setMinValue(2);
				numberPicker.setMaxValue(6);
				numberPicker.setValue(6);
			}
			viewLightsCount.setVisibility(View.VISIBLE);
		} else {
			// Showing settings layout first
			viewSettings.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (!app.getBluetoothLink().bluetoothUnavailable) {
			getMenuInflater().inflate(R.menu.device_connection_menu, menu);
			int icon = app.getBluetoothLink().isConnected() ? R.drawable.ic_bluetooth_green_24dp : R.drawable.ic_bluetooth_disabled_red_24dp;
			MenuItem item = menu.findItem(R.id.btn_master_device_status);
			item.setIcon(icon);
		}

		return true;
	}

	public void onDifficultyLevelRowClick(AdapterView<?> parent, int id) {
		// The row position indexes DIFFICULTY_LEVELS, so row 2 stores level 3.
		testModel.difficultyLevelId = DIFFICULTY_LEVELS[id];
		difficultySelected = true;
		updateAcceptButton();
	}

	public void onSoundTypeRowClick(AdapterView<?> parent, int id) {
		// The id is one-based: row 0 ("No") stores 1 and row 2 stores 3.
		testModel.setSoundTypeId(id + 1);
		testModel.soundTypeName = SOUND_TYPES[id];
		soundSelected = true;
		updateAcceptButton();
	}

	public void onTestSpecificationRowClick(AdapterView<?> parent, int id) {
		// Row 0 ("Progressive") stores 1 and row 3 ("Stability") stores 4.
		testModel.setDifficultyDerivativeId(id + 1);
		testModel.difficultyDerivativeName = TEST_SPECIFICATIONS[id];
		specificationSelected = true;
		updateAcceptButton();
	}

	public void onCountOfNonrandomizedLightsRowClick(AdapterView<?> parent, int id) {
		// The array runs from 0 to 6, so the stored count equals the row position.
		testModel.nonRandomizedLightsCount = NONRANDOMIZED_COUNTS[id];
		countSelected = true;
		updateAcceptButton();
	}

	public void onTextChanged() {
		updateAcceptButton();
	}

	/** GUI set up if editing test */
	public final void fillFormFromTest() {
		if (testModel == null) {
			return;
		}

		editTestName.setText(testModel.name);
		editDescription.setText(testModel.description);

		// Levels
		lvDifficultyLevel.setItemChecked(indexOfInt(DIFFICULTY_LEVELS, testModel.difficultyLevelId), true);
		lvDifficultyLevel.smoothScrollToPosition(indexOfInt(DIFFICULTY_LEVELS, testModel.difficultyLevelId));
		difficultySelected = true;
		lvSoundType.setItemChecked(indexOfString(SOUND_TYPES, testModel.soundTypeName), true);
		lvSoundType.smoothScrollToPosition(indexOfString(SOUND_TYPES, testModel.soundTypeName));
		soundSelected = true;
		lvTestSpecification.setItemChecked(indexOfString(TEST_SPECIFICATIONS, testModel.difficultyDerivativeName), true);
		lvTestSpecification.smoothScrollToPosition(indexOfString(TEST_SPECIFICATIONS, testModel.difficultyDerivativeName));
		specificationSelected = true;
		lvCountOfNonrandomizedLights.setItemChecked(indexOfInt(NONRANDOMIZED_COUNTS, testModel.nonRandomizedLightsCount), true);
		lvCountOfNonrandomizedLights.smoothScrollToPosition(indexOfInt(NONRANDOMIZED_COUNTS, testModel.nonRandomizedLightsCount));
		countSelected = true;
		updateAcceptButton();
		// Steps
		// adjust lights_count
		lightsCount = testModel.usedLightsCount;
		// An out-of-range stored count, such as 0, falls back to 6.
		if (lightsCount < 2 || lightsCount > 6) {
			lightsCount = 6;
		}
		List<StepDto> stepDtos = testModel.steps;
		steps.clear();
		if( stepDtos!=null && stepDtos.size()>0 ) {
			for (StepDto step : stepDtos) {
				// Each StepDto becomes an editable SeriesSettings sized to lightsCount.
				steps.add(new SeriesSettings(step, lightsCount));
			}
		}

		//Setting signs and colors
		for( int s=0; s<steps.size(); s++ ) {
			SeriesSettings step = steps.get(s);

			for (int l = 0; l < step.lights.size(); l++) {
				SeriesStyle light = step.lights.get(l);
				light.signFlags = getSignFlags(light.sign);
				//Getting color values from json indices
				light.fontTint = colorAt(indexOfColor(light.fontColor));
				light.bgTint = colorAt(indexOfColor(light.bgColor));
			}
		}

		// Only selects the first step; it is displayed later by LoadStepTask in btnAcceptClick.
		selectStep(0);

	}

	public final void updateAcceptButton() {
		// Enabled only with a non-blank name and a choice in all four lists; called after every
		// list click and text change.
		String testName = editTestName.getText().toString().trim();
		boolean enable = !testName.equals("");

		if (!difficultySelected || !soundSelected || !specificationSelected || !countSelected) {
			enable = false;
		}

		btnAccept.setEnabled(enable);
	}

	public void btnAcceptClick() {
		// Uniqueness is checked before any layout work; on a clash the dialog reopens the settings
		// panel and the model is left unchanged.
		String userName = editTestName.getText().toString().trim().toUpperCase();
		if (isRepeatedTestName(userName)) {
			showRepeatedNameDialog();
			return;
		}
		// Measures the settings panel while it is still visible; gridView gets one column per
		// light.
		settingsWidth = viewSettings.getWidth();
		gridView.setNumColumns(lightsCount);
		if (settingsWidth > 0 && lightsCount < 6) {
			// The side padding keeps each column at one sixth of the width: at 1200 px with 4
			// lights, (2*1200/6)/2 gives 200 px per side.
			int padding = ((6 - lightsCount) * settingsWidth / 6) / 2;
			gridView.setPadding(padding, 0, padding, 0);
		}

		settingsWidth = viewSettings.getWidth();
		settingsHeight = viewSettings.getHeight();
		if (settingsHeight > 0 && settingsWidth > 0) {
			// Centers the color panel as a square of the settings height: 1200 by 800 gives 200 px
			// per side.
			int padding = (settingsWidth - settingsHeight) / 2;
			viewColors.setPadding(padding, 0, padding, 0);
		}

		String desc = editDescription.getText().toString().trim();

		// A blank name, possible when back re-accepts the settings, falls back to the test_name
		// string, uppercased like user input.
		if (userName.equals("")) {
			userName = getString(R.string.test_name).toUpperCase();
		}

		tvTestName.setText(userName);

		testModel.name = userName;
		testModel.description = desc;

		// Add one (empty) step if no steps are loaded
		if (steps.size() == 0) {
			steps.add(createEmptyStep());
			selectStep(0);
		}
		// Shows whichever step is current, so re-accepting the settings keeps the step being
		// edited.
		new LoadStepTask().execute(this, currentStepIndex);

		viewSettings.setVisibility(View.GONE);

		settingsDone = true;
	}

	public final void showRepeatedNameDialog() {
		// The dialog cannot be cancelled, so the user must press OK, which brings back the
		// settings panel to change the name.
		AlertDialog dialog = Shortcuts.newAlertDialog(this);
		dialog.setIcon(R.drawable.ic_close_black_24dp);
		dialog.setCancelable(false);
		dialog.setTitle(getString(R.string.brain_test_save_repeated_test_name_title));
		String message = getString(R.string.brain_test_save_repeated_test_name_message);
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialogInterface, which) -> {
			dialogInterface.dismiss();
			viewSettings.setVisibility(View.VISIBLE);
		});

		dialog.show();
	}

	public void cloneStepClicked() {
		// Duplicates the shown step through addStep, so the same step cap applies.
		addStep(currentStep);
	}
	
	public void deleteStepClicked() {
		removeStep(currentStepIndex);
	}

	public void addStep(SeriesSettings step) {
		// The number of steps is capped at DbSchema.stepLimit.
		if (steps.size() < DbSchema.stepLimit) {
			// The copy constructor builds a separate SeriesSettings; it is appended at the end and
			// selected.
			steps.add(new SeriesSettings(step));
			selectStep(steps.size() - 1);
			int index = currentStepIndex;
			SeriesSettings addedStep = steps.get(index);
			// Updates the step id label and the grid directly instead of going through
			// LoadStepTask.
			addedStep.position = index;
			tvStepId.setText(getString(R.string.step_id, addedStep.position + 1));
			gridAdapter = new BrainSignAdapter(this, addedStep.lights, addedStep.position);
			gridView.setAdapter(gridAdapter);
		} else {
			showToast(getString(R.string.step_limit, DbSchema.stepLimit));
		}
	}

	public void onAddNextStepClicked() {
		// Appends a blank step with lightsCount lights, selects it and shows it; at the cap a
		// toast is shown instead.
		if (steps.size() < DbSchema.stepLimit) {
			steps.add(createEmptyStep());
			selectStep(steps.size() - 1);
			new LoadStepTask().execute(this, currentStepIndex);
		} else {
			showToast(getString(R.string.step_limit, DbSchema.stepLimit));
		}
	}

	public final SeriesSettings createEmptyStep() {
		ArrayList<SeriesStyle> lights = new ArrayList<>();
		for( int i=0; i<lightsCount; i++) {
			// Every light starts with sign 0 and its flags; the SeriesStyle constructor supplies
			// the other fields.
			lights.add(new SeriesStyle(getSignFlags(0)));
		}
		return new SeriesSettings( lights );
	}

	// Toolbar up navigation, handled like the back button
	@Override
	public boolean onSupportNavigateUp() {
		// Open panels are closed before anything else, in this order: lights count (leaves the
		// screen), settings after acceptance (re-accepts), sign picker, then color picker.
		if (viewLightsCount.getVisibility() == View.VISIBLE) {
			onCancelLightsCount();
			return false;
		}
		if (viewSettings.getVisibility() == View.VISIBLE && settingsDone) {
			btnAcceptClick();
			return false;
		}
		if (viewSigns.getVisibility() == View.VISIBLE) {
			viewSigns.setVisibility(View.GONE);
			return false;
		}
		if (viewColors.getVisibility() == View.VISIBLE) {
			viewColors.setVisibility(View.GONE);
			return false;
		}
		// Stops a running show of steps before leaving or asking about the draft.
		cancelScheduledSteps();
		if (!settingsDone) {
			finish();
		} else {
			showSaveDraftDialog();
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Same order and outcomes as onSupportNavigateUp.
		if (viewLightsCount.getVisibility() == View.VISIBLE) {
			onCancelLightsCount();
			return;
		}
		if (viewSettings.getVisibility() == View.VISIBLE && settingsDone) {
			btnAcceptClick();
			return;
		}
		if (viewSigns.getVisibility() == View.VISIBLE) {
			viewSigns.setVisibility(View.GONE);
			return;
		}
		if (viewColors.getVisibility() == View.VISIBLE) {
			viewColors.setVisibility(View.GONE);
			return;
		}
		cancelScheduledSteps();
		if (!settingsDone) {
			finish();
		} else {
			showSaveDraftDialog();
        }
	}

	public final void showSaveDraftDialog() {
		// Offers three choices: save as draft then finish, cancel to stay, or finish without
		// saving. finish runs after saveTest returns whether or not the draft was written.
		AlertDialog dialog = Shortcuts.newAlertDialog(this);
		dialog.setIcon(R.drawable.ic_menu_brain_test_creator_plus);
		dialog.setCancelable(false);
		dialog.setTitle(getString(R.string.brain_test_create_save_title));
		String message = getString(R.string.brain_test_create_save_message);
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.save_as_draft), (dialogInterface, which) -> {
			dialogInterface.dismiss();
			saveTest(false);
			finish();
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialogInterface, which) -> dialogInterface.dismiss());

		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.test_activity_dont_save), (dialogInterface, which) -> {
			dialogInterface.dismiss();
			finish();
		});

		dialog.show();
	}

	public void removeStep(int index) {
		// Selects the step before the current one; removing step 0 asks for -1, which selectStep
		// turns into 0, and removing the last step leaves an empty list, so LoadStepTask hides the
		// step view.
		steps.remove(index);
		selectStep(currentStepIndex - 1);
		new LoadStepTask().execute(this, currentStepIndex);
	}

	public void stepMinusClicked() {
		// Moves only within 0 to size-1; presses at either end do nothing.
		if( currentStepIndex>0 ) {
			selectStep(currentStepIndex-1);
			new LoadStepTask().execute(this, currentStepIndex);
		}
	}

	public void stepPlusClicked() {
		if( currentStepIndex<steps.size()-1 ) {
			selectStep(currentStepIndex+1);
			new LoadStepTask().execute(this, currentStepIndex);
		}
	}
	
	/**
	 * The sound id stays within 0 to 15. Each change also becomes SeriesSettings.defaultSoundId
	 * and is sent to the device with the selected light.
	 */
	public void soundIdMinusClicked() {
		boolean changed = false;
		if( currentStep==null ) return;
		float soundId = currentStep.soundId;
		if( soundId>0 ) {
			soundId--;
			currentStep.soundId = (int)soundId;
			SeriesSettings.defaultSoundId = currentStep.soundId;
			changed = true;
		}
		if( changed ) {
			tvSoundId.setText(String.valueOf( currentStep.soundId ));
			previewSelectedLight();
		} else {
			showToast( getString( R.string.soundId_invalid_value, 0, 15 ) );
		}
	}
	
	public void soundIdPlusClicked() {
		boolean changed = false;
		if( currentStep==null ) return;
		float soundId = currentStep.soundId;
		// The upper bound is 15; at the bound a toast gives the 0 to 15 range.
		if( soundId<15 ) {
			soundId++;
			currentStep.soundId = (int)soundId;
			SeriesSettings.defaultSoundId = currentStep.soundId;
			changed = true;
		}
		if( changed ) {
			tvSoundId.setText(String.valueOf( currentStep.soundId ));
			previewSelectedLight();
		} else {
			showToast( getString( R.string.soundId_invalid_value, 0, 15 ) );
		}
	}
	
	/**
	 * Duration is in milliseconds and moves in 100 ms steps; it is lowered only while it is above
	 * 100.
	 */
	public void timeoutMinusClicked() {
		boolean changed = false;
		if( currentStep==null ) return;
		long timeout = currentStep.duration;
		if( timeout>100 ) {
			timeout -= 100;
			currentStep.duration = timeout;
			SeriesSettings.defaultDuration = currentStep.duration;
			changed = true;
		}
		if( changed ) {
			// Shown in seconds with one decimal, so 2300 ms displays as 2.3.
			tvTimeout.setText(String.format(Locale.getDefault(),"%.1f", (currentStep.duration/1000f)));
		} else {
			showToast( getString( R.string.timeout_invalid_value, "0.1", "25" ) );
		}
	}
	
	public void timeoutPlusClicked() {
		boolean changed = false;
		if( currentStep==null ) return;
		long timeout = currentStep.duration;
		// Raised only while below 25000 ms; the toast states the 0.1 to 25 second range. The new
		// value also becomes SeriesSettings.defaultDuration.
		if( timeout<25000 ) {
			timeout += 100;
			currentStep.duration = timeout;
			SeriesSettings.defaultDuration = currentStep.duration;
			changed = true;
		}
		if( changed ) {
			tvTimeout.setText(String.format(Locale.getDefault(),"%.1f", (currentStep.duration/1000f)));
		} else {
			showToast( getString( R.string.timeout_invalid_value, "0.1", "25" ) );
		}
	}
	
	public void moveToStep(int stepIndex) {
		// Only changes the selection; the caller has to refresh the display.
		selectStep(stepIndex);
	}
	
	public void selectStep(int stepIndex) {
		// An empty list clears currentStep, which the sound and timeout handlers check for; an
		// out-of-range index falls back to 0 instead of failing.
		if( steps.size()==0 ) {
			viewStep.setVisibility(View.INVISIBLE);
			currentStep = null;
			return;
		}
		if( stepIndex>steps.size()-1 || stepIndex<0 ) {
			stepIndex = 0;
		}
		currentStepIndex = stepIndex;
		currentStep      = steps.get(stepIndex);
	}
	
	public ArrayList<Boolean> getSignFlags( int signValue ) {
		// Expands each value of the sign into five flags, highest bit first: 0x13 gives true,
		// false, false, true, true. Returns an empty list if signs failed to load.
		ArrayList<Boolean> result = new ArrayList<>();
		if( signs==null ) return result;
		IntValues values = signs[signValue];
		for( Integer value : values.values ) {
			result.add( (value&0x10)==0x10 );
			result.add( (value&0x08)==0x08 );
			result.add( (value&0x04)==0x04 );
			result.add( (value&0x02)==0x02 );
			result.add( (value&0x01)==0x01 );
		}
		return result;
	}
	
	public void showSignPicker( SeriesStyle light) {
		// Opens the sign panel for this light; onSignItemClick applies the choice.
		viewSigns.setVisibility(View.VISIBLE);
		setSelectedLight(light);
	}
	
	public void showColorPicker( SeriesStyle light, boolean isPrimary ) {
		// isPrimary decides what the next onColorItemClick changes: true for the font color, false
		// for the background.
		viewColors.setVisibility(View.VISIBLE);
		isPrimaryColor = isPrimary;
		setSelectedLight(light);
	}
	
	public void setSelectedLight( SeriesStyle light ) {
		selectedLight = light;
	}

	public void onSignItemClick(int signIndex) {
		selectedLight.sign = signIndex;
		selectedLight.signFlags = getSignFlags(signIndex);
		// Because && binds tighter than ||, the nonzero-sign test applies only to the second pair.
		// A light with both tints dark gray, or both equal to the last row's first cell with a
		// sign other than 0, gets new colors.
		if (selectedLight.fontTint == Color.DKGRAY && selectedLight.bgTint == Color.DKGRAY
				|| selectedLight.fontTint == colorValues[colorValues.length - 1][0]
				&& selectedLight.bgTint == colorValues[colorValues.length - 1][0]
				&& signIndex != 0) {
			// The font comes from a random row and a column from 2 onward; with 7 columns,
			// nextInt(5) gives 0 to 4, which maps to columns 2 to 6. The background becomes the
			// last row's first cell.
			Random rand = new Random();
			int randomIndexV = rand.nextInt(colorValues.length);
			int randomIndexH = rand.nextInt(colorValues[0].length - 2);
			selectedLight.fontTint = colorValues[randomIndexV][randomIndexH + 2];
			selectedLight.fontColor = colorIndices[randomIndexV][randomIndexH + 2];
			selectedLight.bgTint = colorValues[colorValues.length - 1][0];
			selectedLight.bgColor = colorIndices[colorIndices.length - 1][0];
		}
		// The adapter is built on currentStep, so the change shows only if selectedLight belongs
		// to the shown step.
		gridAdapter = new BrainSignAdapter(this, currentStep.lights, currentStep.position);
		gridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
		viewSigns.setVisibility(View.GONE);

		// show the selected light on the device
		previewSelectedLight();
	}

	public void onColorItemClick(int colorIndex) {
		// Font or background is chosen by isPrimaryColor; the tint and the stored value come from
		// the same palette cell.
		if (isPrimaryColor){
			selectedLight.fontTint = colorAt(colorIndex);
			selectedLight.fontColor = colorIndexAt(colorIndex);
		}
		else {
			selectedLight.bgTint = colorAt(colorIndex);
			selectedLight.bgColor = colorIndexAt(colorIndex);
		}

		gridAdapter = new BrainSignAdapter(this, currentStep.lights, currentStep.position);
		gridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
		viewColors.setVisibility(View.GONE);

		// show the selected light on the device
		previewSelectedLight();
	}

	public final int colorAt(int index){
		if (colorValues != null) {
			// Splits a flat index row-major by the row length: with 7 columns, index 10 is row 1,
			// column 3. Returns 0 when the palette is missing.
			return colorValues[index / colorValues[0].length][index % colorValues[0].length];
		}
		else{
			return 0;
		}
	}

	public final int indexOfColor(int value){
		// Inverse of colorIndexAt: returns the row-major flat index of the first cell holding the
		// value; a value that is not found gives 0, the first cell.
		if (colorIndices != null) {

			for (int i = 0; i < colorIndices.length; i++) {
				for (int j = 0; j < colorIndices[0].length; j++) {
					if (colorIndices[i][j] == value) {
						return i * colorIndices[0].length + j;
					}
				}
			}
		}

		return 0;
	}

	public final int colorIndexAt(int index){
		if (colorIndices != null) {
			// Same row-major split as colorAt, but into the stored color values.
			return colorIndices[index / colorIndices[0].length][index % colorIndices[0].length];
		}
		else{
			return 0;
		}
	}

	public void sendDefaultFrame() {
		// Sends a frame with all 6 positions black, sign 0, inactive and silent, lasting 0.2 s
		// with sound 0. If encoding fails, the error is only printed and nothing is sent.
		HashMap<Integer, String> lightAddresses = app.getDeviceManager().getLightAddresses();

		ArrayList<LightDto> lights = new ArrayList<>();

		for (int i = 0; i < 6; i++) {
			LightDto light = new LightDto();
			light.fontColor = "#000000";
			light.bgColor = "#000000";
			light.position = i;
			light.sign = 0;
			light.isActive = false;
			light.isBeep = false;
			lights.add(light);
		}
		StepDto stepDto = new StepDto();
		stepDto.activityTimeSec = 0.2f;
		stepDto.soundId = 0;
		stepDto.lights = lights;

		RandomizableStepEncoder step = new RandomizableStepEncoder(stepDto);
		try {
			app.getBluetoothLink().sendBytes(step.encode(lightAddresses, true, 5, 0f, false));
		} catch (LightsException e) {
			e.printStackTrace();
		}
	}

	public void previewSelectedLight() {
		// Only the selected light's position carries its sign, colors and flags, using the current
		// step's duration and sound. A position outside 0 to 5 leaves all six blank.
		if (selectedLight == null) {
			return;
		}
		HashMap<Integer, String> lightAddresses = app.getDeviceManager().getLightAddresses();
		ArrayList<LightDto> lights = new ArrayList<>();
		int positionToActivate = selectedLight.position;

		for (int i = 0; i < 6; i++) {
			if (positionToActivate == i) {
				LightDto light = new LightDto();
				light.setFontColor(selectedLight.fontColor);
				light.setBgColor(selectedLight.bgColor);
				light.position = i;
				light.sign = selectedLight.sign;
				// active and beep are sent as the isActive and isBeep flags.
				light.isActive = selectedLight.active;
				light.isBeep = selectedLight.beep;
				lights.add(light);
			} else {
				LightDto light = new LightDto();
				light.fontColor = "#000000";
				light.bgColor = "#000000";
				light.position = i;
				light.sign = 0;
				light.isActive = false;
				light.isBeep = false;
				lights.add(light);
			}
		}

		StepDto stepDto = new StepDto();
		stepDto.activityTimeSec = currentStep.getDurationSeconds();
		stepDto.soundId = currentStep.soundId;
		stepDto.lights = lights;

		RandomizableStepEncoder step = new RandomizableStepEncoder(stepDto);
		try {
			app.getBluetoothLink().sendBytes(step.encode(lightAddresses, true, 5, 0f, false));
		} catch (LightsException e) {
			e.printStackTrace();
		}
	}

	public void sendAllStepsClicked() {
		// Starts a run from the first step; the panel stays up until StopShowingTask hides it.
		viewShowingSteps.setVisibility(View.VISIBLE);
		sendingSteps   = true;
		shownStepCount = 0;
		showNextStep();
	}

	public final void showNextStep() {
		// Clears any pending timer first, so only one scheduled callback exists at a time.
		cancelScheduledSteps();

		// Send step to the device
		sendStep(shownStepCount);
		// After the send, the count becomes the one-based number shown: sending step 0 shows 1 of
		// N.
		shownStepCount++;
		tvShowingSteps.setText(getString(R.string.showing_step_id, shownStepCount, steps.size()));
		
		// Schedule the next step, or the end of showing after the last one
		if( shownStepCount < steps.size() ) {
			// The next step follows after the sent step's duration plus 1000 ms. With three 2000
			// ms steps they go out at 0, 3000 and 6000 ms, and the stop runs at 8000 ms unless
			// device responses come earlier.
			handler.postDelayed(nextStepTask, steps.get(shownStepCount - 1).duration + 1000);
		} else {
			handler.postDelayed(stopShowingTask, steps.get(steps.size()-1).duration);
		}
	}

	public final void cancelScheduledSteps() {
		// Both Runnables are removed by identity, which is why they are kept as single field
		// instances.
		handler.removeCallbacks(nextStepTask);
		handler.removeCallbacks(stopShowingTask);
	}

	public void sendStepClicked() {
		// Sends only the shown step, without starting a run.
		sendStep( currentStepIndex );
	}

	public void onStopShowingClicked() {
		cancelScheduledSteps();
		// Posts the stop so that blanking the device and hiding the panel follow the same path as
		// a finished run.
		handler.post(stopShowingTask);
	}

	public void sendStep(int stepIndex) {
		// Positions 0 to lightsCount-1 come from the step's lights and the rest up to 6 are blank;
		// the step's lights list must hold at least lightsCount entries.
		HashMap<Integer, String> lightAddresses = app.getDeviceManager().getLightAddresses();

		ArrayList<LightDto> lights = new ArrayList<>();

		SeriesSettings step = steps.get(stepIndex);
		ArrayList<SeriesStyle> stepLights = step.lights;
		
		for( int i=0; i<lightsCount; i++ ) {
			LightDto l = new LightDto();
			l.setFontColor(stepLights.get(i).fontColor);
			l.setBgColor(stepLights.get(i).bgColor);
			l.position = i;
			l.sign = stepLights.get(i).sign;
			l.isActive = stepLights.get(i).active;
			l.isBeep = stepLights.get(i).beep;
			lights.add(l);
		}

		for( int i=lightsCount; i<6; i++ ) {
			LightDto l = new LightDto();
			l.fontColor = "#000000";
			l.bgColor = "#000000";
			l.position = i;
			l.sign = 0;
			l.isActive = false;
			l.isBeep = false;
			lights.add(l);
		}

		StepDto stepDto = new StepDto();
		stepDto.activityTimeSec = steps.get(stepIndex).getDurationSeconds();
		stepDto.soundId = steps.get(stepIndex).soundId;
		stepDto.lights = lights;

		RandomizableStepEncoder encoder = new RandomizableStepEncoder(stepDto);
		try {
			app.getBluetoothLink().sendBytes(encoder.encode(lightAddresses, true, 5, 0f, false));
		} catch (LightsException e) {
			e.printStackTrace();
		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onFrameReceived(DeviceResponseParser response) {
		if (sendingSteps) {
			cancelScheduledSteps();
			if (shownStepCount < steps.size()) {
				showNextStep();
			} else {
				handler.post(stopShowingTask);
			}
		} else {
			sendDefaultFrame();
		}
	}

	public void finishCreatingClicked() {
		// An empty step list is refused here, and saveTest also requires at least 3 steps when
		// saving as a test.
		cancelScheduledSteps();
		if (steps.size() == 0) {
			showToast(getString(R.string.no_steps));
		} else {
			saveTest(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration follows visibility, so frames that arrive while the screen is stopped are
		// not handled.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	public final void saveTest(boolean asTest) {
		// With asTest true the model goes to the user tests file and the database list; with false
		// it becomes the single draft. The name and step-count checks run first, and the finish
		// button is re-enabled only if writing fails.
		if (isRepeatedTestName(testModel.name)) {
			showRepeatedNameDialog();
			return;
		}
		if (asTest && steps.size() < 3) {
			showToast(getString(R.string.invalid_steps_count, 3));
			return;
		}

		btnFinishCreating.setEnabled(false);
		// Prepare steps
		for (int i = 0; i < steps.size(); i++) {
			SeriesSettings step = steps.get(i);
			step.position = i;
		}

		// A new id is one past the highest stored test id and at least 101: ids up to 100 give
		// 101, and a highest id of 130 gives 131. Only an edited draft with an existing id keeps
		// its programId, so opening an existing test with editingDraft false saves a new copy.
		if (testId == -1) {
			int lastTestId = testRepository.getLastLightTestId();
			if (lastTestId < 100) {
				lastTestId = 100;
			}
			testModel.programId = lastTestId + 1;
		} else if (!editingDraft) {
			int lastTestId = testRepository.getLastLightTestId();
			if (lastTestId < 100) {
				lastTestId = 100;
			}
			testModel.programId = lastTestId + 1;
		}
		// Category, device mask and stopAfterMistake get the same fixed values for every test
		// saved here.
		List<Integer> selectedIndices = new ArrayList<>();
		selectedIndices.add(5);
		testModel.setCategoryIds(selectedIndices);
		List<String> categoryNames = new ArrayList<>();
		categoryNames.add(getString(R.string.private_tests));
		testModel.categoryNames = categoryNames;
		testModel.deviceTypeMask = 1;
		testModel.stepsCount = steps.size();
		testModel.usedLightsCount = lightsCount;
		testModel.stopAfterMistake = false;

		List<StepDto> dtoSteps = new ArrayList<>();

		for (SeriesSettings step : steps) {
			// Steps are converted back to StepDto form for the JSON file.
			dtoSteps.add(new StepDto(step));
		}

		testModel.steps = dtoSteps;
		boolean saved;

		if (asTest) {
			if (editingDraft && testId != -1) {// Edit and override existing test
				// Replaces the entry whose programId matches, then writes the whole updated array
				// back.
				Program[] currentTests = JsonReader.loadJsonFile(this, getString(R.string.user_tests_file_name), Program[].class);
				for (int i = 0; i < currentTests.length; i++) {
					if (testModel.programId.equals(currentTests[i].programId)) {
						currentTests[i] = testModel;
					}
				}
				saved = JsonFileWriter.saveJsonFile(this, getString(R.string.user_tests_file_name), currentTests, false);
			} else {
				saved = JsonFileWriter.saveJsonFile(this, getString(R.string.user_tests_file_name), testModel, true);
			}
		} else {
			// Save as draft
			saved = JsonFileWriter.saveJsonFile(this, getString(R.string.user_draft_file_name), testModel, false);
		}
		if (saved) {
			if (asTest) { // add test to tests list
				TestFromData testFromData = new TestFromData(testModel);
				LightEntry listItem = new LightEntry(testModel.name, testFromData);
				if (editingDraft && testId != -1) { // edit in tests list from draft
					app.getDatabase().updateLightTestInfo(listItem);
				} else {
					app.getDatabase().addListItem(listItem);
				}
			}
			showToast(getString(R.string.brain_test_create_test_save_ok, (asTest ? "Test" : "Draft")));
			// Posted sticky, so a subscriber that registers later still receives the reload
			// request.
			org.greenrobot.eventbus.EventBus.getDefault().postSticky(new CategoryReloadEvent());
			finish();
		} else {
			// On failure the screen stays open with the form intact, and the save can be tried again.
			btnFinishCreating.setEnabled(true);
			showToast(getString(R.string.brain_test_create_test_save_problem, (asTest ? "test" : "draft")));
		}
	}

	/** Helper classes */
	private class LoadStepTask extends AsyncTask {
		public BrainTestCreatorActivity activity;

		@Override
		public Object doInBackground(Object[] args) {
			activity = (BrainTestCreatorActivity) args[0];
			if( steps.size()==0 ) {
				publishProgress( 0 );
				cancel(true);
				return null;
			}
			int stepIndex = (Integer) args[1];
			// An out-of-range index is reset to 0 and currentStepIndex follows, the same fallback
			// selectStep uses.
			if (stepIndex > (steps.size() - 1) || stepIndex < 0) {
				currentStepIndex = 0;
				stepIndex = 0;
			}
			SeriesSettings step = steps.get(stepIndex);
			// Keeps position equal to the list index; both the step id label and the grid adapter
			// use it.
			step.position = stepIndex;
			publishProgress( step );
			return null;
		}

		@Override
		public void onCancelled() {
			super.onCancelled();

			viewStep.setVisibility(View.INVISIBLE);
			rlProgressLayout.setVisibility(View.GONE);
		}

		@Override
		public void onPreExecute() {
			rlProgressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPostExecute(Object o) {
			gridView.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
			viewStep.setVisibility(View.VISIBLE);
			rlProgressLayout.setVisibility(View.GONE);
		}

		@Override
		public void onProgressUpdate(Object... args) {
			// This is the Integer 0 marker published for an empty list.
			if (args[0].equals(0)) {
				super.onCancelled();

				viewStep.setVisibility(View.INVISIBLE);
				rlProgressLayout.setVisibility(View.GONE);
				return;
			}

			SeriesSettings step = (SeriesSettings) args[0];
			tvStepId.setText(getString(R.string.step_id, step.position + 1));
			tvTimeout.setText(String.format(Locale.getDefault(),"%.1f", (step.duration/1000f)));
			tvSoundId.setText(String.valueOf( step.soundId ));
			// Only builds the adapter; onPostExecute attaches it once the task completes.
			gridAdapter = new BrainSignAdapter(activity, step.lights, step.position);
		}
	}

	/**
	 * Posted by showNextStep to send the next step of a run.
	 */
	private class ShowNextStepTask implements Runnable {

		@Override
		public void run() {
			showNextStep();
		}

	}

	/**
	 * Ends a run: blanks the device, clears sendingSteps so later responses get blank frames, and
	 * hides the showing panel.
	 */
	private class StopShowingTask implements Runnable {

		@Override
		public void run() {
			sendDefaultFrame();
			sendingSteps = false;
			viewShowingSteps.setVisibility(View.GONE);
		}

	}

	public final boolean loadTest(boolean isDraft) {
		// Looks up testId in the user tests file; if it is not found and isDraft is false, it
		// falls back to the bundled tests resource. Returns whether testModel was replaced.
		Program[] tests = JsonReader.loadJsonFile(this, getString(R.string.user_tests_file_name), Program[].class);
		boolean loaded = false;
		if (tests != null && tests.length > 0) {
			for (Program test : tests) {
				if (test.programId == testId) {
					loaded = true;
					testModel = test;
					break;
				}
			}
		}
		if (!loaded && !isDraft) {
			Program[] bundledTests = JsonReader.loadJsonResource(getResources(), R.raw.tests_list, Program[].class);

			if (bundledTests != null && bundledTests.length > 0) {
				for (Program test : bundledTests) {
					if (test.programId == testId) {
						testModel = test;
						return true;
					}
				}
			}
		}

		return loaded;
	}

	public void onTestSettingsClicked() {
		viewSettings.setVisibility(View.VISIBLE);
	}

	public void onAcceptLightsCount() {
		if (numberPicker != null) {
			// The picker value (2 to 6) becomes lightsCount before any step exists, since every
			// step is sized by it.
			lightsCount = numberPicker.getValue();
		}
		viewLightsCount.setVisibility(View.GONE);

		// Showing settings layout
		onTestSettingsClicked();
	}

	public void onCancelLightsCount() {
		// Cancelling the light count leaves the screen, as nothing has been entered yet.
		finish();
	}

	public final boolean isRepeatedTestName(String testName) {
		// Names are compared case-insensitively against database entries that have a test number;
		// entries without one are skipped. A match counts as repeated unless a draft with an
		// existing id is being edited and the entry's number equals testModel.programId. When
		// editing the draft file (id -1), every match counts as repeated.
		ArrayList<LightEntry> listItems = testRepository.getLightTestItemList();
		for (int i = 0; i < listItems.size(); i++) {
			if (listItems.get(i).name.toUpperCase().equals(testName.toUpperCase())) {
				if (listItems.get(i).info != null && listItems.get(i).info.number != null) {
					if (editingDraft && testId == -1) {
						return true;
					}
					if (editingDraft && listItems.get(i).info.number.equals(testModel.programId)) {
						return false;
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	public final int indexOfInt(int[] arr, int value) {
		// Returns the value's position, or 0 for the value 0 or a value not in the array; for
		// DIFFICULTY_LEVELS an unknown level 7 maps to row 0 (level 1).
		if (value == 0) {
			return 0;
		}
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == value) {
				return i;
			}
		}
		return 0;
	}

	public final int indexOfString(String[] arr, String value) {
		// A null or unknown string maps to row 0.
		if (value == null) {
			return 0;
		}
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}

	public final void showToast(String text) {
		Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
	}

}
