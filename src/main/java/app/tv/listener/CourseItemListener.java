/*
 * Handles clicks and selection moves in the JkxtActivity course list. A click on another course
 * saves the playback position of the course being left for VIP users, under a key built from that
 * course's code. It then moves currentIndex and shows the new course. Selection draws the focus
 * border and recolours the rows, recording lastView and lastPosition for the next call and for
 * CourseFocusChangeListener.
 */
package app.tv.listener;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.owen.adapter.CommonRecyclerViewAdapter;
import com.owen.focus.FocusBorder;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.activity.JkxtActivity;
import com.garmetro.ybjk.tv.bean.JkxtBean;

import app.cache.AppDatabase;
import app.update.UserManager;
import app.util.AppUtils;

public class CourseItemListener extends SimpleOnItemListener {
    public final JkxtActivity activity;

    public CourseItemListener(JkxtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
        CommonRecyclerViewAdapter mAdapter = activity.courseAdapter;
        // Clicking the course that is already current does nothing, so its saved progress is not
        // overwritten.
        if (mAdapter == null || position == activity.currentIndex) return;
        JkxtBean.Course course = (JkxtBean.Course) mAdapter.getItem(position);
        if (course == null) return;
        if (UserManager.checkVip()) {
            long progress = activity.videoView.getCurrentPosition();
            // A video played to its end saves 0 instead of the current position.
            if (activity.videoView.playbackEnded) {
                progress = 0;
            }
            // The old course is looked up while currentIndex still points at it, so the progress
            // is stored under the code of the course being left.
            JkxtBean.Course oldCourse = (JkxtBean.Course) activity.courseAdapter.getItem(activity.currentIndex);
            if (oldCourse != null) {
                AppDatabase.getInstance()
                        .putKvObject("course_" + oldCourse.getCode(), progress);
            }
        }
        // Rebinds the old row before currentIndex moves, so it loses its current-course look.
        activity.courseAdapter.notifyItemChanged(activity.currentIndex);
        activity.currentIndex = position;
        activity.showCourse(course);
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
        // Scales the border by 1.1 in both directions around the selected row, passing 4 dp
        // converted to pixels as the third option.
        activity.focusBorder.onFocus(itemView, FocusBorder.OptionsFactory.get(
                1.1f,
                1.1f,
                AppUtils.dpToPx(activity, 4.0f)));
        TextView indexView = itemView.findViewById(R.id.tv_course_index);
        TextView nameView = itemView.findViewById(R.id.tv_course_name);
        indexView.setTextColor(Color.parseColor("#F1F1F1"));
        nameView.setTextColor(Color.parseColor("#F1F1F1"));

        // The previous row is recoloured only when the selection moved to a different view.
        // Otherwise the new white text set just above would be overwritten.
        if (activity.lastView != null && activity.lastView != itemView) {
            indexView = activity.lastView.findViewById(R.id.tv_course_index);
            nameView = activity.lastView.findViewById(R.id.tv_course_name);
            if (activity.currentIndex == activity.lastPosition) {
                indexView.setTextColor(Color.parseColor("#00F0C0"));
                nameView.setTextColor(Color.parseColor("#00F0C0"));
            } else {
                indexView.setTextColor(Color.parseColor("#BDE9FF"));
                nameView.setTextColor(Color.parseColor("#BDE9FF"));
            }
        }
        // Recorded after recolouring, so the next selection and the focus-loss listener know which
        // row to restore.
        activity.lastView = itemView;
        activity.lastPosition = position;
    }
}
