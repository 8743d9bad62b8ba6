/*
 * Base class for the app's activities. onCreate registers the activity in the application's
 * activity list, opens the per-user database when it is still closed, and builds the shared image
 * options. It then calls initUI, initData and initListener in that order, and onDestroy removes
 * the activity from the list again. Subclasses set this activity as the click listener on their
 * views and handle each click in processClick.
 */
package com.ixmeto.android.band.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 所有界面的基类：onCreate 中依次调用 initUI、initData、initListener，点击事件交给 processClick
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 头像等网络图片的显示参数 */
    protected DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入 AppContext 的界面表，退出程序时统一 finish
        ((AppContext) getApplication()).addActivity(this);
        // 登录后、MainActivity 之前（如注册末尾的绑定页）就要用数据库
        if (Db.daoSession == null && AppConfig.getUserid() != 0) Db.init(getApplicationContext(), AppConfig.getUserid() + "");
        // The options are built before initUI, so subclasses can already use them when loading
        // images there.
        initImageCinfig();
        // Order matters: initData and initListener may use the views that initUI looks up.
        initUI();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        ((AppContext) getApplication()).removeActivity(this);
        super.onDestroy();
    }

    public void initImageCinfig() {
        // Loading, empty-address and failed images all fall back to the friend_head drawable, and
        // results are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friend_head)
                .showImageForEmptyUri(R.drawable.friend_head)
                .showImageOnFail(R.drawable.friend_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public abstract void initUI();

    public abstract void initData();

    public abstract void initListener();

    protected abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public void showToast(String msg) {
        ToastUtils.showTextToast(this, msg);
    }
}
