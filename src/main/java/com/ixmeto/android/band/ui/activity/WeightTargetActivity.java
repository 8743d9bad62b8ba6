/*
 * Lets the user pick a target weight and shows where that weight falls on a BMI ruler built from
 * the saved height. initUI loads the views and writes the three ruler thresholds into text labels.
 * initData fills the picker with 1 to 299 and preselects the saved target or a gender default.
 * Each pick is classified against the numbers parsed back from those labels, and the result goes
 * through mhandler to slide the indicator. The setting button saves the pick (times 1000) to
 * AppConfig and pushes it to the server; on success the activity closes.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.FitterUtils;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.LoadingDialog;
import com.ixmeto.android.band.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class WeightTargetActivity extends BaseActivity {
    private PickerView mWeightPickerView;
    private int mSelectGender = 0;//0:男，1:女
    /**
     * Picker text of the current choice; tv_setting parses it with Integer.parseInt, so it must
     * hold a whole number.
     */
    private String mSelectNumber = "";
    private ImageView mBack;
    private TextView mSetting;
    private TextView mReset;
    private ImageView mImView;
    private TextView bpsb,bbpp,bppfp;//bpsb分别是：偏瘦上限 bbpp 标准上限 bppfp 偏胖上限
    private ImageView fatdes_iv_scale;
    private LinearLayout fatdes_ll_settting;
    private TextView advise_weight_range;//建议体重的范围
    private TranslateAnimation mAnimation;
    /**
     * Used as Message.what codes; mhandler maps each one to a fixed position on the ruler.
     */
    protected static final int SLIM_CP = 100; //偏瘦
    protected static final int STANDARD_CP = 101;//标准
    protected static final int SLIGHTLY_FAT = 102;//偏胖
    protected static final int VERY_FAT = 103;//肥胖
    private LoadingDialog mLoadingDialog;//提示弹窗
    private Context mContext;
    private static final String TAG = "SetHeightActivity";

    @Override
    public void initUI() {
        setContentView(R.layout.activity_weight_target);
        mSelectGender = AppConfig.getGender();
        mImView = (ImageView) findViewById(R.id.im_wei_tarline);
        // The indicator stays hidden until the first picker selection makes it visible.
        mImView.setVisibility(View.GONE);
        bpsb = (TextView) findViewById(R.id.bpsb);
        bbpp = (TextView) findViewById(R.id.bbpp);//标准
        bppfp =(TextView) findViewById(R.id.bppfp );//偏胖
        fatdes_iv_scale = (ImageView) findViewById(R.id.fatdes_iv_scale);
        fatdes_ll_settting = (LinearLayout) findViewById(R.id.fatdes_ll_settting);
        advise_weight_range = (TextView) findViewById(R.id.advise_weight_range);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mWeightPickerView = (PickerView) findViewById(R.id.picker_view);
        mSetting = (TextView) findViewById(R.id.tv_setting);
        mReset = (TextView) findViewById(R.id.tv_reset);
        // initBMI fills the threshold labels that onSelect later parses as integers, so they must
        // hold whole numbers before any selection happens.
        initBMI();
        initMargin();
    }

    /**
     * 初始化布局
     *
     */
    private void initMargin() {
        SetLayoutMargin setMargin = new SetLayoutMargin();
        // Calls are chained, which implies setLinearLayoutMargin returns the same helper.
        setMargin.setLinearLayoutMargin(fatdes_ll_settting, 0, 17, 0, 118)
                .setLinearLayoutMargin(bbpp, 90, 0, 0, 0)
                .setLinearLayoutMargin(bppfp,90,0,0,0);
    }

    /**
     * 初始化BMI指数
     */
    private void initBMI(){
        UserInfo userInfo = AppConfig.getUserInfo();
        //初始化标尺和建议体重
        if("".equals(userInfo.getHeight())){
            bpsb.setText("50");
            bbpp.setText("60");
            bppfp.setText("65");
            advise_weight_range.setText("根据你所提供的个人信息，我们通过BMI指数计算得出你的标准体重区间为" + 50 + "公斤~" + 65 + "公斤");
        } else {
            String str_height = userInfo.getHeight();//获取用户的身高
            double height = Double.parseDouble(str_height);
            // The height is stored in centimetres; BMI needs metres, e.g. "170" gives 1.7 and 1.7
            // squared is 2.89.
            double height_m = height / 100;

            // DecimalFormat("0") rounds weight = BMI × height² to a whole number, and parseInt
            // turns the text back into an int; for 2.89, 18.5 gives 53.465, formatted as 53.
            int minWei = Integer.parseInt(new java.text.DecimalFormat("0").format(18.5 * height_m * height_m));
            int maxWei = Integer.parseInt(new java.text.DecimalFormat("0").format(28 * height_m * height_m));
            int bbppmb = Integer.parseInt(new java.text.DecimalFormat("0").format(18.5 * height_m * height_m));

            // The labels hold the weights at BMI 18.5, 24 and 28; for height 170 they read 53, 69
            // and 81.
            bpsb.setText(Integer.parseInt(new java.text.DecimalFormat("0").format(18.5 * height_m * height_m)) + "");
            bbpp.setText(Integer.parseInt(new java.text.DecimalFormat("0").format(24 * height_m * height_m)) + "");
            bppfp.setText(Integer.parseInt(new java.text.DecimalFormat("0").format(28 * height_m * height_m)) + "");
            // The advised range runs from BMI 18.5 to BMI 28, i.e. the first and third labels, so
            // 53 to 81 kg for height 170.
            advise_weight_range.setText("根据你所提供的个人信息，我们通过BMI指数计算得出你的标准体重区间为" + minWei + "公斤~" + maxWei + "公斤");
        }
    }
    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);

        List<String> mListWeight = new ArrayList<String>();
        // The choices run from 1 to 299 inclusive, so every pick parses as a positive int.
        for (int i = 1; i < 300; i++) {
            mListWeight.add(String.valueOf(i));
        }
        mWeightPickerView.setData(mListWeight);
        // A stored target of 0 means none was saved, so gender decides the default: 65 for 0, 45
        // otherwise.
        if (AppConfig.getWeightTarget() == 0) {
            if (mSelectGender == 0) {
                mSelectNumber = 65 + "";
                mWeightPickerView.setSelected(mSelectNumber);
            } else {
                mSelectNumber = 45 + "";
                mWeightPickerView.setSelected(mSelectNumber);
            }
        } else {
            // The target is stored at 1000 times the picked number, so integer division recovers
            // it, e.g. 65000 becomes "65".
            mSelectNumber = AppConfig.getWeightTarget() / 1000 + "";
            mWeightPickerView.setSelected(mSelectNumber);
        }

        mWeightPickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(final String text) {
                mSelectNumber = text;//设置点击的数字

                // If text is empty, msg.what stays 0, which no case in mhandler handles, so the
                // indicator does not move.
                Message msg = Message.obtain();
                mImView.setVisibility(View.VISIBLE);
                String bpsbs = bpsb.getText().toString().trim();
                String bbpps = bbpp.getText().toString().trim();
                String bppfps = bppfp.getText().toString().trim();
                // Thresholds are read back from the labels instead of being recomputed, so the
                // ruler text and the classification always agree.
                int Intbpsbs = Integer.parseInt(bpsbs);
                int Intbbpps = Integer.parseInt(bbpps);
                int Intbppfps = Integer.parseInt(bppfps);
                if (text != null && !"".equals(text)) {
                    int selectIntWei = Integer.parseInt(text);
                    // Example with labels 53/69/81: a pick of 75 is above 69 and at most 81, so it
                    // becomes SLIGHTLY_FAT; 53 and 69 both count as STANDARD_CP.
                    if (selectIntWei < Intbpsbs) {
                        msg.what = SLIM_CP;
                    } else if (selectIntWei >= Intbpsbs && selectIntWei <= Intbbpps) {
                        msg.what = STANDARD_CP;
                    } else if (selectIntWei > Intbbpps && selectIntWei <= Intbppfps) {
                        msg.what = SLIGHTLY_FAT;
                    } else if (selectIntWei > Intbppfps) {
                        msg.what = VERY_FAT;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请选择体重!", Toast.LENGTH_SHORT).show();
                }
                // The result is handed to mhandler, which starts the matching slide animation.
                mhandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mReset.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://点击回退按钮
                finish();
                break;
            case R.id.tv_setting://点击设置按钮
                // The target is saved locally before any network check, so it is kept even when
                // offline or when the upload fails.
                AppConfig.setWeightTarget(Integer.parseInt(mSelectNumber) * 1000);
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    // The dialog is dismissed in both callbacks of mGoalsUpdateHandler.
                    mLoadingDialog.show();
                    HttpClientApi.updateGoals(mContext, mGoalsUpdateHandler);
                } else {
                    ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
                }
                break;
            case R.id.tv_reset://点击清空按钮

                // Restarting with the same intent discards an unsaved pick and reruns setup from
                // the stored target.
                Intent intent = getIntent();
                finish();
                startActivity(intent);

                break;
        }
    }

    /**
     * 接收服务器发来的数据信息
     */
    AsyncHttpResponseHandler mGoalsUpdateHandler = new AsyncHttpResponseHandler() {
        // On failure the activity stays open so the user can retry; the response text is only
        // logged.
        @Override
        public void onFailure(Throwable throwable, String content) {
            super.onFailure(throwable, content);
            mLoadingDialog.dismiss();
            Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
            MyLog.e("输出错误信息", "" + content);
        }

        // Closing on success returns the user to the previous screen.
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            mLoadingDialog.dismiss();
            MyLog.e("请求成功", "" + s);
            finish();
        }
    };

    /**
     * 根据选择的体重区间，把指示图标平移到标尺上对应的位置
     */
    private Handler mhandler = new Handler() {
        // Each animation starts at scaled x 80 and slides 1000 ms to the band's position. The
        // positions are 160, 290, 430 and 560 in units scaled by FitterUtils.getRealWidth. Because
        // fill-after is set, the icon stays at the end point until the next pick restarts from 80.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SLIM_CP://偏瘦
                    mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(160), 0, 0);
                    mAnimation.setFillAfter(true);//动画终止时停留在最后一帧
                    mAnimation.setDuration(1000);//设置动画时间
                    mImView.startAnimation(mAnimation);
                    break;
                case STANDARD_CP://标准
                    mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(290), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);//设置动画时间
                    mImView.startAnimation(mAnimation);
                    break;
                case SLIGHTLY_FAT://偏胖
                    mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(430), 0, 0);
                    mAnimation.setFillAfter(true);//动画终止时停留在最后一帧
                    mAnimation.setDuration(1000);//设置动画时间
                    mImView.startAnimation(mAnimation);
                    break;
                case VERY_FAT://肥胖
                    mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(560), 0, 0);
                    mAnimation.setFillAfter(true);//动画终止时停留在最后一帧
                    mAnimation.setDuration(1000);//设置动画时间
                    mImView.startAnimation(mAnimation);
                    break;
            }
        }
    };

}
