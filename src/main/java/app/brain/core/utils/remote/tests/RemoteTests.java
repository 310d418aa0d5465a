package app.brain.core.utils.remote.tests;

import app.data.prefs.AppSettings;

/**
 * The public test list downloaded from the cloud, as JSON text (an array of programs).
 */
public final class RemoteTests {

    public static final String KEY = "CLOUD_API_TESTS_JSON";

    private RemoteTests() {
    }

    /**
     * Returns the stored JSON of the downloaded tests, or null when none is stored; the callers then
     * read the bundled tests_list resource.
     */
    public static String getTestsJson(AppSettings prefs) {
        return prefs.prefs.getString(KEY, null);
    }
}
