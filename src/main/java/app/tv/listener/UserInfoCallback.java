package app.tv.listener;

import androidx.annotation.NonNull;

import com.garmetro.ybjk.tv.activity.MainActivity;
import com.garmetro.ybjk.tv.bean.UserInfo;
import com.garmetro.ybjk.tv.http.bean.HttpResponse;

import app.cache.AppDatabase;
import app.event.UserInfoUpdateEvent;
import app.update.UserManager;
import g.c0;
import g.d_2;
import g.f_2;

/**
 * On a "success" response, stores the user and caches the user's keys and JSON. Failures are
 * ignored.
 */
public class UserInfoCallback implements f_2<HttpResponse<UserInfo>> {
    public UserInfoCallback(MainActivity activity) {
    }

    @Override
    public void a(@NonNull d_2<HttpResponse<UserInfo>> call, @NonNull c0<HttpResponse<UserInfo>> response) {
        // Only a successful response with a non-null body and data is stored. Any other outcome
        // changes nothing.
        if (response.a()) {
            HttpResponse<UserInfo> httpResponse = response.b;
            if (httpResponse != null && "success".equals(httpResponse.result)) {
                UserInfo userInfo = httpResponse.data;
                if (userInfo == null) return;
                UserManager.setCurrentUser(userInfo);
                // The current user and key are stored before the update event is sent, so
                // subscribers read the new values.
                AppDatabase.getInstance().putKvValue("current_user", userInfo.getSQH());
                AppDatabase.getInstance().putKvValue("current_user_sqhkey", userInfo.getSQHKEY());
                // The cached JSON is keyed by SQH.
                AppDatabase.getInstance().putKvValue("user_jsonInfo_sqh_" + userInfo.getSQH(),
                        new c.e.b.k().a(httpResponse));
                f.a.a.c_2.b().a(new UserInfoUpdateEvent());
                UserManager.refreshVipInfo();
            }
        }
    }

    @Override
    public void a(@NonNull d_2<HttpResponse<UserInfo>> call, @NonNull Throwable throwable) {

    }
}
