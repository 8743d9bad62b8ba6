/*
 * Shows today's steps as a pair of animated rings, an hourly bar chart and a grid of totals,
 * mostly read from the local database through DbData, and drives syncing through a pull-to-refresh
 * header. A pull calls onRefresh. On the first refresh of the app run it downloads step and sleep
 * history from the server into the database with getStepData. Otherwise it sends
 * "broadcast_update_data" if a band MAC is saved. The receiver registered in initData waits for
 * "broadcast_re_update_data", then ends the refresh and redraws through refreshDonutsView. The
 * ring animation runs on a java.util.Timer whose ticks are posted to the UI thread, and
 * onDestroyView releases both the timer and the receiver.
 */
package com.ixmeto.android.band.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseFragment;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.UpdateSprotTask;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Sleep;
import com.ixmeto.android.band.sqlite.Step;
import com.ixmeto.android.band.sqlite.StepData;
import com.ixmeto.android.band.sqlite.Sumstep;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.StepRecordActivity;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.DensityUtil;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.DonutsProgressView;
import com.ixmeto.android.band.view.InnerDonutsView;
import com.ixmeto.android.band.view.MyGridAdapter;
import com.ixmeto.android.band.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.ixmeto.android.band.ui.fragment.
 * @ClassName: StepFragment
 * @Description: 这是运动的主页面
 */
public class StepFragment extends BaseFragment implements XRefreshView.XRefreshViewListener {
    /**
     * Ring end point on a 0 to 360 scale, set by refreshDonutsView from steps over goal; it keeps
     * its last value (300 at first) whenever the goal is 0.
     */
    private int todegree = 300;
    private static final int OBTAINDATA = 0;
    /**
     * Progress units in one full ring; refreshDonutsView caps todegree at one less than this when
     * steps exceed the goal.
     */
    private static final int CIRCLE = 360;
    /**
     * Milliseconds the ring timer waits before its first tick.
     */
    private static final int DELAY = 100;
    /**
     * Milliseconds between ring ticks; each tick adds one unit, so 162 units take about 1.6
     * seconds.
     */
    private static final int PERIOD = 10;
    private TextView tvDistans;//运动距离
    private TextView tvMile;//运动热量
    private TextView TvStepTime;//运动时间
    private TextView tvStepnumber;//显示步数
    private TextView textView_todaystep;//显示今天的步数
    private TextView tv_refresh_time;//显示刷新时间
    private TextView tvgoalstep;//显示目标步数
    /**
     * Outer ring; it is reset and stepped together with the inner ring, but only the inner ring's
     * progress is checked against todegree.
     */
    private DonutsProgressView mDonutsProgressView;//外环
    private InnerDonutsView mInnerDonutsView;//內环
    private MyGridView gridview;
    private MyGridAdapter myGridAdapter;
    private GridView gv_homepages;
    private ScrollView scvPull;//布局
    private FrameLayout fl_step;
    private FrameLayout fl_sports;
    private ImageView iv_sports;
    private LinearLayout ll_sports;
    private LinearLayout ll_data_refresh;
    private ImageView iv_line_step;
    private LinearLayout ll_sport_ic;
    private LinearLayout ll_goal_setting;
    private LinearLayout ll_step_fg;
    private LinearLayout ll_change_page;
    private RelativeLayout rl_step_numbers;
    private RelativeLayout linearLayout_title;
    private LinearLayout ll_step_msg;
    private View step_grid;
    private BarChart mChart;
    private ImageView mImageShare;//分享
    private LinearLayout LL_left_frag, LL_right_frag, air_page, water_quality_page, sports_page, sleep_page, ultraviolet_page, settings_page;
    private LinearLayout layout;
    private static final String TAG = StepFragment.class.getSimpleName();
    /**
     * Ring animation timer; replaced on each refreshDonutsView call and cancelled in
     * onDestroyView, which expects it to have been created by then.
     */
    private Timer timer;
    private PopupWindow popupWindow;// 弹出框
    private ImageView iv_changePages;
    private ImageView iv_changeChanel;
    private ImageView mImageEditStep;//标题栏（运动目标）
    private View popupWindowView;// 弹出View
    /**
     * Static, so it holds the header of the most recently created view; the download callbacks,
     * the receiver and the delayed stop all act on that one.
     */
    public static XRefreshView mXRefreshView;
    /**
     * Preferences holding the three refresh timestamps written by onRefresh and read by
     * setRefreshTime.
     */
    private SharedPreferences getRefreshTime;
    private GestureDetector gesture;
    /**
     * Application context set in onCreateView; the receiver is registered and unregistered on it,
     * and the download callbacks use it for toasts and the sleep request.
     */
    public Context mContext;
    private Typeface tf;

    /**
     * Builds the view, then routes touches on the refresh header through the gesture detector so
     * an upward fling can open the step record screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = initView(inflater, container, savedInstanceState);
        mContext = getActivity().getApplication();
        gesture = new GestureDetector(getActivity(), new MyOnGestureListener());
        // The listener returns the detector's result; because onDown returns true, each down event
        // on the header is reported as handled here.
        mXRefreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        return v;
    }

    /**
     * Looks up every view, fills the distance, calorie and time labels from today's database
     * totals, and sizes the chart by whether the device has hardware back and home keys.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step, null);
        int[] is = {0, 1, 2};
        scvPull = (ScrollView) view.findViewById(R.id.scrollview_pull);
        gridview = (MyGridView) view.findViewById(R.id.gridview);
        mImageShare = (ImageView) view.findViewById(R.id.iv_share);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.custom_view);
        fl_step = (FrameLayout) view.findViewById(R.id.fl_step);
        mImageEditStep = (ImageView) view.findViewById(R.id.iv_edit_step);
        LL_left_frag = (LinearLayout) view.findViewById(R.id.LL_left_frag);
        LL_right_frag = (LinearLayout) view.findViewById(R.id.LL_right_frag);
        ll_change_page = (LinearLayout) view.findViewById(R.id.ll_change_page);
        ll_sports = (LinearLayout) view.findViewById(R.id.ll_sports);
        fl_sports = (FrameLayout) view.findViewById(R.id.fl_sports);
        ultraviolet_page = (LinearLayout) view.findViewById(R.id.ultraviolet_page);
        air_page = (LinearLayout) view.findViewById(R.id.air_page);
        water_quality_page = (LinearLayout) view.findViewById(R.id.water_quality_page);
        sports_page = (LinearLayout) view.findViewById(R.id.sports_page);
        sleep_page = (LinearLayout) view.findViewById(R.id.sleep_page);
        settings_page = (LinearLayout) view.findViewById(R.id.settings_page);
        iv_changePages = (ImageView) view.findViewById(R.id.iv_changePages);
        mChart = (BarChart) view.findViewById(R.id.chart1);
        getRefreshTime = getActivity().getSharedPreferences(Constans.GETREFRESHTIME, Context.MODE_PRIVATE);
        ll_sport_ic = (LinearLayout) view.findViewById(R.id.ll_sport_ic);
        ll_data_refresh = (LinearLayout) view.findViewById(R.id.ll_data_refresh);
        rl_step_numbers = (RelativeLayout) view.findViewById(R.id.rl_step_numbers);
        iv_changeChanel = (ImageView) view.findViewById(R.id.iv_changeChanel);
        ll_step_msg = (LinearLayout) view.findViewById(R.id.ll_step_msg);
        linearLayout_title = (RelativeLayout) view.findViewById(R.id.linearLayout_title);
        textView_todaystep = (TextView) view.findViewById(R.id.textView_todaystep);
        ll_goal_setting = (LinearLayout) view.findViewById(R.id.ll_goal_setting);
        tvgoalstep = (TextView) view.findViewById(R.id.textView_goalstep);
        step_grid = view.findViewById(R.id.step_grid);
        mInnerDonutsView = (InnerDonutsView) view.findViewById(R.id.Dpv_passometer_inner);
        mDonutsProgressView = (DonutsProgressView) view.findViewById(R.id.Dpv_passometer_outer);
        iv_sports = (ImageView) view.findViewById(R.id.iv_sports);
        iv_line_step = (ImageView) view.findViewById(R.id.iv_line_step);
        ll_step_fg = (LinearLayout) view.findViewById(R.id.ll_step_fg);
        tv_refresh_time = (TextView) view.findViewById(R.id.tv_refresh_time);
        tvDistans = (TextView) view.findViewById(R.id.tv1);
        tvMile = (TextView) view.findViewById(R.id.tv2);
        TvStepTime = (TextView) view.findViewById(R.id.tv3);
        // Today's miles and calories are divided by 100 before display and the time by 60 as a
        // float; the grid elsewhere uses the same 100 scaling with 100.0.
        tvDistans.setText(DbData.getDbstepMiles(0) / 100 + "");
        tvMile.setText(DbData.getDbstepCalorie(0) / 100 + "");
        TvStepTime.setText(DbData.getDbStepTime(0) / 60F + "");
        tvStepnumber = (TextView) view.findViewById(R.id.textView_stepcount);
        TvStepTime.setText(DbData.getDbStepTime(0) / 60F + "");
        tvgoalstep.setText(AppConfig.getTarget() + "");
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        ViewGroup.LayoutParams para = mChart.getLayoutParams();
        // Devices with both hardware back and home keys get a 242dp chart, others 189dp;
        // initMargin makes the same test for its spacing.
        if (hasBackKey && hasHomeKey) {
            para.height = (int) CommonUtils.dp2px(getResources(), 242f);
        } else {
            para.height = (int) CommonUtils.dp2px(getResources(), 189f);
        }
        mChart.setLayoutParams(para);
        myGridAdapter = new MyGridAdapter(mContext);
        initMargin();
        return view;
    }

    /**
     * Applies fixed spacing through SetLayoutMargin's chained setters, choosing the larger set
     * when both hardware back and home keys exist. The two sets differ only in the refresh row's
     * margins (28/46 against 20/20), the grid's third value (42 against 32), the step count's
     * margins (20 against 10) and the switcher icon's fourth value (40 against 30).
     */
    private void initMargin() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBackKey && hasHomeKey) {
            new SetLayoutMargin().setHeight(linearLayout_title, 85)
                    .setLinearLayoutMargin(ll_data_refresh, 0, 28, 0, 46)
                    .setLinearLayoutHight(ll_sport_ic, 362, 0, 0, 0, 0)
                    .setLinearLayoutMargin(fl_sports, 72, 0, 72, 0)
                    .setLinearLayoutHight(step_grid, 278, 70, 42, 70, 0)
                    .setRelativeLayoutMargin(tvStepnumber, 0, 20, 0, 20)
                    .setLinearLayout(iv_changeChanel, 164, 94, 0, 40, 0, 0)
                    .setLinearLayout(iv_changePages, 164, 94, 0, 94, 0, 0);
        } else {
            new SetLayoutMargin().setHeight(linearLayout_title, 85)
                    .setLinearLayoutMargin(ll_data_refresh, 0, 20, 0, 20)
                    .setLinearLayoutHight(ll_sport_ic, 362, 0, 0, 0, 0)
                    .setLinearLayoutMargin(fl_sports, 72, 0, 72, 0)
                    .setLinearLayoutHight(step_grid, 278, 70, 32, 70, 0)
                    .setRelativeLayoutMargin(tvStepnumber, 0, 10, 0, 10)
                    .setLinearLayout(iv_changeChanel, 164, 94, 0, 30, 0, 0)
                    .setLinearLayout(iv_changePages, 164, 94, 0, 94, 0, 0);
        }
    }

    /**
     * @method :getStepData()
     * @description: 从服务器下载运动和睡眠数据 并注入至数据库
     * @return: void
     */

    public void getStepData() {
        // dayNumber is passed negated as the range for both downloads: the step request here and
        // the sleep request in onFinish.
        final int dayNumber = DbData.getDataDayNumber();
        // Only the log line depends on dayNumber being nonzero; a zero still triggers both
        // downloads with a range of 0.
        if (dayNumber != 0) {
            MyLog.e(TAG, -dayNumber + "");
        }
        // The response callbacks run as onSuccess or onFailure, then onFinish. onFinish starts the
        // sleep download, so sleep data is fetched whether or not the step download succeeded.
        HttpClientApi.loadStep(getActivity(), -dayNumber, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                MyLog.e(TAG, "下载成功" + content);
                if (content != null) {
                    try {
                        // The body is expected to be a JSON array with one object per day; if the
                        // whole body fails to parse, the outer catch ends the step import and
                        // nothing is stored.
                        JSONArray jsonArray = new JSONArray(content);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Totals are reset for each day object, so each day yields its own
                            // Sumstep row.
                            int sumCount = 0;
                            float sumCalories = 0;
                            float sumMiles = 0;
                            // The inner try limits a JSONException to the day being parsed, such
                            // as one from a missing "device-type" or a calories array shorter than
                            // counts, so later days are still read.
                            try {
                                if (jsonArray.optJSONObject(i) != null) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    JSONArray jsonArraycalories = jsonObject.optJSONArray("calories");
                                    JSONArray jsonArraycount = jsonObject.optJSONArray("counts");
                                    JSONArray jsonArraymiles = jsonObject.optJSONArray("miles");
                                    // The day's total activity time; it is stored as sumtime / 60
                                    // with integer division, so 3725 becomes 62.
                                    int sumtime = jsonObject.optInt("time");
                                    MyLog.e(TAG, sumtime + "运动总时间");
                                    String date = jsonObject.optString("date");
                                    // Removes the ISO 8601 "T" separator and "Z" suffix before
                                    // DbData.getTimeLong parses the value.
                                    date = date.replace("T", " ");
                                    date = date.replace("Z", "");
                                    //获取开始运动时间
                                    long sumstartTime = 0L;
                                    // counts, calories and miles are parallel arrays indexed by b,
                                    // one entry per 15 minute slot.
                                    for (int b = 0; b < jsonArraycount.length(); b++) {
                                        int count = (int) jsonArraycount.get(b);
                                        float calories = Float.parseFloat(jsonArraycalories.getString(b));
                                        float miles = Float.parseFloat(jsonArraymiles.getString(b));
                                        // Slot b starts b quarter hours after the parsed date plus
                                        // one day. For example, slot 4 starts 86,400,000 +
                                        // 3,600,000 ms after the date. After the loop this holds
                                        // the last slot's time, which decides the Sumstep's day.
                                        sumstartTime = DbData.getTimeLong(date) + 15 * 60 * 1000 * b + 24 * 3600 * 1000;
                                        // Zero-count slots get no Step row but still add their
                                        // calories and miles to the day totals.
                                        if (count != 0) {
                                            Step step = new Step();
                                            step.setCount(count);
                                            step.setCalorie(calories);
                                            // Every downloaded Step gets the fixed active time
                                            // 123.
                                            step.setActiveTime(123L);
                                            step.setDevice(jsonObject.getString("device-type"));
                                            step.setIsSync(true);
                                            step.setDistance(miles);
                                            step.setStartTime(sumstartTime);
                                            Db.daoSession.getStepDao().insertOrReplace(step);
                                        }
                                        sumCount += count;
                                        sumCalories += calories;
                                        sumMiles += miles;
                                    }
                                    // sumstartTime stays 0 when counts is empty, so such a day
                                    // writes no Sumstep.
                                    if (sumstartTime != 0) {
                                        Sumstep sumstep = new Sumstep();
                                        sumstep.setTime(DbData.getTimeYYYMMDD(sumstartTime));
                                        sumstep.setRunDuration(sumtime / 60);
                                        sumstep.setCount(sumCount);
                                        sumstep.setCalorie(sumCalories);
                                        sumstep.setMileage(sumMiles);
                                        // The summary row is always tagged "band", while each Step
                                        // keeps the server's "device-type".
                                        sumstep.setDevice("band");
                                        Db.daoSession.getSumstepDao().insertOrReplace(sumstep);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Closes the pull header and shows the sync failure toast; onFinish still follows
                // and starts the sleep download.
                mXRefreshView.stopRefresh();
                ToastUtils.showTextToast(mContext, "同步失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mXRefreshView.stopRefresh();
                // Uses the same negated range as the step request.
                HttpClientApi.loadSleep(mContext, -dayNumber, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        MyLog.e(TAG, "下载的睡眠数据" + content);
                        try {
                            // One object per day; the array position i, not a date field, picks
                            // the day through DbData.getTimeMillis(0, -i).
                            JSONArray jsonArray = new JSONArray(content);
                            MyLog.e(TAG, "下载的睡眠数据2" + jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.optJSONObject(i) != null) {
                                    JSONArray jsonArrayqualitys = jsonArray.optJSONObject(i).optJSONArray("qualitys");
                                    // 96 quarter hours make one day; the loop always reads 96
                                    // entries, so a shorter qualitys array throws JSONException,
                                    // and the outer catch ends parsing of all remaining days.
                                    for (int j = 0; j < 96; j++) {
                                        // A JSON null reads back from getString as the text
                                        // "null", so slots with no reading are skipped here.
                                        if (!jsonArrayqualitys.getString(j).equals("null")) {
                                            Sleep sleep = new Sleep();
                                            sleep.setStartTime(DbData.getTimeMillis(0, -i));
                                            String status = jsonArrayqualitys.getString(j);
                                            // The single quality value is repeated eight times and
                                            // stored as its Arrays.toString text; quality 2 gives
                                            // "[2, 2, 2, 2, 2, 2, 2, 2]".
                                            String[] sleeptime = {status, status, status, status, status, status, status, status};
                                            sleep.setDevice("band");
                                            sleep.setValue(Arrays.toString(sleeptime));
                                            // Slot j starts j quarter hours after the day base;
                                            // slot 40 starts 36,000,000 ms (10 h) later. This
                                            // value replaces the start time set above.
                                            long slotStartTime = DbData.getTimeMillis(0, -i) + j * 60 * 15 * 1000;
                                            MyLog.e(TAG, slotStartTime + "time");
                                            sleep.setStartTime(slotStartTime);
                                            sleep.setIsSync(true);
                                            Db.daoSession.getSleepDao().insertOrReplace(sleep);

                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mXRefreshView.stopRefresh();
                        ToastUtils.showTextToast(mContext, "同步失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mXRefreshView.stopRefresh();
                        MyLog.e(TAG, "睡眠同步成功");
                    }
                });
            }
        });
    }

    /**
     * @method :refreshDonutsView(int step)
     * @description: 刷新柱状图、圆环进度以及刷新时间
     * @param: [step]
     * @return: void
     */

    public void refreshDonutsView(final int step) {
        // Rebuilds the hourly bar chart from the database before the ring restarts.
        initChat();
        // The previous ring animation's timer is cancelled, so only one timer ticks at a time.
        if (timer != null) {
            timer.cancel();
        }
        // A fresh Timer is needed because a cancelled Timer cannot schedule tasks again.
        timer = new Timer();
        // Both rings restart from 0 on each call, so every refresh replays the full fill
        // animation.
        mInnerDonutsView.setProgress(0);
        mDonutsProgressView.setProgress(0);
        // With 4500 steps and a goal of 10000, todegree is 4500 / 10000 * 360 = 162. Any count
        // above the goal gives 359, and a count equal to it gives 360. A goal of 0 leaves todegree
        // at its previous value.
        if (AppConfig.getTarget() != 0) {
            if (step > AppConfig.getTarget()) {
                todegree = CIRCLE - 1;
            } else {
                todegree = (int) ((float) step / AppConfig.getTarget() * CIRCLE);
            }
        }
        // The ring waits 2 seconds before ticking. new Handler() binds to the calling thread's
        // Looper, so this method must run on a thread with one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A view destroyed in the meantime has had its timer cancelled in onDestroyView.
                if (getView() == null) {
                    return;
                }
                // The Timer thread must not touch views, so each tick only posts an increment to
                // the UI thread. Ticks keep firing after the target is reached but change nothing.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Stops at todegree + 1, so a target of 162 leaves both rings
                                    // at 163.
                                    if (mInnerDonutsView.getProgress() < todegree + 1) {
                                        mInnerDonutsView.setProgress(mInnerDonutsView.getProgress() + 1);
                                        mDonutsProgressView.setProgress(mDonutsProgressView.getProgress() + 1);
                                    }
                                }
                            });
                        }
                    }
                }, DELAY, PERIOD);
                // Fallback that closes the header three minutes later even if no
                // "broadcast_re_update_data" arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            mXRefreshView.stopRefresh();
                        }
                    }
                }, 3 * 60 * 1000);
                setRefreshTime();
            }
        }, 2000);
    }

    /**
     * When the stored day string equals today's, shows the last refresh as today plus the minute
     * time; otherwise it shows the full stored timestamp. Before any refresh the day key is
     * missing, so the full-timestamp branch shows its default text.
     */
    private void setRefreshTime() {
        String regreshTime = getRefreshTime.getString("stepRefreshDayTime", "");
        if (regreshTime.equals(CommonUtils.getStringDayDate())) {
            tv_refresh_time.setText("数据更新时间 " + "今天" + getRefreshTime.getString("stepRefreshMinTime", "未知"));
        } else {
            tv_refresh_time.setText(getRefreshTime.getString("stepRefreshTime", "未知") + "");
        }
    }

    /**
     * Registers the receiver, fills the grid and ring from today's totals, and opens the pull
     * header from code.
     */
    @Override
    protected void initData() {
        registerBoradcastReceiver();
        StepData stepData = DbData.getDayTotalData(0);
        // Miles and calories are divided by 100.0 so the grid keeps their fractional part.
        gridview.setAdapter(new MyGridAdapter(getActivity(), stepData.getStepNumber(), stepData.getStepMiles() / 100.0, stepData.getStepCalorie() / 100.0, stepData.getStepTime()));
        refreshDonutsView(stepData.getStepNumber());
        mXRefreshView.startRefresh();
    }

    /**
     * Updates the refresh time, grid, goal and step labels from current data, but not the ring or
     * chart; those change only in refreshDonutsView.
     */
    @Override
    public void onResume() {
        super.onResume();
        setRefreshTime();
        StepData stepData = DbData.getDayTotalData(0);
        gridview.setAdapter(new MyGridAdapter(getActivity(), stepData.getStepNumber(), stepData.getStepMiles() / 100.0, stepData.getStepCalorie() / 100.0, stepData.getStepTime()));
        tvgoalstep.setText(AppConfig.getTarget() + "");
        tvStepnumber.setText(stepData.getStepNumber() + "");
    }

    /**
     * Fragment indexes passed to MainActivity.switchFragment: sports 0, sleep and the right tab 1,
     * air 2, water quality 3, left tab 4. Each page choice also hides the page switcher and shows
     * its toggle icon again.
     */
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share://分享
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(getActivity());
                    UIHelper.showShareActivity(getActivity());
                }
                break;
            case R.id.LL_left_frag:
                if (!CommonUtils.isFastDoubleClicks()) {
                ((MainActivity) getActivity()).switchFragment(4);
                }
                break;
            case R.id.LL_right_frag:
                if (!CommonUtils.isFastDoubleClicks()) {
                ((MainActivity) getActivity()).switchFragment(1);
                }
                break;
            // Opens the page switcher and hides the icon that opened it; iv_changePages closes it
            // again.
            case R.id.iv_changeChanel:
                ll_change_page.setVisibility(View.VISIBLE);
                iv_changeChanel.setVisibility(View.GONE);
                break;
            case R.id.air_page:
                ((MainActivity) getActivity()).switchFragment(2);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;
            case R.id.water_quality_page:
                ((MainActivity) getActivity()).switchFragment(3);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;
            case R.id.sleep_page:
                ((MainActivity) getActivity()).switchFragment(1);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).closeMenu();
                break;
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
            case R.id.iv_edit_step:
                UIHelper.showSportTargets(getActivity(), 1);
                break;
            // Unlike the upward fling, this also finishes the host activity after starting
            // StepRecordActivity.
            case R.id.iv_sports:
                Intent intent = new Intent(getActivity(), StepRecordActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
                break;
            case R.id.sports_page:
                ((MainActivity) getActivity()).switchFragment(0);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * @method :
     * @description: 初始化柱状图
     * @param: []
     * @return: void
     */

    private void initChat() {
        // DbData.getDbHourStep(0) must return at least 24 values, one per hour, because
        // setChatData reads indexes 0 to 23.
        List<Integer> dailysteps = DbData.getDbHourStep(0);
        XAxis x = mChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(Color.parseColor("#f4f4f4"));
        // Skipping 2 labels shows every third hour: 0:00, 3:00, 6:00 and so on.
        x.setLabelsToSkip(2);
        x.setGridColor(Color.parseColor("#f4f4f4"));
        YAxis y = mChart.getAxisLeft();
        y.setLabelCount(4, false);
        y.setEnabled(true);
        y.setGridColor(Color.parseColor("#f4f4f4"));
        YAxis leftAxis = mChart.getAxisLeft();
        // The left axis top is set to the busiest hour's step count.
        int max = CommonUtils.getMaxValue(dailysteps);
        leftAxis.setAxisMaxValue(max);
        leftAxis.setAxisMinValue(5f);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        mChart.getAxisRight().setEnabled(false);
        setChatData(24, dailysteps);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widthPixels = metric.widthPixels;
        mChart.getLegend().setEnabled(false);
        mChart.animateXY(2000, 2000);
        mChart.setDescription("");
        mChart.invalidate();
    }

    /**
     * @method :
     * @description: 设置柱状图数据
     * @param: [count, steps]
     * @return: void
     */
    private void setChatData(int count, List<Integer> steps) {
        // Each bar's x index is its hour i, matching the labels "0:00" to "23:00" built below.
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int val1 = steps.get(i);
            yVals1.add(new BarEntry(val1, i));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add(i + ":00");
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "Data Set");
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Every view whose id processClick handles is wired to this fragment here, and the header's
     * pull events go to onRefresh.
     */
    @Override
    protected void initListener() {
        mImageShare.setOnClickListener(this);
        LL_right_frag.setOnClickListener(this);
        LL_left_frag.setOnClickListener(this);
        mImageEditStep.setOnClickListener(this);
        iv_changeChanel.setOnClickListener(this);
        iv_changePages.setOnClickListener(this);
        air_page.setOnClickListener(this);
        water_quality_page.setOnClickListener(this);
        sports_page.setOnClickListener(this);
        sleep_page.setOnClickListener(this);
        settings_page.setOnClickListener(this);
        iv_sports.setOnClickListener(this);
        mXRefreshView.setXRefreshViewListener(this);
    }

    private static boolean isRegister = true;

    /**
     * Registered on the application context, so it must be unregistered on that same context, as
     * onDestroyView does. Only two of the five actions are acted on in onReceive.
     */
    private void registerBoradcastReceiver() {
        isRegister = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED");
        myIntentFilter.addAction("broadcast_bind_timeout");
        myIntentFilter.addAction("broadcast_cancel_bind");
        myIntentFilter.addAction("broadcast_key");
        myIntentFilter.addAction("broadcast_re_update_data");
        mContext.registerReceiver(mStepBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mStepBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Arrives after a band sync. It stops the header, redraws the ring, chart, grid and
            // labels from the database, then runs UpdateSprotTask.
            if ("broadcast_re_update_data".equals(action)) {
                mXRefreshView.stopRefresh();
                setRefreshTime();
                MyLog.e(TAG, "接收到成功的广播");
                StepData stepData = DbData.getDayTotalData(0);
                refreshDonutsView(stepData.getStepNumber());
                gridview.setAdapter(new MyGridAdapter(getActivity(), stepData.getStepNumber(), stepData.getStepMiles() / 100.0, stepData.getStepCalorie() / 100.0, stepData.getStepTime()));
                tvgoalstep.setText(AppConfig.getTarget() + "");
                tvStepnumber.setText(stepData.getStepNumber() + "");
                UpdateSprot();
            }
            // On a GATT connection it requests a sync by sending "broadcast_update_data", the same
            // broadcast onRefresh sends.
            if ("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED".equals(action)) {
                ToastUtils.showTextToast(getActivity(), "连接成功");
                mContext.sendBroadcast(new Intent("broadcast_update_data"));
            }
        }
    };

    /**
     * Starts a new UpdateSprotTask with the application context on each call.
     */
    public void UpdateSprot() {
        new UpdateSprotTask(mContext).execute();
    }

    /**
     * The ring and labels redraw from local data before any sync. The three timestamps are saved
     * when the pull happens, not when the sync completes.
     */
    @Override
    public void onRefresh() {
        StepData stepData = DbData.getDayTotalData(0);
        refreshDonutsView(stepData.getStepNumber());
        tvgoalstep.setText(AppConfig.getTarget() + "");
        tvStepnumber.setText(stepData.getStepNumber() + "");
        if (getActivity() != null) {
            // Three separate commits store the full time, the day string that setRefreshTime
            // compares, and the minute time used in the today form.
            getRefreshTime.edit().putString("stepRefreshTime", CommonUtils.getStringDate()).commit();
            getRefreshTime.edit().putString("stepRefreshDayTime", CommonUtils.getStringDayDate()).commit();
            getRefreshTime.edit().putString("stepRefreshMinTime", CommonUtils.getStringMinDate()).commit();
        }
        // On the first refresh of the app run, history is downloaded from the server instead of
        // from the band. Clearing the flag sends later refreshes to the band. The request is made
        // here on the main thread, since its callbacks come back on the thread that made it and
        // touch the views.
        if (AppContext.isfirst) {
            try {
                getStepData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The header closes here at once, before the download's callbacks arrive; those
            // callbacks call stopRefresh again.
            mXRefreshView.stopRefresh();
            AppContext.isfirst = false;
        } else {
            // A non-empty MAC saved under "connecting_macs" counts as a bound band. The header
            // then stays open until "broadcast_re_update_data" arrives or the three-minute
            // fallback closes it.
            SharedPreferences share_files = getActivity().getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
            String connect_macs = share_files.getString("connecting_macs", "");
            if (!connect_macs.equals("")) {
                mContext.sendBroadcast(new Intent("broadcast_update_data"));
                MyLog.e(TAG, "ffff");
            } else {
                mXRefreshView.stopRefresh();
                ToastUtils.showTextToast(getActivity(), "未绑定设备");
            }
        }
    }

    /**
     * Required by XRefreshView.XRefreshViewListener; load more, release and header movement need
     * no handling here.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * initData registers the receiver and starts the ring timer each time the view is made, so
     * both are released here when the view goes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(mStepBroadcastReceiver);
        timer.cancel();
    }

    float down=0,up=0;
    /**
     * Turns a fast upward swipe on the refresh header into opening StepRecordActivity.
     */
    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean flag = false;
            try {
                // e1 is the down event, so a start more than 80dp below the end is an upward
                // swipe. Exceptions, such as one from a null e1, are logged and the fling is
                // reported as unhandled.
                if ((e1.getRawY() - e2.getRawY()) > DensityUtil.dip2px(80)) {
                    // Starts the record screen 50 ms later with the slide-down animation and
                    // leaves the host activity running.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), StepRecordActivity.class);
                            getActivity().startActivity(intent);
                            Log.e("~~~~~~~~~~", "进来啦");
                            getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
                        }
                    }, 50);
                    flag = true;
                    return flag;
                }
            } catch (Exception e) {
                Log.i(TAG, "=====");
            }
            return flag;
        }
    }
}
