/*
 * NumberPicker whose context is wrapped in the NumberPickerTextColorStyle theme before
 * construction, so its attributes resolve against that style. The one-argument constructor passes
 * null attributes.
 */
package pl.valdedor.brain.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import pl.valdedor.brain.R;

public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.NumberPickerTextColorStyle), attrs);
    }

    public CustomNumberPicker(Context context) {
        this(context, null);
    }
}
