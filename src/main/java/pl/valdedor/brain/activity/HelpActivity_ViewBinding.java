/*
 * Binds HelpActivity's version text, policy text, password panel and password field to its layout.
 * It also wires the accept, cancel, website and email views to click listeners. Each lookup throws
 * if the layout lacks the id, so all these views exist before onCreate uses them.
 */
package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.brain.listeners.HelpAcceptPasswordListener;
import app.brain.listeners.HelpCancelPasswordListener;
import app.brain.listeners.HelpOpenWebsiteListener;
import app.brain.listeners.HelpSendEmailListener;

import pl.valdedor.brain.R;

public class HelpActivity_ViewBinding implements Unbinder {
    public HelpActivity_ViewBinding(HelpActivity activity, View source) {
        // General info
        activity.txtVersionName = Utils.findRequiredViewAsType(source, R.id.text_version_name_value, "field 'txtVersionName'", TextView.class );
        activity.txtPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.text_privacy, "field 'txtPrivacyPolicy'", TextView.class );

        // Password panel
        activity.viewUnlockPremium = Utils.findRequiredView(source, R.id.view_unlock_premium, "field 'viewUnlockPremium'");
        // The panel is kept as a plain View, since only its visibility is switched. The edit text
        // is cast because its text is read and cleared.
        activity.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordEdit'", EditText.class );

        Utils.findRequiredView(source, R.id.btn_accept_password, "method 'acceptPasswordClicked'")
                .setOnClickListener(new HelpAcceptPasswordListener(this, activity));
        Utils.findRequiredView(source, R.id.btn_cancel_password, "method 'cancelPasswordClicked'")
                .setOnClickListener(new HelpCancelPasswordListener(this, activity));

        // Contact data
        Utils.findRequiredView(source, R.id.text_info_site, "method 'openWebsite'")
                .setOnClickListener(new HelpOpenWebsiteListener(this, activity));

        // Both contact entries are used only as click targets, and their views are not stored.
        Utils.findRequiredView(source, R.id.text_info_email, "method 'sendEmail'")
                .setOnClickListener(new HelpSendEmailListener(this, activity));
    }

  @Override
  public void unbind() {
    // The views belong to the activity and go with it: nothing to release.
  }
}
