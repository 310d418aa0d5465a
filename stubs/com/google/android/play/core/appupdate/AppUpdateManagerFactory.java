/*
 * Stand-in for Play Core's com.google.android.play.core.appupdate.AppUpdateManagerFactory (the
 * Play Core library is not served by any registry): the managers it makes ask StandInUpdateService,
 * the stand-in of the Play Store's update service.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new StandInUpdateService.Manager(context.getPackageName());
    }
}
