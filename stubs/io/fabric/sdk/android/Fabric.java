/*
 * Stand-in for Fabric, the kit host of Crashlytics, which no registry serves: it keeps the kits
 * it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric instance;

    public final Context context;
    public final List<Object> kits;

    Fabric(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(context, Arrays.asList(kits));
        return instance;
    }
}
