/*
 * Runnable that finishes setting up a shown UpdateDialog. It widens the custom view container and
 * root group to 420dp with no side margins, and clears the alert container's background. It then
 * installs a key listener that blocks keys while the database update runs and handles Back on
 * release. Last, focus moves from the subtitle to the update button. Layout setup and listener
 * setup sit in separate try blocks, so a layout failure still leaves the key listener installed.
 */
package app.update;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;

import app.util.AppUtils;

public class AlertSetupTask implements Runnable {
    public final UpdateDialog alert;

    public AlertSetupTask(UpdateDialog parent) {
        alert = parent;
    }

    @Override
    public void run() {
        ViewGroup.MarginLayoutParams params;
        try {
            params = (ViewGroup.MarginLayoutParams) alert.alertHelper.alertView
                    .customViewContainer.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.width = AppUtils.dpToPx(alert.context, 420.0F);

            ViewGroup.LayoutParams groupParams = alert.alertHelper.alertView.rootGroup.getLayoutParams();
            groupParams.width = AppUtils.dpToPx(alert.context, 420.0F);
            alert.alertHelper.alertView.rootGroup.setLayoutParams(groupParams);
            alert.alertHelper.alertView.alertContainer.setBackgroundColor(Color.parseColor("#00000000"));
            alert.alertHelper.alertView.customViewContainer.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            alert.alertHelper.alertView.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming every key while UPDATING keeps Back from closing the dialog
                    // mid-script and stops other keys from reaching it.
                    if (alert.state == UpdateManager.DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_UPDATING) {
                        return true;
                    }
                    // Non-Back keys and the Back press itself fall through to default handling;
                    // the dialog acts only on the later Back event, so one press cancels once.
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() == KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (alert.alertHelper.alertView.config.cancelable) {
                        alert.alertHelper.alertView.dismiss();
                        if (alert.listener != null) {
                            alert.listener.onAction(UpdateManager.DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_EVENT_CANCEL);
                        }
                        return true;
                    } else {
                        // Taken here, so the dialog's own Back handling does not close it either.
                        return true;
                    }
                }
            });
        } catch (Exception e) {
        }
        // With the subtitle unfocusable, the update button is left as the target for key
        // navigation.
        alert.subtitleText.setFocusable(false);
        alert.updateButton.setFocusable(true);
        alert.updateButton.requestFocus();
    }
}
