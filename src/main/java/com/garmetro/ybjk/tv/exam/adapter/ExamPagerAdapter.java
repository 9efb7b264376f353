/*
 * Supplies one ExamFragment page per ExamData item to a ViewPager and hands each question to its
 * page as a Bundle argument. Pages that have been built stay in fragmentCache until the pager
 * destroys them. getItemPosition makes every page rebuild after notifyDataSetChanged. saveState
 * drops the saved fragment states of the base class, so restored pages start from their arguments
 * alone.
 */
package com.garmetro.ybjk.tv.exam.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garmetro.ybjk.tv.exam.bean.ExamData;
import com.garmetro.ybjk.tv.exam.fragment.ExamFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamPagerAdapter extends FragmentStatePagerAdapter {

    public List<ExamData> examDataList;
    public Map<Integer, ExamFragment> fragmentCache; // 按位置缓存已创建的页面

    public ExamPagerAdapter(FragmentManager fm, List<ExamData> examDataList) {
        super(fm);
        fragmentCache = new HashMap<>();
        this.examDataList = examDataList;
    }

    @Override
    public ExamFragment getItem(int position) {
        // Checks the cache first. On a miss it builds a page only for a position inside the list,
        // so with three items, position 5 returns null.
        ExamFragment examFragment = fragmentCache.get(position);
        if (examFragment == null) {
            if (examDataList != null && examDataList.size() > position) {
                ExamData examData = examDataList.get(position);
                examFragment = new ExamFragment();
                Bundle b = new Bundle();
                b.putSerializable("examData", examData);
                examFragment.setArguments(b);
                fragmentCache.put(position, examFragment);
            }
        }
        return examFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry means the next getItem for this position builds a fresh fragment
        // instead of reusing the destroyed one.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return examDataList.size();
    }

    @Override
    public Parcelable saveState() {
        Bundle state = (Bundle) super.saveState();
        if (state != null)
            state.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
        return state;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged discard and recreate every page.
        return POSITION_NONE;
    }

}
