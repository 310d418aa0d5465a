/*
 * Binds NewFunctionsInfoActivity's two image views and two text views by id, and attaches the
 * listener for its next button.
 */
package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.brain.listeners.NewFunctionsNextClickListener;

import pl.valdedor.brain.R;

public class NewFunctionsInfoActivity_ViewBinding implements Unbinder {
  public NewFunctionsInfoActivity_ViewBinding(NewFunctionsInfoActivity target, View source) {
    // Fails at bind time, with the quoted field name, if the layout lacks the id or holds another
    // view type.
    target.ivScreenLandscape = Utils.findRequiredViewAsType(source, R.id.iv_screen_landscape, "field 'ivScreenLandscape'", ImageView.class);
    target.ivScreenPortrait = Utils.findRequiredViewAsType(source, R.id.iv_screen_portrait, "field 'ivScreenPortrait'", ImageView.class);
    target.tvNewFunctionTitle = Utils.findRequiredViewAsType(source, R.id.tv_new_function_title, "field 'tvNewFunctionTitle'", TextView.class);
    target.tvNewFunctionMessage = Utils.findRequiredViewAsType(source, R.id.tv_new_function_message, "field 'tvNewFunctionMessage'", TextView.class);
    View view;
    // The next button is not kept in a field; it is looked up only to receive the listener. The
    // description names onNextInfoClicked, which advances infoIndex.
    view = Utils.findRequiredView(source, R.id.btn_next_info, "method 'onNextInfoClicked'");
    view.setOnClickListener(new NewFunctionsNextClickListener(this,target ));
  }

  @Override
  public void unbind() {
    // The views belong to the activity and go with it: nothing to release.
  }
}
