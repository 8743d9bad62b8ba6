/*
 * Lets the user pick a height by scrolling a vertical ruler. The height is shown in metres in
 * register_height and saved to AppConfig as whole centimetres. As on the gender screen, the "flag"
 * extra selects setup mode, which goes on to the weight screen, or edit mode, which uploads
 * through updateInfo. initUI reads the stored height and gender, queues a gender-based scroll and
 * adds a touch listener that turns the final scroll offset into metres. initData sets default text
 * and, when a height is stored, queues a second scroll that runs after the first. processClick
 * reads back only the label text, so the value last written there is the one saved.
 */
package com.ixmeto.android.band.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.ixmeto.android.band.view.MyScrollviewHeight;

import java.math.BigDecimal;

/**
 * 功能 : 身高设置
 */
public class SetHeightActivity extends BaseActivity implements View.OnClickListener {

    private Context          mContext;
    private ImageView        mBack;
    private LoadingDialog    mLoadingDialog;
    private RelativeLayout   linearLayout_title;
    private LinearLayout     ll_gender_ic;
    private TextView         mTitle;
    private TextView         mTitleTop;
    private TextView         mHeightNext;
    private ImageView        iv_hei;
    private ImageView        guide3_imv_man, iv_line_now;
    private MyScrollviewHeight guide_scrv_height;
    /**
     * Set to false by the touch listener; nothing else shown reads it.
     */
    boolean                  isScoll        = true;
    private TextView         register_height;
    private LinearLayout     ll_sethei;
    /**
     * Holds the label text at the moment of saving, for example "1.75".
     */
    private String           heightText     = "0";
    /**
     * Stored height in centimetres as text, read in initUI. "0" or "" means none is stored.
     */
    private String           height         = "0";
    /**
     * Read from AppConfig in initUI. initData also relies on it, so initUI must run first.
     */
    private int              mSelectGender  = 0;
    private int              flag           = 0;

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    @Override
    public void initUI() {
        // Has to come before setContentView, because Android rejects window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_height);
        height = AppConfig.getHeight();
        mHeightNext = (TextView) findViewById(R.id.tv_height_next);
        mTitleTop = (TextView) findViewById(R.id.tv_title_top);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mSelectGender = AppConfig.getGender();// 0是男，1是女
        mBack = (ImageView) findViewById(R.id.iv_back);
        iv_line_now = (ImageView) findViewById(R.id.iv_line_now);
        iv_hei = (ImageView) findViewById(R.id.iv_hei);
        guide3_imv_man = (ImageView) findViewById(R.id.guide3_imv_man);
        linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);
        register_height = (TextView) findViewById(R.id.tv_register_height);
        guide_scrv_height = (MyScrollviewHeight) findViewById(R.id.guide_scrv_height);
        ll_sethei = (LinearLayout) findViewById(R.id.ll_sethei);
        ll_gender_ic = (LinearLayout) findViewById(R.id.ll_gender_ic);
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 0) {
            mTitleTop.setVisibility(View.VISIBLE);
            mHeightNext.setText(getString(R.string.setting_next));
        }
        else {
            mTitleTop.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mHeightNext.setText(getString(R.string.setting_setting));
        }

        // The label colour follows the gender already saved on the previous screen.
        if (mSelectGender == 0) {
            register_height.setTextColor(this.getResources().getColor(R.color.men_color));
        }
        else {
            register_height.setTextColor(this.getResources().getColor(R.color.woman_color));
        }
        guide_scrv_height.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        if (mSelectGender == 0)

        {
            // Scrolling is posted so it runs after layout, when the ruler has a height to scroll
            // within. The offsets are chosen so that, once converted by the touch handler, they
            // match initData's default text: 1.75 for men and 1.65 for women.
            guide_scrv_height.post(new Runnable() {
                @Override
                public void run() {
                    guide_scrv_height.scrollTo(0, getScrolYByMen());
                }
            });
        }
        else {
            guide_scrv_height.post(new Runnable() {
                @Override
                public void run() {
                    guide_scrv_height.scrollTo(0, getScrolYByWoman());
                }
            });
        }

        guide_scrv_height.setOnTouchListener(new View.OnTouchListener() {
            // Offset seen at the previous check. It starts at 0, so the first check after lifting
            // a finger settles at once only if the ruler is at the top.
            int lastY = 0;
            // Used only to tag this listener's messages and recognise them in handleMessage.
            private int touchEventId = -9983761;
            // Polls the scroll position until it settles, then converts it to a height in metres
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // The position counts as settled when it is unchanged since the previous
                        // check. Otherwise the handler re-checks 50 ms later, past the display frame
                        // in which a fling moves on, and records the new position, so a fling is
                        // followed until it stops.
                        if (lastY == scroller.getScrollY()) {
                            Log.e("-----", "" + px2dip(mContext, guide_scrv_height.getScrollY()));
                            // The offset in px becomes whole dp, then 7.28 dp counts as one
                            // centimetre below 2.13 m. Example at density 2: scrollY 550 px gives
                            // 275 dp, 275/7.28 = 37.77 cm, and 2.13 − 0.3777 = 1.7523 m, which
                            // rounds to 1.75.
                            double heightM = 2.13 - px2dip(mContext, guide_scrv_height.getScrollY()) / 7.28 * 0.01;
                            double roundedHeight = new BigDecimal(heightM).setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();
                            // The ruler can scroll past 1.07 m, for example 780 dp gives 1.06, so
                            // the shown value is clamped to 1.07.
                            if (roundedHeight <= 1.07) {
                                register_height.setText("1.07");
                            }
                            else {
                                // Double's string form drops trailing zeros, so 1.70 shows as
                                // "1.7". processClick parses the text again, so this is harmless
                                // there.
                                register_height.setText("" + roundedHeight);
                            }
                        }
                        else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 50);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScoll = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger starts the settle polling after 5 ms. Programmatic
                        // scrolls never pass through here, so they do not change the label.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        break;
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // and flings normally.
                return false;
            }
        });

        // Runs after all view lookups because it resizes those views.
        this.initMargin();
    }

    private void initMargin() {
        final boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        final boolean home = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // The branches differ in ll_sethei's margins (160/150 vs 100/100), mHeightNext's last
        // value (130 vs 90), ll_gender_ic (85 vs 65) and guide3_imv_man (62 vs 42).
        if (back && home) {
            new SetLayoutMargin()
                .setHeight(linearLayout_title, 85)
                .setLinearLayoutMargin(ll_sethei, 0, 160, 0, 150)
                .setLinearLayout(mHeightNext, 377, 91, 0, 0, 0, 130)
                .setLinearLayoutMargin(ll_gender_ic, 0, 0, 85, 0)
                .setLinearLayoutMargin(register_height, 0, 0, 21, 0)
                .setLinearLayoutMargin(guide3_imv_man, 0, 62,0,0)  ;
        }
        else {
            new SetLayoutMargin()
                .setHeight(linearLayout_title, 85)
                .setLinearLayoutMargin(ll_sethei, 0, 100, 0, 100)
                .setLinearLayout(mHeightNext, 377, 91, 0, 0, 0, 90)
                .setLinearLayoutMargin(ll_gender_ic, 0, 0, 65, 0)
                .setLinearLayoutMargin(register_height, 0, 0, 21, 0)
                .setLinearLayoutMargin(guide3_imv_man, 0, 42, 0, 0);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mHeightNext.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = SetHeightActivity.this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        // These defaults match the offsets that initUI scrolls to, so the label and the ruler
        // agree before any touch.
        if (mSelectGender == 0) {
            guide3_imv_man.setBackgroundResource(R.drawable.setting_men_sel);
            iv_line_now.setImageResource(R.drawable.new_line_now2_men);// 男
            register_height.setText("1.75");
        }
        else {
            guide3_imv_man.setBackgroundResource(R.drawable.setting_woman_sel);
            iv_line_now.setImageResource(R.drawable.new_line_now2);// 女
            register_height.setText("1.65");
        }
        // A stored height in centimetres shows in metres, "170" as 1.7, and the ruler moves there
        // at 7.28 dp per cm below 2.13 m. A new account's height of "0" keeps the default.
        if (!"".equals(height) && !"0".equals(height)) {
            register_height.setText(Double.parseDouble(height) / 100 + "");
            guide_scrv_height.post(new Runnable() {
                @Override
                public void run() {
                    // dp are turned into px with the display density. At density 2, 170 cm gives
                    // 43 × 7.28 × 2 = 626.08, which rounds to 626 px. The touch formula maps that
                    // back to 1.70. This runnable is queued after initUI's gender scroll, so it
                    // wins.
                    guide_scrv_height.scrollTo(0, (int) Math.round((213 - Double.parseDouble(height)) * 7.28
                            * getResources().getDisplayMetrics().density));
                }
            });
        }

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_height_next:
                // As on the gender screen, the mode is recovered from the label text set in
                // initUI.
                if (mHeightNext.getText().equals(getString(R.string.setting_next))) {
                    heightText = register_height.getText().toString();
                    double d = Double.parseDouble(heightText);
                    d = d * 100;
                    // Rounding rather than truncating guards against binary error: a product such
                    // as 114.99999999999999 would truncate to 114, while Math.round gives 115.
                    int i = (int) Math.round(d);
                    AppConfig.setHeight(i + "");
                    // The centimetre string is saved before moving on, and this screen stays open
                    // underneath the weight screen.
                    UIHelper.showSetWeight(mContext, 0);
                }
                else {
                    heightText = register_height.getText().toString();
                    double d = Double.parseDouble(heightText);
                    d = d * 100;
                    int i = (int) Math.round(d);
                    AppConfig.setHeight(i + "");
                    // The screen closes only when the server reports success, in
                    // mUpdateInfoHandler.
                    HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
                }
                break;
        }
    }

    /**
     * On success the screen closes. On failure it stays open with the label unchanged, so saving
     * can be tried again.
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

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds non-negative values to the nearest dp. For example,
        // 553 px at density 2 is 276.5 + 0.5, which gives 277.
        return (int) (pxValue / scale + 0.5f);
    }

    private int getScrolYByMen() {
        float ds = this.getApplicationContext().getResources().getDisplayMetrics().density;
        Log.e("########", ds + "");
        // 691/2.5 = 276.4 dp. At density 2 this is 553 px, which reads as 277 dp and converts to
        // about 1.75 m, the male default.
        double y =691 * ds / 2.5;
        return (int) Math.round(y);
    }

    private int getScrolYByWoman() {
        float ds = this.getApplicationContext().getResources().getDisplayMetrics().density;
        Log.e("########", ds + "");
        // 873/2.5 = 349.2 dp. At density 2 this is 698 px, which reads as 349 dp and converts to
        // about 1.65 m, the female default.
        double y =873 * ds / 2.5;
        return (int) Math.round(y);
    }
}
