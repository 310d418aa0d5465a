package app.brain.core.utils.test;

import android.app.Activity;
import android.widget.Toast;

import app.device.model.LightMapSource;
import app.test.preset.TestTemplate;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

/**
 * Checks, before a test screen opens, that the selected test can run on the devices at hand.
 */
public class TestStarter {

    public final Activity activity;
    public final App app;
    public final LightMapSource lightMapSource;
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
     * True when a test is selected and the known lights reach the number it uses. Otherwise a toast
     * shows both counts and false is returned.
     */
    public boolean startTest() {
        TestTemplate test = app.getSessionListener();
        if (test == null) {
            return false;
        }
        int requiredLightsCount = test.count == null ? 0 : test.getCount();
        if (deviceCount < requiredLightsCount) {
            Toast.makeText(activity, activity.getString(R.string.test_select_no_enough_lights, deviceCount,
                    requiredLightsCount), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
