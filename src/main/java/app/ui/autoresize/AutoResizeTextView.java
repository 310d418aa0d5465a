/*
 * A TextView that shrinks its text to fit its padded content area, rerunning the fit whenever its
 * size, text, line limits, caps, typeface or size bounds change. resizeText binary-searches whole
 * pixel sizes from minTextSize up to maxTextSize - 1. It measures each trial with a private copy
 * of the paint, using a StaticLayout for multi-line text, and writes the result into the bounds of
 * a TextViewBoundsHolder. A trial fails if the text overflows the area, needs more lines than
 * maxLines, or breaks a word. maxLines is tracked locally, with -1 meaning no limit.
 */
package app.ui.autoresize;

import android.support.v7.widget.AppCompatTextView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Marker type with no methods; resizeText casts the stored instance back to
     * TextViewBoundsHolder to reach its bounds.
     */
    interface SizeCallback {

    }

    public final SizeCallback sizeCallback;

    /**
     * The available area; left and top stay 0, while resizeText sets right and bottom on each run.
     */
    public final RectF textBounds = new RectF();
    public int maxLines;

    /**
     * Overrides such as onTextChanged can fire inside super(...) before this class's fields are
     * assigned; resizeText returns early until the constructor's last line sets this.
     */
    public boolean initialized = false;

    public float minTextSize;
    public float maxTextSize;
    public int availableWidth;
    public TextPaint textPaint;

    public float spacingMult = 1.0F;
    public float spacingAdd = 0.0F;

    /**
     * Only current is tested: a line may end after a space or a hyphen, and next is ignored.
     */
    public final boolean isBreakChar(char current, char next) {
        return current == ' ' || current == '-';
    }

    public AutoResizeTextView(Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The floor is 12sp, converted to pixels with the display's metrics.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        maxTextSize = getTextSize();
        textPaint = new TextPaint(getPaint());
        // Calls the override, which returns this field, so a limit stored by setMaxLines, setLines
        // or setSingleLine during super(...) is kept, while 0 becomes -1, meaning unlimited.
        maxLines = getMaxLines() != 0 ? getMaxLines() : -1;
        sizeCallback = new TextViewBoundsHolder(this);
        initialized = true;
    }

    public final void resizeText() {
        if (!initialized) {
            return;
        }

        final int minTextSize = (int) this.minTextSize;
        final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        // Before the first layout the measured width is 0, so the text size is left unchanged.
        if (availableWidth <= 0) {
            return;
        }

        // A copy, so setting trial sizes below never changes the paint the view draws with.
        textPaint = new TextPaint(getPaint());
        textBounds.right = availableWidth;
        textBounds.bottom = heightLimit;
        int targetTextSize = (int) maxTextSize;
        TextViewBoundsHolder holder = (TextViewBoundsHolder) sizeCallback;
        int low = minTextSize;
        // Example with min 12 and max 20, where sizes up to 17 fit: trial 15 fits, so low becomes
        // 16; trial 17 fits, so low becomes 18; trial 18 fails, so high and testSize become 17;
        // the loop ends and 17 is applied. If low starts above high, the loop is skipped and
        // testSize stays at the minimum.
        int high = targetTextSize - 1;
        int testSize = low;
        int comparison;

        while (low <= high) {
            // Because + binds tighter than >>>, this is (low + high) >>> 1; the unsigned shift
            // keeps the midpoint non-negative even if the sum overflows.
            testSize = low + high >>> 1;
            holder.textView.textPaint.setTextSize(testSize);
            TransformationMethod method = holder.textView.getTransformationMethod();
            // Applies the transformation method, such as all caps, so the measured string matches
            // what is displayed.
            String text = method != null ? method.getTransformation(holder.textView.getText(), holder.textView).toString() : holder.textView.getText().toString();
            boolean singleLineText = holder.textView.getMaxLines() == 1;
            boolean tooLarge = false;

            if (singleLineText) {
                // Single-line text does not wrap: its height is one line's font spacing and its
                // width is the whole string's width.
                holder.bounds.bottom = holder.textView.textPaint.getFontSpacing();
                holder.bounds.right = holder.textView.textPaint.measureText(text);
            } else {
                // Wraps at the available width using the same spacing values that setLineSpacing
                // stores.
                StaticLayout layout = new StaticLayout(text, holder.textView.textPaint, holder.textView.availableWidth, Layout.Alignment.ALIGN_NORMAL, holder.textView.spacingMult, holder.textView.spacingAdd, true);

                // too large if the text needs more lines than allowed
                if (holder.textView.getMaxLines() != -1 && layout.getLineCount() > holder.textView.getMaxLines()) {
                    tooLarge = true;
                } else {
                    holder.bounds.bottom = layout.getHeight();
                    // the width has to be the longest line
                    int maxWidth = -1;
                    for (int i = 0, lineCount = layout.getLineCount(); i < lineCount; i += 1) {
                        final int lineEndIndex = layout.getLineEnd(i);
                        // For every line but the last, the character before the break and the one
                        // at the break must form a break pair; otherwise a word was split and this
                        // size counts as too large. The lineEndIndex > 0 check keeps charAt from
                        // getting -1.
                        if (i < lineCount - 1 && lineEndIndex > 0 && !holder.textView.isBreakChar(text.charAt(lineEndIndex - 1), text.charAt(lineEndIndex))) {
                            // cannot print entire words on a line
                            tooLarge = true;
                            break;
                        }
                        // Measured width is that of the widest wrapped line.
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                            maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                        }
                    }
                    if (!tooLarge) {
                        holder.bounds.right = maxWidth;
                    }
                }
            }

            if (tooLarge) {
                comparison = 1;
            } else {
                // Moves the measured rect to the origin so contains compares only its width and
                // height with textBounds.
                holder.bounds.offsetTo(0, 0);

                // make sure that it fits
                if (textBounds.contains(holder.bounds)) {
                    comparison = -1;
                } else {
                    comparison = 1;
                }
            }

            // On a fit, testSize takes the old low before low moves past the fitting size; on a
            // miss, testSize follows the new high. Either way, testSize holds the value applied
            // after the loop.
            if (comparison < 0) {
                // the previous lower bound becomes the best size so far
                int nextLow = testSize + 1;
                testSize = low;
                low = nextLow;
            } else if (comparison > 0) {
                high = testSize - 1;
                testSize = high;
            } else {
                break;
            }
        }

        // Applied in pixels through super, so this class's setTextSize override does not replace
        // maxTextSize or trigger another resize.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizes only when a dimension actually changes.
        if (w != oldw || h != oldh) {
            resizeText();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        resizeText();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored for the StaticLayout measurement; unlike the other setters, this one does not
        // resize.
        spacingMult = mult;
        spacingAdd = add;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        resizeText();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        resizeText();
    }

    /**
     * Given in pixels, since resizeText uses it directly as the search's lower bound.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        resizeText();
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        resizeText();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            // -1 disables the line-count check in resizeText.
            maxLines = -1;
        }
        resizeText();
    }

    @Override
    public void setTextSize(float size) {
        // In scaled pixels, as TextView takes it; becomes the search's upper bound and the shown
        // size comes from resizeText.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float maxTextSize) {
        Context context = getContext();
        Resources r;
        // Falls back to the system resources when no context is available.
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        // Converted to pixels and stored as the search's upper bound; the size actually shown is
        // set by resizeText.
        this.maxTextSize = TypedValue.applyDimension(unit, maxTextSize, r.getDisplayMetrics());
        resizeText();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        resizeText();
    }
}
