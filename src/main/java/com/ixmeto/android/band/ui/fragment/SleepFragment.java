/*
 * Shows a sleep summary that is read through DbData, scored by SleepAnalyzer and drawn as an
 * hours-and-minutes total plus a grid of detail values. initView binds the views and sets up
 * pull-to-refresh, and onCreateView then adds a fling detector on the refresh view. onResume,
 * every pull and every "broadcast_re_update_data" broadcast rerun initData and the refresh-time
 * label. A pull first stores time strings in SharedPreferences, and setRefreshTime reads them
 * back. Clicks switch MainActivity fragments by index, toggle the page-switch panel or open
 * SleepHistoryActivity, which an upward fling also opens.
 */
package com.ixmeto.android.band.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.oudmon.algo.SleepAnalyzer;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.adapter.SleepGridAdapter;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseFragment;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.SleepData;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.SleepHistoryActivity;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.DensityUtil;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.view.DonutsProgressView;
import com.ixmeto.android.band.view.InnerDonutsView;
import com.ixmeto.android.band.view.MyGridView;

import java.util.Timer;

import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;

@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings("deprecation")
public class SleepFragment extends BaseFragment {
	private static final String TAG = "SleepFragment";
	private static boolean isRegister = true;
	/**
	 * Holds the application context, not the activity, because the receiver is registered and
	 * unregistered on it and both calls must use the same context.
	 */
	public Context mContext;
	private static final int PERIOD =10;
	private static final int DELAY = 100;

	private TextView tvSleephour;

	private TextView tvSleepminute;
	private TextView tvDeepsleep;
	private TextView tvShallowSleep;
	private LinearLayout LL_left_frag;
	private LinearLayout LL_right_frag;
	private TextView tvAwakeTime;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private SleepAnalyzer mSleepAnalyer;
    private View step_grid;
    private FrameLayout fl_sleeps;
    private ImageView iv_sleep;
	private MyGridView gridview;
	private SharedPreferences getRefreshTime;//本地保存的时间
	private LinearLayout water_quality_page;
	private LinearLayout sports_page;
	private LinearLayout sleep_page;
	private LinearLayout settings_page;
	private ImageView iv_changePages;
	private LinearLayout ll_change_page;
	private LinearLayout air_page;//空气质量
	private LinearLayout ultraviolet_page;//紫外线
	private ImageView  mImageShare;//分享按钮
	private LinearLayout ll_sleep_ic;
	private RelativeLayout linearLayout_title;
	private LinearLayout ll_data_refresh;
	private RelativeLayout rl_sleep_hours;
	private LinearLayout ll_sleep_detail_msg;
	private ImageView iv_changeChanel;
	/**
	 * Static, so it is shared by every instance of this fragment; the receiver and the delayed
	 * stop both reach the refresh view through it.
	 */
	public static XRefreshView mXRefreshViewsleep;
	private TextView tv_refresh_time;//刷新时间数据
	private Timer timer;
	private DonutsProgressView mDonutsProgressView;
	private InnerDonutsView mInnerDonutsView;
	private GestureDetector gesture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are bound before mContext and the detector are set, because the touch listener
		// below needs mXRefreshViewsleep to be bound already.
		View v = initView(inflater, container, savedInstanceState);
		mContext=getActivity().getApplication();
		 gesture=new GestureDetector(getActivity(),new MyOnGestureListener());
		// Every touch on the refresh view goes to the gesture detector, and the listener returns
		// the detector's result, which is how onFling sees the swipes.
		mXRefreshViewsleep.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});
		return v;
	}

	/**
	 * Picks between two stored labels. If the stored day string equals today's, it shows "today"
	 * plus the minute-level time; otherwise it shows the full stored time string. Each branch
	 * shows "未知" when its key has never been written.
	 */
	private void setRefreshTime(){
		String regreshTime=getRefreshTime.getString("stepRefreshDayTimeSleep", "");
		if (regreshTime.equals(CommonUtils.getStringDayDate())){
			tv_refresh_time.setText("数据更新时间 今天"+getRefreshTime.getString("stepRefreshMinTimeSleep", "未知"));
		}else {
			tv_refresh_time.setText(""+getRefreshTime.getString("stepRefreshTimeSleep", "未知"));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the figures current after returning from another page.
		initData();
		setRefreshTime();
	}

	@Override
	protected View initView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root layout params come from whatever
		// container later holds the view.
		View view = inflater.inflate(R.layout.fragment_sleep, null);
		tvSleephour = (TextView) view.findViewById(R.id.textView_sleephour);
		tvSleepminute = (TextView) view.findViewById(R.id.textView_sleepminute);
		tvDeepsleep = (TextView) view.findViewById(R.id.tv_deep_sleep);
		tvShallowSleep = (TextView) view.findViewById(R.id.tv_shallow_sleep);
		LL_left_frag = (LinearLayout) view.findViewById(R.id.LL_left_frag);
		LL_right_frag = (LinearLayout) view.findViewById(R.id.LL_right_frag);
		tvAwakeTime = (TextView) view.findViewById(R.id.tv_awake_time);
		tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
		mSleepAnalyer = new SleepAnalyzer();
		step_grid = view.findViewById(R.id.step_grid);
		fl_sleeps = (FrameLayout) view.findViewById(R.id.fl_sleeps);
		iv_sleep = (ImageView) view.findViewById(R.id.iv_sleep);
		gridview = (MyGridView) view.findViewById(R.id.gridview);
		ll_change_page =  (LinearLayout) view.findViewById(R.id.ll_change_page);
		iv_changePages =  (ImageView) view.findViewById(R.id.iv_changePages);
		//获取保存在本地的联网数据刷新时间
		getRefreshTime = getActivity().getSharedPreferences(Constans.GETREFRESHTIME, getActivity().MODE_PRIVATE);
		ll_sleep_ic =  (LinearLayout) view.findViewById(R.id.ll_sleep_ic);
		linearLayout_title =  (RelativeLayout) view.findViewById(R.id.linearLayout_title);
		ll_data_refresh =  (LinearLayout) view.findViewById(R.id.ll_data_refresh);
		rl_sleep_hours =  (RelativeLayout) view.findViewById(R.id.rl_sleep_hours);
		ll_sleep_detail_msg =  (LinearLayout) view.findViewById(R.id.ll_sleep_detail_msg);
		iv_changeChanel =  (ImageView) view.findViewById(R.id.iv_changeChanel);
		tv_refresh_time=(TextView)view.findViewById(R.id.tv_refresh_time);
		air_page =  (LinearLayout) view.findViewById(R.id.air_page);
		ultraviolet_page =  (LinearLayout) view.findViewById(R.id.ultraviolet_page);
		water_quality_page =  (LinearLayout) view.findViewById(R.id.water_quality_page);
		sports_page =  (LinearLayout) view.findViewById(R.id.sports_pages);
		sleep_page =  (LinearLayout) view.findViewById(R.id.sleep_page);
		settings_page=  (LinearLayout) view.findViewById(R.id.settings_page);
		mImageShare =  (ImageView) view.findViewById(R.id.iv_share);
		mDonutsProgressView=(DonutsProgressView)view.findViewById(R.id.Dpv_passometer_outer);
		mXRefreshViewsleep = (XRefreshView) view.findViewById(R.id.custom_view);
		mInnerDonutsView=(InnerDonutsView)view.findViewById(R.id.Dpv_passometer_inner);

		// Only pull-down refresh is enabled; load-more and auto refresh are turned off, so
		// onLoadMore below has nothing to handle.
		mXRefreshViewsleep.setPullLoadEnable(false);
		mXRefreshViewsleep.setAutoRefresh(false);
		mXRefreshViewsleep.setAutoLoadMore(false);
		mXRefreshViewsleep.setPullRefreshEnable(true);
		mXRefreshViewsleep.setAutoLoadMore(false);
		mXRefreshViewsleep.stopLoadMore();
		SalesStackedBarChart mSalesStackedBarChart= new SalesStackedBarChart();
		mXRefreshViewsleep.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
			@Override
			public void onRefresh() {
				// The three time strings are written before refreshDonutsView runs, so the
				// setRefreshTime call inside it reads this pull's time and shows the "today"
				// label. Each put is committed on its own.
				if (getActivity()!=null){
					getRefreshTime.edit().putString("stepRefreshTimeSleep", CommonUtils.getStringDate()).commit();
					getRefreshTime.edit().putString("stepRefreshDayTimeSleep", CommonUtils.getStringDayDate()).commit();
					getRefreshTime.edit().putString("stepRefreshMinTimeSleep", CommonUtils.getStringMinDate()).commit();
				}
				refreshDonutsView();
				initData();
			}
			@Override
			public void onLoadMore(boolean isSlience) {
			}
		});
		//手机适配
		initMargin();

		return view;
	}

	/**
	 * Sizes the title bar, the ring views, the grid and the switch buttons. The two branches match
	 * except for step_grid's third and last arguments (42 and 40 against 32 and 0) and for
	 * iv_changeChanel. iv_changeChanel gets setSize in the first branch, and setLinearLayout with
	 * an extra 30 argument in the second.
	 */
	private void initMargin() {
		// 判断是否有虚拟按键
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		// This branch runs only when the device reports both a back key and a home key.
		if (hasBackKey && hasHomeKey) {

				new SetLayoutMargin()
						.setHeight(linearLayout_title, 85)//标题栏

						.setLinearLayoutMargin(ll_data_refresh, 0, 28, 0, 46)//上下拉更新

						.setLinearLayoutHight(ll_sleep_ic, 360, 0, 0, 0, 0)//睡眠 图片
						.setLinearLayout(fl_sleeps, 326, 326, 72, 0, 72, 0)//睡眠 图片
						.setSize(mDonutsProgressView, 360, 360)//环形总计进度条
						.setSize(mInnerDonutsView,318,318)//环形内计进度条
						.setLinearLayoutHight(step_grid,278,70,42,70,40)

						.setSize(iv_changeChanel,164,94)//更改切换图片
						.setLinearLayout(iv_changePages,164,94,0,94,0,0);//更改切换图片

		}else {
			new SetLayoutMargin()
					.setHeight(linearLayout_title, 85)//标题栏

					.setLinearLayoutMargin(ll_data_refresh, 0, 28, 0, 46)//上下拉更新

					.setLinearLayoutHight(ll_sleep_ic, 360, 0, 0, 0, 0)//睡眠 图片
					.setLinearLayout(fl_sleeps, 326, 326, 72, 0, 72, 0)//睡眠 图片
					.setSize(mDonutsProgressView, 360, 360)//环形总计进度条
					.setSize(mInnerDonutsView,318,318)//环形内计进度条
					.setLinearLayoutHight(step_grid,278,70,32,70,0)

					.setLinearLayout(iv_changeChanel,164,94,0,30,0,0)//更改切换图片
					.setLinearLayout(iv_changePages,164,94,0,94,0,0);//更改切换图片

		}
	}

	/**
	 * Five actions are filtered, but mSleepBroadcastReceiver acts only on
	 * "broadcast_re_update_data" and ignores the rest. The registration is undone in
	 * onDestroyView.
	 */
	private void registerBoradcastReceiver() {
		isRegister = true;
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED");
		myIntentFilter.addAction("broadcast_bind_timeout");// 注册广播
		myIntentFilter.addAction("broadcast_cancel_bind");
		myIntentFilter.addAction("broadcast_key");
		myIntentFilter.addAction("broadcast_re_update_data");
		mContext.registerReceiver(mSleepBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mSleepBroadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The spinner is stopped at once here. refreshDonutsView still posts its own 5 second
			// stop and rewrites the label from the stored times, and initData then reloads the
			// figures.
			if ("broadcast_re_update_data".equals(action)) {
				mXRefreshViewsleep.stopRefresh();
				MyLog.e(TAG, "接收到成功的广播");
				refreshDonutsView();
				initData();
			}
		}
	};

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * initListener registers the receiver each time the view is made, so it is unregistered here
	 * when the view goes.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Must use the same context as registerBoradcastReceiver; unregistering a receiver that is
		// not registered on it throws IllegalArgumentException.
		mContext.unregisterReceiver(mSleepBroadcastReceiver);
	}

	private int todegree=300;

	// 5秒后结束下拉刷新，并更新刷新时间显示
	public void refreshDonutsView() {
		timer = new Timer();
		// The Handler is bound to the calling thread's looper, which is the UI thread for both the
		// refresh listener and the receiver, so stopRefresh runs on the UI thread.
		final Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After 5000 ms the fragment may have left its activity; the check skips the stop
				// in that case.
				if (null != getActivity()){
					mXRefreshViewsleep.stopRefresh();
				}
			}
		},5000);
		setRefreshTime();
	}

	/**
	 * Builds the six inputs that sleepAlgo takes, in this order: total sleep, deep sleep and light
	 * sleep in seconds, wake count, age in years and gender. The result replaces mSleepAnalyer,
	 * and its score is passed to the grid.
	 */
	@Override
	protected void initData() {
		SleepData mSleepData = new SleepData();
		mSleepData = DbData.getDeepsleep(0);
		int[] mSlopSum = new int[6];
		// The stored durations are counts of 15-minute units, turned into seconds here. For
		// example, 30 units is 30 × 15 × 60 = 27000 seconds.
		mSlopSum[0] = mSleepData.getTime() * 15 * 60;// 睡眠总时长
		mSlopSum[1] = mSleepData.getDeepsleep() * 15 * 60;// 深睡时长
		mSlopSum[2] = mSleepData.getSomnolence() * 15 * 60;// 眯眯眼时长
		mSlopSum[3] = mSleepData.getWakenumber();// 清醒次数
		String birthday = AppConfig.getBirthday();
		// 31557600000 ms is 365.25 days (365.25 × 86400000). The int cast drops the fraction, so
		// someone who is 29.9 years old counts as 29.
		int age = (int) ((DbData.getTimeMillis(0, 0) - DbData
				.getTimeLong(birthday)) / 31557600000L);// 年龄(岁)
		mSlopSum[4] = age;
		mSlopSum[5] = AppConfig.getGender();// 性别
		mSleepAnalyer = mSleepAnalyer.sleepAlgo(mSlopSum, mSlopSum.length);
		int sleeps = (Integer) DbData.getDeepSleepList(0).get(4);

		Log.e("睡眠~~~~~s~~~~~", mSleepData.getTime() + "0");
		Log.e("睡眠~~~~~s~~~~~", mSleepData.getDeepsleep() + "1");
		Log.e("睡眠~~~~~s~~~~~", mSleepData.getStartTime() + "2");// 睡眠的时间
		Log.e("睡眠~~~~~s~~~~~", mSleepData.getWakenumber() + "3");
		// The score is cast to int before it is made a string, so 83.7 is shown as "83".
		String score = "" + (int) mSleepAnalyer.getSlpScore();
		// Each duration is split into hours and leftover minutes of its 15-minute units. For
		// example, deep sleep of 9 units gives 135 minutes, which is passed as "2" and "15".
		gridview.setAdapter(new SleepGridAdapter(getActivity(), score,
				mSleepData.getWakenumber(), mSleepData.getDeepsleep() * 15 / 60
						+ "", mSleepData.getDeepsleep() * 15 % 60 + "",
				mSleepData.getSomnolence() * 15 / 60 + "",
				mSleepData.getSomnolence() * 15 % 60 + ""));
		// Same split for total sleep: 30 units gives 450 minutes, so the text reads "7" hours and
		// "30" minutes.
		tvSleephour.setText(mSleepData.getTime() * 15 / 60 + "");// 睡觉时长
		tvSleepminute.setText(mSleepData.getTime() * 15 % 60 + "");
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
    		case R.id.iv_share://分享的点击事件
    			// Sharing is guarded by isFastDoubleClick, while the page arrows below use
    			// isFastDoubleClicks.
    			if (!(CommonUtils.isFastDoubleClick())) {
    		       ImageUtil.snapShotWithoutStatusBar(getActivity());
    		       UIHelper.showShareActivity(getActivity());
    			}
    			break;
    		// The arrows and the menu entries pass indices to switchFragment: 0 for sports, 1 for
    		// sleep, 2 for air or the right arrow, and 3 for water quality.
    		case R.id.LL_left_frag:// 上一页
    			if (!CommonUtils.isFastDoubleClicks()) {
    				((MainActivity) getActivity()).switchFragment(0);
    			}
    			break;
    		case R.id.LL_right_frag:// 下一页
    			if (!CommonUtils.isFastDoubleClicks()) {
    				((MainActivity) getActivity()).switchFragment(2);
    			}
    			break;
            // iv_changeChanel and iv_changePages are a pair: the first shows the switch panel and
            // hides itself, and the second hides the panel and shows the first again. Each menu
            // entry below also resets to that closed state.
            case R.id.iv_changeChanel:// 更换切换页的按钮
                ll_change_page.setVisibility(View.VISIBLE);
                iv_changeChanel.setVisibility(View.GONE);
                break;
            case R.id. air_page:// 环境空气质量监测仪
                ((MainActivity) getActivity()).switchFragment(2);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;
            case R.id. water_quality_page:// 水质检测仪
                ((MainActivity) getActivity()).switchFragment(3);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;
            case R.id.sports_pages:// 运动
                ((MainActivity) getActivity()).switchFragment(0);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;
            case R.id.sleep_page:// 睡眠
                ((MainActivity) getActivity()).switchFragment(1);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).closeMenu();
                break;
            case R.id.settings_page:// 设置
                ((MainActivity) getActivity()).toggleMenu(view);
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).openMenu();
                break;
            case R.id.iv_changePages:// 更换切换页的按钮
                ll_change_page.setVisibility(View.GONE);
                iv_changeChanel.setVisibility(View.VISIBLE);
                break;
			// Unlike the fling, this path finishes the host activity after starting the history
			// screen, and then applies the slide-down transition.
			case R.id.iv_sleep://跳转睡眠记录页面
				Intent i = new Intent(getActivity(), SleepHistoryActivity.class);
				getActivity().startActivity(i);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
				break;
		}
	}

	@Override
	protected void initListener() {
		registerBoradcastReceiver();
		mImageShare.setOnClickListener(this);
        iv_changeChanel.setOnClickListener(this);//中间按钮，显示底下背景
        LL_right_frag.setOnClickListener(this);
        LL_left_frag.setOnClickListener(this);
        iv_changePages.setOnClickListener(this);//中间按钮，隐藏底下背景
        air_page.setOnClickListener(this);
        water_quality_page.setOnClickListener(this);
        sports_page.setOnClickListener(this);
        sleep_page.setOnClickListener(this);
        settings_page.setOnClickListener(this);
		iv_sleep.setOnClickListener(this);
	}

	private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		//所有的手势首先执行Down事件，返回true
		public boolean onDown(final MotionEvent e) {
			return true;
		}

		@Override
		//上滑超过30dp时跳转睡眠记录页面
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// An upward swipe means the start Y is greater than the end Y. For example, at a
				// density of 3, dip2px(30) is 90, so going from 900 to 700 gives 200 > 90 and
				// opens the history. Any exception, such as one from a null start event, is
				// logged, and the fling is reported as unhandled.
				if (e1.getRawY() - e2.getRawY() > DensityUtil.dip2px(30)) {
					// The activity is started 50 ms later from a posted Runnable, so the try above
					// does not cover it. This path keeps the host activity open.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent i = new Intent(getActivity(), SleepHistoryActivity.class);
							getActivity().startActivity(i);
							getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
						}
					},50);
					return true;
				}
			} catch (Exception e) {
				Log.e("捕获的异常","=====");
			}
			return false;
		}
	}
}
