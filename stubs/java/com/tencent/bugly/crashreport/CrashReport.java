// Stand-in for the Bugly crash-report SDK (its real client contacts public servers at init, which
// no run here may do): it keeps the settings it is given and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static String userId;

    public static class UserStrategy {
        public final Context context;
        public boolean uploadProcess = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.d("CrashReport", "init (local stand-in, nothing is uploaded): " + appId);
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
