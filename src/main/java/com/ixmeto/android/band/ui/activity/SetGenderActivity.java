/*
 * Lets the user pick male or female, either as a step of first-time setup or as a standalone edit,
 * depending on the integer "flag" intent extra. initUI reads the flag and sets the button label,
 * and processClick later compares that label to choose a path. In setup mode the choice is saved
 * to AppConfig and the birthday screen opens. In edit mode it is saved and then sent through
 * HttpClientApi.updateInfo, whose handler closes the screen on success. initData and initListener
 * use the views that initUI looks up, so initUI has to run first.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.view.LoadingDialog;

/**
 * 功能 : 性别设置
 */
public class SetGenderActivity extends BaseActivity {
    private static final String  TAG                             = "SetGenderActivity";
    private Context              mContext;
    private RelativeLayout       linearLayout_title;
    private TextView             mCanle;
    private LinearLayout         ll_gender_select;
    private TextView             mTitleTop;
    private ImageView            mWoman;
    /**
     * Chosen gender, 0 for male and 1 for female. processClick saves this field, not the views, so
     * every change of selection must update it together with mMan and mWoman.
     */
    private int                  gender                          = 0;
    private ImageView            mMan;
    private TextView             mGenderNext;
    private LoadingDialog        mLoadingDialog;
    private LinearLayout         ll_gender_men;
    private LinearLayout         ll_gender_woman;
    private ImageView            mBack;
    private TextView             mTitle;
    /**
     * Copied from the "flag" intent extra. 0, which is also the default when the extra is absent,
     * means setup mode, and any other value means edit mode.
     */
    private int                  flag                            = 0;
    private UserInfo             userInfo;

    /**
     * Used only in edit mode. Both outcomes dismiss mLoadingDialog, which initData creates. On
     * failure the screen stays open with the current choice, so the button can be pressed again.
     */
    AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            mLoadingDialog.dismiss();
            MyLog.e("更新成功", content + "");
            finish();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            mLoadingDialog.dismiss();
            MyLog.e("更新失败", content + "");
        }
    };

    @Override
    public void initUI() {
        setContentView(R.layout.activity_set_gender);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitleTop = (TextView) findViewById(R.id.tv_title_top);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCanle = (TextView) findViewById(R.id.tv_canle);
        ll_gender_select = (LinearLayout) findViewById(R.id.ll_gender_select);
        mGenderNext = (TextView) findViewById(R.id.iv_gender_next);
        mMan = (ImageView) findViewById(R.id.iv_gender_man);
        mWoman = (ImageView) findViewById(R.id.iv_gender_woan);
        ll_gender_men = (LinearLayout) findViewById(R.id.ll_gender_men);
        ll_gender_woman = (LinearLayout) findViewById(R.id.ll_gender_woman);
        linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);
        // Setup mode shows the top title and the "next" label and hides cancel; edit mode does the
        // reverse. The label text set here is what processClick later tests to pick the save path.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 0) {
            mTitleTop.setVisibility(View.VISIBLE);
            mGenderNext.setText(getString(R.string.setting_next));
            mCanle.setVisibility(View.INVISIBLE);
        }
        else {
            mTitleTop.setVisibility(View.INVISIBLE);
            mGenderNext.setText(getString(R.string.setting_setting));
            mCanle.setVisibility(View.VISIBLE);
        }
        // Runs last because it adjusts the views found above.
        this.initMargin();
    }

    private void initMargin() {
        // The two branches differ only in ll_gender_select's second value (252 vs 220) and
        // mGenderNext's last value (140 vs 120). Every other call is the same, so a shared change
        // must go into both.
        final boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        final boolean home = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (back && home) {
            new SetLayoutMargin()
                .setHeight(linearLayout_title, 85)
                .setLinearLayoutMargin(ll_gender_select, 0, 252, 0, 192)
                .setLinearLayout(mGenderNext, 377, 91, 0, 0, 0, 140)
                .setLinearLayoutMargin(mMan, 0, 0, 0, 60)
                .setLinearLayoutMargin(mWoman, 0, 0, 0, 60)
                .setLinearLayoutMargin(ll_gender_men, 0, 0, 104, 0)
            ;
        }
        else {
            new SetLayoutMargin()
                .setHeight(linearLayout_title, 85)
                .setLinearLayoutMargin(ll_gender_select, 0, 220, 0, 192)
                .setLinearLayout(mGenderNext, 377, 91, 0, 0, 0, 120)
                .setLinearLayoutMargin(mMan, 0, 0, 0, 60)
                .setLinearLayoutMargin(mWoman, 0, 0, 0, 60)
                .setLinearLayoutMargin(ll_gender_men, 0, 0, 104, 0)
            ;
        }
    }

    @Override
    public void initData() {
        mContext = SetGenderActivity.this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        // Male is the fallback selection when AppConfig has no stored user info.
        mMan.setSelected(true);
        mMan.requestFocus();
        userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {
            // A stored gender of 0 selects male; any other value selects female.
            if (userInfo.getGender() == 0) {
                mMan.setSelected(true);
                mWoman.setSelected(false);
            }
            else {
                mWoman.setSelected(true);
                mMan.setSelected(false);
            }
        }
        // gender is read back from the views rather than from userInfo, so both the fallback case
        // and the stored case end with the field matching what is shown.
        if (mMan.isSelected()) {
            gender = 0;//男
        }
        else {
            gender = 1;//女
        }
    }

    @Override
    public void initListener() {
        mGenderNext.setOnClickListener(this);
        mMan.setOnClickListener(this);
        mWoman.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mCanle.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_canle:
                finish();
                break;
            case R.id.iv_gender_man: //男
                // Field and both selected states change together, which keeps the rule that
                // exactly one image is selected.
                gender = 0;
                mMan.setSelected(true);
                mWoman.setSelected(false);
                mMan.requestFocus();
                break;
            case R.id.iv_gender_woan: //女
                gender = 1;
                mWoman.setSelected(true);
                mMan.setSelected(false);
                mWoman.requestFocus();
                break;
            case R.id.iv_gender_next:
                // The mode is recovered from the label text, which only works while initUI sets it
                // from the same string resource compared here.
                if (mGenderNext.getText().equals(getString(R.string.setting_next))) {
                    AppConfig.setGender(gender);
                    // This screen is not finished here, so it stays on the back stack under the
                    // birthday screen.
                    UIHelper.showSetBirthday(mContext, 0);
                }
                else {
                    AppConfig.setGender(gender);
                    // The screen closes only when the server reports success, through
                    // mUpdateInfoHandler.
                    HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        // The first press of the hardware back key, not an auto-repeat, calls removeAllActivity
        // and is reported as consumed. The on-screen iv_back button only finishes this screen. All
        // other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            ((AppContext) getApplication()).removeAllActivity();
            returnValue = true;
        }
        else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }
}
