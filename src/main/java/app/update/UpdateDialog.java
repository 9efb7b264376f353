/*
 * Builds the update dialog's view once; setState then rewrites its texts and progress row for one
 * DatabaseUpdateType, and onButtonClick turns clicks into listener calls that depend on that
 * stored state. show hands the prepared config to the AlertView and shows it through the
 * activity's fragment manager. It then posts AlertSetupTask to the main handler, so that task runs
 * only after the show call has returned. setState should run before the first click, because
 * onButtonClick reads the state it stores.
 */
package app.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.AlertBuilder;

import com.garmetro.ybjk.tv.R;

/**
 * 题库更新对话框：界面放在 AlertView 的自定义视图里，显示后由 AlertSetupTask 调整尺寸、拦截返回键并让按钮获得焦点。
 */
public class UpdateDialog {
    public Context context;
    public String confirmButtonText;
    public String title;
    public String subtitle;
    public UpdateActionListener listener;
    public AlertBuilder alertHelper;
    public UpdateManager.DatabaseUpdateType state;

    public View contentView;
    public TextView titleText;
    public TextView subtitleText;
    public View progressLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView updateButton;

    public interface UpdateActionListener {
        void onAction(UpdateManager.DatabaseUpdateType type);
    }

    /**
     * The view is inflated without a parent, so it gets layout params only once AlertView places
     * it as the custom view.
     */
    public UpdateDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        titleText = contentView.findViewById(R.id.tv_update_title);
        subtitleText = contentView.findViewById(R.id.tv_update_subtitle);
        progressLayout = contentView.findViewById(R.id.ll_update_progress);
        progressBar = contentView.findViewById(R.id.pb_update);
        progressText = contentView.findViewById(R.id.tv_update_progress);
        updateButton = contentView.findViewById(R.id.tv_update_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        AlertBuilder.AlertConfig config = new AlertBuilder.AlertConfig();
        config.customView = contentView;
        // cancelable 为 true 时返回键取消对话框（更新进行中除外）
        config.cancelable = true;
        alertHelper = new AlertBuilder(context, config);
    }

    /**
     * Each call first resets the title, subtitle and progress row, so no state leaves text behind.
     * An empty title falls back to the default heading and a null subtitle becomes empty. NONE
     * overwrites the subtitle, and only UPDATING and FINISH show the progress row. state must not
     * be null, because a switch on a null enum throws.
     */
    public void setState(UpdateManager.DatabaseUpdateType state) {
        this.state = state;
        titleText.setText(TextUtils.isEmpty(title) ? "题库更新" : title);
        subtitleText.setText(subtitle == null ? "" : subtitle);
        progressLayout.setVisibility(View.GONE);
        switch (state) {
            case YB_TIKU_UPDATEDATABASE_TYPE_NONE:
                subtitleText.setText("当前题库已是最新版本");
                updateButton.setText("已是最新题库");
                break;
            case YB_TIKU_UPDATEDATABASE_TYPE_UPDATE:
                // UPDATE and FINISH both show confirmButtonText, so it must be set before either
                // state is entered.
                updateButton.setText(confirmButtonText);
                break;
            case YB_TIKU_UPDATEDATABASE_TYPE_UPDATING:
                progressLayout.setVisibility(View.VISIBLE);
                updateButton.setText("正在更新…");
                break;
            case YB_TIKU_UPDATEDATABASE_TYPE_FINISH:
                progressLayout.setVisibility(View.VISIBLE);
                updateButton.setText(confirmButtonText);
                break;
            case YB_TIKU_UPDATEDATABASE_TYPE_UPDATEAPP:
                updateButton.setText("确定");
                break;
            default:
                break;
        }
    }

    /**
     * UPDATING ignores clicks. UPDATE keeps the dialog open and reports EVENT_UPDATE instead of
     * its own state. Every other state dismisses first and then reports itself, except NONE, which
     * only closes.
     */
    public void onButtonClick() {
        if (state == UpdateManager.DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_UPDATING) {
            return;
        }
        if (state == UpdateManager.DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_UPDATE) {
            if (listener != null) {
                listener.onAction(UpdateManager.DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_EVENT_UPDATE);
            }
            return;
        }
        alertHelper.alertView.dismiss();
        if (listener != null && state != UpdateManager.DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_NONE) {
            listener.onAction(state);
        }
    }

    public void show() {
        alertHelper.alertView.config = alertHelper.config;
        // context must be a FragmentActivity, or this cast throws.
        alertHelper.alertView.show(((FragmentActivity) context).getSupportFragmentManager(), "UpdateDialog");
        HandlerHolder.mainHandler.post(new AlertSetupTask(this));
    }
}
