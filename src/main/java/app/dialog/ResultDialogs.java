/*
 * Shows dialogs after a result is produced: one that offers to mail, open or close a created PDF,
 * and a brightness warning. Both are built on the activity given to the constructor, and the App
 * instance from that activity's application supplies some of the strings and serves as the context
 * for the toasts.
 */
package app.dialog;

import android.support.v7.app.AlertDialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.Toast;

import app.core.brain.util.data.DataSet;

import java.io.File;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class ResultDialogs
{
	public Activity activity;

	public App app;

	public ResultDialogs(Activity activity, DataSet resultDataSet)
	{
		this.activity = activity;
		this.app = (App)activity.getApplication();
	}

	public void showPdfDialog(String pathToPDF, String name, String creationDate)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog alertDialog = builder.create();
		// Not cancelable, so back or an outside tap leaves it open, and it closes only through one
		// of its three buttons.
		alertDialog.setCancelable(false);

		alertDialog.setIcon(R.drawable.ic_menu_share);
		alertDialog.setTitle(activity.getString(R.string.pdf_created_title));
		String message = activity.getString(R.string.pdf_created_text);
		alertDialog.setMessage(message);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.send_by_email), (dialog, which) ->
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Velora " + app.getString(R.string.app_name) + " - " + app.getString(R.string.results_from) + " " + name + " " + creationDate);
			try
			{
				// The attachment is passed as a file URI built from the raw path. If no activity
				// can handle the chooser, a short toast at the bottom of the screen reports the
				// missing mail client instead.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pathToPDF));
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.help_activity_send_mail)));
			}
			catch (ActivityNotFoundException e)
			{
				Toast toast = Toast.makeText(app, R.string.help_activity_no_mail_client, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			}

		});
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, app.getString(R.string.close), (dialog, which) ->
		{
			dialog.dismiss();
		});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, app.getString(R.string.open), (dialog, which) ->
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File path = new File(pathToPDF);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(this.activity, this.activity.getString(R.string.content_provider), path);
				intent.setDataAndType(contentUri, "application/pdf");
			}
			else
			{
				intent.setDataAndType(Uri.fromFile(path), "application/pdf");
			}
			try
			{
				this.activity.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				// A device without an app that can show the PDF gets a short failure toast instead
				// of a crash.
				Toast.makeText(app, R.string.failure_info, Toast.LENGTH_SHORT).show();
			}
		});

		alertDialog.show();
	}

	public void showBrightnessWarning()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog alertDialog = builder.create();


		alertDialog.setIcon(R.drawable.ic_brightness_7_black_24dp);
		String title = app.getString(R.string.light_test_activity_brightness_warning_title);
		alertDialog.setTitle(title);
		String message = app.getString(R.string.light_test_activity_brightness_warning_message);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);

		// The handler is empty because clicking an AlertDialog button dismisses the dialog by
		// itself, and with cancel turned off that click is the only way to close it.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ok", (dialog, which) ->
		{

		});

		alertDialog.show();
	}
}
