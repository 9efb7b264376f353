/*
 * Answers who is signed in from the user database's key-value store and caches that user in a
 * static field keyed by SQH, so a changed current_user is reloaded on the next getCurrentUser. VIP
 * status comes from vipInfo when refreshVipInfo has stored one, and otherwise from the user's
 * VipClassExpire date. refreshVipInfo posts UpdateUserInfoEvent after success and failure alike.
 */
package app.update;

import app.cache.AppDatabase;
import app.exam.selection.ExamSelection;
import app.network.ApiClient;
import app.util.AppUtils;

import c.f.b.a.event.UpdateUserInfoEvent;

import com.garmetro.ybjk.tv.bean.UserInfo;
import com.garmetro.ybjk.tv.bean.UserInfoBean;
import com.garmetro.ybjk.tv.bean.VipPowerCode;
import com.garmetro.ybjk.tv.bean.VipVerifyBean;
import com.garmetro.ybjk.tv.http.bean.HttpResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 当前用户与会员状态。登录时用户库 app_kv 存 current_user（SQH）、current_user_sqhkey 和
 * user_jsonInfo_sqh_<SQH>（HttpResponse<UserInfo> 的 JSON），退出登录时前两项写为 "0"。
 */
public class UserManager {
    public static UserInfo currentUser;
    /**
     * getVipAuth 的结果，未取到时为 null，此时按 UserInfo.VipClassExpire 判断
     */
    public static VipVerifyBean.DataBean vipInfo;

    public static boolean isLoggedIn() {
        // Both values must be non-empty and differ from "0" for the user to count as signed in.
        String sqh = AppDatabase.getInstance().getKvValue("current_user", (Date) null);
        String sqhKey = AppDatabase.getInstance().getKvValue("current_user_sqhkey", (Date) null);
        return !AppUtils.isEmpty(sqh) && !"0".equals(sqh) && !AppUtils.isEmpty(sqhKey) && !"0".equals(sqhKey);
    }

    /**
     * 未登录时返回空用户（SQH 为 "0"），不返回 null
     */
    public static UserInfo getCurrentUser() {
        if (!isLoggedIn()) {
            return new UserInfo();
        }
        String sqh = AppDatabase.getInstance().getKvValue("current_user", (Date) null);
        // The cache is reused only while its SQH matches current_user. Otherwise the stored JSON
        // is parsed again, and a missing or dataless entry yields an empty UserInfo rather than
        // null.
        if (currentUser == null || !sqh.equals(currentUser.getSQH())) {
            UserInfoBean bean = (UserInfoBean) AppDatabase.getInstance().getKvObject("user_jsonInfo_sqh_" + sqh, null, UserInfoBean.class);
            currentUser = bean != null && bean.getData() != null ? bean.getData() : new UserInfo();
        }
        return currentUser;
    }

    public static void setCurrentUser(UserInfo userInfo) {
        // vipInfo belongs to one user, so it is dropped when a different SQH is set; setting the
        // same user again keeps it.
        if (currentUser == null || !userInfo.getSQH().equals(currentUser.getSQH())) {
            vipInfo = null;
        }
        currentUser = userInfo;
        // 练习与考试记录按登录用户的 SQH 保存
        ExamSelection.sqh = Integer.parseInt(userInfo.getSQH());
        AppDatabase.getInstance().putKvValue("user_last_login_sqh", userInfo.getSQH());
    }

    public static String getUserSqh() {
        return getCurrentUser().getSQH();
    }

    public static String getAvatarUrl() {
        return getCurrentUser().getPhoto();
    }

    public static boolean checkVip() {
        if (!isLoggedIn()) {
            return false;
        }
        // A fetched vipInfo wins even when its product list lacks both codes, so the expiry date
        // is then not consulted.
        if (vipInfo != null) {
            List<String> product = vipInfo.getProduct();
            return product != null && (product.contains(VipPowerCode.VIP) || product.contains(VipPowerCode.TVVIP));
        }
        // The date parses to the start of that day, so on the expiry day itself the check is
        // already false. A missing or unparsable date also gives false.
        Date expire = AppUtils.parseDate(getCurrentUser().getVipClassExpire(), "yyyy-MM-dd");
        return expire != null && expire.after(new Date());
    }

    public static String getVipExpireDate() {
        // When productExpire is null or not a String, the user record's date is used instead.
        if (vipInfo != null && vipInfo.getProductExpire() instanceof String) {
            return (String) vipInfo.getProductExpire();
        }
        return getCurrentUser().getVipClassExpire();
    }

    /**
     * 异步获取会员信息，完成后发送 UpdateUserInfoEvent
     */
    public static void refreshVipInfo() {
        ApiClient.getInstance().apiService.getVipAuth().enqueue(new Callback<HttpResponse<VipVerifyBean.DataBean>>() {
            @Override
            public void onResponse(Call<HttpResponse<VipVerifyBean.DataBean>> call, Response<HttpResponse<VipVerifyBean.DataBean>> response) {
                HttpResponse<VipVerifyBean.DataBean> body = response.body();
                // A failed or non-success reply keeps the previous vipInfo.
                if (response.isSuccessful() && body != null && "success".equals(body.result) && body.data != null) {
                    vipInfo = body.data;
                }
                EventBus.getDefault().post(new UpdateUserInfoEvent());
            }

            @Override
            public void onFailure(Call<HttpResponse<VipVerifyBean.DataBean>> call, Throwable t) {
                EventBus.getDefault().post(new UpdateUserInfoEvent());
            }
        });
    }
}
