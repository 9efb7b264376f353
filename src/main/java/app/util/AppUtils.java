/*
 * Static helpers for the app: density and display lookups, preferences and manifest values, JSON
 * through a new Gson per call, raw and asset reading, date parsing, MD5, AES decryption of update
 * payloads, Glide image loading and ZXing QR rendering. The JSON parsing, stream reading, date and
 * number parsing, hashing and decrypting helpers catch failures and return a fallback (null, "", 0
 * or false) instead of throwing, so callers must check for those values. The only shared state is
 * the lazily created typeface.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garmetro.ybjk.tv.TvApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.smtt.sdk.QbSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {
    private static Typeface typeface;

    public static int dpToPx(Context context, float dp) {
        // The added 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px, and at density
        // 1.0 it stays 3 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static SharedPreferences getPrefs(Context context) {
        // The preferences file is named after the package and is private to the app.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int getPrefInt(Context context, String key, int def) {
        return getPrefs(context).getInt(key, def);
    }

    public static int getVersionCode(Context context) {
        try {
            // Falls back to 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMetaInt(Context context, String name, int def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so the default is returned
            // then as well; a value of another type also yields the default through Bundle.getInt.
            return info.metaData == null ? def : info.metaData.getInt(name, def);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    public static boolean isDestroyed(Context context) {
        // A context that is not an Activity always counts as alive, and a finishing Activity
        // already counts as destroyed.
        return context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing());
    }

    public static void initTbs() {
        // Both callbacks are empty, so nothing is notified when initialisation ends.
        QbSdk.initX5Environment(TvApplication.instance, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
            }
        });
    }

    /**
     * Any parse failure becomes null, and Gson also returns null for null or empty input, so a
     * null result cannot tell bad JSON from no JSON.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as above for generic types, where a Class cannot carry the type arguments.
     */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        try {
            return new Gson().fromJson(json, type.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }

    private static String readStream(InputStream in, String charset) throws Exception {
        // The try-with-resources closes the caller's stream whether reading succeeds or throws.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. The bytes are
            // collected first and decoded once, so a multi-byte character split across two
            // 8192-byte reads still decodes correctly.
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(charset);
        }
    }

    public static String readRaw(Context context, int resId, String charset) {
        try {
            // Any failure, including a missing resource or an unknown charset, returns an empty
            // string, the same result as an empty file.
            return readStream(context.getResources().openRawResource(resId), charset);
        } catch (Exception e) {
            return "";
        }
    }

    public static String readAsset(Context context, String path) {
        try {
            return readStream(context.getAssets().open(path), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean assetExists(Context context, String path) {
        try {
            // Opening and closing the asset is the existence test, and any exception counts as
            // absent.
            context.getAssets().open(path).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Date parseDate(String s, String fmt) {
        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe.
            // Parsing is lenient and ignores trailing text after a match, and null or unparsable
            // input returns null.
            return new SimpleDateFormat(fmt, Locale.getDefault()).parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatDate(Date date, String fmt) {
        return new SimpleDateFormat(fmt, Locale.getDefault()).format(date);
    }

    public static String join(List<String> list, String sep) {
        return TextUtils.join(sep, list);
    }

    public static String stringOf(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /**
     * Surrounding whitespace is trimmed; null, non-numeric or out-of-range input all give 0.
     */
    public static long parseLongOrZero(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros and prints a negative byte as its unsigned value, so the
            // result is always 32 lowercase hex characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The update's sql and operate arrive as Base64 text of AES (ECB, PKCS5) with the key's UTF-8 bytes.
     */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long; for example, a 16-character ASCII
            // key gives AES-128.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // Base64.DEFAULT accepts line breaks in the input. A wrong key usually fails the
            // padding check and, like any other failure, returns null.
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        Glide.with(context).asDrawable().load(url).placeholder(placeholder).error(error).into(view);
    }

    public static void loadCircleImage(Context context, String url, ImageView view, int placeholder, int error) {
        Glide.with(context).asDrawable().load(url).apply(RequestOptions.circleCropTransform())
                .placeholder(placeholder).error(error).into(view);
    }

    public static Typeface getTypeface(Context context) {
        // The typeface is created once from the first caller's assets and then shared for the life
        // of the process.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/garmetro-Regular.otf");
        }
        return typeface;
    }

    public static void generateQrCode(Context context, ImageView view, String content, int w, int h) {
        try {
            // The matrix is w×h and is copied pixel by pixel. Any failure only prints the stack
            // trace and leaves the view's image unchanged.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            view.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
