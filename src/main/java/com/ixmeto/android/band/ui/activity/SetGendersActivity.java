/*
 * Edit-only version of the gender picker. It uses the same selection logic as SetGenderActivity
 * but has no mode switch: the button always saves the choice to AppConfig and sends it through
 * HttpClientApi.updateInfo. mUpdateInfoHandler closes the screen once the server reports success.
 * The gender field and the selected states of the two image views are kept in step, with 0 for
 * male and 1 for female. The views are looked up in initUI, which has to run before initData and
 * initListener.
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
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.view.LoadingDialog;

/**
 * 功能 : 性别设置(编辑)
 */
public class SetGendersActivity extends BaseActivity {
    private static final String   TAG             = "SetGenderActivity";
    private Context               mContext;
    private RelativeLayout        linearLayout_title;
    private TextView              mCanle;
    private LinearLayout          ll_setgender;
    private LinearLayout          ll_gender_select;
    private TextView              mTitleTop;
    private ImageView             mWoman;
    /**
     * Chosen gender, 0 male and 1 female. The button saves this value, so each selection change
     * must set it along with the two views.
     */
    private int                   gender          = 0;
    private ImageView             mMan;
    private TextView              mGenderNext;
    private LoadingDialog         mLoadingDialog;
    private LinearLayout          ll_gender_men;
    private ImageView             mBack;
    private TextView              mTitle;
    private UserInfo              userInfo;

    /**
     * On success the screen closes. On failure it stays open, so the same choice can be sent again
     * with another press of the button.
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
        setContentView(R.layout.activity_set_genders);
        mGenderNext = (TextView) findViewById(R.id.iv_gender_next);
        mMan = (ImageView) findViewById(R.id.iv_gender_man);
        mWoman = (ImageView) findViewById(R.id.iv_gender_woan);
        mBack = (ImageView) findViewById(R.id.iv_back);
        linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);
        mTitleTop = (TextView) findViewById(R.id.tv_title_top);
        ll_gender_select = (LinearLayout) findViewById(R.id.ll_gender_select);
        ll_gender_men = (LinearLayout) findViewById(R.id.ll_gender_men);
        ll_setgender = (LinearLayout) findViewById(R.id.ll_setgender);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCanle = (TextView) findViewById(R.id.tv_canle);
        // The mode is fixed: the top title is hidden and cancel is shown. The button keeps
        // whatever label the layout gives it.
        mTitleTop.setVisibility(View.INVISIBLE);
        mCanle.setVisibility(View.VISIBLE);
        this.initMargin();
    }

    private void initMargin() {
        final boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        final boolean home = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // The branches differ in ll_gender_select's last two values (252/192 vs 200/100) and
        // ll_setgender's bottom value (137 vs 130). The other calls are identical.
        if (back && home) {
            new SetLayoutMargin()
                .setHeight(linearLayout_title, 85)
                .setLinearLayoutMargin(ll_gender_select, 0, 252, 0, 192)
                .setLinearLayoutMargin(ll_setgender, 0, 0, 0, 137)
                .setLinearLayoutMargin(mMan, 0, 0, 0, 60)
                .setLinearLayoutMargin(mWoman, 0, 0, 0, 60)
                .setLinearLayoutMargin(ll_gender_men, 0, 0, 104, 0)
            ;
        }
        else {
            new SetLayoutMargin()
                .setHeight(linearLayout_title, 85)
                .setLinearLayoutMargin(ll_gender_select, 0, 200, 0, 100)
                .setLinearLayoutMargin(ll_setgender, 0, 0, 0, 130)
                .setLinearLayoutMargin(mMan, 0, 0, 0, 60)
                .setLinearLayoutMargin(mWoman, 0, 0, 0, 60)
                .setLinearLayoutMargin(ll_gender_men, 0, 0, 104, 0)
            ;
        }
    }

    @Override
    public void initData() {
        mContext = SetGendersActivity.this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        // Male is preselected so that one option is shown even when AppConfig returns no user
        // info.
        mMan.setSelected(true);
        mMan.requestFocus();
        userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {
            // A stored gender of 0 selects male, and any other value selects female.
            if (userInfo.getGender() == 0) {
                mMan.setSelected(true);
                mWoman.setSelected(false);
            }
            else {
                mWoman.setSelected(true);
                mMan.setSelected(false);
            }
        }
        // The field is taken from the views, so it matches whichever case above applied.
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
                // Field and views are updated together, which keeps exactly one image selected.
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
                // Saves locally first, then sends the update. There is no setup path, so this
                // button never moves on to another screen.
                AppConfig.setGender(gender);
                HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
                break;
        }
    }
}
