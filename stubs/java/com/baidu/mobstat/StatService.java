// Stand-in for the Baidu Mobstat analytics SDK (not served by any registry here): the calls the
// app makes are accepted and nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void setForTv(Context context, boolean forTv) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setOaid(Context context, String oaid) {
    }

    public static void start(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
