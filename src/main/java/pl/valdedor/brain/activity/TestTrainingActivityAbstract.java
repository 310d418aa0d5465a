/*
 * Base screen for running a light reaction test over a Bluetooth link. onCreate builds a
 * TestPresenter for the app's selected test, hands it this screen's chronometer, graph and
 * reaction list, and builds RESULT_COUNT history rows filled from the presenter's stored results.
 * onStart registers for EventBus and Bluetooth broadcasts, gives the ButtonPanel its buttons and
 * copies the presenter's settings into the controls; onStop undoes the registrations. Click and
 * switch handlers write settings straight into the presenter's fields, while start, stop and reset
 * drive the presenter and report a TestEvent to the ButtonPanel. updateResultView writes one
 * finished result into its history row.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jjoe64.graphview.GraphView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.device.event.BluetoothDisconnectedEvent;
import app.test.preset.SequencePreset;
import app.lighttest.ui.TestPresenter;
import app.lighttest.ui.listener.TestListener;
import app.comm.frame.response.status.ProbeResponse;
import app.brain.listeners.BluetoothStateReceiver;
import app.brain.listeners.TestTrainingSeriesListener;
import app.adapter.ReactionTimeAdapter;
import app.model.TimedValue;
import app.training.ButtonPanel;
import app.training.TestEvent;
import app.dialog.ConnectionDialogs;
import app.dialog.ResultDialogs;
import app.core.brain.util.data.DataSet;
import app.time.TimeFormatter;
import app.update.AppUpdater;
import app.update.event.ShowUpdateAlertEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;
import pl.valdedor.brain.ui.widget.Chronometer;

public abstract class TestTrainingActivityAbstract extends AppCompatActivity
{


	public static final String TAG = TestTrainingActivityAbstract.class.getSimpleName();
	/**
	 * Number of history rows built in onCreate; results past this count are not displayed.
	 */
	public static final Integer RESULT_COUNT = 99;

	public Toolbar toolbar;

	public LinearLayout llTimeout;

	public LinearLayout llSteps;

	public LinearLayout llSound;

	public LinearLayout llRandom;

	public LinearLayout llManual;

	public LinearLayout llLoop;

	public LinearLayout llList;

	public TextView txtActivityTimeSec;

	public TextView txtMaxStepsCount;

	public TextView txtBrightnessLevel;

	public ListView lvReactionTime;

	public Button btnAddPlayer;

	public Button btnStart;

	public Button btnStop;

	public Button btnReset;

	public Button btnCheckHardware;

	public Button btnMaxStepsPlus;

	public Button btnMaxStepsMinus;

	public Button btnNextStep;

	public SwitchCompat switchIsSoundOn;

	public SwitchCompat switchIsRandomizedLights;

	public SwitchCompat switchIsShowList;

	public SwitchCompat switchIsLoopTest;

	public SwitchCompat switchIsManualTest;

	public Chronometer chronometer;

	public GraphView graphView;

	public LinearLayout lLayoutResultItems;

	public TextView playerFullName;

	public ScrollView scrollResults;

	/**
	 * Holds the state of the test; the handlers below read and write its public fields directly.
	 */
	public TestPresenter testEngine;

	public ReactionTimeAdapter reactionAdapter;

	public Integer brightness;

	public Float timeoutSeconds;

	/**
	 * History rows in order, row i showing result i + 1; the header row is not in this list.
	 */
	public ArrayList<TextView> resultViews = new ArrayList<>();

	public DataSet testSettings;
	public ResultDialogs resultDialogs;

	public ConnectionDialogs connectionDialogs;
	/**
	 * Not assigned in this class; it must be non-null by onStart, which hands it the buttons and
	 * resets it.
	 */
	public ButtonPanel testViewController;

	/**
	 * Created on demand in onStart and dropped in onStop, so every start builds a new receiver.
	 */
	public BroadcastReceiver bluetoothReceiver;

	/**
	 * Built during field initialisation with this activity and handed to the presenter at the end
	 * of onCreate.
	 */
	public TestListener testCallback = new TestTrainingSeriesListener(this);

	public App app;

	/**
	 * The same list object becomes testEngine.reactionItems and backs reactionAdapter, so it is
	 * cleared and refilled in place.
	 */
	public List<TimedValue> resultItems = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the display on while this window is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_test);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		app = (App) getApplication();
		connectionDialogs = new ConnectionDialogs(this, app.getDeviceManager());
		testSettings = new DataSet(app.getSharedPrefs());
		resultDialogs = new ResultDialogs(this, testSettings);
		// Must come before the title lines, which read the sequence title from the presenter.
		testEngine = new TestPresenter(app.getSelectedTest(), app.getBluetoothLink(), app.getDeviceManager(), this);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(this.testEngine.sequence.title);
		}

		// take over the running time of a previous chronometer
		Chronometer previousChronometer = testEngine.chronometer;
		testEngine.chronometer = chronometer;
		if (previousChronometer != null && previousChronometer.isStarted())
		{
			testEngine.chronometer.startFrom(previousChronometer.getBaseTime());
			previousChronometer.stop();
		}
		// The presenter draws and records into views owned here, so these are handed over before
		// any sequence starts.
		testEngine.graph.setGraph(graphView);
		testEngine.reactionItems = resultItems;

		// change title
		final String modeTitle = testEngine.sequence.title;
		toolbar.setTitle(modeTitle);
		setTitle(modeTitle);
		
		ArrayList<Long> results = testEngine.results;
		int size = RESULT_COUNT;
		resultViews.clear();
		// The layout's first child serves only as a template for layout parameters; it is read
		// before removeAllViews, so the layout must hold at least one TextView.
		TextView defaultView = (TextView) lLayoutResultItems.getChildAt(0);
		lLayoutResultItems.removeAllViews();
		TextView headerText = new TextView(this);
		headerText.setText(R.string.lights_test_activity_history);
		headerText.setLayoutParams(defaultView.getLayoutParams());
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				app.isTablet() ? R.dimen.results_text_size_large : R.dimen.results_text_size_normal));
		headerText.setTextColor(Color.WHITE);
		lLayoutResultItems.addView(headerText);
		// Builds RESULT_COUNT gray rows numbered from 1 with a zero time; the loop after it turns
		// rows that already have results white.
		for (int i = 0; i < size; i++)
		{
			TextView newItem = new TextView(this);
			newItem.setText(TimeFormatter.formatNumberedTime(0L, i + 1));
			newItem.setLayoutParams(defaultView.getLayoutParams());
			newItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					app.isTablet() ? R.dimen.results_text_size_large : R.dimen.results_text_size_normal));
			newItem.setTextColor(Color.GRAY);
			resultViews.add(newItem);
			lLayoutResultItems.addView(newItem);
		}
		// Results past the built rows are not shown, as in updateResultView.
		for (int i = 0; i < results.size() && i < size; ++i)
		{
			TextView view = resultViews.get(i);
			long time = results.get(i);
			view.setText(TimeFormatter.formatNumberedTime(time, i + 1));
			resultViews.get(i).setTextColor(Color.WHITE);
		}
		initReactionList();
		testEngine.listener = testCallback;
	}

	/**
	 * Resets the presenter's totals and rebuilds resultItems as one entry at index 0 plus one zero
	 * entry per step, so maxSteps 5 gives 6 entries, then attaches a new adapter built on that
	 * list.
	 */
	public final void initReactionList()
	{
		testEngine.totalReactionTime = 0L;
		testEngine.resultCount = 0;
		resultItems.clear();
		int whiteColor = android.support.v4.content.ContextCompat.getColor(this, R.color.text_color);
		resultItems.add(0, new TimedValue(0, 0L, whiteColor));
		for (int i = 1; i <= testEngine.maxSteps; ++i) {
			TimedValue timedValue = new TimedValue(i, 0L, whiteColor);
			timedValue.difference = TimeFormatter.formatTimeDifference(0L, 0L);
			resultItems.add(i, timedValue);
		}
		reactionAdapter = new ReactionTimeAdapter(this, resultItems);
		lvReactionTime.setAdapter(reactionAdapter);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EventBus.getDefault().register(this);
		if (bluetoothReceiver == null)
		{
			bluetoothReceiver = new BluetoothStateReceiver(this);
		}
		// All three filters register the same receiver; the single unregisterReceiver in onStop
		// removes every one of them.
		this.registerReceiver(this.bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
		this.registerReceiver(this.bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		this.registerReceiver(this.bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		testViewController.btnStop = btnStop;
		testViewController.btnAddNewSeries = btnAddPlayer;
		testViewController.btnStart = btnStart;
		testViewController.btnReset = btnReset;
		testViewController.btnCheckHardware = btnCheckHardware;
		testViewController.switchRandomLights = switchIsRandomizedLights;
		testViewController.btnMaxStepsMinus = btnMaxStepsMinus;
		testViewController.btnMaxStepsPlus = btnMaxStepsPlus;
		testViewController.switchIsLoopTest = switchIsLoopTest;
		testViewController.switchIsManualTest = switchIsManualTest;
		testViewController.btnNextStep = btnNextStep;
		// Called only after every control has been handed to the panel.
		testViewController.reset();
		brightness = testEngine.brightness;
		// timeoutSeconds mirrors testEngine.extraTimeout and brightness mirrors testEngine.brightness.
		// The click handlers write both back.
		timeoutSeconds = testEngine.extraTimeout;
		// Controls are filled from the presenter so they show its current settings each time the
		// screen starts.
		txtMaxStepsCount.setText(String.valueOf(testEngine.maxSteps));
		txtBrightnessLevel.setText(String.valueOf(brightness));
		switchIsSoundOn.setChecked(testEngine.soundEnabled);
		switchIsRandomizedLights.setChecked(testEngine.randomLights);
		switchIsLoopTest.setChecked(testEngine.looping);
		switchIsManualTest.setChecked(testEngine.manual);
	}

	/**
	 * Adds the step and shows the timeout as a whole count of half seconds before writing it back;
	 * e.g. 1.5 shows 3 and -2.0 shows -4.
	 */
	public final void adjustTimeout(Float adjustment)
	{
		timeoutSeconds += adjustment;
		txtActivityTimeSec.setText(String.valueOf((int) (timeoutSeconds * 2)));
		testEngine.extraTimeout = timeoutSeconds;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Forces onPrepareOptionsMenu to run again so the Bluetooth icon shows the current
		// connection state.
		this.invalidateOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (!app.getBluetoothLink().bluetoothUnavailable)
		{
			final MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.device_connection_menu, menu);
			final MenuItem deviceStatus = menu.findItem(R.id.btn_master_device_status);
			final int iconId = app.getBluetoothLink().isConnected() ? R.drawable.ic_bluetooth_green_24dp : R.drawable.ic_bluetooth_disabled_red_24dp;
			deviceStatus.setIcon(iconId);
		}
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBluetoothDisconnected(BluetoothDisconnectedEvent event)
	{
		// Refreshes the icon to the disconnected state first; the dialog cannot be cancelled, and
		// ok opens MasterActivity and finishes this screen.
		this.invalidateOptionsMenu();
		AlertDialog alert = new AlertDialog.Builder(TestTrainingActivityAbstract.this).create();
		alert.setIcon(R.drawable.ic_bluetooth_black_24dp);
		String message = getString(R.string.device_activity_bluetooth_disconnected_title);
		alert.setTitle(message);
		message = getString(R.string.device_activity_bluetooth_disconnected_message);
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "ok", (dialog, which) -> {
			Intent intent = new Intent(getApplicationContext(), MasterActivity.class);
			alert.dismiss();
			startActivity(intent);
			finish();
		});
		alert.show();
	}

	/**
	 * When the link is not connected it shows the no-devices dialog and stops the test through the
	 * normal stop path.
	 */
	public static void stopIfDisconnected(TestTrainingActivityAbstract activity)
	{
		if (!activity.app.getBluetoothLink().isConnected())
		{
			activity.connectionDialogs.showNoDevicesDialog();
			activity.onStopButtonClick();
		}
	}

	@Override
	public void onStop()
	{
		// Unregistered only when registered, then nulled so onStart builds a new receiver.
		if (bluetoothReceiver != null)
		{
			unregisterReceiver(bluetoothReceiver);
			bluetoothReceiver = null;
		}
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	// toolbar up navigation
	@Override
	public boolean onSupportNavigateUp()
	{
		// Stop runs before reset, so the pending frame is cancelled and the lights reset before
		// the results are cleared, all before the screen closes.
		onStopButtonClick();
		onResetButtonClick();
		finish();
		return true;
	}

	@Override
	public void onBackPressed()
	{
		// Same stop-then-reset order as up navigation, before the default back handling.
		onStopButtonClick();
		onResetButtonClick();
		super.onBackPressed();
	}

	public void minusMaxStepsClick()
	{
		// The label reads maxSteps back after the setter instead of using the computed value, so
		// it shows whatever count the setter kept.
		testEngine.setMaxStepCount(testEngine.maxSteps - 1);
		txtMaxStepsCount.setText(String.valueOf(testEngine.maxSteps));
	}

	public void plusMaxStepsClick()
	{
		testEngine.setMaxStepCount(testEngine.maxSteps + 1);
		txtMaxStepsCount.setText(String.valueOf(testEngine.maxSteps));
	}

	public void minusTimeoutClick()
	{
		// Starting from a multiple of 0.5, -4.0 can still step to -4.5 but no lower, so the range
		// is -4.5 to 4.5, shown as -9 to 9.
		if (timeoutSeconds > -4.5f)
		{
			adjustTimeout(-0.5f);
		}
	}

	public void plusTimeoutClick()
	{
		if (timeoutSeconds < 4.5f)
		{
			adjustTimeout(0.5f);
		}
	}

	public void minusBrightnessClick()
	{
		// Brightness never goes below 1.
		if (brightness > 1)
		{
			brightness--;
			txtBrightnessLevel.setText(String.valueOf(brightness));
			testEngine.brightness = brightness;
		}
	}

	public void plusBrightnessClick()
	{
		// The warning fires on the press that moves 5 to 6 but does not block it; at 9 further
		// presses change nothing.
		if (brightness == 5)
		{
			resultDialogs.showBrightnessWarning();
		}
		if (brightness < 9)
		{
			brightness++;
			txtBrightnessLevel.setText(String.valueOf(brightness));
			testEngine.brightness = brightness;
		}
	}

	public void addSeriesButtonClick()
	{
		// While a test is running, the chronometer and step index are left as they are; the panel
		// still gets the event.
		if (!testEngine.running)
		{
			testEngine.chronometer.reset();
			testEngine.currentIndex = 0;
		}
		testViewController.applyEvent(TestEvent.AfterAddingNewSeries);
	}

	public void onStartButtonClick()
	{
		testViewController.applyEvent(TestEvent.AfterStart);
		SequencePreset preset = new SequencePreset();
		// The preset is only passed on in non-manual mode.
		if (testEngine.manual)
		{
			testEngine.startManualSequence();
		}
		else
		{
			testEngine.startSequence(preset, 3);
		}
	}

	/**
	 * Cancels any pending frame and clears the presenter's results, times, graph, index and
	 * chronometer, grays every history row, rebuilds the reaction list, and reports the reset to
	 * the panel last.
	 */
	public void onResetButtonClick()
	{
		testEngine.cancelPendingFrame();
		testEngine.running = false;
		testEngine.results.clear();
		testEngine.roundTimes.clear();
		testEngine.reactionTimes.clear();
		testEngine.graph.clear();
		testEngine.currentIndex = 0;
		testEngine.chronometer.reset();
		for (int i = 0; i < resultViews.size(); i++)
		{
			TextView view = resultViews.get(i);
			view.setText(TimeFormatter.formatNumberedTime(0L, i + 1));
			resultViews.get(i).setTextColor(Color.GRAY);
		}
		initReactionList();
		// Notifies the adapter that initReactionList has just built.
		reactionAdapter.notifyDataSetChanged();
		testViewController.applyEvent(TestEvent.AfterReset);
	}

	public void onStopButtonClick()
	{
		// The panel is updated first; the presenter then cancels any pending frame, sends a reset
		// to the lights and closes the series.
		testViewController.applyEvent(TestEvent.AfterStop);
		testEngine.cancelPendingFrame();
		testEngine.running = false;
		testEngine.sendResetLights();
		testEngine.finishSeries();
	}

	/**
	 * Sticky, so an update event posted before this screen registered in onStart is delivered on
	 * registration.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onShowUpdateAlert(ShowUpdateAlertEvent event)
	{
		AppUpdater appUpdater = new AppUpdater(this);
		appUpdater.showUpdateAlert(event);
	}

	/**
	 * Every ProbeResponse on the bus is handled as a shutdown: the test stops and the disconnect
	 * dialog is shown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShutdownSemaphore(ProbeResponse event)
	{
		onStopButtonClick();
		connectionDialogs.showBtDisconnectedDialog();
	}

	public void onNextStepClick()
	{
		testEngine.startSendingFrames();
	}

	public void onCheckHardwareButtonClicked()
	{
		testEngine.sendLights();
	}

	public void onSoundSwitch(CompoundButton compoundButton, boolean isChecked)
	{
		testEngine.soundEnabled = isChecked;
	}

	public void onRandomLightsSwitch(CompoundButton compoundButton, boolean isChecked)
	{
		testEngine.randomLights = isChecked;
	}

	/**
	 * Loop or manual mode turns the list switch off and hides the graph; the graph comes back only
	 * when both modes are off.
	 */
	public void onInfinityLoopSwitch(CompoundButton compoundButton, boolean isChecked)
	{
		testEngine.looping = isChecked;
		switchIsShowList.setChecked(false);
		if (switchIsManualTest.isChecked() || switchIsLoopTest.isChecked())
		{
			graphView.setVisibility(View.GONE);
		}
		else
		{
			graphView.setVisibility(View.VISIBLE);
		}
	}

	public void onManualTestSwitch(CompoundButton compoundButton, boolean isChecked)
	{
		switchIsShowList.setChecked(false);
		if (switchIsManualTest.isChecked() || switchIsLoopTest.isChecked())
		{
			graphView.setVisibility(View.GONE);
		}
		else
		{
			graphView.setVisibility(View.VISIBLE);
		}
		// The next-step button is visible only in manual mode, where onNextStepClick starts frame
		// sending.
		btnNextStep.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		testEngine.manual = isChecked;
	}

	/**
	 * Ignores indexes past the last row, e.g. index 99 with 99 rows; labels number rows from 1,
	 * and the focus request lets an enclosing scroll view bring the row into view.
	 */
	public void updateResultView(long time, int index)
	{
		if (index >= resultViews.size())
		{
			return;
		}
		TextView view = resultViews.get(index);
		final String label = TimeFormatter.formatNumberedTime(time, index + 1);
		view.setText(label);
		view.setTextColor(Color.WHITE);
		ViewParent parent = view.getParent();
		parent.requestChildFocus(view, view);
	}

	/**
	 * In manual or loop mode the list is refused: the switch is turned back off, graph and list
	 * are both hidden and a toast explains why. Otherwise the switch swaps which one of graph and
	 * list is shown.
	 */
	public void onShowListSwitch(CompoundButton compoundButton, boolean isChecked)
	{
		if (switchIsManualTest.isChecked() || switchIsLoopTest.isChecked())
		{
			compoundButton.setChecked(false);
			graphView.setVisibility(View.GONE);
			lvReactionTime.setVisibility(View.GONE);
			Toast.makeText(this, "List is not available in manual and loop mode", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (isChecked)
			{
				graphView.setVisibility(View.GONE);
				lvReactionTime.setVisibility(View.VISIBLE);
			}
			else
			{
				graphView.setVisibility(View.VISIBLE);
				lvReactionTime.setVisibility(View.GONE);
			}
		}
	}
}
