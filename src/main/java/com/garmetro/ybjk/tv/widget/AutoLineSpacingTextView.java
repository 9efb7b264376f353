/*
 * A text view that, when its text size changes, forces a chosen line height by writing TextView's
 * private mSpacingAdd field through reflection. setTextSize takes the target height from a fixed
 * table keyed by size in dp, and applyTextSize takes it from the caller. Both measure the current
 * font line height, remove the spacing they added last time, and write the difference.
 * currentTextSize and extraSpacing carry state between calls, and every constructor clears them
 * with reset.
 */
package com.garmetro.ybjk.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;
import java.util.HashMap;

public class AutoLineSpacingTextView extends AppCompatTextView {
    /**
     * Maps a text size in dp to a target line height in dp. Only sizes 13 through 24 have entries,
     * so setTextSize changes no spacing for any other size.
     */
    public static HashMap<Integer, Integer> sizeToSpacingMap = new HashMap<>();
    /**
     * Last size handled. It is 0 after reset, so the first call with a nonzero size always
     * recomputes.
     */
    public int currentTextSize;
    /**
     * Spacing in dp added by the last computation. It is subtracted from the next measurement so
     * that earlier additions are not counted twice.
     */
    public float extraSpacing;

    static {
        sizeToSpacingMap.put(13, 21);
        sizeToSpacingMap.put(14, 23);
        sizeToSpacingMap.put(15, 24);
        sizeToSpacingMap.put(16, 26);
        sizeToSpacingMap.put(17, 27);
        sizeToSpacingMap.put(18, 29);
        sizeToSpacingMap.put(19, 31);
        sizeToSpacingMap.put(20, 32);
        sizeToSpacingMap.put(21, 34);
        sizeToSpacingMap.put(22, 36);
        sizeToSpacingMap.put(23, 37);
        sizeToSpacingMap.put(24, 39);
    }

    public AutoLineSpacingTextView(Context context) {
        super(context);
        reset();
    }

    public int dpToPx(Context context, float dp) {
        return ((int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f));
    }

    public void reset() {
        this.extraSpacing = 0.0f;
        this.currentTextSize = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Overloads TextView's float setTextSize, so an int argument selects this method. Reflection
     * failures are swallowed, and the finally block still applies the size in dp even when the
     * size is unchanged or missing from the table.
     */
    public void setTextSize(int size) {
        try {
            if (this.currentTextSize != size) {
                this.currentTextSize = size;
                if (sizeToSpacingMap.containsKey(size)) {
                    int lineHeight = sizeToSpacingMap.get(size).intValue();
                    TextPaint paint = getPaint();
                    paint.setTextSize(dpToPx(getContext(), size));
                    Field spacingAddField = TextView.class.getDeclaredField("mSpacingAdd");
                    spacingAddField.setAccessible(true);
                    float spacingAdd = (Float) spacingAddField.get(this);
                    // current line height in px, rounded via 24-bit fixed point
                    int lineHeightPx = (int) ((long) ((paint.getFontMetricsInt(null) * 1.0f + spacingAdd) * 1.6777216E07f) + 8388608L >> 24);
                    float spacing = lineHeight - size - ((int) (lineHeightPx / getContext().getResources().getDisplayMetrics().density + 0.5f) - extraSpacing - (float) size);
                    spacingAddField.set(this, dpToPx(getContext(), spacing));
                    this.extraSpacing = spacing;
                }
            }
        } catch (Exception unused) {
        } finally {
            super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public AutoLineSpacingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        reset();
    }

    /**
     * Same as setTextSize but with the target line height given by the caller, so any size works.
     */
    public void applyTextSize(int size, int lineHeight) {
        try {
            if (this.currentTextSize != size) {
                this.currentTextSize = size;
                TextPaint paint = getPaint();
                paint.setTextSize(dpToPx(getContext(), size));
                Field spacingAddField = TextView.class.getDeclaredField("mSpacingAdd");
                spacingAddField.setAccessible(true);
                float spacingAdd = (Float) spacingAddField.get(this);
                // current line height in px, rounded via 24-bit fixed point
                int lineHeightPx = (int) ((long) ((paint.getFontMetricsInt(null) * 1.0f + spacingAdd) * 1.6777216E07f) + 8388608L >> 24);
                // Same derivation as setTextSize, with the caller's lineHeight as the target. A
                // target below the font's own height gives negative spacing.
                float spacing = lineHeight - size - ((int) (lineHeightPx / getContext().getResources().getDisplayMetrics().density + 0.5f) - extraSpacing - (float) size);
                spacingAddField.set(this, dpToPx(getContext(), spacing));
                this.extraSpacing = spacing;
            }
        } catch (Exception unused) {
        } finally {
            super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public AutoLineSpacingTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        reset();
    }
}
