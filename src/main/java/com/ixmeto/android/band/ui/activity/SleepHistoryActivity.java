/*
 * Shows the user's sleep history as a chart plus a written analysis for one day, week or month,
 * chosen with three picker buttons and a horizontal strip of date cells. Each picker tap sets
 * `type` (1 day, 2 week, 3 month), rebuilds the strip's MoveAdapter with cells `dur` pixels wide,
 * and scrolls it to the current period. Lifting a finger off the strip starts a delayed check that
 * snaps to the nearest cell and turns the cell index into an offset from the current period. That
 * offset, with a mode code 0, 1 or 2, goes to epChartViewsetView for the chart and
 * setSleepAnalyseView for the text. Day text is computed on the calling thread; week and month
 * figures are read on a pool thread and written back through runOnUiThread. A long downward drag
 * on the analysis scroll view returns to MainActivity, like the back icon.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oudmon.algo.SleepAnalyzer;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.SleepData;
import com.ixmeto.android.band.thread.Executable;
import com.ixmeto.android.band.thread.ThreadHelper;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;

import seemann.scrollcontroller.adapter.MoveAdapter;
import seemann.scrollcontroller.view.MoveLayout;
import seemann.scrollcontroller.view.MyScrollview;

/**
 * processClick receives taps from the five views that initUI registers with this activity as their
 * click listener, and it switches on their ids.
 */
public class SleepHistoryActivity extends BaseActivity {
    private static final String TAG = "SleepHistoryActivity";

    private LinearLayout mSleepChart;

    private TextView dayDeepPercent;
    private TextView dayDeepDesc;
    private TextView daySomnolencePercent;
    private TextView daySomnolenceDesc;
    private TextView dayWakeTimes;
    private TextView dayWakeTimesDesc;
    private TextView daySleepSugguest;

    private TextView weekPerDayTotalSleep;
    private TextView weekPerDayTotalDeepSleep;
    private TextView weekPerDayTotalWake;
    private TextView weekAverageWakeAndSleep;
    private TextView weekEarlyWakeAndLasterSleep;
    private TextView weekShortSleepAndLongSleep;
    private TextView weekSuggest;

    private TextView monthPerDayTotalSleep;
    private TextView monthPerDayTotalDeepSleep;
    private TextView monthPerDayTotalWake;
    private TextView montAverageWakeAndSleep;
    private TextView montEarlyWakeAndLasterSleep;
    private TextView montShortSleepAndLongSleep;
    private TextView monthSuggest;

    private TextView dayScore, sumSleep, sumDeepSleep, sumAwakeSleepTime;
    private ProgressBar mProgressBar;
    private SalesStackedBarChart mChart;
    private ImageView mBack, mShare;
    private TextView dayPicker, weekPicker, monthPicker;
    private GraphicalView graphicalView;
    private ImageView mImView;
    private ScrollView mScrollView;
    private SleepAnalyzer mSleepAnalyer;

    private TranslateAnimation mAnimation;

    private RelativeLayout linearLayout_title;
    /**
     * Strip mode read by the snap handler's switch: 1 day, 2 week, 3 month. The chart and analysis
     * methods take a different code for the same modes: 0, 1 and 2.
     */
    private int type = 1;
    private LinearLayout analyse_day, analyse_week, analyse_month;
    private MoveLayout movieLayout;

    /**
     * Replaced with a new instance on every picker change, so the strip never holds cells from two
     * modes.
     */
    private MoveAdapter adapter;
    MyScrollview scrollView;
    /**
     * Width in pixels of one strip cell, set in initUI to a fifth of the screen width. All scroll
     * math divides or multiplies scroll x by it, so it must be set before any scroll or snap runs.
     */
    private int dur;
    /**
     * Kept as a field rather than a local because the posted Runnables in the snap handler read it
     * after the handler has returned.
     */
    private int offset;
    /**
     * Week or month chart series from DbData; epChartViewsetView empties it at the start of every
     * rebuild.
     */
    private List<double[]> sleepdata;

    /**
     * Raw screen y of the last ACTION_DOWN and ACTION_UP on mScrollView, compared in initListener
     * to detect the swipe back.
     */
    float down = 0, up = 0;

    private float dayxs = 4.92f, monthxs = 4.57f, weekxs = 5.5f;
    /**
     * Read once when the activity object is created. The week picker uses it to size and position
     * the strip.
     */
    final int week = CommonUtils.getWeekOfyear();
    /**
     * Day index captured at creation. initUI and the day picker scroll the strip to cell `day`.
     */
    final int day = CommonUtils.getDayOfyear();

    /**
     * Also captured at creation. The month picker reads MONTH from it, so the month strip reflects
     * the moment this activity was built, not the moment of the tap.
     */
    Calendar now = Calendar.getInstance();


    @Override
    public void initData() {
    }

    /**
     * Binds the text views of the day, week and month analysis panels. It must run before the
     * first setSleepAnalyseView call, because that method and its helpers write to these fields.
     */
    private void initAnalyseView() {
        mImView = (ImageView) this.findViewById(R.id.im_smile);
        dayScore = (TextView) findViewById(R.id.analyse_day_score);
        dayDeepPercent = (TextView) this.findViewById(R.id.analyse_day_finish_percent);
        mProgressBar = (ProgressBar) this.findViewById(R.id.my_progress_day);
        dayDeepDesc = (TextView) this.findViewById(R.id.tv_current_day_deep_sleep);
        daySomnolencePercent = (TextView) this.findViewById(R.id.analyse_day_somnolence_percent);
        daySomnolenceDesc = (TextView) this.findViewById(R.id.tv_current_day_somnolence_sleep_desc);
        dayWakeTimes = (TextView) this.findViewById(R.id.tv_current_day_wake_times);
        dayWakeTimesDesc = (TextView) this.findViewById(R.id.tv_current_day_wake_times_desc);
        daySleepSugguest = (TextView) this.findViewById(R.id.tv_day_sleep_suggest);

        weekPerDayTotalSleep = (TextView) this.findViewById(R.id.tv_total_sleep_day);
        weekPerDayTotalDeepSleep = (TextView) this.findViewById(R.id.tv_total_deep_sleep_week);
        weekPerDayTotalWake = (TextView) this.findViewById(R.id.tv_awake_time_day);
        weekSuggest = (TextView) this.findViewById(R.id.tv_sleep_week_suggest);
        weekAverageWakeAndSleep = (TextView) this.findViewById(R.id.tv_sleep_week_analyze_average_wake_and_sleep);
        weekEarlyWakeAndLasterSleep = (TextView) this.findViewById(R.id.tv_sleep_week_analyze_earlyWake_and_lasterSleep);
        weekShortSleepAndLongSleep = (TextView) this.findViewById(R.id.tv_sleep_week_analyze_shortSleep_and_longSleep);

        monthPerDayTotalSleep = (TextView) this.findViewById(R.id.tv_month_average_total_sleep);
        monthPerDayTotalDeepSleep = (TextView) this.findViewById(R.id.tv_shallow_sleep_month);
        monthPerDayTotalWake = (TextView) this.findViewById(R.id.tv_awake_time_month);
        monthSuggest = (TextView) this.findViewById(R.id.tv_sleep_month_suggest);
        montAverageWakeAndSleep = (TextView) this.findViewById(R.id.tv_sleep_month_analyze_average_wake_and_sleep);
        montEarlyWakeAndLasterSleep = (TextView) this.findViewById(R.id.tv_sleep_month_analyze_earlyWake_and_lasterSleep);
        montShortSleepAndLongSleep = (TextView) this.findViewById(R.id.tv_sleep_month_analyze_shortSleep_and_longSleep);


    }

    @Override
    public void initUI() {
        // Must come first: every findViewById below looks in this layout.
        setContentView(R.layout.activity_sleephistory);
        sumAwakeSleepTime = (TextView) findViewById(R.id.tv_awake_time);
        // Only a starting instance; each day analysis replaces it with the object returned by
        // sleepAlgo.
        mSleepAnalyer = new SleepAnalyzer();

        mSleepChart = (LinearLayout) findViewById(R.id.layout_chart);
        mScrollView = (ScrollView) findViewById(R.id.gv);
        dayPicker = (TextView) this.findViewById(R.id.picker_day);
        weekPicker = (TextView) this.findViewById(R.id.picker_week);
        monthPicker = (TextView) this.findViewById(R.id.picker_month);
        analyse_day = (LinearLayout) this.findViewById(R.id.analyse_day);
        linearLayout_title = (RelativeLayout) this.findViewById(R.id.linearLayout_title);
        analyse_week = (LinearLayout) this.findViewById(R.id.analyse_week);
        analyse_month = (LinearLayout) this.findViewById(R.id.analyse_month);
        sumSleep = (TextView) this.findViewById(R.id.tv_deep_sleep);
        sumDeepSleep = (TextView) this.findViewById(R.id.tv_shallow_sleep);
        mBack = (ImageView) this.findViewById(R.id.iv_sidebar);
        mShare = (ImageView) this.findViewById(R.id.iv_share);

        // Five cells fit across the screen. For example, a 1080 px wide display gives dur = 216.
        dur = getWidth() / 5;
        scrollView = (MyScrollview) this.findViewById(R.id.scrollView_sleep);
        movieLayout = (MoveLayout) this.findViewById(R.id.moveLayout_sleep);
        adapter = new MoveAdapter(this, 11, "#ffffff");
        List<Map> dayList = CommonUtils.getDayList();
        // Adds every entry of getDayList except the last one as a strip cell.
        for (int i = 0; i < dayList.size() - 1; i++) {
            adapter.addObject(dayList.get(i));
        }
        movieLayout.setAdapter(adapter, dur);

        // Posted so the scroll runs on a later pass of the UI queue, after the strip built from
        // the adapter has been laid out. Called directly here, it would run before the cells have
        // their size.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(day * dur, 0);
            }
        });
        // Snaps the strip to whole cells. ACTION_UP posts a delayed message; when it arrives, the
        // handler rounds the scroll position to a cell and reloads the chart and analysis for that
        // period.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Scroll y recorded by the handler's else branch; compared with the scroller's current
            // y to decide whether to snap.
            private int lastY = 0;
            // Every message is obtained with this value as its `what`, so the handler tells them
            // apart by this id.
            private int touchEventId = -1;
            // diff is how far scroll x sits past the start of its cell; to is the period offset
            // passed on to the chart and analysis.
            int diff, to = 0;

            //通过这个handler来判断用户手指是否移动了
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    MyScrollview scroller = (MyScrollview) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            // Cases follow the strip mode in `type`. Case 3 has no break and ends
                            // in default, which only breaks.
                            switch (type) {
                                case 1:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // offset is the index of the cell at the left edge.
                                            // Less than half a cell past it snaps back to that
                                            // cell; otherwise it snaps forward one cell.
                                            offset = scrollView.getScrollX() / dur;
                                            offset = scrollView.getScrollX() / dur;
                                            diff = scrollView.getScrollX() % dur;
                                            if (diff < dur / 2) {
                                                scrollView.post(new Runnable() {
                                                    public void run() {
                                                        scrollView.smoothScrollTo(offset * dur, 0);
                                                    }
                                                });
                                                // With dur = 216 and scroll x 21,700: offset 100,
                                                // diff 100 < 108, so the strip snaps to 21,600 and
                                                // to = 100 - dayOfYear + 1. Rounding forward adds
                                                // one more, so to always names the cell the strip
                                                // settles on.
                                                to = offset - CommonUtils.getDayOfyear() + 1;
                                            } else {
                                                scrollView.post(new Runnable() {
                                                    public void run() {
                                                        scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                                    }
                                                });
                                                to = offset - CommonUtils.getDayOfyear() + 2;
                                            }
                                            MyLog.e("airDay:", to + "");
                                            // The chart comes first, then the text for the same
                                            // day offset, in mode 0.
                                            epChartViewsetView(to, 0);
                                            setSleepAnalyseView(to,0);
                                        }
                                    });
                                    break;
                                case 2:
                                    // Week mode uses the same rounding as day mode, measured
                                    // against the week of the year. This case runs directly in the
                                    // handler rather than through runOnUiThread.
                                    offset = scrollView.getScrollX() / dur;
                                    offset = scrollView.getScrollX() / dur;
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // Scroll x 2,000 with dur 216: offset 9, diff 56, so the
                                        // strip snaps back to 1,944 and to = 9 - weekOfYear + 1.
                                        to = offset - CommonUtils.getWeekOfyear() + 1;
                                    } else {
                                        scrollView.post(new Runnable() {
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        to = offset - CommonUtils.getWeekOfyear() + 2;
                                    }
                                    MyLog.e("airWeek:", to + "");
                                    epChartViewsetView(to, 1);
                                    setSleepAnalyseView(to,1);
                                    break;
                                case 3:
                                    offset = scrollView.getScrollX() / dur;
                                    offset = scrollView.getScrollX() / dur;
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // Unlike day and week, there is no +1 here, so a left-edge
                                        // index equal to getMonthOfyear() gives to = 0. Rounding
                                        // forward adds 1.
                                        to = offset - CommonUtils.getMonthOfyear();
                                    } else {
                                        scrollView.post(new Runnable() {
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        to = offset - CommonUtils.getMonthOfyear() + 1;
                                    }
                                    MyLog.e("airMonth:", to + "");
                                    epChartViewsetView(to, 2);
                                    setSleepAnalyseView(to,2);
                                default:
                                    break;
                            }

                        }
                    } else {
                        // Checks again after 1 ms and stores the current y, so the next pass can
                        // compare against it.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                        lastY = scroller.getScrollY();
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                int y = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        // The 500 ms delay gives a fling time to slow before the position is read.
                        // The handler casts the view to MyScrollview, which holds because this
                        // listener is only set on scrollView.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                        break;
                }
                // Returning false leaves the event to the scroll view, so it still scrolls and
                // flings on its own.
                return false;
            }
        });

        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);
        // Must run before the setSleepAnalyseView calls below, which write into the views it
        // binds.
        initAnalyseView();
        epChartViewsetView(0, 0);
        // The offset -1 analysis is drawn first. The offset 0 calls that follow overwrite the same
        // day views, so the panel ends up showing offset 0.
        setSleepAnalyseView(-1, 0);
        epChartViewsetView(0, 0);
        setSleepAnalyseView(0,0);
    }

    /**
     * Reads the full display width in raw pixels, not dp, from DisplayMetrics.
     */
    private int getWidth() {
        // 得到宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;

    }

    /**
     * Adds the swipe-back gesture on the analysis scroll view. Only ACTION_DOWN and ACTION_UP
     * change state; the other cases only log.
     */
    @Override
    public void initListener() {
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Captured once, when the listener is created, and only used in log lines.
            int offet = mScrollView.getScrollY();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float y = motionEvent.getRawY();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("FOR ACTION", "ACTION_DOWN" + offet + "  " + y);
                        // Start of the gesture; compared with `up` when the finger lifts.
                        down = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        Log.e("FOR ACTION", "ACTION_MOVE" + offet + "  " + y);

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.e("FOR ACTION", "ACTION_UP" + offet + "  " + y);

                        up = motionEvent.getRawY();

                        break;
                    }
                    case MotionEvent.ACTION_SCROLL: {
                        Log.e("FOR ACTION", "ACTION_SCROLL" + offet + "  " + y);

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        Log.e("FOR ACTION", "ACTION_POINTER_DOWN" + offet + "  " + y);

                        break;
                    }

                }
                // Raw screen pixels, not dp. A drag of more than 350 px downward that started
                // above y = 700 returns to MainActivity with flag 1, the same as the back icon.
                // The test runs only on ACTION_UP, when down and up are both this gesture's.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && up - down > 350 && down < 700) {
                    Intent intent = new Intent(SleepHistoryActivity.this, MainActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slideup, R.anim.stay);
                }


                // Returning false lets the scroll view keep scrolling normally under the gesture.
                return false;
            }
        });

    }

    /**
     * @param day  要显示的日、周或月相对当前的偏移量
     * @param type 0 日, 1 周, 2 月
     */
    private void setSleepAnalyseView(int day, int type) {

        // Day mode runs on the calling thread. Week and month read from DbData on a pool thread
        // and pass the result to setSleepText or setSleepMonthText, which post to the UI thread.
        // Inside the anonymous classes, `day` is this parameter, which shadows the field of the
        // same name.
        switch (type) {
            case 0:
                SleepData sleepData = new SleepData();

                sleepData = DbData.getDeepsleep(day);
                DbData.getDeepSleepList(day);

                // Input row for sleepAlgo: total, deep and light sleep in seconds, wake count, age
                // and gender. Sleep counts are 15-minute units, so 28 units become 28 × 15 × 60 =
                // 25,200 s.
                int[] sleepInfo = new int[6];
                sleepInfo[0] = sleepData.getTime() * 15 * 60;
                sleepInfo[1] = sleepData.getDeepsleep() * 15 * 60;
                sleepInfo[2] = sleepData.getSomnolence() * 15 * 60;
                sleepInfo[3] = sleepData.getWakenumber();
                // 31,557,600,000 ms is 365.25 days. The age is the millisecond gap from birthday
                // to now divided by that, truncated to whole years.
                sleepInfo[4] = (int) ((DbData.getTimeMillis(0, 0) - DbData.getTimeLong(AppConfig.getBirthday())) / 31557600000L);// 年龄(岁)
                sleepInfo[5] = AppConfig.getGender();

                // The analyzer returned here replaces the field, and all the getters below read
                // from that new object.
                mSleepAnalyer = mSleepAnalyer.sleepAlgo(sleepInfo, sleepInfo.length);
                // If the score is NaN, the (int) cast gives 0, so 0 is shown.
                dayScore.setText((int) mSleepAnalyer.getSlpScore() + "");
                // A NaN float or double turns into the string "NaN" when concatenated, which is
                // how a score that could not be computed is detected.
                if ((mSleepAnalyer.getSlpScore() + "").equals("NaN")) {
                    // Start and end x are equal, so the smile icon stays at the 30 offset.
                    mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 30), 0, 0);

                } else {
                    // The end x is dp2px(30 + score × 2.8). A score of 80 moves the icon to
                    // dp2px(254), and 100 to dp2px(310).
                    mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 30 + (float) (mSleepAnalyer.getSlpScore() * 2.8)), 0, 0);

                }

                mAnimation.setFillAfter(true);//停止在动画位置（重要！！）
                mAnimation.setStartOffset(1500);//延迟1.5秒执行
                mAnimation.setDuration(1500);//动画持续时间

                mImView.startAnimation(mAnimation);
                // The rate is scaled by 100 and truncated, so 0.257 shows as 25%.
                int deepRate = (int) (mSleepAnalyer.getDeepRate() * 100);

                String dayDeepSleepPercent = deepRate + "%";
                dayDeepPercent.setText(dayDeepSleepPercent);
                // 深度睡眠持续时间，占总睡眠时间的百分比，在全国同龄人中处于前%。
                String deepSleepTotal = sleepData.getDeepsleep()* 15 / 60 + "小时" + sleepData.getDeepsleep()* 15 % 60 + "分";
                // The same ranking figure fills both the deep-sleep and light-sleep sentences.
                int countryPercent = (int) (mSleepAnalyer.getSlpRange() * 100);
                String countryPercentString = countryPercent + "%";
                dayDeepDesc.setText("当日深度睡眠时间为" + deepSleepTotal + ",占总睡眠时间的" + dayDeepSleepPercent + ",在全国同龄人中处于前" + countryPercentString + "的水平!");

                // 浅度睡眠持续时间，占总睡眠时间的百分比，在全国同龄人中处于前%。

                int lightRate = (int) (mSleepAnalyer.getLightRate() * 100);
                String dayLightSleepPercent = lightRate + "%";
                daySomnolencePercent.setText(dayLightSleepPercent);
                // Converts 15-minute units to hours and minutes: 30 units is 450 minutes, shown as
                // 7小时30分.
                String lightSleepTotal = sleepData.getSomnolence()* 15 / 60 + "小时" + sleepData.getSomnolence()* 15 % 60 + "分";
                daySomnolenceDesc.setText("当日浅度睡眠时间为" + lightSleepTotal + ",占总睡眠时间的" + dayLightSleepPercent + ",在全国同龄人中处于前" + countryPercentString + "的水平!");

                // 清醒多少次。
                int wakeTime = sleepData.getWakenumber();
                String wakeTimeString = wakeTime + "次";
                dayWakeTimes.setText(wakeTimeString);
                // Zero wakes gets the praising text; any other count names the count and asks for
                // a better sleep environment.
                if (wakeTime == 0) {
                    dayWakeTimesDesc.setText("在昨晚睡眠过程中,你共清醒了0次,睡眠环境还不错,请继续保持!");

                } else {
                    dayWakeTimesDesc.setText("在昨晚睡眠过程中,你共清醒了" + wakeTimeString + ",睡眠环境还需要改善!");
                }
                // 睡眠时间算法返回值：0=时间不够；1=时间够；2=时间超出。
                int ifEnough = mSleepAnalyer.getIfEnough();
                // Values other than 0, 1 or 2 match no branch and leave the previous suggestion
                // text on screen.
                if (ifEnough == 0) {
                    daySleepSugguest.setText("每天多睡15分钟：研究表明,妇女每天所需要的睡眠时间比男子多15分钟,因此建议女性每天多睡15分钟.");
                } else if (ifEnough == 1) {
                    daySleepSugguest.setText("睡前减慢呼吸节奏。睡前可以适当静坐，散步，看慢节奏的电视，听低缓的音乐等，使身体逐渐入静，静则生阴，阴盛则寐，最好的办法是趟在床上做几分钟静气功，做到精神内守，入睡后，睡眠质量才会最好。");
                } else if (ifEnough == 2) {
                    daySleepSugguest.setText("守时。保证完美睡眠的最佳方式是严格守时。为保持你生物钟的同步性，请稍微减少每天的睡眠时长，并尽量每天在同一时间起床。");
                }

                break;
            case 1:
                // Any exception is printed and swallowed, so the week panel keeps its old text.
                // The DB read runs off the UI thread.
                ThreadHelper.executeInQThreadPool(new Executable<Object>() {
                                                      @Override
                                                      public Object execute() throws Exception {
                                                          try {
                                                              SleepData sleepData = new SleepData();
                                                              // Uses the method's `day` parameter, not the field.
                                                              sleepData = DbData.getSleepweekStats(day);
                                                              setSleepText(sleepData);
                                                          } catch (Exception e) {
                                                              e.printStackTrace();
                                                          }
                                                          return null;
                                                      }
                                                  }
                        , null);

                break;
            case 2:
                ThreadHelper.executeInQThreadPool(new Executable<Object>() {
                                                      @Override
                                                      public Object execute() throws Exception {
                                                          try {
                                                              SleepData sleepData = new SleepData();
                                                              // Month figures come from getMoonWeekSleep, with the
                                                              // same error handling as the week branch.
                                                              sleepData = DbData.getMoonWeekSleep(day);
                                                              setSleepMonthText(sleepData);
                                                          } catch (Exception e) {
                                                              e.printStackTrace();
                                                          }
                                                          return null;
                                                      }
                                                  }
                        , null);
                break;

        }

    }

    /**
     * Called from a pool thread, so all view writes are posted to the UI thread with
     * runOnUiThread.
     */
    private void setSleepText(final SleepData sleepData) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int wakenumber = sleepData.getWakenumber();
                int deepsleep = sleepData.getDeepsleep();
                String startTime = sleepData.getStartTime();
                String endTime = sleepData.getEndTime();
                int Somnolence = sleepData.getSomnolence();
                int sleepdaynumber = sleepData.getSleepdaynumber();
                // With zero recorded days, the per-day week lines are skipped to avoid division by
                // zero and keep their old text. Example: deep 50 and light 90 units over 4 days
                // gives 140 × 15 / 4 = 525 minutes, shown as 8小时45分钟.
                if (sleepdaynumber != 0) {
                    weekPerDayTotalSleep.setText((deepsleep+Somnolence) * 15 / sleepdaynumber / 60 + "小时" + (deepsleep+Somnolence) * 15 / sleepdaynumber % 60 + "分钟");
                    weekPerDayTotalDeepSleep.setText(deepsleep * 15 / sleepdaynumber / 60 + "小时" + deepsleep * 15 / sleepdaynumber % 60 + "分钟");
                    weekPerDayTotalWake.setText(wakenumber + "次");
                    weekAverageWakeAndSleep.setText("你平均每天在" + sleepData.getAvgStratSleepTime() + "入睡,在" + sleepData.getAvgEndSleepTime() + "醒来");
                    weekEarlyWakeAndLasterSleep.setText("你最早醒来是" + endTime + ",最迟入睡是" + startTime);
                    // A longest sleep of 25 hours or more has 24 taken off its hour part: 1,530
                    // minutes gives 25 − 24 = 1 hour and 1,530 % 60 = 30 minutes.
                    if (sleepData.getLongSleepTime()/60 > 24) {
                        weekShortSleepAndLongSleep.setText("你最短的一天睡了" + sleepData.getShortestSleepTime() / 60 + "小时" + sleepData.getShortestSleepTime() % 60 + "分钟,最长一天睡了" + (sleepData.getLongSleepTime()/60 - 24) + "小时" + sleepData.getLongSleepTime() % 60 + "分钟");
                    } else {
                        weekShortSleepAndLongSleep.setText("你最短的一天睡了" + sleepData.getShortestSleepTime() / 60 + "小时" + sleepData.getShortestSleepTime() % 60 + "分钟,最长一天睡了" + (sleepData.getLongSleepTime()/60) + "小时" + sleepData.getLongSleepTime() % 60 + "分钟");
                    }
                }
                // The summary totals are written whatever the day count; the third one shows the
                // light-sleep (somnolence) units.
                sumSleep.setText((deepsleep+Somnolence) * 15 / 60 + "小时" + (deepsleep+Somnolence) * 15 % 60 + "分");
                sumDeepSleep.setText(deepsleep * 15 / 60 + "小时" + deepsleep * 15 % 60 + "分");
                sumAwakeSleepTime.setText(Somnolence * 15 / 60 + "小时" + Somnolence * 15 % 60 + "分");
            }
        });

    }

    /**
     * Mirrors setSleepText for the month panel. Here the average sentence gives the wake time
     * before the sleep time.
     */
    private void setSleepMonthText(final SleepData sleepData) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int wakenumber = sleepData.getWakenumber();
                int deepsleep = sleepData.getDeepsleep();
                String startTime = sleepData.getStartTime();
                String endTime = sleepData.getEndTime();
                int Somnolence = sleepData.getSomnolence();
                int sleepdaynumber = sleepData.getSleepdaynumber();
                if (sleepdaynumber != 0) {
                    monthPerDayTotalSleep.setText((deepsleep+Somnolence) * 15 / sleepdaynumber / 60 + "小时" + (deepsleep+Somnolence) * 15 / sleepdaynumber % 60 + "分钟");
                    monthPerDayTotalDeepSleep.setText(deepsleep * 15 / sleepdaynumber / 60 + "小时" + deepsleep * 15 / sleepdaynumber % 60 + "分钟");
                    monthPerDayTotalWake.setText(wakenumber + "次");
                    montAverageWakeAndSleep.setText("你平均每天" + sleepData.getAvgEndSleepTime() + "醒来,在" + sleepData.getAvgStratSleepTime() + "入睡");
                    montEarlyWakeAndLasterSleep.setText("你最早醒来是" + endTime + ",最迟入睡是" + startTime);
                    if (sleepData.getLongSleepTime()/ 60 > 24) {
                        montShortSleepAndLongSleep.setText("你最短的一天睡了" + sleepData.getShortestSleepTime() / 60 + "小时" + sleepData.getShortestSleepTime() % 60 + "分钟,最长一天睡了" + (sleepData.getLongSleepTime()/ 60 - 24) + "小时" + sleepData.getLongSleepTime() % 60 + "分钟");
                    } else {
                        montShortSleepAndLongSleep.setText("你最短的一天睡了" + sleepData.getShortestSleepTime() / 60 + "小时" + sleepData.getShortestSleepTime() % 60 + "分钟,最长一天睡了" + (sleepData.getLongSleepTime()/60) + "小时" + sleepData.getLongSleepTime() % 60 + "分钟");
                    }
                }
                sumSleep.setText((deepsleep+Somnolence) * 15 / 60 + "小时" + (deepsleep+Somnolence) * 15 % 60 + "分");
                sumDeepSleep.setText(deepsleep * 15 / 60 + "小时" + deepsleep * 15 % 60 + "分");
                sumAwakeSleepTime.setText(Somnolence * 15/ 60 + "小时" + Somnolence * 15 % 60 + "分");
            }
        });

    }

    /**
     * type: 0 day, 1 week, 2 month
     */
    private void epChartViewsetView(int day, int type) {
        // Drops the previous chart so the container only ever holds the one just built.
        mSleepChart.removeAllViews();

        mChart = new SalesStackedBarChart();
        // Empties the list object left from the last week or month chart before it is replaced;
        // the day branch does not read it.
        if (sleepdata != null) {
            sleepdata.clear();
        }
        switch (type) {
            case 0:
                // Expected shape: elements 0 and 1 are passed as strings to the chart, and element
                // 2 must be a double[] or the cast throws.
                List mList = DbData.getDeepSleepList(day);

                double[] testValues = (double[]) mList.get(2);
                graphicalView = mChart.getMyDaySleepGraphicalView(this, mList.get(0).toString(), mList.get(1).toString(), testValues);
                mSleepChart.addView(graphicalView);
                mSleepChart.invalidate();
                SleepData sleepData = new SleepData();
                // Reads the day record again to fill the three summary totals, in 15-minute units
                // converted to hours and minutes.
                sleepData = DbData.getDeepsleep(day);
                sumSleep.setText((sleepData.getDeepsleep()+sleepData.getSomnolence()) * 15 / 60 + "小时" + (sleepData.getDeepsleep()+sleepData.getSomnolence()) * 15 % 60 + "分");
                sumDeepSleep.setText(sleepData.getDeepsleep() * 15 / 60 + "小时" + sleepData.getDeepsleep() * 15 % 60 + "分");
                sumAwakeSleepTime.setText(sleepData.getSomnolence() * 15/ 60 + "小时" + sleepData.getSomnolence() * 15 % 60 + "分");
                break;
            case 1:
                // Week and month charts share one builder and differ only in the DbData series
                // they pass.
                sleepdata = DbData.getSleepweek(day);
                graphicalView = mChart.getMyGraphicalView(this, sleepdata);
                mSleepChart.addView(graphicalView);
                mSleepChart.invalidate();
                break;
            case 2:
                sleepdata = DbData.getSleepmoon(day);
                graphicalView = mChart.getMyGraphicalView(this, sleepdata);
                mSleepChart.addView(graphicalView);
                mSleepChart.invalidate();
                break;

        }

    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // Same exit as the swipe gesture: MainActivity with extra flag 1 and the slide-up
            // transition.
            case R.id.iv_sidebar:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.iv_share:
                // Ignores rapid repeat taps. The screenshot is taken before the share screen
                // opens.
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(this);
                    UIHelper.showShareActivity(this);

                }
                break;
            case R.id.picker_day:
                // Day mode: the strip is rebuilt the same way initUI builds it and scrolled to
                // cell `day`.
                type = 1;

                epChartViewsetView(0, 0);
                setSleepAnalyseView(0,0);
                dayPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();
                List<Map> dayList = CommonUtils.getDayList();


                for (int i = 0; i < dayList.size() - 1; i++) {
                    adapter.addObject(dayList.get(i));
                }
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(day * dur, 0);
                    }
                });

                analyse_day.setVisibility(View.VISIBLE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.GONE);
                break;
            case R.id.picker_week:
                // Week mode: the chart and analysis are reset to offset 0 before the strip is
                // rebuilt.
                type = 2;
                epChartViewsetView(0, 1);
                setSleepAnalyseView(0,1);
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();
                Calendar c_begin = new GregorianCalendar();
                Calendar c_end = new GregorianCalendar();
                // Cell week - 1 is this week (offset 0): the weeks start week - 1 weeks before this
                // week's Monday and end two weeks after it, so this week's cell can sit in the middle.
                c_begin.setFirstDayOfWeek(Calendar.MONDAY);
                c_begin.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                c_begin.add(Calendar.WEEK_OF_YEAR, 1 - week);
                c_end.setTime(c_begin.getTime());
                c_end.add(Calendar.WEEK_OF_YEAR, week + 2);
                c_end.add(Calendar.DAY_OF_YEAR, 1);
                List<String> beginlist = new ArrayList<String>();
                List<String> endlist = new ArrayList<String>();
                ArrayList<List> weekList = CommonUtils.getWeekBeginlist(c_begin, c_end);
                List weekBegins = weekList.get(0);
                List weekEnds = weekList.get(1);
                // Starting at -2 adds two blank cells ahead of the first week, then one cell per
                // week except the last. For 10 weeks, i runs from -2 to 8, giving 11 cells.
                for (int i = -2; i < weekBegins.size() - 1; i++) {


                    HashMap<String, Object> map = new HashMap<String, Object>();
                    if (i < 0) {
                        map.put("text", "");
                    } else {
                        map.put("text", weekBegins.get(i) + "~" + weekEnds.get(i));
                    }
                    adapter.addObject(map);
                }
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo((week - 1) * dur, 0);
                    }
                });

                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.VISIBLE);
                analyse_month.setVisibility(View.GONE);
                break;
            case R.id.picker_month:
                // Month mode uses a 15-cell adapter and labels months directly, not from a
                // calendar range.
                type = 3;
                epChartViewsetView(0, 2);
                setSleepAnalyseView(0,2);
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                movieLayout.clear();
                adapter.clear();

                adapter.clear();
                // The clears above act on the old adapter; only this new instance is given to the
                // strip.
                adapter = new MoveAdapter(this, 15, "#ffffff");
                // Calendar.MONTH counts from 0. The loop makes month + 5 cells, labelled (i − 1)月
                // for i from 2 to 13 and blank otherwise. For June (5), cells 0 and 1 are blank
                // and cells 2 to 9 read 1月 to 8月.
                int month = now.get(Calendar.MONTH);
                for (int i = 0; i <= month + 4; i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    if (i > month + 4 || i < 2 || i > 13) {
                        map.put("text", " ");
                    } else {
                        map.put("text", (i - 1) + "月");
                    }
                    adapter.addObject(map);
                }
                movieLayout.clear();
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    public void run() {
                        // Cell month + 2, two cells right of the left edge after this scroll,
                        // carries the label (month + 1)月, the current month counted from 1.
                        scrollView.smoothScrollTo(month * dur, 0);
                    }
                });

                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.VISIBLE);

                break;
        }
    }
}
