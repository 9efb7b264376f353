/*
 * Keeps one lazily created PlayerManager that owns a single ExoPlayer and a PlayerView reference.
 * initPlayer builds the player only when none exists. release frees the player and clears the
 * field, so the next initPlayer builds a fresh one. getUserAgent composes a user-agent string from
 * the WebView default plus the package name, version name and version code.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

public class PlayerManager {
    public static PlayerManager instance;
    public SimpleExoPlayer player;
    public PlayerView playerView;

    public static PlayerManager getInstance() {
        if (null == instance) {
            instance = new PlayerManager();
        }

        return instance;
    }

    public void release() {
        if (null != player) {
            player.release();
            player = null;
        }
    }

    public final String getUserAgent(Context context) {
        String uA = "";
        try {
            String nameApp = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(nameApp, 0);
            String versionName = info.versionName;
            int versionCode = info.versionCode;
            // A temporary WebView is created only to read its default user agent and is destroyed
            // right away; creating a WebView needs the UI thread.
            WebView webView = new WebView(context);
            WebSettings settings = webView.getSettings();
            String tpl = settings.getUserAgentString();
            webView.destroy();
            uA = "MozillaMobile/10.17 " + tpl + " com.example.app/1.0(Example) RBBrowser/1.0.1 " + nameApp + "/" + versionName + "/" + versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return uA;
    }

    public final void initPlayer(final Context context) {
        if (null == player) {
            // Building from the application context keeps the player from holding on to the
            // caller's Activity.
            player = new SimpleExoPlayer.Builder(context.getApplicationContext()).build();
        }
    }
}
