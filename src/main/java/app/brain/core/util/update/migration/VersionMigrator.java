package app.brain.core.util.update.migration;

import app.data.prefs.AppSettings;

/**
 * Brings the stored test data up to the version bundled with this build. The bundled tests are
 * read straight from the tests_list raw resource each time the list is loaded, so nothing has to be
 * copied; the bundled version is recorded so that App does not run the migration on every start.
 */
public class VersionMigrator {

    public static final int TESTS_VERSION = 21020800;

    public static void migrate(AppSettings prefs) {
        prefs.prefs.edit().putInt("TESTS_VERSION", TESTS_VERSION).apply();
    }
}
