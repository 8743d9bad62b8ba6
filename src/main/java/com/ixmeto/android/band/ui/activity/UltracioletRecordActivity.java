/*
 * Shows a history of UV readings by day, week or month, using a horizontal strip of date cells, a
 * bar chart, a score and a sliding level marker with advice text. A picker click sets type,
 * rebuilds the strip's adapter, scrolls the current period into the middle cell and redraws the
 * chart through initChat and setChatData. When a finger lifts from the strip, a delayed message
 * snaps the strip to the nearest cell of width dur. It turns that cell into a period offset and
 * reloads the chart, and for days it also runs getDayUv. getDayUv averages that day's stored
 * readings into the day score, initUV maps the score text to one of six level messages, and
 * mhandler turns each message into a marker animation and advice text. The fields type, dur and
 * offset and the score views are shared by these paths, so the views must be looked up before any
 * of the paths runs.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.AnalyseInfo;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Ultraciolet;
import com.ixmeto.android.band.sqlite.UltracioletDao;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.StringUtils;
import com.ixmeto.android.band.utils.UnitConversionUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seemann.scrollcontroller.adapter.MoveAdapter;
import seemann.scrollcontroller.view.MoveLayout;
import seemann.scrollcontroller.view.MyScrollview;

public class UltracioletRecordActivity extends BaseActivity {

    /**
     * Static, so it outlives any single instance; initUI assigns it from the application context,
     * not from the activity.
     */
    private static SharedPreferences share = null;
    LinearLayout analyse_day;
    LinearLayout analyse_month;
    LinearLayout analyse_week;
    /**
     * Captured once when the activity is built. The month picker reads its zero-based MONTH, where
     * January is 0, to build and position the month strip.
     */
    Calendar now = Calendar.getInstance();

    private ImageView mBack;
    private ImageView mShare;
    /**
     * Width in pixels of one strip cell, a fifth of the screen width, so five cells fill the
     * screen. Every scroll target and every snap is a multiple of it.
     */
    private int dur;
    private MoveAdapter adapter;
    ScrollView mScrollView;
    /**
     * Selected period: 1 is day, 2 is week and 3 is month. The pickers set it, and the strip's
     * scroll-stop handler reads it to choose how to turn the snapped cell into an offset.
     */
    int type = 1;
    float monthxs = 4.57f;
    float dayxs = 4.92f;
    float weekxs = 5.5f;
    float down = 0, up = 0;
    /**
     * Cell index written by the snap code and read later by the posted scroll runnables, so the
     * runnables use whatever value it holds when they run.
     */
    private int offset;
    /**
     * Computed once when the activity is built. The day and week pickers use these values to
     * position their strips for the rest of the activity's life.
     */
    final int week = CommonUtils.getWeekOfyear();
    final int day = CommonUtils.getDayOfyear();
    TextView dayPicker, weekPicker, monthPicker;
    private TextView mAdviseUvRange, mAdviseUvRangeWeek, mAdviseUvRangeMonth;
    private TextView dayAnalyseScore, weekAnalyseScore, monthAnalyseScore;
    private MoveLayout movieLayout;
    private BarChart mChart;
    private ImageView mUvTargline, mUvTarglineWeek, mUvTarglineMonth;
    private TranslateAnimation mAnimation1;

    /**
     * Message codes for the six UV levels. initUV sends one of them to mhandler, with msg.obj
     * naming the view set to update: 1 day, 2 week, 3 month.
     */
    protected static final int UV_C1 = 1201;//等级1
    protected static final int UV_C2 = 1202;//等级2
    protected static final int UV_C3 = 1203;//等级3
    protected static final int UV_C4 = 1204;//等级4
    protected static final int UV_C5 = 1205;//等级5
    protected static final int UV_C6 = 1206;//等级6
    MyScrollview scrollView;
    TextView currentCursorTv;
    SportAnalyzer mSportAnalyzer;

    /**
     * Created on the main thread along with the activity, so its messages run there and may touch
     * views. Each level builds a new one-second TranslateAnimation that slides a marker along X
     * from the position for 96 to the position for that level. setFillAfter keeps the marker at
     * the end point, and the case then sets the advice text and the marker image.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {//对不同的消息进行不同的处理
                case UV_C1://等级1
                    // Level 1 starts and ends at 96, so the marker appears at the start of the
                    // scale without moving.
                    mAnimation1 = new TranslateAnimation(UnitConversionUtil.getSizewithpx(96), UnitConversionUtil.getSizewithpx(96), 0, 0);
                    mAnimation1.setFillAfter(true);
                    mAnimation1.setDuration(1000);

                    /**等级1
                     1：     当前紫外线最弱,对皮肤无伤害,无需防护,可自由出行
                     2：     当前紫外线最弱,对皮肤无伤害,无需防护,可自由出行
                     3：     当前紫外线最弱,对皮肤无伤害,无需防护,可自由出行
                     */
                    switch ((Integer) msg.obj) {
                        // obj 1 updates the day marker and advice, 2 the week set and 3 the month
                        // set; any other value changes no view in this level.
                        case 1:
                            mUvTargline.startAnimation(mAnimation1);
                            mAdviseUvRange.setText("当前紫外线最弱,对皮肤无伤害,无需防护,可自由出行");
                            mUvTargline.setImageResource(R.drawable.index_ic_map01);
                            break;
                        case 2:
                            mUvTarglineWeek.startAnimation(mAnimation1);
                            mAdviseUvRangeWeek.setText("当前紫外线最弱,对皮肤无伤害,无需防护,可自由出行");
                            mUvTarglineWeek.setImageResource(R.drawable.index_ic_map01);
                            break;
                        case 3:
                            mUvTarglineMonth.startAnimation(mAnimation1);
                            mAdviseUvRangeMonth.setText("当前紫外线最弱,对皮肤无伤害,无需防护,可自由出行");
                            mUvTarglineMonth.setImageResource(R.drawable.index_ic_map01);
                            break;
                    }

                    MyLog.e("游标滑动记录:", "等级1 uv历史记录为0");
                    break;
                case UV_C2://等级2
                    // Level 2 ends at 140. The higher levels end further right in the same units:
                    // 240, 330, 455 and 575.
                    mAnimation1 = new TranslateAnimation(UnitConversionUtil.getSizewithpx(96), UnitConversionUtil.getSizewithpx(140), 0, 0);
                    mAnimation1.setFillAfter(true);
                    mAnimation1.setDuration(1000);

                    /**等级2
                     1：     当前紫外线最弱，对皮肤无伤害，无需防护，可自由出行
                     2：     当前紫外线最弱，对皮肤无伤害，无需防护，可自由出行
                     */
                    switch ((Integer) msg.obj) {
                        case 1:
                            mUvTargline.startAnimation(mAnimation1);
                            mAdviseUvRange.setText("当前紫外线最弱，对皮肤无伤害，无需防护，可自由出行");
                            mUvTargline.setImageResource(R.drawable.index_ic_map01);
                            break;
                        case 2:
                            mUvTarglineWeek.startAnimation(mAnimation1);
                            mAdviseUvRangeWeek.setText("当前紫外线最弱，对皮肤无伤害，无需防护，可自由出行");
                            mUvTarglineWeek.setImageResource(R.drawable.index_ic_map01);
                            break;
                        case 3:
                            mUvTarglineMonth.startAnimation(mAnimation1);
                            mAdviseUvRangeMonth.setText("当前紫外线最弱，对皮肤无伤害，无需防护，可自由出行");
                            mUvTarglineMonth.setImageResource(R.drawable.index_ic_map01);
                            break;
                    }

                    MyLog.e("游标滑动记录:", "等级2 uv历史记录为0~2之间");
                    break;
                // From level 3 up, each level sets its own marker image, index_ic_map02 through
                // index_ic_map05, and its own advice; levels 1 and 2 both use index_ic_map01.
                case UV_C3://等级3
                    mAnimation1 = new TranslateAnimation(UnitConversionUtil.getSizewithpx(96), UnitConversionUtil.getSizewithpx(240), 0, 0);
                    mAnimation1.setFillAfter(true);
                    mAnimation1.setDuration(1000);
                    switch ((Integer) msg.obj) {
                        case 1:
                            mUvTargline.startAnimation(mAnimation1);
                            mAdviseUvRange.setText("当前紫外线较弱，为保护皮肤可做适当防护，如SPF为15的防晒霜");
                            mUvTargline.setImageResource(R.drawable.index_ic_map02);
                            break;
                        case 2:
                            mUvTarglineWeek.startAnimation(mAnimation1);
                            mAdviseUvRangeWeek.setText("当前紫外线较弱，为保护皮肤可做适当防护，如SPF为15的防晒霜");
                            mUvTarglineWeek.setImageResource(R.drawable.index_ic_map02);
                            break;
                        case 3:
                            mUvTarglineMonth.startAnimation(mAnimation1);
                            mAdviseUvRangeMonth.setText("当前紫外线较弱，为保护皮肤可做适当防护，如SPF为15的防晒霜");
                            mUvTarglineMonth.setImageResource(R.drawable.index_ic_map02);
                            break;
                    }

                    /**等级3
                     当前紫外线较弱，为保护皮肤可做适当防护，如SPF为15的防晒霜
                     */
                    MyLog.e("游标滑动记录:", "等级3 uv历史记录为2~4");
                    break;
                case UV_C4://等级4
                    mAnimation1 = new TranslateAnimation(UnitConversionUtil.getSizewithpx(96), UnitConversionUtil.getSizewithpx(330), 0, 0);
                    mAnimation1.setFillAfter(true);
                    mAnimation1.setDuration(1000);
                    switch ((Integer) msg.obj) {
                        case 1:
                            mUvTargline.startAnimation(mAnimation1);
                            mAdviseUvRange.setText("当前紫外线较强，外出时戴好防紫外线伞、帽子和太阳镜等，涂SPF为20以上的防晒霜");
                            mUvTargline.setImageResource(R.drawable.index_ic_map03);
                            break;
                        case 2:
                            mUvTarglineWeek.startAnimation(mAnimation1);
                            mAdviseUvRangeWeek.setText("当前紫外线较强，外出时戴好防紫外线伞、帽子和太阳镜等，涂SPF为20以上的防晒霜");
                            mUvTarglineWeek.setImageResource(R.drawable.index_ic_map03);
                            break;
                        case 3:
                            mUvTarglineMonth.startAnimation(mAnimation1);
                            mAdviseUvRangeMonth.setText("当前紫外线较强，外出时戴好防紫外线伞、帽子和太阳镜等，涂SPF为20以上的防晒霜");
                            mUvTarglineMonth.setImageResource(R.drawable.index_ic_map03);
                            break;
                    }

                    /**等级4
                     当前紫外线较强，外出时戴好防紫外线伞、帽子和太阳镜等，涂SPF为20以上的防晒霜
                     */
                    MyLog.e("游标滑动记录:", "等级4 uv历史记录为4~6");
                    break;
                case UV_C5://等级5
                    mAnimation1 = new TranslateAnimation(UnitConversionUtil.getSizewithpx(96), UnitConversionUtil.getSizewithpx(455), 0, 0);
                    mAnimation1.setFillAfter(true);
                    mAnimation1.setDuration(1000);
                    switch ((Integer) msg.obj) {
                        case 1:
                            mUvTargline.startAnimation(mAnimation1);
                            mAdviseUvRange.setText("当前紫外线强，外出时戴好防紫外线伞、帽子和太阳镜等，并特别注意在上午10：00-下午16：00时段避免外出，如外出可涂SPF为30以上的防晒霜");
                            mUvTargline.setImageResource(R.drawable.index_ic_map04);
                            break;
                        case 2:
                            mUvTarglineWeek.startAnimation(mAnimation1);
                            mAdviseUvRangeWeek.setText("当前紫外线强，外出时戴好防紫外线伞、帽子和太阳镜等，并特别注意在上午10：00-下午16：00时段避免外出，如外出可涂SPF为30以上的防晒霜");
                            mUvTarglineWeek.setImageResource(R.drawable.index_ic_map04);
                            break;
                        case 3:
                            mUvTarglineMonth.startAnimation(mAnimation1);
                            mAdviseUvRangeMonth.setText("当前紫外线强，外出时戴好防紫外线伞、帽子和太阳镜等，并特别注意在上午10：00-下午16：00时段避免外出，如外出可涂SPF为30以上的防晒霜");
                            mUvTarglineMonth.setImageResource(R.drawable.index_ic_map04);
                            break;
                    }
                    /**等级5
                     当前紫外线强，外出时戴好防紫外线伞、帽子和太阳镜等，并特别注意在上午10：00-下午16：00时段避免外出，如外出可涂SPF为30以上的防晒霜
                     */
                    MyLog.e("游标滑动记录:", "等级4 uv历史记录为6~9");
                    break;
                // Last level of the scale; initUV picks it for any score above 9.
                case UV_C6://等级6
                    mAnimation1 = new TranslateAnimation(UnitConversionUtil.getSizewithpx(96), UnitConversionUtil.getSizewithpx(575), 0, 0);
                    mAnimation1.setFillAfter(true);
                    mAnimation1.setDuration(1000);
                    switch ((Integer) msg.obj) {
                        case 1:
                            mUvTargline.startAnimation(mAnimation1);
                            mAdviseUvRange.setText("当前紫外线最强，建议不外出");
                            mUvTargline.setImageResource(R.drawable.index_ic_map05);
                            break;
                        case 2:
                            mUvTarglineWeek.startAnimation(mAnimation1);
                            mAdviseUvRangeWeek.setText("当前紫外线最强，建议不外出");
                            mUvTarglineWeek.setImageResource(R.drawable.index_ic_map05);
                            break;
                        case 3:
                            mUvTarglineMonth.startAnimation(mAnimation1);
                            mAdviseUvRangeMonth.setText("当前紫外线最强，建议不外出");
                            mUvTarglineMonth.setImageResource(R.drawable.index_ic_map05);
                            break;
                    }

                    /**等级6
                     当前紫外线最强，建议不外出
                     */
                    MyLog.e("游标滑动记录:", "等级5 uv历史记录为9~15");
                    break;
            }
        }
    };

    /**
     * Builds the screen in day mode. It finds the views, fills the strip with day cells, scrolls
     * it to today, and installs the strip's snap listener and the page's swipe-down listener.
     * initAnalyseView must run before setAnalyseView, because that is where the score view fields
     * are assigned.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_ultraciolethistory);
        share = getApplicationContext().getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        currentCursorTv = (TextView) findViewById(R.id.tv_currentCursor);
        analyse_day = (LinearLayout) findViewById(R.id.analyse_day);
        analyse_week = (LinearLayout) findViewById(R.id.analyse_week);
        analyse_month = (LinearLayout) findViewById(R.id.analyse_month);
        mScrollView = (ScrollView) findViewById(R.id.gv);
        dayPicker = (TextView) findViewById(R.id.picker_day);
        weekPicker = (TextView) findViewById(R.id.picker_week);
        monthPicker = (TextView) findViewById(R.id.picker_month);
        mChart = (BarChart) findViewById(R.id.chart1);

        mUvTargline = (ImageView) findViewById(R.id.im_uv_tarline_record);
        mAdviseUvRange = (TextView) findViewById(R.id.advise_uv_range_record);
        mUvTarglineWeek = (ImageView) findViewById(R.id.im_uv_tarline_week);
        mAdviseUvRangeWeek = (TextView) findViewById(R.id.advise_uv_range_week);
        mUvTarglineMonth = (ImageView) findViewById(R.id.im_uv_tarline_month);
        mAdviseUvRangeMonth = (TextView) findViewById(R.id.advise_uv_range_month);

        // Integer division. For example, a 1080-pixel-wide screen gives dur 216, so scroll
        // position 864 is the start of cell 4.
        dur = getWidth() / 5;// 每次滑动的跨度
        scrollView = (MyScrollview) findViewById(R.id.scrollView1);
        movieLayout = (MoveLayout) findViewById(R.id.moveLayout);
        adapter = new MoveAdapter(this, 11, "#ffffff");
        List<Map> dayList = CommonUtils.getDayList();
        // Every entry of the day list except the last becomes a cell.
        for (int i = 0; i < dayList.size() - 1; i++) {
            adapter.addObject(dayList.get(i));
        }
        movieLayout.setAdapter(adapter, dur);
        // Posted so the scroll runs after the new cells are queued for layout. day * dur puts cell
        // day at the left edge and cell day + 2 in the middle of the five visible cells.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.smoothScrollTo(day * dur, 0);
            }
        });

        // Does nothing while the finger is down. On release it schedules a check that snaps the
        // strip to a whole cell and loads the data for the period now in the middle.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            private int lastY = 0;//滚动停止的最后位置
            private int touchEventId = -1;//触摸的事件id
            int to = 0;//选中项相对当前日、周或月的偏移

            // Created on the main thread; each message it receives carries the strip view as obj.
            Handler handler = new Handler() {

                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    MyScrollview scroller = (MyScrollview) msg.obj;//获取当前的ScrollView
                    if (msg.what == touchEventId) {//判断当前事件是否是同一事件
                        if (lastY == scroller.getScrollY()) {//判断滚动是否停止

                            switch (type) {
                                case 1:
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Rounds scrollX to the nearest cell: the quotient
                                            // gives the cell, and the remainder compared with half
                                            // a cell gives the direction. With dur 216 and scrollX
                                            // 1000, offset is 4 and diff is 136, which is not
                                            // below 108, so the strip moves on to 5 * 216 = 1080.
                                            offset = scrollView.getScrollX() / dur;
                                            offset = scrollView.getScrollX() / dur;
                                            int diff = scrollView.getScrollX() % dur;
                                            if (diff < dur / 2) {
                                                scrollView.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo(offset * dur, 0);
                                                    }
                                                });
                                                // to is the snapped cell minus today's day of year,
                                                // with a fixed shift of 1. The forward branch adds 2
                                                // instead so it matches the cell at offset + 1.
                                                // getDayUv then uses to as the day offset.
                                                to = offset - CommonUtils.getDayOfyear() + 1;
                                            } else {
                                                scrollView.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                                    }
                                                });
                                                to = offset - CommonUtils.getDayOfyear() + 2;
                                            }
                                            MyLog.e("airDay:", to + "");
                                            // Writes the day score, moves the day marker and
                                            // redraws the chart for the chosen day.
                                            getDayUv(to);
                                        }
                                    });
                                    break;
                                case 2: {
                                    offset = scrollView.getScrollX() / dur;
                                    offset = scrollView.getScrollX() / dur;
                                    int diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // Cell offset + 2 is in the middle of the screen and this
                                        // week's cell is week - 2, so the distance between them is
                                        // offset - week + 4. The forward branch measures from
                                        // offset + 1 and so adds 5. With week 20 and offset 17, to
                                        // is 1, the week after this one.
                                        to = offset - CommonUtils.getWeekOfyear() + 4;
                                    } else {
                                        scrollView.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        to = offset - CommonUtils.getWeekOfyear() + 5;
                                    }
                                    MyLog.e("airWeek:", to + "");
                                    // For weeks and months only the chart is redrawn; the score
                                    // text and the marker are left as they are.
                                    initChat(2, to);
                                    break;
                                }
                                case 3: {
                                    offset = scrollView.getScrollX() / dur;
                                    offset = scrollView.getScrollX() / dur;
                                    int diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // Same rounding as the other modes; the month offset is
                                        // the cell index minus CommonUtils.getMonthOfyear(), plus
                                        // 1 when rounding forward.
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
                                    initChat(3, to);
                                    break;
                                }

                                default:
                                    break;
                            }
                        }
                    } else {
                        /**不相同则将当前的move事件 发送出去, 再判断*/
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId,
                                scroller), 1);//每隔1毫秒发送一次Handler。
                        lastY = scroller.getScrollY();

                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();//得到事件类型
                int y = (int) event.getRawY();

                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        // 手指松开.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);//发送事件

                        break;
                    default:
                        break;
                }
                // Returns false so the strip still gets the event and scrolls normally.
                return false;
            }

        });
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mShare = (ImageView) findViewById(R.id.iv_share);

        // Draws today's hourly chart. initChat does not use the score views, so it can run before
        // initAnalyseView.
        initChat(type, 0);
        initAnalyseView();
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);
        mScrollView.setVerticalScrollBarEnabled(false);
        // requestDisallowInterceptTouchEvent(true) stops the outer scroll view's ancestors from
        // taking over its gestures. The listener records where each press starts and ends, in raw
        // screen Y.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            // Read once when the listener is built and used only in the log lines.
            int offet = mScrollView.getScrollY();

            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.getParent().requestDisallowInterceptTouchEvent(true);
                float y = event.getRawY();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        Log.e("FOR ACTION", "ACTION_DOWN" + offet + "  " + y);
                        down = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("FOR ACTION", "ACTION_UP" + offet + "  " + y);
                        up = event.getRawY();
                        break;
                }
                Log.e("移动坐标", CommonUtils.px2dip(getApplicationContext(), up) + "+++"
                        + CommonUtils.px2dip(getApplicationContext(), down));
                // down and up are fields that keep their values between gestures, so this check
                // runs only on ACTION_UP, when both are this gesture's. A downward drag of more
                // than 50 dp from press to release leaves for MainActivity.
                if (event.getAction() == MotionEvent.ACTION_UP && CommonUtils.px2dip(getApplicationContext(), up)
                        - CommonUtils.px2dip(getApplicationContext(), down) > 50) {
                    Intent intent = new Intent(UltracioletRecordActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slideup, R.anim.stay);
                }
                // Returns false so the outer scroll view still scrolls under the finger.
                return false;
            }

        });

        // Fills the day score from the sport analyzer. getDayUv writes to the same view and
        // replaces this value with the UV average whenever it runs.
        setAnalyseView(1, 0);
    }

    /**
     * Averages the UV readings saved within one day and shows the result. to is a day offset
     * passed to DbData.getTimeMillis with hours 0 and 24 for the two bounds, and both bounds are
     * inclusive. The average uses integer division: readings 3, 4 and 6 give 13 / 3 = 4, shown as
     * "4", which initUV maps to level 3. With no readings the score is "0", which gives level 1.
     */
    private void getDayUv(int to) {
        ArrayList<Integer> uvStepList = new ArrayList<>();
        long timestart = DbData.getTimeMillis(0, to);
        long timeend = DbData.getTimeMillis(24, to);
        UltracioletDao dao = Db.daoSession.getUltracioletDao();
        QueryBuilder<Ultraciolet> builder = dao.queryBuilder();
        List<Ultraciolet> rates = new ArrayList<>();
        builder.where(builder.and(UltracioletDao.Properties.UvSavetime.ge(timestart),
                UltracioletDao.Properties.UvSavetime.le(timeend)));

        rates = builder.list();
        for (Ultraciolet r : rates) {
            uvStepList.add(r.getUltraValues());
        }

        int sumUv = 0;
        for (int j = 0; j < uvStepList.size(); j++) {
            sumUv += uvStepList.get(j);
        }
        MyLog.e("uvStepList的长度", uvStepList.size() + ":" + sumUv);
        // Guards the division: with no readings the text is set to "0" instead of dividing by
        // zero.
        if (uvStepList.size() == 0) {
            dayAnalyseScore.setText("0");
        } else {
            dayAnalyseScore.setText(sumUv / uvStepList.size() + "");
        }
        // Must follow the setText above, because initUV reads the level from the text of the score
        // view.
        initUV(1);
        initChat(1, to);
    }

    /**
     * Registers the same five click listeners as initUI does. setOnClickListener replaces any
     * earlier listener, so a click is still handled only once.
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
     * Loads today's UV average, level marker and hourly chart, using offset 0.
     */
    @Override
    public void initData() {
        getDayUv(0);
    }

    /**
     * Turns the score text of the chosen period into a level message for mhandler. 0 gives level
     * 1; above 0 up to 2 gives level 2; up to 4 gives level 3; up to 6 gives level 4; up to 9
     * gives level 5; above 9 gives level 6. Empty text sends nothing.
     */
    private void initUV(int flag) {
        switch (flag) {
            case 1:
                String tvUvcount = dayAnalyseScore.getText().toString().trim();
                MyLog.e("游标滑动记录:", "tvUvcount为" + tvUvcount);
                Message msg = Message.obtain();
                if (!StringUtils.isEmpty(tvUvcount)) {
                    // The day score is parsed as a double, so text such as "2.5" is accepted and
                    // falls into level 3.
                    double uvKey = Double.parseDouble(tvUvcount);
                    if (uvKey == 0) {
                        // A negative value matches none of these branches, so what keeps
                        // Message.obtain's default of 0, which mhandler's switch ignores.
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
                    msg.obj = 1;
                    // Sent through the handler, so the marker and text change on a later pass of
                    // the main loop, not inside this call.
                    mhandler.sendMessage(msg);
                }
                break;
            case 2:
                String tvUvcountWeek = weekAnalyseScore.getText().toString().trim();
                MyLog.e("游标滑动记录:", "tvUvcountWeek为" + tvUvcountWeek);
                Message msg1 = Message.obtain();
                if (!StringUtils.isEmpty(tvUvcountWeek)) {
                    // Week and month text are parsed with Integer.parseInt, which throws
                    // NumberFormatException on any text that is not a whole number.
                    int uvKey = Integer.parseInt(tvUvcountWeek);
                    if (uvKey == 0) {
                        msg1.what = UV_C1;
                    } else if (uvKey > 0 && uvKey <= 2) {
                        msg1.what = UV_C2;
                    } else if (uvKey > 2 && uvKey <= 4) {
                        msg1.what = UV_C3;
                    } else if (uvKey > 4 && uvKey <= 6) {
                        msg1.what = UV_C4;
                    } else if (uvKey > 6 && uvKey <= 9) {
                        msg1.what = UV_C5;
                    } else if (uvKey > 9) {
                        msg1.what = UV_C6;
                    }
                    msg1.obj = 2;
                    mhandler.sendMessage(msg1);
                }
                break;
            case 3:
                String tvUvcountMonth = monthAnalyseScore.getText().toString().trim();
                MyLog.e("游标滑动记录:", "tvUvcountMonth为" + tvUvcountMonth);
                Message msg2 = Message.obtain();
                if (!StringUtils.isEmpty(tvUvcountMonth)) {
                    int uvKey = Integer.parseInt(tvUvcountMonth);
                    if (uvKey == 0) {
                        msg2.what = UV_C1;
                    } else if (uvKey > 0 && uvKey <= 2) {
                        msg2.what = UV_C2;
                    } else if (uvKey > 2 && uvKey <= 4) {
                        msg2.what = UV_C3;
                    } else if (uvKey > 4 && uvKey <= 6) {
                        msg2.what = UV_C4;
                    } else if (uvKey > 6 && uvKey <= 9) {
                        msg2.what = UV_C5;
                    } else if (uvKey > 9) {
                        msg2.what = UV_C6;
                    }
                    msg2.obj = 3;
                    mhandler.sendMessage(msg2);
                }
                break;
        }
    }

    /**
     * Handles the back icon, the three period pickers and the share icon. Each picker sets type
     * first, restyles all three pickers, gives the strip a fresh adapter of cells for its period,
     * scrolls to the current period and shows only its own analysis panel.
     */
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sidebar:

                // Returns to MainActivity with flag 0 and closes this screen, using the same slide
                // animation as the swipe-down gesture.
                Intent intent = new Intent(UltracioletRecordActivity.this, MainActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.picker_day:
                type = 1;
                // initUV(1) reads the score text as it stands, before setAnalyseView(1, 0) below
                // rewrites it with the step score; getDayUv(0) then puts back today's UV average.
                initUV(1);
                dayPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                // The strip is emptied and given a new adapter before the day cells are added
                // again, so cells from the previous mode do not remain.
                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();
                List<Map> dayList = CommonUtils.getDayList();
                for (int i = 0; i < dayList.size() - 1; i++) {
                    adapter.addObject(dayList.get(i));
                }
                movieLayout.setAdapter(adapter, dur);

                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(day * dur, 0);
                    }
                });
                analyse_day.setVisibility(View.VISIBLE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.GONE);

                // Draws today's chart; getDayUv(0) below loads the same day and draws it again.
                initChat(1, 0);
                setAnalyseView(1, 0);
                getDayUv(0);
                break;
            case R.id.picker_week:
                type = 2;
                initUV(2);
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
                // Cell week - 2 is this week (offset 0): the weeks start week - 2 weeks before this
                // week's Monday and end two weeks after it, so this week's cell can sit in the middle.
                c_begin.setFirstDayOfWeek(Calendar.MONDAY);
                c_begin.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                c_begin.add(Calendar.WEEK_OF_YEAR, 2 - week);
                c_end.setTime(c_begin.getTime());
                // c_end is week + 1 weeks after c_begin, plus one day. With week 10, c_begin is
                // the Monday eight weeks before this week's Monday, and c_end is the Tuesday three
                // weeks after it.
                c_end.add(Calendar.WEEK_OF_YEAR, week + 1);
                c_end.add(Calendar.DAY_OF_YEAR, 1);
                List<List> weekbegin = new ArrayList<>();
                List<List> weekend = new ArrayList<>();
                // Returns two parallel lists, start dates at index 0 and end dates at index 1.
                // Each cell shows "start~end", and the last pair is left out.
                ArrayList<List> weekList = CommonUtils.getWeekBeginlist(c_begin, c_end);
                weekbegin = weekList.get(0);
                weekend = weekList.get(1);
                for (int i = 0; i < weekbegin.size() - 1; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("text", weekbegin.get(i) + "~" + weekend.get(i));
                    adapter.addObject(map);
                }

                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        // Scrolling to (week - 4) * dur puts cell week - 2 in the middle of the
                        // five visible cells.
                        scrollView.smoothScrollTo((week - 4) * dur, 0);
                    }
                });
                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.VISIBLE);
                analyse_month.setVisibility(View.GONE);
                initChat(2, 0);
                setAnalyseView(2, 0);
                break;
            case R.id.picker_month:
                type = 3;
                initUV(3);
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                movieLayout.clear();
                adapter.clear();
                adapter.clear();
                adapter = new MoveAdapter(this, 15, "#ffffff");
                int month = now.get(Calendar.MONTH);
                // Cells run from 0 to month + 4. Cells 2 to 13 read 1月 to 12月 and every other cell
                // is blank padding. In June (MONTH 5) this gives ten cells: two blanks, then 1月 to
                // 8月. In December (MONTH 11) cells 14 and 15 are blank.
                for (int i = 0; i <= month + 4; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (i <= month + 4 && i >= 2 && i <= 13) {
                        map.put("text", i - 1 + "月");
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
                        // month * dur puts cell month + 2, which carries the current month's
                        // label, in the middle; in June that is cell 7, labelled 6月.
                        scrollView.smoothScrollTo(month * dur, 0);
                    }
                });

                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.VISIBLE);
                initChat(3, 0);
                setAnalyseView(3, 0);
                break;
            case R.id.iv_share:
                // isFastDoubleClick filters rapid repeat taps. The snapshot is taken while this
                // screen is still showing, before the share screen opens.
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(this);
                    UIHelper.showShareActivity(this);
                }
                break;

        }
    }

    /**
     * Styles the axes and loads the series for the period. Type 1 uses the hourly UV list for the
     * day offset; types 2 and 3 use DbData's week and month lists. The parameters hide the fields
     * type and offset, so only the values passed in are used here. The right axis is turned off in
     * every case.
     */
    private void initChat(int type, int offset) {

        XAxis x = mChart.getXAxis();
        YAxis y = mChart.getAxisLeft();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(Color.parseColor("#f4f4f4"));
        x.setGridColor(Color.parseColor("#f4f4f4"));
        y.setLabelCount(4, false);
        y.setEnabled(true);
        y.setGridColor(Color.parseColor("#f4f4f4"));
        YAxis leftAxis = mChart.getAxisLeft();
        switch (type) {
            case 1:
                // Labels every third bar, skipping two between labels.
                x.setLabelsToSkip(2);
                List<Integer> dailysteps = DbData.getDbHourUV(offset, UltracioletRecordActivity.this);
                // With no values the axis is pinned to 0..0 and setChatData gets count 0, so no
                // bars are drawn.
                if (dailysteps.size() > 0) {
                    leftAxis.setAxisMaxValue(CommonUtils.getUVMaxValue(dailysteps));
                    MyLog.e("CommonUtils.getMaxValue(dailysteps)", "" + CommonUtils.getMaxValue(dailysteps));
                    leftAxis.setAxisMinValue(0);
                    leftAxis.setStartAtZero(false);
                    leftAxis.setDrawLimitLinesBehindData(true);
                    mChart.getAxisRight().setEnabled(false);
                    setChatData(dailysteps.size(), dailysteps, type);
                } else {
                    leftAxis.setAxisMaxValue(0);
                    leftAxis.setAxisMinValue(0);
                    leftAxis.setStartAtZero(false);
                    leftAxis.setDrawLimitLinesBehindData(true);
                    mChart.getAxisRight().setEnabled(false);
                    setChatData(0, dailysteps, type);
                }

                break;
            case 2:
                x.setLabelsToSkip(0);
                List<Integer> weeksteps = DbData.getWeekStep(offset);
                leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(weeksteps));
                // The week and month axes start at 5, not at 0.
                leftAxis.setAxisMinValue(5);
                leftAxis.setStartAtZero(false);
                leftAxis.setDrawLimitLinesBehindData(true);
                mChart.getAxisRight().setEnabled(false);
                setChatData(weeksteps.size(), weeksteps, type);
                break;
            case 3:
                x.setLabelsToSkip(0);
                List<Integer> monthsteps = DbData.getMoonthStep(offset);
                leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(monthsteps));
                leftAxis.setAxisMinValue(5);
                leftAxis.setStartAtZero(false);
                leftAxis.setDrawLimitLinesBehindData(true);
                mChart.getAxisRight().setEnabled(false);
                setChatData(monthsteps.size(), monthsteps, type);
                break;
        }
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        mChart.getLegend().setEnabled(false);// 设置比例图标示，就是那个一组y的value的

        // Replays a two-second animation on both axes on every call, including the call after each
        // snap.
        mChart.animateXY(2000, 2000); // 立即执行的动画,x轴和y轴

        // don't forget to refresh the drawing
        mChart.setDescription("");
        mChart.invalidate();
    }

    /**
     * Builds one bar per value from the first count items of steps, using the list index as the x
     * position, then adds x labels chosen by type. Day labels run from 0:00 to count:00, one more
     * label than there are bars; 24 values give 25 labels. Week always uses seven fixed weekday
     * labels, whatever count is, and month labels the bars 1 to count.
     */
    private void setChatData(int count, List<Integer> steps, int type) {

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // count must not exceed steps.size(), or get throws IndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            int val1 = (steps.get(i));
            yVals1.add(new BarEntry(val1, i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        switch (type) {
            case 1:
                for (int j = 0; j <= count; j++) {
                    xVals.add(j + ":00");
                }
                break;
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
                for (int j = 0; j < count; j++) {
                    xVals.add((j + 1) + "");
                }
                break;
        }

        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        // The colours of ColorTemplate.VORDIPLOM_COLORS are applied to the bars in turn.
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        // set data
        mChart.setData(data);

        mChart.invalidate();
    }

    /**
     * Looks up the three score views. getDayUv, initUV and setAnalyseView all read these fields,
     * so this must run before any of them.
     */
    private void initAnalyseView() {
        dayAnalyseScore = (TextView) findViewById(R.id.analyse_day_score);
        weekAnalyseScore = (TextView) findViewById(R.id.analyse_week_score);
        monthAnalyseScore = (TextView) findViewById(R.id.analyse_month_score);

    }

    /**
     * Runs SportAnalyzer.daySptAlgo on DbData's minute data for time, using the fixed profile {0,
     * 65, 25}. For type 1 it shows the formatted score in the day score view. Types 2 and 3 read
     * DbData averages and work out a percentage of AppConfig's target.
     */
    private void setAnalyseView(int type, int time) {
        float[] stepData;
        AnalyseInfo mAnalyseInfo, mAnalyseInfoMonth;
        int infoNum;
        mSportAnalyzer = new SportAnalyzer();
        int userInfo[] = {0, 65, 25};
        infoNum = userInfo.length;
        stepData = DbData.getDbMinuteStep(time);
        mSportAnalyzer = mSportAnalyzer.daySptAlgo(stepData, stepData.length, userInfo, infoNum);

        int targePercent;

        MyLog.e("mSportAnalyzer.getChicken", mSportAnalyzer.getChicken() + "");

        switch (type) {
            case 1:
                int dayIntsty = mSportAnalyzer.getDayIntsty();
                dayAnalyseScore.setText(CommonUtils.getFormatString(mSportAnalyzer.getScore()));
                break;
            case 2:
                mAnalyseInfo = DbData.getAverageAnalyseInfo(2, time);
                int dayIntstyWeek = mAnalyseInfo.getDayIntsty();
                targePercent = 0;
                // Weekly percent: the week's sum divided by seven is compared with the target and
                // capped at 100. A sum of 35000 against a target of 10000 averages 5000 and gives
                // 50.
                if ((DbData.getStepSum(2, time) / 7) > AppConfig.getTarget()) {
                    targePercent = 100;
                } else {
                    targePercent = (int) ((float) (DbData.getStepSum(2, time) / 7) / AppConfig.getTarget() * 100);
                }
                break;
            case 3:
                mAnalyseInfoMonth = DbData.getAverageAnalyseInfo(3, time);
                int targePercentMonth = 0;
                // The monthly cap tests DbData.getDbstepNumber(time) against the target, while the
                // percentage itself uses the month sum divided by 30.
                if (DbData.getDbstepNumber(time) > AppConfig.getTarget()) {
                    targePercentMonth = 100;
                } else {
                    targePercentMonth = (int) ((float) (DbData.getStepSum(3, time) / 30) / AppConfig.getTarget() * 100);
                }
                int dayIntstyMonth = mAnalyseInfoMonth.getDayIntsty();
                MyLog.e("mAnalyseInfoMonth", "" + dayIntstyMonth);
                break;
        }
    }

    /**
     * Reads the default display's metrics through the window manager; initUI divides this pixel
     * width by five to get dur.
     */
    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }
}
