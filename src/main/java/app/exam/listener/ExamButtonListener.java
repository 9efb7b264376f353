/*
 * Opens an ImageDetailDialog for the bound fragment's imgBitmap on each click, creating a new
 * dialog every time and reading the bitmap at click time, so it shows the current image.
 */
package app.exam.listener;

import android.view.View;

import app.exam.dialog.ImageDetailDialog;

import com.garmetro.ybjk.tv.exam.fragment.ExamFragment;

public class ExamButtonListener implements View.OnClickListener {

    public final ExamFragment fragment;

    public ExamButtonListener(ExamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ImageDetailDialog dialog = new ImageDetailDialog(ExamFragment.getActivityContext(fragment));
        dialog.image = fragment.imgBitmap;
        dialog.show();
    }
}
