/*
 * Handles the version-check reply and decides how to reach the hot-update data. A success with an
 * empty version marks the state as new and cancels. A non-empty version builds a cache key from
 * the current version, subject, car type and new version, and stores it in
 * UpdateManager.pendingKey. If the key-value table has a value for that key, its JSON is parsed
 * and the dialog shown directly; otherwise downUrl is fetched and handed to HotUpdateCallback with
 * the same key. Other results and failures cancel.
 */
package app.update;

import android.content.Context;
import android.text.TextUtils;

import app.cache.AppDatabase;
import app.network.ApiClient;
import app.exam.selection.ExamSelection;

import app.util.AppUtils;

import com.google.gson.JsonObject;

import com.garmetro.ybjk.tv.bean.HotUpdateData;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.Date;

public final class VersionCheckCallback implements Callback<JsonObject> {

    public final String currentVersion;
    public final boolean silent;
    public final Context context;

    public VersionCheckCallback(String currentVersion, boolean silent, Context context) {
        this.currentVersion = currentVersion;
        this.silent = silent;
        this.context = context;
    }

    /**
     * A null body (an HTTP error status) reaches cancelUpdate; a body without a result field
     * would throw here.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject json = response.body();
        String result = json == null ? null : json.get("result").getAsString();
        if ("success".equals(result)) {
            JsonObject data = json.getAsJsonObject("data");
            // Both version and downUrl are read before version is tested, so a data object lacking
            // either one throws here even when version would be empty.
            String version = data.get("version").getAsString();
            String downUrl = data.get("downUrl").getAsString();
            if (TextUtils.isEmpty(version)) {
                UpdateManager.state = UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_NEW;
                UpdateManager.cancelUpdate(silent, context);
            } else {
                UpdateManager.state = UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_SUCCESS;
                // 本地缓存键，由版本、科目、车型与新版本号组成
                UpdateManager.pendingKey = "version_km_cx_pca_newVersion".replace("version", currentVersion)
                        .replace("km", ExamSelection.getSubjectType().name)
                        .replace("cx", ExamSelection.getCarType().name).replace("newVersion", version);
                AppDatabase database = AppDatabase.getInstance();
                String newKV = database.findKvValue(UpdateManager.pendingKey, new Date());
                // An empty or absent cached value triggers a fresh download; the key is passed on
                // so HotUpdateCallback stores the result under it.
                if (TextUtils.isEmpty(newKV)) {
                    ApiClient.getInstance().apiService.getUrl(downUrl)
                            .enqueue(new HotUpdateCallback(silent, context, UpdateManager.pendingKey));
                } else {
                    // The state is set to success here too, so the cached path ends the same way
                    // as a fresh fetch.
                    UpdateManager.state = UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_SUCCESS;
                    HotUpdateData hotUpdateData = AppUtils.fromJson(newKV, HotUpdateData.class);
                    UpdateManager.showUpdateDialog(hotUpdateData, silent, context);
                }
            }
        } else {
            UpdateManager.cancelUpdate(silent, context);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        UpdateManager.cancelUpdate(silent, context);
    }
}
