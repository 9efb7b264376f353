// Stand-in for the Bugly SDK's BuglyLog (its real client contacts public servers, which no run here
// may do): writes to android.util.Log only.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
