/*
 * Turns image sources from HTML into drawables: bundled exam images load from assets, inline
 * base64 data is decoded, and http sources are skipped. The result is scaled to a target width
 * keeping its aspect ratio, or left at its own size, and optionally drawn at about half opacity.
 */
package app.text.spans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import app.util.AppUtils;

import java.io.InputStream;

/**
 * 解析通过Html传过来的图片信息
 */
public class HtmlImageGetter implements Html.ImageGetter {
    public Context context;
    public int targetWidth;
    public boolean dimmed = false;

    /**
     * 初始化构造函数
     *
     * @param context     上下文
     * @param targetWidth 设定的答案容器的宽度,如果为零或小于零则使用实际宽度
     * @param dimmed      是否半透明显示
     */
    public HtmlImageGetter(Context context, int targetWidth, boolean dimmed) {
        this.context = context;
        this.targetWidth = targetWidth;
        this.dimmed = dimmed;
    }

    @Override
    public Drawable getDrawable(String imageSrc) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(imageSrc)) {
            try {
                Bitmap bitmap = null;
                // Any source without one of these asset prefixes is treated as remote if it starts
                // with http, otherwise as inline base64.
                if (!imageSrc.startsWith("kmy/") && !imageSrc.startsWith("kms/") && !imageSrc.startsWith("zgz/")) {
                    if (imageSrc.startsWith("http")) {
                        // Remote images are not fetched; returning here also skips dimming.
                        return null;
                    } else {
                        // base64转bitmap
                        byte[] bitmapArray = Base64.decode(imageSrc.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
                        // Bytes that are not an image make decodeByteArray return null, so no
                        // drawable is built.
                        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    }
                } else {
                    // All three prefixes map to the same folder: "kmy/a/1.jpg" becomes
                    // "images/exam/a/1.jpg", and if that asset is absent, "images/exam/a/1.webp".
                    String imagePath = "images/" + imageSrc.replace("kmy/", "exam/");
                    imagePath = imagePath.replace("kms/", "exam/");
                    imagePath = imagePath.replace("zgz/", "exam/");
                    // The .webp name is tried only when the original is absent; if neither exists,
                    // open throws IOException, which the outer catch logs.
                    if (!AppUtils.assetExists(context, imagePath)) {
                        imagePath = imagePath.replace(".jpg", ".webp").replace(".png", ".webp");
                    }
                    InputStream is = context.getAssets().open(imagePath);
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (java.lang.OutOfMemoryError e) {
                        // Retries at half width and height, a quarter of the pixels, from a fresh
                        // stream, since the failed decode consumed the first.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        is.close();
                        is = context.getAssets().open(imagePath);
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                    } finally {
                        // Closes whichever stream is current, since the retry path reassigns is.
                        is.close();
                    }
                }
                if (bitmap != null) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
                int width, height;
                // Example: target 300 and intrinsic 600x400 give ratio 0.5 and bounds 300x200.
                if (targetWidth > 0) {
                    width = targetWidth;
                    //根据设置的宽度，获取等比例缩放的高度
                    float widthRatio = (targetWidth * 1.0f) / drawable.getIntrinsicWidth();
                    height = (int) (drawable.getIntrinsicHeight() * widthRatio);
                } else {
                    //直接使用实际宽高
                    width = drawable.getIntrinsicWidth();
                    height = drawable.getIntrinsicHeight();
                }
                // ImageSpan sizes the image from these bounds, so they must be set before
                // returning.
                drawable.setBounds(0, 0, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dimmed && drawable != null) {
            // 127 of 255 is about half opacity.
            drawable.setAlpha(127);
        }
        return drawable;
    }
}
