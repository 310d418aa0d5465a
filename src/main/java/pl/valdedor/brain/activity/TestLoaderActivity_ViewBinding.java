/*
 * Binds TestLoaderActivity's splashScreen field to the required ImageView with id image_fullscreen
 * found under the given root view; unbind clears nothing.
 */
package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import pl.valdedor.brain.R;

public class TestLoaderActivity_ViewBinding implements Unbinder {
    public TestLoaderActivity_ViewBinding(TestLoaderActivity target, View source) {
        target.splashScreen = Utils.findRequiredViewAsType(source, R.id.image_fullscreen, "field 'splashScreen'", ImageView.class);
    }

    @Override public void unbind() {
    }
}
