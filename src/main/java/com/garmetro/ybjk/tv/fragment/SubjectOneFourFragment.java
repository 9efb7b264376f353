/*
 * Shows a grid of practice tiles for one exam subject and opens the matching exam screen when a
 * tile is clicked. initView takes the subject from the arguments and finds the TvRecyclerView.
 * loadData fills items with the tiles for the currently selected car type and binds them through
 * ItemAdapter. initListeners sets key and click handling that reads items by position. loadData
 * uses recyclerView, so initView must run first, and a CarTypeChangedEvent reruns loadData,
 * replacing the list and the adapter.
 */
package com.garmetro.ybjk.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import c.f.b.a.event.CarTypeChangedEvent;
import app.exam.selection.ExamSelection;
import app.update.UserManager;

import com.owen.adapter.CommonRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.owen.focus.FocusBorder;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.StaggeredGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.activity.BaseActivity;
import com.garmetro.ybjk.tv.activity.VipActivity;
import com.garmetro.ybjk.tv.bean.SubjectOneFourBean;
import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;
import com.garmetro.ybjk.tv.exam.bean.ExamType;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class SubjectOneFourFragment extends BaseLazyFragment {

    /**
     * Tiles shown in the grid; loadData refills it and the click handler looks entries up by
     * adapter position, so both depend on the same order.
     */
    public ArrayList<SubjectOneFourBean.Item> items = new ArrayList<>();

    public TvRecyclerView recyclerView;

    public ItemAdapter adapter;

    /**
     * Defaults to ONE and is copied into every exam Intent as EXAM_SUBJECT_TYPE.
     */
    public ExamSubjectType subjectType = ExamSubjectType.ONE;

    /**
     * The no-argument constructor is the one the system uses to recreate the fragment; initView
     * then takes the subject back from the arguments.
     */
    public SubjectOneFourFragment() {
    }

    public SubjectOneFourFragment(ExamSubjectType type) {
        this.subjectType = type;
        // Kept in the arguments too, which the system hands to the fragment it recreates.
        Bundle args = new Bundle();
        args.putSerializable("subjectType", type);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_onefour;
    }

    @Override
    public void initView(View mRoot) {
        recyclerView = mRoot.findViewById(R.id.recycle_view);
        // The arguments override the field; if a Bundle is set but holds no "subjectType" entry,
        // getSerializable returns null and subjectType becomes null.
        if (getArguments() != null) {
            subjectType = (ExamSubjectType) getArguments().getSerializable("subjectType");
        }
    }

    @Override
    public void loadData() {
        // Cleared first because a CarTypeChangedEvent calls this again; without it the list would
        // hold the previous car type's items as well.
        items.clear();
        SubjectOneFourBean bean = new SubjectOneFourBean();
        // The tile set depends only on the car type read from ExamSelection at this moment, not on
        // subjectType.
        items.addAll(bean.getCarTypeItems(ExamSelection.getCarType()));
        // Each call replaces the adapter on recyclerView rather than updating the old one.
        adapter = new ItemAdapter(activity, items);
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
                        // Returning true consumes the key, so the view's own focus search does not
                        // run; for example, with position 3 selected, pressing right selects 4.
                        int pos1 = recyclerView.getSelectedPosition();
                        recyclerView.setSelection(pos1 + 1);
                        return true;
                    case View.FOCUS_LEFT:
                        int pos2 = recyclerView.getSelectedPosition();
                        recyclerView.setSelection(pos2 - 1);
                        return true;
                }
                // Up, down and any other direction return false and are left to the default
                // handling.
                return false;
            }
        });
        recyclerView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                if (items == null) return;
                final SubjectOneFourBean.Item item = items.get(position);
                if (item == null) return;
                // The tile type picks the ExamType passed to ExamActivity: 0 SXLX, 1 MNKS, 2 SJLX,
                // 3 JJTK, 4 QHLX, 5 ZXLX, and any other type does nothing. Every exam Intent
                // carries the same three keys, with the car type read at click time.
                if (item.getType() == 0) {
                    Intent intent = new Intent(activity, ExamActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXAM_TYPE", ExamType.EXAM_TYPE_SXLX);
                    bundle.putSerializable("EXAM_SUBJECT_TYPE", subjectType);
                    bundle.putSerializable("EXAM_CAR_TYPE", ExamSelection.getCarType());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (item.getType() == 1) {
                    Intent intent = new Intent(activity, ExamActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXAM_TYPE", ExamType.EXAM_TYPE_MNKS);
                    bundle.putSerializable("EXAM_SUBJECT_TYPE", subjectType);
                    bundle.putSerializable("EXAM_CAR_TYPE", ExamSelection.getCarType());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (item.getType() == 2) {
                    Intent intent = new Intent(activity, ExamActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXAM_TYPE", ExamType.EXAM_TYPE_SJLX);
                    bundle.putSerializable("EXAM_SUBJECT_TYPE", subjectType);
                    bundle.putSerializable("EXAM_CAR_TYPE", ExamSelection.getCarType());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (item.getType() == 3) {

                    // Type 3 is gated: when UserManager.checkVip is false, the user is sent to
                    // VipActivity instead, with no extras.
                    if (UserManager.checkVip()) {
                        Intent intent = new Intent(activity, ExamActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("EXAM_TYPE", ExamType.EXAM_TYPE_JJTK);
                        bundle.putSerializable("EXAM_SUBJECT_TYPE", subjectType);
                        bundle.putSerializable("EXAM_CAR_TYPE", ExamSelection.getCarType());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(activity, VipActivity.class);
                        startActivity(intent);
                    }
                } else if (item.getType() == 4) {
                    Intent intent = new Intent(activity, ExamActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXAM_TYPE", ExamType.EXAM_TYPE_QHLX);
                    bundle.putSerializable("EXAM_SUBJECT_TYPE", subjectType);
                    bundle.putSerializable("EXAM_CAR_TYPE", ExamSelection.getCarType());
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else if (item.getType() == 5) {
                    Intent intent = new Intent(activity, ExamActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXAM_TYPE", ExamType.EXAM_TYPE_ZXLX);
                    bundle.putSerializable("EXAM_SUBJECT_TYPE", subjectType);
                    bundle.putSerializable("EXAM_CAR_TYPE", ExamSelection.getCarType());
                    // Only type 5 adds EXAM_SPECIAL_ID, fixed at 104.
                    bundle.putSerializable("EXAM_SPECIAL_ID", 104);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            // Selection moves the host activity's shared focusBorder onto the item, scaled by 1.06
            // on both axes, with 10 dp converted to pixels as the third option; the cast requires
            // the host to be a BaseActivity.
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                ((BaseActivity) activity).focusBorder.onFocus(itemView, FocusBorder.OptionsFactory.get(1.06f, 1.06f, AppUtils.dpToPx(activity, 10.0f)));
            }
        });
    }

    /**
     * Binds SubjectOneFourBean.Item entries to item_onefour tiles, sizing each one by its position
     * and loading its image with Glide.
     */
    public static class ItemAdapter extends CommonRecyclerViewAdapter {
        public ItemAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_onefour;
        }

        @Override
        public void onBindItemHolder(CommonRecyclerViewHolder helper, Object item, int position) {
            // Each list element must be a SubjectOneFourBean.Item, or this cast throws.
            final SubjectOneFourBean.Item data = (SubjectOneFourBean.Item) item;
            if (helper == null) return;
            if (data == null) return;
            View itemView = helper.itemView;

            // The first two items are large tiles spanning two columns
            int layoutHeightDimenId;
            int layoutWidthSpan;
            // Both branches assign span and height because a recycled view keeps the values from
            // its last position; a view first bound at position 0 and reused at position 5 must
            // drop back to span 1.
            if (position == 0 || position == 1) {
                layoutHeightDimenId = R.dimen.staggered_child_large;
                layoutWidthSpan = 2;
            } else {
                layoutHeightDimenId = R.dimen.staggered_child_small;
                layoutWidthSpan = 1;
            }
            int height = mContext.getResources().getDimensionPixelSize(layoutHeightDimenId);
            // This cast only holds while recyclerView uses the library's
            // StaggeredGridLayoutManager, whose LayoutParams carry the span field.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            lp.span = layoutWidthSpan;
            lp.height = height;
            itemView.setLayoutParams(lp);

            // ApplicationVersionSignature ties Glide's cache key to the app version, so a cached
            // image is loaded again after an app update even if data.getImageId() has not changed.
            ImageView ivCover = itemView.findViewById(R.id.iv_cover);
            Glide.with(mContext)
                    .asDrawable()
                    .load(data.getImageId())
                    .apply(new RequestOptions().signature(ApplicationVersionSignature.obtain(mContext)))
                    .into(ivCover);
        }
    }

    /**
     * Runs on the main thread when a CarTypeChangedEvent reaches this subscriber and rebuilds the
     * tiles for the new car type; it needs recyclerView to have been set by initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CarTypeChangedEvent messageEvent) {
        loadData();
    }

}
