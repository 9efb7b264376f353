/*
 * Retrofit callback that, on a successful response whose result is "success", stores the parsed
 * configuration in AppConfigHolder.config and caches its JSON. When the request fails, it reloads
 * the configuration from that cache instead. Both paths use the same key-value entry, so a failure
 * right after a good fetch restores the same data.
 */
package app.config;

import app.cache.AppDatabase;

import com.google.gson.Gson;
import com.garmetro.ybjk.tv.http.bean.HttpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ConfigFetchCallback implements Callback<HttpResponse<Object>> {

    @Override
    public void onResponse(Call<HttpResponse<Object>> call, Response<HttpResponse<Object>> response) {
        if (response != null && response.isSuccessful()) {
            HttpResponse<Object> res = response.body();
            if (res != null && "success".equals(res.result)) {
                // 数据处理
                String resp = new Gson().toJson(res);
                // Re-serializes the body and parses it again to convert the generic payload into
                // AppConfigInfo.
                AppConfigHolder.config = new Gson().fromJson(resp, AppConfigInfo.class);
                AppDatabase.getInstance().putKvValue("app_global_config_jsonInfo", resp);
            }
        }
    }

    @Override
    public void onFailure(Call<HttpResponse<Object>> call, Throwable t) {
        // 请求失败时读取缓存的配置
        AppConfigHolder.config = AppDatabase.getInstance().getKvObject("app_global_config_jsonInfo", null, AppConfigInfo.class);
    }
}
