package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import c.a.c_2;

import app.brain.listeners.NewFunctionsNextClickListener;

import pl.valdedor.brain.R;

public class NewFunctionsInfoActivity_ViewBinding implements Unbinder {
  public NewFunctionsInfoActivity_ViewBinding(NewFunctionsInfoActivity target, View source) {
    target.ivScreenLandscape = c_2.c(source, R.id.iv_screen_landscape, "field 'ivScreenLandscape'", ImageView.class);
    target.ivScreenPortrait = c_2.c(source, R.id.iv_screen_portrait, "field 'ivScreenPortrait'", ImageView.class);
    target.tvNewFunctionTitle = c_2.c(source, R.id.tv_new_function_title, "field 'tvNewFunctionTitle'", TextView.class);
    target.tvNewFunctionMessage = c_2.c(source, R.id.tv_new_function_message, "field 'tvNewFunctionMessage'", TextView.class);
    View view;
    // The next button has no field; only its click listener is set, and the description names
    // onNextInfoClicked.
    view = c_2.a(source, R.id.btn_next_info, "method 'onNextInfoClicked'");
    view.setOnClickListener(new NewFunctionsNextClickListener(this,target ));
  }
}
