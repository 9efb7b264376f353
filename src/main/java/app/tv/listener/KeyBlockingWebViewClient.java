/*
 * Claims every key event, so the WebView never acts on key presses itself and they stay with the
 * host activity.
 */
package app.tv.listener;

import android.view.KeyEvent;

import com.garmetro.ybjk.tv.activity.SubjectTwoThreeVideoActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class KeyBlockingWebViewClient extends WebViewClient {
    public KeyBlockingWebViewClient(SubjectTwoThreeVideoActivity activity){
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return true; // Consume all key events
    }
}
