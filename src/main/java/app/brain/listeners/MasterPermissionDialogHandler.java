/*
 * Receives the outcome of a permission request made through the grant library's
 * PermissionsResultAction. When permission is granted nothing happens. When it is denied, an alert
 * dialog says permissions are missing and offers either to request them again or to finish the
 * master activity.
 */
package app.brain.listeners;

import android.support.v7.app.AlertDialog;

import android.content.DialogInterface;

import com.anthonycr.grant.PermissionsResultAction;

import pl.valdedor.brain.R;
import pl.valdedor.brain.activity.MasterActivity;

public class MasterPermissionDialogHandler extends PermissionsResultAction {

    public final MasterActivity activity;

    public MasterPermissionDialogHandler(MasterActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * All permissions are granted, so the screen carries on as it is.
     */
    @Override
    public void onGranted() {
    }

    @Override
    public void onDenied(String message) {
        // The dialog uses the activity as its context, so the activity must still be alive when
        // onDenied runs.
        AlertDialog permissionsDialog = new AlertDialog.Builder(activity).create();

        permissionsDialog.setIcon(R.drawable.ic_menu_restart);
        permissionsDialog.setTitle(activity.getString(R.string.master_list_no_permissions));
        // The message passed in is overwritten with a fixed string resource, so the denial text
        // from the caller is never shown.
        message = activity.getString(R.string.master_list_add_permissions);

        permissionsDialog.setMessage(message);

        // The accept button calls requestPermissions. The quit button finishes the activity
        // instead.
        permissionsDialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.accept),
                (dialog, which) -> activity.requestPermissions()
        );

        permissionsDialog.setButton(
                DialogInterface.BUTTON_NEUTRAL,
                activity.getString(R.string.quit),
                (dialog, which) -> activity.finish()
        );

        permissionsDialog.show();
    }
}
