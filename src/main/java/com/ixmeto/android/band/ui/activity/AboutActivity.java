/*
 * Settings-style screen that shows the app's version name and routes each row tap. Help opens
 * HelpActivity, while about, feedback and the user agreement go through UIHelper. When a network
 * is available, the update row starts an UpdateAppUtil check whose answer arrives as a Message on
 * mHandler. The handler opens UpdateAppActivity with the download URL when the bundle's update
 * flag is set, and otherwise shows a no-update toast. processClick and the handler both use the
 * mContext that initData sets, so it must be assigned before any click or update message arrives.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.utils.UpdateAppUtil;

public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";
    private ImageView mBack;
    private RelativeLayout mRelHelp, mRelAbnot, mRelUpdateApp, mRelOption, user_zc;
    private TextView mVersion;
    private Context mContext;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_about);
        mRelHelp = (RelativeLayout) findViewById(R.id.rel_help);
        mRelAbnot = (RelativeLayout) findViewById(R.id.rel_about);
        mRelUpdateApp = (RelativeLayout) findViewById(R.id.rel_update_app);
        mRelOption = (RelativeLayout) findViewById(R.id.rel_option);
        user_zc = (RelativeLayout) findViewById(R.id.user_zc);
        mVersion = (TextView) findViewById(R.id.tv_ver);
        mBack = (ImageView) findViewById(R.id.iv_back);

        // A missing package entry only prints the stack trace, leaving the version text as the
        // layout set it.
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            mVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        mContext = AboutActivity.this;

    }

    @Override
    public void initListener() {
        // Each registered view reaches processClick through this activity as its listener; a view
        // without a matching case there falls to the default and does nothing.
        mRelHelp.setOnClickListener(AboutActivity.this);
        mRelAbnot.setOnClickListener(AboutActivity.this);
        mRelUpdateApp.setOnClickListener(AboutActivity.this);
        mRelOption.setOnClickListener(AboutActivity.this);
        mBack.setOnClickListener(AboutActivity.this);
        user_zc.setOnClickListener(AboutActivity.this);

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;
            case R.id.rel_help:// 帮助
                Intent _helpIntent = new Intent();
                _helpIntent.setClass(mContext, HelpActivity.class);
                mContext.startActivity(_helpIntent);
                break;
            case R.id.rel_about:// 关于
                UIHelper.showBrand(mContext);
                break;
            case R.id.rel_update_app:// 更新版本
                // Without a network the check never starts and only a toast is shown.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    UpdateAppUtil _update = new UpdateAppUtil(mContext, mHandler);
                    try {
                        // The version code is read by a fixed package name rather than
                        // getPackageName(); if that lookup throws, no check is made and the user
                        // sees nothing.
                        int currentVersionCode = AboutActivity.this.getPackageManager().getPackageInfo("com.ixmeto.android.band", 0).versionCode;
                        _update.chechUpdate(currentVersionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
                }
                break;
            case R.id.rel_option:// 意见反馈
                UIHelper.showOption(mContext);
                break;
            case R.id.user_zc:// 协议
                UIHelper.showUserProtovol(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the activity. It reads the keys url, versionCode and update from the message bundle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String downUrl = bundle.getString("url");
                // The version code is only logged; getInt yields 0 when the key is absent.
                int version_num =bundle.getInt("versionCode");
                MyLog.e("version -------- ",""+version_num);
                // An absent update key reads as false, so a message without it ends in the
                // no-update toast.
                boolean isUpdate = bundle.getBoolean("update");
                if (isUpdate) {
                    Intent _intent = new Intent();
                    _intent.putExtra("downUrl", downUrl);
                    _intent.setClass(mContext, UpdateAppActivity.class);
                    mContext.startActivity(_intent);
                } else {
                    Toast.makeText(getApplicationContext(), "还没有更新版本", Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }

    };


}
