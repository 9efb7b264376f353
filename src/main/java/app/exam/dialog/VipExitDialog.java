/*
 * Full-width exit prompt with two image buttons, vipView and exitView, plus a tip image loaded
 * with Glide. A FocusBorder on the root calls FocusCallback on each focus change, which calls
 * getFocusOptions to swap the button backgrounds and size the border. FocusDelayTask does the same
 * once, focusing vipView at start. vipView only closes the dialog, while exitView closes it and
 * finishes the host if that is a BaseActivity.
 */
package app.exam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.owen.focus.AbsFocusBorder;
import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.activity.BaseActivity;

import app.util.AppUtils;

public class VipExitDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public FocusBorder focusBorder;
    public ImageView vipView,exitView,vipTipView;

    public VipExitDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_exit);

        // Built before the views are looked up. FocusDelayTask is posted only after vipView is
        // assigned, since that task reads it.
        focusBorder = new FocusBorder.Builder()
                .asColor().shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 10)
                .shadowColor(Color.parseColor("#80FFFFFF"))
                .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 1.5f)
                .borderColor(Color.parseColor("#FFFFFF"))
                .animMode(AbsFocusBorder.Mode.NOLL).noBreathing().noShimmer()
                .build((ViewGroup) findViewById(R.id.root));
        // Border handling on each focus change goes to FocusCallback, which reaches vipView and
        // exitView through getFocusOptions.
        focusBorder.boundGlobalFocusListener(new FocusCallback(this));

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = AppUtils.getScreenWidth(this.context);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(layoutParams);
        }

        exitView = findViewById(R.id.toExit);
        vipView = findViewById(R.id.toVip);
        vipTipView = findViewById(R.id.iv_vip_tip);

        if(focusBorder!=null) {
            // Posted so that the first focus is requested after this constructor finishes rather
            // than during it.
            vipView.post(new FocusDelayTask(this));
        }

        // The local drawable shows while loading and also replaces the image if the load fails.
        Glide.with(this.context).asDrawable().load("https://images.example/vip-tip").placeholder(R.drawable.img_vip_tip).error(R.drawable.img_vip_tip).into(vipTipView);
        vipView.setOnClickListener(this);
        exitView.setOnClickListener(this);
    }

    /**
     * Called on each focus change and once at start. Besides returning options, it sets each
     * button's selected or normal background from its focus state. The options scale the focused
     * view by 1.1 on both axes with a 30dp corner radius converted to pixels.
     */
    public FocusBorder.Options getFocusOptions() {
        if(vipView.hasFocus()){
            vipView.setBackgroundResource(R.drawable.viptip_btn_stay_s);
        }else{
            vipView.setBackgroundResource(R.drawable.viptip_btn_stay_n);
        }
        if(exitView.hasFocus()){
            exitView.setBackgroundResource(R.drawable.viptip_btn_quit_s);
        }else{
            exitView.setBackgroundResource(R.drawable.viptip_btn_quit_n);
        }

        return FocusBorder.OptionsFactory.get(1.1f, 1.1f, AppUtils.dpToPx(context, 30.0F));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toVip:
                dismiss();
                break;
            case R.id.toExit:
                dismiss();
                // The host is finished only when the dialog was built with a BaseActivity context;
                // any other context just closes the dialog.
                if (null != context && context instanceof BaseActivity) {
                    ((BaseActivity) context).finish();
                }
                break;
        }
    }
}
