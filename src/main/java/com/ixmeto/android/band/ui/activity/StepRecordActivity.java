/*
 * Shows the user's step history for a day, a week or a month. A horizontal timeline of cells, each
 * a fifth of the screen wide, picks the period, and the screen fills a bar chart, totals and an
 * analysis panel for it. The field type (1 day, 2 week, 3 month) selects the mode. Picker clicks
 * in processClick set it, rebuild the timeline and load offset 0; the timeline's touch handler
 * snaps to a cell and turns its index into an offset. Each load calls initChat (which fills the
 * chart through setChatData), setDataText and setAnalyseView; the last reads the database on
 * ThreadHelper's pool and posts its view updates to the UI thread. Dragging the stats view
 * downward far enough returns to MainActivity.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.oudmon.algo.SportAnalyzer;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.AnalyseInfo;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.StepData;
import com.ixmeto.android.band.thread.Executable;
import com.ixmeto.android.band.thread.ThreadHelper;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import seemann.scrollcontroller.adapter.MoveAdapter;
import seemann.scrollcontroller.view.MoveLayout;
import seemann.scrollcontroller.view.MyScrollview;

/**
 * 计步历史统计界面
 */
public class StepRecordActivity extends BaseActivity {
    /**
     * 默认的状态是1 代表，日  2是周 3是月
     */
    int type = 1;
    /**
     * 总步数
     */
    TextView sumStep;
    /**
     * 总路程
     */
    TextView sumMileage;
    /**
     * 总消耗的卡路里
     */
    TextView sumCal;
    //总时间
    TextView sumTime;
    /**
     * 日/周/月 切换按钮
     */
    TextView dayPicker;
    /**
     * Week and month pickers; processClick swaps their text colour and background between
     * history_btn and history_btn_sel so only the chosen period looks selected.
     */
    TextView weekPicker;
    TextView monthPicker;
    /**
     * 日/周/月 的统计条状图
     */
    private BarChart mChart;

    /**
     * 运动分析算法
     */
    SportAnalyzer mSportAnalyzer;
    /**
     * 日/周/月 分析视图
     */
    LinearLayout analyse_day, analyse_week, analyse_month;
    /**
     * Day analysis views. They stay null until initAnalyseView binds them, and setAnalyseView's UI
     * runnables write to them without checks.
     */
    TextView dayAnalyseScore, dayAnalyseFinishpercent, dayAnalyseCalorie, dayAnalyseRice, dayAnalyseChickenleg, dayAnalyseCola, dayAnalyseIcecream, dayAnalyseHighStrengtHour, dayAnalyseHighStrengtMinute, dayAnalyseMiddleStrengtMinute, dayAnalyseLowStrengtMinute, dayAnalyseSportSuggestion;
    /**
     * Week analysis views, filled by the type 2 branch of setAnalyseView with figures averaged
     * over the selected week.
     */
    TextView weekAnalyseDailyStep, weekAnalyseDailyCalorie, weekAnalyseDailyMile, weekAnalyseDailyHour, weekAnalyseDailyFinishpercent, weekAnalyseSportAnalyse, weekAnalyseSumCalorie, weekAnalyseRice, weekAnalyseChickenleg, weekAnalyseCola, weekAnalyseIcecream, weekAnalyseHighStrengtHour, weekAnalyseHighStrengtMinute, weekAnalyseMiddleStrengtMinute, weekAnalyseLowStrengtMinute, weekAnalyseSportSuggestion;
    /**
     * Month analysis views, filled by the type 3 branch of setAnalyseView; the daily figures there
     * divide the month's sums by 30.
     */
    TextView monthAnalyseDailyStep, monthAnalyseDailyCalorie, monthAnalyseDailyMile, monthAnalyseDailyHour, monthAnalyseDailyFinishpercent, monthAnalyseSportAnalyse, monthAnalyseSumCalorie, monthAnalyseRice, monthAnalyseChickenleg, monthAnalyseCola, monthAnalyseIcecream, monthAnalyseHighStrengtHour, monthAnalyseHighStrengtMinute, monthAnalyseMiddleStrengtMinute, monthAnalyseLowStrengtMinute, monthAnalyseSportSuggestion;
    /**
     * Back arrow and share icon. Both route through processClick, which either returns to
     * MainActivity or takes a screenshot and opens the share screen.
     */
    private ImageView mBack, mShare;
    /**
     * 目标文字提示
     */
    private TextView mTvToastFinishper, mTvToastFinisheperWeek, mTvToastFinisheperMonth;
    /**
     * 随得分移动的图片
     */
    ImageView mImView, scoreImView;
    /**
     * 统计信息的滚动视图
     */
    ScrollView mScrollView;
    /**
     * Slide of the smile image. initUI sets a 30 to 310 dp slide, and each day or week analysis
     * refresh replaces it with one whose end follows the score.
     */
    TranslateAnimation mAnimation;
    /**
     * 显示日进度的进度条
     */
    ProgressBar mProgressBarDay;
    /**
     * 周
     */
    ProgressBar mProgressBarWeek;
    /**
     * 月
     */
    ProgressBar mProgressBarMonth;
    /**
     * 滚动时间轴的控件
     */
    MyScrollview scrollView;
    /**
     * Timeline cell adapter, replaced with a new instance on each picker click. Day and week pass
     * 11 as its second argument, and month passes 15.
     */
    private MoveAdapter adapter;
    /**
     * Layout that shows the adapter's cells inside scrollView; it is cleared before each new
     * adapter is attached.
     */
    private MoveLayout movieLayout;
    /**
     * Calendar taken when the instance is created. The month picker reads its month, so the month
     * timeline centres on the month that was current at that moment.
     */
    Calendar now = Calendar.getInstance();
    /**
     * 当前条状图上面的显示信息的textView
     */
    TextView currentCursorTv;

    /**
     * Builds the screen. It binds views and sets dur from the screen width before the day timeline
     * is attached and scrolled. It then installs both touch listeners and the click listeners and
     * loads offset 0 of the day mode. initAnalyseView runs before the first setAnalyseView, so the
     * analysis views exist when its UI runnable fills them.
     */
    @Override
    public void initUI() {
        // The layout must be set first, because every findViewById below searches it.
        setContentView(R.layout.activity_stephistory);
        currentCursorTv = (TextView) findViewById(R.id.tv_currentCursor);
        analyse_day = (LinearLayout) findViewById(R.id.analyse_day);
        analyse_week = (LinearLayout) findViewById(R.id.analyse_week);
        analyse_month = (LinearLayout) findViewById(R.id.analyse_month);
        mImView = (ImageView) findViewById(R.id.im_smile);
        mTvToastFinishper = (TextView) findViewById(R.id.tv_toast_finishper);
        scoreImView = (ImageView) findViewById(R.id.score_background);
        // mScrollView (id gv) is the vertical stats view watched by the pull-down gesture;
        // scrollView below is the horizontal timeline.
        mScrollView = (ScrollView) findViewById(R.id.gv);
        dayPicker = (TextView) findViewById(R.id.picker_day);
        weekPicker = (TextView) findViewById(R.id.picker_week);
        monthPicker = (TextView) findViewById(R.id.picker_month);
        mChart = (BarChart) findViewById(R.id.chart1);
        sumStep = (TextView) findViewById(R.id.tv_sum_step);
        sumMileage = (TextView) findViewById(R.id.tv_sum_mileage);
        sumCal = (TextView) findViewById(R.id.tv_sum_cal);
        sumTime = (TextView) findViewById(R.id.tv_sum_time);
        mTvToastFinisheperWeek = (TextView) findViewById(R.id.tv_toast_finisheper_week);
        mTvToastFinisheperMonth = (TextView) findViewById(R.id.tv_toast_finishper_month);
        mProgressBarDay = (ProgressBar) findViewById(R.id.my_progress_day);
        mProgressBarWeek = (ProgressBar) findViewById(R.id.my_progress_week);
        mProgressBarMonth = (ProgressBar) findViewById(R.id.my_progress_month);
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mShare = (ImageView) findViewById(R.id.iv_share);
        mProgressBarDay = (ProgressBar) findViewById(R.id.my_progress_day);
        mProgressBarWeek = (ProgressBar) findViewById(R.id.my_progress_week);
        mProgressBarMonth = (ProgressBar) findViewById(R.id.my_progress_month);
        // 时间轴每一格的宽度为屏幕宽度的五分之一
        dur = getWidth() / 5;
        scrollView = (MyScrollview) findViewById(R.id.scrollView_step);
        movieLayout = (MoveLayout) findViewById(R.id.moveLayout_step);
        // dur is already set here, and setAdapter below takes it as the cell width; on a 1080 px
        // wide screen dur is 216.
        adapter = new MoveAdapter(this, 11, "#ffffff");
        List<Map> dayList = CommonUtils.getDayList();
        // The loop stops before the last entry of getDayList, so that entry never becomes a cell.
        for (int i = 0; i < dayList.size() - 1; i++) {
            adapter.addObject(dayList.get(i));
        }
        movieLayout.setAdapter(adapter, dur);
        // Posting delays the scroll until the view has been laid out with the new cells. The
        // target x is day * dur, for example 100 * 216 = 21600 px, which leaves cell day at the
        // left edge of the five visible cells.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(day * dur, 0);
            }
        });
        // After a finger lifts from the timeline, this listener schedules the snap. The handler
        // message is handled 500 ms later; it rounds the scroll position to a cell and reloads the
        // chart, totals and analysis for that cell's offset in the current mode.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // lastY starts at 0 and is compared with the scroller's vertical scroll; touchEventId
            // is the what code of every message this handler is sent.
            private int lastY = 0;
            private int touchEventId = -1;
            // diff is how far the scroll sits past the left cell's start. to is the period offset
            // passed to the loaders, shared by the three cases.
            int diff, to = 0;
            // Created while initUI runs on the UI thread, so the handler's messages are handled
            // there and may touch views directly.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // msg.obj is the view handed to obtainMessage, which is the timeline scroller
                    // in both places that send.
                    MyScrollview scroller = (MyScrollview) msg.obj;
                    if (msg.what == touchEventId) {
                        // The snap runs only when the scroller's vertical scroll equals lastY,
                        // which is initially 0.
                        if (lastY == scroller.getScrollY()) {
                            // type is read when the message is handled, so a picker click during
                            // the 500 ms delay changes which branch runs.
                            switch (type) {
                                case 1:
                                    // runOnUiThread called from the UI thread runs the runnable at
                                    // once, so this case has the same timing as cases 2 and 3.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // offset is the cell at the left edge. With dur 216
                                            // and scrollX 1000, offset is 4 and diff is 136. Since
                                            // 136 is not below 108, the view snaps forward to cell
                                            // 5 at x 1080.
                                            offset = scrollView.getScrollX() / dur;
                                            offset = scrollView.getScrollX() / dur;
                                            diff = scrollView.getScrollX() % dur;
                                            if (diff < dur / 2) {
                                                // The posted runnables read the field offset when
                                                // they run, not when they are posted, so they rely
                                                // on nothing changing offset before then.
                                                scrollView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo(offset * dur, 0);
                                                    }
                                                });
                                                // For the snapped left cell c, to is c -
                                                // getDayOfyear() + 1 in both branches. With day of
                                                // year 100, cell 99 gives 0 and cell 98 gives -1.
                                                to = offset - CommonUtils.getDayOfyear() + 1;
                                            } else {
                                                scrollView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo(
                                                                (offset + 1) * dur, 0);
                                                    }
                                                });
                                                to = offset - CommonUtils.getDayOfyear() + 2;
                                            }
                                            MyLog.e("airDay:", to + "");
                                            // Day loaders: chart type 1, setDataText judgment 0
                                            // and setAnalyseView type 1, all at the same offset.
                                            initChat(type, to);
                                            setDataText(0, to);
                                            setAnalyseView(1, to);
                                        }
                                    });
                                    break;
                                case 2:
                                    // Same rounding as the day case, but the offset is measured
                                    // from the week of the year.
                                    offset = scrollView.getScrollX() / dur;
                                    offset = scrollView.getScrollX() / dur;
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // For the snapped cell c, to is c - getWeekOfyear() + 1.
                                        // The week picker scrolls to cell week - 1, and week holds
                                        // getWeekOfyear() from creation. While the week is
                                        // unchanged, that cell therefore gives 0, the offset the
                                        // picker loads.
                                        to = offset - CommonUtils.getWeekOfyear() + 1;
                                    } else {
                                        scrollView.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        to = offset - CommonUtils.getWeekOfyear() + 2;
                                    }
                                    MyLog.e("airWeek:", to + "");
                                    // Week loaders: chart type 2, setDataText judgment 1 and
                                    // setAnalyseView type 2.
                                    initChat(type, to);
                                    setDataText(1, to);
                                    setAnalyseView(2, to);
                                    break;
                                case 3:
                                    // Same rounding again, but here the month offset has no + 1,
                                    // unlike the day and week cases.
                                    offset = scrollView.getScrollX() / dur;
                                    offset = scrollView.getScrollX() / dur;
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // For the snapped cell c, to is c - getMonthOfyear(). With
                                        // getMonthOfyear() at 4, cell 4 gives 0 and cell 3 gives
                                        // -1.
                                        to = offset - CommonUtils.getMonthOfyear();
                                    } else {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        to = offset - CommonUtils.getMonthOfyear() + 1;
                                    }
                                    MyLog.e("airMonth:", to + "");

                                    // Month loaders: chart type 3, setDataText judgment 2 and
                                    // setAnalyseView type 3.
                                    initChat(type, to);
                                    setDataText(2, to);
                                    setAnalyseView(3, to);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                        lastY = scroller.getScrollY();
                    }


                }

            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_UP is acted on; down and move events fall to the default branch.
                int eventAction = event.getAction();
                int y = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        // 手离开屏幕 开启消息处理
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the scroller, so its own scrolling and fling
                // still happen while the snap is pending.
                return false;
            }
        });
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        initChat(type, 0);
        initAnalyseView();
        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);
        // The first slide runs from 30 to 310 dp. 310 equals the 30 + score * 2.8 end that
        // setAnalyseView uses for a score of 100.
        mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 310), 0, 0);
        mAnimation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        // The slide waits 1500 ms and then moves for 1500 ms; setAnalyseView uses the same timing
        // for its replacements.
        mAnimation.setStartOffset(1500);
        mAnimation.setDuration(1500);
        mImView.startAnimation(mAnimation);
        // Touches on the stats view feed the pull-down gesture below; the listener returns false,
        // so the view still scrolls normally.
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            int offet = mScrollView.getScrollY();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float y = motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("FOR ACTION", "ACTION_DOWN" + offet + "  " + y);
                        // Raw screen coordinates are stored, so the start and end of the drag
                        // compare correctly however far the view has scrolled.
                        down = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("FOR ACTION", "ACTION_UP" + offet + "  " + y);
                        up = motionEvent.getRawY();
                        break;
                    default:
                        break;
                }
                // To go back, the drag must exceed 260 dp and start less than 350 dp from the
                // screen top. With density 3, down at 600 px (200 dp) and up at 1500 px (500 dp)
                // gives a 300 dp drag, which qualifies. down and up are fields that keep their
                // values across gestures, so the test runs only on ACTION_UP, when both are this
                // gesture's.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && ((CommonUtils.px2dip(getApplicationContext(), up) - CommonUtils.px2dip(getApplicationContext(), down)) > 260) && (CommonUtils.px2dip(getApplicationContext(), down) < 350)) {
                    // 下滑返回主界面
                    Intent intent = new Intent(StepRecordActivity.this, MainActivity.class);
                    // MainActivity is started before this activity finishes. The transition
                    // override right after finish replaces the default exit animation with slideup
                    // and stay.
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slideup, R.anim.stay);
                }
                return false;
            }
        });
        // initChat(type, 0) already ran above, so these two calls complete the first load of the
        // day mode at offset 0.
        setDataText(0, 0);
        setAnalyseView(1, 0);
    }


    float monthxs = 4.57f, dayxs = 4.92f, weekxs = 5.5f;


    // 当前是本年的第几周
    private int week = CommonUtils.getWeekOfyear();
    // 当前是本年的第几天
    private int day = CommonUtils.getDayOfyear();

    /**
     * Sets the same click listeners that initUI sets; setting a listener again replaces the
     * previous one, so each view keeps a single click handler.
     */
    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);

    }

    /**
     * Screen width in pixels from the default display's metrics; initUI divides it by 5 for dur.
     */
    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Width in pixels of one timeline cell, screen width / 5, so five cells fill the screen. The
     * snap code divides scrollX by it, so it must be set before any touch arrives.
     */
    private int dur;
    //记录当前的位置（索引号）
    private int offset;

    @Override
    public void initData() {
    }

    /**
     * Raw Y in pixels of the last ACTION_DOWN and ACTION_UP on the stats view; only the pull-down
     * test reads them.
     */
    float down, up;

    /**
     * 设置下面的统计信息  步数 行程等
     *
     * @param judgment 日 周 月 的标识
     * @param day      根据日期获到对应的步数等信息
     */
    private void setDataText(int judgment, int day) {
        // judgment 0, 1 and 2 read the day, week and month totals for the offset; any other value
        // leaves the four views unchanged.
        switch (judgment) {
            case 0:
                StepData stepData = DbData.getDayTotalData(day);

                sumStep.setText(stepData.getStepNumber() + "");
                // Miles and calories are divided by 100.0 and shown with two decimals, so a stored
                // 12345 becomes 123.45. String.format uses the device's default locale, so the
                // decimal separator can be a comma.
                sumMileage.setText(String.format("%.2f", (stepData.getStepMiles() / 100.0)) + "");
                sumCal.setText(String.format("%.2f", (stepData.getStepCalorie() / 100.0)) + "");
                // Time is split into whole hours and leftover minutes: 135 becomes 2小时15.
                sumTime.setText(stepData.getStepTime() / 60 + "小时" + stepData.getStepTime() % 60);


                break;
            case 1:
                // Week totals for the offset passed as day; the parameter keeps that name in all
                // three cases.
                StepData week = DbData.getDbstepNumberweek(day);

                sumStep.setText(week.getStepNumber() + "");
                sumMileage.setText(String.format("%.2f", (week.getStepMiles() / 100.0)) + "");
                sumCal.setText(String.format("%.2f", week.getStepCalorie() / 100.0) + "");
                sumTime.setText(week.getStepTime() / 60 + "小时" + week.getStepTime() % 60);


                break;
            case 2:
                // Month totals, formatted the same way as the day case.
                StepData moon = DbData.getDbstepNumberMoon(day);

                sumStep.setText(moon.getStepNumber() + "");
                sumMileage.setText(String.format("%.2f", (moon.getStepMiles() / 100.0)) + "");
                sumCal.setText(String.format("%.2f", moon.getStepCalorie() / 100.0) + "");
                sumTime.setText(moon.getStepTime() / 60 + "小时" + moon.getStepTime() % 60);
                break;
        }
    }

    @Override
    protected void processClick(View view) {
        // Each picker switches mode, loads offset 0, restyles the three pickers, rebuilds the
        // timeline and shows only its own analysis panel.
        switch (view.getId()) {

            case R.id.picker_day:  //   DAY
                // type is set before loading, so the timeline handler, which reads it on every
                // snap, follows the new mode.
                type = 1;
                initChat(type, 0);
                setAnalyseView(1, 0);
                setDataText(0, 0);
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
                // Same cells as initUI builds: every day-list entry except the last.
                for (int i = 0; i < dayList.size() - 1; i++) {
                    adapter.addObject(dayList.get(i));
                }
                movieLayout.setAdapter(adapter, dur);
                // The scroll is posted so it runs after the new cells are laid out, returning the
                // left edge to cell day.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(day * dur, 0);
                    }
                });
                // Only the day panel stays visible; the other pickers show their own panel the
                // same way.
                analyse_day.setVisibility(View.VISIBLE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.GONE);
                break;
            case R.id.picker_week: //周
                type = 2;
                initChat(type, 0);
                setDataText(1, 0);
                setAnalyseView(2, 0);
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();
                // Both calendars start at the current time; c_begin is moved to a Monday, and
                // c_end is derived from it.
                Calendar c_begin = new GregorianCalendar();
                Calendar c_end = new GregorianCalendar();
                // Cell week - 1 is this week (offset 0): the weeks start week - 1 weeks before this
                // week's Monday and end two weeks after it, so this week's cell can sit in the middle.
                c_begin.setFirstDayOfWeek(Calendar.MONDAY);
                // firstDayOfWeek is set before this call. On a Sunday, the move therefore goes
                // back six days to the Monday of the week ending that day, instead of forward one
                // day as in a Sunday-first week.
                c_begin.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                c_begin.add(Calendar.WEEK_OF_YEAR, 1 - week);
                c_end.setTime(c_begin.getTime());
                // c_end lies week + 2 weeks plus one day after c_begin. With week 10, c_begin is
                // the Monday nine weeks back, and c_end is the Tuesday twelve weeks after it.
                c_end.add(Calendar.WEEK_OF_YEAR, week + 2);
                c_end.add(Calendar.DAY_OF_YEAR, 1);
                List<String> weekend = new ArrayList<String>();
                List<String> weekbegin = new ArrayList<String>();
                // getWeekBeginlist returns two lists read by the same index: the start labels at
                // index 0 and the end labels at index 1.
                ArrayList<List> weekList = CommonUtils.getWeekBeginlist(c_begin,
                        c_end);
                weekbegin = weekList.get(0);
                weekend = weekList.get(1);
                // i starts at -2 to add two blank cells ahead of the weeks, and it stops before
                // the last begin/end pair. The adapter index is i + 2, so list index week - 1
                // lands at cell week + 1. That is the centre of the five visible cells when cell
                // week - 1 is at the left.
                for (int i = -2; i < weekbegin.size() - 1; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (i < 0) {
                        map.put("text", "");
                    } else {
                        map.put("text", weekbegin.get(i) + "~"
                                + weekend.get(i));
                    }
                    adapter.addObject(map);
                }
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo((week - 1) * dur, 0);
                    }
                });
                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.VISIBLE);
                analyse_month.setVisibility(View.GONE);
                break;
            case R.id.picker_month: //月
                type = 3;
                initChat(type, 0);
                setDataText(2, 0);
                setAnalyseView(3, 0);
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                /**
                 * 设置月数据
                 */
                movieLayout.clear();
                adapter.clear();
                adapter.clear();
                adapter = new MoveAdapter(this, 15, "#ffffff");
                // Calendar.MONTH counts from 0, so April gives 3.
                int month = now.get(Calendar.MONTH);
                // Builds month + 5 cells. For April (month 3), cells 0 and 1 are blank and cells 2
                // to 7 read 1月 to 6月. The i <= 13 bound caps the labels at 12月, so for December
                // cells 14 and 15 stay blank.
                for (int i = 0; i <= month + 4; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    if ((i <= 1 + month + 3) && (i >= 2) && (i <= 13)) {
                        map.put("text", (i - 1) + "月");
                    } else {
                        map.put("text", " ");
                    }
                    adapter.addObject(map);
                }

                movieLayout.clear();
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // With cell month at the left, cell month + 2, which reads the current
                        // month, sits in the centre; for April, cell 5 shows 4月.
                        scrollView.smoothScrollTo(month * dur, 0);
                    }
                });
                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_sidebar:
                // 返回主界面
                Intent intent = new Intent(StepRecordActivity.this, MainActivity.class);
                // flag 0 is passed to MainActivity; the pull-down exit in initUI starts it without
                // this extra.
                intent.putExtra("flag", 0);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.iv_share:
                // isFastDoubleClick filters out repeated taps. The screenshot is taken before the
                // share screen is requested, so it shows this screen's current state.
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(this);
                    UIHelper.showShareActivity(this);
                }
                break;
        }
    }

    /**
     * This loads the bar data for type (1 day, 2 week, 3 month) and offset on the UI thread, which
     * all callers are on, so the legend, animation and invalidate calls below run after the new
     * data is set. Any exception is printed, and the chart keeps its previous data.
     */
    private void initChat(final int type, final int offset) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Axis styling is repeated on every call and does not depend on type.
                    XAxis x = mChart.getXAxis();
                    YAxis y = mChart.getAxisLeft();
                    // 設置X軸顯示在底部
                    x.setPosition(XAxis.XAxisPosition.BOTTOM);
                    x.setEnabled(true);
                    x.setDrawGridLines(false);
                    x.setAxisLineColor(Color.parseColor("#f4f4f4"));
                    x.setGridColor(Color.parseColor("#f4f4f4"));
                    // Four left-axis labels without forcing the count, so the chart may adjust it
                    // to round values.
                    y.setLabelCount(4, false);


                    y.setEnabled(true);
                    //设置分割线
                    y.setGridColor(Color.parseColor("#f4f4f4"));
                    // leftAxis is the same object as y; both names refer to the left axis.
                    YAxis leftAxis = mChart.getAxisLeft();
                    List<Integer> dailysteps;
                    switch (type) {
                        case 1:
                            // Skipping 2 labels draws every third hour label: 0:00, 3:00, 6:00 and
                            // so on.
                            x.setLabelsToSkip(2);
                            dailysteps = DbData.getDbHourStep(offset);
                            // The axis maximum comes from CommonUtils.getMaxValue over the hourly
                            // counts. The minimum is fixed at 5, with startAtZero off so that
                            // minimum applies.
                            leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(dailysteps));
                            MyLog.e("CommonUtils.getMaxValue(dailysteps)", CommonUtils.getMaxValue(dailysteps) + "");
                            leftAxis.setAxisMinValue(5f);
                            leftAxis.setStartAtZero(false);
                            leftAxis.setDrawLimitLinesBehindData(true);
                            // Only the left axis is drawn; the right one is disabled in every
                            // case.
                            mChart.getAxisRight().setEnabled(false);
                            setChatData(dailysteps.size(), dailysteps, 1);
                            break;
                        case 2:
                            // No skipping, so all seven weekday labels show.
                            x.setLabelsToSkip(0);
                            dailysteps = DbData.getWeekStep(offset);
                            leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(dailysteps));
                            leftAxis.setAxisMinValue(5f);
                            leftAxis.setStartAtZero(false);
                            leftAxis.setDrawLimitLinesBehindData(true);
                            mChart.getAxisRight().setEnabled(false);
                            setChatData(dailysteps.size(), dailysteps, 2);
                            break;
                        case 3:
                            // Every other day label is drawn: 1, 3, 5 and so on.
                            x.setLabelsToSkip(1);
                            dailysteps = DbData.getMoonthStep(offset);
                            leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(dailysteps));
                            leftAxis.setAxisMinValue(5f);
                            leftAxis.setStartAtZero(false);
                            leftAxis.setDrawLimitLinesBehindData(true);
                            mChart.getAxisRight().setEnabled(false);
                            setChatData(dailysteps.size(), dailysteps, 3);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // 不顯示圖例
        mChart.getLegend().setEnabled(false);
        // 動畫
        mChart.animateXY(2000, 2000);
        // An empty description removes the chart's default description text.
        mChart.setDescription("");
        mChart.invalidate();
    }

    /**
     * @param count
     * @param type  1 日 2 周 3 月
     */
    private void setChatData(int count, List<Integer> dailystep, int type) {
        // One entry per value, with x index i. count is the list size in every caller, so get(i)
        // stays in range.
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < count; i++) {
            int val1 = (dailystep.get(i));
            yVals1.add(new BarEntry(val1, i));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        switch (type) {
            case 1:
                // count + 1 labels from 0:00 to count:00, one more than there are bars; with 24
                // hourly values the last label is 24:00.
                for (int i = 0; i <= count; i++) {
                    xVals.add(i + ":00");
                }
                break;
            case 2:
                // Seven fixed labels, Monday first; bar i of the week list is drawn above label i.
                xVals.add("周一");
                xVals.add("周二");
                xVals.add("周三");
                xVals.add("周四");
                xVals.add("周五");
                xVals.add("周六");
                xVals.add("周日");
                break;
            case 3:
                // Day-of-month labels start at 1, so bar 0 is labelled 1.
                for (int i = 0; i < count; i++) {
                    xVals.add(i + 1 + "");
                }
                break;
        }
        // The set's label would appear only in the legend, which initChat disables.
        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        // Bars take VORDIPLOM_COLORS in turn, and setDrawValues(false) hides the numbers above
        // them.
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        // BarData pairs the x labels with the single data set; setData replaces whatever the chart
        // showed before.
        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);
        mChart.invalidate();

    }

    /**
     * Binds every day, week and month analysis view once. setAnalyseView's UI runnables write to
     * these views without null checks, so this must run first.
     */
    private void initAnalyseView() {
        dayAnalyseScore = (TextView) findViewById(R.id.analyse_day_score);
        dayAnalyseFinishpercent = (TextView) findViewById(R.id.analyse_day_finish_percent);
        dayAnalyseCalorie = (TextView) findViewById(R.id.analyse_day_calorie);
        dayAnalyseRice = (TextView) findViewById(R.id.analyse_day_rice);
        dayAnalyseChickenleg = (TextView) findViewById(R.id.analyse_day_chicken_leg);
        dayAnalyseCola = (TextView) findViewById(R.id.analyse_day_cola);
        dayAnalyseIcecream = (TextView) findViewById(R.id.analyse_day_icecream);
        dayAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_day_high_strength_hour);
        dayAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_day_high_strength_minute);
        dayAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_day_middle_strength_minute);
        dayAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_day_low_strength_minute);
        dayAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_day_sport_suggestion);
        weekAnalyseDailyStep = (TextView) findViewById(R.id.analyse_week_daily_step);
        weekAnalyseDailyCalorie = (TextView) findViewById(R.id.analyse_week_daily_calorie);
        weekAnalyseDailyMile = (TextView) findViewById(R.id.analyse_week_daily_mile);
        weekAnalyseDailyHour = (TextView) findViewById(R.id.analyse_week_daily_hour);
        weekAnalyseDailyFinishpercent = (TextView) findViewById(R.id.analyse_week_finish_percent);
        weekAnalyseSportAnalyse = (TextView) findViewById(R.id.analyse_week_sport_analyse);
        weekAnalyseSumCalorie = (TextView) findViewById(R.id.analyse_week_sum_calorie);
        weekAnalyseRice = (TextView) findViewById(R.id.analyse_week_rice);
        weekAnalyseChickenleg = (TextView) findViewById(R.id.analyse_week_chicken_leg);
        weekAnalyseCola = (TextView) findViewById(R.id.analyse_week_cola);
        weekAnalyseIcecream = (TextView) findViewById(R.id.analyse_week_icecream);
        weekAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_week_high_strength_hour);
        weekAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_week_high_strength_minute);
        weekAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_week_middle_strength_minute);
        weekAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_week_low_strength_minute);
        weekAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_week_sport_suggestion);
        monthAnalyseDailyStep = (TextView) findViewById(R.id.analyse_month_daily_step);
        monthAnalyseDailyCalorie = (TextView) findViewById(R.id.analyse_month_daily_calorie);
        monthAnalyseDailyMile = (TextView) findViewById(R.id.analyse_month_daily_mile);
        monthAnalyseDailyHour = (TextView) findViewById(R.id.analyse_month_daily_hour);
        monthAnalyseDailyFinishpercent = (TextView) findViewById(R.id.analyse_month_finish_percent);

        monthAnalyseSportAnalyse = (TextView) findViewById(R.id.analyse_month_sport_analyse);
        monthAnalyseSumCalorie = (TextView) findViewById(R.id.analyse_month_sum_calorie);
        monthAnalyseRice = (TextView) findViewById(R.id.analyse_month_rice);
        monthAnalyseChickenleg = (TextView) findViewById(R.id.analyse_month_chicken_leg);
        monthAnalyseCola = (TextView) findViewById(R.id.analyse_month_cola);
        monthAnalyseIcecream = (TextView) findViewById(R.id.analyse_month_icecream);
        monthAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_month_high_strength_hour);
        monthAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_month_high_strength_minute);
        monthAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_month_middle_strength_minute);
        monthAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_month_low_strength_minute);
        monthAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_month_sport_suggestion);
    }

    /**
     * Reads analysis data on ThreadHelper's pool and posts the view updates to the UI thread. type
     * 1 fills the day panel from SportAnalyzer; types 2 and 3 fill the week and month panels from
     * DbData.getAverageAnalyseInfo for offset day. On an exception thrown on the pool thread, the
     * views keep their old text.
     */
    private void setAnalyseView(final int type, final int day) {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    mSportAnalyzer = new SportAnalyzer();
                    // Fixed three-value array passed with its length to daySptAlgo; no user
                    // settings are read here.
                    int[] userInfo = new int[]{0, 65, 25};
                    int infoNum = userInfo.length;

                    // The minute data for offset day is read and analysed before the switch, so
                    // all three types do this work; types 1 and 2 use its score for the smile
                    // slide.
                    float[] stepData = DbData.getDbMinuteStep(day);
                    // daySptAlgo returns the analyser whose getters the runnables below read; the
                    // field is replaced on every call.
                    mSportAnalyzer = mSportAnalyzer.daySptAlgo(stepData, stepData.length, userInfo, infoNum);

                    MyLog.e("mSportAnalyzer.getChicken", mSportAnalyzer.getChicken() + "");

                    switch (type) {
                        case 1:
                            // 今天 / 周 / 月 数据
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // dayIntsty selects the suggestion text through
                                    // CommonUtils.getIntsty, together with type.
                                    int dayIntsty = mSportAnalyzer.getDayIntsty();
                                    // The slide ends at 30 + score * 2.8 dp. Score 50 ends at 170
                                    // dp, and score 100 at 310 dp, the same end as the first slide
                                    // in initUI.
                                    mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), (float) (30 + mSportAnalyzer.getScore() * 2.8)), 0, 0);
                                    mAnimation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
                                    mAnimation.setStartOffset(1500);
                                    mAnimation.setDuration(1500);
                                    mImView.startAnimation(mAnimation);

                                    // Locale.US keeps the decimal point a dot, so
                                    // Double.parseDouble can read the formatted text back.
                                    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                                    double finishpercent;
                                    // Above the target, the percent is capped at 100; otherwise it
                                    // is rounded to two decimals. 3000 steps against a target of
                                    // 8000 give 37.5, and exactly 8000 gives 100.0 through the
                                    // else branch. With 0 steps the pattern yields .00, which
                                    // parses to 0.0.
                                    if (DbData.getDbstepNumber(day) > AppConfig.getTarget()) {
                                        finishpercent = 100;
                                    } else {
                                        finishpercent = Double.parseDouble(df.format(((double) (DbData
                                                .getDbstepNumber(day)) / AppConfig.getTarget()) * 100));
                                    }
                                    // setProgress takes an int, so 37.5 becomes 37.
                                    mProgressBarDay.setProgress((int) finishpercent);
                                    dayAnalyseScore.setText(CommonUtils.getFormatString(mSportAnalyzer.getScore()) + "");
                                    // The double prints in Java's default form: 37.5 shows as
                                    // 37.5% and the capped value as 100.0%.
                                    dayAnalyseFinishpercent.setText(finishpercent + "%");
                                    // Six backgrounds, one per band: 0, above 0 to under 25, 25 to
                                    // under 50, 50 to under 75, 75 to under 100, and 100 or more.
                                    // 37.5 selects history_bg_icon03.
                                    if (finishpercent == 0) {
                                        mTvToastFinishper.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon01));
                                    } else if (finishpercent > 0 && finishpercent < 25) {
                                        mTvToastFinishper
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon02));
                                    } else if (finishpercent >= 25 && finishpercent < 50) {
                                        mTvToastFinishper
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon03));
                                    } else if (finishpercent >= 50 && finishpercent < 75) {
                                        mTvToastFinishper
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon04));
                                    } else if (finishpercent >= 75 && finishpercent < 100) {
                                        mTvToastFinishper
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon05));
                                    } else if (finishpercent >= 100) {
                                        mTvToastFinishper
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon06));
                                    }
                                    dayAnalyseCalorie.setText(CommonUtils.getFormatString(mSportAnalyzer.getEnergy()) + "");
                                    dayAnalyseRice.setText(CommonUtils.getFormatString(mSportAnalyzer.getRice()) + "");
                                    dayAnalyseChickenleg.setText(CommonUtils.getFormatString(mSportAnalyzer.getChicken()) + "");
                                    dayAnalyseCola.setText(CommonUtils.getFormatString(mSportAnalyzer.getCola()) + "");
                                    dayAnalyseIcecream.setText(CommonUtils.getFormatString(mSportAnalyzer.getIceCream()) + "");
                                    // High-intensity time is split over two views, whole hours
                                    // here and leftover minutes in the next; 135 gives 2 and 15.
                                    dayAnalyseHighStrengtHour.setText(mSportAnalyzer.getHighIntstyTime() / 60 + "");
                                    dayAnalyseHighStrengtMinute.setText(mSportAnalyzer.getHighIntstyTime() % 60 + "");
                                    // Middle and low intensity are each shown as one string: 75
                                    // gives 1小时15.
                                    dayAnalyseMiddleStrengtMinute.setText(mSportAnalyzer.getMidIntstyTime() / 60 + "小时" + mSportAnalyzer.getMidIntstyTime() % 60);
                                    dayAnalyseLowStrengtMinute.setText(mSportAnalyzer.getLowIntstyTime() / 60 + "小时" + mSportAnalyzer.getLowIntstyTime() % 60);
                                    dayAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type, dayIntsty));

                                }
                            });
                            break;
                        case 2:
                            // The averaged week analysis is read on the pool thread; the step sums
                            // used inside the runnable are read on the UI thread.
                            final AnalyseInfo mAnalyseInfo = DbData.getAverageAnalyseInfo(2, day);

                            // 今天 / 周 / 月 数据
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), (float) (30 + mSportAnalyzer.getScore() * 2.8)), 0, 0);
                                    mAnimation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
                                    mAnimation.setStartOffset(1500);
                                    mAnimation.setDuration(1500);
                                    mImView.startAnimation(mAnimation);

                                    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                                    // The week suggestion's dayIntsty comes from the averaged
                                    // info, not from the day analyser.
                                    int dayIntsty = mAnalyseInfo.getDayIntsty();
                                    double finishpercent;
                                    // The daily average is the week sum divided by 7 in integer
                                    // arithmetic. 56000 gives 8000, which with a target of 8000
                                    // yields 100.0 through the else branch. The cap and rounding
                                    // match the day case.
                                    if ((DbData.getStepSum(2, day) / 7) > AppConfig.getTarget()) {
                                        finishpercent = 100;
                                    } else {
                                        finishpercent = Double.parseDouble(df.format((((double) (DbData.getStepSum(2,
                                                day) / 7)) / AppConfig.getTarget()) * 100));
                                    }
                                    mProgressBarWeek.setProgress((int) finishpercent);

                                    // Daily steps use the same integer division, so 55999 shows as
                                    // 7999.
                                    weekAnalyseDailyStep.setText((DbData.getStepSum(2, day) / 7) + "");
                                    weekAnalyseDailyCalorie.setText(CommonUtils.getFormatString(mAnalyseInfo.getEnergy())
                                            + "");
                                    // The cast drops the fraction of the averaged distance, so 3.9
                                    // shows as 3.
                                    weekAnalyseDailyMile.setText((int) mAnalyseInfo.getDistan() + "");


                                    StepData week = DbData.getDbstepNumberweek(day);
                                    // Week step time is divided by 7 and then by 60 in integer
                                    // arithmetic, so 840 gives 2 and 839 gives 1.
                                    weekAnalyseDailyHour.setText(week.getStepTime() / 7 / 60 + "");
                                    weekAnalyseDailyFinishpercent.setText(finishpercent + "%");
                                    if (finishpercent == 0) {
                                        mTvToastFinisheperWeek.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon01));
                                    } else if (finishpercent > 0 && finishpercent < 25) {
                                        mTvToastFinisheperWeek
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon02));
                                    } else if (finishpercent >= 25 && finishpercent < 50) {
                                        mTvToastFinisheperWeek
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon03));
                                    } else if (finishpercent >= 50 && finishpercent < 75) {
                                        mTvToastFinisheperWeek
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon04));
                                    } else if (finishpercent >= 75 && finishpercent < 100) {
                                        mTvToastFinisheperWeek
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon05));
                                    } else if (finishpercent >= 100) {
                                        mTvToastFinisheperWeek
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon06));
                                    }
                                    // The sport analysis text is blanked for weeks; the suggestion
                                    // view below is the one that gets text.
                                    weekAnalyseSportAnalyse.setText("");
                                    weekAnalyseSumCalorie.setText(CommonUtils.getFormatString(mAnalyseInfo.getEnergy()) + "");
                                    weekAnalyseRice.setText(CommonUtils.getFormatString(mAnalyseInfo.getRice()) + "");
                                    weekAnalyseChickenleg.setText(CommonUtils.getFormatString(mAnalyseInfo.getChicken()) + "");
                                    weekAnalyseCola.setText(CommonUtils.getFormatString(mAnalyseInfo.getCola()) + "");
                                    weekAnalyseIcecream.setText(CommonUtils.getFormatString(mAnalyseInfo.getIceCream()) + "");
                                    weekAnalyseHighStrengtHour.setText(mAnalyseInfo.getHighIntstyTime() / 60 + "");
                                    weekAnalyseHighStrengtMinute.setText(mAnalyseInfo.getHighIntstyTime() % 60 + "");
                                    weekAnalyseMiddleStrengtMinute.setText(mAnalyseInfo.getMidIntstyTime() / 60 + "小时"
                                            + mAnalyseInfo.getMidIntstyTime() % 60);
                                    weekAnalyseLowStrengtMinute.setText(mAnalyseInfo.getLowIntstyTime() / 60 + "小时"
                                            + mAnalyseInfo.getLowIntstyTime() % 60);
                                    weekAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type,
                                            dayIntsty));
                                }
                            });
                            break;
                        case 3:
                            // Averaged info for offset day. Unlike the day and week branches, the
                            // month branch does not replace the smile slide.
                            final AnalyseInfo mAnalyseInfoMonth = DbData.getAverageAnalyseInfo(3, day);
                            // 今天 / 周 / 月 数据
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                                    double finishpercent;
                                    // The daily average divides the month's sum by 30, whatever
                                    // the month's length. 150000 gives 5000, which is 62.5 percent
                                    // of a target of 8000 and selects history_bg_icon04.
                                    if ((DbData.getStepSum(3, day) / 30) > AppConfig.getTarget()) {
                                        finishpercent = 100;
                                    } else {
                                        finishpercent = Double.parseDouble(df.format((((double) (DbData.getStepSum(3,
                                                day) / 30)) / AppConfig.getTarget()) * 100));
                                    }
                                    mProgressBarMonth.setProgress((int) finishpercent);
                                    int dayIntsty = mAnalyseInfoMonth.getDayIntsty();
                                    MyLog.e("mAnalyseInfoMonth", dayIntsty + "");
                                    monthAnalyseDailyStep.setText((DbData.getStepSum(3, day) / 30) + "");
                                    monthAnalyseDailyCalorie.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getEnergy())
                                            + "");
                                    monthAnalyseDailyMile.setText((int) mAnalyseInfoMonth.getDistan() + "");


                                    StepData moon = DbData.getDbstepNumberMoon(day);
                                    // Month step time is divided by 30 and then by 60, so 1800
                                    // gives 1.
                                    monthAnalyseDailyHour.setText(moon.getStepTime() / 30 / 60 + "");
                                    monthAnalyseDailyFinishpercent.setText(finishpercent + "%");
                                    if (finishpercent == 0) {
                                        mTvToastFinisheperMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon01));
                                    } else if (finishpercent > 0 && finishpercent < 25) {
                                        mTvToastFinisheperMonth
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon02));
                                    } else if (finishpercent >= 25 && finishpercent < 50) {
                                        mTvToastFinisheperMonth
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon03));
                                    } else if (finishpercent >= 50 && finishpercent < 75) {
                                        mTvToastFinisheperMonth
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon04));
                                    } else if (finishpercent >= 75 && finishpercent < 100) {
                                        mTvToastFinisheperMonth
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon05));
                                    } else if (finishpercent >= 100) {
                                        mTvToastFinisheperMonth
                                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.history_bg_icon06));
                                    }
                                    monthAnalyseSportAnalyse.setText("");
                                    monthAnalyseSumCalorie.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getEnergy())
                                            + "");
                                    monthAnalyseRice.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getRice()) + "");
                                    monthAnalyseChickenleg.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getChicken())
                                            + "");
                                    monthAnalyseCola.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getCola()) + "");
                                    monthAnalyseIcecream.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getIceCream())
                                            + "");
                                    monthAnalyseHighStrengtHour.setText(mAnalyseInfoMonth.getHighIntstyTime() / 60 + "");
                                    monthAnalyseHighStrengtMinute.setText(mAnalyseInfoMonth.getHighIntstyTime() % 60 + "");
                                    monthAnalyseMiddleStrengtMinute.setText(mAnalyseInfoMonth.getMidIntstyTime() / 60 + "小时"
                                            + mAnalyseInfoMonth.getMidIntstyTime() % 60);
                                    monthAnalyseLowStrengtMinute.setText(mAnalyseInfoMonth.getLowIntstyTime() / 60 + "小时"
                                            + mAnalyseInfoMonth.getLowIntstyTime() % 60);
                                    monthAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type,
                                            dayIntsty));
                                }
                            });
                            break;

                    }
                } catch (Exception e) {
                    // Only failures on the pool thread land here. An exception inside a posted
                    // runnable is raised later on the UI thread, outside this try.
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }
}
