/*
 * Runs as an OkHttp interceptor that rebuilds each outgoing request with identifying headers
 * before passing it on. Device fields come from Build, the display, the package and a stored or
 * secure-settings device id. User fields come from UserManager only when someone is logged in;
 * otherwise they stay empty strings. The values are gathered into a lookup map, filtered, copied
 * in a fixed field order, serialized with Gson and Base64-encoded, and the user's SQH and SQHKEY
 * are also sent as two separate headers.
 */
package app.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.exam.selection.ExamSelection;
import app.update.UserManager;

import app.util.AppUtils;

import com.google.gson.Gson;

import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.TvApplication;
import com.garmetro.ybjk.tv.bean.UserInfo;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds the Garmetro-Appinfo header (Base64 JSON of device, app and user fields) plus the raw SQH and
 * SQHKEY headers to every request passing through.
 */
public class AppInfoInterceptor implements Interceptor {

    public static final String TAG_APP_CODE = "appCode";  // 手机应用代码 pckname
    public static final String TAG_APP_NAME = "appName";   // 手机应用名称
    public static final String TAG_APP_VERSION = "appVersion"; // 应用版本号
    public static final String TAG_CHANNEL = "channelName"; // 渠道
    public static final String TAG_BRAND = "brand";    // 手机厂家
    public static final String TAG_MODEL = "model";    // 手机型号
    public static final String TAG_DEVICENAME = "deviceName";  // 手机名称
    public static final String TAG_OS = "os";         // 操作系统 如Android iOS
    public static final String TAG_OS_VERSION = "osVersion"; // 操作系统版本号
    public static final String TAG_IMEI = "imei";
    public static final String TAG_SCREEN_SCALE = "screenScale";   // 屏幕密度
    public static final String TAG_SCREEN_WIDTH = "screenWidth";   // 屏幕宽度
    public static final String TAG_SCREEN_HEIGHT = "screenHeight";  // 屏幕高度
    public static final String TAG_SQH = "userSQH";
    public static final String TAG_SQHKEY = "userSQHKEY";
    public static final String TAG_USERNAME = "userUserName";   // 用户帐号
    public static final String TAG_USERNAME_KEY = "userUserNameKEY";
    public static final String TAG_USER_NICKNAME = "userNickName";   // 用户昵称
    public static final String TAG_USER_REALNAME = "userRealName";    // 真实姓名
    public static final String TAG_USER_PHOTO = "userPhoto";        // 用户头像
    public static final String TAG_USER_SEX = "userSex";            // 用户性别
    public static final String TAG_USER_AGE = "userAge";          // 用户年龄
    public static final String TAG_USER_MOBILETEL = "userMobileTel";    // 用户手机
    public static final String TAG_DRIVER = "userDrive";   // 驾考车型
    public static final String TAG_LAT = "lat";
    public static final String TAG_LON = "lon";
    public static final String TAG_GETPOSTIME = "getpostime";
    public static final String TAG_OPERATOR = "operator";
    public static final String APPINFO_TAG_CONFIG = "Garmetro-Appinfo";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder builder = request.newBuilder();

        // Sets the key order of the encoded JSON: only the fields listed here are copied into
        // allAppInfo, and they are copied in this order.
        final String[] fieldsSort = new String[]{
                TAG_APP_CODE, TAG_APP_NAME, TAG_APP_VERSION, TAG_CHANNEL,
                TAG_BRAND, TAG_MODEL, TAG_DEVICENAME, TAG_OS, TAG_OS_VERSION, TAG_IMEI,
                TAG_SCREEN_SCALE, TAG_SCREEN_WIDTH, TAG_SCREEN_HEIGHT,
                TAG_SQH, TAG_SQHKEY, TAG_USERNAME, TAG_USERNAME_KEY,
                TAG_USER_NICKNAME, TAG_USER_REALNAME, TAG_USER_PHOTO,
                TAG_USER_SEX, TAG_USER_AGE, TAG_USER_MOBILETEL, TAG_DRIVER
        };

        // A LinkedHashMap keeps insertion order, so Gson writes keys in fieldsSort order, whereas
        // appInfo below is an unordered HashMap used only for lookup.
        Map<String, String> allAppInfo = new LinkedHashMap<>();

        String BRAND = Build.BRAND;
        String OS_VERSION = Build.VERSION.RELEASE;
        // A device id saved in preferences under "imei" wins; when it is empty, ANDROID_ID from
        // secure settings is used instead.
        String IMEI = AppUtils.getPrefs(TvApplication.instance).getString("imei", "");
        if (TextUtils.isEmpty(IMEI))
            IMEI = android.provider.Settings.Secure.getString(TvApplication.instance.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(IMEI)) {
        }
        String MODEL = Build.MODEL;
        String APP_NAME = TvApplication.instance.getString(R.string.app_name);
        String PACKAGE_NAME = TvApplication.instance.getPackageName();
        int VERSION_CODE = AppUtils.getVersionCode(TvApplication.instance);

        // Each user field defaults to an empty string, which the filter below drops, so a
        // logged-out request carries none of these keys.
        String userSQH = "";
        String userSQHKEY = "";
        String userUserName = "";
        String userUserNameKEY = "";
        String userNickName = "";
        String userRealName = "";
        String userPhoto = "";
        String userSex = "";
        String userAge = "";
        String userMobileTel = "";

        if (UserManager.isLoggedIn()) {
            UserInfo currentUser = UserManager.getCurrentUser();
            userSQH = currentUser.getSQH();
            userSQHKEY = currentUser.getSQHKEY();
            userUserName = currentUser.getUserName();
            userUserNameKEY = currentUser.getUserNameKEY();
            userNickName = currentUser.getNickName();
            userRealName = currentUser.getRealName();
            userPhoto = currentUser.getPhoto();
            userSex = currentUser.getSex();
            userMobileTel = currentUser.getMobileTel();

            // 按生日计算周岁，无生日或生日晚于当前时间时为 -1
            String strAge = currentUser.getBirthDay();
            // Worked example: birthday in month 6, day 15, and today in month 6, day 10, with a
            // year difference of 24: the months are equal and 10 < 15, so age becomes 23. On day
            // 15 it stays 24.
            int age = -1;
            Date date = AppUtils.parseDate(strAge, "yyyy-MM-dd");
            if (date == null || new Date().before(date)) {
                age = -1;
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                int yearNow = cal.get(Calendar.YEAR);
                // Adding one turns Calendar's zero-based month into 1 to 12; both sides get it, so
                // the comparisons stay consistent.
                int monthNow = cal.get(Calendar.MONTH) + 1;
                int dayOfMonthNow = cal.get(Calendar.DATE);
                cal.setTime(date);
                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH) + 1;
                int dayOfMonthBirth = cal.get(Calendar.DATE);
                age = yearNow - yearBirth;
                // The year difference drops by one while this year's birthday is still ahead,
                // meaning an earlier month, or the same month with an earlier day.
                if (monthNow <= monthBirth) {
                    if (monthNow == monthBirth) {
                        if (dayOfMonthNow < dayOfMonthBirth) age--;
                    } else {
                        age--;
                    }
                }
            }
            // Stored as text; the value "-1" is later treated as unset and omitted.
            userAge = age + "";
        }

        Map<String, String> appInfo = new HashMap<>();
        DisplayMetrics metrics = TvApplication.instance.getResources().getDisplayMetrics();
        // densityDpi divided by the default 160 gives the scale factor, e.g. 320 dpi becomes "2.0".
        final float scale = metrics.densityDpi;
        appInfo.put(AppInfoInterceptor.TAG_APP_CODE, PACKAGE_NAME);
        appInfo.put(AppInfoInterceptor.TAG_APP_NAME, APP_NAME);
        appInfo.put(AppInfoInterceptor.TAG_APP_VERSION, VERSION_CODE + "");
        appInfo.put(AppInfoInterceptor.TAG_CHANNEL, "other");
        appInfo.put(AppInfoInterceptor.TAG_BRAND, BRAND);
        appInfo.put(AppInfoInterceptor.TAG_MODEL, MODEL);
        // MODEL is sent twice, as both model and deviceName.
        appInfo.put(AppInfoInterceptor.TAG_DEVICENAME, MODEL);
        appInfo.put(AppInfoInterceptor.TAG_OS, "android");
        appInfo.put(AppInfoInterceptor.TAG_OS_VERSION, OS_VERSION);
        appInfo.put(AppInfoInterceptor.TAG_IMEI, IMEI);
        appInfo.put(AppInfoInterceptor.TAG_SCREEN_SCALE, (scale / DisplayMetrics.DENSITY_DEFAULT) + "");
        // Width comes from AppUtils, while height is read from the default display's metrics
        // through WindowManager.
        appInfo.put(AppInfoInterceptor.TAG_SCREEN_WIDTH, AppUtils.getScreenWidth(TvApplication.instance) + "");
        WindowManager windowManager = (WindowManager) TvApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        appInfo.put(AppInfoInterceptor.TAG_SCREEN_HEIGHT, dm.heightPixels + "");
        // The selected car type's name is sent whether or not a user is logged in.
        appInfo.put(AppInfoInterceptor.TAG_DRIVER, ExamSelection.getCarType().name);
        appInfo.put(AppInfoInterceptor.TAG_USER_NICKNAME, userNickName + "");
        appInfo.put(AppInfoInterceptor.TAG_USER_SEX, userSex + "");
        appInfo.put(AppInfoInterceptor.TAG_USER_AGE, userAge + "");
        appInfo.put(AppInfoInterceptor.TAG_USER_PHOTO, userPhoto + "");
        appInfo.put(AppInfoInterceptor.TAG_SQH, userSQH);
        appInfo.put(AppInfoInterceptor.TAG_SQHKEY, userSQHKEY + "");
        appInfo.put(AppInfoInterceptor.TAG_USERNAME, userUserName + "");
        appInfo.put(AppInfoInterceptor.TAG_USERNAME_KEY, userUserNameKEY + "");
        appInfo.put(AppInfoInterceptor.TAG_USER_REALNAME, userRealName + "");
        appInfo.put(AppInfoInterceptor.TAG_USER_MOBILETEL, userMobileTel + "");

        List<String> header = new ArrayList<>();
        header.addAll(Arrays.asList(fieldsSort));
        // Walks the ordered field list and looks each value up in appInfo by name.
        for (String field : header) {
            String val = "";
            val = appInfo.get(field);
            // 跳过空值与默认值，其余按顺序写入
            boolean validity = val != null && !"".equals(val);
            if (validity) {
                if (TAG_SQH.equals(field) && "0".equals(val)) validity = false;
                else if (TAG_USER_AGE.equals(field) && "-1".equals(val)) validity = false;
                else if ((TAG_LAT.equals(field) || TAG_LON.equals(field)) && "0.0".equals(val))
                    validity = false;
                else if (TAG_GETPOSTIME.equals(field) && "0".equals(val)) validity = false;
                else if (TAG_OPERATOR.equals(field) && "0".equals(val)) validity = false;
            }
            if (validity) {
                // If a field name appeared twice in the list, the first copy would be kept.
                if (allAppInfo.containsKey(field)) continue;
                allAppInfo.put(field, appInfo.get(field));
            }
        }

        String headerData = "";
        try {
            // Gson writes the ordered map as a flat JSON object of strings; an empty map yields
            // "{}".
            String jsonData = new Gson().toJson(allAppInfo);
            // NO_WRAP keeps the Base64 text on one line, because OkHttp rejects line breaks in
            // header values.
            headerData = Base64.encodeToString(jsonData.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept alongside this one.
        builder.addHeader(AppInfoInterceptor.APPINFO_TAG_CONFIG, headerData);

        // Unlike the user fields in the encoded header, these two plain headers are added on every
        // request, logged in or not.
        final String headerKey = "Garmetro-Appinfo-SQH";
        // Appending "" converts the value to text, whatever its type, for use as a header value.
        String sqhValue = UserManager.getUserSqh() + "";
        builder.addHeader(headerKey, sqhValue);

        final String keyHeaderKey = "Garmetro-Appinfo-SQHKEY";
        String keyValue = UserManager.getCurrentUser().getSQHKEY() + "";
        builder.addHeader(keyHeaderKey, keyValue);

        // Continues the chain with the rebuilt request.
        return chain.proceed(builder.build());
    }
}
