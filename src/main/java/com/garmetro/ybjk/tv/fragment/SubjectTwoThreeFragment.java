/*
 * Lists videos read from bundled JSON in a grid and opens a video screen when one is clicked.
 * initView takes the subject from the arguments. loadData picks a raw JSON resource from the
 * subject and the car type, parses it into VideoBean, copies its data into items and binds them
 * through VideoAdapter. The click handler reads the entry back from the adapter and passes it to
 * SubjectTwoThreeVideoActivity. A CarTypeChangedEvent reruns loadData, so the list follows the
 * current car type.
 */
package com.garmetro.ybjk.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import c.f.b.a.event.CarTypeChangedEvent;
import app.exam.selection.ExamSelection;

import com.owen.adapter.CommonRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.owen.focus.FocusBorder;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.StaggeredGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.activity.BaseActivity;
import com.garmetro.ybjk.tv.activity.SubjectTwoThreeVideoActivity;
import com.garmetro.ybjk.tv.bean.VideoBean;
import com.garmetro.ybjk.tv.exam.bean.ExamCarType;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class SubjectTwoThreeFragment extends BaseLazyFragment {

    /**
     * Parsed result of the most recent loadData; items is filled from its data list.
     */
    public VideoBean video;
    public ArrayList<VideoBean.DataBean> items = new ArrayList<>();

    public TvRecyclerView recyclerView;
    public VideoAdapter adapter;

    /**
     * Defaults to TWO; loadData treats TWO as one case and every other value as the km3 case.
     */
    public ExamSubjectType subjectType = ExamSubjectType.TWO;

    public SubjectTwoThreeFragment() {
    }

    public SubjectTwoThreeFragment(ExamSubjectType type) {
        this.subjectType = type;
        // Kept in the arguments too, which the system hands to the fragment it recreates.
        Bundle args = new Bundle();
        args.putSerializable("subjectType", type);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        // Uses the same fragment_onefour layout as SubjectOneFourFragment, which provides the
        // recycle_view looked up below.
        return R.layout.fragment_onefour;
    }

    @Override
    public void initView(View mRoot) {
        recyclerView = mRoot.findViewById(R.id.recycle_view);
        // A Bundle without the key sets subjectType to null, which loadData then handles like any
        // value other than TWO.
        if (getArguments() != null) {
            subjectType = (ExamSubjectType) getArguments().getSerializable("subjectType");
        }
    }

    @Override
    public void loadData() {
        // Small cars, buses and motorcycles use the "xc" video list, other car types the "hc" list
        String json = "";
        // Example: subject TWO with car type BUS reads km2_sp_xc, while any other subject with a
        // car type outside CAR, BUS and MOTOR reads km3_sp_hc; the car type is read from
        // ExamSelection on each call.
        if (subjectType == ExamSubjectType.TWO) {
            if (ExamSelection.getCarType() == ExamCarType.CAR || ExamSelection.getCarType() == ExamCarType.BUS || ExamSelection.getCarType() == ExamCarType.MOTOR) {
                json = AppUtils.readRaw(activity, R.raw.km2_sp_xc, "utf-8");
            } else {
                json = AppUtils.readRaw(activity, R.raw.km2_sp_hc, "utf-8");
            }
        } else {
            if (ExamSelection.getCarType() == ExamCarType.CAR || ExamSelection.getCarType() == ExamCarType.BUS || ExamSelection.getCarType() == ExamCarType.MOTOR) {
                json = AppUtils.readRaw(activity, R.raw.km3_sp_xc, "utf-8");
            } else {
                json = AppUtils.readRaw(activity, R.raw.km3_sp_hc, "utf-8");
            }
        }
        video = AppUtils.fromJson(json, VideoBean.class);
        // Clearing before adding stops a reload after a car type change from stacking both lists;
        // if parsing yields no object or no data, the grid ends up empty.
        items.clear();
        if (video != null && video.getData() != null) {
            items.addAll(video.getData());
        }
        adapter = new VideoAdapter(activity, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        // Left/right at the edge of a row moves the selection to the neighbouring item
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                switch (direction) {
                    case View.FOCUS_RIGHT:
                        // As in the subject one/four grid, returning true consumes the key; for
                        // example, with position 2 selected, pressing left selects 1.
                        int pos1 = recyclerView.getSelectedPosition();
                        recyclerView.setSelection(pos1 + 1);
                        return true;
                    case View.FOCUS_LEFT:
                        int pos2 = recyclerView.getSelectedPosition();
                        recyclerView.setSelection(pos2 - 1);
                        return true;
                }
                return false;
            }
        });
        recyclerView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // The clicked entry is read back from the adapter by position and passed whole
                // under EXTRA_DATA_KEY, so DataBean must be a type an Intent extra can carry.
                VideoBean.DataBean data = (VideoBean.DataBean) adapter.getItem(position);


                Intent intent = new Intent(getActivity(),
                        SubjectTwoThreeVideoActivity.class);
                intent.putExtra(SubjectTwoThreeVideoActivity.EXTRA_DATA_KEY, data);
                startActivity(intent);
            }

            // Applies the same focus border effect as the other grid; the host activity must be a
            // BaseActivity.
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                ((BaseActivity) activity).focusBorder.onFocus(itemView, FocusBorder.OptionsFactory.get(1.06f, 1.06f, AppUtils.dpToPx(activity, 10.0f)));
            }
        });
    }

    /**
     * Binds VideoBean.DataBean entries to item_twothree tiles that show a cover image and a title.
     */
    public static class VideoAdapter extends CommonRecyclerViewAdapter {
        public VideoAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_twothree;
        }

        @Override
        public void onBindItemHolder(CommonRecyclerViewHolder helper, Object item, int position) {
            final VideoBean.DataBean data = (VideoBean.DataBean) item;
            if (helper == null) return;
            if (data == null) return;
            View itemView = helper.itemView;

            // The first two items are large tiles spanning two columns
            int layoutHeightDimenId;
            int layoutWidthSpan;
            // Both branches set span and height because a recycled view keeps the values from the
            // position it last showed.
            if (position == 0 || position == 1) {
                layoutHeightDimenId = R.dimen.staggered_child_large;
                layoutWidthSpan = 2;
            } else {
                layoutHeightDimenId = R.dimen.staggered_child_small;
                layoutWidthSpan = 1;
            }
            int height = mContext.getResources().getDimensionPixelSize(layoutHeightDimenId);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            lp.span = layoutWidthSpan;
            lp.height = height;
            itemView.setLayoutParams(lp);

            final ImageView ivCover = itemView.findViewById(R.id.iv_cover);
            // The cover comes from data.getImg() through AppUtils.loadImage, with img_holder given
            // for both drawable arguments.
            AppUtils.loadImage(mContext, data.getImg(), ivCover, R.drawable.img_holder, R.drawable.img_holder);

            final TextView tv_name = itemView.findViewById(R.id.tv_name);
            tv_name.setText(data.getTitle());
        }
    }

    /**
     * Rebuilds the list on the main thread when a CarTypeChangedEvent arrives, since the JSON file
     * chosen depends on the car type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CarTypeChangedEvent messageEvent) {
        loadData();
    }

}
