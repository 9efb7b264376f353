/*
 * Drives the app under Robolectric as a TV would. run() builds the launcher activity, then takes
 * each comma-separated entry of the steps property in turn, applies it, lets 300 ms pass and snaps
 * the screen. Activity controllers sit in a stack whose top is the screen in front. follow()
 * pushes each activity the app has started, and pops finished ones, handing their result to the
 * activity beneath. Keys go through Remote to the showing dialog or the top activity. Clicks and
 * QR scans search that same front window, and every snapshot writes a numbered PNG and text pair.
 */
package com.garmetro.ybjk.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.ybjk.tv.activity.LauncherActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * The device's part under Robolectric: starts the app as Android would, follows the activities it starts,
 * delivers the remote's keys and clicks from -Dsteps (e.g. "wait:1500,key:DPAD_RIGHT,click:main_btn_login,back";
 * "scan:qr" opens the URL in the QR image with that id as a phone would, on -Dapi.host; "relaunch" reopens the app)
 * and writes a PNG and a text dump of the screen in front after each step under target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppStart {
    /**
     * Controllers of live activities with the front one on top; launch and follow push, and
     * relaunch and follow pop.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File dir = new File(System.getProperty("run.dir", "target/run"));
    /**
     * Snapshot counter, used as a two-digit prefix so the files list in step order: 00-start,
     * 01-wait_1500, and so on.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // Touch mode has to be off before the first activity is built, or D-pad focus moves would
        // not behave as on a TV.
        Remote.tv();
        dir.mkdirs();
        launch();
        snap("start");
        // Steps are split on commas, so a step cannot contain one; with no steps property set, the
        // run is a single 1.5 s wait.
        for (String step : System.getProperty("steps", "wait:1500").split(",")) {
            // The limit of 2 keeps any further colons in the argument: "key:DPAD_RIGHT" gives
            // ["key", "DPAD_RIGHT"], while "back" gives ["back"], so p[1] is only read by steps
            // that take an argument.
            String[] p = step.trim().split(":", 2);
            switch (p[0]) {
                case "wait": pass(Long.parseLong(p[1])); break;
                case "key": key(KeyEvent.keyCodeFromString("KEYCODE_" + p[1])); break;
                case "back": key(KeyEvent.KEYCODE_BACK); break;
                case "click": click(p[1]); break;
                case "scan": scan(p[1]); break;
                case "relaunch": relaunch(); break;
                // An unknown step name stops the run with the step text as the message.
                default: throw new IllegalArgumentException(step);
            }
            // Lets posted work and newly started activities settle before the snapshot.
            pass(300);
            snap(step.trim());
        }
    }

    private void launch() {
        // Same action and category a home screen sends, so the launcher activity sees an ordinary
        // start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        stack.push(Robolectric.buildActivity(LauncherActivity.class, launch).setup());
    }

    /** The device closing the app and opening it again: every screen ends, what only memory held goes, files stay. */
    private void relaunch() throws Exception {
        // Tears down from the front down; finish() runs first, so each activity sees itself
        // finishing as it is destroyed.
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            c.get().finish();
            c.pause().stop().destroy();
        }
        // Clears the app's statics so the new launch starts like a fresh process, while the
        // database files on disk stay.
        Remote.reset();
        // Without this, dialog() could return a dialog from the old screens that is still marked
        // as showing.
        ShadowDialog.reset();
        launch();
    }

    /** Lets simulated time pass (real time too, up to 3 s, for the app's own threads), following activities. */
    private void pass(long ms) throws Exception {
        long real = 0;
        // Works in 100 ms slices and rounds up: 250 ms runs three slices, or 300 ms. Only the
        // first 30 slices also sleep in real time, so a 5000 ms wait sleeps 3 s but advances the
        // looper 5 s.
        for (long t = 0; t < ms; t += 100) {
            if (real < 3000) {
                Thread.sleep(100);
                real += 100;
            }
            Remote.idle(100);
            // Following after every slice means an activity started mid-wait is built in time to
            // receive the rest of the wait.
            follow();
        }
        // Also covers a wait of 0, where the loop body never runs.
        follow();
    }

    private void follow() {
        Intent next;
        // Drains every activity start the app has made since the last call, in order.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                // Classes not on the test classpath, such as system screens, are logged and
                // skipped instead of failing the run.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("not an app activity: " + next);
            }
        }
        // The last controller is never popped, so the stack always has a front, even when the root
        // activity is finishing.
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Activity finished = done.get();
            done.pause().stop().destroy();
            Activity front = stack.peek().get();
            var result = shadowOf(finished);
            try {
                // The finished activity's result code and intent go to the activity now in front.
                // receiveResult throws when that activity did not start it for a result, and that
                // case is ignored.
                shadowOf(front).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a result
            }
            stack.peek().resume();
        }
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed one yields null, so input goes
        // back to the activity.
        return d != null && d.isShowing() ? d : null;
    }

    private View front() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView();
    }

    private void key(int code) {
        Remote.key(stack.peek().get(), dialog(), code);
    }

    /** Clicks the view with that id name, or else the one showing that text. */
    private void click(String name) {
        View root = front();
        // getIdentifier returns 0 when no id resource has that name; then the name is matched as
        // visible text, so "click:main_btn_login" resolves by id and any other word by text.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View v = id != 0 ? root.findViewById(id) : find(root, name);
        if (v == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        // Text often sits in a TextView inside a clickable layout, so the walk climbs to the
        // nearest clickable ancestor.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** A phone scanning the QR code shown in the ImageView with that id: opens its URL on the api.host server. */
    private void scan(String name) throws Exception {
        View root = front();
        // Looks up the id the same way as click, but has no text fallback.
        ImageView view = root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells ZXing the image holds only the code, as a generated QR does, so no
        // locating or perspective step runs.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        // Quotes are percent-encoded, because the app's QR text wraps the token in double quotes.
        URL url = new URL(text.replace("\"", "%22"));
        URL host = new URL(System.getProperty("api.host", "http://127.0.0.1:8090"));
        HttpURLConnection c = (HttpURLConnection) new URL(host, url.getFile()).openConnection();
        // getResponseCode sends the GET; the status is only logged.
        System.out.println("scanned " + text + ": HTTP " + c.getResponseCode());
        c.disconnect();
    }

    private View find(View v, String text) {
        // Depth-first search, so the first match in child order wins. isShown also checks
        // ancestors, so text under a hidden parent never matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void snap(String step) throws Exception {
        // The base picture is always the activity, and a dialog is drawn over it.
        View decor = stack.peek().get().getWindow().getDecorView();
        // Sizes are clamped to 1, because createBitmap rejects zero, as before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // Centres the dialog: a 960×540 screen and a 600×300 dialog give an offset of (180,
            // 120).
            canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        // Every character outside letters, digits and underscore becomes "_": "key:DPAD_RIGHT" as
        // the third shot is named "02-key_DPAD_RIGHT".
        String name = String.format("%02d-%s", shot++, step.replaceAll("[^A-Za-z0-9_]", "_"));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The dump lists the front class names, the focused view, then every shown non-empty text
        // with its id name, the activity first and then the dialog.
        try (PrintWriter w = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            w.println("activity: " + stack.peek().get().getClass().getSimpleName() + (d != null ? " + " + d.getClass().getSimpleName() : ""));
            View focus = front().findFocus();
            w.println("focus: " + (focus == null ? "-" : focus.getClass().getSimpleName() + " " + idName(focus)));
            texts(decor, w);
            if (d != null) {
                texts(d.getWindow().getDecorView(), w);
            }
        }
        System.out.println("wrote " + new File(dir, name));
    }

    private String idName(View v) {
        try {
            // Views with no id, or an id outside the resources, throw here and get an empty name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noName) {
            return "";
        }
    }

    private void texts(View v, PrintWriter w) {
        // A hidden view skips its whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            w.println(idName(v) + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), w);
            }
        }
    }
}
