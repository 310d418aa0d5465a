/*
 * Stand-in for Grant's PermissionsResultAction (com.anthonycr.grant, runtime permission helper),
 * which no registry serves: the callback PermissionsManager reports a request's outcome to.
 */
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    /** Every requested permission was granted (also when none had to be asked for). */
    public abstract void onGranted();

    /** The user refused the given permission. */
    public abstract void onDenied(String permission);
}
