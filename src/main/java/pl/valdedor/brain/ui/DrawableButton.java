package pl.valdedor.brain.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import pl.valdedor.brain.R;

/**
 * Button whose background is taken from the drawables "&lt;name&gt;_enabled" and "&lt;name&gt;_disabled",
 * depending on its enabled state.
 */
public class DrawableButton extends AppCompatButton {
    public static final String TAG = DrawableButton.class.getSimpleName();
    public String resourceName;

    public DrawableButton(Context context) {
        super(context);
    }

    public DrawableButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
    }

    /**
     * Attributes are read after super, so any setEnabled call made during super construction sees
     * a null resourceName.
     */
    public DrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Requires both "<name>_enabled" and "<name>_disabled" drawables when the attribute is set. If
     * either is missing, construction fails with a RuntimeException. With no attribute set, the
     * background is left unchanged, also by setEnabled.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableButton);

        resourceName = a.getString(R.styleable.DrawableButton_drawableName);
        if (resourceName != null) {
            int drawableEnabledId = getResources()
                    .getIdentifier(
                            resourceName + "_enabled", "drawable", super.getContext().getPackageName());
            int drawableDisabledId =
                    getResources()
                            .getIdentifier(
                                    resourceName + "_disabled", "drawable", super.getContext().getPackageName());

            if (drawableEnabledId == 0) {
                throw new RuntimeException(resourceName + "_enabled - file is not exists");
            }

            if (drawableDisabledId == 0) {
                throw new RuntimeException(resourceName + "_disabled - file is not exists");
            }

            // The view starts with the drawable of its current enabled state.
            setBackgroundResource(isEnabled() ? drawableEnabledId : drawableDisabledId);
        }

        // The TypedArray is recycled on every path except when one of the exceptions above is
        // thrown.
        a.recycle();
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Without the attribute (or while super is still constructing) the background stays.
        if (resourceName == null) {
            return;
        }
        // Reads the state back from super, so the drawable always matches the state that was
        // applied.
        String state = super.isEnabled() ? "enabled" : "disabled";
        int resourceId =
                this.getResources()
                        .getIdentifier(resourceName + "_" + state, "drawable", super.getContext().getPackageName());
        // If no drawable of that name exists, the id is 0 and the background is cleared.
        this.setBackgroundResource(resourceId);
    }
}
