/*
 * A RelativeLayout that clips everything it draws, children included, to a rounded rectangle
 * covering its measured size. The corner radius is kept in dp and converted to pixels on each
 * draw, so setCornerRadius only stores the value and asks for a redraw.
 */
package com.garmetro.ybalert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util.AppUtils;

public class AlertGroup extends RelativeLayout {
    public float cornerRadius = 0f; // 设置圆角大小

    public AlertGroup(Context context) {
        super(context);
    }

    public AlertGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        // Built from the measured size on every draw, so the clip follows the last measure pass; a
        // radius of 0 gives square corners.
        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        path.addRoundRect(rectF, AppUtils.dpToPx(getContext(), cornerRadius), AppUtils.dpToPx(getContext(), cornerRadius), Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate(); // 刷新视图
    }
}
