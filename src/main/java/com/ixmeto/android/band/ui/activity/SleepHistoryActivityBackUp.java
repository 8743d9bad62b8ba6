/*
 * Shows sleep history as a stacked bar chart in day, week or month mode, with a horizontal strip
 * (choasetimeMsv) for picking which period to show. initUI binds the views, draws the current day,
 * and after a short delay scrolls the strip to the current period's cell. When a touch on the
 * strip ends, a delayed message snaps the strip to the nearest cell and redraws the chart for that
 * cell's distance from the current period. processClick switches mode through the shared type
 * field, and epChartViewsetView replaces the chart and fills the three total labels. A long
 * downward swipe on the outer scroll view leaves for MainActivity.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.SleepData;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.view.MyScrollview;

import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;

public class SleepHistoryActivityBackUp extends BaseActivity {

    private static final String TAG = "SleepHistoryActivity";
    private ImageView mBack, mShare;
    private ScrollView mScrollView;
    private SalesStackedBarChart mChart;
    private GraphicalView graphicalView;
    private LinearLayout mSleepChart;
    //时间选择部分
    private TextView dayPicker, weekPicker, monthPicker;
    /**
     * Raw screen Y of the last ACTION_DOWN and ACTION_UP on mScrollView; the swipe check in
     * initListener compares them, so an UP with no DOWN before it uses whatever was stored
     * earlier.
     */
    float down = 0, up = 0;
    private LinearLayout analyse_day, analyse_week, analyse_month;
    private TextView horizontalTvDay, horizontalWeek, horizontalTvMonth;
    private TextView currentCursorTv;
    private MyScrollview choasetimeMsv;

    /**
     * Filled by epChartViewsetView with the total of all three counts, the deep-sleep count and
     * the somnolence count, each shown as hours plus minutes.
     */
    private TextView sumSleep,

    sumDeepSleep,

    sumAwakeSleepTime;
    /**
     * Current mode: 1 day, 2 week, 3 month. processClick sets it, and both the delayed initial
     * scroll and the strip's snap handler read it to choose the cell width and chart mode.
     */
    private int type = 1;

    // 控件宽度除以该系数得到每格滚动的距离
    private float dayxs = 4.92f;
    private float monthxs = 4.57f;
    private float weekxs = 5.5f;
    /**
     * Series returned by DbData for the week and month charts; cleared at the start of each
     * redraw, and unused by the day chart.
     */
    private List<double[]> sleepdata;

    /**
     * Only calls super; the views are set up in initUI, initListener and initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void initUI() {

        setContentView(R.layout.activity_sleephistory_backup);

        mSleepChart = (LinearLayout) findViewById(R.id.layout_chart);
        mScrollView = (ScrollView) findViewById(R.id.gv);
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mShare = (ImageView) findViewById(R.id.iv_share);
        dayPicker = (TextView) findViewById(R.id.picker_day);
        weekPicker = (TextView) findViewById(R.id.picker_week);
        monthPicker = (TextView) findViewById(R.id.picker_month);
        analyse_day = (LinearLayout) findViewById(R.id.analyse_day);
        analyse_week = (LinearLayout) findViewById(R.id.analyse_week);
        analyse_month = (LinearLayout) findViewById(R.id.analyse_month);
        horizontalTvDay = (TextView) findViewById(R.id.tv_horizontal_day);
        horizontalWeek = (TextView) findViewById(R.id.tv_horizontal_week);
        horizontalTvMonth = (TextView) findViewById(R.id.tv_horizontal_month);
        currentCursorTv = (TextView) findViewById(R.id.tv_currentCursor);
        choasetimeMsv = (MyScrollview) findViewById(R.id.choose_date);
        sumSleep = (TextView) findViewById(R.id.tv_deep_sleep);
        sumDeepSleep = (TextView) findViewById(R.id.tv_shallow_sleep);
        sumAwakeSleepTime = (TextView) findViewById(R.id.tv_awake_time);

        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);

        // Offset 0 is the current day, so the screen opens on today's day chart.
        epChartViewsetView(0, 0);
        //关闭越界滚动效果
        choasetimeMsv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //去除滚动条
        choasetimeMsv.setHorizontalScrollBarEnabled(false);

        //文字提示展示
        horizontalTvDay.setText(CommonUtils.getDayCount());

        // The scroll target is computed from choasetimeMsv.getWidth(), which is 0 until the strip
        // has been laid out, so the scroll is posted on the main-thread Handler with a 5 ms delay
        // instead of running inline.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // type is still 1 when the screen first opens, so case 1 runs. Example: a 219 px
                // cell and day-of-year 45 give smoothScrollTo(9855, 0).
                switch (type) {

                    case 1:
                        horizontalTvMonth.setVisibility(View.GONE);
                        horizontalWeek.setVisibility(View.GONE);
                        horizontalTvDay.setVisibility(View.VISIBLE);
                        horizontalTvDay.setText(CommonUtils.getDayCount());

                        choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / dayxs) * CommonUtils.getDayOfyear()), 0);
                        break;
                    case 2:
                        horizontalTvMonth.setVisibility(View.GONE);
                        horizontalTvDay.setVisibility(View.GONE);
                        horizontalWeek.setVisibility(View.VISIBLE);
                        horizontalWeek.setText(CommonUtils.getWeekString());
                        choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / weekxs) * CommonUtils.getWeekOfyear()), 0);
                        break;
                    case 3:
                        horizontalTvMonth.setVisibility(View.VISIBLE);
                        horizontalTvDay.setVisibility(View.GONE);
                        horizontalWeek.setVisibility(View.GONE);
                        horizontalWeek.setText(CommonUtils.getMonthString());
                        choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / monthxs) * CommonUtils.getMonthOfyear()), 0);
                        break;
                }


            }
        }, 5);

        // Snaps the strip to whole cells once the finger lifts, then redraws the chart for the
        // chosen cell.
        choasetimeMsv.setOnTouchListener(new View.OnTouchListener() {
            // The scrollY seen when a message was last re-posted; starts at 0, and the snap runs
            // only when the current scrollY still equals it.
            private int lastY = 0;
            // Marks the delayed check messages. A message carrying this code triggers the snap
            // test, and a message with any other code is re-posted 1 ms later with this code after
            // recording lastY.
            private int touchEventId = -9983761;

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    MyScrollview scroller = (MyScrollview) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            // 停止滚动，后布局跟随滚动。
                            float scale = getApplicationContext().getResources().getDisplayMetrics().density;
                            MyLog.e("scale==", "" + scale);
                            int dur, offset, to, from;
                            switch (type) {

                                case 1:
                                    if (scale == 2.0f) {
                                        dayxs = 4.92f;
                                    } else if (scale == 3.0f) {
                                        dayxs = 5.05f;
                                    }

                                    // Cell width, index of the cell at the left edge, and the
                                    // pixels past that cell's start. Example: width 1080 and dayxs
                                    // 4.92 give dur 219; scrollX 10000 gives offset 45 and from
                                    // 10000 - 9855 = 145.
                                    dur = (int) Math.floor(choasetimeMsv.getWidth() / dayxs);
                                    offset = choasetimeMsv.getScrollX() / dur;
                                    from = choasetimeMsv.getScrollX() % dur;
                                    // Less than half a cell past the start rounds back to the
                                    // cell's start; otherwise the strip moves on to the next cell.
                                    // With from 145 and half-cell 109, it moves to 46 × 219 =
                                    // 10074 and the label shows 47.
                                    if (from < (dur / 2)) {
                                        scroller.smoothScrollTo(offset * dur, 0);
                                        // to is the snapped cell's distance from today: 0 for the
                                        // current day and negative for earlier days. Example:
                                        // offset 45 rounded up with day-of-year 47 gives 45 - 47 +
                                        // 2 = 0.
                                        to = (offset - CommonUtils.getDayOfyear() + 1);
                                        currentCursorTv.setText("当前天数为:" + (offset + 1) + "天");
                                    } else {
                                        scroller.smoothScrollTo((offset + 1) * dur, 0);
                                        to = (offset - CommonUtils.getDayOfyear() + 2);
                                        currentCursorTv.setText("当前天数为:" + (offset + 2) + "天");
                                    }
                                    // Mode 0 redraws the day chart for the chosen day offset.
                                    epChartViewsetView(to, 0);

                                    break;
                                case 2:
                                    // Same snapping as day mode, using the fixed week divisor and
                                    // the week-of-year count to get the offset.
                                    dur = (int) Math.floor(choasetimeMsv.getWidth() / weekxs);
                                    offset = choasetimeMsv.getScrollX() / dur;
                                    from = choasetimeMsv.getScrollX() % dur;
                                    if (from < (dur / 2)) {
                                        scroller.smoothScrollTo(offset * dur, 0);
                                        to = (offset - CommonUtils.getWeekOfyear() + 1);
                                        currentCursorTv.setText("当前周数为:" + (offset + 1) + "周");
                                    } else {
                                        scroller.smoothScrollTo((offset + 1) * dur, 0);
                                        to = (offset - CommonUtils.getWeekOfyear() + 2);
                                        currentCursorTv.setText("当前周数为:" + (offset + 2) + "周");
                                    }
                                    // Mode 1 redraws the week chart for the chosen week offset.
                                    epChartViewsetView(to, 1);
                                    break;
                                case 3:
                                    // Same snapping as day mode, using the fixed month divisor and
                                    // the month-of-year count.
                                    dur = (int) Math.floor(choasetimeMsv.getWidth() / monthxs);
                                    offset = choasetimeMsv.getScrollX() / dur;
                                    from = choasetimeMsv.getScrollX() % dur;
                                    if (from < (dur / 2)) {
                                        scroller.smoothScrollTo(offset * dur, 0);
                                        to = (offset - CommonUtils.getMonthOfyear() + 1);
                                        currentCursorTv.setText("当前月份为:" + (offset + 1) + "月");
                                    } else {
                                        scroller.smoothScrollTo((offset + 1) * dur, 0);
                                        to = (offset - CommonUtils.getMonthOfyear() + 2);
                                        currentCursorTv.setText("当前月份为:" + (offset + 2) + "月");
                                    }
                                    // Mode 2 redraws the month chart for the chosen month offset.
                                    epChartViewsetView(to, 2);
                                    break;
                            }
                        }
                    } else {
                        // Re-posts the message 1 ms later under touchEventId and records the
                        // current scrollY for the next comparison.
                        handler.sendMessageDelayed(
                                handler.obtainMessage(touchEventId, scroller), 1);
                        lastY = scroller.getScrollY();
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                int y = (int) event.getRawY();
                switch (eventAction) {
                    // Only finger lift schedules a check, 500 ms later, with the touched strip as
                    // the message object.
                    case MotionEvent.ACTION_UP: // 抬起
                        handler.sendMessageDelayed(
                                handler.obtainMessage(touchEventId, v), 500);

                        break;

                    default:
                        break;
                }
                // Returning false leaves the event to MyScrollview, so normal scrolling and
                // flinging still happen.
                return false;
            }

        });

    }

    @Override
    public void initListener() {

        // Watches the outer scroll view for a downward swipe; logs each action and records down
        // and up.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Read once when the listener is created and used only in the log lines.
            int offet = mScrollView.getScrollY();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float y = motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:   //开始按
                        Log.e("FOR ACTION", "ACTION_DOWN" + offet + "  " + y);

                        down = motionEvent.getRawY();//获得y轴坐标
                        break;
                    case MotionEvent.ACTION_MOVE:  //移动
                        Log.e("FOR ACTION", "ACTION_MOVE" + offet + "  " + y);
                        break;
                    case MotionEvent.ACTION_UP:   //离开
                        Log.e("FOR ACTION", "ACTION_UP" + offet + "  " + y);
                        up = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_SCROLL:  //滚动
                        Log.e("FOR ACTION", "ACTION_SCROLL" + offet + "  " + y);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        Log.e("FOR ACTION", "ACTION_POINTER_DOWN" + offet + "  " + y);
                        break;
                }

                //手指下滑超过阈值时切换界面
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && up - down > 350 && down < 700) {
                    Intent intent = new Intent(SleepHistoryActivityBackUp.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    // Called after finish, so the slide-up and stay animations apply to this
                    // transition.
                    overridePendingTransition(R.anim.slideup, R.anim.stay);
                }

                // Returning false lets the ScrollView keep scrolling normally.
                return false;

            }
        });

        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Rebuilds the chart for one period: day is the offset from the current period (0 now,
     * negative earlier) and time is the mode, 0 day, 1 week, 2 month. Each call detaches the
     * previous graphicalView, builds a new chart object, adds the new view, then fills the three
     * total labels; other time values only remove the old chart.
     */
    private void epChartViewsetView(int day, int time) {
        //清除在布局上画的图
        mSleepChart.removeView(graphicalView);
        //创建新的柱状图对象
        mChart = new SalesStackedBarChart();
        //清空存储睡眠数据的集合
        if (sleepdata != null) {
            sleepdata.clear();
        }

        //画图的方法调用
        switch (time) {
            case 0:
                // Element 0 and element 1 of the list are passed to the day chart as strings, and
                // element 2 is cast to the double[] of bar values.
                List deepSleepList = DbData.getDeepSleepList(day);
                double[] testValues = (double[]) deepSleepList.get(2);
                //画图的方法调用
                graphicalView = mChart.getMyDaySleepGraphicalView(this, deepSleepList.get(0).toString(), deepSleepList.get(1).toString(), testValues);
                mSleepChart.addView(graphicalView);
                mSleepChart.invalidate();
                SleepData sleepData = new SleepData();
                sleepData = DbData.getDeepsleep(day);
                // Each count is multiplied by 15 to get minutes, then split into whole hours (/60)
                // and leftover minutes (%60). Example: 4 + 10 + 19 = 33 units → 495 minutes →
                // "8小时15"; the minutes part carries no unit text.
                sumSleep.setText((sleepData.getWake() + sleepData.getDeepsleep() + sleepData.getSomnolence()) * 15 / 60 + "小时" + (sleepData.getWake() + sleepData.getDeepsleep() + sleepData.getSomnolence()) * 15 % 60);
                sumDeepSleep.setText(sleepData.getDeepsleep() * 15 / 60 + "小时" + sleepData.getDeepsleep() * 15 % 60);
                sumAwakeSleepTime.setText(sleepData.getSomnolence() * 15 / 60 + "小时" + sleepData.getSomnolence() * 15 % 60);
                break;
            case 1:

                // The week chart takes a list of series instead of the day chart's labels and
                // array; the totals come from a separate DbData call for the same offset.
                sleepdata = DbData.getSleepweek(day);
                //画图的方法调用
                graphicalView = mChart.getMyGraphicalView(this, sleepdata);
                mSleepChart.addView(graphicalView);
                mSleepChart.invalidate();
                SleepData sleepDatazou = new SleepData();
                sleepDatazou = DbData.getWeekSleep(day);
                sumSleep.setText((sleepDatazou.getWake() + sleepDatazou.getDeepsleep() + sleepDatazou.getSomnolence()) * 15 / 60 + "小时" + (sleepDatazou.getWake() + sleepDatazou.getDeepsleep() + sleepDatazou.getSomnolence()) * 15 % 60);
                sumDeepSleep.setText(sleepDatazou.getDeepsleep() * 15 / 60 + "小时" + sleepDatazou.getDeepsleep() * 15 % 60);
                String s = sleepDatazou.getSomnolence() * 15 / 60 + "小时" + sleepDatazou.getSomnolence() * 15 % 60;
                sumAwakeSleepTime.setText(sleepDatazou.getSomnolence() * 15 / 60 + "小时" + sleepDatazou.getSomnolence() * 15 % 60);
                break;
            case 2:
                // The month chart uses the same series form as the week chart, with monthly data
                // for the offset.
                sleepdata = DbData.getSleepmoon(day);
                //画图的方法调用
                graphicalView = mChart.getMyGraphicalView(this, sleepdata);
                mSleepChart.addView(graphicalView);
                mSleepChart.invalidate();
                SleepData sleepDatayue = new SleepData();
                sleepDatayue = DbData.getMoonSleep(day);
                sumSleep.setText((sleepDatayue.getWake() + sleepDatayue.getDeepsleep() + sleepDatayue.getSomnolence()) * 15 / 60 + "小时" + (sleepDatayue.getWake() + sleepDatayue.getDeepsleep() + sleepDatayue.getSomnolence()) * 15 % 60);
                sumDeepSleep.setText(sleepDatayue.getDeepsleep() * 15 / 60 + "小时" + sleepDatayue.getDeepsleep() * 15 % 60);
                sumAwakeSleepTime.setText(sleepDatayue.getSomnolence() * 15 / 60 + "小时" + sleepDatayue.getSomnolence() * 15 % 60);
                break;
            default:
                break;
        }
    }

    /**
     * Each picker sets type, highlights itself, shows its analysis panel and strip label, scrolls
     * the strip to the current period's cell and redraws the chart at offset 0. The scroll alone
     * does not redraw, because the snap handler runs only on touch.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {

            case R.id.picker_day:
                type = 1;
                dayPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                analyse_day.setVisibility(View.VISIBLE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.GONE);

                horizontalTvMonth.setVisibility(View.GONE);
                horizontalWeek.setVisibility(View.GONE);
                horizontalTvDay.setVisibility(View.VISIBLE);
                horizontalTvDay.setText(CommonUtils.getDayCount());
                choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / dayxs) * CommonUtils.getDayOfyear()), 0);
                epChartViewsetView(0, 0);
                break;
            case R.id.picker_week:
                type = 2;
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.VISIBLE);
                analyse_month.setVisibility(View.GONE);

                horizontalTvMonth.setVisibility(View.GONE);
                horizontalTvDay.setVisibility(View.GONE);
                horizontalWeek.setVisibility(View.VISIBLE);
                horizontalWeek.setText(CommonUtils.getWeekString());
                // Week target is cell width × (week of year − 2). Example: a 1100 px strip gives
                // 1100 / 5.5 = 200 px cells, and week 20 gives 3600.
                choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / weekxs) * (CommonUtils.getWeekOfyear() - 2)), 0);
                epChartViewsetView(0, 1);
                break;
            case R.id.picker_month:
                type = 3;
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.VISIBLE);

                horizontalTvDay.setVisibility(View.GONE);
                horizontalWeek.setVisibility(View.GONE);
                horizontalTvMonth.setVisibility(View.VISIBLE);
                horizontalTvMonth.setText(CommonUtils.getMonthString());
                choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / monthxs) * CommonUtils.getMonthOfyear()), 0);
                //画图的方法调用
                epChartViewsetView(0, 2);
                break;


            default:
                break;
        }
    }


}
