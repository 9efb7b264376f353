/*
 * Shows the fixed fragment_tel_version layout; it finds no views, loads no data and sets no
 * listeners, because every hook is empty.
 */
package com.garmetro.ybjk.tv.fragment;

import android.view.View;

import com.garmetro.ybjk.tv.R;

public class TelVersionFragment extends BaseLazyFragment {

    public TelVersionFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tel_version;
    }

    @Override
    public void initView(View mRoot) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {
    }
}
