/*
 * Decides whether the app must be updated or has run too long offline, and turns that into
 * dialogs. checkForUpdates records connectivity in shared preferences, asks the Play update
 * manager for the store's latest version code, and stores it when it is newer than both the stored
 * and the installed code; success and failure both end in checkExpiration. checkExpiration
 * measures stored timestamps against a one-week support window and a roughly one-month offline
 * window and posts a sticky ShowUpdateAlertEvent. showUpdateAlert takes such an event and builds
 * the matching AlertDialog, whose buttons post UpdateEvent, switch to lite mode, leave to the home
 * screen or rerun the check.
 */
package app.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

import app.device.event.CategoryReloadEvent;
import app.device.event.MenuReloadEvent;
import app.data.prefs.AppSettings;
import app.update.event.ShowUpdateAlertEvent;
import app.update.event.UpdateEvent;
import app.update.state.UpdateState;

import java.util.concurrent.Executor;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

/**
 * The AppUpdate class with logic around Android applications upadates.
 */
public class AppUpdater {

    /**
     * Prefix for the System.out lines printed during the update check.
     */
    public static final String TAG = "m";

    /**
     * Used for system services, strings, toasts, dialogs and activity launches; since
     * showUpdateAlert builds AlertDialogs with it, there it needs to be an Activity context.
     */
    public Context context;

    /**
     * Taken from the App application object; its prefs field is the SharedPreferences read and
     * written under the keys used below.
     */
    public final AppSettings prefs;

    /**
     * Created once per AppUpdater; each checkForUpdates call asks it for a fresh AppUpdateInfo
     * task.
     */
    public AppUpdateManager appUpdateManager;

    /**
     * Constructor.
     */
    public AppUpdater(final Context context) {
        this.context = context;
        // The application object must be App, otherwise this cast throws ClassCastException.
        prefs = ((App) context.getApplicationContext()).getSharedPrefs();
        appUpdateManager = AppUpdateManagerFactory.create(context);
    }

    /**
     * Only clears the lite flag; unlike checkForUpdates it posts no MenuReloadEvent.
     */
    public static void setUpdateEnabled(final AppSettings prefs) {
        prefs.setLiteVersion(false);
    }

    public void checkForUpdates() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Connecting counts as online, so a network still coming up already refreshes the stored
        // timestamp.
        final boolean hasInternetConnection = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (hasInternetConnection) {
            // Whole seconds in an int, the unit getUpdateState and checkExpiration compare
            // against.
            int unixTime = (int) (System.currentTimeMillis() / 1000);
            prefs.prefs.edit().putInt("APP_LAST_INTERNET_CONNECTION", unixTime).apply();
            prefs.setLiteVersion(false);
            // Sticky, so a menu that subscribes after this call still receives the reload.
            EventBus.getDefault().postSticky(new MenuReloadEvent());
        }

        // The connectivity block above runs synchronously before this request, so the listeners
        // below already see the refreshed timestamp when they call checkExpiration.
        final Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            System.out.println(TAG + " checkUpdate: " + "appUpdateInfo.updateAvailability(): " + appUpdateInfo.updateAvailability());
            // Update available and an immediate update is allowed
            if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
                System.out.println(TAG + " checkUpdate: " + "Update available");
                final int remoteReleaseCode = appUpdateInfo.availableVersionCode();

                // Only a code newer than the stored one goes on, so for one store release
                // APP_UPDATE_FIRST_SEEN is written once: with stored 40 and remote 41 the start
                // time is saved, and a later check still seeing 41 skips this block and keeps the
                // original start of the one-week window.
                if (remoteReleaseCode > getUpdateState().cloudVersionCode) { // is update available?
                    int unixTime = (int) (System.currentTimeMillis() / 1000);

                    // The installed build is compared with the store's release.
                    final int localDatabaseCode = getInstalledVersionCode(context);
                    // Installed code above the store's: the toast is shown and nothing is stored.
                    if (localDatabaseCode > remoteReleaseCode) {
                        Toast.makeText(context, R.string.updater_hacker, Toast.LENGTH_LONG).show();
                    } else if (localDatabaseCode == remoteReleaseCode) {
                        // Do nothing
                    } else { // app DB is older than existing
                        // Once both values are stored, isUpdateAvailable turns true because the
                        // stored code now exceeds the installed one.
                        prefs.prefs.edit().putInt("APP_UPDATE_FIRST_SEEN", unixTime).apply();
                        prefs.prefs.edit().putInt("CLOUD_API_APP_VERSION_CODE", remoteReleaseCode).apply();
                    }
                } // endif remoteReleaseCode
                // Both success branches and the failure listener end in checkExpiration, so each
                // completed request re-evaluates the alerts once.
                checkExpiration();
            } else {
                checkExpiration();
            }
        });
        final OnFailureListener failureListener = e -> {
            checkExpiration();
        };
        // The failure listener runs on the main-thread executor, so checkExpiration and the alert
        // it may post start there.
        final Executor executor = TaskExecutors.MAIN_THREAD;
        appUpdateInfoTask.addOnFailureListener(executor, failureListener);
    }

    /**
     * Lite mode is turned on and premium off before leaving, so the next start sees the reduced
     * mode; FLAG_ACTIVITY_NEW_TASK also lets this launch work from a non-Activity context.
     */
    public final void goToHomeScreen() {
        prefs.setLiteVersion(true);
        prefs.setBillingPremium(false);

        // Exit to home screen
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public final UpdateState getUpdateState() {
        // A missing code reads as 0, which is not greater than any installed code, so
        // isUpdateAvailable stays false until checkForUpdates stores one.
        final UpdateState updateState = new UpdateState(prefs.prefs.getInt("CLOUD_API_APP_VERSION_CODE", 0));
        int a = prefs.prefs.getInt("APP_UPDATE_FIRST_SEEN", 0); // Seconds
        // An unset timestamp is replaced by now only in the returned object, so elapsed time
        // counts as 0: with no APP_UPDATE_FIRST_SEEN, checkExpiration computes the full 604800
        // seconds left.
        if (a == 0) {
            a = (int) (System.currentTimeMillis() / 1000L);
        }
        updateState.firstSeen = a;

        int b = prefs.prefs.getInt("APP_LAST_INTERNET_CONNECTION", 0); // Seconds
        if (b == 0) {
            b = (int) (System.currentTimeMillis() / 1000L);
        }
        updateState.lastInternetConnection = b;
        return updateState;
    }

    public boolean isUpdateAvailable() {
        // Check if DB version is newer then installed APK
        boolean result = getUpdateState().cloudVersionCode > getInstalledVersionCode(context);
        return result;
    }

    /**
     * Asks the main screen to run the store's update flow, as the dialogs' "update" buttons do.
     */
    public void update() {
        EventBus.getDefault().postSticky(new UpdateEvent());
    }

    public final void checkExpiration() {
        // Both windows are measured from stored int seconds; a remainder of zero or less means
        // that window has passed.
        int unixTime = (int) (System.currentTimeMillis() / 1000);
        // Seconds in week: 7 * 24 * 60 * 60 = 604800 secs
        final int supportRemiainingTimeSec = 604800 - (unixTime - getUpdateState().firstSeen);
        // Seconds in month: 30,42 * 24 * 60 * 60 = 2629746 secs
        final int withoutNetRemiainingTimeSec = 2629746 - (unixTime - getUpdateState().lastInternetConnection);

        // Checked before update availability, so the offline alert (type 3) is posted even when no
        // update is pending and wins over types 1 and 2.
        if (withoutNetRemiainingTimeSec <= 0) {
            EventBus.getDefault().postSticky(new ShowUpdateAlertEvent(3));
            return;
        }

        // Without a stored code above the installed one there is no countdown, and nothing is
        // posted.
        if (!isUpdateAvailable()) {
            return;
        }

        if (supportRemiainingTimeSec <= 0) {
            EventBus.getDefault().postSticky(new ShowUpdateAlertEvent(2));
        } else {
            String remiainingTimeStr;

            // Integer division truncates: 7199 seconds shows as 1 hour and 86399 as 23 hours; the
            // text starts with a space and becomes the argument of updater_update_app_until.
            if (supportRemiainingTimeSec < 3600) { // 1 Hour
                remiainingTimeStr = " " + (supportRemiainingTimeSec / 60) + " " + context.getString(R.string.minutes);
            } else if (supportRemiainingTimeSec < 86400) { // 24 Hours
                remiainingTimeStr = " " + (supportRemiainingTimeSec / 3600) + " " + context.getString(R.string.hours);
            } else {
                remiainingTimeStr = " " + (supportRemiainingTimeSec / 86400) + " " + context.getString(R.string.days);
            }

            // Type 1 carries the remaining-time text in its text field for the dialog message.
            final ShowUpdateAlertEvent event = new ShowUpdateAlertEvent(1);
            event.text = remiainingTimeStr;
            EventBus.getDefault().postSticky(event);
        }

    }

    public final int getInstalledVersionCode(final Context context) {
        // Falls back to 0 when the package lookup fails, after logging the exception to
        // Crashlytics.
        Integer result = 0;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
        }
        return result;
    }

    public void showUpdateAlert(final ShowUpdateAlertEvent showUpdateAlertEvent) {

        AlertDialog builder;

        // Types 1 to 4 are handled; any other type shows nothing and its sticky event stays
        // posted.
        switch (showUpdateAlertEvent.type) {
            case 1: // update available
                // Removed from the sticky store before showing, so a subscriber registering later
                // does not show this dialog again.
                EventBus.getDefault().removeStickyEvent(showUpdateAlertEvent);

                builder = new AlertDialog.Builder(context).create();
                builder.setIcon(R.drawable.ic_system_update_black_24dp);
                builder.setTitle(context.getString(R.string.update_title));

                builder.setMessage(context.getString(R.string.updater_update_app_until, showUpdateAlertEvent.text));

                // A no-op listener is enough because an AlertDialog closes itself after a button
                // click.
                builder.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dismiss), NoOpDismissListener.INSTANCE);

                builder.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.update), (dialog, which) -> EventBus.getDefault().postSticky(new UpdateEvent()));

                builder.show();
                break;

            case 2: // support expired

                // Unlike types 1 and 4 the event is not removed here: it stays sticky and is
                // delivered again to subscribers registering later, until the lite button removes
                // it.
                builder = new AlertDialog.Builder(context).create();
                builder.setIcon(R.drawable.ic_system_update_black_24dp);
                builder.setTitle(context.getString(R.string.update_title));
                builder.setMessage(context.getString(R.string.updater_support_expired));
                // Back press and outside taps cannot dismiss it, so the user must pick one of the
                // buttons.
                builder.setCancelable(false);

                builder.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.quit), (dialog, which) -> {
                    // Exit to home screen
                    goToHomeScreen();
                });

                // Same preference changes as goToHomeScreen, but the app stays open and
                // MenuReloadEvent and CategoryReloadEvent are posted sticky.
                builder.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.useLite), (dialog, which) -> {
                    prefs.setLiteVersion(true);
                    prefs.setBillingPremium(false);
                    EventBus.getDefault().removeStickyEvent(showUpdateAlertEvent);
                    EventBus.getDefault().postSticky(new MenuReloadEvent());
                    EventBus.getDefault().postSticky(new CategoryReloadEvent());
                });

                builder.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.update), (dialog, which) -> {
                    EventBus.getDefault().postSticky(new UpdateEvent());
                });

                builder.show();
                break;

            case 4: // update failed
                EventBus.getDefault().removeStickyEvent(showUpdateAlertEvent);
                builder = new AlertDialog.Builder(context).create();
                builder.setIcon(R.drawable.ic_system_update_black_24dp);
                builder.setTitle(context.getString(R.string.update_failed_title));
                builder.setMessage(context.getString(R.string.update_failed_message));

                builder.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dismiss), (dialog, which) -> {
                    // Dismissing reruns the whole check with a new AppUpdater on the same context,
                    // which may post a new alert through checkExpiration.
                    final AppUpdater appUpdate = new AppUpdater(context);
                    appUpdate.checkForUpdates();
                });

                builder.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.update), (dialog, which) -> EventBus.getDefault().postSticky(new UpdateEvent()));

                builder.show();
                break;
            // Posted by checkExpiration once more than 2629746 seconds have passed since the last
            // stored online time.
            case 3: // no internet connection for too long
                builder = new AlertDialog.Builder(context).create();
                builder.setIcon(R.drawable.ic_system_update_black_24dp);
                builder.setTitle(context.getString(R.string.updater_without_internet_title));
                builder.setMessage(context.getString(R.string.updater_without_internet_message));
                builder.setCancelable(false);

                builder.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.quit), (dialog, which) -> {
                    // Exit to home screen
                    goToHomeScreen();
                });

                builder.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.useLite), (dialog, which) -> {
                    prefs.setLiteVersion(true);
                    prefs.setBillingPremium(false);
                    EventBus.getDefault().removeStickyEvent(showUpdateAlertEvent);
                    EventBus.getDefault().postSticky(new MenuReloadEvent());
                    EventBus.getDefault().postSticky(new CategoryReloadEvent());
                });

                builder.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), (dialog, which) -> {
                    EventBus.getDefault().removeStickyEvent(showUpdateAlertEvent);
                    // If the device is still offline, no new timestamp is stored, the window is
                    // still exceeded, and checkExpiration posts type 3 again.
                    final AppUpdater appUpdate = new AppUpdater(context);
                    appUpdate.checkForUpdates();
                });

                builder.show();
                break;
        }
    }

}
