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
import android.text.TextUtils;

import app.cache.AppDatabase;
import app.module.base.core.config.AppConfig;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.AppInfoInterceptor;

import app.utils.AppUtils;

import c.e.b.k;
import c.e.b.l;
import c.g.a.b.d_2;
import c.g.a.b.f_2;
import c.g.a.b.l0;
import c.g.a.b.s;

import com.baidu.mobstat.StatService;
import com.bun.miitmdid.core.JLibrary;
import com.tencent.bugly.crashreport.CrashReport;

import player.c0;
import player.j;
import player.y;

import g.c_2;
import g.d0;
import g.e0;
import g.g_2;
import g.h;
import g.i;
import g.v;
import g.z;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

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
        l gsonBuilder = new l();
        gsonBuilder.o_2 = true;
        k gson = gsonBuilder.a();
        // 构建 OkHttp 客户端
        c0.b_2 clientBuilder = new c0.b_2();
        AppInfoInterceptor interceptor = new AppInfoInterceptor();
        clientBuilder.e.add(interceptor);
        c0 client = new c0(clientBuilder);
        z platform = z.c;
        List<h.a_2> converterFactories = new ArrayList<>();
        List<g.e_2.a_2> callAdapterFactories = new ArrayList<>();
        // 校验 baseUrl
        Objects.requireNonNull("https://api.service.example/", "baseUrl == null");
        y.a_2 urlBuilder = new y.a_2();
        urlBuilder.a(null, "https://api.service.example/");
        y baseUrl = urlBuilder.a();
        Objects.requireNonNull(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.f;
        // Startup fails with IllegalArgumentException unless the last entry of the parsed URL's f
        // list is empty; the message asks for a trailing slash.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        j.a_2 callFactory = Objects.requireNonNull(Objects.requireNonNull(client, "client == null"), "factory == null");
        converterFactories.add(Objects.requireNonNull(new g.j0.a.a_2(gson), "factory == null"));
        j.a_2 finalCallFactory = callFactory == null ? new c0(new c0.b_2()) : callFactory;
        Executor executor = platform.a();
        List<g.e_2.a_2> allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
        i defaultCallAdapterFactory = new i(executor);
        // Call adapter factories end up ordered as any supplied ones, then g_2.a only when
        // platform.a is true, then the executor-backed i factory last.
        allCallAdapterFactories.addAll(platform.a
                ? Arrays.asList(new g.e_2.a_2[]{g_2.a, defaultCallAdapterFactory})
                : Collections.singletonList(defaultCallAdapterFactory));
        // Capacity is exact: supplied converters plus the leading c_2 plus v.a when platform.a
        // holds, e.g. 1 + 1 + 1 = 3; the k-based converter sits between c_2 and v.a.
        List<h.a_2> allConverterFactories = new ArrayList<>(converterFactories.size() + 1 + (platform.a ? 1 : 0));
        allConverterFactories.add(new c_2());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.a ? Collections.singletonList(v.a) : Collections.emptyList());
        e0 retrofit = new e0(finalCallFactory, baseUrl, Collections.unmodifiableList(allConverterFactories),
                Collections.unmodifiableList(allCallAdapterFactories), executor, false);

        // 校验接口声明
        if (!ApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Walks ApiService and every interface it extends, breadth first, and fails if any
        // declares type parameters; the message names the offending interface and, when it is a
        // parent, ApiService as well.
        ArrayDeque<Class<?>> checkQueue = new ArrayDeque<>(1);
        checkQueue.add(ApiService.class);
        while (!checkQueue.isEmpty()) {
            Class<?> candidate = checkQueue.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(candidate.getName());
                if (candidate != ApiService.class) {
                    message.append(" which is an interface of ");
                    message.append(ApiService.class.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            Collections.addAll(checkQueue, candidate.getInterfaces());
        }
        // When retrofit.f is true, every non-static method is passed to retrofit.a here, except
        // default methods when platform.a holds.
        if (retrofit.f) {
            z currentPlatform = z.c;
            for (Method method : ApiService.class.getDeclaredMethods()) {
                if (!(currentPlatform.a && method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
                    retrofit.a(method);
                }
            }
        }
        // 生成接口代理
        apiClient.apiService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class[]{ApiService.class}, new d0(retrofit, ApiService.class));

        // A failure here is only printed, so startup continues without it.
        try {
            // 加载 JLibrary
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化X5浏览器
        d_2.w = true;
        d_2.d_3 callback = new d_2.d_3() {};
        Context x5Context = getApplicationContext();
        if (x5Context == null) {
            c.g.a.c.b_2.b("QbSdk", "initX5Environment,context=null");
        } else {
            try {
                // Only when this app's package name contains one particular package string: if the
                // version name stored under app_versionname no longer contains that package's
                // installed version name, plugin_setting is wiped with commit(), which writes
                // synchronously. A null stored name skips the wipe; any error, including that
                // package not being installed, is logged and ignored.
                if (x5Context.getApplicationInfo().packageName.contains("com.tencent.portfolio")) {
                    c.g.a.c.b_2.c("QbSdk", "clearPluginConfigFile #1");
                    String oldAppVersionName = c.g.a.b.j.b(x5Context).b.getString("app_versionname", null);
                    String newAppVersionName = x5Context.getPackageManager()
                            .getPackageInfo("com.tencent.portfolio", 0).versionName;
                    c.g.a.c.b_2.c("QbSdk", "clearPluginConfigFile oldAppVersionName is " + oldAppVersionName + " newAppVersionName is " + newAppVersionName);

                    if (oldAppVersionName != null && !oldAppVersionName.contains(newAppVersionName)) {
                        SharedPreferences pluginSettingPrefs = x5Context.getSharedPreferences("plugin_setting", 0);
                        if (pluginSettingPrefs != null) {
                            SharedPreferences.Editor pluginSettingEditor = pluginSettingPrefs.edit();
                            pluginSettingEditor.clear();
                            pluginSettingEditor.commit();
                            c.g.a.c.b_2.c("QbSdk", "clearPluginConfigFile done");
                        }
                    }
                }
            } catch (Throwable e) {
                c.g.a.c.b_2.c("QbSdk", "clearPluginConfigFile error is " + e.getMessage());
            }
            d_2.v = new c.g.a.b.e_2(x5Context, callback);
            if (s.k(x5Context)) {
                l0.c().b(x5Context, c.g.a.b.c0.g == 0);
            }
            c.g.a.b.l.a(x5Context, false, false, true, new f_2(x5Context, callback));
        }

        // 缓存目录
        try {
            // The trailing slash lets AppConfig.cacheDir be joined directly with file names; an
            // exception leaves its previous value in place.
            AppConfig.cacheDir = getCacheDir() + "/";
        } catch (Exception e) {
        }
    }
}
