/*
 * Text span that switches a paint to a given typeface and, where the paint's previous style had
 * bold or italic that the new typeface lacks, simulates them with fake bold and a skew. The same
 * step runs for drawing and for measuring, so measured widths match drawn text.
 */
package app.text.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class TypefaceStyleSpan extends TypefaceSpan {
    public final Typeface typeface;

    public TypefaceStyleSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    /**
     * 在字体上应用指定的style（bold、italic）到
     * 一个Paint或TextPaint。
     */
    public static void applyTypeface(Paint paint, Typeface tf) {
        // A paint with no typeface counts as NORMAL, so nothing is faked.
        int old = paint.getTypeface() == null ? Typeface.NORMAL : paint.getTypeface().getStyle();
        // Bits set in the old style but not the new one: old BOLD_ITALIC (3) and new BOLD (1) give
        // 2, so only italic is faked.
        int fake = old & ~ tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs to the right like italic; neither fake effect is ever
            // cleared here.
            paint.setTextSkewX(-0.25f);
        }

        // Set after the checks, because they read the paint's previous typeface.
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
