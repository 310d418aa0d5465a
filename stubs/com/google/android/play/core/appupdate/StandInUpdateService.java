/*
 * Stand-in for the Play Store's in-app update service, which Play Core's AppUpdateManager talks to
 * (no registry serves Play Core, and there is no store here). By default it reports that no update
 * is available. A test tells it otherwise by setting the static fields, e.g.
 * setUpdateAvailable(versionCode) or failure; startUpdateFlowForResult records the flows started.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public final class StandInUpdateService {

    /** Version code of the release on the store. */
    public static int availableVersionCode = 0;
    /** 1 = no update available (the default), 2 = available, 3 = update in progress. */
    public static int updateAvailability = 1;
    /** 0 = unknown (the default), 2 = downloading, ... */
    public static int installStatus = 0;
    public static boolean immediateAllowed = false;
    public static boolean flexibleAllowed = false;
    /** When set, getAppUpdateInfo fails with this exception (e.g. the store cannot be reached). */
    public static Exception failure = null;

    /** Update flows started so far, and the request code and type of the last one. */
    public static int flowsStarted = 0;
    public static int lastFlowRequestCode = -1;
    public static int lastFlowUpdateType = -1;

    private StandInUpdateService() {
    }

    public static void setUpdateAvailable(int versionCode) {
        availableVersionCode = versionCode;
        updateAvailability = 2;
        immediateAllowed = true;
        flexibleAllowed = true;
    }

    public static void reset() {
        availableVersionCode = 0;
        updateAvailability = 1;
        installStatus = 0;
        immediateAllowed = false;
        flexibleAllowed = false;
        failure = null;
        flowsStarted = 0;
        lastFlowRequestCode = -1;
        lastFlowUpdateType = -1;
    }

    static final class Manager implements AppUpdateManager {
        private final String packageName;

        Manager(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            if (failure != null) {
                return Task.forException(failure);
            }
            return Task.forResult(new AppUpdateInfo(packageName, availableVersionCode, updateAvailability,
                    installStatus, immediateAllowed, flexibleAllowed));
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                Activity activity, int requestCode) {
            // As in the library: nothing starts unless the update is available (or already in
            // progress) and the type is allowed.
            if ((appUpdateInfo.updateAvailability() != 2 && appUpdateInfo.updateAvailability() != 3)
                    || !appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
                return false;
            }
            flowsStarted++;
            lastFlowRequestCode = requestCode;
            lastFlowUpdateType = appUpdateType;
            return true;
        }
    }
}
