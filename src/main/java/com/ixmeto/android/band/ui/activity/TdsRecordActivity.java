/*
 * Shows one day of stored TDS readings: a strip of day slots to swipe through, the day's average
 * reading, a cursor placed by that average's level, and an hourly bar chart. initUI binds the
 * views and listeners, and initData loads today's data (offset 0). Lifting a finger from the day
 * strip snaps it to a whole slot and calls getDayTds with that slot's day offset. getDayTds writes
 * the average into dayAnalyseScore, which initTds then reads back to post a level message to
 * mhandler, and initChat draws the hours. onResume rebuilds the strip and redraws offset 0; the
 * back button or a swipe down returns to MainActivity.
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
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Tds;
import com.ixmeto.android.band.sqlite.TdsDao;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.StringUtils;
import com.ixmeto.android.band.utils.UnitConversionUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import seemann.scrollcontroller.adapter.MoveAdapter;
import seemann.scrollcontroller.view.MoveLayout;
import seemann.scrollcontroller.view.MyScrollview;

/**
 * 类描述：TDS统计界面
 */
public class TdsRecordActivity extends BaseActivity {
    private ImageView mBack, mShare;
    SportAnalyzer mSportAnalyzer;
    private BarChart mChart;
    private ImageView mTdsTargline;//tds游标
    private MoveLayout movieLayout2;
    MyScrollview scrollView2;
    /**
     * Width in pixels of one day slot in the strip, set in initUI to a fifth of the screen width,
     * so five slots fit across; for example, a 1080 px wide screen gives 216.
     */
    private int dur;
    private MoveAdapter adapter;
    /**
     * Number of whole slots the strip is scrolled by, written by the snapping handler and read by
     * the snap runnables it posts.
     */
    private int offset;
    TranslateAnimation mAnimation;
    /**
     * initTds turns the day's average into one of these seven codes, and mhandler moves the cursor
     * for it. The ranges in the notes match initTds, where each shared bound (50, 100, 300, 600,
     * 1000) belongs to the lower level.
     */
    protected static final int TDS_C1 = 1000001;//等级1 pm 0
    protected static final int TDS_C2 = 1000002;//等级2 pm 0~50
    protected static final int TDS_C3 = 1000003;//等级3 pm 50~100
    protected static final int TDS_C4 = 1000004;//等级4 pm 100~300
    protected static final int TDS_C5 = 1000005;//等级5 pm 300~600
    protected static final int TDS_C6 = 1000006;//等级6 pm 600~1000
    protected static final int TDS_C7 = 1000007;//等级7 pm >1000
    LinearLayout analyse_day, analyse_week, analyse_month;
    TextView dayAnalyseScore;
    TextView currentCursorTv;
    ScrollView mScrollView;
    float monthxs = 4.57F;
    float dayxs = 4.92F;
    float weekxs = 5.5F;
    float down = 0.0F;
    float up = 0.0F;
    /**
     * Both values are read once, when the activity object is created; initUI and onResume scroll
     * the strip to slot day using this stored value.
     */
    final int week = CommonUtils.getWeekOfyear();
    final int day = CommonUtils.getDayOfyear();
    private int type = 1;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_tdshistory);
        currentCursorTv = (TextView) findViewById(R.id.tv_currentCursor);
        analyse_day = (LinearLayout) findViewById(R.id.analyse_day);
        analyse_week = (LinearLayout) findViewById(R.id.analyse_week);
        analyse_month = (LinearLayout) findViewById(R.id.analyse_month);
        mScrollView = (ScrollView) findViewById(R.id.gv);
        mChart = (BarChart) findViewById(R.id.chart1);
        // The slot width is needed here, before the adapter and the snapping code use it.
        dur = getWidth() / 5;
        mTdsTargline = (ImageView) findViewById(R.id.im_tds_tarline_record);
//游标
        scrollView2 = (MyScrollview) findViewById(R.id.scrollView2);
        movieLayout2 = (MoveLayout) findViewById(R.id.moveLayout2);
        adapter = new MoveAdapter(this, 11, "#ffffff");
        // The loop stops one short, so the last entry from getDayList is never added as a slot.
        List<Map> dayList = CommonUtils.getDayList();
        for (int i = 0; i < dayList.size() - 1; i++)
            adapter.addObject(dayList.get(i));
        movieLayout2.setAdapter(adapter, dur);
        // Posting defers the scroll until the strip has been laid out; for example, day 100 with
        // dur 216 scrolls to x = 21600.
        scrollView2.post(new Runnable() {
            @Override
            public void run() {
                scrollView2.smoothScrollTo(day * dur, 0);
            }
        });


        // Returns false so MyScrollview still gets the event and scrolls as usual; this listener
        // only schedules the snap.
        scrollView2.setOnTouchListener(new View.OnTouchListener() {
            // 抬起后延时对齐滚动位置，并加载对应日期的数据
            int diff;
            private int lastY = 0;
            private int touchEventId = -1;
            int to = 0;
            // Bound to the looper of the thread that runs initUI, so its messages and the
            // runnables it starts act on the views from that thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    MyScrollview scroller = (MyScrollview) msg.obj;
                    // The only messages sent in this listener carry what = touchEventId (-1), so
                    // this branch runs for each lifted finger.
                    if (msg.what == touchEventId) {
                        // 向左或向右滑动多少  不到一半 归还不到一半 一下站公式
                        // getScrollX()/dur
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rounds the scroll position to the nearest slot. offset is the
                                // count of whole slots and diff is the pixels into the next slot;
                                // for example, with dur 216 and scrollX 21700, offset is 100 and
                                // diff is 100.
                                offset = scrollView2.getScrollX() / dur;
                                offset = scrollView2.getScrollX() / dur;
                                // 向左或向右多多少
                                diff = scrollView2.getScrollX() % dur;
                                // Less than half a slot past a boundary snaps back to offset,
                                // otherwise forward to offset + 1; with dur 216 the cut is 108, so
                                // diff 100 snaps back.
                                if (diff < dur / 2) {
                                    scrollView2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView2.smoothScrollTo(offset * dur, 0);
                                        }
                                    });
                                    // Converts the slot index to the day offset passed to DbData.
                                    // With day-of-year 100, slot 100 gives to = 1, and the forward
                                    // branch adds one more for the next slot.
                                    to = (offset - CommonUtils.getDayOfyear() + 1);
                                } else {
                                    scrollView2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView2.smoothScrollTo((offset + 1) * dur, 0);
                                        }
                                    });
                                    to = (offset - CommonUtils.getDayOfyear() + 2);
                                }
                                // Loads the day for the slot being snapped to now, while the
                                // scroll animation is still running.
                                getDayTds(to);
                            }
                        });
                    } else {
                        // Any other message is sent again with what = touchEventId after 1 ms, so
                        // it too ends in a snap; lastY keeps the strip's vertical scroll.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                        lastY = scroller.getScrollY();
                    }
                }
            };

            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                int y = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        // The snap waits 500 ms after the finger lifts, so it reads where the
                        // scroll has moved to by then, not where the finger left it.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                        break;
                }
                return false;
            }
        });
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mShare = (ImageView) findViewById(R.id.iv_share);
        // dayAnalyseScore is bound here; getDayTds and initTds both read or write it, so this must
        // run before either of them.
        initAnalyseView();
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Read once when the listener is created and never updated, so the log lines always
            // print that first scroll Y.
            int offet = mScrollView.getScrollY();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float y = motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("FOR ACTION", "ACTION_DOWN" + offet + "  " + y);
                        down = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("FOR ACTION", "ACTION_UP" + offet + "  " + y);
                        up = motionEvent.getRawY();
                        break;
                }
                Log.e("移动坐标", CommonUtils.px2dip(getApplicationContext(), up) + "+++" + CommonUtils.px2dip(getApplicationContext(), down));

                // Swipe-down exit: when the last recorded up point is more than 50 dp below the
                // last down point, the app goes back to MainActivity. down and up are fields that
                // keep their values between gestures, so this test runs only on ACTION_UP, when
                // both are this gesture's.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && (CommonUtils.px2dip(getApplicationContext(), up) - CommonUtils.px2dip(getApplicationContext(), down)) > 50) {
                    Intent intent = new Intent(TdsRecordActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slideup, R.anim.stay);
                }

                // False lets the ScrollView go on handling the touch and scroll itself.
                return false;
            }
        });
    }

    /**
     * 获取TDS数据
     */
    private void getDayTds(int to) {
        // Averages every stored reading saved within the day given by the offset to and shows it;
        // on no readings the score reads "0".
        ArrayList<Integer> tdsList = new ArrayList<>();
        // The bounds come from DbData.getTimeMillis for hour 0 and hour 24 of that day offset.
        long timestart = DbData.getTimeMillis(0, to);
        long timeend = DbData.getTimeMillis(24, to);
        TdsDao dao = Db.daoSession.getTdsDao();
        QueryBuilder<Tds> builder = dao.queryBuilder();
        // Both bounds are inclusive, so a reading saved exactly at timeend is counted too.
        builder.where(builder.and(TdsDao.Properties.TdsSavetime.ge(timestart), TdsDao.Properties.TdsSavetime.le(timeend)));
        List<Tds> rates = builder.list();
        for (Tds r : rates) {
            tdsList.add(r.getTdsValues());
        }
        // The int readings are summed into a float, so the division below is not integer division;
        // for example, 40 and 61 give 101 / 2 = 50.5.
        float sumTds = 0;
        for (int j = 0; j < tdsList.size(); j++) {
            sumTds += tdsList.get(j);
        }
        // This check keeps the division from running with a zero count.
        if (tdsList.size() == 0) {
            dayAnalyseScore.setText("0");
        } else {
            dayAnalyseScore.setText(CommonUtils.getFormatString(sumTds / tdsList.size()));
        }
        // This call must come after the text is set, because initTds reads the level back from
        // dayAnalyseScore; the chart then uses the same offset.
        initTds();
        initChat(1, to);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chart is redrawn for offset 0, while initTds reuses whatever score text the view
        // already shows.
        initChat(1, 0);
        initTds();
        analyse_day.setVisibility(View.VISIBLE);
        analyse_week.setVisibility(View.GONE);
        analyse_month.setVisibility(View.GONE);
        // The strip is cleared and filled again by a new adapter, which replaces the one built in
        // initUI; the slot width dur stays the same.
        movieLayout2.clear();
        adapter = new MoveAdapter(TdsRecordActivity.this, 11, "#ffffff");
        adapter.clear();
        List<Map> dayList = CommonUtils.getDayList();
        for (int i = 0; i < dayList.size() - 1; i++)
            adapter.addObject(dayList.get(i));
        movieLayout2.setAdapter(adapter, dur);
        scrollView2.post(new Runnable() {
            @Override
            public void run() {
                scrollView2.smoothScrollTo(day * dur, 0);
            }
        });
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    /**
     * Asks the default display for its metrics and returns the width in pixels.
     */
    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // 屏幕宽度（像素）
        return width;
    }

    @Override
    public void initData() {
        // Offset 0 loads the day that DbData treats as offset zero and sets the first score,
        // cursor and chart.
        getDayTds(0);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sidebar:
                //返回
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity gets the extra "flag" set to 0 here; the swipe-down exit starts it
                // without that extra.
                intent.putExtra("flag", 0);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.iv_share:
                //分享
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(this);
                    UIHelper.showShareActivity(this);
                }
                break;
        }
    }

    /**
     * 游标滑动
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each level code starts a 100 ms horizontal move of mTdsTargline. It starts at
            // getSizewithpx(28) and ends at a level-specific x, and setFillAfter keeps the cursor
            // there when the move ends. A level icon is set too; levels 1 and 2 share one. Codes
            // not listed are ignored.
            switch (msg.what) {
                case TDS_C1:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(28), UnitConversionUtil.getSizewithpx(56), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map07);
                    MyLog.e("游标滑动记录:", "等级1 pm为0");
                    break;
                case TDS_C2:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(28), UnitConversionUtil.getSizewithpx(109), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map07);
                    MyLog.e("游标滑动记录:", "等级2 pm为0~50之间");
                    break;
                case TDS_C3:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(28), UnitConversionUtil.getSizewithpx(185), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map01);
                    MyLog.e("游标滑动记录:", "等级3 pm为50~100");
                    break;
                case TDS_C4:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(28), UnitConversionUtil.getSizewithpx(290), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map02);
                    MyLog.e("游标滑动记录:", "等级4 pm为100~300");
                    break;
                case TDS_C5:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(28), UnitConversionUtil.getSizewithpx(405), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map03);
                    MyLog.e("游标滑动记录:", "等级5 pm为300~600");
                    break;
                case TDS_C6:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(28), UnitConversionUtil.getSizewithpx(490), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map04);
                    MyLog.e("游标滑动记录:", "等级6 pm为600~1000");
                    break;
                case TDS_C7:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(28), UnitConversionUtil.getSizewithpx(590), 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(100);
                    mTdsTargline.startAnimation(mAnimation);
                    mTdsTargline.setImageResource(R.drawable.index_ic_map05);
                    MyLog.e("游标滑动记录:", "等级7 pm为>1000");
                    break;
            }
        }
    };

    /**
     * 初始化TDS分析指标
     */
    private void initTds() {
        // The score text is the only input here, so the cursor always follows whatever getDayTds
        // last displayed.
        String tvTdscount = dayAnalyseScore.getText().toString().trim();//获取当天TDS平均值
        Message msg = Message.obtain();
        // Empty text posts nothing, so the cursor stays where it is.
        if (!StringUtils.isEmpty(tvTdscount)) {
            double tdsKey = Double.parseDouble(tvTdscount);
            // For example, 0 gives level 1, 50 gives level 2 and 50.5 gives level 3. A negative
            // value leaves what at 0, which mhandler ignores. Text that is not a number makes
            // parseDouble throw.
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
            // The cursor moves inside mhandler, not directly in this method.
            mhandler.sendMessage(msg);
        }
    }

    /**
     * 加载表格控件
     *
     * @param type 显示图表的类型
     */
    private void initChat(final int type, int offset) {
        // offset in this method is the day offset argument, which hides the field of the same
        // name. Only type 1 (hourly) loads data; any other type only styles the axes and animates.
        XAxis x = mChart.getXAxis();
        YAxis y = mChart.getAxisLeft();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);

        x.setAxisLineColor(Color.parseColor("#f4f4f4"));
        x.setGridColor(Color.parseColor("#f4f4f4"));

        // Four left-axis labels are asked for; false lets the chart place them rather than forcing
        // exactly four.
        y.setLabelCount(4, false);
        y.setEnabled(true);
        y.setGridColor(Color.parseColor("#f4f4f4"));
        YAxis leftAxis = mChart.getAxisLeft();
        switch (type) {
            case 1:
                // A skip of one shows every other hour label.
                x.setLabelsToSkip(1);
                // The hourly readings come from DbData for this day offset; the list's size
                // becomes the bar count.
                List<Integer> hourTds = DbData.getDbHourTDS(offset, this);
                if (hourTds.size() > 0) {
                    // The axis top comes from CommonUtils.getUVMaxValue of the hourly list, and
                    // the bottom is fixed at 0.
                    leftAxis.setAxisMaxValue(CommonUtils.getUVMaxValue(hourTds));
                    leftAxis.setAxisMinValue(0f);
                    leftAxis.setStartAtZero(false);
                    leftAxis.setDrawLimitLinesBehindData(true);
                    mChart.getAxisRight().setEnabled(false);
                    setChatData(hourTds.size(), hourTds, type);
                } else {
                    // With no readings both axis ends are 0, and setChatData gets a count of 0, so
                    // no bars are drawn.
                    leftAxis.setAxisMaxValue(0f);
                    leftAxis.setAxisMinValue(0f);
                    leftAxis.setStartAtZero(false);
                    leftAxis.setDrawLimitLinesBehindData(true);
                    mChart.getAxisRight().setEnabled(false);
                    setChatData(0, hourTds, type);
                }
                break;

        }
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // The chart is drawn from a single data set, so no legend is shown.
        mChart.getLegend().setEnabled(false);// 隐藏底部图例
        mChart.animateXY(2000, 2000);//动画

        mChart.setDescription("");
        //刷新图表
        mChart.invalidate();
    }

    /**
     * 为表格设置数据
     */
    private synchronized void setChatData(int count, List<Integer> steps, int type) {
        // Each value becomes one bar at x index i, so bar i lines up with label i; count must not
        // exceed steps.size().
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float val1 = steps.get(i);
            yVals1.add(new BarEntry(val1, i));
        }
        ArrayList<String> xVals = new ArrayList<>();
        switch (type) {
            case 1:
                // This loop uses <=, so count + 1 labels are added; for example, count 24 gives
                // "0:00" through "24:00", with one label past the last bar.
                for (int i = 0; i <= count; i++) {
                    xVals.add(i + ":00");
                }
                break;
            // Type 2 always gives seven weekday labels, and type 3 labels the bars from 1 to
            // count; initChat passes only type 1.
            case 2:
                xVals.add("周一");
                xVals.add("周二");
                xVals.add("周三");
                xVals.add("周四");
                xVals.add("周五");
                xVals.add("周六");
                xVals.add("周日");
                break;
            case 3:
                for (int i = 0; i < count; i++) {
                    xVals.add((i + 1) + "");
                }
                break;
        }
        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        // The bars cycle through the VORDIPLOM palette and draw no value text.
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);

        // The redraw is posted through runOnUiThread, so it runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChart.invalidate();
            }
        });
    }

    /**
     * 加载分析指标控件
     */
    private void initAnalyseView() {
        // Binds the text view whose content is both the shown daily average and the input that
        // initTds reads.
        dayAnalyseScore = (TextView) findViewById(R.id.analyse_day_score);
    }

}
