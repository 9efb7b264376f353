package com.garmetro.ybjk.tv.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.util.AppUtils;

import com.garmetro.ybjk.tv.Remote;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AccountTest {
    @Before public void tv() { Remote.tv(); }
    @After public void reset() throws Exception { Remote.reset(); }

    @Test
    public void scratch() throws Exception {
        LoginActivity a = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        String content = "https://auth.example/login?_ait=adv&qrtoken=" + AppUtils.toJson(a.qrToken + "") + "&appCode=" + a.getPackageName();
        System.out.println("QRCONTENT " + content);
        ImageView v = a.qrImageView;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 230, 230);
        int diff = 0, first = -1;
        int[] px = new int[230 * 230];
        b.getPixels(px, 0, 230, 0, 0, 230, 230);
        for (int y = 0; y < 230; y++) for (int x = 0; x < 230; x++) {
            boolean black = (px[y * 230 + x] & 0xff) < 128;
            if (black != m.get(x, y)) { diff++; if (first < 0) first = y * 230 + x; }
        }
        System.out.println("QRDIFF " + diff + " first " + first + " w " + b.getWidth() + " cfg " + b.getConfig() + " px0 " + Integer.toHexString(px[0]));
        System.out.println("QRTEXT " + new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(230, 230, px)))).getText());
    }
}
