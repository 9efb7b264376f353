package com.garmetro.ybjk.tv.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import app.util.AppUtils;

import app.text.spans.ArcProgressUpdateListener;

import com.garmetro.ybjk.tv.R;

import java.text.DecimalFormat;

/**
 * Arc gauge that draws a background arc, an animated progress arc and optional ticks, value, unit
 * and title.
 */
public class NewColorArcProgressBar extends View {
    public int aniSpeed;
    public RectF arcRect;
    public Paint bgPaint;
    public float bgArcWidth;
    public int arrowResource;
    public ValueAnimator animator;
    public float centerX;
    public float centerY;
    public float currentAngle;
    public float currentValue;
    public int diameter;
    public Paint dialPaint;
    public String dialColor;
    public float dialLength;
    public float dialOffset;
    public float dialStrokeWidth;
    public float angleScale;
    public PaintFlagsDrawFilter drawFilter;
    public int[] gradientColors;
    public float hintSize;
    public boolean isNeedArrow;
    public boolean isNeedCenteredValue;
    public boolean isNeedDial;
    public boolean isNeedTitle;
    public boolean isNeedUnit;
    public boolean isNeedValue;
    public Paint progressPaint;
    public float progressWidth;
    public float startAngle;
    public float startValue;
    public float maxValue;
    public float sweepAngle;
    public Paint titlePaint;
    public float titleSize;
    public Paint valuePaint;
    public int startColor;
    public int midColor;
    public int endColor;
    public String unit;
    public Paint unitPaint;
    public String title;
    public int textSize;

    public NewColorArcProgressBar(Context context) {
        super(context, null);
        diameter = 150;
        startAngle = 135.0f;
        sweepAngle = 270.0f;
        currentAngle = 0.0f;
        // Default gradient of green, yellow, red, red as packed ARGB ints; initAttrs replaces it
        // in the attribute constructors.
        gradientColors = new int[]{-16711936, -256, -65536, -65536};
        maxValue = 60.0f;
        currentValue = 0.0f;
        bgArcWidth = dpToPx(2.0f);
        progressWidth = dpToPx(10.0f);
        titleSize = dpToPx(14.0f);
        aniSpeed = 1000;
        dialColor = "#111111";
        title = "显示";
        setMaxValues(maxValue);
        initPaints();
    }

    /**
     * Reads width in pixels from the default display of the window service.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private void setIsNeedDial(boolean z) {
        isNeedDial = z;
    }

    private void setIsNeedTitle(boolean z) {
        isNeedTitle = z;
    }

    private void setIsNeedUnit(boolean z) {
        isNeedUnit = z;
    }

    public int getAniSpeed() {
        return aniSpeed;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float f;
        String str;
        float f2;
        // Applies the filter set in initPaints, which turns on bitmap filtering and antialiasing.
        canvas.setDrawFilter(drawFilter);
        if (isNeedDial) {
            // Eleven steps of 32.73 degrees cover about 360; steps 5 and 6 only rotate, leaving a
            // gap where no tick is drawn.
            for (int i = 0; i < 11; i++) {
                if (i <= 4 || i >= 7) {
                    // Each tick starts dialOffset in from the outer edge of the progress stroke at
                    // the top of the circle and runs dialLength toward the center.
                    canvas.drawLine(centerX, (centerY - ((float) (diameter / 2))) - (progressWidth / 2.0f) + dialOffset, centerX, (centerY - ((float) (diameter / 2))) - (progressWidth / 2.0f) + dialOffset + dialLength, dialPaint);
                    canvas.rotate(32.73f, centerX, centerY);
                } else {
                    canvas.rotate(32.73f, centerX, centerY);
                }
            }
        }
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgPaint);
        // currentAngle is the animated sweep, 0 up to sweepAngle, so the progress arc overlays the
        // background arc from the same start.
        canvas.drawArc(arcRect, startAngle, currentAngle, false, progressPaint);
        // Value is formatted to at most one decimal; when hidden or empty, f stays at the center
        // so the unit still has an anchor.
        if (!isNeedValue || AppUtils.isEmpty(str = new DecimalFormat("#.#").format((double) currentValue))) {
            f = centerX;
        } else {
            if (isNeedCenteredValue) {
                f = centerX;
            } else {
                // With center alignment, shifting left by a share of the width that falls as
                // digits grow nudges short values off center.
                int length = str.length();
                if (length == 1) {
                    f2 = centerX - (valuePaint.measureText(str) / 3.0f);
                } else if (length == 2) {
                    f2 = centerX - (valuePaint.measureText(str) / 6.0f);
                } else if (length == 3) {
                    f2 = centerX - (valuePaint.measureText(str) / 9.0f);
                } else if (length != 4) {
                    f2 = centerX;
                } else {
                    f2 = centerX - (valuePaint.measureText(str) / 12.0f);
                }
                f = f2;
            }
            // Baseline a quarter of the text size below the center, roughly centering the glyphs
            // vertically.
            canvas.drawText(str, f, centerY + ((float) (textSize / 4)), valuePaint);
        }
        if (isNeedUnit && !AppUtils.isEmpty(unit)) {
            String format = new DecimalFormat("#.#").format((double) currentValue);
            // Unit sits to the right of the value text and raised 12dp, measured from the value's
            // x position.
            canvas.drawText(unit, (f + (valuePaint.measureText(format) / 2.0f)) + dpToPx(12.0f), (centerY + ((float) (textSize / 4))) - dpToPx(12.0f), unitPaint);
        }
        if (isNeedTitle) {
            Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
            // Offset from the baseline to the vertical middle of the title text.
            float f3 = ((fontMetrics.bottom - fontMetrics.top) / 2.0f) - fontMetrics.bottom;
            // angle of the arc start, folded into a quadrant, used to place the title below the center
            float f5 = 0.0f;
            float f4 = startAngle;
            // Folds startAngle into the range used below; at the default 135 this gives 45.
            if (f4 <= 90.0f) {
                f5 = f4;
            } else if (f4 <= 180.0f) {
                f5 = f4 - 90.0f;
            } else if (f4 <= 270.0f) {
                f5 = 180.0f - f4;
            } else if (f4 <= 360.0f) {
                f5 = f4 - 360.0f;
            }
            // Drops the title from the center by cos of the folded angle times the radius, e.g.
            // radius 100px at 45 degrees gives about 71px plus the text offset.
            float cos = (float) (Math.cos(3.141592653589793d / (180.0f / f5)) * diameter / 2.0d + ((double) (centerY + f3)) - bgArcWidth / 4.0f);
            if (isNeedArrow) {
                if (!AppUtils.isEmpty(title)) {
                    canvas.drawText(title, centerX, cos, titlePaint);
                    // Arrow bitmap is decoded on every draw and placed just right of the title,
                    // raised 10dp.
                    canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), arrowResource), (centerX - dpToPx(6.0f) + (titlePaint.measureText(title) / 2.0f)) + dpToPx(8.0f), cos - dpToPx(10.0f), titlePaint);
                }
            } else if (!AppUtils.isEmpty(title)) {
                canvas.drawText(title, centerX, cos, titlePaint);
            }
        }
    }

    @Override
    public void onMeasure(int i, int i2) {
        float f = progressWidth;
        int i3 = diameter;
        // View is a square of diameter plus stroke width so the stroke is not clipped; the measure
        // specs are ignored.
        setMeasuredDimension((int) (((float) i3) + f), (int) (((float) i3) + f));
    }

    public void setAniSpeed(int i) {
        aniSpeed = i;
    }

    public void setArrowResource(int i) {
        arrowResource = i;
        invalidate();
    }

    public void setBgArcWidth(int i) {
        bgArcWidth = (float) i;
        bgPaint.setStrokeWidth(bgArcWidth);
    }

    public void setColor(String str) {
        int parseColor = Color.parseColor(str);
        startColor = parseColor;
        gradientColors = new int[]{parseColor, midColor, endColor, parseColor};
        bgPaint.setColor(parseColor);
        bgPaint.setAlpha(26);
        progressPaint.setColor(startColor);
        valuePaint.setColor(startColor);
        dialPaint.setColor(gradientColors[0]);
        invalidate();
    }

    /**
     * Clamps to 0 through maxValue, then animates from the arc currently shown to the new angle.
     */
    public void setCurrentValues(float f) {
        float f2 = this.maxValue;
        if (f > f2) {
            f = f2;
        }
        if (f < 0.0f) {
            f = 0.0f;
        }
        currentValue = f;
        // An animation still running is stopped, so only the new one moves the arc on from here.
        if (animator != null) {
            animator.cancel();
        }
        startValue = currentAngle;
        // The end angle relies on angleScale, which setMaxValues computes.
        animator = ValueAnimator.ofFloat(new float[]{startValue, currentValue * angleScale});
        animator.setDuration((long) aniSpeed);
        animator.setTarget(Float.valueOf(currentAngle));
        // The listener is handed this view and updates it as the animation runs.
        animator.addUpdateListener(new ArcProgressUpdateListener(this));
        animator.start();
    }

    public void setDiameter(int i) {
        // Converts dp to px here, unlike the diameter from attributes, which initPaints converts.
        diameter = dpToPx((float) i);
        arcRect.set(progressWidth / 2.0f, progressWidth / 2.0f, (progressWidth / 2.0f) + diameter, (progressWidth / 2.0f) + diameter);
        centerX = centerY = (diameter + progressWidth) / 2.0f;
    }

    public void setHintSize(int i) {
        hintSize = (float) i;
        unitPaint.setTextSize(dpToPx(hintSize));
    }

    /**
     * Zero makes angleScale infinite, and negative values flip the direction of the arc.
     */
    public void setMaxValues(float f) {
        maxValue = f;
        angleScale = sweepAngle / f;
    }

    public void setNeedArrow(boolean z) {
        isNeedArrow = z;
        invalidate();
    }

    /**
     * Taken as raw pixels; the stroke, arcRect and the centers follow it.
     */
    public void setProgressWidth(int i) {
        progressWidth = (float) i;
        progressPaint.setStrokeWidth(progressWidth);
        arcRect.set(progressWidth / 2.0f, progressWidth / 2.0f, (progressWidth / 2.0f) + diameter, (progressWidth / 2.0f) + diameter);
        centerX = centerY = (diameter + progressWidth) / 2.0f;
    }

    public void setTextColor(String str) {
        valuePaint.setColor(Color.parseColor(str));
        titlePaint.setColor(Color.parseColor(str));
        unitPaint.setColor(Color.parseColor(str));
        invalidate();
    }

    public void setTextSize(int i) {
        textSize = i;
        valuePaint.setTextSize((float) textSize);
    }

    public void setTitle(String str) {
        title = str;
    }

    public void setUnit(String str) {
        unit = str;
        invalidate();
    }

    public NewColorArcProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        diameter = 150;
        startAngle = 135.0f;
        sweepAngle = 270.0f;
        currentAngle = 0.0f;
        gradientColors = new int[]{-16711936, -256, -65536, -65536};
        maxValue = 60.0f;
        currentValue = 0.0f;
        bgArcWidth = dpToPx(2.0f);
        progressWidth = dpToPx(10.0f);
        titleSize = dpToPx(14.0f);
        aniSpeed = 1000;
        dialColor = "#111111";
        title = "显示";
        initAttrs(context, attributeSet);
        initPaints();
    }

    public NewColorArcProgressBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        diameter = 150;
        startAngle = 135.0f;
        sweepAngle = 270.0f;
        currentAngle = 0.0f;
        gradientColors = new int[]{-16711936, -256, -65536, -65536};
        maxValue = 60.0f;
        currentValue = 0.0f;
        bgArcWidth = dpToPx(2.0f);
        progressWidth = dpToPx(10.0f);
        titleSize = dpToPx(14.0f);
        aniSpeed = 1000;
        dialColor = "#111111";
        title = "显示";
        initAttrs(context, attributeSet);
        initPaints();
    }

    /**
     * Attribute indexes refer to the R.styleable.ColorArcProgressBar array; an empty unit or title
     * attribute leaves the field null.
     */
    public final void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ColorArcProgressBar);
        startColor = obtainStyledAttributes.getColor(7, -16711936);
        midColor = obtainStyledAttributes.getColor(9, startColor);
        endColor = obtainStyledAttributes.getColor(8, startColor);
        int i = startColor;
        gradientColors = new int[]{i, midColor, endColor, i};
        sweepAngle = (float) obtainStyledAttributes.getInteger(26, 270);
        startAngle = (float) obtainStyledAttributes.getInteger(21, 135);
        bgArcWidth = obtainStyledAttributes.getDimension(3, dpToPx(2.0f));
        dialStrokeWidth = obtainStyledAttributes.getDimension(24, dpToPx(2.0f));
        dialLength = obtainStyledAttributes.getDimension(19, dpToPx(3.0f));
        dialOffset = obtainStyledAttributes.getDimension(6, dpToPx(14.0f));
        progressWidth = obtainStyledAttributes.getDimension(10, dpToPx(10.0f));
        isNeedTitle = obtainStyledAttributes.getBoolean(16, false);
        isNeedValue = obtainStyledAttributes.getBoolean(14, false);
        isNeedCenteredValue = obtainStyledAttributes.getBoolean(12, true);
        isNeedUnit = obtainStyledAttributes.getBoolean(17, false);
        isNeedDial = obtainStyledAttributes.getBoolean(15, false);
        isNeedArrow = obtainStyledAttributes.getBoolean(13, false);
        unit = obtainStyledAttributes.getString(23);
        arrowResource = obtainStyledAttributes.getResourceId(1, R.drawable.ic_down);
        title = obtainStyledAttributes.getString(22);
        currentValue = obtainStyledAttributes.getFloat(4, 0.0f);
        maxValue = obtainStyledAttributes.getFloat(18, 60.0f);
        titleSize = dpToPx((float) obtainStyledAttributes.getInteger(20, 14));
        textSize = obtainStyledAttributes.getInteger(25, 100);
        diameter = obtainStyledAttributes.getInteger(5, 150);
        hintSize = (float) obtainStyledAttributes.getInteger(11, 14);
        aniSpeed = obtainStyledAttributes.getInteger(0, 1000);
        // angleScale comes from setMaxValues, so it runs before the value is applied.
        setMaxValues(maxValue);
        setCurrentValues(currentValue);
        obtainStyledAttributes.recycle();
    }

    public final void initPaints() {
        // Diameter is converted to px here, so initPaints must run only once or it is scaled
        // again.
        diameter = dpToPx((float) diameter);
        arcRect = new RectF();
        // The arc is inset by half the stroke so the full stroke width fits inside the measured
        // square.
        arcRect.top = progressWidth / 2.0f;
        arcRect.left = progressWidth / 2.0f;
        arcRect.right = (progressWidth / 2.0f) + ((float) diameter);
        arcRect.bottom = (progressWidth / 2.0f) + ((float) diameter);
        centerX = (((float) diameter) + progressWidth) / 2.0f;
        centerY = (progressWidth + ((float) diameter)) / 2.0f;
        dialPaint = new Paint();
        dialPaint.setStrokeCap(Paint.Cap.ROUND);
        dialPaint.setStrokeWidth(dialStrokeWidth);
        dialPaint.setColor(Color.parseColor(dialColor));
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgArcWidth);
        bgPaint.setColor(startColor);
        bgPaint.setAlpha(26);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(startColor);
        valuePaint = new Paint();
        // textSize is taken as sp and turned to px here, so it must not run twice.
        textSize = (int) ((((float) textSize) * getContext().getResources().getDisplayMetrics().scaledDensity) + 0.5f);
        valuePaint.setTextSize((float) textSize);
        valuePaint.setColor(startColor);
        valuePaint.setTypeface(AppUtils.getTypeface(getContext()));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        unitPaint = new Paint();
        unitPaint.setTextSize(dpToPx(hintSize));
        unitPaint.setColor(midColor);
        unitPaint.setFakeBoldText(true);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        titlePaint = new Paint();
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(endColor);
        titlePaint.setFakeBoldText(true);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        drawFilter = new PaintFlagsDrawFilter(0, 3);
        new SweepGradient(centerX, centerY, gradientColors, null);
        new Matrix();
    }

    /**
     * Rounds half away from zero, so negative dp values round symmetrically.
     */
    public final int dpToPx(float f) {
        return (int) (((f >= 0.0f ? 1 : -1) * 0.5f) + (getContext().getResources().getDisplayMetrics().density * f));
    }
}
