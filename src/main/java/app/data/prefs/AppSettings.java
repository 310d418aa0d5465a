/*
 * Wraps one private SharedPreferences file with typed getters and setters for app flags, counters
 * and saved device lists. Gates, LED screens and lights are each stored as a single comma-joined
 * string, read back by splitting, and rewritten whole on every add or remove. The advanced-option
 * features are enabled only while a stored timestamp is under 30 days old.
 */
package app.data.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AppSettings {

  public static final String TAG = "a";

  /**
   * Public, so other classes such as PrivacyCallback read and write raw keys directly.
   */
  public SharedPreferences prefs;

  public AppSettings(Context context, String prefsName) {
    this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  public boolean isLiteVersion() {
    return prefs.getBoolean("APP_IS_LITE_VERSION", false);
  }

  public void setLiteVersion(boolean mode) {
    prefs.edit().putBoolean("APP_IS_LITE_VERSION", mode).apply();
  }

  /**
   * Defaults to true when the key was never written.
   */
  public Boolean isBeggarNeedRated() {
    return prefs.getBoolean("APP_BEGGAR_NEED_RATED", true);
  }

  public Integer getStartsCount() {
    return prefs.getInt("APP_STARTS_COUNT", 0);
  }

  public boolean isBillingPremium() {
    return prefs.getBoolean("BILLING_IS_PREMIUM", false);
  }

  /**
   * commit() writes synchronously, unlike apply(); the annotation silences the lint warning about
   * that.
   */
  @SuppressLint("ApplySharedPref")
  public void setBillingPremium(boolean premium) {
    prefs.edit().putBoolean("BILLING_IS_PREMIUM", premium).commit();
  }

  @SuppressLint("ApplySharedPref")
  public void markNewFunctionSeen(int versionCode) {
    // The first three calls only raise the counter (0 to 1, 1 to 2, 2 to 3). From the fourth call
    // on, each call stores versionCode instead and leaves the counter at 3.
    int lastSeenCount = prefs.getInt("LAST_SEEN_NEW_FUNCTION_COUNT", 0);
    if (lastSeenCount < 3) {
      lastSeenCount++;
      prefs.edit().putInt("LAST_SEEN_NEW_FUNCTION_COUNT", lastSeenCount).commit();
    } else {
      prefs.edit().putInt("LAST_SEEN_NEW_FUNCTION_VERSION_CODE", versionCode).commit();
    }
  }

  /**
   * No duplicate check is made, so saving the same value twice stores it twice.
   */
  public void saveGate(String mac) {
    ArrayList<String> list = this.getSavedGates();
    list.add(mac);
    prefs.edit().putString("SETTING_GATE_LIST_STRING", TextUtils.join(",", list)).apply();
  }

  public ArrayList<String> getSavedGates() {
    // Splitting "" yields one empty element and splitting "," yields none, so both give an empty
    // list; "a,b" gives [a, b].
    String[] array = prefs.getString("SETTING_GATE_LIST_STRING", "").split(",");
    if ((array.length != 0) && !((array.length == 1) && array[0].equals("")))  {
      return new ArrayList<>(Arrays.asList(array));
    } else {
      return new ArrayList<>();
    }
  }

  public void saveLedScreen(String ledScreen) {
    ArrayList<String> list = this.getSavedLedScreens();
    list.add(ledScreen);
    prefs.edit().putString("SETTING_LED_SCREENS_LIST_STRING", TextUtils.join(",", list)).apply();
  }

  public ArrayList<String> getSavedLedScreens() {
    String[] array = prefs.getString("SETTING_LED_SCREENS_LIST_STRING", "").split(",");
    if ((array.length != 0) && !((array.length == 1) && array[0].equals("")))  {
      return new ArrayList<>(Arrays.asList(array));
    } else {
      return new ArrayList<>();
    }
  }

  /**
   * ArrayList.remove(Object) drops only the first equal entry. An absent value leaves the list
   * unchanged, but the list is still rewritten.
   */
  public void removeLedScreen(String mac) {
    ArrayList<String> list = this.getSavedLedScreens();
    list.remove(mac);
    prefs.edit().putString("SETTING_LED_SCREENS_LIST_STRING", TextUtils.join(",", list)).apply();
  }

  public void saveLight(String light) {
    ArrayList<String> list = this.getSavedLights();
    list.add(light);
    prefs.edit().putString("SETTING_LIGHTS_LIST_STRING", TextUtils.join(",", list)).apply();
  }

  public ArrayList<String> getSavedLights() {
    String[] array = prefs.getString("SETTING_LIGHTS_LIST_STRING", "").split(",");
    if ((array.length != 0) && !((array.length == 1) && array[0].equals("")))  {
      return new ArrayList<>(Arrays.asList(array));
    } else {
      return new ArrayList<>();
    }
  }

  public void removeGate(String gate) {
    ArrayList<String> list = this.getSavedGates();
    list.remove(gate);
    prefs.edit().putString("SETTING_GATE_LIST_STRING", TextUtils.join(",", list)).apply();
  }

  public void removeLight(String light) {
    ArrayList<String> list = this.getSavedLights();
    list.remove(light);
    prefs.edit().putString("SETTING_LIGHTS_LIST_STRING", TextUtils.join(",", list)).apply();
  }

  /**
   * True when the SHOW_ADVANCED_OPTIONS timestamp is less than 2,592,000,000 ms (30 days) old. An
   * unset key reads as 0, so the result is false.
   */
  public boolean isAdvancedOptionsRecent() {
    Long now = System.currentTimeMillis();
    Long advancedOptionClick = prefs.getLong("SHOW_ADVANCED_OPTIONS", 0);
    Long monthOfMilliseconds = 86400000L * 30L;
    return (now - advancedOptionClick) < monthOfMilliseconds;
  }

  /**
   * The player/result import and export menu is one of the advanced options.
   */
  public boolean isFileImportExportEnabled() {
    return isAdvancedOptionsRecent();
  }

  /**
   * Whether the report screen offers date reports saved as a folder, one of the advanced options.
   */
  public boolean getSavedScreenState() {
    return isAdvancedOptionsRecent();
  }

  public boolean isSortPlayersByName() {
    return prefs.getBoolean("SORT_PLAYERS_BY_NAME", false);
  }

  @SuppressLint("ApplySharedPref")
  public void setDefaultTeamId(Integer defaultTeamId) {
    prefs.edit().putInt("LOCAL_DEFAULT_TEAM_ID", defaultTeamId).commit();
  }

  /**
   * Returns 1 when no default team has been saved.
   */
  public Integer getDefaultTeamId() {
    return prefs.getInt("LOCAL_DEFAULT_TEAM_ID", 1);
  }

}
