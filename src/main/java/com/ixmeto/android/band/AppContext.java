/*
 * Starts the app's shared services once per process and keeps a global handle to the application
 * object. onCreate records the instance and opens the "LOCATION" preferences. It then registers
 * the location listener and sets up the crash handler. After that it runs config and HTTP setup,
 * seeds the three alarm tables with disabled defaults when they are empty, starts the Bluetooth LE
 * service and configures the image loader. The inner listener and logMsg write location fixes into
 * the "LOCATION" preferences. A static map of live activities lets callers finish every registered
 * screen at once or end the process.
 */
package com.ixmeto.android.band;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.bean.AlarmClocks;
import com.ixmeto.android.band.bean.AlarmDrinkClocks;
import com.ixmeto.android.band.bean.AlarmSedentaryClocks;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.service.BluetoothLeService;
import com.ixmeto.android.band.sqlite.AlarmDBDrinkHelper;
import com.ixmeto.android.band.sqlite.AlarmDBHelper;
import com.ixmeto.android.band.sqlite.AlarmDBSedentaryHelper;
import com.ixmeto.android.band.utils.CrashHandler;
import com.ixmeto.android.band.utils.MyLog;

import java.util.Hashtable;
import java.util.Iterator;

public class AppContext extends Application {

    /**
     * Set in onCreate and returned by getInstance; getApplication returns the same object through
     * mApp.
     */
    private static AppContext instance;
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Static and assigned in onCreate, so code that reads it works only after the application has
     * been created. The keys written here are locationCity, locationProvince(s) and
     * locationDistrict(s).
     */
    public static SharedPreferences shareLocation; //储存到本地sharedPreferences
    private static AppContext mApp;//全局上下文
    private String mData;

    public static boolean is_wx_login = false;
    /**
     * Keyed by each activity's identity hash code, so registering the same activity twice replaces
     * the first entry. Hashtable synchronizes each single call.
     */
    private static final Hashtable<Integer, Activity> activityMap = new Hashtable<Integer, Activity>();

    public static boolean isfirst=true;//判断是不是第一次

    /**
     * Returns the object recorded by onCreate, or constructs one if called before that has
     * happened.
     */
    public static AppContext getInstance() {
        if (instance == null)
            instance = new AppContext();
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences are assigned before the listener is registered, because the listener's
        // callback writes into them.
        instance = this;
        mApp = this;
        shareLocation = getApplicationContext().getSharedPreferences("LOCATION", Context.MODE_PRIVATE);

        mLocationClient = new LocationClient(this);     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        // Set up before init() and the service start, so it is already in place when those later
        // steps run.
        crashHandler1 = CrashHandler.getSingleInstance();
        crashHandler1.init(getApplicationContext());


        init();

        // Started from the application rather than an activity, so the service is launched on
        // every process start.
        startService(new Intent(this,BluetoothLeService.class));

        initImageLoader(getApplicationContext());

    }

    public static AppContext getApplication(){
        return mApp;
    }




    /**
     * UIL初始化参数
     * @param context
     */
    public void initImageLoader(Context context) {
        // Three loader threads at priority NORM_PRIORITY - 2, which is 3. The memory cache is 2 *
        // 1024 * 1024 = 2097152 bytes and the disk cache is 52428800 bytes. LIFO order loads the
        // most recently requested image first. The timeouts are 5000 ms for connecting and 30000
        // ms for reading.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation你可以通过自己的内存缓存实现
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();// 开始构建
        // ImageLoader must be initialised before any display call, and this runs as the last step
        // of onCreate.
        ImageLoader.getInstance().init(config);
    }

    //初始化
    public void init() {

        // Config and HTTP setup run before the alarm tables are seeded.
        AppConfig.initConfig(getApplicationContext());
        HttpClientApi.initHttp(getApplicationContext());

        initAlarmDB();
        initAlarmDBDrink();
        initAlarmSedentaryDB();
    }

    //闹钟初始化
    public void initAlarmDB() {
        // Seeds only when getAlarms returns null or an empty list, so alarms the user already has
        // are never overwritten. The defaults are ids 1 to 3 at 8:00, 13:00 and 18:00, all
        // disabled.
        AlarmDBHelper myAlarm = new AlarmDBHelper(getApplicationContext());
        if (myAlarm.getAlarms() == null || myAlarm.getAlarms().size() == 0) {
            // creates new sample alarm if none introduced
            AlarmClocks alarm = new AlarmClocks();
            alarm.id = 1;
            alarm.name = "闹钟1";
            alarm.timeHour = 8;
            alarm.timeMinute = 0;
            alarm.isEnabled = false;
            myAlarm.createAlarm(alarm);

            AlarmClocks alarm2 = new AlarmClocks();
            alarm2.id = 2;
            alarm2.name = "闹钟2";
            alarm2.timeHour = 13;
            alarm2.timeMinute = 0;
            alarm2.isEnabled = false;
            myAlarm.createAlarm(alarm2);

            AlarmClocks alarm3 = new AlarmClocks();
            alarm3.id = 3;
            alarm3.name = "闹钟3";
            alarm3.timeHour = 18;
            alarm3.timeMinute = 0;
            alarm3.isEnabled = false;
            myAlarm.createAlarm(alarm3);

            myAlarm.close();
        }
    }

    //闹钟初始化
    public void initAlarmSedentaryDB() {
        // A single disabled entry with timeHour/timeMinute set to 0:45 and a start-to-end window
        // from 8:00 to 16:00. It is written only when the table is empty.
        AlarmDBSedentaryHelper myAlarm = new AlarmDBSedentaryHelper(getApplicationContext());
        if (myAlarm.getAlarms() == null || myAlarm.getAlarms().size() == 0) {

            AlarmSedentaryClocks alarm = new AlarmSedentaryClocks();
            alarm.id = 1;

            alarm.timeHour = 0;
            alarm.timeMinute = 45;

            alarm.startHour = 8;
            alarm.startMinute = 0;

            alarm.endHour = 16;
            alarm.endMinute = 0;

            alarm.isEnabled = false;
            myAlarm.createAlarm(alarm);

            myAlarm.close();
        }
    }

    //闹钟初始化
    public void initAlarmDBDrink() {
        // Eight disabled reminders share one name, with ids 1 to 8 at 8:00, 9:00, 12:00, 13:30,
        // 15:00, 17:30, 19:00 and 22:00. They are created only when the table is empty.
        AlarmDBDrinkHelper myAlarm = new AlarmDBDrinkHelper(getApplicationContext());
        if (myAlarm.getAlarms() == null || myAlarm.getAlarms().size() == 0) {
            AlarmDrinkClocks alarm = new AlarmDrinkClocks();
            alarm.id = 1;
            alarm.name = "叮咚喝水";
            alarm.timeHour = 8;
            alarm.timeMinute = 0;
            alarm.isEnabled = false;
            myAlarm.createAlarm(alarm);

            AlarmDrinkClocks alarm2 = new AlarmDrinkClocks();
            alarm2.id = 2;
            alarm2.name = "叮咚喝水";
            alarm2.timeHour = 9;
            alarm2.timeMinute = 0;
            alarm2.isEnabled = false;
            myAlarm.createAlarm(alarm2);

            AlarmDrinkClocks alarm3 = new AlarmDrinkClocks();
            alarm3.id = 3;
            alarm3.name = "叮咚喝水";
            alarm3.timeHour = 12;
            alarm3.timeMinute = 0;
            alarm3.isEnabled = false;
            myAlarm.createAlarm(alarm3);

            AlarmDrinkClocks alarm4 = new AlarmDrinkClocks();
            alarm4.id = 4;
            alarm4.name = "叮咚喝水";
            alarm4.timeHour = 13;
            alarm4.timeMinute = 30;
            alarm4.isEnabled = false;
            myAlarm.createAlarm(alarm4);

            AlarmDrinkClocks alarm5 = new AlarmDrinkClocks();
            alarm5.id = 5;
            alarm5.name = "叮咚喝水";
            alarm5.timeHour = 15;
            alarm5.timeMinute = 0;
            alarm5.isEnabled = false;
            myAlarm.createAlarm(alarm5);

            AlarmDrinkClocks alarm6 = new AlarmDrinkClocks();
            alarm6.id = 6;
            alarm6.name = "叮咚喝水";
            alarm6.timeHour = 17;
            alarm6.timeMinute = 30;
            alarm6.isEnabled = false;
            myAlarm.createAlarm(alarm6);

            AlarmDrinkClocks alarm7 = new AlarmDrinkClocks();
            alarm7.id = 7;
            alarm7.name = "叮咚喝水";
            alarm7.timeHour = 19;
            alarm7.timeMinute = 0;
            alarm7.isEnabled = false;
            myAlarm.createAlarm(alarm7);

            AlarmDrinkClocks alarm8 = new AlarmDrinkClocks();
            alarm8.id = 8;
            alarm8.name = "叮咚喝水";
            alarm8.timeHour = 22;
            alarm8.timeMinute = 0;
            alarm8.isEnabled = false;
            myAlarm.createAlarm(alarm8);

            myAlarm.close();
        }
    }

    /**
     * Never returns null. If the package lookup fails, the error is printed and an empty
     * PackageInfo with default fields is returned instead.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (info == null)
            info = new PackageInfo();
        return info;
    }

    private CrashHandler crashHandler1;
    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
        }
    };

    /**
     * Keeps the city in mData and stores it under locationCity. commit() writes synchronously, and
     * any exception is printed and swallowed.
     */
    public void logMsg(String str) {
        try {
            mData = str;
            shareLocation.edit().putString("locationCity", mData).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes with a province fill all five location keys from the fix. Non-null fixes without a
     * province get a fixed fallback region instead, and null fixes are ignored.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                StringBuffer sb = new StringBuffer(256);

                if (location != null && location.getProvince() != null) {
                    // Each region is stored twice: the plain key drops the last character and the
                    // key ending in "s" keeps the full name. For example, "广东省" is stored as "广东"
                    // and "广东省". A fix without a district stores both district keys empty.
                    shareLocation.edit().putString("locationProvince", location.getProvince().substring(0, location.getProvince().length() - 1)).commit();
                    shareLocation.edit().putString("locationProvinces", location.getProvince()).commit();

                    // A null district becomes "", and Math.max keeps the end index at 0 so
                    // substring does not fail. For example, "南山区" gives "南山", while "" gives
                    // max(-1, 0) = 0 and stays "".
                    String district = location.getDistrict() == null ? "" : location.getDistrict();
                    shareLocation.edit().putString("locationDistrict", district.substring(0, Math.max(district.length() - 1, 0))).commit();
                    shareLocation.edit().putString("locationDistricts", district).commit();


                    // The buffer holds only the city. A null city is appended by StringBuffer as
                    // the text "null", which then reaches logMsg.
                    sb.append(location.getCity());

                    MyLog.e("定位Log:", "定位到城市啦" + mData);

                    logMsg(sb.toString());
                } else {
                    // The fallback writes the same five keys as a real fix, so readers always find
                    // them filled once any non-null fix has arrived.
                    shareLocation.edit().putString("locationProvince", "广东").commit();
                    shareLocation.edit().putString("locationProvinces", "广东省").commit();

                    shareLocation.edit().putString("locationDistrict", "南山").commit();
                    shareLocation.edit().putString("locationDistricts", "南山区").commit();


                    sb.append("深圳市");

                    MyLog.e("定位Log:", "定位到城市啦" + mData);

                    logMsg(sb.toString());
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Pairs with removeActivity. Both use hashCode(), so an activity must be removed as the same
     * object it was added as.
     */
    public void addActivity(Activity activity) {
        activityMap.put(activity.hashCode(), activity);
    }

    public void removeActivity(Activity activity) {
        activityMap.remove(activity.hashCode());
    }

    public void removeAllActivity() {
        // Each activity is finished inside the loop and the map is cleared only afterwards, so the
        // values iterator is not invalidated while it is being walked.
        for (Iterator<Activity> itr = activityMap.values().iterator(); itr.hasNext(); ) {
            Activity activity = itr.next();
            activity.finish();
        }
        activityMap.clear();
    }

    public void exitApp() {
        // Finishes all registered activities in the same way as removeAllActivity, then
        // System.exit(0) ends the whole process.
        onTerminate();
        for (Iterator<Activity> itr = activityMap.values().iterator(); itr.hasNext(); ) {
            Activity activity = itr.next();
            activity.finish();
        }
        activityMap.clear();
        System.exit(0);
    }


}
