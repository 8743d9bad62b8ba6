/*
 * Base class for the app's fragments. onCreateView stores the host activity as mContext and
 * returns whatever view initView builds. initData and initListener run later, in
 * onActivityCreated, when both the view and the host activity exist. Clicks on views that use this
 * fragment as their listener go to processClick.
 */
package com.ixmeto.android.band.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmeto.android.band.utils.ToastUtils;

/**
 * Fragment 基类：initView 给出界面，界面建好后再调用 initData、initListener，点击事件交给 processClick
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is kept here so that showToastInfo still has one to use when getActivity
        // returns null after the fragment is detached.
        mContext = getActivity();
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void processClick(View view);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public void showToastInfo(String msg) {
        // Prefers the live activity and falls back to the context saved at view creation.
        ToastUtils.showTextToast(getActivity() != null ? getActivity() : mContext, msg);
    }
}
