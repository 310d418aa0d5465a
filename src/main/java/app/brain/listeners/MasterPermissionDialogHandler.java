package app.brain.listeners;

import a.b.h.a.m;

import android.content.DialogInterface;

import d.b.a.c_2;

import pl.valdedor.brain.R;
import pl.valdedor.brain.activity.MasterActivity;

public class MasterPermissionDialogHandler extends c_2 {

    public final MasterActivity activity;

    public MasterPermissionDialogHandler(MasterActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The message argument is overwritten before use, so the text shown always comes from
     * master_list_add_permissions.
     */
    @Override
    public void a(String message) {
        m permissionsDialog = new m.a_2(activity).a();

        permissionsDialog.c.c(R.drawable.ic_menu_restart);
        permissionsDialog.setTitle(activity.getString(R.string.master_list_no_permissions));
        message = activity.getString(R.string.master_list_add_permissions);

        permissionsDialog.c.a(message);

        // The accept button calls requestPermissionsFor. The quit button finishes the activity
        // instead.
        permissionsDialog.a(
                DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.accept),
                (dialog, which) -> MasterActivity.requestPermissionsFor(activity)
        );

        permissionsDialog.a(
                DialogInterface.BUTTON_NEUTRAL,
                activity.getString(R.string.quit),
                (dialog, which) -> activity.finish()
        );

        permissionsDialog.show();
    }
}
