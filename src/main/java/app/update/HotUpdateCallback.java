/*
 * Handles the reply that fetches hot-update data. On a "success" result it marks the update state
 * successful, parses the data object into HotUpdateData and shows the update dialog. It then
 * caches the raw data JSON in the key-value table under appKey for three days. Any other result, a
 * null body or a network failure goes to UpdateManager.cancelUpdate with the same silent flag and
 * context.
 */
package app.update;

import android.content.Context;

import app.cache.AppDatabase;

import app.util.AppUtils;

import com.google.gson.JsonObject;

import com.garmetro.ybjk.tv.bean.AppKv;
import com.garmetro.ybjk.tv.bean.HotUpdateData;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.Calendar;

public final class HotUpdateCallback implements Callback<JsonObject> {
    public final boolean silent;
    public final Context context;
    public final String appKey;

    public HotUpdateCallback(boolean silent, Context context, String appKey) {
        this.silent = silent;
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject fileJson = response.body();
        // An HTTP error status leaves the body null, which cancels like any other failure.
        String result = fileJson == null ? null : fileJson.get("result").getAsString();
        if ("success".equals(result)) {
            UpdateManager.state = UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_SUCCESS;
            // The data element is kept as JSON text, so the same string is parsed now and stored
            // for VersionCheckCallback to parse again on a later check.
            String json = fileJson.get("data").toString();
            HotUpdateData data = AppUtils.fromJson(json, HotUpdateData.class);
            UpdateManager.showUpdateDialog(data, silent, context);

            // 缓存三天
            AppKv appKv = new AppKv();
            appKv.setAppKey(appKey);
            appKv.setAppVal(json);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 3);
            // The expiry is three calendar days after now, taken from the device's local clock.
            appKv.setAppExp(c.getTime());
            AppDatabase.getInstance().saveBaseKv(appKv);

        } else {
            UpdateManager.cancelUpdate(silent, context);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        UpdateManager.cancelUpdate(silent, context);
    }
}
