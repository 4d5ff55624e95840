/*
 * Gives each fragment a fixed setup order: onCreateView inflates the subclass's layout and keeps
 * its root view, then onActivityCreated passes that view to initView and calls initListener and
 * initData, in that order. Subclasses supply only the layout id and these three hooks.
 */
package com.de.baby.digit.study.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private View rootView;

    /*
     * 功能描述：获取fragment的xmlid
     */
    protected abstract int getLayoutId();

    /**
     * 功能描述：初始化view
     */
    protected abstract void initView(View view);

    /**
     * 功能描述：初始化数据
     */
    protected abstract void initData();

    /**
     * 功能描述：初始化监听器
     */
    protected abstract void initListener();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(rootView);
        initListener();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * Fragment隐藏状态发生改变
     * @param hidden 如果是隐藏的，传入true
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
