/*
 * Restores the colour of the last selected course row when the watched view loses focus, using the
 * lastView and lastPosition fields of JkxtActivity that CourseItemListener keeps up to date.
 */
package app.tv.listener;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.activity.JkxtActivity;

public class CourseFocusChangeListener implements View.OnFocusChangeListener {
    public final JkxtActivity activity;

    public CourseFocusChangeListener(JkxtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && activity.lastView != null) {
            TextView indexView = activity.lastView.findViewById(R.id.tv_course_index);
            TextView nameView = activity.lastView.findViewById(R.id.tv_course_name);
            // The row of the playing course (currentIndex) goes back to the highlight colour and
            // any other row to the normal colour, the same pair CourseItemListener uses.
            if (activity.currentIndex == activity.lastPosition) {
                indexView.setTextColor(Color.parseColor("#00F0C0"));
                nameView.setTextColor(Color.parseColor("#00F0C0"));
            } else {
                indexView.setTextColor(Color.parseColor("#BDE9FF"));
                nameView.setTextColor(Color.parseColor("#BDE9FF"));
            }
        }
    }
}
