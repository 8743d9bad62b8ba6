/*
 * Shows current air quality (PM2.5), temperature, weather and location on a pull-to-refresh page,
 * and stores weather records in the local database. onCreateView builds the views through initView
 * and routes touches on the refresh view to a gesture detector, so an upward fling opens
 * AirRecordActivity. Each onResume fills the location text and refresh-time label, then calls
 * getSecAirModelData. That call fetches current weather, resolves a display location from a cached
 * city.json, saves a PmPush row and calls initPm, which turns the shown PM value into a level
 * message for mhandler. A pull refresh saves timestamps, calls both network methods and sends
 * three broadcasts when a device MAC is stored.
 */
package com.ixmeto.android.band.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oudmon.algo.SleepAnalyzer;
import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseFragment;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.sqlite.Air;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.PmPush;
import com.ixmeto.android.band.ui.activity.AirRecordActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.DensityUtil;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.StringUtils;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.utils.UnitConversionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Air page fragment; clicks on the views registered in initListener all arrive in processClick,
 * and UI updates from network callbacks go straight to the fields set in initView.
 */
public class AirFragment extends BaseFragment {
	private static final int DELAY = 100;
	private static final int PERIOD = 10;
	private static final String TAG = "AirFragment";
	/**
	 * Static, so it is shared by every instance; each initView call overwrites it with the most
	 * recently inflated refresh view, and every callback in this class stops that one.
	 */
	public static XRefreshView mXRefreshViewsleep;

	private TextView tvSleephour;
	private TextView tvSleepminute;
	private TextView tvShallowSleep;
	private TextView tvDeepsleep;
	private TextView mTextViewStepcount;
	private TextView tvAwakeTime;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private ImageView mImageShare;

	private SleepAnalyzer mSleepAnalyer;// 睡眠数据解析类

	private FrameLayout fl_sleeps;
	private ImageView iv_air;

	private View step_grid;
	private LinearLayout LL_left_frag;
	private LinearLayout LL_right_frag;
	private TextView tv_refresh_time;
	//界面颜色改变按钮
	private LinearLayout sleep_page;
	private LinearLayout settings_page;
	private LinearLayout sports_page;
	private LinearLayout air_page;
	private LinearLayout ultraviolet_page;
	private LinearLayout water_quality_page;

	private ImageView iv_changeChanel;
	private ImageView iv_changePages;
	private LinearLayout ll_change_page;
	private RelativeLayout rl_sleep_hours;
	private LinearLayout ll_sleep_detail_msg;
	/**
	 * Preferences file named by Constans.GETREFRESHTIME; onRefresh writes the three Air
	 * refresh-time keys into it and setRefreshTime reads them back.
	 */
	private SharedPreferences getRefreshTime;
	private LinearLayout ll_sleep_ic,ll_data_refresh;
	private RelativeLayout linearLayout_title;

	private TextView mTvPmcount;
	private ImageView mPmTargline;
	private TextView mAdvisePmRange;
	//天气相关
	private ImageView mIvWeather;
	private TextView mTemperature;
	private TextView mWeather;
	private TextView mTvLocation;
	private ImageLoader imageLoader;
	private Timer timer;
	/**
	 * Application context set in onCreateView; HTTP callbacks use it for toasts, the files
	 * directory and broadcasts.
	 */
	public Context mContext;
	private int todegree=300;
	/**
	 * Display location chosen by the city.json lookup; it keeps its previous value, starting as
	 * empty, when no entry matches the returned city id.
	 */
	private String location="";
	private LinearLayout mLlTvLocation;
	private TranslateAnimation mAnimation;
	/**
	 * City name without its last character plus the district, rebuilt on each getSecAirModelData
	 * call.
	 */
	private String locations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first because it assigns mXRefreshViewsleep, which the touch listener
		// below is attached to.
		View v = initView(inflater, container, savedInstanceState);
		mContext = getActivity().getApplication();
		//捕获系上的手势
		gesture=new GestureDetector(getActivity(),new MyOnGestureListener());
		mXRefreshViewsleep.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});
		return v;
	}
	private GestureDetector gesture;

	/**
	 * Picks the label format by comparing the saved day string with today's. If they match it
	 * shows "today" plus the saved minute string; otherwise it shows the full saved time. Either
	 * key falls back to "未知" when it was never written.
	 */
	private void setRefreshTime(){
		String  regreshTime = getRefreshTime.getString("stepRefreshDayTimeAir", "");
		if(regreshTime.equals(CommonUtils.getStringDayDate())){
			tv_refresh_time.setText( "数据更新时间 今天"+getRefreshTime.getString("stepRefreshMinTimeAir", "未知"));
		}
		else{
			tv_refresh_time.setText( ""+getRefreshTime.getString("stepRefreshTimeAir", "未知"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		setRefreshTime();
		getSecAirModelData();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent; the sizes it needs are applied afterwards in
		// code by initMargin.
		View view = inflater.inflate(R.layout.fragment_air, null);
		tvSleephour = (TextView) view.findViewById(R.id.textView_sleephour);
		tvSleepminute = (TextView) view.findViewById(R.id.textView_sleepminute);
		tvDeepsleep = (TextView) view.findViewById(R.id.tv_deep_sleep);
		tvShallowSleep = (TextView) view.findViewById(R.id.tv_shallow_sleep);
		LL_left_frag = (LinearLayout) view.findViewById(R.id.LL_left_frag);
		LL_right_frag = (LinearLayout) view.findViewById(R.id.LL_right_frag);
		tvAwakeTime = (TextView) view.findViewById(R.id.tv_awake_time);
		mIvWeather = (ImageView) view.findViewById(R.id.iv_weather);
		mTemperature = (TextView) view.findViewById(R.id.temperature);
		mWeather = (TextView) view.findViewById(R.id.weather);
		tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
		mTvLocation = (TextView) view.findViewById(R.id.tv_location);
		mLlTvLocation = (LinearLayout) view.findViewById(R.id.ll_data_location);

		//初始化睡眠数据解析类
		mSleepAnalyer = new SleepAnalyzer();
		step_grid = view.findViewById(R.id.air_grid);
		fl_sleeps = (FrameLayout) view.findViewById(R.id.fl_sleeps);
		iv_air = (ImageView) view.findViewById(R.id.iv_air);
		ll_change_page = (LinearLayout) view.findViewById(R.id.ll_change_page);
		iv_changePages = (ImageView) view.findViewById(R.id.iv_changePages);
		// The preference file is opened here, before any refresh listener can fire, because
		// onRefresh and setRefreshTime both depend on it.
		getRefreshTime=getActivity().getSharedPreferences(Constans.GETREFRESHTIME,getActivity().MODE_PRIVATE);
		mTvPmcount = (TextView) view.findViewById(R.id.textView_pmcount);
		mPmTargline = (ImageView) view.findViewById(R.id.im_air_tarline);
		mAdvisePmRange = (TextView) view.findViewById(R.id.advise_air_range);
		ll_sleep_ic = (LinearLayout) view.findViewById(R.id.ll_sleep_ic);
		linearLayout_title = (RelativeLayout) view.findViewById(R.id.linearLayout_title);
		ll_data_refresh = (LinearLayout) view.findViewById(R.id.ll_data_refresh);
		rl_sleep_hours = (RelativeLayout) view.findViewById(R.id.rl_sleep_hours);
		ll_sleep_detail_msg = (LinearLayout) view.findViewById(R.id.ll_sleep_detail_msg);
		iv_changeChanel = (ImageView) view.findViewById(R.id.iv_changeChanel);
		tv_refresh_time = (TextView) view.findViewById(R.id.tv_refresh_time);
		mTextViewStepcount = (TextView) view.findViewById(R.id.textView_stepcount);
		ultraviolet_page = (LinearLayout) view.findViewById(R.id.ultraviolet_page);
		air_page = (LinearLayout) view.findViewById(R.id.air_page);
		water_quality_page = (LinearLayout) view.findViewById(R.id.water_quality_page);
		sports_page = (LinearLayout) view.findViewById(R.id.sports_pages);
		sleep_page = (LinearLayout) view.findViewById(R.id.sleep_page);
		settings_page = (LinearLayout) view.findViewById(R.id.settings_page);
		mImageShare = (ImageView)view.findViewById(R.id.iv_share);
		mXRefreshViewsleep = (XRefreshView) view.findViewById(R.id.custom_view);
		// Only pull-down refresh is enabled; load-more is switched off and stopped, so onLoadMore
		// below has nothing to do.
		mXRefreshViewsleep.setPullLoadEnable(false);
		mXRefreshViewsleep.setAutoRefresh(false);
		mXRefreshViewsleep.setAutoLoadMore(false);
		mXRefreshViewsleep.setPullRefreshEnable(true);
		mXRefreshViewsleep.setAutoLoadMore(false);
		mXRefreshViewsleep.stopLoadMore();
		SalesStackedBarChart mSalesStackedBarChart = new SalesStackedBarChart();
		// Pull-down handler: saves the refresh timestamps, starts both weather requests, sends
		// device broadcasts and schedules the spinner stop.
		mXRefreshViewsleep.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			//刷新的圆圈
			@Override
			public void onRefresh() {
				// The full time, day and minute strings are saved together, so setRefreshTime can
				// choose between the "today" format and the full-date format.
				if (!(getActivity() == null)) {
					getRefreshTime.edit().putString("stepRefreshTimeAir", CommonUtils.getStringDate()).commit();
					getRefreshTime.edit().putString("stepRefreshDayTimeAir", CommonUtils.getStringDayDate()).commit();
					getRefreshTime.edit().putString("stepRefreshMinTimeAir",CommonUtils.getStringMinDate()).commit();
				}
				// Both requests are asynchronous, so stopRefresh on the next line ends the spinner
				// before either response arrives; their callbacks stop it again when they finish.
				getAirModelData();
				getSecAirModelData();
				mXRefreshViewsleep.stopRefresh();
				//已绑定设备时发送数据广播
				SharedPreferences shareFile=getActivity().getSharedPreferences("share_file_name",Context.MODE_PRIVATE) ;
				String bindMac=shareFile.getString("connecting_macs","");
				// A non-empty "connecting_macs" value is treated as a bound device and triggers
				// the three data broadcasts; otherwise a "no device bound" toast is shown.
				if(!bindMac.equals("")) {
					mContext.sendBroadcast(new Intent("broadcast_pm_data"));
					mContext.sendBroadcast(new Intent("broadcast_tempinfo_data"));
					mContext.sendBroadcast(new Intent("broadcast_location_data"));
					MyLog.e(TAG, "ffff");
				}else{
					mXRefreshViewsleep.stopRefresh();
					ToastUtils.showTextToast(getActivity(),"未绑定设备");
				}
				// Updates the refresh-time label from the values just saved and schedules a
				// delayed stopRefresh.
				refreshDonutsView();
			}
			@Override
			public void onLoadMore(boolean isSlience) {
			}
		});
		initMargin();
		// Must be set before any weather response reaches loadImage; requests only start in
		// onResume, which follows view creation.
		imageLoader=ImageLoader.getInstance();
		return view;
	}

	/**
	 * Empty or null URIs are ignored, so a response without "pic" leaves the previous weather icon
	 * in place.
	 */
	public void loadImage(final String uri, final ImageView imageView){
		if(TextUtils.isEmpty(uri)){
			return;
		}
		imageLoader.displayImage(uri, imageView);
	}

	public void  getSecAirModelData(){
		MyLog.e("定位城市:", AppContext.shareLocation.getString("locationCity", "未知城市").substring(0, 2));
		String  cityName =  AppContext.shareLocation.getString("locationCity", "未知城市");
		String locationProvince = AppContext.shareLocation.getString("locationProvince", "");
		String locationDistrict = AppContext.shareLocation.getString("locationDistrict","");
		//合并城市成为一个城市名
		locations=cityName.substring(0,cityName.length()-1)+locationDistrict;
		// The server receives the trimmed city, the district and the province, and answers with a
		// single JSON object describing current conditions.
		HttpClientApi.getWeatherByCityName(getActivity(), cityName.substring(0,cityName.length()-1), locationDistrict, locationProvince, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(content!=null) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						loadImage(jsonObject.optString("pic"), mIvWeather);
						mTemperature.setText(jsonObject.optString("temperature") + "°");
						// The PM text must be set before initPm runs, because initPm reads its
						// value back from this TextView.
						mTvPmcount.setText("" + jsonObject.optString("pm25"));
						mWeather.setText(jsonObject.optString("txt"));
						String cityId = jsonObject.optString("city_id");
						PmPush pmPush = new PmPush();
						pmPush.setHumity(jsonObject.optString("humidity"));
						String humidity=jsonObject.optString("humidity");
						//解析json数据文件
						//找出缓存路径
						File filesDir = mContext.getFilesDir();
						//创建缓存文件对象
						File cacheFile = new File(filesDir, "city.json");
						//用于存放从文件中读来的json数据
						StringBuffer jsonString=new StringBuffer();
						//解析json数据获取城市名字
						try {
							BufferedReader br=new BufferedReader(new FileReader(cacheFile));
							String line="";
							while ((line=br.readLine())!=null){
								jsonString.append(line);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						MyLog.e("Json数据",jsonString.toString());
						JSONArray jsonArray=new JSONArray(jsonString.toString());
						// Scans every entry without breaking, so the last entry whose "id" equals
						// the returned city_id decides the location.
						for (int i = 0; i <jsonArray.length() ; i++) {
							JSONObject cityObject = jsonArray.optJSONObject(i);
							if(cityObject.optString("id").equals(cityId)){
								//判断城市是否在深圳,是的话location变为城市的三级地址
								if(cityObject.optString("parent1").equals("深圳")){
									location=locations;
								}else {
									//不是在深圳,location变为二级地址+三级地址
									location=cityObject.optString("parent1")+cityObject.optString("name");
								}
							}
						}

						pmPush.setLocation(location);
						pmPush.setPm25("" + jsonObject.optString("pm25"));
						pmPush.setTmp(jsonObject.optString("temperature"));
						// Saved through the DAO's insertOrReplace with humidity, location, PM2.5
						// and temperature from this response.
						Db.daoSession.getPmPushDao().insertOrReplace(pmPush);
						// Runs last, after the PM TextView has been updated, so the marker level
						// matches the newly shown value.
						initPm();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				// A failure stops the spinner and shows a sync-failed toast; onFinish stops it
				// again whether the request succeeded or failed.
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
	 * Downloads weather history starting from the offset given by DbData.getAirDataDayNumber(),
	 * negated; e.g. dayNumber 3 is sent as -3. Each day object with a non-zero pm25 becomes one
	 * inserted Air row.
	 */
	public void getAirModelData(){
		// 记录与当前时间相差的天数
		int dayNumber         = DbData.getAirDataDayNumber();
		if(dayNumber!=0){
			MyLog.e(TAG, -dayNumber + "");
		}
		//在首页定位的基础市获取当前城市和地区,用来虚拟获取服务器数据
		MyLog.e("定位城市:", AppContext.shareLocation.getString("locationCity", "未知城市").substring(0, 2));
		String  cityName =  AppContext.shareLocation.getString("locationCity", "未知城市");
		String locationProvince = AppContext.shareLocation.getString("locationProvince", "");
		String locationDistrict = AppContext.shareLocation.getString("locationDistrict","");
		HttpClientApi.getWeatherDatasByCityName(getActivity(), cityName.substring(0,cityName.length()-1), locationDistrict, locationProvince,-dayNumber, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				MyLog.e(TAG, "下载成功" + content);
				// The success toast is shown before parsing, so it appears even if the content
				// later fails to parse.
				ToastUtils.showTextToast(mContext,"服务器数据同步成功!");
				if(content!=null) {
					try {
						JSONArray jsonArray = new JSONArray(content);
						MyLog.e("PM2.5测试Log","jsonArray的len:"+jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							// The inner try limits a bad element to its own sub-array; the
							// remaining outer elements are still processed.
							try {
							for (int j = 0; j < jsonArray.optJSONArray(i).length(); j++) {
								if(jsonArray.optJSONArray(i).optJSONObject(j)!=null) {
									JSONObject jsonObject = jsonArray.optJSONArray(i).optJSONObject(j);
									String txt         = jsonObject.optString("txt");
									String tmp         = jsonObject.optString("temperature");
									String pic         = jsonObject.optString("pic");

									long lastUpdate    = jsonObject.optLong("last_update");
									// optLong returns 0 for a missing or non-numeric pm25, and
									// such objects are skipped by the check below.
									int pm25           = (int) jsonObject.optLong("pm25");
									if (pm25 != 0) {
										Air air = new Air();
										air.setPmKey(String.valueOf(pm25));
										SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
										// "date" is parsed as yyyy-MM-dd in the default time zone,
										// so the start time is local midnight of that day; a parse
										// failure abandons the rest of that sub-array.
										Date date = format.parse(jsonObject.optString("date"));
										long timeStemp = date.getTime();// 当天日期的时间戳
										air.setStartTime(timeStemp);
										air.setTempKey(tmp);
										air.setWeatherSavetime(lastUpdate);
										air.setWeatherTxt(txt);
										air.setWeatherUrl(pic);
										// Uses plain insert, so each successful call adds new Air
										// rows for every qualifying day it receives.
										Db.daoSession.getAirDao().insert(air);
									}
								}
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
	 * Applies one of two fixed size sets, depending on whether the device reports both hardware
	 * back and home keys. The sets differ in title height (85 vs 100), the top margins of the
	 * refresh and location rows (28 vs 8) and the grid's spacing values.
	 */
	private void initMargin(){
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		if(hasBackKey&&hasHomeKey){
			new SetLayoutMargin().setHeight(linearLayout_title, 85)
					.setLinearLayoutMargin(ll_data_refresh, 0, 28, 0, 46)

					.setLinearLayoutHight(ll_sleep_ic, 362, 0,0, 0, 0)

					.setLinearLayoutMargin(fl_sleeps, 72, 0, 72, 0)

					.setLinearLayoutHight(step_grid, 278, 70,32, 50, 0)
					.setLinearLayoutMargin(mTextViewStepcount, 55, 0, 55, 0)
					.setSize(iv_changeChanel,164,94)
					.setLinearLayoutMargin(mTvPmcount, 60, 0, 60, 0)
					.setLinearLayoutMargin(mLlTvLocation, 0, 28, 0, 0)
					.setLinearLayout(iv_changePages,164,94,0, 94, 0, 0);
		}else{
			new SetLayoutMargin().setHeight(linearLayout_title, 100)
					.setLinearLayoutMargin(ll_data_refresh, 0, 8, 0, 46)

					.setLinearLayoutHight(ll_sleep_ic, 362, 0,0, 0, 0)

					.setLinearLayoutMargin(fl_sleeps, 72, 0, 72, 0)

					.setLinearLayoutHight(step_grid, 278, 70,10,70, 0)
					.setLinearLayoutMargin(mTextViewStepcount, 55, 0, 55, 0)
					.setSize(iv_changeChanel,164,94)
					.setLinearLayoutMargin(mTvPmcount, 60, 0, 60, 0)
					.setLinearLayoutMargin(mLlTvLocation, 0, 8, 0, 0)
					.setLinearLayout(iv_changePages,164,94,0, 94, 0, 0);
		}
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Called from onRefresh; the Handler is created on the UI thread, so the delayed stop runs
	 * there five seconds later, and only while the fragment is still attached.
	 */
	public void refreshDonutsView() {
		// The Timer is only assigned a new instance here; no task is scheduled on it.
		timer = new Timer();
		//刷新按钮
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(getActivity() != null) {
					mXRefreshViewsleep.stopRefresh();
				}
			}
		}, 5000);
		setRefreshTime();
	}

	/**
	 * Reads the "locationDistricts" preference, which is a different key from the
	 * "locationDistrict" used by the network methods, and shows it after the city name.
	 */
	@Override
	protected void initData() {

		String  cityName =  AppContext.shareLocation.getString("locationCity", "未知城市");
		String  locationDistricts =  AppContext.shareLocation.getString("locationDistricts", "");
		mTvLocation.setText(cityName + locationDistricts);
	}
	/**
	 * Maps the shown PM value to a level: 0 gives PM_C1, (0,50] PM_C2, (50,100] PM_C3, (100,150]
	 * PM_C4, (150,200] PM_C5, (200,300] PM_C6, and above 300 PM_C7. For example, 75 gives PM_C3. A
	 * negative value leaves what at 0, which no case handles. Non-numeric text makes parseDouble
	 * throw to the caller's catch.
	 */
	private void initPm(){
		String tvPmcount =mTvPmcount.getText().toString().trim();
		MyLog.e("游标滑动记录:","tvPmcount为"+tvPmcount);
		Message msg=Message.obtain();
		if(!StringUtils.isEmpty(tvPmcount)){
			double pmKey=Double.parseDouble(tvPmcount);
			if(pmKey==0){
				msg.what=PM_C1;
			}else if(pmKey>0&&pmKey<=50) {
				msg.what=PM_C2;
			}else if(pmKey>50&&pmKey<=100){
				msg.what=PM_C3;
			}else if(pmKey>100&&pmKey<=150){
				msg.what=PM_C4;
			}else if(pmKey>150&&pmKey<=200){
				msg.what=PM_C5;
			}else if(pmKey>200&&pmKey<=300){
				msg.what=PM_C6;
			}else if(pmKey>300){
				msg.what=PM_C7;
			}
			mhandler.sendMessage(msg);
		}
	}
	/**
	 * Message codes for the seven PM levels, sent by initPm and handled by mhandler.
	 */
	protected static final int PM_C1 = 10001;
	protected static final int PM_C2 = 10002;
	protected static final int PM_C3 = 10003;
	protected static final int PM_C4 = 10004;
	protected static final int PM_C5 = 10005;
	protected static final int PM_C6 = 10006;
	protected static final int PM_C7 = 10007;

	/**
	 * Created at field initialisation, so it runs on the looper of the thread that builds the
	 * fragment. Each case animates the marker from x=25 to a level-specific x (converted by
	 * getSizewithpx) over 100 ms, and setFillAfter keeps it there. Each case also swaps the marker
	 * image and the advice text; for example, PM_C3 moves to 135 and uses index_ic_map02.
	 */
	private Handler mhandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case PM_C1:
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(25), 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(100);
					mPmTargline.startAnimation(mAnimation);
					mAdvisePmRange.setText("积极参加户外活动呼吸清新空气");
					mPmTargline.setImageResource(R.drawable.index_ic_map01);
					MyLog.e("游标滑动记录:", "等级1 pm为0");
					break;
				case PM_C2:
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(43), 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(100);
					mPmTargline.startAnimation(mAnimation);
					mAdvisePmRange.setText("积极参加户外活动呼吸清新空气");
					mPmTargline.setImageResource(R.drawable.index_ic_map01);
					MyLog.e("游标滑动记录:", "等级2 pm为0~50之间");
					break;
				case PM_C3:
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(135), 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(100);
					mPmTargline.startAnimation(mAnimation);
					mAdvisePmRange.setText("如有其他异常敏感状况，可减少户外活动");
					mPmTargline.setImageResource(R.drawable.index_ic_map02);
					MyLog.e("游标滑动记录:", "等级3 pm为50~100");
					break;
				case PM_C4:
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(240), 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(100);
					mPmTargline.startAnimation(mAnimation);
					mAdvisePmRange.setText("儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼");
					mPmTargline.setImageResource(R.drawable.index_ic_map03);
					MyLog.e("游标滑动记录:", "等级4 pm为100~150");
					break;
				case PM_C5:
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(335), 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(100);
					mPmTargline.startAnimation(mAnimation);
					mAdvisePmRange.setText("儿童、老年人及心脏病、呼吸系统疾病患者避免长时间、高强度的户外锻炼，一般人群适量减少户外运动");
					mPmTargline.setImageResource(R.drawable.index_ic_map04);
					MyLog.e("游标滑动记录:", "等级5 pm为150~200");
					break;
				case PM_C6:
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(440), 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(100);
					mPmTargline.startAnimation(mAnimation);
					mAdvisePmRange.setText("儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动");
					mPmTargline.setImageResource(R.drawable.index_ic_map05);
					MyLog.e("游标滑动记录:", "等级6 pm为200~300");
					break;
				case PM_C7:
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(25), UnitConversionUtil.getSizewithpx(540), 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(100);
					mPmTargline.startAnimation(mAnimation);
					mAdvisePmRange.setText("儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动");
					mPmTargline.setImageResource(R.drawable.index_ic_map06);
					MyLog.e("游标滑动记录:", "等级7 pm为>300");
					break;
			}
		}
	};

	/**
	 * Handles every view registered in initListener. Share and the left/right arrows are debounced
	 * by the two fast-click checks. The page-chooser items switch MainActivity to the index passed
	 * and restore the chooser button. Settings also toggles and opens the menu.
	 */
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_share:
			if(!CommonUtils.isFastDoubleClick()){
				// The screenshot is taken before the share screen is shown, so the capture is of
				// this page.
				ImageUtil.snapShotWithoutStatusBar(getActivity());
				UIHelper.showShareActivity(getActivity());
			}
			break;

		case R.id.LL_left_frag:

			if (!CommonUtils.isFastDoubleClicks()) {
				((MainActivity)getActivity()).switchFragment(1);
			}
			break;
		case R.id.iv_air:
			Intent intent = new Intent(getActivity(), AirRecordActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
			break;
		case R.id.LL_right_frag:
			if (!CommonUtils.isFastDoubleClicks()) {
				((MainActivity)getActivity()).switchFragment(3);
			}
			break;
		case R.id.iv_changeChanel:
			// Opening the chooser hides its own button; every chooser item and iv_changePages
			// reverse this, so exactly one of the two stays visible.
			ll_change_page.setVisibility(View.VISIBLE);
			iv_changeChanel.setVisibility(View.GONE);
			break;
		case R.id.air_page:
			((MainActivity)getActivity()).switchFragment(2);
			ll_change_page.setVisibility(View.GONE);
			iv_changeChanel.setVisibility(View.VISIBLE);
			((MainActivity)getActivity()).closeMenu();
			break;
		case R.id.water_quality_page:
			((MainActivity)getActivity()).switchFragment(3);
			ll_change_page.setVisibility(View.GONE);
			iv_changeChanel.setVisibility(View.VISIBLE);
			break;
		case R.id.sports_pages:
			((MainActivity)getActivity()).switchFragment(0);
			ll_change_page.setVisibility(View.GONE);
			iv_changeChanel.setVisibility(View.VISIBLE);
			break;
		case R.id.sleep_page:
			((MainActivity)getActivity()).switchFragment(1);
			ll_change_page.setVisibility(View.GONE);
			iv_changeChanel.setVisibility(View.VISIBLE);
			break;
		case R.id.settings_page:
			((MainActivity)getActivity()).toggleMenu(view);
			ll_change_page.setVisibility(View.GONE);
			iv_changeChanel.setVisibility(View.VISIBLE);
			((MainActivity)getActivity()).openMenu();
			break;
		case R.id.iv_changePages:
			ll_change_page.setVisibility(View.GONE);
			iv_changeChanel.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Every id handled in processClick must be registered here; a view that is not registered
	 * never reaches that switch.
	 */
	@Override
	protected void initListener() {
		mImageShare.setOnClickListener(this);
		iv_changeChanel.setOnClickListener(this);
		LL_right_frag.setOnClickListener(this);
		LL_left_frag.setOnClickListener(this);
		iv_changePages.setOnClickListener(this);
		air_page.setOnClickListener(this);
		water_quality_page.setOnClickListener(this);
		sports_page.setOnClickListener(this);
		sleep_page.setOnClickListener(this);
		settings_page.setOnClickListener(this);
		iv_air.setOnClickListener(this);
	}

	/**
	 * Detects an upward fling on the refresh view and opens AirRecordActivity with the same
	 * slide-down transition as a tap on iv_air.
	 */
	private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		//按下屏幕，持续扫描ACTION_MOVE
		public boolean onDown(MotionEvent e) {
			return true;
		}
		//X轴和Y轴快速移动
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Requires the finger to travel upward more than 80dp in raw screen coordinates.
				// For example, a fling from y=900px to y=600px moves 300px, which passes whenever
				// dip2px(80) is below 300.
				if(e1.getRawY() - e2.getRawY() > DensityUtil.dip2px(80)){
					// The activity starts 100 ms later; the fling still returns true at once,
					// marking it as consumed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(getActivity(), AirRecordActivity.class);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
						}
					}, 100);
					return true;
				}
			} catch (Exception e) {
				Log.e("捕获的异常","=====");
			}
			return false;
		}
	}
}
