/*
 * Shows the UV reading that other parts of the app keep in the "uvKey" shared preference: a
 * polling loop copies it into a text view about once a second, and once it holds steady initUV
 * sorts it into one of six levels, which mhandler turns into a cursor slide, a cursor image and an
 * advice text. Pull-to-refresh either downloads history from the cloud on the first sync or asks
 * over broadcast for fresh data from a bound device, and the reply broadcast restarts polling and
 * runs an upload task. onCreateView must call initView before touching the refresh view, since
 * initView creates that view, msHandler and the preferences that everything else uses. The
 * receiver is registered in initData and unregistered in onDestroyView, both on the application
 * context.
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
import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseFragment;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.UpdateUvSprotTask;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.UltracioletRecordActivity;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.DensityUtil;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.StringUtils;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.utils.UnitConversionUtil;

import java.util.Timer;

/**
 * 紫外线
 */
public class UltracioletFragment extends BaseFragment implements XRefreshView.XRefreshViewListener {
    /**
     * Log tag also used, as written, by the receiver and onRefresh; it reads "SleepFragment"
     * although this screen shows UV data.
     */
    private static final String TAG = "SleepFragment";
    private TextView tvSleephour;
    private TextView tvSleepminute;
    private TextView tvDeepsleep;
    private TextView tvShallowSleep;

    private LinearLayout LL_left_frag;
    private LinearLayout LL_right_frag;

    private TextView tvAwakeTime;
    private TextView tvStartTime;
    private TextView mTvUvcount;
    private TextView tvEndTime;
    private ImageView mUvTargline;
    private ImageView mImageShare;
    private FrameLayout fl_sleeps;
    private TextView mAdviseUvRange;
    private ImageView iv_ultraciolet;
    private ImageView iv_changePages;



    private LinearLayout ll_sleep_ic;
    private RelativeLayout linearLayout_title;
    private LinearLayout ll_data_refresh;
    private RelativeLayout rl_sleep_hours;
    private LinearLayout ll_sleep_detail_msg;


    private LinearLayout ll_change_page;


    private TextView tv_refresh_time;
    private ImageView iv_changeChanel;
    private View step_grid;
    /**
     * Static, so it always points at the refresh view of the instance whose initView ran last;
     * every callback here, including the delayed stops, acts on that view.
     */
    public static XRefreshView mXRefreshViewsleep;
    private TranslateAnimation mAnimation;

    // 执行任务
    private Timer timer;


    private final static int OBTAINDATA = 0x0;
    private static final int DELAY = 100;
    private static final int PERIOD = 10;




    /**
     * Created in initView and carries the polling chain, so onResume and the receiver rely on
     * initView having run first.
     */
    private Handler msHandler;
    public Context mContext;
    /**
     * Holds the three refresh time strings that onRefresh writes and setRefreshTime reads.
     */
    private SharedPreferences getRefreshTime;
    /**
     * Message codes that initUV sends to mhandler, one per UV level; mhandler ignores any other
     * code.
     */
    protected static final int UV_C1 = 1001;//紫外线为0
    protected static final int UV_C2 = 1002;//紫外线范围0-2
    protected static final int UV_C3 = 1003;//紫外线范围2-4
    protected static final int UV_C4 = 1004;//紫外线范围4-6
    protected static final int UV_C5 = 1005;//紫外线范围6-9
    protected static final int UV_C6 = 1006;//紫外线大于9

    private LinearLayout ultraviolet_page;//紫外线

    private LinearLayout air_page;//空气质量

    private LinearLayout water_quality_page;//水质

    private LinearLayout sports_page;//运动

    private LinearLayout sleep_page;//睡眠

    private LinearLayout settings_page;//设置

    /**
     * Preference file read for "uvKey" by the polling loop and, under the same file name, for
     * "connecting_macs" by onRefresh.
     */
    private SharedPreferences share;
    private GestureDetector gesture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run first: it assigns the static refresh view that the touch listener is
        // attached to just below.
        View v = initView(inflater, container, savedInstanceState);
        // The application context outlives the activity; the receiver registered on it must be
        // unregistered on this same context.
        mContext = getActivity().getApplication();
        gesture = new GestureDetector(getActivity(), new MyOnGestureListener());
        mXRefreshViewsleep.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        return v;
    }

    //手势监听处理类
    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true on the down event keeps the detector tracking the gesture, so it can
         * report the fling that follows.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
            try {
                // rawY shrinks as the finger moves up, so this is an upward swipe longer than the
                // 30.0 value passed through DensityUtil.dip2px; for example, if that returns 90, a
                // fling from y 900 to y 800 (100) opens the record screen 100 ms later.
                if (e1.getRawY() - e2.getRawY() > DensityUtil.dip2px(30.0F)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), UltracioletRecordActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
                        }
                    }, 100);
                    return true;
                }
            } catch (Exception e) {
                Log.e("捕获的异常", "=====");
            }
            return false;
        }
    }

    /**
     * Refreshes that happened today show only the stored minute string after a "today" prefix;
     * older ones show the full stored time, and "未知" when a key was never written.
     */
    private void setRefreshTime() {
        String regreshTime = getRefreshTime.getString("stepRefreshDayTimeUltra", "");
        if (regreshTime.equals(CommonUtils.getStringDayDate())) {
            tv_refresh_time.setText("数据更新时间 今天" + getRefreshTime.getString("stepRefreshMinTimeUltra", "未知"));
        } else {
            tv_refresh_time.setText("" + getRefreshTime.getString("stepRefreshTimeUltra", "未知"));
        }

    }

    /**
     * Updates the time label and starts one polling chain; onPause removes it again.
     */
    public void onResume() {
        super.onResume();
        setRefreshTime();
        msHandler.post(runnable);
    }

    /**
     * The polling loop that onResume starts ends here, and onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        msHandler.removeCallbacksAndMessages(null);
    }

    private int todegree = 300;
    private int uvCount = 0;
    /**
     * The reading the level of the current view was last drawn for; -1 until it is first drawn.
     */
    private int cursorUvKey = -1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters come from whatever container
        // the caller adds it to.
        View view = inflater.inflate(R.layout.fragment_ultraciolet, null);
        msHandler = new Handler();
        share = getActivity().getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        tvSleephour = (TextView) view.findViewById(R.id.textView_sleephour);
        tvSleepminute = (TextView) view.findViewById(R.id.textView_sleepminute);
        tvDeepsleep = (TextView) view.findViewById(R.id.tv_deep_sleep);
        tvShallowSleep = (TextView) view.findViewById(R.id.tv_shallow_sleep);
        LL_left_frag = (LinearLayout) view.findViewById(R.id.LL_left_frag);
        LL_right_frag = (LinearLayout) view.findViewById(R.id.LL_right_frag);
        tvAwakeTime = (TextView) view.findViewById(R.id.tv_awake_time);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        mTvUvcount = (TextView) view.findViewById(R.id.textView_uvcount);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        step_grid = view.findViewById(R.id.ultraciolet_grid);
        mUvTargline = (ImageView) view.findViewById(R.id.im_uv_tarline);
        // Reset for each new view so the first steady reading draws the level even if it equals
        // the last value drawn by an earlier view.
        cursorUvKey = -1;
        fl_sleeps = (FrameLayout) view.findViewById(R.id.fl_sleeps);
        mAdviseUvRange = (TextView) view.findViewById(R.id.advise_uv_range);
        iv_ultraciolet = (ImageView) view.findViewById(R.id.iv_ultraciolet);

        ll_change_page = (LinearLayout) view.findViewById(R.id.ll_change_page);
        iv_changePages = (ImageView) view.findViewById(R.id.iv_changePages);

        getRefreshTime = getActivity().getSharedPreferences(Constans.GETREFRESHTIME, getActivity().MODE_PRIVATE);
        ll_sleep_ic = (LinearLayout) view.findViewById(R.id.ll_sleep_ic);
        linearLayout_title = (RelativeLayout) view.findViewById(R.id.linearLayout_title);
        ll_data_refresh = (LinearLayout) view.findViewById(R.id.ll_data_refresh);
        rl_sleep_hours = (RelativeLayout) view.findViewById(R.id.rl_sleep_hours);
        ll_sleep_detail_msg = (LinearLayout) view.findViewById(R.id.ll_sleep_detail_msg);

        iv_changeChanel = (ImageView) view.findViewById(R.id.iv_changeChanel);
        tv_refresh_time = (TextView) view.findViewById(R.id.tv_refresh_time);

        ultraviolet_page = (LinearLayout) view.findViewById(R.id.ultraviolet_page);//紫外

        air_page = (LinearLayout) view.findViewById(R.id.air_page);//空气

        water_quality_page = (LinearLayout) view.findViewById(R.id.water_quality_page);//水质

        sports_page = (LinearLayout) view.findViewById(R.id.sports_pages);//运动

        sleep_page = (LinearLayout) view.findViewById(R.id.sleep_page);//睡眠

        settings_page = (LinearLayout) view.findViewById(R.id.settings_page);//设置

        mImageShare = (ImageView) view.findViewById(R.id.iv_share);

        // Must be assigned before the two set-up calls below, which both use this view or layouts
        // near it.
        mXRefreshViewsleep = (XRefreshView) view.findViewById(R.id.custom_view);
        inintmXRefreshView();
        initMargin();
        return view;
    }

    /**
     * Allows only pull-down refresh; loading more at the bottom is switched off and any load in
     * progress is stopped.
     */
    public void inintmXRefreshView() {
        mXRefreshViewsleep.setPullLoadEnable(false);
        mXRefreshViewsleep.setAutoRefresh(false);
        mXRefreshViewsleep.setAutoLoadMore(false);
        mXRefreshViewsleep.setPullRefreshEnable(true);
        mXRefreshViewsleep.setAutoLoadMore(false);
        mXRefreshViewsleep.stopLoadMore();
    }

    /**
     * Resizes the title bar, refresh row, UV panel, grid and page buttons through one chained
     * SetLayoutMargin builder.
     */
    private void initMargin() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // Devices missing either a hardware back or home key take this branch; both branches apply
        // the same values.
        if (!(hasBackKey && hasHomeKey)) {
            new SetLayoutMargin().setHeight(linearLayout_title, 85).setLinearLayoutMargin(ll_data_refresh, 0, 28, 0, 46).
                    setLinearLayoutHight(ll_sleep_ic, 362, 0, 0, 0, 0).
                    setLinearLayoutMargin(fl_sleeps, 72, 0, 72, 0).
                    setLinearLayoutHight(step_grid, 278, 70, 32, 70, 0).
                    setSize(iv_changeChanel, 164, 94).
                    setLinearLayout(iv_changePages, 164, 94, 0, 94, 0, 0);
        } else {
            new SetLayoutMargin().setHeight(linearLayout_title, 85).setLinearLayoutMargin(ll_data_refresh, 0, 28, 0, 46).
                    setLinearLayoutHight(ll_sleep_ic, 362, 0, 0, 0, 0).
                    setLinearLayoutMargin(fl_sleeps, 72, 0, 72, 0).
                    setLinearLayoutHight(step_grid, 278, 70, 32, 70, 0).
                    setSize(iv_changeChanel, 164, 94).
                    setLinearLayout(iv_changePages, 164, 94, 0, 94, 0, 0);
        }
    }

    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        // Only the GATT-connected and data-updated actions are acted on in onReceive; the timeout,
        // unbind and key actions are received and then ignored.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED");
        //绑定超时
        myIntentFilter.addAction("broadcast_bind_timeout");
        //解绑
        myIntentFilter.addAction("broadcast_cancel_bind");
        myIntentFilter.addAction("broadcast_key");
        myIntentFilter.addAction("broadcast_reuv_update_data");
        //注册广播
        mContext.registerReceiver(mUvBroadcastReceiver, myIntentFilter);

    }

    /**
     * initData registers the receiver each time the view is made, so it is unregistered when the
     * view goes, with any polling loop the update broadcast started since the last pause.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销广播
        mContext.unregisterReceiver(mUvBroadcastReceiver);
        msHandler.removeCallbacksAndMessages(null);
    }

    public void refreshDonutsView() {
        // The new Timer is stored in a field but never scheduled.
        timer = new Timer();
        //5秒后停止刷新
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The fragment may be detached before the 5 s pass; without this check the stop
                // would run for a screen that is gone.
                if (getActivity() != null) {
                    // Safety stop, so the spinner ends within 5 s even if no reply broadcast ever
                    // comes.
                    mXRefreshViewsleep.stopRefresh();
                }
            }
        }, 5000);
        setRefreshTime();

    }

    /**
     * Anonymous receiver held in a field, so registerBoradcastReceiver and onDestroyView pass the
     * same instance.
     */
    private BroadcastReceiver mUvBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("broadcast_reuv_update_data".equals(action)) {

                // A reply to the record request ends the refresh, updates the time label and arms
                // one more 5 s stop.
                mXRefreshViewsleep.stopRefresh();
                setRefreshTime();
                MyLog.e("SleepFragment", "接收到成功的广播");
                refreshDonutsView();
                // Starts another polling chain besides any already running; onPause removes all of
                // them at once.
                msHandler.post(runnable);
                // Runs UpdateUvSprotTask with the application context after each update reply.
                UpdateSprot();

            }

            if ("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED".equals(action)) {
                ToastUtils.showTextToast(getActivity(), "连接成功");
                // Sends the same update request as initData but without the "flagss" extra.
                mContext.sendBroadcast(new Intent("broadcast_uv_update_data"));
            }


        }
    };

    /**
     * 定时读取紫外线数值并更新显示
     */


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each post of runnable starts its own self-repeating chain: 500 ms to the read, then
            // a repost 500 ms later, so about one read per second. onResume and the update
            // broadcast both post it, and onPause and onDestroyView remove it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    msHandler.postDelayed(new Runnable() {
                        public void run() {
                            //执行的方法
                            final int uvKey = share.getInt("uvKey", 0);
                            mTvUvcount.setText("" + uvKey);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int uvKeys = share.getInt("uvKey", 0);
                                    // The level is redrawn once the stored value is still the one
                                    // shown a second ago and the cursor is not yet on it, so the
                                    // first reading draws it too, and a changed one once shown.
                                    if (uvKeys == uvKey && uvKey != cursorUvKey) {
                                        cursorUvKey = uvKey;
                                        initUV();
                                    }
                                }
                            }, 1000);
                            msHandler.postDelayed(runnable, 500);
                        }
                    }, 500);
                }
            });
        }
    };

    private void initUV() {
        // Reads the value back from the text view that the polling loop filled, so the level
        // always matches the number on screen.
        String tvUvcount = mTvUvcount.getText().toString().trim();
        MyLog.e("游标滑动记录:", "tvUvcount为" + tvUvcount);
        Message msg = Message.obtain();
        // A blank label sends nothing and leaves the cursor where it is.
        if (!StringUtils.isEmpty(tvUvcount)) {
            double uvKey = Double.parseDouble(tvUvcount);
            //紫外线数值区间
            if (uvKey == 0) {
                msg.what = UV_C1;
            } else if (uvKey > 0 && uvKey <= 2) {
                msg.what = UV_C2;
            } else if (uvKey > 2 && uvKey <= 4) {
                msg.what = UV_C3;
            } else if (uvKey > 4 && uvKey <= 6) {
                msg.what = UV_C4;
            } else if (uvKey > 6 && uvKey <= 9) {
                msg.what = UV_C5;
            } else if (uvKey > 9) {
                msg.what = UV_C6;
            }
            // A negative reading leaves what at 0, which matches no case in mhandler, so nothing
            // changes on screen.
            mhandler.sendMessage(msg);
        }
    }

    /**
     * Each case starts a 1 s slide of the cursor from the position for 25 to a level-specific
     * target, both converted by UnitConversionUtil.getSizewithpx; fillAfter keeps it at the
     * target, and the cursor image and advice text are set.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UV_C1: {

                    // Start and end are both 25, so level 1 shows no movement and the cursor stays
                    // at the left end.
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(25), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mUvTargline.startAnimation(mAnimation);
                    mAdviseUvRange.setText("当前紫外线最弱,对皮肤无伤害,无需防护,可自由出行");
                    mUvTargline.setImageResource(R.drawable.index_ic_map01);
                    MyLog.e("游标滑动记录:", "等级1 uv为0");
                    break;
                }
                case UV_C2: {
                    // Every slide starts again from 25, not from the last target, so a redraw
                    // always sweeps out from the left end.
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(33), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mUvTargline.startAnimation(mAnimation);
                    mAdviseUvRange.setText("当前紫外线最弱，对皮肤无伤害，无需防护，可自由出行");
                    mUvTargline.setImageResource(R.drawable.index_ic_map01);
                    MyLog.e("游标滑动记录:", "等级2 uv为0~2之间");
                    break;
                }
                case UV_C3: {
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(140), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mUvTargline.startAnimation(mAnimation);
                    mAdviseUvRange.setText("当前紫外线较弱，为保护皮肤可做适当防护，如SPF为15的防晒霜");
                    mUvTargline.setImageResource(R.drawable.index_ic_map02);
                    MyLog.e("游标滑动记录:", "等级3 uv为2~4");
                    break;
                }

                case UV_C4: {
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(250), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mUvTargline.startAnimation(mAnimation);
                    mAdviseUvRange.setText("当前紫外线较强，外出时戴好防紫外线伞、帽子和太阳镜等，涂SPF为20以上的防晒霜");
                    mUvTargline.setImageResource(R.drawable.index_ic_map03);
                    MyLog.e("游标滑动记录:", "等级4 uv为4~6");
                    break;
                }
                case UV_C5: {
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(390), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mUvTargline.startAnimation(mAnimation);
                    mAdviseUvRange.setText("当前紫外线强，外出时戴好防紫外线伞、帽子和太阳镜等，并特别注意在上午10：00-下午16：00时段避免外出，如外出可涂SPF为30以上的防晒霜");
                    mUvTargline.setImageResource(R.drawable.index_ic_map04);
                    MyLog.e("游标滑动记录:", "等级4 uv为6~9");
                    break;
                }

                case UV_C6: {
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(533), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mUvTargline.startAnimation(mAnimation);
                    mAdviseUvRange.setText("当前紫外线最强，建议不外出");
                    mUvTargline.setImageResource(R.drawable.index_ic_map05);
                    MyLog.e("游标滑动记录:", "等级5 uv为9~15");
                    break;
                }
            }
        }
    };


    /**
     * 注册广播并请求紫外线数据
     */

    protected void initData() {
        // Registers first so the receiver is listening before the request goes out; the request
        // carries "flagss" set to 2.
        registerBoradcastReceiver();
        Intent intent = new Intent("broadcast_uv_update_data");
        intent.putExtra("flagss", 2);
        mContext.sendBroadcast(intent);
    }

    @Override
    protected void processClick(View view) {
        // Click targets are the views registered in initListener; the integers passed to
        // switchFragment index fragments held by MainActivity.
        switch (view.getId()) {
            case R.id.iv_share:
                // Rapid repeat taps are ignored, so only one screenshot and share screen start per
                // burst.
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(getActivity());
                    UIHelper.showShareActivity(getActivity());
                }
                break;
            case R.id.LL_left_frag:
                ((MainActivity) getActivity()).switchFragment(1);
                break;
            case R.id.LL_right_frag:
                ((MainActivity) getActivity()).switchFragment(3);
                break;

            // Opens the page chooser and hides the button that opened it; each chooser entry below
            // reverses this.
            case R.id.iv_changeChanel:
                ll_change_page.setVisibility(View.VISIBLE);
                iv_changeChanel.setVisibility(View.GONE);
                break;

            // Selecting this entry also closes the MainActivity menu, which the other page entries
            // leave alone.
            case R.id.ultraviolet_page://紫外线

                ((MainActivity) getActivity()).switchFragment(2);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).closeMenu();
                break;

            case R.id.air_page://空气质量
                ((MainActivity) getActivity()).switchFragment(3);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;

            case R.id.water_quality_page://水质
                ((MainActivity) getActivity()).switchFragment(4);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;

            case R.id.sports_pages://运动
                ((MainActivity) getActivity()).switchFragment(0);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;

            case R.id.sleep_page://睡眠
                ((MainActivity) getActivity()).switchFragment(1);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;

            // Toggles the menu and then opens it, so it ends up open whatever its earlier state.
            case R.id.settings_page://设置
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
            // with no delay.
            case R.id.iv_ultraciolet:
                Intent intent = new Intent(getActivity(), UltracioletRecordActivity.class);
                getActivity().startActivity(intent);
                //动画效果
                getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);

                break;

            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        // Every view with a case in processClick is registered here, and pulling the refresh view
        // calls onRefresh.
        mImageShare.setOnClickListener(this);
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

        iv_ultraciolet.setOnClickListener(this);
        mXRefreshViewsleep.setXRefreshViewListener(this);
    }


    @Override
    public void onRefresh() {
        // Three keys, each written with its own commit; setRefreshTime compares the day key to
        // today to choose which string to show.
        if (getActivity() != null) {
            getRefreshTime.edit().putString("stepRefreshTimeUltra", CommonUtils.getStringDate()).commit();
            getRefreshTime.edit().putString("stepRefreshDayTimeUltra", CommonUtils.getStringDayDate()).commit();
            getRefreshTime.edit().putString("stepRefreshMinTimeUltra", CommonUtils.getStringMinDate()).commit();
        }
        //首次同步 进行是否下载的判断
        if (AppContext.isfirst) {
            getUltraModelData();
            // The download is asynchronous, so the spinner stops here at once; the response
            // handler stops it again when the request ends.
            mXRefreshViewsleep.stopRefresh();
            AppContext.isfirst = false;
        } else {
            // A stored device address is taken as a bound device; with none the spinner stops and
            // a "not bound" toast is shown.
            String macs = getActivity().getSharedPreferences("share_file_name",
                    Context.MODE_PRIVATE).getString("connecting_macs", "");
            if (!macs.equals("")) {
                Intent intent = new Intent("broadcast_uv_record_data");
                mContext.sendBroadcast(intent);
                MyLog.e("SleepFragment", "ffff");
            } else {
                mXRefreshViewsleep.stopRefresh();
                ToastUtils.showTextToast(getActivity(), "未绑定设备");
            }
        }
        // Runs on every path, so each pull arms the 5 s stop and updates the time label.
        refreshDonutsView();

    }

    /**
     * The three listener callbacks below are required by XRefreshViewListener and have no effect
     * here.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }


    private void getUltraModelData() {
        // The day count from DbData is negated before it goes to the request; for example 3 stored
        // days gives -3.
        int dayNumber = DbData.getDataUVDayNumber();
        if (dayNumber != 0) {
            MyLog.e(TAG, -dayNumber + "");
        }
        //通过云端获取数据
        HttpClientApi.getUvData(getActivity(), -dayNumber, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                MyLog.e(TAG, "下载成功" + content);

            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
                mXRefreshViewsleep.stopRefresh();
                ToastUtils.showTextToast(mContext, "同步失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mXRefreshViewsleep.stopRefresh();
            }
        });
    }

    /**
     * Starts a new UpdateUvSprotTask for each call; the receiver calls it after every update
     * reply.
     */
    public void UpdateSprot() {
        new UpdateUvSprotTask(mContext).execute();
    }
}
