// Stand-in for the com.owen TvWidget library's CommonRecyclerViewAdapter (not served by any
// registry here): a RecyclerView adapter over a list, inflating getItemLayoutId(viewType) into the
// list (so the list's layout manager gives the item its LayoutParams) and binding through
// onBindItemHolder.
package com.owen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerViewAdapter extends RecyclerView.Adapter<CommonRecyclerViewHolder> {
    public Context mContext;
    public List mDatas;

    public CommonRecyclerViewAdapter(Context context, List datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList() : datas;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void onBindItemHolder(CommonRecyclerViewHolder holder, Object item, int position);

    public Object getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @NonNull
    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonRecyclerViewHolder(LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonRecyclerViewHolder holder, int position) {
        onBindItemHolder(holder, getItem(position), position);
    }
}
