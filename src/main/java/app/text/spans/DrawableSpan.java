/*
 * Image span that draws its drawable centred on the text line, not on the line's bottom.
 */
package app.text.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // Ascent is negative and descent positive from baseline y, so (y+descent + y+ascent)/2 is
        // the text's middle, and half the bounds bottom (the height when bounds start at 0) is
        // subtracted. E.g. y=100, ascent=-30, descent=10, height 40: (10+200-30)/2=90, minus 20
        // gives top 70.
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // 图片在文字行内垂直居中
        int t = (fontMetrics.descent + y + y + fontMetrics.ascent) / 2 - drawable.getBounds().bottom / 2;
        // Save and restore keep the translation from reaching later drawing on the same canvas.
        canvas.save();
        canvas.translate(x, t);
        drawable.draw(canvas);
        canvas.restore();
    }

}
