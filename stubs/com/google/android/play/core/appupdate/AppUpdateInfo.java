/*
 * Stand-in for Play Core's com.google.android.play.core.appupdate.AppUpdateInfo (the Play Core
 * library is not served by any registry): what the store reports about an available update.
 * updateAvailability: 0 unknown, 1 not available, 2 available, 3 update in progress.
 * installStatus: 0 unknown, 1 pending, 2 downloading, 3 installing, 4 installed, 5 failed,
 * 6 canceled, 11 downloaded. Update types: 0 flexible, 1 immediate.
 */
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    private final String packageName;
    private final int availableVersionCode;
    private final int updateAvailability;
    private final int installStatus;
    private final boolean immediateAllowed;
    private final boolean flexibleAllowed;

    public AppUpdateInfo(String packageName, int availableVersionCode, int updateAvailability,
            int installStatus, boolean immediateAllowed, boolean flexibleAllowed) {
        this.packageName = packageName;
        this.availableVersionCode = availableVersionCode;
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.immediateAllowed = immediateAllowed;
        this.flexibleAllowed = flexibleAllowed;
    }

    public String packageName() {
        return packageName;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        if (appUpdateType == 1) {
            return immediateAllowed;
        }
        if (appUpdateType == 0) {
            return flexibleAllowed;
        }
        return false;
    }
}
