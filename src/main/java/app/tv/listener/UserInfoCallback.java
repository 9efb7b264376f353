/*
 * Retrofit callback for the user-info request. On an HTTP success whose body has result "success"
 * and non-null data, it makes that user current and stores the SQH, the SQHKEY and the whole
 * response as JSON in the key-value store. It then posts UpdateUserInfoEvent and refreshes VIP
 * info. Any other outcome changes nothing.
 */
package app.tv.listener;

import androidx.annotation.NonNull;

import com.garmetro.ybjk.tv.activity.MainActivity;
import com.garmetro.ybjk.tv.bean.UserInfo;
import com.garmetro.ybjk.tv.http.bean.HttpResponse;

import app.cache.AppDatabase;
import c.f.b.a.event.UpdateUserInfoEvent;
import app.update.UserManager;
import com.google.gson.Gson;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoCallback implements Callback<HttpResponse<UserInfo>> {
    public UserInfoCallback(MainActivity activity) {
    }

    @Override
    public void onResponse(@NonNull Call<HttpResponse<UserInfo>> call, @NonNull Response<HttpResponse<UserInfo>> response) {
        if (response.isSuccessful()) {
            HttpResponse<UserInfo> httpResponse = response.body();
            // A 2xx response can still carry a result other than "success"; such responses are
            // ignored.
            if (httpResponse != null && "success".equals(httpResponse.result)) {
                UserInfo userInfo = httpResponse.data;
                if (userInfo == null) return;
                UserManager.setCurrentUser(userInfo);
                AppDatabase.getInstance().putKvValue("current_user", userInfo.getSQH());
                AppDatabase.getInstance().putKvValue("current_user_sqhkey", userInfo.getSQHKEY());
                // The full response JSON is stored per user under a key that includes the SQH, so
                // one user's copy does not overwrite another's.
                AppDatabase.getInstance().putKvValue("user_jsonInfo_sqh_" + userInfo.getSQH(),
                        new Gson().toJson(httpResponse));
                // Posted only after the current user and the stored values are set, so subscribers
                // see the new user.
                EventBus.getDefault().post(new UpdateUserInfoEvent());
                UserManager.refreshVipInfo();
            }
        }
    }

    /**
     * Network failures are dropped, and the stored user stays as it was.
     */
    @Override
    public void onFailure(@NonNull Call<HttpResponse<UserInfo>> call, @NonNull Throwable throwable) {

    }
}
