/*
 * Sets up network access from a Context. It takes the App instance and its shared settings, then
 * builds Retrofit against the cloud_api_url string resource and creates the PrivacyApi client from
 * it.
 */
package app.data.api;

import android.content.Context;

import app.data.prefs.AppSettings;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class ApiHolder {

  private static final String TAG = ApiHolder.class.getSimpleName();

  public PrivacyApi api;
  public AppSettings prefs;

  public final App app;
  public final Context context;

  public ApiHolder(Context context) {
    this.context = context;

    // Throws ClassCastException unless the application object is an App.
    this.app = (App) this.context.getApplicationContext();
    this.prefs = this.app.getSharedPrefs();

    String cloudApiUrl = this.context.getString(R.string.cloud_api_url);

    RetrofitBuilder retrofitBuilder = new RetrofitBuilder(cloudApiUrl);
    this.api = retrofitBuilder.retrofit.create(PrivacyApi.class);
  }
}
