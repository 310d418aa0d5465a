/*
 * Receives the privacy policy content for the help screen and shows its text in txtPrivacyPolicy.
 */
package app.brain.listeners;

import app.data.api.Callback;
import app.model.content.ContentItem;

import pl.valdedor.brain.activity.HelpActivity;

public class HelpPrivacyPolicyListener implements Callback<ContentItem> {
  public final HelpActivity activity;

  public HelpPrivacyPolicyListener(HelpActivity activity) {
    this.activity = activity;
  }

  public void onPrivacyPolicyLoaded(ContentItem result) {
    this.activity.txtPrivacyPolicy.setText(result.content);
  }

  /**
   * An updated result replaces the shown text the same way a first load does.
   */
  public void onPrivacyPolicyUpdated(ContentItem result) {
    this.activity.txtPrivacyPolicy.setText(result.content);
  }
}
