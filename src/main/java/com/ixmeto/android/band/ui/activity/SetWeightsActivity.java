/*
 * Lets the user pick a body weight on a horizontally scrolling ruler and saves it. The screen
 * starts from the stored weight and gender. It scrolls the ruler to the matching offset, or to a
 * gender default of 65 or 45 kg when no weight is stored. After a finger lifts, a handler polls
 * the scroll offset until it stops changing, then turns it into kilograms for the label. The next
 * button stores and sends the label text, not the scroll offset, and a successful server reply
 * closes the screen.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.view.LoadingDialog;
import com.ixmeto.android.band.view.MyScrollview1;

public class SetWeightsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private MyScrollview1 guide_scrv_weight;
    private ImageView guide2_imv_man;
    private TextView register_weight;
    private TextView tv;
    private TextView mCanle;
    private TextView mWeightNext;
    private Context mContext;
    private LoadingDialog mLoadingDialog;

    private ImageView iv_line_now;
    private RelativeLayout linearLayout_title;
    private TextView mTitleTop;
    private TextView mTitle;
    boolean isScoll = true;
    private ImageView iv_ruler_wei;
    private LinearLayout ll_setwei_btn;
    private LinearLayout ll_wei;
    private String weight_ = "60";
    private float size = 1;

    /**
     * Stored weight from AppConfig, as an integer string in kilograms; null or empty means none is
     * saved, and initData then uses the gender default.
     */
    private String weight = "0";
    /**
     * 0 selects the men's color and drawables; any other value selects the women's.
     */
    private int mSelectGender = 0;

    @SuppressWarnings("deprecation")
    @Override
    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    public void initUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_weights);
        size = getResources().getDisplayMetrics().density;
        register_weight = (TextView) findViewById(R.id.tv_register_weight);
        mCanle = (TextView) findViewById(R.id.tv_canle);
        guide2_imv_man = (ImageView) findViewById(R.id.guide2_imv_man);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mWeightNext = (TextView) findViewById(R.id.iv_weight_next);
        guide_scrv_weight = (MyScrollview1) findViewById(R.id.guide_scrv_weight);
        iv_line_now = (ImageView) findViewById(R.id.iv_line_now);
        mTitleTop = (TextView) findViewById(R.id.tv_title_top);
        iv_ruler_wei = (ImageView) findViewById(R.id.iv_ruler_wei);
        ll_setwei_btn = (LinearLayout) findViewById(R.id.ll_setwei_btn);
        linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);
        ll_wei = (LinearLayout) findViewById(R.id.ll_wei);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitleTop.setVisibility(View.INVISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mCanle.setVisibility(View.VISIBLE);
        weight = AppConfig.getWeight();
        mSelectGender = AppConfig.getGender();
        if (mSelectGender == 0) {
            register_weight.setTextColor(getResources().getColor(R.color.men_color));
        } else {
            register_weight.setTextColor(getResources().getColor(R.color.woman_color));
        }
        guide_scrv_weight.setOverScrollMode(ScrollView.OVER_SCROLL_ALWAYS);
        // 滑到设定的位置
        if (mSelectGender == 0) {
            // post defers the scroll until after the view's pending layout. initData posts a
            // scroll of its own, and runnables posted to the view run in order, so the later post
            // sets the final offset.
            guide_scrv_weight.post(new Runnable() {
                public void run() {
                    guide_scrv_weight.scrollTo(getScrolXByMen(), 0);
                }
            });

        } else {
            guide_scrv_weight.post(new Runnable() {
                public void run() {
                    guide_scrv_weight.scrollTo(getScrolXByWoman(), 0);
                }
            });
        }

        // 标尺停止滚动后更新体重显示
        guide_scrv_weight.setOnTouchListener(new View.OnTouchListener() {
            // Offset seen at the previous poll. It starts at 0 and carries over between gestures,
            // so if the ruler has not moved since the last recorded offset, the first poll already
            // shows the weight.
            private int lastX = 0;
            // Arbitrary message code; the handler ignores any message whose what differs.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {

                @SuppressLint("NewApi")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The touched view travels in msg.obj, so each re-posted message keeps polling
                    // the same scroller.
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Polls every 50 ms, longer than a display frame, until two reads of the
                        // horizontal offset in a row match, then shows the weight.
                        if (lastX == scroller.getScrollX()) {
                            Log.e("++++++++", "" + px2dip(SetWeightsActivity.this, guide_scrv_weight.getScrollX()));
                            // Converts the pixel offset to dp, divides by 9.68 dp per kg and adds
                            // the 35 kg at offset zero, then adds 0.5 and truncates to round. At
                            // density 2.0, 580 px gives 290 dp; 290 / 9.68 = 29.96, plus 35.5 =
                            // 65.46, shown as 65.
                            register_weight.setText("" + (int) (px2dip(SetWeightsActivity.this, guide_scrv_weight.getScrollX()) / 9.68 + 35 + 0.5));

                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 50);
                            // Records the offset after queuing the next poll, so the poll 50 ms
                            // later compares against this value.
                            lastX = scroller.getScrollX();
                        }
                    }
                }
            };

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScoll = false;
                int eventAction = event.getAction();

                int y = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:

                        // Only a lifted finger starts polling, 5 ms later; a fling keeps the
                        // offset changing, so polling continues until it settles.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        break;
                }
                // Returning false leaves the touch to the scroll view itself, so dragging and
                // flinging still work.
                return false;
            }
        });
        initMargin();
    }

    private void initMargin() {
        // Picks one of two margin sets, depending on whether the device reports both a back and a
        // home key; the sets differ only for guide2_imv_man and ll_wei.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBackKey && hasHomeKey) {
            new SetLayoutMargin().setHeight(linearLayout_title, 85)
                    .setLinearLayoutMargin(guide2_imv_man, 0, 100, 0, 0)
                    .setLinearLayoutMargin(ll_wei, 0, 43, 0, 45).setLinearLayoutMargin(ll_setwei_btn, 0, 100, 0, 0)
                    .setLinearLayoutMargin(register_weight, 0, 0, 23, 0);
        } else {
            new SetLayoutMargin().setHeight(linearLayout_title, 85)
                    .setLinearLayoutMargin(guide2_imv_man, 0, 115, 0, 0)
                    .setLinearLayoutMargin(ll_wei, 0, 16, 0, 16).setLinearLayoutMargin(ll_setwei_btn, 0, 100, 0, 0)
                    .setLinearLayoutMargin(register_weight, 0, 0, 23, 0);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mWeightNext.setOnClickListener(this);
        mCanle.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        // A non-empty stored weight scrolls the ruler to it. It must be a decimal integer string,
        // because it is parsed with Integer.valueOf inside the posted runnable.
        if (weight != null && !"".equals(weight)) {
            if (mSelectGender == 0) {
                guide_scrv_weight.post(new Runnable() {
                    public void run() {
                        guide_scrv_weight.scrollTo(getScrolXByWeight(Integer.valueOf(weight)), 0);
                    }
                });
                guide2_imv_man.setBackgroundResource(R.drawable.setting_men_sel);
                iv_line_now.setImageResource(R.drawable.new_line_now1_men);

            } else {
                guide_scrv_weight.post(new Runnable() {
                    public void run() {
                        guide_scrv_weight.scrollTo(getScrolXByWeight(Integer.valueOf(weight)), 0);
                    }
                });
                guide2_imv_man.setBackgroundResource(R.drawable.setting_woman_sel);
                iv_line_now.setImageResource(R.drawable.new_line_now1);

            }
            // Shows the stored string as is; the label only changes from the offset after the user
            // touches and releases the ruler.
            register_weight.setText("" + weight);
        } else {
            if (mSelectGender == 0) {
                guide_scrv_weight.post(new Runnable() {
                    public void run() {
                        guide_scrv_weight.scrollTo(getScrolXByMen(), 0);
                    }
                });
                guide2_imv_man.setBackgroundResource(R.drawable.setting_men_sel);
                iv_line_now.setImageResource(R.drawable.new_line_now1_men);
                // Matches the offset from getScrolXByMen, which reads back as 65 kg.
                register_weight.setText("65");
            } else {
                guide_scrv_weight.post(new Runnable() {
                    public void run() {
                        guide_scrv_weight.scrollTo(getScrolXByWoman(), 0);
                    }
                });
                guide2_imv_man.setBackgroundResource(R.drawable.setting_woman_sel);
                iv_line_now.setImageResource(R.drawable.new_line_now1);
                // Matches the offset from getScrolXByWoman, which reads back as 45 kg.
                register_weight.setText("45");
            }
        }

    }


    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // 返回
                SetWeightsActivity.this.finish();
                break;
            case R.id.tv_canle:
                // 返回
                SetWeightsActivity.this.finish();
                break;
            case R.id.iv_weight_next:
                // 提交个人信息
                weight_ = register_weight.getText().toString();
                // Saved locally before the request, so the new weight stays in AppConfig even if
                // the update fails.
                AppConfig.setWeight(weight_);
                HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
                break;
        }
    }

    /**
     * Converts pixels to dp with half-up rounding: 580 px at density 2.0 gives (int)(290 + 0.5) =
     * 290.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //得到男的屏幕移动距离
    private int getScrolXByMen() {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        Log.e("########", density + "");
        // 725 / 2.5 = 290 dp, which the ruler reads as 65 kg, scaled to pixels for this screen; at
        // density 2.0 this is 580 px.
        double v = 725.0F * density / 2.5;
        return (int) Math.round(v);
    }

    //得到女的屏幕移动距离
    private int getScrolXByWoman() {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        Log.e("########", density + "");
        // 243 / 2.5 = 97.2 dp. At density 2.0 it rounds to 194 px, or 97 dp, and 97 / 9.68 + 35.5
        // = 45.52, shown as 45.
        double v = 243.0F * density / 2.5;
        return (int) Math.round(v);
    }

    private int getScrolXByWeight(int weightKg) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        Log.e("########", density + "");
        // 24.2 / 2.5 = 9.68 dp per kg, the same scale the touch handler divides by, with 35 kg at
        // offset zero. At density 2.0, 70 kg gives 35 × 19.36 = 677.6, rounded to 678 px; a weight
        // below 35 gives a negative offset.
        double v = density * 24.2 / 2.5;
        return (int) Math.round((weightKg - 35) * v);
    }

    /**
     * Reply to the profile update started by the next button.
     */
    AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            mLoadingDialog.dismiss();
            MyLog.e("更新成功", "" + content);
            // Only success closes the screen; on failure it stays open with the label unchanged.
            finish();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            mLoadingDialog.dismiss();
            MyLog.e("更新失败", "" + content);
        }
    };
}
