/*
 * Records a successful submission in the key-value cache. When the HTTP call succeeds and the
 * body's result is "success", it stores the current time in epoch milliseconds under timeKey, then
 * the whole response as JSON under resultKey. Network failures and any other result leave both
 * keys unchanged.
 */
package app.cache;

import app.util.AppUtils;

import com.garmetro.ybjk.tv.http.bean.HttpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitCallback implements Callback<HttpResponse<String>> {
    public final AppDatabase cache;
    public final String timeKey;
    public final String resultKey;

    public SubmitCallback(AppDatabase cache, String timeKey, String resultKey) {
        this.cache = cache;
        this.timeKey = timeKey;
        this.resultKey = resultKey;
    }

    @Override
    public void onFailure(Call<HttpResponse<String>> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<HttpResponse<String>> call, Response<HttpResponse<String>> response) {
        if (response == null || !response.isSuccessful()) {
            return;
        }
        HttpResponse<String> body = response.body();
        if (body != null && "success".equals(body.result)) {
            this.cache.putKvValue(this.timeKey, String.valueOf(System.currentTimeMillis()));
            this.cache.putKvValue(this.resultKey, AppUtils.toJson(body));
        }
    }
}
