/*
 * Handles the outcome of the privacy-policy request and keeps a cached copy in shared preferences.
 * A non-null body is stored under CLOUD_API_APP_PRIVACY and reported as updated. A null body or a
 * failed call reads the cached text instead, which is empty if nothing was stored, and reports it
 * as loaded.
 */
package app.data.api;

import app.brain.listeners.HelpPrivacyPolicyListener;
import app.model.content.ContentItem;

import retrofit2.Call;
import retrofit2.Response;

public class PrivacyCallback implements retrofit2.Callback<ContentItem> {

  public final ApiHolder apiHolder;
  /**
   * Must implement HelpPrivacyPolicyListener, because every callback path casts it to that type.
   */
  public final Callback listener;

  public PrivacyCallback(ApiHolder apiHolder, Callback listener) {
    this.apiHolder = apiHolder;
    this.listener = listener;

  }

  @Override
  public void onResponse(Call<ContentItem> call, Response<ContentItem> response) {
    ContentItem contentItem = response.body();
    // Retrofit gives a null body for non-2xx responses, so those take the cache path too.
    if (contentItem == null) {
      // Fall back to the cached privacy policy.
      contentItem = new ContentItem();
      contentItem.content = this.apiHolder.prefs.prefs.getString("CLOUD_API_APP_PRIVACY", "");

      ((HelpPrivacyPolicyListener) this.listener).onPrivacyPolicyLoaded(contentItem);
    } else {
      this.apiHolder.prefs.prefs.edit().putString("CLOUD_API_APP_PRIVACY", contentItem.content).apply();
      ((HelpPrivacyPolicyListener) this.listener).onPrivacyPolicyUpdated(contentItem);
    }
  }

  @Override
  public void onFailure(Call<ContentItem> call, Throwable throwable) {
    ContentItem contentItem = new ContentItem();
    contentItem.content = this.apiHolder.prefs.prefs.getString("CLOUD_API_APP_PRIVACY", "");

    ((HelpPrivacyPolicyListener) this.listener).onPrivacyPolicyLoaded(contentItem);
  }
}
