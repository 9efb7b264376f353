/*
 * Shows driving-course sections as a staggered grid of cover images on a TV screen. loadData puts
 * a fixed section with id "free" first, adds every section that has a course from the bundled
 * app_jkxt JSON, and hands the list to JkxtAdapter. Clicking the free section plays its URL in the
 * full-screen player, while any other section opens JkxtActivity with that section as an extra.
 * Left and right keys at the grid's edge move the selection by one item, and the selected item
 * gets the host activity's focus border.
 */
package com.garmetro.ybjk.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import com.owen.adapter.CommonRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.owen.focus.FocusBorder;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.StaggeredGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.activity.BaseActivity;
import com.garmetro.ybjk.tv.activity.FSVideoPlayerActivity;
import com.garmetro.ybjk.tv.activity.JkxtActivity;
import com.garmetro.ybjk.tv.bean.JkxtBean;

import java.util.ArrayList;
import java.util.List;

public class JkxtFragment extends BaseLazyFragment {

    public TvRecyclerView recyclerView;
    public JkxtAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_jkxt;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);

    }

    @Override
    public void loadData() {
        // The free section always sits at position 0, which the adapter sizes as a large
        // two-column tile.
        ArrayList<JkxtBean.Section> datas = new ArrayList<>();

        JkxtBean.Section sectionFree = new JkxtBean.Section();
        sectionFree.setCover("https://sucimg.itc.cn/sblog/o1f701d54a6d0ef04383bc5d3e1c5abaf");
        sectionFree.setId("free");
        sectionFree.setSortName("驾考学堂精彩片段");
        sectionFree.setUrl("https://media.example/jkxt/jkxtsk.mp4");
        datas.add(sectionFree);

        // If readRaw returns an empty string, the list holds only the free section.
        String json = AppUtils.readRaw(activity, R.raw.app_jkxt, "utf-8");
        if (!TextUtils.isEmpty(json)) {
            ArrayList<JkxtBean> jkxtList = AppUtils.fromJson(json, new TypeToken<ArrayList<JkxtBean>>() {
            });
            if (jkxtList != null && jkxtList.size() > 0) {
                for (JkxtBean item : jkxtList) {
                    // Null entries, entries without sections, and sections without a course are
                    // skipped, so every added section except the free one has a non-null course.
                    if (item == null || item.getSection() == null) {
                        continue;
                    }
                    List<JkxtBean.Section> sectionList = item.getSection();
                    for (JkxtBean.Section section : sectionList) {
                        if (section == null || section.getCourse() == null) {
                            continue;
                        }
                        datas.add(section);
                    }
                }
            }
        }

        adapter = new JkxtAdapter(activity, datas);
        recyclerView.setAdapter(adapter);
    }



    @Override
    public void initListeners() {
        // At the border, right and left move the selection to the next or previous position and
        // consume the key by returning true; other directions return false and are not consumed
        // here.
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                switch (direction) {
                    case View.FOCUS_RIGHT:
                        int selectedPosition = recyclerView.getSelectedPosition();
                        recyclerView.setSelection(selectedPosition + 1);
                        return true;
                    case View.FOCUS_LEFT:
                        selectedPosition = recyclerView.getSelectedPosition();
                        recyclerView.setSelection(selectedPosition - 1);
                        return true;
                }
                return false;
            }
        });

        recyclerView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // The cast holds because loadData adds only Section objects to the list.
                JkxtBean.Section section = (JkxtBean.Section) adapter.getItem(position);
                if (section != null) {
                    // Sections are told apart by id: the free one opens FSVideoPlayerActivity with
                    // its name and URL, and every other one is passed as a Serializable under
                    // EXTRA_SECTION.
                    if ("free".equals(section.getId())) {
                        FSVideoPlayerActivity.startWithUrl(activity, section.getSortName(), section.getUrl());
                    } else {
                        Intent intent = new Intent(activity, JkxtActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("EXTRA_SECTION", section);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }

            // Scales the selected tile by 1.06 in both directions, with 10 dp converted to pixels
            // as the third option, using the focus border held by the host, so the host must be a
            // BaseActivity.
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                ((BaseActivity) activity).focusBorder
                        .onFocus(itemView, FocusBorder.OptionsFactory.get(1.06f, 1.06f, AppUtils.dpToPx(activity, 10.0f)));
            }
        });
    }

    /**
     * Binds each Section's cover into item_jkxt and sets the tile's column span and height from
     * its position.
     */
    public static class JkxtAdapter extends CommonRecyclerViewAdapter {

        public JkxtAdapter(Context context, List datas) {
            super(context, datas);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_jkxt;
        }

        @Override
        public void onBindItemHolder(CommonRecyclerViewHolder holder, Object data, int position) {
            final JkxtBean.Section section = (JkxtBean.Section) data;
            if (holder == null || section == null) {
                return;
            }

            final View itemView = holder.itemView;
            int heightDimenId, height;
            int span;

            // The first two items span two columns and use the large height
            if (position == 0 || position == 1) {
                heightDimenId = R.dimen.staggered_child_large;
                span = 2;
            } else {
                heightDimenId = R.dimen.staggered_child_small;
                span = 1;
            }
            // The dimension resource is converted to whole pixels. Span and height are written
            // onto the item's params, and the cast assumes the grid's StaggeredGridLayoutManager
            // supplied those params.
            height = mContext.getResources().getDimensionPixelSize(heightDimenId);
            StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            slp.span = span;
            slp.height = height;
            itemView.setLayoutParams(slp);

            ImageView ivCover = itemView.findViewById(R.id.iv_cover);
            String cover = section.getCover();
            // Glide is skipped when AppUtils.isDestroyed reports the context destroyed, because
            // Glide throws when a load starts for a destroyed activity; the cover then stays
            // empty.
            if (!AppUtils.isDestroyed(mContext)) {
                Glide.with(mContext).asDrawable().load(cover).into(ivCover);
            }
        }
    }
}
