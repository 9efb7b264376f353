// Stand-in for the com.owen TvWidget library's SimpleOnItemListener (not served by any registry
// here): an empty TvRecyclerView.OnItemListener to override selectively.
package com.owen.tvrecyclerview.widget;

import android.view.View;

public class SimpleOnItemListener implements TvRecyclerView.OnItemListener {
    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }
}
