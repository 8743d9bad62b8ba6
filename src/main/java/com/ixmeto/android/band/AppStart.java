/*
 * Shows a launch screen that fades in over two seconds, saves the display size into shared static
 * fields, and then chooses the next screen. When the network is up and a login is stored, it logs
 * in again with the stored mobile number and password. It then keeps the returned user info,
 * fetches the step and weight goals, and only after that opens the main screen; a failure at any
 * step still leaves the splash. Offline, it goes straight to the main screen or to the carousel,
 * chosen by the stored login flag. redirectTo and both handlers use mContext, so initData must
 * have run before the animation ends.
 */
package com.ixmeto.android.band;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.Goals;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.http.ParamJson;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStart extends BaseActivity {

    private ImageView activity_start_iv;
    private Context mContext;
    private LinearLayout mLinearlayoutMain;

    @Override
	public void initUI() {
        View view = View.inflate(this, R.layout.activity_start, null);
        // 重要
        setContentView(view);
        mLinearlayoutMain = (LinearLayout) view.findViewById(R.id.linearLayout_mian);
        // The sizes are in pixels and go into static fields of Constans, so every later reader
        // sees the values measured at this launch.
        Constans.PHONE_SCREEN_WIDTH= getWindowManager().getDefaultDisplay()
        .getWidth();
        Constans.PHONE_SCREEN_HEIGHT = getWindowManager().getDefaultDisplay()
                .getHeight();

        float density = getApplicationContext().getResources()
                .getDisplayMetrics().density;
        Log.e("^^^^^", "宽度:" + getWindowManager().getDefaultDisplay().getWidth()
                + " 高度"
                + getWindowManager().getDefaultDisplay().getHeight() + "密度"
                + density);
        activity_start_iv = (ImageView) findViewById(R.id.activity_start_iv);

        // 渐变展示启动屏
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        // Fades from 30% to full opacity in 2000 ms; the listener is set just after
        // startAnimation, which is still in time because the animation only begins on a later
        // frame.
        aa.setDuration(2000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the fade is the only trigger for leaving this screen.
                redirectTo();
            }
        });

	}

	@Override
	public void initData() {
		mContext = this;
	}

	@Override
	public void initListener() {
		mLinearlayoutMain.setOnClickListener(this);
	}
    @Override
    protected void processClick(View v) {
    }
    /**
     * 跳转到...
     */
    private void redirectTo() {

        if (NetworkUtil.isNetworkConnected(mContext)) {
            if (AppConfig.isLogin()) {
                // The splash stays open here; mLoginHandler or mGoalsHandler finishes it.
                initLogin();
            } else {
                UIHelper.showCarouselFigure(mContext);
                AppStart.this.finish();
            }
        } else {
            if (AppConfig.isLogin()) {
                UIHelper.showMain(mContext);
            } else {
                UIHelper.showCarouselFigure(mContext);
            }
            AppStart.this.finish();
        }
    }
    AsyncHttpResponseHandler mLoginHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // An empty body opens the main screen with the stored user info and sends no goals
            // request.
            if (!"".equals(content)) {
                UserInfo userInfo = ParamJson.paramJsonUserInfo(content);
                // The stored password is read from the old user info and put on the parsed one
                // before setUserInfo replaces it; in the other order it would be lost for the next
                // launch's login.
                userInfo.setPassword(AppConfig.getUserInfo().getPassword());
                AppConfig.setLogin(true);
                AppConfig.setUserInfo(userInfo);
                // The goals request is chained here, so the main screen opens only after it
                // answers.
                HttpClientApi.getGoals(mContext, mGoalsHandler);
            } else {
                UIHelper.showMain(mContext);
                AppStart.this.finish();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            error.printStackTrace();
            // A failure without a body (a timeout, no network) or with one that is not valid JSON
            // shows no toast; either way the welcome screen opens and the splash closes.
            if (content != null) {
                try {
                    JSONObject json = new JSONObject(content);
                    Toast.makeText(mContext, json.optString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            UIHelper.showCarouselFigure(mContext);
            AppStart.this.finish();
        }
    };

    public void initLogin() {
        // Sends the stored mobile number and password, with an empty string as the second
        // argument.
        HttpClientApi.login(mContext, AppConfig.getUserInfo().getMobile(), "", AppConfig.getUserInfo().getPassword(),
                mLoginHandler);
    }

    AsyncHttpResponseHandler mGoalsHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            Goals goals = ParamJson.paramJsonGoals(content);
            // The step goal becomes the target and the weight goal the weight target; both stay
            // stored for later screens.
            AppConfig.setTarget(goals.getSteps());
            MyLog.e("体重目标",  goals.getWeight()+"----");
            AppConfig.setWeightTarget(goals.getWeight());
            AppStart.this.finish();
            UIHelper.showMain(mContext);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            error.printStackTrace();
            // The login went through, so the main screen opens with the stored targets; a failure
            // with a JSON body shows its message.
            if (content != null) {
                try {
                    JSONObject json = new JSONObject(content);
                    ToastUtils.showTextToast(mContext, json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AppStart.this.finish();
            UIHelper.showMain(mContext);
        }
    };

}
