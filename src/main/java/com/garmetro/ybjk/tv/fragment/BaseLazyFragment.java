/*
 * Defines a lazy-loading fragment: subclasses supply a layout through getLayoutId and bind views
 * in initView when the view is created, while loadData and initListeners wait for the first
 * onResume of that view. The needLoad flag makes that happen once per view and is reset in
 * onDestroyView, so a recreated view loads again. EventBus registration follows the view's
 * lifetime, and page statistics run from the first resume until the view is destroyed.
 */
package com.garmetro.ybjk.tv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLazyFragment extends Fragment {
    public boolean needLoad = true;
    public Context activity;

    public BaseLazyFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The page end is reported only if onResume already reported the start for this view.
        if (!needLoad) {
            StatService.onPageEnd(activity, getClass().getSimpleName());
        }
        needLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needLoad) {
            loadData();
            initListeners();
            needLoad = false;
            StatService.onPageStart(activity, getClass().getSimpleName());
        }
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initListeners();

    public abstract void loadData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(Object msg) {
    }
}
