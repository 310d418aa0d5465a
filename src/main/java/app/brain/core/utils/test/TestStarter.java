package app.brain.core.utils.test;

import android.app.Activity;

import app.device.model.LightMapSource;
import app.dialog.ConnectionDialogs;

import pl.valdedor.brain.App;

/**
 * Checks, before a test screen opens, that the selected test can run on the devices at hand.
 */
public class TestStarter {

    public final Activity activity;
    public final App app;
    public final LightMapSource lightMapSource;
    /** Devices known when the screen last started (MainActivity.onStart). */
    public int deviceCount = 0;

    public TestStarter(Activity activity, LightMapSource lightMapSource) {
        this.activity = activity;
        this.app = (App) activity.getApplication();
        this.lightMapSource = lightMapSource;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    /**
     * True when a test is selected and the connected lights reach the number it uses. Otherwise
     * ConnectionDialogs tells both counts and false is returned.
     */
    public boolean canStartTest() {
        if (app.getSelectedTest() == null) {
            return false;
        }
        return new ConnectionDialogs(activity, lightMapSource).hasEnoughLights();
    }
}
