/*
 * Builds the left drawer menu: a user summary at the top and rows that open the app's main pages.
 * initView inflates the layout, sizes the round avatar from the screen width and prepares image
 * loading options. onResume reloads the user profile from AppConfig each time, so changes made on
 * other pages show up on return. One shared click listener marks the tapped row as selected and
 * opens its page through UIHelper.
 */
package com.ixmeto.android.band.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseFragment;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.utils.ScreenUtils;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.view.CircleImageView;

public class MenuFragment extends BaseFragment {

    private CircleImageView mUserLogo;
    private LinearLayout mAbout;
    private TextView mNickname;

    private ImageView mMenuGender;
    private RelativeLayout rel_menu;

    private RelativeLayout mHealthGoal, mHealthInfomation, mAlarmClock, mCircleFirends, mDeviceBand;
    private TextView mMenuHeight, mMenuWeight;

    public DisplayImageOptions options;
    private LinearLayout mMyinfoView;
    private Context mContext;

    private UserInfo userInfo;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // applied.
        View view = inflater.inflate(R.layout.layout_left_menu, null);//加载左抽屉栏目 layout_left_menu
        mContext = getActivity();
        mMyinfoView = (LinearLayout) view.findViewById(R.id.menu_myinfo);
        mNickname = (TextView) view.findViewById(R.id.tv_nick_name);
        mAbout = (LinearLayout) view.findViewById(R.id.ll_about);
        mMenuGender = (ImageView) view.findViewById(R.id.iv_menu_gender);
        rel_menu = (RelativeLayout) view.findViewById(R.id.rel_menu);

        mHealthGoal = (RelativeLayout) view.findViewById(R.id.left_health_goal);
        mHealthInfomation = (RelativeLayout) view.findViewById(R.id.rel_health_information);
        mAlarmClock = (RelativeLayout) view.findViewById(R.id.left_alarm_clock);
        mCircleFirends = (RelativeLayout) view.findViewById(R.id.left_circle_friends);
        mDeviceBand = (RelativeLayout) view.findViewById(R.id.left_device_band);

        mUserLogo = (CircleImageView) view.findViewById(R.id.iv_user_logo);
        mMenuHeight = (TextView) view.findViewById(R.id.tv_menu_height);
        mMenuWeight = (TextView) view.findViewById(R.id.tv_menu_weight);

        ViewGroup.LayoutParams params_iv_logo = mUserLogo.getLayoutParams();
        // The avatar is a fifth of the screen width plus 20 px, e.g. 1080 / 5 + 20 = 236.
        int width = ScreenUtils.getScreenWidth(mContext) / 5 + 20;
        params_iv_logo.width = width;
        // Height is set equal to width so the round image stays square.
        params_iv_logo.height = params_iv_logo.width;
        mUserLogo.setLayoutParams(params_iv_logo);//适配图片的尺寸

        // 配置图片
        initImageCinfig();
        // 初始化边距
        initMargin();

        return view;
    }

    /**
     * 配置图片
     */
    public void initImageCinfig() {
        // onResume passes these options to ImageLoader, so they must be built here before the
        // first resume. The same head image covers loading, an empty URI and failure, and caching
        // in memory and on disk avoids downloading the avatar again on each resume.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friend_head) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.friend_head) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.friend_head) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build();
    }

    /**
     * 配置边距
     */
    private void initMargin() {

        SetLayoutMargin setMargin = new SetLayoutMargin();
        // Left margin of 10 separates the weight text from the height text beside it.
        setMargin.setLinearLayoutMargin(mMenuWeight, 10, 0, 0, 0);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is read on every resume, not once in initView, so edits made on the user
        // info page appear after returning.
        userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {

            // An empty nickname falls back to "U" plus the user id.
            mNickname.setText(userInfo.getNickname().equals("") ? "U" + userInfo.getUserid() : userInfo.getNickname());
            // An empty avatar URL shows the bundled logo; otherwise ImageLoader loads the URL and
            // shows the head image while loading or on error.
            if (userInfo.getAvatar().equals("")) {
                mUserLogo.setImageResource(R.drawable.user_logo);
            } else {
                ImageLoader.getInstance().displayImage(userInfo.getAvatar(), mUserLogo,options);
            }
            // Gender 0 shows the man icon; any other value shows the woman icon.
            mMenuGender.setImageResource(userInfo.getGender() == 0 ? R.drawable.sidebar_ic_man : R.drawable.sidebar_ic_woman);
            mMenuHeight.setText(userInfo.getHeight().equals("") ? "170" : userInfo.getHeight());
            // An empty weight shows 60; otherwise the stored text goes through Integer.parseInt,
            // so it must be a whole number string.
            mMenuWeight.setText((userInfo.getWeight().equals("") ? 60 : Integer.parseInt(userInfo.getWeight())) + "");
        }
    }

    @Override
    protected void initListener() {

        // All seven rows share one listener that dispatches on the view id.
        mMyinfoView.setOnClickListener(viewOnClickListener);
        mAbout.setOnClickListener(viewOnClickListener);
        mHealthGoal.setOnClickListener(viewOnClickListener);
        mHealthInfomation.setOnClickListener(viewOnClickListener);
        mAlarmClock.setOnClickListener(viewOnClickListener);
        mCircleFirends.setOnClickListener(viewOnClickListener);
        mDeviceBand.setOnClickListener(viewOnClickListener);


    }

    /**
     * 监听左抽屉的页面的点击事件
     */
    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each navigation row sets itself selected and clears the others, so only the opened
            // section is highlighted; the profile and about entries only clear rows.
            switch (v.getId()) {
                case R.id.menu_myinfo:

                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mAlarmClock.setSelected(false);
                    mCircleFirends.setSelected(false);
                    UIHelper.showUserInfo(mContext);
                    break;

                case R.id.left_health_goal://目标
                    mHealthGoal.setSelected(true);
                    mHealthInfomation.setSelected(false);
                    mAlarmClock.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mDeviceBand.setSelected(false);
                    UIHelper.showTargetHome(mContext);
                    break;

                case R.id.rel_health_information://健康信息

                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(true);
                    mAlarmClock.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mDeviceBand.setSelected(false);
                    UIHelper.showHealthInfo(mContext);
                    break;

                case R.id.left_circle_friends://排行

                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mAlarmClock.setSelected(false);
                    mCircleFirends.setSelected(true);
                    mDeviceBand.setSelected(false);
                    UIHelper.showRanking(mContext);
                    break;
                case R.id.left_alarm_clock://闹钟

                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mAlarmClock.setSelected(true);
                    mCircleFirends.setSelected(false);
                    mDeviceBand.setSelected(false);
                    UIHelper.showAlarmClock(mContext);
                    break;
                case R.id.left_device_band://配对管理
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mAlarmClock.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mDeviceBand.setSelected(true);
                    UIHelper.showDeviceManagePage(mContext, 0);
                    break;
                case R.id.ll_about://关于
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mAlarmClock.setSelected(false);
                    mCircleFirends.setSelected(false);
                    UIHelper.showAbout(mContext);
                    break;
            }
        }
    };


    @Override
    protected void processClick(View view) {

    }
}
