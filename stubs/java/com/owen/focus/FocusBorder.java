// Stand-in for the com.owen TvWidget library's FocusBorder (not served by any registry here): a
// coloured rounded-rect outline, drawn by a view in the overlay of the window's root view, that
// sits on the focused view and scales it by the options' scale (restoring the view it leaves).
package com.owen.focus;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Here onFocus sets the new scale at once, and the border follows on each pre-draw of the host
 * with no movement between views; the library animates both the scale and the border's move.
 */
public class FocusBorder {
    public static class Options {
        public final float scaleX, scaleY, roundRadius;

        public Options(float scaleX, float scaleY, float roundRadius) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.roundRadius = roundRadius;
        }
    }

    public static class OptionsFactory {
        public static Options get(float scaleX, float scaleY, float roundRadius) {
            return new Options(scaleX, scaleY, roundRadius);
        }
    }

    public interface OnFocusCallback {
        Options onFocus(View oldFocus, View newFocus);
    }

    public static class Builder {
        int shadowUnit = TypedValue.COMPLEX_UNIT_DIP, borderUnit = TypedValue.COMPLEX_UNIT_DIP;
        float shadowWidth = 10, borderWidth = 1.5f;
        int shadowColor = 0x80FFFFFF, borderColor = 0xFFFFFFFF;
        AbsFocusBorder.Mode mode = AbsFocusBorder.Mode.NOLL;

        /**
         * asColor returns this same builder, whereas the library switches to its colour-border
         * builder; this stub only ever draws the colour style.
         */
        public Builder asColor() { return this; }
        public Builder shadowWidth(int unit, float width) { shadowUnit = unit; shadowWidth = width; return this; }
        public Builder shadowColor(int color) { shadowColor = color; return this; }
        public Builder borderWidth(int unit, float width) { borderUnit = unit; borderWidth = width; return this; }
        public Builder borderColor(int color) { borderColor = color; return this; }
        public Builder animMode(AbsFocusBorder.Mode mode) { this.mode = mode; return this; }
        /**
         * noBreathing and noShimmer change nothing here, because this stub draws no breathing or
         * shimmer effect for them to turn off.
         */
        public Builder noBreathing() { return this; }
        public Builder noShimmer() { return this; }

        public FocusBorder build(Activity activity) {
            return new FocusBorder(this, activity.getWindow().getDecorView());
        }

        public FocusBorder build(ViewGroup parent) {
            return new FocusBorder(this, parent);
        }
    }

    final View anchor;
    final BorderView border;
    final float shadow, stroke;
    ViewGroup host;
    View target, scaled;
    float oldScaleX = 1f, oldScaleY = 1f, radius;
    final Rect frame = new Rect();

    FocusBorder(Builder b, View anchor) {
        this.anchor = anchor;
        Context context = anchor.getContext();
        shadow = TypedValue.applyDimension(b.shadowUnit, b.shadowWidth, context.getResources().getDisplayMetrics());
        stroke = TypedValue.applyDimension(b.borderUnit, b.borderWidth, context.getResources().getDisplayMetrics());
        border = new BorderView(context, b.shadowColor, b.borderColor);
        border.setVisibility(View.INVISIBLE);
    }

    public void boundGlobalFocusListener(final OnFocusCallback callback) {
        anchor.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Options options = callback.onFocus(oldFocus, newFocus);
                if (options != null && newFocus != null) {
                    onFocus(newFocus, options);
                }
            }
        });
    }

    public void onFocus(View view, Options options) {
        if (view == null || options == null) return;
        if (scaled != view) {
            restoreScale();
            scaled = view;
            oldScaleX = view.getScaleX();
            oldScaleY = view.getScaleY();
        }
        view.setScaleX(options.scaleX);
        view.setScaleY(options.scaleY);
        target = view;
        radius = options.roundRadius;
        attach();
        border.setVisibility(View.VISIBLE);
        update();
    }

    public void setVisible(boolean visible) {
        border.setVisibility(visible && target != null ? View.VISIBLE : View.INVISIBLE);
        if (!visible) {
            restoreScale();
        }
    }

    /**
     * anim is ignored, so the border shows or hides at once, whereas the library can animate the
     * change.
     */
    public void setVisible(boolean visible, boolean anim) {
        setVisible(visible);
    }

    void restoreScale() {
        if (scaled != null) {
            scaled.setScaleX(oldScaleX);
            scaled.setScaleY(oldScaleY);
            scaled = null;
        }
    }

    /** Puts the border view into the overlay of the anchor's root view (a window's decor view). */
    void attach() {
        ViewGroup root = (ViewGroup) anchor.getRootView();
        if (root == host) return;
        if (host != null) host.getOverlay().remove(border);
        host = root;
        host.getOverlay().add(border);
        host.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                update();
                return true;
            }
        });
    }

    /** Lays the border view out around the target's scaled bounds, in the host's coordinates. */
    void update() {
        if (host == null || target == null || border.getVisibility() != View.VISIBLE) return;
        Rect r = new Rect(target.getScrollX(), target.getScrollY(), target.getScrollX() + target.getWidth(), target.getScrollY() + target.getHeight());
        try {
            if (!target.isShown()) throw new IllegalArgumentException();
            host.offsetDescendantRectToMyCoords(target, r);
        } catch (IllegalArgumentException e) {
            border.layout(0, 0, 0, 0);
            frame.setEmpty();
            return;
        }
        float dx = r.width() * (target.getScaleX() - 1) / 2, dy = r.height() * (target.getScaleY() - 1) / 2;
        int pad = (int) Math.ceil(shadow + stroke);
        r.set((int) (r.left - dx) - pad, (int) (r.top - dy) - pad, (int) (r.right + dx) + pad, (int) (r.bottom + dy) + pad);
        if (!r.equals(frame)) {
            frame.set(r);
            border.layout(r.left, r.top, r.right, r.bottom);
            border.invalidate();
        }
    }

    class BorderView extends View {
        final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG), borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rect = new RectF();

        BorderView(Context context, int shadowColor, int borderColor) {
            super(context);
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setColor(shadowColor);
            if (shadow > 0) shadowPaint.setMaskFilter(new BlurMaskFilter(shadow / 2, BlurMaskFilter.Blur.NORMAL));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inner = (float) Math.ceil(shadow + stroke);
            float max = Math.min(getWidth(), getHeight()) / 2f;
            // A soft glow outside the border line, then the border line just outside the view.
            shadowPaint.setStrokeWidth(shadow / 2);
            float g = shadow * 3 / 4;
            rect.set(g, g, getWidth() - g, getHeight() - g);
            float rr = Math.min(radius + inner - g, max);
            canvas.drawRoundRect(rect, rr, rr, shadowPaint);
            borderPaint.setStrokeWidth(stroke);
            float in = inner - stroke / 2;
            rect.set(in, in, getWidth() - in, getHeight() - in);
            rr = Math.min(radius + stroke / 2, Math.min(rect.width(), rect.height()) / 2);
            canvas.drawRoundRect(rect, rr, rr, borderPaint);
        }
    }
}
