/*
 * Lets the user change a birth year on a horizontally scrolling ruler and stores it in AppConfig
 * as year-1-1; this screen has a cancel button that, like back, just closes it. initUI builds the
 * views, colours them by the stored gender and installs a touch listener. After each finger lift,
 * the listener's handler polls the scroll offset every 50 ms until it stops, then converts the
 * offset to a year at about 10.41 dip per year from 1920. initData shows 1985 when no birthday is
 * stored, or else the stored year, and posts a scroll that moves the ruler to match through
 * getScrolX or getScrolXByYear. processClick compares the next button's text with setting_next to
 * choose between continuing through UIHelper.showSetHeight and sending a profile update that
 * closes the screen on success.
 */
package com.ixmeto.android.band.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.view.LoadingDialog;
import com.ixmeto.android.band.view.MyScrollview1;

/**
 * Keeps view references and the chosen year between initUI, initData and processClick; the ruler's
 * offset decides the year and register_birthday mirrors it as text.
 */
public class SetBirthdaysActivity extends BaseActivity implements View.OnClickListener {
    private TextView register_birthday, mCanle, mTitle, mTitleTop, tv_year;
    private ImageView guide2_imv_man, mBack, iv_ruler_bir, iv_line_now;
    private MyScrollview1 guide_scrv_birthday;
    /**
     * Only repositioned by initMargin, with a larger top margin on devices that have hardware
     * keys.
     */
    private LinearLayout ll_setbirth;

    private RelativeLayout linearLayout_title;

    private Context mContext;
    boolean isScoll = true;

    private TextView mBirthdayNext;
    private TextView tv;
    /**
     * Overwritten from register_birthday on every next click before it is stored, so this default
     * never reaches AppConfig.
     */
    private String birthYear = "1991";
    private String newBirthday = "";
    private float size = 1;
    /**
     * Replaced in initUI by AppConfig.getBirthday(); initData treats null or empty as no birthday
     * and otherwise expects year-month-day.
     */
    private String birthday = "0";

    private LinearLayout ll_bir;

    // 用户性别
    private int mSelectGender = 0;

    private LoadingDialog mLoadingDialog;

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    @Override
    public void initUI() {
        // Must come before setContentView, because Android refuses window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_set_birthdays);
        size = getResources().getDisplayMetrics().density;

        register_birthday = (TextView) findViewById(R.id.tv_register_birthday);
        mCanle = (TextView) findViewById(R.id.tv_canle);
        guide2_imv_man = (ImageView) findViewById(R.id.guide_imv_man_birthday);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBirthdayNext = (TextView) findViewById(R.id.tv_birthday_next);
        tv_year = (TextView) findViewById(R.id.tv_year);

        linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);
        iv_ruler_bir = (ImageView) findViewById(R.id.iv_ruler_bir);
        ll_bir = (LinearLayout) findViewById(R.id.ll_bir);
        ll_setbirth = (LinearLayout) findViewById(R.id.ll_setbirth);
        guide_scrv_birthday = (MyScrollview1) findViewById(R.id.guide_scrv_birthday);
        iv_line_now = (ImageView) findViewById(R.id.iv_line_now);
        mTitleTop = (TextView) findViewById(R.id.tv_title_top);
        mTitle = (TextView) findViewById(R.id.tv_title);

        // No intent flag is read here: the top title is always hidden and cancel always shown, and
        // the next button keeps its text from the layout, which processClick compares with
        // setting_next.
        mTitleTop.setVisibility(View.INVISIBLE);
        mCanle.setVisibility(View.VISIBLE);

        birthday = AppConfig.getBirthday();
        mSelectGender = AppConfig.getGender();
        // Any gender other than 0 takes the women's colours; initData applies the same test to
        // pick drawables.
        if (mSelectGender == 0) {
            register_birthday.setTextColor(getResources().getColor(
                    R.color.men_color));
            tv_year.setTextColor(getResources().getColor(
                    R.color.men_tv_color));
        } else {
            register_birthday.setTextColor(getResources().getColor(
                    R.color.woman_color));
            tv_year.setTextColor(getResources().getColor(
                    R.color.woman_tv_color));
        }


        guide_scrv_birthday.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Posted so it runs once the ruler has been laid out, placing it at the 1985 offset; a
        // scroll posted later by initData runs after this one and wins.
        guide_scrv_birthday.post(new Runnable() {
            @Override
            public void run() {
                guide_scrv_birthday.scrollTo(getScrolX(), 0);

            }
        });

        // The listener returns false, so the scroll view still scrolls and flings normally; the
        // listener only reacts to the finger lift.
        guide_scrv_birthday.setOnTouchListener(new View.OnTouchListener() {

            // Offset seen at the previous poll; it starts at 0, so a lift at offset 0 settles at
            // once and shows 1920.
            private int lastX = 0;

            private int touchEventId = -9983761;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScoll = false;
                int eventAction = event.getAction();
                int i = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        // The 5 ms message is handled after the ACTION_UP dispatch ends, so
                        // polling starts from the offset the lift left behind.
                        handler.sendMessageDelayed(
                                handler.obtainMessage(touchEventId, v), 5);
                        break;

                    default:
                        break;
                }

                return false;
            }

            // 滚动停止后根据滚动位置计算年份
            Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // An unchanged position since the last check counts as settled. Otherwise
                        // the new position is recorded and checked again after 50 ms, longer than
                        // the display frame in which a fling moves the ruler on.
                        if (lastX == scroller.getScrollX()) {
                            int scrollDip = px2dip(SetBirthdaysActivity.this,
                                    guide_scrv_birthday.getScrollX());
                            Log.e("++++++++", scrollDip + "");
                            // Example at density 3.0: scrollX 2192 px gives px2dip 731, 731 /
                            // 10.41 = 70.2, and 70.2 + 1920 + 0.5 truncates to 1990; the 0.5 makes
                            // the cast round to the nearest year.
                            register_birthday.setText((int) ((px2dip(SetBirthdaysActivity.this, guide_scrv_birthday.getScrollX())
                                    / 10.41) + 1920 + 0.5) + "");
                        } else {
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(touchEventId, scroller),
                                    50);
                            lastX = scroller.getScrollX();
                        }
                    }
                }
            };
        });
        initMargin();
    }

    private void initMargin() {
        // Devices that report both hardware back and home keys get the larger margins; all others
        // get the other set.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBackKey && hasHomeKey) {
            new SetLayoutMargin().setLinearLayoutMargin(guide2_imv_man, 0, 114, 0, 0)
                    .setHeight(linearLayout_title, 85).
                            setLinearLayoutMargin(register_birthday, 0, 0, 23, 0).
                            setLinearLayoutMargin(ll_setbirth, 0, 80, 0, 0).
                            setLinearLayoutMargin(ll_bir, 0, 26, 0, 16);
        } else {
            new SetLayoutMargin().setLinearLayoutMargin(guide2_imv_man, 0, 80, 0, 0)
                    .setHeight(linearLayout_title, 85).
                            setLinearLayoutMargin(register_birthday, 0, 0, 23, 0).
                            setLinearLayoutMargin(ll_setbirth, 0, 70, 0, 0).
                            setLinearLayoutMargin(ll_bir, 0, 56, 0, 36);
        }
    }


    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mBirthdayNext.setOnClickListener(this);
        // Back and cancel both just finish the activity in processClick, with nothing stored.
        mCanle.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;

        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);

        // Null and empty both mean no stored birthday; the ruler goes to the same 1985 offset
        // initUI already posted, and the label shows 1985.
        if (birthday == null || "".equals(birthday)) {
            guide_scrv_birthday.post(new Runnable() {
                @Override
                public void run() {
                    guide_scrv_birthday.scrollTo(getScrolX(), 0);
                }
            });
            if (mSelectGender == 0) {
                guide2_imv_man
                        .setBackgroundResource(R.drawable.setting_men_sel);
                iv_line_now
                        .setImageResource(R.drawable.new_line_now1_men);
                register_birthday.setText("1985");

            } else {
                guide2_imv_man
                        .setBackgroundResource(R.drawable.setting_woman_sel);
                iv_line_now
                        .setImageResource(R.drawable.new_line_now1);
                register_birthday.setText("1985");
            }

        } else {
            if (mSelectGender == 0) {
                guide2_imv_man
                        .setBackgroundResource(R.drawable.setting_men_sel);
                iv_line_now
                        .setImageResource(R.drawable.new_line_now1_men);
            } else {
                guide2_imv_man
                        .setBackgroundResource(R.drawable.setting_woman_sel);
                iv_line_now
                        .setImageResource(R.drawable.new_line_now1);
            }
            // The label shows the text before the first dash as it is, while the scroll parses it
            // with Integer.valueOf, so the stored value must begin with a decimal year, as in
            // 1990-1-1.
            String[] birs = birthday.split("-");
            final String[] birth = birs;
            register_birthday.setText(birs[0]);
            guide_scrv_birthday.post(new Runnable() {
                @Override
                public void run() {
                    guide_scrv_birthday.scrollTo(getScrolXByYear(Integer.valueOf(birth[0])), 0);

                }
            });
        }
    }

    @Override
    protected void processClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_birthday_next: {
                // Both branches keep only the year from the label and store it as year-1-1, so
                // month and day are always 1.
                if (mBirthdayNext.getText().equals(getString(R.string.setting_next))) {// 注册
                    birthYear = register_birthday.getText().toString();
                    newBirthday = birthYear + "-1-1";
                    AppConfig.setBirthday(newBirthday);
                    // Continues the flow through UIHelper.showSetHeight after storing the date; no
                    // network call is made from this branch.
                    UIHelper.showSetHeight(mContext, 0);
                } else {// 修改
                    birthYear = register_birthday.getText().toString();
                    newBirthday = birthYear + "-1-1";
                    AppConfig.setBirthday(newBirthday);
                    // The update runs asynchronously, and AppConfig already holds the new date
                    // before any reply arrives.
                    HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);// 更新资料
                }
                break;
            }
            case R.id.tv_canle:
                finish();
                break;
        }
    }

    /**
     * Divides by density and adds 0.5 before the int cast, which rounds non-negative input to the
     * nearest dip; for example, 1253 px at density 1.5 gives 835.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 1696 / 2.5 = 678.4 dip, scaled by density and rounded; at density 3.0 this is 2035 px, which
     * handleMessage reads back as 678 dip, 678 / 10.41 + 1920.5, truncated to 1985.
     */
    private int getScrolX() {

        // 获得屏幕显示信息
        DisplayMetrics dm = getApplicationContext().getResources()
                .getDisplayMetrics();
        // 密度系数
        float scale = dm.density;
        // log 打印密度
        Log.e("########", scale + "");
        double scrollPx = 1696 * scale / 2.5;
        int scrollX = (int) Math.round(scrollPx);
        return scrollX;
    }

    /**
     * Inverse of the year formula in handleMessage, at 26.1 / 2.5 = 10.44 dip per year from 1920;
     * years before 1920 give a negative offset.
     */
    private int getScrolXByYear(int year) {

        // 获得屏幕显示信息
        DisplayMetrics dm = getApplicationContext().getResources()
                .getDisplayMetrics();
        // 密度系数
        float scale = dm.density;
        // log 打印密度
        Log.e("########", scale + "");
        // 每一年对应的滚动距离
        double pxPerYear = scale * 26.1 / 2.5;
        // Example at density 1.5 for 2000: 15.66 px per year × 80 = 1252.8, rounded to 1253, which
        // reads back as 835 dip, 835 / 10.41 + 1920.5, truncated to 2000.
        double scrollPx = pxPerYear * (year - 1920);
        int scrollX = (int) Math.round(scrollPx);
        return scrollX;
    }

    /**
     * Success dismisses the dialog, logs the reply and closes the screen; failure dismisses and
     * logs but keeps the screen open, with the new year already stored in AppConfig.
     */
    AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            mLoadingDialog.dismiss();
            MyLog.e("更新成功", content + "");
            finish();
        }

        ;

        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            mLoadingDialog.dismiss();
            MyLog.e("更新失败", content + "");
        }

        ;
    };
}
