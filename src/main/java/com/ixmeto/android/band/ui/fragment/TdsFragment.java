/*
 * Shows a TDS reading and moves a cursor along a seven-band scale to match it, and lets the user
 * pull down to sync TDS records. A self-rescheduling runnable reads the int "tdsKey" from the
 * "share_file_name" preferences about once a second and writes it into the count text. Once the
 * value has held for a second, initTds parses that text back, picks a band code and sends it to
 * mhandler, which animates the cursor image. A pull on the refresh view stores refresh-time
 * strings, downloads newer records into the local Tds table and, when a device MAC is stored,
 * broadcasts a record request. The receiver and the polling handler are set up in initData and
 * removed in onDestroyView, while an upward fling or a tap on the TDS icon opens
 * TdsRecordActivity.
 */
package com.ixmeto.android.band.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.oudmon.algo.SleepAnalyzer;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseFragment;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.UpdateTdsSprotTask;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Tds;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.TdsRecordActivity;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.DensityUtil;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.StringUtils;
import com.ixmeto.android.band.utils.UnitConversionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pull-to-refresh callbacks come in through XRefreshViewListener, and clicks from every registered
 * view go to processClick.
 */
public class TdsFragment extends BaseFragment implements XRefreshView.XRefreshViewListener {
    private static final String TAG = "Tdsfragment";
    private static final int DELAY = 100;
    private static final int PERIOD = 10;
    /**
     * Static, so it points at the refresh view of the most recently created instance. The
     * broadcast receiver, refreshDonutsView and the HTTP callbacks all stop the spinner through
     * it.
     */
    public static XRefreshView mXRefreshViewsleep;
    private static boolean isclickedTdsRight = false;
    private static boolean isclickTdsLeft = false;
    private static boolean isRegister = true;
    /**
     * Preferences file named by Constans.GETREFRESHTIME. onRefresh writes three time strings here
     * (full, day and minute), and setRefreshTime reads them back.
     */
    private SharedPreferences getRefreshTime;
    /**
     * Message codes for the seven TDS bands, in rising order.
     */
    protected final static int TDS_C1 = 100001;
    protected final static int TDS_C2 = 100002;
    protected final static int TDS_C3 = 100003;
    protected final static int TDS_C4 = 100004;
    protected final static int TDS_C5 = 100005;
    protected final static int TDS_C6 = 100006;
    protected final static int TDS_C7 = 100007;
    private int todegree = 300;
    private Timer timer;
    /**
     * The reading the cursor of the current view was last moved for; -1 until it first moves.
     */
    private int cursorTdsKey = -1;
    /**
     * Carries the displayed reading. initTds parses its text back to choose a band, so this text
     * is what links the polling loop to the cursor.
     */
    private TextView mTvTdscount;
    private TextView mAdviseTdsRange;
    /**
     * Cursor image that mhandler both slides and redraws for each band.
     */
    private ImageView mTdsTargline;
    private TranslateAnimation mAnimation;
    private ImageView mImageShare;
    long firstTime;
    private boolean isExiting;
    List tdslist;
    private SleepAnalyzer mSleepAnalyer;
    private TextView tvAwakeTime, tvDeepsleep, tvShallowSleep, tvSleephour, tvSleepminute, tvStartTime, tvEndTime;
    private RelativeLayout linearLayout_title;
    private LinearLayout ll_data_refresh, ll_sleep_ic, LL_left_frag, LL_right_frag, ll_change_page, ll_sleep_detail_msg;
    private RelativeLayout rl_sleep_hours;
    private LinearLayout llTdsContent, ultraviolet_page, air_page, water_quality_page, sports_page, sleep_page, settings_page;
    private FrameLayout fl_sleeps;
    private View step_grid;
    private ImageView iv_changeChanel, iv_changePages, iv_tds;
    /**
     * Runs the polling loop. onDestroyView clears everything pending on it.
     */
    private Handler msHandler;
    private Handler msHandler1;
    /**
     * The "share_file_name" preferences, where the polling loop reads "tdsKey".
     */
    private SharedPreferences share = null;
    private TextView tv_refresh_time;
    private GestureDetector gesture;

    /**
     * Picks the label form by comparing the stored day string with today's. On a match the label
     * reads "today" plus the stored minute string; otherwise it shows the full stored time.
     * Missing minute and full-time keys fall back to "未知".
     */
    private void setRefreshTime() {
        String regreshTime = getRefreshTime.getString("stepRefreshDayTimeTds", "");
        if (regreshTime.equals(CommonUtils.getStringDayDate())) {
            tv_refresh_time.setText("数据更新时间 今天"
                    + getRefreshTime.getString("stepRefreshMinTimeTds", "未知"));
        } else {

            tv_refresh_time.setText("" + getRefreshTime.getString("stepRefreshTimeTds", "未知"));
        }
    }

    /**
     * Re-reads the stored times so the label reflects refreshes made while the fragment was not
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        setRefreshTime();

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tds, null);
        tvSleephour = (TextView) view.findViewById(R.id.textView_sleephour);
        share = getActivity().getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        tvSleepminute = (TextView) view.findViewById(R.id.textView_sleepminute);
        tvDeepsleep = (TextView) view.findViewById(R.id.tv_deep_sleep);
        msHandler = new Handler();
        msHandler1 = new Handler();
        tvShallowSleep = (TextView) view.findViewById(R.id.tv_shallow_sleep);
        LL_left_frag = (LinearLayout) view.findViewById(R.id.LL_left_frag);
        LL_right_frag = (LinearLayout) view.findViewById(R.id.LL_right_frag);
        tvAwakeTime = (TextView) view.findViewById(R.id.tv_awake_time);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        llTdsContent = (LinearLayout) view.findViewById(R.id.ll_tds_content);
        mSleepAnalyer = new SleepAnalyzer();
        step_grid = view.findViewById(R.id.ultraciolet_grid);
        fl_sleeps = (FrameLayout) view.findViewById(R.id.fl_sleeps);
        iv_tds = (ImageView) view.findViewById(R.id.iv_tds);
        ll_change_page = (LinearLayout) view.findViewById(R.id.ll_change_page);
        iv_changePages = (ImageView) view.findViewById(R.id.iv_changePages);
        // Must be set before setRefreshTime first runs, which happens in onResume and in the
        // receiver.
        getRefreshTime = getActivity().getSharedPreferences(
                Constans.GETREFRESHTIME, Context.MODE_PRIVATE);
        mTvTdscount = (TextView) view.findViewById(R.id.textView_tdscount);
        mTdsTargline = (ImageView) view.findViewById(R.id.im_tds_tarline);
        // A fresh view holds the cursor at its layout position, so resetting to -1 makes the first
        // reading move it even if it equals the last value shown before.
        cursorTdsKey = -1;
        mAdviseTdsRange = (TextView) view.findViewById(R.id.advise_tds_range);
        ll_sleep_ic = (LinearLayout) view.findViewById(R.id.ll_sleep_ic);
        linearLayout_title = (RelativeLayout) view.findViewById(R.id.linearLayout_title);
        ll_data_refresh = (LinearLayout) view.findViewById(R.id.ll_data_refresh);
        rl_sleep_hours = (RelativeLayout) view.findViewById(R.id.rl_sleep_hours);
        ll_sleep_detail_msg = (LinearLayout) view.findViewById(R.id.ll_sleep_detail_msg);
        iv_changeChanel = (ImageView) view.findViewById(R.id.iv_changeChanel);
        tv_refresh_time = (TextView) view.findViewById(R.id.tv_refresh_time);
        ultraviolet_page = (LinearLayout) view.findViewById(R.id.ultraviolet_page);
        air_page = (LinearLayout) view.findViewById(R.id.air_page);
        water_quality_page = (LinearLayout) view.findViewById(R.id.water_quality_page);
        sports_page = (LinearLayout) view.findViewById(R.id.sports_pages);
        sleep_page = (LinearLayout) view.findViewById(R.id.sleep_page);
        settings_page = (LinearLayout) view.findViewById(R.id.settings_page);
        mImageShare = (ImageView) view.findViewById(R.id.iv_share);
        mXRefreshViewsleep = (XRefreshView) view.findViewById(R.id.custom_view);
        SalesStackedBarChart salesStackedBarChart = new SalesStackedBarChart();
        // Runs only after every view it sizes has been looked up above.
        initMargin();
        gesture = new GestureDetector(getActivity(), new MyOnGestureListener());
        // Touches on the refresh view go to the gesture detector. Because
        // MyOnGestureListener.onDown returns true, the detector claims the down event and can then
        // go on to recognise the fling.
        mXRefreshViewsleep.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // This post starts one polling chain. The receiver posts the same runnable again on each
        // update broadcast, and every chain ends together in onDestroyView.
        msHandler.post(runnable);
        // The receiver is registered before the broadcast below goes out, so a reply on one of its
        // filtered actions that arrives afterwards can already be received.
        registerBoradcastReceiver();
        Intent intent = new Intent("broadcast_tds_update_data");
        mContext.sendBroadcast(intent);
    }

    /**
     * Applies fixed sizes and margins to the header, the refresh row, the gauge area and the
     * page-switch buttons through chained SetLayoutMargin calls. Both branches pass identical
     * values, so the hardware back/home key check does not change the result.
     */
    private void initMargin() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBackKey && hasHomeKey) {
            new SetLayoutMargin()
                    .setHeight(linearLayout_title, 85)
                    .setLinearLayoutMargin(ll_data_refresh, 0, 28, 0, 46)
                    .setLinearLayoutHight(ll_sleep_ic, 362, 0, 0, 0, 0)
                    .setLinearLayoutMargin(fl_sleeps, 72, 0, 72, 0)
                    .setLinearLayoutHight(step_grid, 278, 70, 24, 70, 0)
                    .setSize(iv_changeChanel, 164, 94)
                    .setLinearLayout(iv_changePages, 164, 94, 0, 94, 0, 0);
        } else {
            new SetLayoutMargin()
                    .setHeight(linearLayout_title, 85)
                    .setLinearLayoutMargin(ll_data_refresh, 0, 28, 0, 46)
                    .setLinearLayoutHight(ll_sleep_ic, 362, 0, 0, 0, 0)
                    .setLinearLayoutMargin(fl_sleeps, 72, 0, 72, 0)
                    .setLinearLayoutHight(step_grid, 278, 70, 24, 70, 0)
                    .setSize(iv_changeChanel, 164, 94)
                    .setLinearLayout(iv_changePages, 164, 94, 0, 94, 0, 0);
        }
    }

    @Override
    protected void initListener() {
        // Each of these views routes its click to processClick, which switches on the view id. The
        // refresh listener makes a pull-down call onRefresh.
        mImageShare.setOnClickListener(this);
        mXRefreshViewsleep.setXRefreshViewListener(this);
        iv_changeChanel.setOnClickListener(this);
        LL_right_frag.setOnClickListener(this);
        LL_left_frag.setOnClickListener(this);
        iv_changePages.setOnClickListener(this);
        ultraviolet_page.setOnClickListener(this);
        air_page.setOnClickListener(this);
        water_quality_page.setOnClickListener(this);
        sports_page.setOnClickListener(this);
        sleep_page.setOnClickListener(this);
        settings_page.setOnClickListener(this);
        iv_tds.setOnClickListener(this);

    }

    /**
     * Five actions are filtered, but onReceive acts only on "broadcast_retds_update_data"; the
     * other four are delivered and ignored. Each registration here is paired with the unregister
     * in onDestroyView.
     */
    private void registerBoradcastReceiver() {
        isRegister = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED");
        myIntentFilter.addAction("broadcast_bind_timeout");
        myIntentFilter.addAction("broadcast_cancel_bind");
        myIntentFilter.addAction("broadcast_key");
        myIntentFilter.addAction("broadcast_retds_update_data");
        mContext.registerReceiver(mTdsBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mTdsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The steps run in this order: stop the spinner, update the label, schedule a second
            // stop after 10 s through refreshDonutsView, post the polling runnable again, and
            // start UpdateTdsSprotTask.
            if ("broadcast_retds_update_data".equals(action)) {
                mXRefreshViewsleep.stopRefresh();
                setRefreshTime();
                MyLog.e(TAG, "接收到成功的广播");
                refreshDonutsView();
                msHandler.post(runnable);
                UpdateSprot();
            }
        }
    };

    /**
     * Recognises only one gesture, a fast upward swipe on the refresh view.
     */
    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what makes GestureDetector keep tracking the gesture.
            // Without it, onFling would never be called.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {

                // An upward swipe opens the TDS record screen
                if (e1.getRawY() - e2.getRawY() > DensityUtil.dip2px(80)) {


                    // The record screen opens 100 ms after the fling, through a Handler bound to
                    // the calling thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), TdsRecordActivity.class);
                            getActivity().startActivity(intent);
                            // The new screen slides down into place while this one keeps its
                            // position.
                            getActivity().overridePendingTransition(R.anim.slidedown,R.anim.stay);
                        }
                    }, 100);

                    // Returning true marks the fling as consumed. Any shorter swipe or downward
                    // swipe falls through to false.
                    return true;
                }


            } catch (Exception e) {
                Log.e("捕获的异常", "=====");
            }

            return false;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * initData registers the receiver and starts the polling loop each time the view is made, so
     * both end here when the view goes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(mTdsBroadcastReceiver);
        // A null token removes every pending callback and message on msHandler, which holds both
        // 500 ms steps of the polling loop.
        msHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Polling loop. It hops to the UI thread, waits 500 ms, and shows the stored value. It then
     * posts itself again 500 ms later, so a read happens about once a second. The loop stops
     * when getActivity() returns null or onDestroyView removes it. Each post of this runnable
     * starts a separate chain that reschedules itself.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once the fragment is detached, the chain stops here because nothing re-posts it.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reads 0 when no reading has been stored, so the label shows "0"
                                // until the key is written.
                                final int tdsKey = share.getInt("tdsKey", 0);
                                mTvTdscount.setText("" + tdsKey);
                                // The cursor moves once the stored value is still the one shown
                                // a second later and the cursor is not yet on it, so the first
                                // reading moves it too, and a changed one once it has been shown.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        final int tdsKeys = share.getInt("tdsKey", 0);
                                        // Worked case: a stored value of 120 is shown, still reads
                                        // 120 one second later, and cursorTdsKey is -1, so the
                                        // cursor moves to band 4. If the value had changed in that
                                        // second, nothing moves and a later tick checks again.
                                        if (tdsKeys == tdsKey && tdsKey != cursorTdsKey) {
                                            cursorTdsKey = tdsKey;
                                            initTds();
                                        }
                                    }
                                }, 1000);
                                msHandler.postDelayed(runnable, 500);
                            }
                        }, 500);
                    }
                });
            }
        }
    };


    /**
     * Whatever else happens, the refresh spinner is stopped 10 s after this call, so it cannot
     * spin forever when neither the broadcast nor the HTTP callbacks arrive. The label is
     * refreshed right away.
     */
    public void refreshDonutsView() {
        timer = new Timer();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mXRefreshViewsleep.stopRefresh();
            }
        }, 10000);
        setRefreshTime();
    }

    /**
     * Turns the displayed number into one of seven band codes: 0 gives C1, (0,50] C2, (50,100] C3,
     * (100,300] C4, (300,600] C5, (600,1000] C6, and above 1000 C7. For example, 75 gives C3. A
     * negative value matches no branch, so msg.what stays 0 and mhandler's default ignores it.
     * Empty text sends nothing.
     */
    private void initTds() {

        String tvTdscount = mTvTdscount.getText().toString().trim();
        MyLog.e("游标滑动记录:", "tvTdscount为" + tvTdscount);
        Message msg = Message.obtain();
        if (!StringUtils.isEmpty(tvTdscount)) {
            // The text was written from an int by the polling loop, so it parses as a number.
            double tdsKey = Double.parseDouble(tvTdscount);
            if (tdsKey == 0) {
                msg.what = TDS_C1;
            } else if (tdsKey > 0 && tdsKey <= 50) {
                msg.what = TDS_C2;
            } else if (tdsKey > 50 && tdsKey <= 100) {
                msg.what = TDS_C3;
            } else if (tdsKey > 100 && tdsKey <= 300) {
                msg.what = TDS_C4;
            } else if (tdsKey > 300 && tdsKey <= 600) {
                msg.what = TDS_C5;
            } else if (tdsKey > 600 && tdsKey <= 1000) {
                msg.what = TDS_C6;
            } else if (tdsKey > 1000) {
                msg.what = TDS_C7;
            }
            mhandler.sendMessage(msg);
        }
    }

    /**
     * Each band slides the cursor from an X offset of getSizewithpx(25) to the band's offset over
     * 100 ms. Because every move starts from 25 rather than the previous spot, the cursor always
     * sweeps from the left. fillAfter keeps it drawn at the end point, and the image is swapped to
     * that band's drawable, which C1 and C2 share.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TDS_C1:
                    // For C1 the start and end offsets are both 25, so the cursor simply holds at
                    // the leftmost band position.
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25),
                            UnitConversionUtil.getSizewithpx(25), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map07);
                    MyLog.e("游标滑动记录:", "等级1 pm为0");
                    break;
                case TDS_C2:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25),
                            UnitConversionUtil.getSizewithpx(33), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map07);
                    MyLog.e("游标滑动记录:", "等级2 pm为0~50之间");
                    break;
                case TDS_C3:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25),
                            UnitConversionUtil.getSizewithpx(135), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map01);
                    MyLog.e("游标滑动记录:", "等级3 pm为50~100");
                    break;
                case TDS_C4:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25),
                            UnitConversionUtil.getSizewithpx(240), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map02);
                    MyLog.e("游标滑动记录:", "等级4 pm为100~300");
                    break;
                case TDS_C5:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25),
                            UnitConversionUtil.getSizewithpx(355), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map03);
                    MyLog.e("游标滑动记录:", "等级5 pm为300~600");
                    break;
                case TDS_C6:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25),
                            UnitConversionUtil.getSizewithpx(440), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map04);
                    MyLog.e("游标滑动记录:", "等级6 pm为600~1000");
                    break;
                case TDS_C7:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25),
                            UnitConversionUtil.getSizewithpx(540), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map05);
                    MyLog.e("游标滑动记录:", "等级7 pm为>1000");
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            getRefreshTime.edit().putString("stepRefreshTimeTds", CommonUtils.getStringDate()).commit();
            getRefreshTime.edit().putString("stepRefreshDayTimeTds", CommonUtils.getStringDayDate()).commit();
            getRefreshTime.edit().putString("stepRefreshMinTimeTds", CommonUtils.getStringMinDate()).commit();
        }
        getTdsModelData();
        refreshDonutsView();
    }

    /**
     * Load-more and header-movement feedback are not used; these overrides only satisfy
     * XRefreshViewListener.
     */
    @Override
    public void onLoadMore(boolean isSlience) {

    }


    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offset) {

    }


    /**
     * Stays false between a setFlag call and the end of a TimeThread's sleep.
     */
    private boolean flag = true;

    private synchronized void setFlag() {
        flag = false;
    }

    /**
     * Sleeps three seconds and then sets flag back to true. Together with setFlag this gives a
     * three-second window in which flag is false.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(3000);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts an UpdateTdsSprotTask with this fragment's context. It is called after each update
     * broadcast.
     */
    public void UpdateSprot() {

        new UpdateTdsSprotTask(mContext).execute();
    }


    /**
     * Requests records beyond the highest stored sync id, passing that id together with 100. The
     * request is asynchronous, so the bound-device check below runs before any response arrives.
     */
    public void getTdsModelData() {

        int[] id = new int[]{DbData.getMaxSyncId(), 100};
        HttpClientApi.downloadTdsInfo(this.getActivity(), id, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The success toast appears before the body is parsed, so it shows even if no
                // entry is stored.
                showToastInfo("TDS数据同步成功!");
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry has its own catch, so a bad entry (for example one
                            // without "id", which getInt requires) is skipped and the rest are
                            // still stored. The outer catch covers a body that is not a JSON
                            // array.
                            try {
                                if (jsonArray.optJSONObject(i) != null) {
                                    JSONObject jsonObject = jsonArray
                                            .optJSONObject(i);
                                    String deviceId = jsonObject
                                            .optString("device-id");
                                    String deviceType = jsonObject
                                            .optString("device-type");
                                    int tdsValue = jsonObject.optInt("value");
                                    long time = jsonObject.optLong("time");
                                    int userId = jsonObject.optInt("users-id");
                                    int syncId = jsonObject.getInt("id");
                                    Tds tds = new Tds();
                                    tds.setTdsValues(tdsValue);
                                    // Only a leading yyyy-MM-dd is read, and parse(String) ignores
                                    // any trailing text. The start time is therefore midnight of
                                    // the record's day in the default time zone, while the exact
                                    // time goes to tdsSavetime.
                                    SimpleDateFormat format = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    Date date = format.parse(DbData
                                            .getTimeString(jsonObject
                                                    .optLong("time")));
                                    long timeStemp = date.getTime();
                                    tds.setStartTime(timeStemp);
                                    tds.setLastSyncId(syncId);
                                    tds.setTdsSavetime(time);
                                    tds.setIsSync(true);
                                    tds.setUserId(userId);
                                    tds.setDeviceId(deviceId);
                                    // insertOrReplace overwrites any existing row with the same
                                    // key instead of failing on it.
                                    Db.daoSession.getTdsDao()
                                            .insertOrReplace(tds);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The spinner is stopped in both onFailure and onFinish, so whatever the outcome
                // the indicator closes as soon as the request ends.
                mXRefreshViewsleep.stopRefresh();
                showToastInfo("同步失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mXRefreshViewsleep.stopRefresh();
            }


        });

        SharedPreferences finalFlagSp = this.getActivity().getSharedPreferences("share_file_name", Context.MODE_PRIVATE);

        String macadress = finalFlagSp.getString("connecting_macs", "");
        // An empty stored MAC is treated as no bound device. In that case only the server download
        // runs, and the spinner is stopped at once with a notice.
        if (!macadress.equals("")) {


            Intent intent = new Intent("broadcast_tds_record_data");
            // Flag value 3 travels with the record request. Its meaning belongs to the broadcast's
            // receiver.
            intent.putExtra("tdsFlag", 3);
            mContext.sendBroadcast(intent);
        } else {

            mXRefreshViewsleep.stopRefresh();
            showToastInfo("未绑定设备");
        }
    }

    /**
     * iv_changeChanel and the page menu act as a toggle pair: opening the menu hides the button,
     * and each page choice or iv_changePages hides the menu and shows the button again.
     */
    @Override
    protected void processClick(View view) {

        switch (view.getId()) {
            case R.id.iv_share:
                if (!CommonUtils.isFastDoubleClick()) {
                    // The snapshot is taken before the share screen opens, so it captures this
                    // screen.
                    ImageUtil.snapShotWithoutStatusBar(getActivity());
                    UIHelper.showShareActivity(getActivity());
                }
                break;

            // The left and right arrows switch to the pages at indices 2 and 0, each guarded by
            // the fast-double-click check. The page-menu items use indices 2, 3, 0 and 1.
            case R.id.LL_left_frag:
                if (!CommonUtils.isFastDoubleClicks()) {
                    ((MainActivity) getActivity()).switchFragment(2);

                }
                break;

            case R.id.LL_right_frag:
                if (!CommonUtils.isFastDoubleClicks()) {
                    ((MainActivity) getActivity()).switchFragment(0);
                }
                break;

            case R.id.iv_changeChanel:

                ll_change_page.setVisibility(View.VISIBLE);
                iv_changeChanel.setVisibility(View.GONE);
                break;
            case R.id.air_page:
                ((MainActivity) getActivity()).switchFragment(2);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;
            // Besides switching to index 3, this choice also closes MainActivity's side menu.
            case R.id.water_quality_page:
                ((MainActivity) getActivity()).switchFragment(3);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).closeMenu();
                break;
            case R.id.sports_pages:
                ((MainActivity) getActivity()).switchFragment(0);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);

                break;
            case R.id.sleep_page:
                ((MainActivity) getActivity()).switchFragment(1);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;
            // Toggles MainActivity's menu with this view and then explicitly opens it, so the menu
            // ends up open.
            case R.id.settings_page:
                ((MainActivity) getActivity()).toggleMenu(view);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).openMenu();
                break;
            case R.id.iv_changePages:
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;

            // Opens the same record screen, with the same transition, as the upward fling, but
            // without the 100 ms delay.
            case R.id.iv_tds:
                Intent intent = new Intent(getActivity(), TdsRecordActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slidedown,R.anim.stay);

                break;
            default:
                break;


        }
    }

}
