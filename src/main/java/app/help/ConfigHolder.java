/*
 * Holds an AppSettings reference given at construction and a constant TAG string.
 */
package app.help;

import app.data.prefs.AppSettings;

public class ConfigHolder {

    public static final String TAG = "e";

    public AppSettings config;

    public ConfigHolder(AppSettings config) {
        this.config = config;
    }
}
