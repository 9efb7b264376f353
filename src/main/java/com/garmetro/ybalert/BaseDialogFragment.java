/*
 * Base for the alert dialogs: it fixes the dialog style and layout, turns off the system dim and
 * hands the inflated view to the subclass's initViews. Subclasses supply the mask colour and
 * opacity, which colorWithAlpha and colorWithCurrentAlpha merge into "#AARRGGBB" strings for
 * Color.parseColor.
 */
package com.garmetro.ybalert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garmetro.ybjk.tv.R;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {

    public View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.yb_alert, container, false);
        // A touch outside the dialog cancels it here, whatever config.cancelable says.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dimAmount of 0 turns off the system dim; the subclass paints its own mask on the decor
        // view.
        windowParams.dimAmount = 0.f;
        window.setAttributes(windowParams);

        // 透明导航栏
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews((ViewGroup) view);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Resets DialogFragment's private mDismissed and mShownByMe fields by reflection, then
        // adds the fragment directly. A reflection failure is only printed, and the add still
        // happens.
        try {
            final Class mDialogFragmentClass = Class.forName("androidx.fragment.app.DialogFragment");
            final Object mDialogFragmentObj = this;
            final Field mDismissedField = mDialogFragmentClass.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(mDialogFragmentObj, false);
            final Field mShownByMeField = mDialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(mDialogFragmentObj, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets show run after state is saved, but then the add may not survive
        // a restore.
        ft.commitAllowingStateLoss();
    }

    public abstract void initViews(ViewGroup v);

    public abstract String getBaseColor();

    public abstract float getBackgroundAlpha();

    // 根据透明度值返回16进制透明色
    public final String toHexAlpha(int progress) {
        // Pads with zeros and keeps the last two hex digits, so only the low byte counts; e.g. 5 →
        // "005" → "05", and 204 → "00cc" → "cc".
        String alpha = "00" + Integer.toHexString(progress);
        alpha = alpha.substring((alpha.length() - 2), alpha.length());
        return alpha;
    }

    // 拿到基础颜色通过透明度值生成透明色
    public String colorWithAlpha(float progress) {
        // 透明色格式为 #透明度色值xxxxxx

        String alpha = toHexAlpha((int) (progress * 255));
        String baseColor = getBaseColor();

        // replace inserts the alpha after every '#', so the base colour must be "#RRGGBB" with a
        // single '#'; e.g. "cc" with "#111111" gives "#cc111111".
        String result = baseColor.replace("#", "#" + alpha);
        return result;
    }

    public String colorWithCurrentAlpha() {
        // Uses the full opacity; e.g. alpha 0.8 gives (int)(0.8 × 255) = 204, so "cc".
        String alpha = toHexAlpha((int) (getBackgroundAlpha() * 255));
        String baseColor = getBaseColor();

        String result = baseColor.replace("#", "#" + alpha);
        return result;
    }
}
