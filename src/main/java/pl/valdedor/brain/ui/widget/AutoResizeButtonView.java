/*
 * Button that shrinks its text to fit inside the padded view area. Each change that affects layout
 * (size, text, caps, line limits, typeface, minimum or target size) calls autofit. autofit
 * binary-searches whole pixel sizes from minTextSize up to one below targetTextSize. It measures
 * each size with a private TextPaint, using a StaticLayout for multi-line text, and applies the
 * largest size that fits. The sizer, a ButtonBoundsHolder built with this view, supplies the
 * measuring view and a scratch rectangle.
 */
package pl.valdedor.brain.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.ui.autoresize.ButtonBoundsHolder;

public class AutoResizeButtonView extends AppCompatButton {

    private static final String TAG = AutoResizeButtonView.class.getSimpleName();

    public interface TextSizer {

    }

    /**
     * This is the space the text may use. autofit sets its right and bottom to the padded width
     * and height, and its left and top stay 0.
     */
    public final RectF bounds = new RectF();
    /**
     * Always a ButtonBoundsHolder; autofit casts it back to reach the holder's view and bounds.
     */
    public final TextSizer sizer;

    private TextPaint textPaint;
    private int availableWidth;
    /**
     * -1 means no line limit and 1 selects single-line measuring. It is kept in step by the line
     * setters because getMaxLines returns it.
     */
    public int maxLines;
    private float spacingMult = 1.0f;
    private float spacingAdd = 0.0f;
    /**
     * Both sizes are in pixels. The minimum is truncated to an int for the search, and the target
     * itself is never tried, only sizes below it.
     */
    public float minTextSize;
    public float targetTextSize;
    public boolean initialized = false;

    public AutoResizeButtonView(Context context) {
        this(context, null, android.R.attr.buttonStyle);
    }

    public AutoResizeButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public AutoResizeButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                8f, getResources().getDisplayMetrics());
        // The size given by the style or attributes becomes the target that autofit fits under.
        targetTextSize = getTextSize();

        textPaint = new TextPaint(getPaint());

        // Setters that run during super's constructor may already have stored a line count, so
        // only an untouched 0 becomes -1.
        if (maxLines == 0) {
            maxLines = -1;
        }

        sizer = new ButtonBoundsHolder(this);

        // autofit does nothing until this flag is set, so calls made while super is constructing
        // return before textPaint and sizer exist.
        initialized = true;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real size change starts a refit.
        if (w != oldw || h != oldh) {
            autofit();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        autofit();
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        autofit();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The spacing is stored for the StaticLayout measurement, but no refit is started here.
        super.setLineSpacing(add, mult);
        spacingMult = mult;
        spacingAdd = add;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        autofit();
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        autofit();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        autofit();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        autofit();
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        autofit();
    }

    @Override
    public void setTextSize(float size) {
        // Only records the requested size, in scaled pixels as TextView takes it. The size
        // actually shown is set by autofit through super, so this value is not overwritten.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        // The unit is converted to pixels with the context's display metrics, or the system ones
        // without a context: 20 sp at a scale of 2.0 gives a target of 40 px.
        targetTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        autofit();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        autofit();
    }

    private boolean isBreakChar(char currentCharacter, char nextCharacter) {
        // Only the current character is checked, so a line may end after a space, a hyphen or a
        // newline.
        return currentCharacter == ' ' || currentCharacter == '-' || currentCharacter == '\n';
    }


    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            // Turning single line off also drops any earlier line limit.
            maxLines = -1;
        }
        autofit();
    }

    public final void autofit() {
        if (!initialized) return;

        // The value is truncated, so 8 sp at a scale of 2.625 is 21.0 px, which becomes 21.
        int minSize = (int) minTextSize;
        int availableHeight = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();

        availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        // Before the first measure the width is 0, so nothing is fitted until onSizeChanged.
        if (availableWidth <= 0) return;

        // A fresh copy picks up the current typeface and paint settings before each search.
        textPaint = new TextPaint(getPaint());

        // Set the width and height that can be used by the layout
        bounds.right = availableWidth;
        bounds.bottom = availableHeight;

        // Binary search for the largest text size between the minimum size and
        // one below the target size whose text still fits within the bounds.
        int lowerBound = minSize;
        // Example: min 21 and target 40 search 21..39; if sizes up to 33 fit, the tries are 30,
        // 35, 32, 33 and 34, and 33 px is applied. If the target is at or below min, the loop is
        // skipped and min is applied.
        int upperBound = (int) targetTextSize - 1;
        int currentTextSize = lowerBound;

        while (lowerBound <= upperBound) {
            currentTextSize = (lowerBound + upperBound) >>> 1;
            ButtonBoundsHolder holder = (ButtonBoundsHolder) sizer;
            holder.view.textPaint.setTextSize(currentTextSize);
            TransformationMethod transformationMethod = holder.view.getTransformationMethod();
            String text;
            if (transformationMethod != null) {
                // The text is measured as it is displayed, for instance upper-cased when all caps
                // is on.
                text = transformationMethod.getTransformation(holder.view.getText(), holder.view).toString();
            } else {
                text = holder.view.getText().toString();
            }

            // -1: the text fits at this size, 1: it does not
            int direction = 1;
            measure:
            {
                // Text with a line limit other than one, or no limit, is laid out at the available
                // width. Single-line text is measured as one font line high and as wide as its
                // text.
                if (holder.view.getMaxLines() != 1) {
                    StaticLayout layout = new StaticLayout(text, holder.view.textPaint, holder.view.availableWidth,
                            Layout.Alignment.ALIGN_NORMAL, holder.view.spacingMult, holder.view.spacingAdd, true);
                    // More lines than allowed leaves direction at 1, so this size counts as too
                    // big.
                    if (holder.view.getMaxLines() != -1 && layout.getLineCount() > holder.view.getMaxLines()) {
                        break measure;
                    }
                    holder.bounds.bottom = layout.getHeight();
                    int lineCount = layout.getLineCount();
                    int maxLineWidth = -1;
                    for (int line = 0; line < lineCount; line++) {
                        int lineEnd = layout.getLineEnd(line);
                        // A line must not be broken in the middle of a word
                        if (line < lineCount - 1 && lineEnd > 0
                                && !holder.view.isBreakChar(text.charAt(lineEnd - 1), text.charAt(lineEnd))) {
                            break measure;
                        }
                        // Tracks the widest line; its int-truncated width becomes the measured
                        // width.
                        if (maxLineWidth < layout.getLineRight(line) - layout.getLineLeft(line)) {
                            maxLineWidth = (int) layout.getLineRight(line) - (int) layout.getLineLeft(line);
                        }
                    }
                    holder.bounds.right = maxLineWidth;
                } else {
                    holder.bounds.bottom = holder.view.textPaint.getFontSpacing();
                    holder.bounds.right = holder.view.textPaint.measureText(text);
                }
                // Both rectangles sit at the origin, so contains compares only width and height.
                holder.bounds.offsetTo(0.0f, 0.0f);
                if (bounds.contains(holder.bounds)) {
                    direction = -1;
                }
            }

            // On a fit the search moves above the tried size, and otherwise below it.
            if (direction < 0) {
                int nextLowerBound = currentTextSize + 1;
                currentTextSize = lowerBound;
                lowerBound = nextLowerBound;
            } else if (direction > 0) {
                upperBound = currentTextSize - 1;
                currentTextSize = upperBound;
            } else {
                break;
            }
        }
        // The size is set in pixels through super, bypassing the overridden setter that would
        // change targetTextSize and start another fit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }


}
