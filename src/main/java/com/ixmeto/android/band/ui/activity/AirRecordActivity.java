/*
 * Shows stored PM readings by day, week or month. A horizontal ruler of equal cells picks the
 * period, a bar chart plots that period's series from DbData, and a panel shows the period's
 * average PM with a sliding level marker and advice text. A picker click or a settled ruler scroll
 * leads to getDayPm, getWeekPm or getMonthPm, which average the pmKey of Air rows in the period's
 * time window into a score TextView; initPm reads that text back, maps it to one of seven levels
 * and posts a message that mhandler turns into the marker animation, image and advice for the
 * panel named in msg.obj. The field type (1 day, 2 week, 3 month) decides how a settled ruler
 * position becomes an offset, and dur, one fifth of the screen width, is the cell width in every
 * pixel calculation. The score views are bound in initAnalyseView, so it must run before any PM
 * method or setAnalyseView writes to them, and a downward swipe of more than 50 dp or the back
 * icon returns to MainActivity.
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
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.AnalyseInfo;
import com.ixmeto.android.band.sqlite.Air;
import com.ixmeto.android.band.sqlite.AirDao;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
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

/**
 * Overrides BaseActivity's initUI, initListener, initData and processClick; the rest of its state
 * lives in fields shared by those hooks, the two Handlers and the touch listeners.
 */
public class AirRecordActivity extends BaseActivity{

    /**
     * 滚动的scrollview
     */
    MyScrollview scrollView;
    /**
     * 左右滑动的标尺
     */
    private MoveLayout movieLayout;
  

    /**
     * Source of the ruler cells; each picker click replaces it with a new adapter filled for that
     * mode before it is handed to movieLayout together with the cell width dur.
     */
    private MoveAdapter adapter;
    /**
     * 按天
     */
    TextView dayPicker;
    /**
     * 按周
     */
    TextView weekPicker;
    /**
     * 按月
     */
    TextView monthPicker;
    /**
     * 当前选中的标志
     */
    TextView currentCursorTv;
    /**
     * Vertical page scroller; its touch listener only watches for a downward swipe and lets the
     * view keep scrolling.
     */
    ScrollView mScrollView;
    /**
     * Score panels for day, week and month; processClick leaves exactly one of them visible,
     * matching type.
     */
    LinearLayout analyse_day;
    LinearLayout analyse_week;
    LinearLayout analyse_month;
    /**
     * Bar chart refilled by setChatData and redrawn by initChat each time a period is loaded.
     */
    private BarChart mChart;
    private ImageView mBack;
    private ImageView mShare;
    /**
     * Level markers and advice texts per panel; mhandler picks the day, week or month pair from
     * msg.obj 1, 2 or 3.
     */
    private ImageView mPmTargline;
    private ImageView mPmTarglineWeek;
    private ImageView mPmTarglineMonth;
    private TextView mAdvisePmRange;
    private TextView mAdvisePmRangeWeek;
    private TextView mAdvisePmRangeMonth;
    /**
     * Rebuilt for every level message, so only the animation started last is held here; fillAfter
     * keeps the marker at its end position.
     */
    private TranslateAnimation mAnimation1;
    
    /**
     * 当前日期
     */
    Calendar now = Calendar.getInstance();
    /**
     * 当前选中的移动位移
     */
    private int offset;
    /**
     * 当前选中的类型
     */
    int type = 1;
    /**
     * x轴的放大倍率
     */
    float monthxs = 4.57f;
    float dayxs = 4.92f;
    float weekxs = 5.5f;
    /**
     * 单页距离
     */
    private int dur;
    /**
     * 纵向滑动按下与抬起的坐标
     */
    float down=0f,up=0f;



    /**
     * 记录1、2、3、4、5、6、7级别
     */
    protected static final int PM_C1 = 10001;
    /**
     * initPm maps the averaged PM to these codes: 0 gives PM_C1, above 0 up to 50 PM_C2, up to 100
     * PM_C3, up to 150 PM_C4, up to 200 PM_C5, up to 300 PM_C6 and above 300 PM_C7; mhandler
     * switches on them.
     */
    protected static final int PM_C2 = 10002;
    protected static final int PM_C3 = 10003;
    protected static final int PM_C4 = 10004;
    protected static final int PM_C5 = 10005;
    protected static final int PM_C6 = 10006;
    protected static final int PM_C7 = 10007;

    /**
     * 当前周
     */
    final int week = CommonUtils.getWeekOfyear();

    /**
     * 当天
     */
    final int day = CommonUtils.getDayOfyear();
	/**
	 * Replaced on each setAnalyseView call by the analyzer that daySptAlgo returns.
	 */
	SportAnalyzer mSportAnalyzer;
	/**
	 * Each score view holds the period's average PM as text; initPm parses that text again to
	 * choose the level, so it must stay numeric.
	 */
	TextView dayAnalyseScore;
	private TextView weekAnalyseScore;
	private TextView monthAnalyseScore;
    
    /**
     * Handles the PM_C level codes sent by initPm; it is created with the activity and bound to
     * that thread's looper. For each level it slides the chosen marker horizontally from the same
     * start to a level-specific end over 100 ms and sets the matching advice text and indicator
     * image; any other what changes nothing.
     */
    private Handler mhandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    	switch (msg.what) {
    	case PM_C1:
			// The end x grows with the level, so a higher level leaves the marker further right;
			// both ends go through UnitConversionUtil.getSizewithpx.
			mAnimation1 = new TranslateAnimation ( UnitConversionUtil.getSizewithpx(28) , UnitConversionUtil.getSizewithpx(56) , 0 , 0 ) ;
			mAnimation1.setFillAfter ( true ) ;
			mAnimation1.setDuration(100) ;
			// msg.obj is the Integer flag initPm sets: 1 day, 2 week, 3 month; any other value
			// changes no view and only the log below runs.
			switch ((Integer)msg.obj) {
			case 1:
				// 像素移动的要用dip转px要用到
				mPmTargline.startAnimation(mAnimation1);
				mAdvisePmRange.setText("积极参加户外活动呼吸清新空气");
				mPmTargline.setImageResource(R.drawable.index_ic_map01);
				break;
			case 2:
				mPmTarglineWeek.startAnimation(mAnimation1);
				mAdvisePmRangeWeek.setText("积极参加户外活动呼吸清新空气");
				mPmTarglineWeek.setImageResource(R.drawable.index_ic_map01);
				break;
			case 3:
				mPmTarglineMonth.startAnimation(mAnimation1);
				mAdvisePmRangeMonth.setText("积极参加户外活动呼吸清新空气");
				mPmTarglineMonth.setImageResource(R.drawable.index_ic_map01);
				break;

			default:
				break;
			}
			MyLog.e("游标滑动记录:", "等级1 pm为0");
			break;
		// Level 2 uses the same advice text and image as level 1 and differs only in the end x.
		case PM_C2:
			mAnimation1 = new TranslateAnimation ( UnitConversionUtil.getSizewithpx(28) , UnitConversionUtil.getSizewithpx(100) , 0 , 0 ) ;
			mAnimation1.setFillAfter ( true ) ;
			mAnimation1.setDuration(100) ;
			switch ((Integer)msg.obj) {
			case 1:
				mPmTargline.startAnimation(mAnimation1);
				mAdvisePmRange.setText("积极参加户外活动呼吸清新空气");
				mPmTargline.setImageResource(R.drawable.index_ic_map01);
				break;
			case 2:
				mPmTarglineWeek.startAnimation(mAnimation1);
				mAdvisePmRangeWeek.setText("积极参加户外活动呼吸清新空气");
				mPmTarglineWeek.setImageResource(R.drawable.index_ic_map01);
				break;
			case 3:
				mPmTarglineMonth.startAnimation(mAnimation1);
				mAdvisePmRangeMonth.setText("积极参加户外活动呼吸清新空气");
				mPmTarglineMonth.setImageResource(R.drawable.index_ic_map01);
				break;

			default:
				break;
			}
			MyLog.e("游标滑动记录:", "等级2 pm为0~50之间");
			break;
		// From level 3 on each level has its own advice text and image, index_ic_map02 up to
		// index_ic_map06.
		case PM_C3:
			mAnimation1 = new TranslateAnimation ( UnitConversionUtil.getSizewithpx(28) , UnitConversionUtil.getSizewithpx(200) , 0 , 0 ) ;
			mAnimation1.setFillAfter ( true ) ;
			mAnimation1.setDuration(100) ;
			switch ((Integer)msg.obj) {
			case 1:
				mPmTargline.startAnimation(mAnimation1);
				mAdvisePmRange.setText("如有其他异常敏感状况，可减少户外活动");
				mPmTargline.setImageResource(R.drawable.index_ic_map02);
				break;
			case 2:
				mPmTarglineWeek.startAnimation(mAnimation1);
				mAdvisePmRangeWeek.setText("如有其他异常敏感状况，可减少户外活动");
				mPmTarglineWeek.setImageResource(R.drawable.index_ic_map02);
				break;
			case 3:
				mPmTarglineMonth.startAnimation(mAnimation1);
				mAdvisePmRangeMonth.setText("如有其他异常敏感状况，可减少户外活动");
				mPmTarglineMonth.setImageResource(R.drawable.index_ic_map02);
				break;

			default:
				break;
			}
			MyLog.e("游标滑动记录:", "等级3 pm为50~100");
			break;
		case PM_C4:
			mAnimation1 = new TranslateAnimation ( UnitConversionUtil.getSizewithpx(28) , UnitConversionUtil.getSizewithpx(290) , 0 , 0 ) ;
			mAnimation1.setFillAfter ( true ) ;
			mAnimation1.setDuration(100) ;
			switch ((Integer)msg.obj) {
			case 1:
				mPmTargline.startAnimation(mAnimation1);
				mAdvisePmRange.setText("儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼");
				mPmTargline.setImageResource(R.drawable.index_ic_map03);
				break;
			case 2:
				mPmTarglineWeek.startAnimation(mAnimation1);
				mAdvisePmRangeWeek.setText("儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼");
				mPmTarglineWeek.setImageResource(R.drawable.index_ic_map03);
				break;
			case 3:
				mPmTarglineMonth.startAnimation(mAnimation1);
				mAdvisePmRangeMonth.setText("儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼");
				mPmTarglineMonth.setImageResource(R.drawable.index_ic_map03);
				break;

			default:
				break;
			}
			MyLog.e("游标滑动记录:", "等级4 pm为100~150");
			break;
		case PM_C5:
			mAnimation1 = new TranslateAnimation ( UnitConversionUtil.getSizewithpx(28) , UnitConversionUtil.getSizewithpx(415) , 0 , 0 ) ;
			mAnimation1.setFillAfter ( true ) ;
			mAnimation1.setDuration(100) ;
			switch ((Integer)msg.obj) {
			case 1:
				mPmTargline.startAnimation(mAnimation1);
				mAdvisePmRange.setText("儿童、老年人及心脏病、呼吸系统疾病患者避免长时间、高强度的户外锻炼，一般人群适量减少户外运动");
				mPmTargline.setImageResource(R.drawable.index_ic_map04);
				break;
			case 2:
				mPmTarglineWeek.startAnimation(mAnimation1);
				mAdvisePmRangeWeek.setText("儿童、老年人及心脏病、呼吸系统疾病患者避免长时间、高强度的户外锻炼，一般人群适量减少户外运动");
				mPmTarglineWeek.setImageResource(R.drawable.index_ic_map04);
				break;
			case 3:
				mPmTarglineMonth.startAnimation(mAnimation1);
				mAdvisePmRangeMonth.setText("儿童、老年人及心脏病、呼吸系统疾病患者避免长时间、高强度的户外锻炼，一般人群适量减少户外运动");
				mPmTarglineMonth.setImageResource(R.drawable.index_ic_map04);
				break;

			default:
				break;
			}
			MyLog.e("游标滑动记录:", "等级5 pm为150~200");
			break;
		case PM_C6:
			mAnimation1 = new TranslateAnimation ( UnitConversionUtil.getSizewithpx(28) , UnitConversionUtil.getSizewithpx(535) , 0 , 0 ) ;
			mAnimation1.setFillAfter ( true ) ;
			mAnimation1.setDuration(100) ;
			switch ((Integer)msg.obj) {
			case 1:
				mPmTargline.startAnimation(mAnimation1);
				mAdvisePmRange.setText("儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动");
				mPmTargline.setImageResource(R.drawable.index_ic_map05);
				break;
			case 2:
				mPmTarglineWeek.startAnimation(mAnimation1);
				mAdvisePmRangeWeek.setText("儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动");
				mPmTarglineWeek.setImageResource(R.drawable.index_ic_map05);
				break;
			case 3:
				mPmTarglineMonth.startAnimation(mAnimation1);
				mAdvisePmRangeMonth.setText("儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动");
				mPmTarglineMonth.setImageResource(R.drawable.index_ic_map05);
				break;

			default:
				break;
			}
			MyLog.e("游标滑动记录:", "等级6 pm为200~300");
			break;
		case PM_C7:
			mAnimation1 = new TranslateAnimation ( UnitConversionUtil.getSizewithpx(28) , UnitConversionUtil.getSizewithpx(605) , 0 , 0 ) ;
			mAnimation1.setFillAfter ( true ) ;
			mAnimation1.setDuration(100) ;
			switch ((Integer)msg.obj) {
			case 1:
				mPmTargline.startAnimation(mAnimation1);
				mAdvisePmRange.setText("儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动");
				mPmTargline.setImageResource(R.drawable.index_ic_map06);
				break;
			case 2:
				mPmTarglineWeek.startAnimation(mAnimation1);
				mAdvisePmRangeWeek.setText("儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动");
				mPmTarglineWeek.setImageResource(R.drawable.index_ic_map06);
				break;
			case 3:
				mPmTarglineMonth.startAnimation(mAnimation1);
				mAdvisePmRangeMonth.setText("儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动");
				mPmTarglineMonth.setImageResource(R.drawable.index_ic_map06);
				break;

			default:
				break;
			}
			MyLog.e("游标滑动记录:", "等级7 pm为>300");
			break;

		default:
			break;
		}
    	};
    };

    
    

    /**
     * Binds the views, builds the day ruler and the two touch listeners, draws the first day chart
     * and sets the first day score. Order matters here: dur must exist before the ruler adapter is
     * set, and initAnalyseView must run before setAnalyseView writes the day score.
     */
    @Override
    public void initUI(){
        setContentView(R.layout.activity_airhistory);
        currentCursorTv = (TextView) findViewById(R.id.tv_currentCursor);
        analyse_day = (LinearLayout) findViewById(R.id.analyse_day);
        analyse_week = (LinearLayout) findViewById(R.id.analyse_week);
        analyse_month = (LinearLayout) findViewById(R.id.analyse_month);
        mScrollView = (ScrollView) findViewById(R.id.gv);
        dayPicker = (TextView) findViewById(R.id.picker_day);
        weekPicker = (TextView) findViewById(R.id.picker_week);
        monthPicker = (TextView) findViewById(R.id.picker_month);
        mChart = (BarChart) findViewById(R.id.chart1);
        mPmTargline = (ImageView) findViewById(R.id.im_air_tarline_day);
        mAdvisePmRange = (TextView) findViewById(R.id.advise_air_range_day);
        mPmTarglineWeek = (ImageView) findViewById(R.id.im_air_tarline_week);
        mAdvisePmRangeWeek = (TextView) findViewById(R.id.advise_air_range_week);
        mPmTarglineMonth = (ImageView) findViewById(R.id.im_air_tarline_month);
        mAdvisePmRangeMonth = (TextView) findViewById(R.id.advise_air_range_month);
        // Cell width for the ruler and every snap calculation; a 1080 px wide screen gives 216 px,
        // so five cells span the screen width.
        dur = getWidth() / 5;
        scrollView = (MyScrollview) findViewById(R.id.scrollView1);
        movieLayout = (MoveLayout) findViewById(R.id.moveLayout);
        adapter = new MoveAdapter(this, 11, "#ffffff");
        List<Map> dayList = CommonUtils.getDayList();
        // Every entry of CommonUtils.getDayList except the last becomes a cell, in list order.
        for (int i = 0; i < dayList.size() - 1; i++) {
            adapter.addObject(dayList.get(i));
        }
        movieLayout.setAdapter(adapter, dur);
        // Posted so the scroll runs after the ruler has been attached and laid out; it puts cell
        // day at the left edge, e.g. day 100 with dur 216 scrolls to x 21600.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
            	//显示标尺默认展示今天
                scrollView.smoothScrollTo(day * dur, 0);
            }
        });
        // Snaps the ruler after a drag. ACTION_UP queues a message 500 ms later; when it arrives
        // and the scroll view's scrollY equals lastY, the position counts as settled, the scroll
        // is rounded to the nearest cell and the period at that cell is loaded according to type.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private int touchEventId = -1;
            int to=0;
            int diff;

            Handler handler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    // msg.obj is the view passed by onTouch, so this listener must stay on the
                    // MyScrollview it is cast to.
                    MyScrollview scroller =(MyScrollview) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            switch (type) {
                                case 1:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Nearest-cell rounding: offset is the number of whole
                                            // cells scrolled and diff the rest. With dur 216 and
                                            // getDayOfyear() 100, scrollX 21650 gives offset 100
                                            // and diff 50, under 108, so it snaps back to 21600
                                            // with to = 1; scrollX 21750 gives diff 150, snaps
                                            // forward to 21816 with to = 2.
                                            offset = scrollView.getScrollX() / dur;
                                            offset = scrollView.getScrollX() / dur;
                                            diff = scrollView.getScrollX() % dur;
                                            if (diff < dur / 2) {
                                                 // The posted runnables read the field offset when
                                                 // they run, not when posted, so offset has to keep
                                                 // this value until then.
                                                 scrollView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo(offset * dur, 0);
                                                    }
                                                });
                                                 to = offset-CommonUtils.getDayOfyear()+1;
                                                 
                                            } else {
                                                scrollView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                                    }
                                                });
                                                 to = offset-CommonUtils.getDayOfyear()+2;
                                            }
                                            MyLog.e("airDay:" ,""+to);
                										// Loads the day at that offset, which also refreshes
                										// the day score, marker and chart.
                										getDayPm(to);

                                        }
                                    });

                                    break;
                                case 2:
                                	// Same rounding for weeks with CommonUtils.getWeekOfyear() as
                                	// reference: to = offset - week + 1 when rounding back, or + 2
                                	// when rounding forward.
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
                                         to = offset-CommonUtils.getWeekOfyear() + 1;
                                    } else {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                         to = offset-CommonUtils.getWeekOfyear() + 2;
                                    }
                                    MyLog.e("airWeek:" ,""+to);
										getWeekPm(to);
                                    break;
                                case 3:
                                	// For months the reference is CommonUtils.getMonthOfyear()
                                	// with no + 1: with that value at 4, offset 4 gives to = 0
                                	// when rounding back and 1 when rounding forward.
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
                                         to=offset-CommonUtils.getMonthOfyear();

                                    } else {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        to=offset-CommonUtils.getMonthOfyear() + 1;
                                    }
                                    MyLog.e("airMonth:" ,""+to);
										getMonthPm(to);
                                    break;
                            }
                        }
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                        lastY = scroller.getScrollY();
                    }

                }
            };

            // Returns false so the scroll view still handles the drag itself; only ACTION_UP
            // schedules the settle check, passing the touched view along.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int eventAction = event.getAction();
                int Y = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                        break;
                }
                return false;
            }
        });
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mShare = (ImageView) findViewById(R.id.iv_share);
        // Draws the chart for type 1 at offset 0; initChat reads only its parameters and DbData,
        // so it can run before the score views are bound.
        initChat(type,0);
        // Binds the three score views; every later call that writes or reads a score depends on
        // this.
        initAnalyseView();
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);
        mScrollView.setVerticalScrollBarEnabled(false);
        // Watches the page for a downward swipe; it returns false so the ScrollView still scrolls,
        // and offet is read once, when the listener is made, and only logged.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
        	int offet =mScrollView.getScrollY();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					float y = event.getRawY();
					
					  switch (event.getAction())
					  { 
					  case MotionEvent.ACTION_DOWN: 
				          Log.e("FOR ACTION", "ACTION_DOWN"+offet+"  "+y ); 
				          down=event.getRawY();
				          break; 
					  case MotionEvent.ACTION_UP: 
					  Log.e("FOR ACTION", "ACTION_UP"+offet+ "  "+y ); 
					  up=event.getRawY();
					  break; 
					  }
					  Log.e("移动坐标",CommonUtils.px2dip(getApplicationContext(),up)+"+++"+CommonUtils.px2dip(getApplicationContext(),down));
					  // down and up hold the latest DOWN and UP raw Y and persist across gestures.
					  // When the UP lies more than 50 dp below this gesture's DOWN, this screen is
					  // replaced by MainActivity. The check runs only on UP.
					  if(event.getAction()==MotionEvent.ACTION_UP&&CommonUtils.px2dip(getApplicationContext(),up)-CommonUtils.px2dip(getApplicationContext(),down)>50){
					  Intent intent=new Intent(AirRecordActivity.this,MainActivity.class);
					  startActivity(intent);
					  finish();
					  overridePendingTransition(R.anim.slideup, R.anim.stay);
					  }
									

				
				return false;
			}

			
		});
        // Runs the step analyzer for offset 0 and writes its formatted score into dayAnalyseScore,
        // which initAnalyseView has bound above.
        setAnalyseView(1, 0);
    }


    /**
     * @param to 月
     */
    private void getMonthPm(int to) {
        // to is a month offset, the ruler position minus CommonUtils.getMonthOfyear(), and 0 when
        // the month picker is clicked. Air rows whose WeatherSavetime falls between DbData's month
        // bounds are read, filtered again to whole days from the start, and their integer pmKey
        // values averaged into monthAnalyseScore before the marker and chart are refreshed.
        List<Integer> moonPmList = new ArrayList<>();
        // Whole days between the bounds; long division truncates, so a span of 30 days and 23
        // hours counts as 30.
        long moonDay = (DbData.getTimesMonthnight(to) - DbData
                .getTimesMonthmorning(to)) / (24 * 60 * 60 * 1000);
        AirDao dao = Db.daoSession.getAirDao();
        QueryBuilder<Air> builder = dao.queryBuilder();
        builder.where(builder.and(AirDao.Properties.WeatherSavetime.ge(DbData
                        .getTimesMonthmorning(to)),
                AirDao.Properties.WeatherSavetime.le(DbData
                        .getTimesMonthnight(to))));
        MyLog.e("时间", "" + DbData
                .getTimesMonthmorning(to) + "jies" + DbData
                .getTimesMonthnight(to) + "day" + moonDay);
        List<Air> rates = builder.list();
        final long timestart = DbData.getTimesMonthmorning(to);
        long timeh = timestart / 1000;
        long monthSeconds = moonDay* 24 * 60 * 60;
        long timed = timestart / 1000 + monthSeconds;
        // Second filter in seconds: a row is kept only if it lies strictly after the start second
        // and at most moonDay days after it, so a row stamped exactly at the start is dropped.
        for (Air r : rates) {

            if (r.getWeatherSavetime()/1000 > timeh
                    && r.getWeatherSavetime()/1000 <= timed) {
                // pmKey is stored as text; a value that is not an integer makes parseInt throw
                // NumberFormatException.
                moonPmList.add(Integer.parseInt(r.getPmKey()));
            }
        }
        int sumPmMonth = 0;
        for (int j = 0; j < moonPmList.size(); j++) {
            sumPmMonth += moonPmList.get(j);
        }
        MyLog.e("monthPmList的长度", moonPmList.size()+":"+sumPmMonth);
        // No rows gives a score of 0, which avoids a division by zero and later shows level 1.
        if(moonPmList.size()==0){
        	monthAnalyseScore.setText("0");
        }else {
        	// Integer division truncates: readings 30 and 45 give 37.
        	monthAnalyseScore.setText(sumPmMonth / moonPmList.size() + "");
		}
        
        // initPm reads the text just set, so it must come after setText; the chart then follows
        // for the same offset.
        initPm(3);
        initChat(3,to);

    }

    /**
     * @param to 周
     */
    private void getWeekPm(int to) {

        List<Integer> weekPmList = new ArrayList<>();
        // getTimesWeekmorning is treated as seconds here, hence the 1000l factors in the query.
        // The window is 604800 s from Monday 00:00 (12 hours after getTimesWeekmorning), with
        // both ends inclusive.
        long timestart = DbData.getTimesWeekmorning(to) + 12 * 60 * 60;
        long timeh = timestart;
        long timed = timestart + 7 * 24 * 60 * 60 ;
        AirDao dao = Db.daoSession.getAirDao();
        QueryBuilder<Air> builder = dao.queryBuilder();
        builder.where(builder.and(AirDao.Properties.WeatherSavetime.ge(1000l * timeh),
                AirDao.Properties.WeatherSavetime.le(1000l * timed)));
        List<Air> rates = builder.list();
        // Every row in the window counts; there is no second filter as in getMonthPm.
        for (Air r : rates) {
            weekPmList.add(Integer.parseInt(r.getPmKey()));
        }
	    int sumPmWeek = 0;
	    for (int j = 0; j < weekPmList.size(); j++) {
            sumPmWeek += weekPmList.get(j);
        }
        MyLog.e("weekPmList的长度", weekPmList.size()+":"+sumPmWeek);

	    // An empty week shows 0 and level 1; otherwise the truncated average, e.g. readings 20, 25
	    // and 31 give 25.
	    if(weekPmList.size()==0){
	    	weekAnalyseScore.setText("0");
	    }else {
	    	weekAnalyseScore.setText(sumPmWeek / weekPmList.size() + "");
		}
	    
        // Score text first, then the marker derived from it, then the week chart for the same
        // offset.
        initPm(2);
        initChat(2,to);
    }

    /**
     * @param time 天
     */
    private void getDayPm(int time) {
        // time is a day offset, 0 for the day picker and initData. Rows stamped from
        // DbData.getTimeMillis(0, time) to getTimeMillis(24, time), both ends inclusive, are
        // averaged into dayAnalyseScore, which then drives initPm(1) and the hourly chart.
        ArrayList<Integer> hourPmList = new ArrayList<>();
        long timestart = DbData.getTimeMillis(0, time);
        long timeend = DbData.getTimeMillis(24, time);
        AirDao dao = Db.daoSession.getAirDao();
        QueryBuilder<Air> builder = dao.queryBuilder();
        builder.where(builder.and(AirDao.Properties.WeatherSavetime.ge(timestart),
                AirDao.Properties.WeatherSavetime.le(timeend)));
        List<Air> rates = builder.list();
        for (Air r : rates) {
            hourPmList.add(Integer.parseInt(r.getPmKey()));
        }
        int sumPm = 0;
        for (int j = 0; j < hourPmList.size(); j++) {
            sumPm += hourPmList.get(j);
        }
        
        MyLog.e("hourPmList的长度", hourPmList.size()+":"+sumPm);
        // No rows shows 0, so initPm picks level 1 rather than dividing by zero.
        if (hourPmList.size() == 0) {
            dayAnalyseScore.setText("0");
        } else {
            dayAnalyseScore.setText(sumPm / hourPmList.size() + "");
        }
        initPm(1);
        initChat(1,time);
    }

    /**
     * Registers this activity for the same five views that initUI already wires; processClick
     * switches on their ids.
     */
    @Override
    public void initListener(){
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);

    }

    /**
     * Screen width in pixels from the default display's metrics; dur is derived from it.
     */
    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }


    /**
     * Loads today's data, offset 0; it writes dayAnalyseScore, so the score views must already be
     * bound by initUI.
     */
    @Override
    public void initData(){
        getDayPm(0);

    }
    /**
     * flag 1, 2 or 3 picks the day, week or month score view and becomes msg.obj, so mhandler
     * updates the matching panel. Empty text sends nothing; a negative number matches no branch
     * and leaves what at 0, which mhandler ignores. For example a score of 75 lies in (50, 100],
     * so PM_C3 is sent.
     */
    private void initPm(int flag) {
    	switch (flag) {
		case 1:
			 	String tvPmcount = dayAnalyseScore.getText().toString().trim();
	            MyLog.e("游标滑动记录:","tvPmcount为"+tvPmcount);
	            Message msg = Message.obtain();
	            if (!StringUtils.isEmpty(tvPmcount)) {
	                // The day text is parsed as a double, so a decimal such as 12.5 is accepted
	                // here and gives level 2; the week and month branches use parseInt, which
	                // throws on a decimal.
	                double pmKey = Double.parseDouble(tvPmcount);
	                if (pmKey == 0){
	                	
	                	msg.what = PM_C1;
	                }
	                else if (pmKey > 0 && pmKey <= 50)
	                	msg.what = PM_C2;
	                else if (pmKey > 50 && pmKey <= 100)
	                	msg.what = PM_C3;
	                else if (pmKey > 100 && pmKey <= 150)
	                	msg.what = PM_C4;
	                else if (pmKey > 150 && pmKey <= 200)
	                	msg.what = PM_C5;
	                else if (pmKey > 200 && pmKey <= 300)
	                	msg.what = PM_C6;
	                else if (pmKey > 300)
	                	msg.what = PM_C7;
	                msg.obj=1;
	                // The panel update is queued on mhandler and runs after the current callback
	                // returns.
	                mhandler.sendMessage(msg);
	            }
			break;
		case 2:
			String tvPmcountWeek = weekAnalyseScore.getText().toString().trim();
            MyLog.e("游标滑动记录:","tvPmcountWeek为"+tvPmcountWeek);
            Message msg1 = Message.obtain();
            if (!StringUtils.isEmpty(tvPmcountWeek)) {
                int pmKey = Integer.parseInt(tvPmcountWeek);
                if (pmKey == 0)
                	msg1.what = PM_C1;
                else if (pmKey > 0 && pmKey <= 50)
                	msg1.what = PM_C2;
                else if (pmKey > 50 && pmKey <= 100)
                	msg1.what = PM_C3;
                else if (pmKey > 100 && pmKey <= 150)
                	msg1.what = PM_C4;
                else if (pmKey > 150 && pmKey <= 200)
                	msg1.what = PM_C5;
                else if (pmKey > 200 && pmKey <= 300)
                	msg1.what = PM_C6;
                else if (pmKey > 300)
                	msg1.what = PM_C7;
                msg1.obj = 2;
    
                mhandler.sendMessage(msg1);
            }
			break;
		case 3:
			String tvPmcountMonth = monthAnalyseScore.getText().toString().trim();
            MyLog.e("游标滑动记录:","tvPmcountMonth为"+tvPmcountMonth);
            Message msg2 = Message.obtain();
            if (!StringUtils.isEmpty(tvPmcountMonth)) {
                int pmKey = Integer.parseInt(tvPmcountMonth);
                if (pmKey == 0)
                	msg2.what = PM_C1;
                else if (pmKey > 0 && pmKey <= 50)
                	msg2.what = PM_C2;
                else if (pmKey > 50 && pmKey <= 100)
                	msg2.what = PM_C3;
                else if (pmKey > 100 && pmKey <= 150)
                	msg2.what = PM_C4;
                else if (pmKey > 150 && pmKey <= 200)
                	msg2.what = PM_C5;
                else if (pmKey > 200 && pmKey <= 300)
                	msg2.what = PM_C6;
                else if (pmKey > 300)
                	msg2.what = PM_C7;
                msg2.obj = 3;
    
                mhandler.sendMessage(msg2);
            }
			break;

		default:
			break;
		}
    	
    }

    /**
     * A picker click sets type, highlights the chosen picker, rebuilds the ruler for that mode,
     * scrolls it to the current period, shows the matching panel and loads offset 0. The back icon
     * returns to MainActivity and the share icon shares a screenshot.
     */
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
          
            case R.id.picker_day:
                type = 1;
                dayPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                dayPicker.setBackground(getResources().getDrawable(
                        R.drawable.history_btn_sel));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                // The old cells are cleared before the new adapter is set, so the ruler holds only
                // cells of the chosen mode.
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
                // Offset 0 loads today, refreshing score, marker and chart.
                getDayPm(0);    
                break;
            case R.id.picker_week:
                type = 2;
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(
                        R.drawable.history_btn
                ));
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
                // With week = 10, c_begin is this week's Monday moved back 9 weeks, and c_end is
                // c_begin plus 12 weeks and one day, which is three weeks and a day after this
                // Monday.
                c_end.add(Calendar.WEEK_OF_YEAR, week + 2);
                c_end.add(Calendar.DAY_OF_YEAR, 1);
                List<String> weekbegin = new ArrayList<>();
                List<String> weekend = new ArrayList<>();
                ArrayList<List> weekList = CommonUtils.getWeekBeginlist(c_begin, c_end);
                weekbegin = weekList.get(0);
                weekend = weekList.get(1);
                // Starting at -2 adds two blank leading cells, so week range k sits in cell k + 2;
                // the last range from getWeekBeginlist is left out.
                for (int i = -2; i < weekbegin.size() - 1; i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    if (i < 0) {
                        map.put("text", "");
                    } else {
                        map.put("text", weekbegin.get(i) + "~" + weekend.get(i));
                    }
                    adapter.addObject(map);
                }
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Puts cell week - 1 at the left edge of the ruler.
                        scrollView.smoothScrollTo((week - 1) * dur, 0);
                    }
                });
                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.VISIBLE);
                analyse_month.setVisibility(View.GONE);
                getWeekPm(0); 
                break;
            case R.id.picker_month:
                type = 3;
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn
                ));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                movieLayout.clear();
                adapter.clear();
                adapter.clear();
                adapter = new MoveAdapter(this, 15, "#ffffff");
                // Calendar.MONTH counts from 0, so January is 0.
                final int month = now.get(Calendar.MONTH);
                // Cells 0 and 1 are blank and cells 2 to 13 read 1月 to 12月; the loop stops at
                // month + 4. In May, month is 4, so cells 0 to 8 are made and cells 2 to 8 read 1月
                // to 7月.
                for (int i = 0; i <= month + 4; i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    if (i <= month + 4 && i >= 2 && i <= 13) {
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
                        // Scrolls so cell month is at the left edge; in May that is cell 4,
                        // labelled 3月.
                        scrollView.smoothScrollTo(month * dur, 0);
                    }
                });
                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.VISIBLE);
                getMonthPm(0);
                break;
            case R.id.iv_sidebar:
            	// Back icon: opens MainActivity with extra flag 0, closes this screen and plays
            	// the slide-up transition.
            	Intent intent=new Intent(AirRecordActivity.this,MainActivity.class);
            	intent.putExtra("flag", 0);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.iv_share:
                // isFastDoubleClick drops a rapid second tap; the snapshot is taken before the
                // share screen is started.
                if (!CommonUtils.isFastDoubleClick()){
                    ImageUtil.snapShotWithoutStatusBar(AirRecordActivity.this);
                    UIHelper.showShareActivity(AirRecordActivity.this);
                }
                break;
        }
    }

    /**
     * type 1, 2 and 3 plot DbData's hourly, weekly and monthly PM series for offset; the
     * parameters shadow the fields type and offset, so the chart follows only what the caller
     * passes. The left axis runs from a minimum of 5 up to the series maximum, the right axis is
     * hidden, and the chart animates over 2000 ms on both axes.
     */
    private void initChat(int type,int offset) {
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

        // 左边显示文字和右边不显示文字
        YAxis leftAxis = mChart.getAxisLeft();
        
        switch (type) {
			case 1:
			    // Label skipping differs per mode: every third hour label is drawn for days, every
			    // label for weeks and every second label for months.
			    x.setLabelsToSkip(2);
			    List<Integer> dailysteps = DbData.getDHourPm(offset); 
		        // An empty day series gets an axis maximum of 0 and no bars; the week and month
		        // branches pass their series to getMaxValue without this check.
		        if (dailysteps.size() > 0) {
		        	MyLog.e("dailysteps的size",""+dailysteps.size());
		            leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(dailysteps));
		            MyLog.e("CommonUtils.getMaxValue(dailysteps)", ""+CommonUtils.getMaxValue(dailysteps));
		            leftAxis.setAxisMinValue(5f);
		            leftAxis.setStartAtZero(false);
		            leftAxis.setDrawLimitLinesBehindData(true);
		            mChart.getAxisRight().setEnabled(false);
		            setChatData(dailysteps.size(),dailysteps,1);
		        } else {
		            leftAxis.setAxisMaxValue(0f);
		            leftAxis.setAxisMinValue(5f);
		            leftAxis.setStartAtZero(false);
		            leftAxis.setDrawLimitLinesBehindData(true);
		            mChart.getAxisRight().setEnabled(false);
		            setChatData(0,dailysteps,1);
		        }
				break;
			case 2:
				x.setLabelsToSkip(0);
		        List<Integer> weeksteps = DbData.getWeekPm(offset);
		        MyLog.e("weeksteps的size",""+weeksteps.size());
		        leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(weeksteps));
		        leftAxis.setAxisMinValue(5f);
		        leftAxis.setStartAtZero(false);
		        leftAxis.setDrawLimitLinesBehindData(true);
		        mChart.getAxisRight().setEnabled(false);
		        setChatData(weeksteps.size(), weeksteps, 2);
				break;
			case 3:
				x.setLabelsToSkip(1);
		        List<Integer> monthsteps = DbData.getMoonthPm(offset);
		        MyLog.e("monthsteps的size",""+monthsteps.size());
		        leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(monthsteps));
		        leftAxis.setAxisMinValue(5f);
		        leftAxis.setStartAtZero(false);
		        leftAxis.setDrawLimitLinesBehindData(true);
		        mChart.getAxisRight().setEnabled(false);
		        setChatData(monthsteps.size(), monthsteps, 3);
				break;
			default:
				break;
		}

        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mChart.getLegend().setEnabled(false);
        // Animates and redraws the data that setChatData has just set.
        mChart.animateXY(2000, 2000);
        mChart.setDescription("");
        mChart.invalidate();
    }

    /**
     * @param type 1为今天，2为周，3为月
     */
    private void setChatData(int count, List<Integer> steps,int type) {
        // Bars take the first count values of steps, bar i at x index i, so steps needs at least
        // count items. X labels: for days count + 1 labels from 0:00 to count:00 (24 values give
        // 0:00 to 24:00), for weeks the seven fixed weekday names, for months 1 to count.
        ArrayList<String> xVals;
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < count; i++) {
            int val1 = steps.get(i);
            yVals1.add(new BarEntry(val1, i));
        }
        xVals = new ArrayList<>();
        switch (type) {
		case 1:
            for (int i = 0; i <= count; i++) {
                xVals.add((i) + ":00");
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
            for (int i = 0; i < count; i++) {
                xVals.add("" + (i + 1));
            }
			break;
		default:
			break;
		}
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "Data Set");
        // Bars take their colors from ColorTemplate.VORDIPLOM_COLORS; value labels above the bars
        // are hidden.
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        // One data set only, drawn against the x labels built above.
        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);
        mChart.invalidate();
    }
    /**
     * Binds the three score views used by the PM methods, initPm and setAnalyseView; until it runs
     * they are null.
     */
    private void initAnalyseView() {
    	dayAnalyseScore = (TextView) findViewById(R.id.analyse_day_score);
    	weekAnalyseScore = (TextView) findViewById(R.id.analyse_week_score);
    	monthAnalyseScore = (TextView) findViewById(R.id.analyse_month_score);
	}
    /**
     * Runs SportAnalyzer.daySptAlgo over DbData's per-minute steps for time with the fixed
     * userInfo array and keeps the analyzer it returns. Only the type 1 branch writes to a view,
     * setting dayAnalyseScore to the formatted score.
     */
    private void setAnalyseView(int type,int time){
    	  mSportAnalyzer = new  SportAnalyzer();
    	  // Passed to daySptAlgo together with its length as infoNum.
    	  int[] userInfo = { 0, 65, 25};
          int infoNum = userInfo.length;
          float[] stepData = DbData.getDbMinuteStep(time);
          mSportAnalyzer = mSportAnalyzer.daySptAlgo(stepData, stepData.length, userInfo, infoNum);
          MyLog.e("mSportAnalyzer.getChicken", ""+mSportAnalyzer.getChicken());
          AnalyseInfo mAnalyseInfo;
    	switch (type) {
		case 1:
                mSportAnalyzer.getDayIntsty();
            	dayAnalyseScore.setText(CommonUtils.getFormatString(mSportAnalyzer.getScore()));
		break;
		case 2:
			  mAnalyseInfo = DbData.getAverageAnalyseInfo(2, time);
			  
          	  mAnalyseInfo.getDayIntsty();
			  // Week ratio in percent: average daily steps over the target; 35000 steps / 7 = 5000
			  // against a target of 10000 gives 50.
			  if(DbData.getStepSum(2, time)/7>AppConfig.getTarget()){
				    
			  }else {
				  int weekScore = (int) (((float)(DbData.getStepSum(2, time)/7)/(AppConfig.getTarget()))*100);
			}
			
			break;
		case 3:
			 AnalyseInfo mAnalyseInfoMonth = DbData.getAverageAnalyseInfo(3, time);
         	 // DbstepNumber is compared with the target; otherwise the ratio uses the month's step
         	 // sum over 30 days, e.g. 150000 / 30 = 5000 against 10000 gives 50.
         	 int DbstepNumber = DbData.getDbstepNumber(time);
         	 if(DbstepNumber>AppConfig.getTarget()){
         	 }else {
				int monthScore = (int) (((float)(DbData.getStepSum(3, time)/30)/(AppConfig.getTarget()))*100);
			}
         	 int dayIntsty = mAnalyseInfoMonth.getDayIntsty();
         	 MyLog.e("mAnalyseInfoMonth", ""+dayIntsty);
			break;

		default:
			break;
		}
    }
}
