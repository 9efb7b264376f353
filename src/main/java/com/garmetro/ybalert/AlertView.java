/*
 * Shows an alert dialog built from the AlertBuilder.AlertConfig held in config, which is read when
 * the view is created; a null config closes the dialog at once. After the base class inflates the
 * layout, initViews looks up the views and applies the corner radius. It then lets bindConfig fill
 * the image, texts, buttons, custom view, spacing and theme, and starts a 250ms fade-in of the
 * window background alongside an entry animation on rootGroup. Button clicks go to
 * config.listener, while dismiss runs the reverse fade with an exit animation whose listener
 * finally closes the dialog. The mask colour and peak opacity come from config through
 * getBaseColor and getBackgroundAlpha.
 */
package com.garmetro.ybalert;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.AlertBuilder;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garmetro.ybjk.tv.R;

public class AlertView extends BaseDialogFragment {

    /**
     * Read by initViews, bindConfig, the click and key handlers and dismiss, so it has to be
     * assigned before the fragment's view is created.
     */
    public AlertBuilder.AlertConfig config;

    /**
     * Rounded outer container: it takes the corner radius from config and carries both the entry
     * and the exit animation, and dismiss looks at its current animation to decide whether to
     * start an exit.
     */
    public AlertGroup rootGroup;

    public ImageView imageView;
    public View divider;
    public LinearLayout contentContainer;
    public LinearLayout buttonContainer;
    public TextView titleView;
    public TextView messageView;
    public TextView leftButtonView;
    public TextView rightButtonView;
    public RelativeLayout leftButtonContainer;
    public RelativeLayout rightButtonContainer;
    public FrameLayout customViewContainer;
    public RelativeLayout alertContainer;
    /**
     * 显示对话框时出现的渐变动画
     */
    public ValueAnimator showAnimator;

    /**
     * 隐藏对话框时出现的渐变动画
     */
    public ValueAnimator dismissAnimator;

    /**
     * Peak opacity of the background mask, expected between 0 and 1 because colorWithAlpha scales
     * it to a single byte; without config it is 0.8.
     */
    @Override
    public float getBackgroundAlpha() {
        if (config == null){
            return 0.8f;
        }
        return config.dimAlpha;
    }

    @Override
    public String getBaseColor() {
        // An empty or missing dimColor falls back to a dark grey mask; the value must be a
        // "#RRGGBB" string because colorWithAlpha inserts alpha right after the '#'.
        if (config != null && !TextUtils.isEmpty(config.dimColor)){
            return config.dimColor;
        }
        return "#111111";
    }

    /**
     * Called by the base class from onViewCreated with the inflated layout. The order matters:
     * views are looked up first because bindConfig writes into them, and the animations start only
     * after the content is bound.
     */
    @Override
    public void initViews(ViewGroup v) {
        // 找到控件
        rootGroup = v.findViewById(R.id.root);
        imageView = v.findViewById(R.id.img);
        divider = v.findViewById(R.id.line);
        contentContainer = v.findViewById(R.id.ll_content_container);
        buttonContainer = v.findViewById(R.id.ll_btn_container);
        titleView = v.findViewById(R.id.tv_title);
        messageView = v.findViewById(R.id.tv_message);
        leftButtonView = v.findViewById(R.id.tv_left);
        rightButtonView = v.findViewById(R.id.tv_right);
        leftButtonContainer = v.findViewById(R.id.rl_left_btn_container);
        rightButtonContainer = v.findViewById(R.id.rl_right_btn_container);
        customViewContainer = v.findViewById(R.id.fl_customview_container);
        alertContainer = v.findViewById(R.id.alertContainer);

        // The cleanup cancels anything that may already be running and closes through the base
        // class directly, not through this class's dismiss, which reads config; any failure here
        // is ignored.
        if (config == null) {
            // 没有配置时直接关闭
            try {
                if (rootGroup.getAnimation() != null) {
                    rootGroup.clearAnimation();
                }
                if (showAnimator != null) {
                    showAnimator.cancel();
                }
                if (dismissAnimator != null) {
                    dismissAnimator.cancel();
                }
                super.dismiss();
            } catch (Exception e) {
            }

            return;
        }

        // 圆角半径
        rootGroup.setCornerRadius(config.cornerRadius);

        // 绑定数据
        bindConfig();

        // 透明度动画 - 用渐变实现
        showAnimator = ValueAnimator.ofFloat(0, 1f);
        showAnimator.setDuration(250);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    // Each frame paints the window background in the base colour with alpha
                    // progress × getBackgroundAlpha; e.g. progress 0.5 with alpha 0.8 gives
                    // (int)(0.4 × 255) = 102, hex 66, so the default colour becomes "#66111111".
                    float progress = (float) animation.getAnimatedValue();
                    int backgroundColor = Color.parseColor(colorWithAlpha(progress * getBackgroundAlpha()));
                    getDialog().getWindow().getDecorView().setBackgroundColor(backgroundColor);
                } catch (Exception e) {
                    // If the step above fails, for example because the dialog or its window is
                    // gone, the full mask opacity is used instead and applied only when a window
                    // still exists.
                    int backgroundColor = Color.parseColor(colorWithCurrentAlpha());
                    if (getDialog() != null && getDialog().getWindow() != null) {
                        getDialog().getWindow().getDecorView().setBackgroundColor(backgroundColor);
                    }
                }
            }
        });
        showAnimator.start();

        // 弹框进入动画
        Animation.AnimationListener animListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation != null) {
                    // an AnimationSet reports its end before marking it, so cancel() would report it again
                    animation.setAnimationListener(null);
                    animation.cancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // A showAnimation from config replaces the default. The default plays dialog_in and
        // dialog_in_alpha together in a set built with false, so each child keeps its own
        // interpolator.
        Animation anim = null;
        if (config.showAnimation != null) {
            // setAnimationListener replaces any listener the caller had put on this Animation
            // object.
            anim = config.showAnimation;
            anim.setAnimationListener(animListener);
        } else {
            anim = new AnimationSet(false);
            Animation anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in);
            Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in_alpha);
            ((AnimationSet) anim).addAnimation(anim1);
            ((AnimationSet) anim).addAnimation(anim2);
            anim.setAnimationListener(animListener);
        }
        // The entry motion and the background fade above run side by side; neither waits for the
        // other.
        rootGroup.startAnimation(anim);

        // The left container holds the positive button and reports through
        // listener.onPositiveClick; the right one reports through onNegativeClick. Neither click
        // closes the dialog here.
        leftButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.listener != null){
                    config.listener.onPositiveClick(AlertView.this);
                }
            }
        });
        rightButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.listener != null){
                    config.listener.onNegativeClick(AlertView.this);
                }
            }
        });
    }

    /**
     * Fills the views from config, then adjusts spacing and theme colours. Apart from the image
     * block, every step dereferences config and its style objects, so they must be non-null.
     * dividerColor, and the textColor of every non-empty text, go through Color.parseColor, which
     * throws IllegalArgumentException for a string it cannot parse; the exception leaves
     * bindConfig and initViews unfinished.
     */
    public void bindConfig(){
        if (config != null){
            // 图片
            if (!TextUtils.isEmpty(config.imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
                // The first request loads config.imageUrl as an image straight into imageView.
                Glide.with(getActivity()).asDrawable().load(config.imageUrl).into(imageView);

                // A second request for the same URL decodes a Bitmap and sets a copy of it, scaled
                // to a fixed width, on the same view.
                Glide.with(getActivity()).asBitmap().load(config.imageUrl).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                Bitmap origin = resource;
                                if (origin != null) {
                                    int width = origin.getWidth();
                                    Matrix matrix = new Matrix();
                                    // Scales so the width becomes 270dp, keeping the aspect ratio;
                                    // e.g. a 540px image at 2x density (540px target) scales by
                                    // 1.0. Division is float because dpToPx's result is cast to
                                    // float.
                                    matrix.postScale((float) AppUtils.dpToPx(getContext(), 270) / width, (float) AppUtils.dpToPx(getContext(), 270) / width);
                                    // With filter set to true, the scaled pixels are smoothed
                                    // while the matrix is applied.
                                    Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
                                    imageView.setImageBitmap(newBitmap);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        // 标题&& 消息
        if (TextUtils.isEmpty(config.titleStyle.text) && TextUtils.isEmpty(config.messageStyle.text)){
            contentContainer.setVisibility(View.GONE);
        }else {
            // Content is shown when either text is non-empty. An empty one is made INVISIBLE here,
            // which still keeps its space; later steps set an empty message to GONE and shrink an
            // empty title to height 0.
            contentContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(config.titleStyle.text)){
                titleView.setVisibility(View.VISIBLE);
                titleView.setGravity(config.titleStyle.gravity);
                titleView.setText(config.titleStyle.text);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.titleStyle.textSize);
                titleView.setTextColor(Color.parseColor(config.titleStyle.textColor));
            }
            else{
                titleView.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(config.messageStyle.text)){
                messageView.setVisibility(View.VISIBLE);
                messageView.setGravity(config.messageStyle.gravity);
                messageView.setText(config.messageStyle.text);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.messageStyle.textSize);
                messageView.setTextColor(Color.parseColor(config.messageStyle.textColor));
            }
            else{
                messageView.setVisibility(View.INVISIBLE);
            }
        }

        // 按钮
        if (TextUtils.isEmpty(config.positiveStyle.text) && TextUtils.isEmpty(config.negativeStyle.text)){
            buttonContainer.setVisibility(View.GONE);
        }else {
            // Positive text goes to the left button and negative text to the right. The whole row
            // disappears only when both are empty; otherwise each side collapses (GONE) on its
            // own.
            buttonContainer.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(config.positiveStyle.text)){
                leftButtonContainer.setVisibility(View.VISIBLE);
                leftButtonView.setGravity(config.positiveStyle.gravity);
                leftButtonView.setText(config.positiveStyle.text);
                leftButtonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.positiveStyle.textSize);
                leftButtonView.setTextColor(Color.parseColor(config.positiveStyle.textColor));
            }else {
                leftButtonContainer.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(config.negativeStyle.text)){
                rightButtonContainer.setVisibility(View.VISIBLE);
                rightButtonView.setGravity(config.negativeStyle.gravity);
                rightButtonView.setText(config.negativeStyle.text);
                rightButtonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.negativeStyle.textSize);
                rightButtonView.setTextColor(Color.parseColor(config.negativeStyle.textColor));
            }else {
                rightButtonContainer.setVisibility(View.GONE);
            }
        }

        // 自定义View
        if (config.customView != null){
            customViewContainer.setVisibility(View.VISIBLE);
            // Any earlier custom view is removed first, so rebinding does not stack views.
            // config.customView must not already have a parent, since addView throws
            // IllegalStateException in that case.
            customViewContainer.removeAllViews();
            customViewContainer.addView(config.customView);
        }else {
            // INVISIBLE rather than GONE, so the empty container still takes its layout space.
            customViewContainer.setVisibility(View.INVISIBLE);
        }


        // 分割线
        divider.setBackgroundColor(Color.parseColor(config.dividerColor));

        //计算内容文字一行还是两行
        int newSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the width of the message as one unbroken line; a width
        // above 230dp counts as two lines. For example, if dpToPx gives 460 for 230dp, a message
        // measured at 500px counts as two. Only the branch with a title, no image and no custom
        // view uses this count.
        messageView.measure(newSpec, newSpec);
        int lines = 1;
        float TV_MAX_WIDTH = AppUtils.dpToPx(getContext(), 230);
        if (messageView.getMeasuredWidth() > TV_MAX_WIDTH) {
            lines = 2;
        }

        // 如果message没值，则隐藏
        if(TextUtils.isEmpty(config.messageStyle.text)){
            messageView.setVisibility(View.GONE);
        }else{
            messageView.setVisibility(View.VISIBLE);
        }

        // 如果左右按钮隐藏，则分割线也要隐藏
        if(TextUtils.isEmpty(config.positiveStyle.text) && TextUtils.isEmpty(config.negativeStyle.text)){
            divider.setVisibility(View.GONE);
        }

        // 如果没有图，则message间距随着title的间距变化
        if (TextUtils.isEmpty(config.imageUrl)){
            // 内容与底部的间距
            if (!TextUtils.isEmpty(config.titleStyle.text)) {
                // 如果标题有值
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                // No image and a title: 20dp below the title.
                titleParams.bottomMargin = AppUtils.dpToPx(getContext(), 20);
                titleView.setLayoutParams(titleParams);
                // The message margin is set only when there is no custom view: 25dp for one line,
                // 20dp for two.
                if (config.customView == null) {
                    if (lines == 1) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                        layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 25);
                        messageView.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                        layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 20);
                        messageView.setLayoutParams(layoutParams);
                    }
                }
            } else {
                // 如果标题没有值
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.bottomMargin = AppUtils.dpToPx(getContext(), 10);
                // Height 0 takes away the empty title's space but keeps its 10dp bottom margin;
                // the message then gets 30dp below it.
                titleParams.height = 0;
                titleView.setLayoutParams(titleParams);
                if (config.customView == null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                    layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 30);
                    messageView.setLayoutParams(layoutParams);
                }
            }
        }
        else{
            if (!TextUtils.isEmpty(config.titleStyle.text)) {
                // 如果标题有值
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                // With an image the title margin drops to 10dp and the message margin is a fixed
                // 20dp, whatever the line count.
                titleParams.bottomMargin = AppUtils.dpToPx(getContext(), 10);
                titleView.setLayoutParams(titleParams);
                if (config.customView == null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                    layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 20);
                    messageView.setLayoutParams(layoutParams);
                }
            } else {
                // 如果标题没有值
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.height = 0;
                titleParams.bottomMargin = AppUtils.dpToPx(getContext(), 10);
                titleView.setLayoutParams(titleParams);
                if (config.customView == null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                    layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 30);
                    messageView.setLayoutParams(layoutParams);
                }
            }
        }

        try {
            // config.themeMode selects a theme; other values keep the layout's own colours. Errors
            // while recolouring are ignored.
            if ("kYBThemeModeNight".equalsIgnoreCase(config.themeMode)) {
                if (rootGroup != null) {
                    alertContainer.setBackgroundColor(Color.parseColor("#212225"));
                    // Night mode also walks the whole view tree recolouring texts, images and
                    // tagged lines; the other two modes only change the container background.
                    applyNightColors(rootGroup);
                }
            }
            else if ("kYBThemeModeDayEye".equalsIgnoreCase(config.themeMode)) {
                if (rootGroup != null) {
                    alertContainer.setBackgroundColor(Color.parseColor("#f9f6ed"));
                }
            }
            else if ("kYBThemeModeDayTraditional".equalsIgnoreCase(config.themeMode)) {
                if (rootGroup != null) {
                    alertContainer.setBackgroundColor(Color.parseColor("#e4e9df"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Visits every descendant of container. Because ViewGroup is tested first, layouts are
     * recursed into and never recoloured themselves. Text views with one of the listed colours get
     * a new colour, images are tinted by multiplying with Color.GRAY, and other views tagged
     * "line" get a new background.
     */
    public final void applyNightColors(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ViewGroup) {
                applyNightColors((ViewGroup) container.getChildAt(i));
            } else if (container.getChildAt(i) instanceof TextView) {
                // Colours are compared on their RGB part only and case-insensitively. The branches
                // are else-if, so text just set to #999999 by the first branch is not changed
                // again in the same call.
                TextView TV = (TextView) container.getChildAt(i);

                // 系统字体颜色
                if (getTextColorHex(TV).equalsIgnoreCase("#4a4a4a") || getTextColorHex(TV).equalsIgnoreCase("#333333")) {
                    TV.setTextColor(Color.parseColor("#999999"));
                } else if (getTextColorHex(TV).equalsIgnoreCase("#999999")) {
                    TV.setTextColor(Color.parseColor("#666666"));
                }

            } else if (container.getChildAt(i) instanceof ImageView) {
                final ImageView IV = (ImageView) container.getChildAt(i);
                if (IV != null) {
                    // The tint is posted, so it runs later on the UI thread rather than during
                    // this traversal.
                    IV.post(new Runnable() {
                        @Override
                        public void run() {
                            IV.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        }
                    });
                }

            } else if (container.getChildAt(i) instanceof View) {
                // The tag is compared through toString, ignoring case; untagged views are left
                // alone.
                View VW = container.getChildAt(i);
                if (VW.getTag() != null) {
                    if (VW.getTag().toString().equalsIgnoreCase("line")) {
                        VW.setBackgroundColor(Color.parseColor("#333333"));
                    }
                }
            }
        }
    }

    /**
     * Masks off the alpha byte and prints the remaining 24 bits as six upper-case hex digits; e.g.
     * opaque 0xFF4A4A4A gives "#4A4A4A".
     */
    public final String getTextColorHex(TextView textView){
        int colorValue = textView.getCurrentTextColor() & 0xffffff;
        String hex = String.format("#%06X", colorValue);
        return hex;
    }

    @Override
    public void dismiss() {
        // Stops the fade-in so the fade-out is not overwritten, and an entry motion still running
        // so the exit below starts; a running exit is left to finish.
        if (showAnimator != null){
            showAnimator.cancel();
        }
        // An exit is treated as running while dismissAnimator is running; in that case the exit
        // animation is left on rootGroup.
        if (dismissAnimator == null || !dismissAnimator.isRunning()) {
            rootGroup.clearAnimation();
        }
        // 渐变时间
        dismissAnimator = ValueAnimator.ofFloat(1f, 0f);
        // Same 250ms length as the fade-in; the value falls from 1 to 0, so the mask fades out
        // from its peak opacity.
        dismissAnimator.setDuration(250);
        dismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    float progress = (float) animation.getAnimatedValue();
                    int backgroundColor = Color.parseColor(colorWithAlpha(progress * getBackgroundAlpha()));
                    getDialog().getWindow().getDecorView().setBackgroundColor(backgroundColor);
                } catch (Exception e) {
                    int backgroundColor2 = Color.parseColor(colorWithCurrentAlpha());
                    if (getDialog() != null && getDialog().getWindow() != null) {
                        getDialog().getWindow().getDecorView().setBackgroundColor(backgroundColor2);
                    }
                }
            }
        });

        // 弹框退出动画
        if (rootGroup.getAnimation() == null){
            Animation.AnimationListener animListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // The dialog is actually closed here, when the exit animation ends: the fade is
                // stopped, the root is hidden and cleared, and the base dismiss runs.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (dismissAnimator != null){
                        dismissAnimator.cancel();
                    }

                    rootGroup.setVisibility(View.GONE);
                    rootGroup.clearAnimation();
                    // The call goes through AlertView.super so it skips this override, which would
                    // otherwise start another exit.
                    AlertView.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };


            Animation anim = null;
            // A hideAnimation from config is used as it is. The default wraps dialog_out in a set
            // and puts the listener on the inner animation, not on the set.
            if (config.hideAnimation != null){
                anim = config.hideAnimation;
                anim.setAnimationListener(animListener);
            }
            else{
                Animation anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_out);
                // Listener on the inner animation; its end is what closes the dialog.
                anim1.setAnimationListener(animListener);
                anim = new AnimationSet(false);
                ((AnimationSet)anim).addAnimation(anim1);
            }

            rootGroup.startAnimation(anim);
            // The background fade-out and the exit motion start together; when the exit ends
            // first, its listener cancels the fade.
            dismissAnimator.start();
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the dialog that DialogFragment has already created by this point, then lets the
        // base class inflate the layout.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every key event. Back closes the dialog on its non-down events only
                // when cancelable is true.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
                    if (config.cancelable) {
                        AlertView.this.dismiss();
                    }
                    return true;
                }
                return true;
            }
        });

        // The base class inflates yb_alert; initViews runs later from onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 清除动画
        if (rootGroup != null && rootGroup.getAnimation() != null) {
            // Both animators and any view animation are stopped so that none of their callbacks
            // runs against the destroyed dialog.
            rootGroup.clearAnimation();
        }
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        super.onDestroy();
    }

}
