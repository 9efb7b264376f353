/*
 * Runnable that shows database update progress in the UpdateDialog reached through ProgressHolder.
 * On the last step it marks the dialog finished and records completion in preferences and in the
 * user key-value store.
 */
package app.update;

import android.content.SharedPreferences;

import app.cache.AppDatabase;
import app.util.AppUtils;

import com.garmetro.ybjk.tv.bean.AppKv;

public class ProgressUpdater implements Runnable {
    public final UpdateManager.ProgressHolder owner;
    public final int progress;
    public final int total;

    public ProgressUpdater(UpdateManager.ProgressHolder parent, int progress, int total) {
        owner = parent;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        // Double division avoids truncating to zero; e.g. 37 of 120 gives 0.308, shown as 30%, and
        // progress equal to total gives 100%.
        double progressTemp = progress * 1.0 / total;
        int progressInt = (int) (progressTemp * 100.0);
        owner.listener.dialog.progressBar.setProgress(progressInt);
        owner.listener.dialog.progressText.setText(progressInt + "%");
        // 更新完成
        if (progress == total) {
            // Completion stores the prompt time read by the day-interval check in
            // UpdateManager.showUpdateDialog. It also saves the decrypted added/updated ids as
            // last_add_data and an empty value under UpdateManager.pendingKey.
            owner.listener.dialog.setState(UpdateManager.DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_FINISH);
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences.Editor editor = AppUtils.getPrefs(owner.listener.context).edit();
            editor.putLong("update_last_show_time", currentTimeMillis);
            editor.apply();
            SharedPreferences.Editor addDataEditor = AppUtils.getPrefs(owner.listener.context).edit();
            addDataEditor.putString("last_add_data", owner.listener.addData);
            addDataEditor.commit();

            AppKv kv = new AppKv();
            kv.setAppKey(UpdateManager.pendingKey);
            kv.setAppVal("");
            AppDatabase.getInstance().saveUserKv(kv);
        }
    }
}
