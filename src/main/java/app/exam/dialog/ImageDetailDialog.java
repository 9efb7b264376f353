/*
 * Shows one bitmap through Glide. The image field must be set before the first show, because
 * onCreate reads it once. A null image leaves the image view as the layout defines it.
 * getFocusOptions returns null, so the focus border is hidden.
 */
package app.exam.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;

public class ImageDetailDialog extends BaseDialog {
    public Bitmap image;
    public ImageView imageView;

    public ImageDetailDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.imageView = findViewById(R.id.iv_img);
        if (this.image != null) {
            Glide.with(getContext()).load(this.image).into(this.imageView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_image_detailed;
    }

    @Override
    public FocusBorder.Options getFocusOptions(int focusedId) {
        return null;
    }
}
