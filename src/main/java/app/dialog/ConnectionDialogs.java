/*
 * Builds the alert dialogs and the toast that an activity shows about its connected lights. Every
 * dialog is created on the activity passed to the constructor, and most strings come from the App
 * instance cast from that activity's application. The bluetooth-disconnected and no-devices
 * dialogs start a configuration screen and then finish the calling activity. hasEnoughLights
 * compares the shared light map source against the test currently selected in App.
 */
package app.dialog;

import android.support.v7.app.AlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.device.model.LightMapSource;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;
import pl.valdedor.brain.activity.DeviceActivity;
import pl.valdedor.brain.activity.MasterActivity;

public class ConnectionDialogs
{
	public static final String TAG = "j";

	public Activity activity;

	public App app;

	/**
	 * Read by hasEnoughLights, which takes the size of its lights list as the number of lights
	 * available.
	 */
	public LightMapSource connectedLights;

	public ConnectionDialogs(Activity activity, LightMapSource connectedLights)
	{
		this.activity = activity;
		this.app = (App)activity.getApplication();
		this.connectedLights = connectedLights;
	}

	/**
	 * The count is unboxed for the comparison, so it must not be null; only a value of exactly 1
	 * shows the prompt to open the device screen, and any other count returns without showing
	 * anything.
	 */
	public void onPairedLightsCountChanged(Integer pairedLightsCountWithMaster)
	{
		if (pairedLightsCountWithMaster != 1)
		{
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(app.getString(R.string.lights_test_activity_connect_devices_title));
		builder.setMessage(app.getString(R.string.lights_test_activity_connect_devices_message));
		builder.setPositiveButton(R.string.lights_test_activity_connect_devices_button_yes, (dialog, id) ->
		{
			dialog.dismiss();

			Intent intent = new Intent(app, DeviceActivity.class);
			// The intent is started from the application context rather than from an activity, and
			// that needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);
		});
		builder.setNeutralButton(R.string.answer_ignore, (dialog, id) ->
		{
			dialog.dismiss();
		});

		builder.show();
	}

	public void showBtDisconnectedDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog alertDialog = builder.create();


		alertDialog.setIcon(R.drawable.ic_menu_ir);
		alertDialog.setTitle(app.getString(R.string.test_activity_bt_disconnected));
		String message = app.getString(R.string.test_activity_semaphore_disconnected_message);
		alertDialog.setMessage(message);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, app.getString(R.string.test_activity_config), (dialog, which) ->
		{
			Intent config = new Intent(activity, DeviceActivity.class);
			config.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(config);

			// Finishing right after the start removes this activity once the device screen has
			// been requested.
			activity.finish();
		});
		alertDialog.show();
	}

	public void showNoDevicesDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog alertDialog = builder.create();
		// Not cancelable, so back or an outside tap leaves it open; the positive button, which
		// opens the master screen and finishes this activity, is the only way out.
		alertDialog.setCancelable(false);


		alertDialog.setIcon(R.drawable.ic_bluetooth_disabled_black_24dp);
		alertDialog.setTitle(app.getString(R.string.test_activity_bt_disconnected));
		String message = app.getString(R.string.test_activity_no_devices_found);
		alertDialog.setMessage(message);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, app.getString(R.string.test_activity_config), (dialog, which) ->
		{
			Intent config = new Intent(activity, MasterActivity.class);
			config.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(config);

			activity.finish();
		});

		alertDialog.show();
	}

	/**
	 * Returns true when at least as many lights are connected as the selected test needs. With 3
	 * connected and 4 required, it shows a long toast with both numbers and returns false; with 4
	 * and 4 it returns true.
	 */
	public boolean hasEnoughLights()
	{
		boolean hasEnoughLights = false;
		int requiredLightsCount = app.getSelectedTest().getLightsCount();
		int availableLightsCount = connectedLights.lights.size();

		if (availableLightsCount < requiredLightsCount)
		{
			String message = app.getString(R.string.test_select_no_enough_lights, availableLightsCount, requiredLightsCount);
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
		else
		{
			hasEnoughLights = true;
		}

		return hasEnoughLights;
	}
}
