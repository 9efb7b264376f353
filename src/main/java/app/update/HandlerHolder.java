/*
 * Shares one static Handler on the main Looper for posting work to the main thread.
 */
package app.update;

import android.os.Handler;
import android.os.Looper;

public class HandlerHolder {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
