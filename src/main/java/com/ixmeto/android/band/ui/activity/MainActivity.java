/*
 * Runs the app's main screen: a sliding side menu with the user's profile summary and navigation
 * rows, over a ViewPager of four fragments (step, sleep, air, TDS). onCreate copies a bundled JSON
 * asset into internal storage once, builds the avatar image options, opens the per-user database
 * when a user id is set, binds the views and pager, and then requests system info from the server.
 * onResume sets up and starts the location client shared through the application object and
 * refreshes the menu profile from AppConfig. onDestroy stops that client. Fragments can change
 * page through switchFragment and can receive the activity's touch events by registering a
 * MyOntouchListener. The back key closes an open menu, or else exits only on a second press within
 * two seconds.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.adapter.MainPagePagerAdapter;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.base.BaseFragment;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.ui.fragment.AirFragment;
import com.ixmeto.android.band.ui.fragment.SleepFragment;
import com.ixmeto.android.band.ui.fragment.StepFragment;
import com.ixmeto.android.band.ui.fragment.TdsFragment;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ScreenUtils;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.CircleImageView;
import com.ixmeto.android.band.view.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * APP的主页，在这个activity中实现当前页面所有控件的操作以及fragment的切换。
 */
public class MainActivity extends BaseActivity { 
	private static final String TAG = "MainActivity";
	private SlidingMenu mSlidingMenu;
	private LinearLayout mMyinfoView;
	private TextView mNickname;
	
	private RelativeLayout mHealthInfomation;
	private RelativeLayout mHealthGoal;
	
	
	private RelativeLayout mAlarmClock;
	
	private RelativeLayout mCircleFirends;
	private RelativeLayout mDeviceBand;
	private LinearLayout mAbout;
	private ImageView mMenuGender;
	private CircleImageView mUserLogo;
	private TextView mMenuWeight;
	private TextView mMenuHeight;
	private ViewPager mPager;
	private RelativeLayout rel_menu;
	
	private Context mContext;
	private UserInfo userInfo;
	private int flag = 0;
	private LocationClient mLocClient;
	
	private StepFragment mStepFragment;
	private SleepFragment mSleepFragment;
	private AirFragment mAirFragment;
	private TdsFragment mTdsFragment;
	private ArrayList<BaseFragment> fragmentList;
	
	public DisplayImageOptions options; 
	
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The asset is copied only if the file does not already exist in the files directory, so
		// later launches reuse the stored copy.
		copyJsonStr("city.json");
		mHandler = new Handler();
		initImageCinfig();
		// The database is opened only for a logged-in user and is keyed by the user id as a
		// string; with id 0 no database is opened here.
		if(AppConfig.getUserid() != 0){
			Db.init(getApplicationContext(), AppConfig.getUserid()+"");//初始化数据库
		}
		// The application object owns the location client; this activity configures and starts it
		// in onResume and stops it in onDestroy.
		mLocClient = ((AppContext)getApplication()).mLocationClient; 
		// initView must run before initDatas and initMargin, because both use the view fields it
		// looks up.
		initView();
		initDatas();  
		initMargin(); 
		
		// A successful response is only logged; a failure is passed to the base handler and
		// nothing else happens.
		HttpClientApi.getSystemInfo(this, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				MyLog.e(TAG, "上传成功"+result);
				
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}
	
	
	
	/**
	 * Streams the asset in 4 KB chunks into a file of the same name under getFilesDir(); an
	 * IOException prints its stack trace, and the two streams are closed in separate try blocks so
	 * a failure closing one still closes the other.
	 */
	private void copyJsonStr(String filename) {
		// 将assets中的文件拷贝到files目录中
		File jsonFile = new File(getFilesDir(), filename);  
		if(!jsonFile.exists())
		{
			InputStream is = null;
			FileOutputStream fos = null;
			AssetManager assetManager = getAssets();
			try {
				is = assetManager.open(filename);
				fos = new FileOutputStream(jsonFile);
				byte[] buffer = new byte[4096];
				int len = 0;
				// read returns -1 at the end of the stream, and only len bytes are written because
				// the last chunk may fill the buffer only partly.
				while((len = is.read(buffer)) != -1)
				{
					fos.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally{
				try {
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (fos != null) fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}



	/**
	 * Gives the weight text a left margin of 10 through the layout helper.
	 */
	private void initMargin() {
		SetLayoutMargin lp_instance = new SetLayoutMargin();
		lp_instance.setLinearLayoutMargin(mMenuWeight, 10, 0, 0, 0);
	}

	@Override
	public void initImageCinfig() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.friend_head) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.friend_head)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.friend_head)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在磁盘中
		.build();  
	}
	
	/**
	 * Left empty; this activity does its setup in initView and initDatas, which onCreate calls.
	 */
	@Override
	public void initUI() {
		
	}

	@Override
	public void initListener() {
		
	}
	
	@Override
	public void initData() {
		
	}
	
	@Override
	protected void processClick(View v) {
		
	}
	
	/**
	 * 左侧菜单出现与隐藏的状态切换
	 * @param view
	 */
	public void toggleMenu(View view) {
		mSlidingMenu.toggle();
	}
	
	
	/**
	 * Same toggle as toggleMenu(View), but it takes no View argument, so other code can call it
	 * directly.
	 */
	public void toggleMenu1() {
		mSlidingMenu.toggle();
	}
	
	/**
	 * 左侧菜单关闭
	 */
	public void closeMenu(){
		MyLog.e("((((", mSlidingMenu.isOpen() + "");
		 mSlidingMenu.closeMenu();
	 }
	 
	/**
	 * 左侧菜单打开
	 */
	 public void openMenu(){
		 mSlidingMenu.openMenu();
	 }
	 
	 /**
	  * GONE removes the menu bar from the layout, so it takes up no space.
	  */
	 public void hideMenuBar(){
		 rel_menu.setVisibility(View.GONE);
	 }

	public void initView() {
		mContext = this;
		mSlidingMenu = (SlidingMenu) findViewById(R.id.main_menu);
		mMyinfoView = (LinearLayout) findViewById(R.id.menu_myinfo);
		mNickname = (TextView) findViewById(R.id.tv_nick_name);
		mAbout = (LinearLayout) findViewById(R.id.ll_about);
		mMenuGender = (ImageView) findViewById(R.id.iv_menu_gender);
		rel_menu = (RelativeLayout) findViewById(R.id.rel_menu);
		mHealthGoal = (RelativeLayout) findViewById(R.id.left_health_goal);
		mHealthInfomation = (RelativeLayout) findViewById(R.id.rel_health_information);
		mAlarmClock = (RelativeLayout) findViewById(R.id.left_alarm_clock);
		mCircleFirends = (RelativeLayout) findViewById(R.id.left_circle_friends);
		mDeviceBand = (RelativeLayout) findViewById(R.id.left_device_band);
		mUserLogo = (CircleImageView) findViewById(R.id.iv_user_logo);
		mMenuHeight = (TextView) findViewById(R.id.tv_menu_height);
		mMenuWeight = (TextView) findViewById(R.id.tv_menu_weight);
		mPager = (ViewPager) findViewById(R.id.viewpager);


		// The avatar is kept square at a fifth of the screen width plus 20; for example, a width
		// of 1080 gives 216 + 20 = 236 for both width and height.
		ViewGroup.LayoutParams params_iv_logo = mUserLogo.getLayoutParams();
		int width = (ScreenUtils.getScreenWidth(mContext) / 5) + 20;
		params_iv_logo.width = width;
		params_iv_logo.height = params_iv_logo.width;
		mUserLogo.setLayoutParams(params_iv_logo);
	}

	public void initDatas() {
		// The intent's "flag" extra picks the starting page by index into fragmentList; when the
		// extra is absent it defaults to 0, the step page.
		flag = getIntent().getIntExtra("flag", 0);
		 			
		mStepFragment = new StepFragment();
		mSleepFragment = new SleepFragment();

		mAirFragment = new AirFragment();
		mTdsFragment = new TdsFragment();
		
		fragmentList = new ArrayList<BaseFragment>();
		
		// The order of these adds fixes the page indexes (0 step, 1 sleep, 2 air, 3 TDS) that
		// "flag" and switchFragment rely on.
		fragmentList.add(mStepFragment);
		fragmentList.add(mSleepFragment);
		fragmentList.add(mAirFragment);
		fragmentList.add(mTdsFragment);
		//创建了pager适配器
		mPager.setAdapter(new MainPagePagerAdapter(getSupportFragmentManager(),
				fragmentList));
		//设置当前的item
		mPager.setCurrentItem(flag);
		// Any scroll of the pager closes the side menu; see MyOnPageChangeListener.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// All menu rows share one listener, which dispatches on the view id.
		mMyinfoView.setOnClickListener(viewOnClickListener);
		mAbout.setOnClickListener(viewOnClickListener);
		mHealthGoal.setOnClickListener(viewOnClickListener);
		mHealthInfomation.setOnClickListener(viewOnClickListener);
		mAlarmClock.setOnClickListener(viewOnClickListener);
		mCircleFirends.setOnClickListener(viewOnClickListener);
		mDeviceBand.setOnClickListener(viewOnClickListener);
	}
	

	/**
	 * Builds a fresh option set on every onResume before the client starts: GPS on, full address
	 * info, POI extras with up to 10 POIs, and the cache disabled.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开Gps
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(1);
		option.setPoiNumber(10);
		MyLog.e("定位Log:", "进入mainactivity了!!!!!!!!!");
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}
	
	
	
	
	/**
	 * Each navigation case marks its own row selected and clears the other rows, so only the
	 * tapped row shows as selected, and then opens its screen through UIHelper. The profile and
	 * about cases clear four rows and mark nothing selected.
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_myinfo:
				mHealthGoal.setSelected(false);
				mHealthInfomation.setSelected(false);
				mAlarmClock.setSelected(false);
				mCircleFirends.setSelected(false);
				//跳转到个人信息界面
				UIHelper.showUserInfo(mContext);
				break;
				
			case R.id.left_health_goal:
				mHealthGoal.setSelected(true);
				mHealthInfomation.setSelected(false);
				mAlarmClock.setSelected(false);
				mCircleFirends.setSelected(false);
				mDeviceBand.setSelected(false);
				//跳转到健康目标事件
				UIHelper.showTargetHome(mContext);
				break;
			case R.id.rel_health_information:
				mHealthGoal.setSelected(false);
				mHealthInfomation.setSelected(true);
				mAlarmClock.setSelected(false);
				mCircleFirends.setSelected(false);
				mDeviceBand.setSelected(false);
				//跳转到健康资讯
				 UIHelper.showHealthInfo(mContext);
				break;
			case R.id.left_circle_friends:
				mHealthGoal.setSelected(false);
				mHealthInfomation.setSelected(false);
				mAlarmClock.setSelected(false);
				mCircleFirends.setSelected(true);
				mDeviceBand.setSelected(false);
				//跳转到朋友圈
				UIHelper.showRanking(mContext);
				break;
			case R.id.left_alarm_clock:
				mHealthGoal.setSelected(false);
				mHealthInfomation.setSelected(false);
				mAlarmClock.setSelected(true);
				mCircleFirends.setSelected(false);
				mDeviceBand.setSelected(false);
				//跳转到闹钟
				UIHelper.showAlarmClock(mContext);
				break;
			case R.id.left_device_band:
				mHealthGoal.setSelected(false);
				mHealthInfomation.setSelected(false);
				mAlarmClock.setSelected(false);
				mCircleFirends.setSelected(false);
				mDeviceBand.setSelected(true);
				UIHelper.showDeviceManagePage(mContext,0);
				break;
			case R.id.ll_about:
				mHealthGoal.setSelected(false);
				mHealthInfomation.setSelected(false);
				mAlarmClock.setSelected(false);
				mCircleFirends.setSelected(false);
				//跳转到关于我们的事件类
				UIHelper.showAbout(mContext);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only onPageScrolled acts, and it closes the menu; it fires repeatedly during a swipe, so the
	 * menu is closed as soon as the pager moves.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			closeMenu();
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * Lets a caller jump to a page index (in the order set in initDatas) and hide the menu in one
	 * call.
	 */
	public void switchFragment(int items){
		mPager.setCurrentItem(items);
		closeMenu();
	}
	@Override
	protected void onDestroy() {
		// The menu is closed and the location client stopped before the base class tears down.
		closeMenu();
		mLocClient.stop();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The options are applied before start, so every resume runs with the same configuration;
		// closing the menu means that returning from a screen opened from the menu shows the
		// pager.
		setLocationOption();
		mLocClient.start();
		closeMenu();
		// When no user info is stored, the menu views keep whatever they showed before.
		userInfo = AppConfig.getUserInfo();
		if(userInfo != null){
			// An empty nickname shows "U" plus the user id (id 42 gives "U42"); an empty height
			// shows "170" and an empty weight "60"; weight is parsed as an int, so "65" is shown
			// as "65"; gender 0 shows the man icon and any other value the woman icon.
			mNickname.setText(userInfo.getNickname().equals("") ? ("U" + userInfo.getUserid()) : userInfo.getNickname());
			if(userInfo.getAvatar().equals("")){
				mUserLogo.setImageResource(R.drawable.user_logo);
			}else{
				ImageLoader.getInstance().displayImage(userInfo.getAvatar(), mUserLogo,options);
			}
			mMenuGender.setImageResource(userInfo.getGender() == 0 ? R.drawable.sidebar_ic_man : R.drawable.sidebar_ic_woman);
			mMenuHeight.setText(userInfo.getHeight().equals("") ? "170" : userInfo.getHeight());
			mMenuWeight.setText(Integer.parseInt(userInfo.getWeight().equals("") ? "60" : userInfo.getWeight())  + "");
		}
	}
	
	
	/**
	 * True during the two seconds after the first back press; the delayed runnable posted on
	 * mHandler resets it.
	 */
	private boolean isExiting;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down (repeat count 0) is handled, so holding the key does not count
		// as a second press, and returning true consumes the event so the default back handling
		// does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mSlidingMenu.isOpen()) {
				mSlidingMenu.closeMenu();
			} else {
				// 两秒内再按一次返回键退出程序
				if (!isExiting) {
					isExiting = true;
					// For example, a press at 0 ms shows the toast and a second press before 2000
					// ms calls exitApp; after 2000 ms the flag is false again and the next press
					// starts a new window.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							isExiting = false;
						}
					}, 2000);
					ToastUtils.showTextToast(getApplicationContext(), "再按一次退出程序！");
				} else {
					((AppContext)getApplication()).exitApp();
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	
	/**
	 * 供Fragment监听触摸事件的接口
	 */
	public interface MyOntouchListener {
		public  void onTouchEvent(MotionEvent event);
	}
		
	
	/**
	 * Holds the listeners that fragments register; they are notified in the order they were
	 * registered.
	 */
	private ArrayList<MyOntouchListener> touchListeners = new ArrayList<MainActivity.MyOntouchListener>();
	
	/**
	 * 提供给Fragment 注册监听事件的方法
	 * @param myontouchListener
	 */
	public void registerListener(MyOntouchListener myontouchListener) {
		touchListeners.add(myontouchListener);
	}
	
	/**
	 * Removes by equals; if the listener was never registered, the list is left as it was.
	 */
	public void unRegisterListener(MyOntouchListener myontouchListener) {
		touchListeners.remove(myontouchListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every registered listener sees the event before the base handling, and the value
		// returned does not depend on the listeners; Android calls Activity.onTouchEvent only for
		// touches that no view consumed.
		for (MyOntouchListener listener : touchListeners) {
			listener.onTouchEvent(event);
		} 
		return super.onTouchEvent(event);
	}

}
