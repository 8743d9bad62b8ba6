/*
 * Shows the user's step target and weight target and opens the screens for editing them. initUI
 * binds views and sizes the title bar and head image, initData keeps the context and builds the
 * picture popup, and initListener wires clicks. The target rows become clickable only when the
 * network is connected at that moment; otherwise a toast is shown. onResume refreshes both texts
 * from AppConfig, falling back to gender-based defaults when a stored target is 0.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.SelectPicPopupWindow;

public class TargetHomeActivity extends BaseActivity {

    private ImageView mBack;
    private ImageView mHeadImage;
    private RelativeLayout mRelSportTarget;
    private RelativeLayout mRelWeightTarget;
    private Context mContext;

    /**
     * Gender read from AppConfig in initUI; 0 picks the higher defaults (65kg, 10000 steps) in
     * onResume, and any other value picks 45kg and 8000 steps.
     */
    private int mSelectGender = 0;
    private TextView mSportTarget;
    private TextView mWeightTarget;
    private SelectPicPopupWindow mSelectPicPopupWindow;

    private RelativeLayout linearLayout_title;

    @Override
    public void initUI() {
        setContentView(R.layout.target_content_view);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mHeadImage = (ImageView) findViewById(R.id.iv_user_image);

        mSelectGender = AppConfig.getGender();
        mRelSportTarget = (RelativeLayout) findViewById(R.id.rel_sport_target);
        mRelWeightTarget = (RelativeLayout) findViewById(R.id.rel_weight_target);
        mSportTarget = (TextView) findViewById(R.id.sport_target_tv);
        mWeightTarget = (TextView) findViewById(R.id.weight_target_tv);
        linearLayout_title = (RelativeLayout)findViewById(R.id.linearLayout_title);

        initMargin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fixes the title bar height at 85 and gives the head image top and bottom margins of 51 and
     * 31, in whatever units SetLayoutMargin uses.
     */
    private void initMargin(){

        new SetLayoutMargin()
                .setHeight(linearLayout_title, 85)
                .setLinearLayoutMargin(mHeadImage, 0, 51, 0, 31);
    }

    @Override
    public void initData() {
        // mContext stays null until this runs; initListener's network check and processClick's
        // navigation calls both pass it on.
        mContext = this;
        // 实例化SelectPicPopupWindow
        mSelectPicPopupWindow = new SelectPicPopupWindow(this, this);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
        // Connectivity is checked only once here, so if the screen opens offline the target rows
        // never get listeners, even after the network returns.
        if(NetworkUtil.isNetworkConnected(mContext)){//网络已连接
            mHeadImage.setOnClickListener(this);
            mRelSportTarget.setOnClickListener(this);
            mRelWeightTarget.setOnClickListener(this);
        }else{
            ToastUtils.showTextToast(mContext,getString(R.string.network_not_connected));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored weight target is divided by 1000 with integer division, so 65500 shows as
        // "65kg"; a stored 0 means no target and shows the gender default.
        if (AppConfig.getWeightTarget() == 0){
            if (mSelectGender == 0){
                mWeightTarget.setText("65kg");
            } else {
                mWeightTarget.setText("45kg");
            }
        } else {
            // Runs on every resume, so a target changed on the editing screens shows up when the
            // user comes back.
            mWeightTarget.setText(AppConfig.getWeightTarget() / 1000 + "kg");
        }
        if (AppConfig.getTarget() == 0){
            if (mSelectGender == 0){
                mSportTarget.setText("10000"+getString(R.string.step));
            } else {
                mSportTarget.setText("8000"+getString(R.string.step));
            }
        } else {
            mSportTarget.setText(String.valueOf(AppConfig.getTarget())+getString(R.string.step));
        }

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rel_sport_target:
                UIHelper.showSportTargets(mContext, 1);
                break;
            case R.id.rel_weight_target:
                UIHelper.showWeihtTarget(mContext);
                break;
            default:
                break;
        }
    }

}
