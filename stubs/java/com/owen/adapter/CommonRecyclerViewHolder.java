// Stand-in for the com.owen TvWidget library's CommonRecyclerViewHolder (not served by any registry
// here): the plain ViewHolder the CommonRecyclerViewAdapter stand-in binds its items into.
package com.owen.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {
    public CommonRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
