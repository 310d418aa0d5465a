/*
 * Lists column names and SQL column types for the player, team, test and result tables, plus a
 * step limit and the default test id and step count.
 */
package app.brain.db;

import android.os.Environment;

public final class DbSchema {

    static {
        Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Each names array pairs by index with the types array after it; for example, FIRST_NAME at
     * index 1 is VARCHAR(15) and LIST_NR at index 0 is INTEGER.
     */
    public static final String[] playerColumns = {"LIST_NR", "FIRST_NAME", "LAST_NAME", "BIRTHDAY"};
    public static final String[] playerColumnTypes  = {"INTEGER", "VARCHAR(15)", "VARCHAR(20)", "VARCHAR(10)"};

    public static final String[] teamColumns = {"TEAM_NAME"};
    public static final String[] teamColumnTypes  = {"VARCHAR(50)"};

    public static final String[] testColumns = {"TEST_ID", "TEST_NAME", "LIGHTS_NO", "DIFFICULTY_ID", "STEPS_NO"};
    public static final String[] testColumnTypes  = {"INTEGER", "VARCHAR(30)", "INTEGER", "INTEGER", "INTEGER"};

    public static final String[] resultColumns = {"TEAM_ID", "PLAYER_ID", "TEST_START_TIME_ID", "TOTAL_TIME"};
    public static final String[] resultColumnTypes  = {"INTEGER", "INTEGER", "VARCHAR(15)", "VARCHAR(15)"};

    /**
     * The values below are boxed constants, so comparing them with == to other boxed values checks
     * identity rather than value.
     */
    public static final Integer stepLimit = 64;

    public static final Long defaultTestId = 0L;
    public static final Long defaultTestSteps = 20L;
}
