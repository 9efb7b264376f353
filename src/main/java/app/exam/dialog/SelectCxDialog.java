/*
 * Full-width dialog with four vehicle-type cards for the exam. The stored choice lives in
 * ExamSelection, and getLayoutId maps it to a card id. Each focus change redraws all four cards
 * through refreshItems, where a card counts as selected if it has focus or matches the stored
 * type. A click stores the matching ExamCarType, redraws, posts CarTypeChangedEvent on the default
 * EventBus and closes the dialog.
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
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.owen.focus.AbsFocusBorder;
import com.owen.focus.FocusBorder;
import com.owen.widget.RoundFrameLayout;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.exam.bean.ExamCarType;

import c.f.b.a.event.CarTypeChangedEvent;
import app.exam.selection.ExamSelection;
import app.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件描述:车型选择dialog
 */
public class SelectCxDialog extends Dialog implements View.OnFocusChangeListener, View.OnClickListener {

    public RoundFrameLayout carLayout, truckLayout,busLayout,motorLayout;
    public FocusBorder focusBorder;
    public Context context;
    /**
     * Title removal comes before setContentView, since requestWindowFeature must precede adding
     * content. initView must run before initAction, whose refreshItems call uses the card fields
     * it sets.
     */
    public SelectCxDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_model);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Width is the full screen width and height matches the parent, with a transparent
            // background so only the layout's own content shows.
            layoutParams.width = AppUtils.getScreenWidth(this.context);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(layoutParams);
        }

        initView();
        initAction();
    }

    private void initView() {
        carLayout = findViewById(R.id.rf_xc);
        truckLayout = findViewById(R.id.rf_hc);
        busLayout = findViewById(R.id.rf_kc);
        motorLayout = findViewById(R.id.rf_mtc);

        // Every card reports both focus changes and clicks to this dialog.
        carLayout.setOnFocusChangeListener(this);
        truckLayout.setOnFocusChangeListener(this);
        busLayout.setOnFocusChangeListener(this);
        motorLayout.setOnFocusChangeListener(this);

        carLayout.setOnClickListener(this);
        truckLayout.setOnClickListener(this);
        busLayout.setOnClickListener(this);
        motorLayout.setOnClickListener(this);

        // Solid color border with a 10dp translucent white shadow and a 1.5dp white outline, no
        // breathing or shimmer, drawn inside the root view.
        focusBorder = new FocusBorder.Builder()
                .asColor().shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 10)
                .shadowColor(Color.parseColor("#80FFFFFF"))
                .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 1.5f)
                .borderColor(Color.parseColor("#FFFFFF"))
                .animMode(AbsFocusBorder.Mode.NOLL).noBreathing().noShimmer()
                .build((ViewGroup) findViewById(R.id.root));
        // All focus changes inside the dialog are passed to DialogFocusCallbackFromExam.
        focusBorder.boundGlobalFocusListener(new DialogFocusCallbackFromExam(this));
    }

    public void refreshItems() {
        updateItem(carLayout);
        updateItem(truckLayout);
        updateItem(busLayout);
        updateItem(motorLayout);
    }

    /**
     * The stored card counts as selected even while another card has focus, so two cards can be
     * highlighted at once.
     */
    public boolean isViewSelected(View view) {
        return view.hasFocus() || view.getId() == getLayoutId();
    }

    private void initAction() {
        // Finds the card of the currently stored type and queues a DialogFocusRunnable on it, so
        // it runs later rather than inside the constructor.
        View current = findViewById(getLayoutId());
        current.post(new DialogFocusRunnable(this, current));
        refreshItems();
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Redraws all four cards rather than just this one, since both the card losing focus and
        // the card gaining it change.
        if (view != null) {
            refreshItems();
        }
    }

    /**
     * Expects each card to contain children tagged img, model, subtitle and icon. The image gets
     * its pressed or normal drawable by card id, and both texts turn light when the card is
     * selected.
     */
    public void updateItem(View view) {
        ImageView imgView = view.findViewWithTag("img");
        TextView modelView = view.findViewWithTag("model");
        TextView subtitleView = view.findViewWithTag("subtitle");
        ImageView iconView = view.findViewWithTag("icon");
        switch (view.getId()) {
            case R.id.rf_xc:
                if (isViewSelected(view)) {
                    imgView.setBackgroundResource(R.drawable.choosecar_btn_xc_p);
                } else {
                    imgView.setBackgroundResource(R.drawable.choosecar_btn_xc_n);
                }
                break;
            case R.id.rf_hc:
                if (isViewSelected(view)) {
                    imgView.setBackgroundResource(R.drawable.choosecar_btn_hc_p);
                } else {
                    imgView.setBackgroundResource(R.drawable.choosecar_btn_hc_n);
                }
                break;
            case R.id.rf_kc:
                if (isViewSelected(view)) {
                    imgView.setBackgroundResource(R.drawable.choosecar_btn_kc_p);
                } else {
                    imgView.setBackgroundResource(R.drawable.choosecar_btn_kc_n);
                }
                break;
            case R.id.rf_mtc:
                if (isViewSelected(view)) {
                    imgView.setBackgroundResource(R.drawable.choosecar_btn_mtc_p);
                } else {
                    imgView.setBackgroundResource(R.drawable.choosecar_btn_mtc_n);
                }
                break;
            default:
                break;
        }
        if (isViewSelected(view)) {
            modelView.setTextColor(Color.parseColor("#f1f1f1"));
            subtitleView.setTextColor(Color.parseColor("#f1f1f1"));
        } else {
            modelView.setTextColor(Color.parseColor("#bdffd3"));
            subtitleView.setTextColor(Color.parseColor("#bdffd3"));
        }
        // The icon follows the stored type only, so moving focus never moves it.
        if (getLayoutId() == view.getId()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the view id of a card, not a layout resource. The names xc, hc, kc and mtc map to
     * their cards, and any other name falls back to the xc card.
     */
    public @IdRes
    int getLayoutId() {
        @IdRes int layoutId;
        String cx = ExamSelection.getCarType().name;
        switch (cx) {
            case "xc":
                layoutId = R.id.rf_xc;
                break;
            case "hc":
                layoutId = R.id.rf_hc;
                break;
            case "kc":
                layoutId = R.id.rf_kc;
                break;
            case "mtc":
                layoutId = R.id.rf_mtc;
                break;
            default:
                layoutId = R.id.rf_xc;
                break;
        }
        return layoutId;
    }

    @Override
    public void onClick(View v) {
        // An id other than the four cards leaves the stored type unchanged but still redraws,
        // posts the event and dismisses.
        switch (v.getId()) {
            case R.id.rf_xc:
                ExamSelection.setCarType(ExamCarType.CAR);
                break;
            case R.id.rf_hc:
                ExamSelection.setCarType(ExamCarType.TRUCK);
                break;
            case R.id.rf_kc:
                ExamSelection.setCarType(ExamCarType.BUS);
                break;
            case R.id.rf_mtc:
                ExamSelection.setCarType(ExamCarType.MOTOR);
                break;
        }
        refreshItems();
        // The event is posted only after setCarType, so the new type is already stored when it
        // goes out.
        EventBus.getDefault().post(new CarTypeChangedEvent());
        dismiss();
    }
}
