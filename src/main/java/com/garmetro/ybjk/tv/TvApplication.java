/*
 * Sets up process-wide services once at application start, in a fixed order: crash reporting
 * scoped by process, analytics, a per-version database initialisation, the HTTP API client with
 * its ApiService proxy, JLibrary, the X5 browser environment, and finally the cache directory
 * path. Two preference ints, LAST_VERSION_CODE and DB_VERSION, decide whether the database step
 * runs again on a later start. Most third-party steps catch their own failures, so one failing SDK
 * does not stop the rest of startup.
 */
package com.garmetro.ybjk.tv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.cache.AppDatabase;
import app.config.ConfigFetchCallback;
import app.exam.selection.ExamSelection;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.AppInfoInterceptor;

import app.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.baidu.mobstat.StatService;
import com.bun.miitmdid.core.JLibrary;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class TvApplication extends Application {
    public static TvApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so code reached from the later steps can already read
        // instance.
        instance = this;

        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        int mypid = android.os.Process.myPid();
        String processName = null;
        BufferedReader reader = null;
        try {
            // The cmdline file holds the process name followed by NUL bytes, which trim() strips
            // because they are below U+0020; if the read fails processName stays null.
            reader = new BufferedReader(new FileReader("/proc/" + mypid + "/cmdline"));
            String tempName = reader.readLine();
            if (!TextUtils.isEmpty(tempName)) {
                tempName = tempName.trim();
            }
            processName = tempName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash uploads are enabled only in the main process, whose name equals the package name,
        // or when the name could not be read; a secondary process such as pkg:remote does not
        // upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);

        StatService.setAuthorizedState(getApplicationContext(), true);
        StatService.setForTv(getApplicationContext(), true);
        StatService.setDebugOn(false);
        StatService.start(this);

        // A missing preference reads as -1, so a fresh install always counts as an upgrade.
        // Example: stored 5, current 6, DB_VERSION 5 runs initDatabases(false); on success both
        // prefs become 6, on failure neither is written.
        int preVersion = AppUtils.getPrefInt(getApplicationContext(), "LAST_VERSION_CODE", -1);
        int versionCode = AppUtils.getVersionCode(getApplicationContext());

        if (preVersion < versionCode) {
            boolean isSaveLastCode = true;
            int dbVersion = AppUtils.getPrefInt(getApplicationContext(), "DB_VERSION", -1);

            if (dbVersion < versionCode) {
                boolean isInit = AppDatabase.getInstance().initDatabases(false);
                if (isInit) {
                    SharedPreferences.Editor editor = AppUtils.getPrefs(getApplicationContext()).edit();
                    editor.putInt("DB_VERSION", versionCode);
                    editor.apply();
                } else {
                    // Leaving LAST_VERSION_CODE unwritten keeps preVersion below versionCode, so
                    // the next launch retries the database step.
                    isSaveLastCode = false;
                }
            }

            if (isSaveLastCode) {
                SharedPreferences.Editor editor = AppUtils.getPrefs(getApplicationContext()).edit();
                editor.putInt("LAST_VERSION_CODE", versionCode);
                editor.apply();
            }
        }

        // 初始化retrofit网络请求工具
        ApiClient apiClient = ApiClient.getInstance();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        // 构建 OkHttp 客户端
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        AppInfoInterceptor interceptor = new AppInfoInterceptor();
        clientBuilder.addInterceptor(interceptor);
        // -Dapi.host=http://127.0.0.1:PORT sends every request to that server, keeping path and query.
        String apiHost = System.getProperty("api.host");
        if (apiHost != null) {
            HttpUrl host = HttpUrl.get(apiHost);
            clientBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build())
                    .build()));
        }
        OkHttpClient client = clientBuilder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                // the platform's callback executor: Android's main thread
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        // 生成接口代理
        apiClient.apiService = retrofit.create(ApiService.class);
        // The app config is fetched once per start; on failure the cached copy is read.
        apiClient.apiService.getAppConfig().enqueue(new ConfigFetchCallback());

        // A failure here is only printed, so startup continues without it.
        try {
            // 加载 JLibrary
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化X5浏览器
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
            }
        });

        // 缓存目录
        try {
            // The trailing slash lets the cache dir be joined directly with file names; an
            // exception leaves its previous value in place.
            ExamSelection.cacheDir = getCacheDir() + "/";
        } catch (Exception e) {
        }
    }
}
