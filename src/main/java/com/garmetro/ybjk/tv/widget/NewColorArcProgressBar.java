/*
 * Draws a gauge: an optional ring of tick marks, a faint background arc, a progress arc whose
 * sweep follows the value, and optional value text, unit, title and arrow icon. Every constructor
 * sets defaults and ends with initPaints, which turns diameter into pixels and builds arcRect, the
 * center point and all paints. The two attribute constructors run initAttrs first to read XML
 * attributes. setMaxValues derives angleScale, setCurrentValues animates from currentAngle toward
 * value × angleScale, and onDraw paints whatever currentAngle holds.
 */
package com.garmetro.ybjk.tv.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import app.util.AppUtils;

import app.text.spans.ArcProgressUpdateListener;

import com.garmetro.ybjk.tv.R;

import java.text.DecimalFormat;

public class NewColorArcProgressBar extends View {
    /**
     * Animation duration in milliseconds, passed to each ValueAnimator.
     */
    public int aniSpeed;
    public RectF arcRect;
    public Paint bgPaint;
    public float bgArcWidth;
    public int arrowResource;
    public ValueAnimator animator;
    public float centerX;
    public float centerY;
    /**
     * Drawn sweep of the progress arc in degrees from startAngle. It starts at 0, and each new
     * animation begins from it.
     */
    public float currentAngle;
    public float currentValue;
    /**
     * Holds dp until initPaints converts it in place, and pixels afterward.
     */
    public int diameter;
    public Paint dialPaint;
    public String dialColor;
    public float dialLength;
    public float dialOffset;
    public float dialStrokeWidth;
    /**
     * Degrees of sweep per unit of value, sweepAngle / maxValue; for example, 270 / 60 = 4.5.
     */
    public float angleScale;
    public PaintFlagsDrawFilter drawFilter;
    public int[] gradientColors;
    public float hintSize;
    public boolean isNeedArrow;
    /**
     * When false, onDraw shifts the value text left by an amount that depends on its length.
     */
    public boolean isNeedCenteredValue;
    public boolean isNeedDial;
    public boolean isNeedTitle;
    public boolean isNeedUnit;
    public boolean isNeedValue;
    public Paint progressPaint;
    public float progressWidth;
    /**
     * Canvas angle where both arcs begin, in degrees clockwise from the positive x axis. The
     * default 135 with a 270 sweep ends at 45, leaving the gap at the bottom.
     */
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
    /**
     * Value text size, read in sp and held in pixels after initPaints.
     */
    public int textSize;

    public NewColorArcProgressBar(Context context) {
        super(context, null);
        diameter = 150;
        startAngle = 135.0f;
        sweepAngle = 270.0f;
        currentAngle = 0.0f;
        // Default gradient of green, yellow, red, red; initAttrs replaces it in the attribute
        // constructors.
        gradientColors = new int[]{Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
        maxValue = 60.0f;
        currentValue = 0.0f;
        bgArcWidth = dpToPx(2.0f);
        progressWidth = dpToPx(10.0f);
        titleSize = dpToPx(14.0f);
        aniSpeed = 1000;
        dialColor = "#111111";
        title = "显示";
        // Only this constructor calls setMaxValues here, because initAttrs, which does it in the
        // others, is not run. The dial sizes, the three colors, textSize and hintSize stay 0, and
        // every isNeed flag stays false.
        setMaxValues(maxValue);
        initPaints();
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private void setIsNeedDial(boolean need) {
        isNeedDial = need;
    }

    private void setIsNeedTitle(boolean need) {
        isNeedTitle = need;
    }

    private void setIsNeedUnit(boolean need) {
        isNeedUnit = need;
    }

    public int getAniSpeed() {
        return aniSpeed;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float f;
        String str;
        float f2;
        canvas.setDrawFilter(drawFilter);
        if (isNeedDial) {
            // Eleven rotations of 32.73° sum to 360.03°, turning the canvas almost back to its
            // start for the arcs drawn afterward. Ticks are drawn at steps 0–4 and 7–10 and
            // skipped at 5 and 6, the two nearest the bottom. Each tick is a vertical line
            // dialLength long, starting dialOffset inward from the outer edge of the stroke at the
            // top.
            for (int i = 0; i < 11; i++) {
                if (i <= 4 || i >= 7) {
                    canvas.drawLine(centerX, (centerY - ((float) (diameter / 2))) - (progressWidth / 2.0f) + dialOffset, centerX, (centerY - ((float) (diameter / 2))) - (progressWidth / 2.0f) + dialOffset + dialLength, dialPaint);
                    canvas.rotate(32.73f, centerX, centerY);
                } else {
                    canvas.rotate(32.73f, centerX, centerY);
                }
            }
        }
        // The background arc spans the whole sweep. The progress arc uses the same rect and start
        // angle but only currentAngle degrees.
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgPaint);
        canvas.drawArc(arcRect, startAngle, currentAngle, false, progressPaint);
        // Formats the value with at most one decimal: 12.34 gives "12.3" and 5.0 gives "5". When
        // the value is hidden, f still becomes centerX so the unit can be placed from it.
        if (!isNeedValue || AppUtils.isEmpty(str = new DecimalFormat("#.#").format((double) currentValue))) {
            f = centerX;
        } else {
            if (isNeedCenteredValue) {
                f = centerX;
            } else {
                // With center alignment x marks the text middle, so this moves it left by a
                // shrinking fraction of the width. A 1-character string 30px wide moves 10px, a
                // 4-character string 80px wide moves about 6.7px, and 5 or more characters stay
                // centered.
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
            // Baseline sits textSize/4 pixels below centerY, using integer division.
            canvas.drawText(str, f, centerY + ((float) (textSize / 4)), valuePaint);
        }
        if (isNeedUnit && !AppUtils.isEmpty(unit)) {
            String format = new DecimalFormat("#.#").format((double) currentValue);
            // Places the unit to the right of the value, half the value's width plus 12dp from f,
            // and 12dp above the value baseline. The width comes from valuePaint even when the
            // value itself is not drawn.
            canvas.drawText(unit, (f + (valuePaint.measureText(format) / 2.0f)) + dpToPx(12.0f), (centerY + ((float) (textSize / 4))) - dpToPx(12.0f), unitPaint);
        }
        if (isNeedTitle) {
            Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
            // Offset from a center line to the baseline, so that drawing at y + f3 centers the
            // title's glyph box on y.
            float f3 = ((fontMetrics.bottom - fontMetrics.top) / 2.0f) - fontMetrics.bottom;
            // angle of the arc start, folded into a quadrant, used to place the title below the center
            float f5 = 0.0f;
            float f4 = startAngle;
            if (f4 <= 90.0f) {
                f5 = f4;
            } else if (f4 <= 180.0f) {
                f5 = f4 - 90.0f;
            } else if (f4 <= 270.0f) {
                f5 = 180.0f - f4;
            } else if (f4 <= 360.0f) {
                f5 = f4 - 360.0f;
            }
            // Math.PI / (180 / f5) is f5 in radians. With the default startAngle 135, f5 = 45 and
            // cos 45° ≈ 0.707, so the title centers 0.707 × diameter / 2 below centerY, level with
            // the arc's open ends, raised by a quarter of bgArcWidth. When f5 is 0, 180/0 gives
            // Infinity and the cosine is 1.
            float cos = (float) (Math.cos(Math.PI / (180.0f / f5)) * diameter / 2.0d + ((double) (centerY + f3)) - bgArcWidth / 4.0f);
            if (isNeedArrow) {
                if (!AppUtils.isEmpty(title)) {
                    canvas.drawText(title, centerX, cos, titlePaint);
                    // Sets the arrow's left edge at centerX + half the title width + about 2dp
                    // (−6dp then +8dp), with its top 10dp above the title baseline. The bitmap is
                    // decoded on every draw, and only when a title is present.
                    canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), arrowResource), (centerX - dpToPx(6.0f) + (titlePaint.measureText(title) / 2.0f)) + dpToPx(8.0f), cos - dpToPx(10.0f), titlePaint);
                }
            } else if (!AppUtils.isEmpty(title)) {
                canvas.drawText(title, centerX, cos, titlePaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and reports a square of diameter plus one stroke width, so the
        // outer half of the stroke fits. For example, 150dp at density 2 is 300px, and with a 20px
        // stroke the view is 320×320.
        setMeasuredDimension((int) (diameter + progressWidth), (int) (diameter + progressWidth));
    }

    public void setAniSpeed(int speed) {
        aniSpeed = speed;
    }

    public void setArrowResource(int resId) {
        arrowResource = resId;
        invalidate();
    }

    public void setBgArcWidth(int width) {
        bgArcWidth = (float) width;
        bgPaint.setStrokeWidth(bgArcWidth);
    }

    public void setColor(String color) {
        int colorInt = Color.parseColor(color);
        startColor = colorInt;
        // Replaces only the first and last gradient entries and keeps midColor and endColor. The
        // unit and title paints keep their colors.
        gradientColors = new int[]{colorInt, midColor, endColor, colorInt};
        bgPaint.setColor(colorInt);
        // Opacity of 26 out of 255, about 10%, so the background arc is a faint tint of the color.
        bgPaint.setAlpha(26);
        progressPaint.setColor(startColor);
        valuePaint.setColor(startColor);
        dialPaint.setColor(gradientColors[0]);
        invalidate();
    }

    public void setCurrentValues(float value) {
        // Clamps to [0, maxValue]; with maxValue 60, 75 becomes 60 and −5 becomes 0.
        if (value > maxValue) {
            value = maxValue;
        }
        if (value < 0.0f) {
            value = 0.0f;
        }
        currentValue = value;
        // An animation still running is stopped, so only the new one moves the arc on from here.
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the drawn angle lets a change made mid-animation continue from where the
        // arc is. For example, with maxValue 60 and sweepAngle 270, a value of 20 animates to 20 ×
        // 4.5 = 90°.
        startValue = currentAngle;
        // The end angle relies on angleScale, which setMaxValues computes.
        animator = ValueAnimator.ofFloat(startValue, currentValue * angleScale);
        animator.setDuration((long) aniSpeed);
        animator.setTarget(Float.valueOf(currentAngle));
        animator.addUpdateListener(new ArcProgressUpdateListener(this));
        animator.start();
    }

    public void setDiameter(int dp) {
        // Unlike setProgressWidth, this takes dp and converts it. arcRect and the center are
        // rebuilt so the arcs stay inside the measured square.
        diameter = dpToPx((float) dp);
        arcRect.set(progressWidth / 2.0f, progressWidth / 2.0f, (progressWidth / 2.0f) + diameter, (progressWidth / 2.0f) + diameter);
        centerX = centerY = (diameter + progressWidth) / 2.0f;
    }

    public void setHintSize(int size) {
        hintSize = (float) size;
        // Taken as dp here, whereas setTextSize uses raw pixels.
        unitPaint.setTextSize(dpToPx(hintSize));
    }

    public void setMaxValues(float max) {
        maxValue = max;
        // Must run again after any change to sweepAngle. A max of 0 makes angleScale infinite
        // under float division.
        angleScale = sweepAngle / max;
    }

    public void setNeedArrow(boolean need) {
        isNeedArrow = need;
        invalidate();
    }

    /**
     * Taken as raw pixels; the stroke, arcRect and the centers follow it.
     */
    public void setProgressWidth(int width) {
        progressWidth = (float) width;
        progressPaint.setStrokeWidth(progressWidth);
        arcRect.set(progressWidth / 2.0f, progressWidth / 2.0f, (progressWidth / 2.0f) + diameter, (progressWidth / 2.0f) + diameter);
        centerX = centerY = (diameter + progressWidth) / 2.0f;
    }

    public void setTextColor(String color) {
        valuePaint.setColor(Color.parseColor(color));
        titlePaint.setColor(Color.parseColor(color));
        unitPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setTextSize(int size) {
        // Raw pixels, unlike the sp attribute that initPaints scales. onDraw also uses this value
        // for the baseline offset.
        textSize = size;
        valuePaint.setTextSize((float) textSize);
    }

    public void setTitle(String text) {
        title = text;
    }

    public void setUnit(String text) {
        unit = text;
        invalidate();
    }

    public NewColorArcProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        diameter = 150;
        startAngle = 135.0f;
        sweepAngle = 270.0f;
        currentAngle = 0.0f;
        gradientColors = new int[]{Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
        maxValue = 60.0f;
        currentValue = 0.0f;
        bgArcWidth = dpToPx(2.0f);
        progressWidth = dpToPx(10.0f);
        titleSize = dpToPx(14.0f);
        aniSpeed = 1000;
        dialColor = "#111111";
        title = "显示";
        // initAttrs overwrites most of these defaults and must run before initPaints, which reads
        // the sizes and colors it sets.
        initAttrs(context, attributeSet);
        initPaints();
    }

    public NewColorArcProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        diameter = 150;
        startAngle = 135.0f;
        sweepAngle = 270.0f;
        currentAngle = 0.0f;
        gradientColors = new int[]{Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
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
     * An empty unit or title attribute leaves the field null.
     */
    public final void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ColorArcProgressBar);
        // Mid and end colors default to the start color, so setting only startColor gives a
        // one-color gauge.
        startColor = typedArray.getColor(R.styleable.ColorArcProgressBar_startColor, Color.GREEN);
        midColor = typedArray.getColor(R.styleable.ColorArcProgressBar_midColor, startColor);
        endColor = typedArray.getColor(R.styleable.ColorArcProgressBar_endColor, startColor);
        gradientColors = new int[]{startColor, midColor, endColor, startColor};
        // Angles are read before setMaxValues below so that angleScale uses the attribute sweep.
        sweepAngle = (float) typedArray.getInteger(R.styleable.ColorArcProgressBar_sweepAngle, 270);
        startAngle = (float) typedArray.getInteger(R.styleable.ColorArcProgressBar_startAngle, 135);
        // getDimension returns pixels, so these widths need no later conversion. diameter,
        // titleSize, textSize and hintSize are read as plain integers and scaled here or in
        // initPaints.
        bgArcWidth = typedArray.getDimension(R.styleable.ColorArcProgressBar_bgArcWidth, dpToPx(2.0f));
        dialStrokeWidth = typedArray.getDimension(R.styleable.ColorArcProgressBar_dialStrokeWidth, dpToPx(2.0f));
        dialLength = typedArray.getDimension(R.styleable.ColorArcProgressBar_dialLength, dpToPx(3.0f));
        dialOffset = typedArray.getDimension(R.styleable.ColorArcProgressBar_dialOffset, dpToPx(14.0f));
        progressWidth = typedArray.getDimension(R.styleable.ColorArcProgressBar_progressWidth, dpToPx(10.0f));
        isNeedTitle = typedArray.getBoolean(R.styleable.ColorArcProgressBar_isNeedTitle, false);
        isNeedValue = typedArray.getBoolean(R.styleable.ColorArcProgressBar_isNeedValue, false);
        isNeedCenteredValue = typedArray.getBoolean(R.styleable.ColorArcProgressBar_isNeedCenteredValue, true);
        isNeedUnit = typedArray.getBoolean(R.styleable.ColorArcProgressBar_isNeedUnit, false);
        isNeedDial = typedArray.getBoolean(R.styleable.ColorArcProgressBar_isNeedDial, false);
        isNeedArrow = typedArray.getBoolean(R.styleable.ColorArcProgressBar_isNeedArrow, false);
        unit = typedArray.getString(R.styleable.ColorArcProgressBar_unit);
        arrowResource = typedArray.getResourceId(R.styleable.ColorArcProgressBar_arrowRes, R.drawable.ic_down);
        title = typedArray.getString(R.styleable.ColorArcProgressBar_title);
        currentValue = typedArray.getFloat(R.styleable.ColorArcProgressBar_currentValue, 0.0f);
        maxValue = typedArray.getFloat(R.styleable.ColorArcProgressBar_maxValue, 60.0f);
        titleSize = dpToPx((float) typedArray.getInteger(R.styleable.ColorArcProgressBar_titleSize, 14));
        textSize = typedArray.getInteger(R.styleable.ColorArcProgressBar_textSize, 100);
        diameter = typedArray.getInteger(R.styleable.ColorArcProgressBar_diameter, 150);
        hintSize = (float) typedArray.getInteger(R.styleable.ColorArcProgressBar_hintSize, 14);
        aniSpeed = typedArray.getInteger(R.styleable.ColorArcProgressBar_aniSpeed, 1000);
        // angleScale comes from setMaxValues, so it runs before the value is applied.
        setMaxValues(maxValue);
        // Starts the opening animation from currentAngle 0 toward the attribute value.
        setCurrentValues(currentValue);
        typedArray.recycle();
    }

    public final void initPaints() {
        // Converts in place, so diameter holds pixels from here on; each constructor calls this
        // once.
        diameter = dpToPx((float) diameter);
        arcRect = new RectF();
        // Inset by half the stroke width so the whole stroke stays inside the view.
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
        // Scales the sp value by scaledDensity with rounding, so textSize holds pixels from here
        // on.
        textSize = (int) ((((float) textSize) * getContext().getResources().getDisplayMetrics().scaledDensity) + 0.5f);
        valuePaint.setTextSize((float) textSize);
        valuePaint.setColor(startColor);
        valuePaint.setTypeface(AppUtils.getTypeface(getContext()));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        unitPaint = new Paint();
        unitPaint.setTextSize(dpToPx(hintSize));
        // Unit text uses midColor and title text uses endColor; setTextColor later gives both one
        // color.
        unitPaint.setColor(midColor);
        unitPaint.setFakeBoldText(true);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        titlePaint = new Paint();
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(endColor);
        titlePaint.setFakeBoldText(true);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        drawFilter = new PaintFlagsDrawFilter(0, 3);
    }

    public final int dpToPx(float dp) {
        // Adds ±0.5 before truncating, which rounds half away from zero. 2dp at density 1.5 gives
        // 3.0 + 0.5 → 3, and −2dp gives −3.5 → −3.
        return (int) (((dp >= 0.0f ? 1 : -1) * 0.5f) + (getContext().getResources().getDisplayMetrics().density * dp));
    }
}
