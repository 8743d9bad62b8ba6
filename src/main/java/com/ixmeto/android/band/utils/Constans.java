/*
 * Holds app-wide constants: int codes, request codes and size limits, plus string keys and
 * broadcast action names. Most fields are static final, so their values are inlined where they are
 * used; the static fields without final hold one shared value that any code may reassign.
 */
package com.ixmeto.android.band.utils;

public class Constans {

    /**
     * Each pair has consecutive values, with the _NO member one lower than its _OFF member, e.g.
     * 0x3c and 0x3d; all eight values differ.
     */
    public static final int INCOMING_CALL_NO = 0x3c;
    public static final int INCOMING_CALL_0FF = 0x3d;
    public static final int MESSAGE_NO = 0x3e;
    public static final int MESSAGE_OFF = 0x3f;
    public static final int SETTING_LONG_NO = 0x40;
    public static final int SETTING_LONG_OFF = 0x41;
    public static final int WEIXIN_NO = 0x42;
    public static final int WEIXIN_OFF = 0x43;

    /**
     * These are three distinct codes, 100, 200 and 300, so code that compares against them can
     * tell the three apart.
     */
    public static final int PHOTOHRAPH = 100;// 拍照
    public static final int PHOTOZOOM = 200; // 缩放
    public static final int PHOTORESOULT = 300;// 结果
    /**
     * A MIME wildcard that matches any image subtype.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final String DEVICE_KEY = "device_key";
    public static final String UPDATE_ALARM_BROADCAST_DEVICE = "update_alarm_broadcast";
    public static final String GET_ALARM_BROADCAST_DEVICE = "get_alarm_broadcast";
    public static final String ALARM_BROADCAST_DEVICE = "alarm_broadcast";
    public static final String ALARM_DRINK_BROADCAST_DEVICE = "alarm_drink_broadcast";
    public static final String ALARM_SEDENTARY_BROADCAST_DEVICE = "alarm_drink_broadcast";

    public static final String GET_BATTERY_LEVEL = "get_battery_level";

    /**
     * An absolute path inside the app's internal data directory; the field is not final, so code
     * may point it elsewhere at runtime.
     */
    public static String IMAGE_SCREEN = "/data/data/com.ixmeto.android.band/bandscreen.png";

    /**
     * The default screen size is 720 by 1280 pixels; both fields are mutable, so readers get
     * whatever value was assigned last.
     */
    public static int PHONE_SCREEN_WIDTH = 720;
    public static int PHONE_SCREEN_HEIGHT = 1280;

    /**
     * The icon size is 40 by 40; unlike the screen size, these values are final.
     */
    public static final int APP_ICON_WIDTH = 40;
    public static final int APP_ICON_HEIGHT = 40;

    public static final String SHARE_FILE_NAME = "share_file_name";

    public static final String BROADCAST_DISCONNECT = "broadcast_disconnect";

    public static final String CALL_REMINDER = "broadcast_call_reminder";
    public static final String MESSAGE_PUSH = "broadcast_msg_push";
    public static final String WETCHAT_PUSH = "broadcast_wetchat_push";
    public static final String PHONE_PUSH = "broadcast_phone_push";

    public static final String CALL_SWITCH = "connecting_call_switch";
    public static final String MESSAGE_SWITCH = "connecting_message_switch";
    public static final String SETTING_SWITCH = "setting_long_switch";
    public static final String WETCHAT_REMINDER = "wetchat_reminder";

    public static final String MESSAGE_IS_UN_CONNECT = "connecting_message_no";
    public static final String CONNECTING_MAC = "connecting_macs";
    public static final String CONNECTING_NAME = "connecting_names";

    public static final String SCOPE = "snsapi_userinfo";
    public static final String STATE = "wechat_sdk_demo_test";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String BIND_DEVICE_MAC = "bind_device_mac";

    public static final String QQ_ZONE_ID = "YOUR_QQ_APP_ID";

    /**
     * These are broadcast action strings; intent actions are compared as plain strings, so the
     * sender and the receiver must use exactly the same value.
     */
    public static final String SYNCHRONOUS_SUCCESS = "broadcast_success";
    public static final String BROADCAST_UPDATE_DATA = "broadcast_update_data";
    public static final String BROADCAST_RE_UPDATE_DATA = "broadcast_re_update_data";
    /**
     * These keys are not final, so they can be reassigned and are read at each use instead of
     * being inlined.
     */
    public static String GETREFRESHTIME = "GetRefreshTime";
    public static  String WEATHERSDAA = "WeatherData";
    public static String TEMPRATRUE = "Temprature";

    public static String AIR = "air";

    public static final String BROADCAST_KEY = "broadcast_key";
    public static final String BROADCAST_UPDATE_TIME = "broadcast_update_time";
    public static final String BROADCAST_TDS_UPDATE_DATA = "broadcast_tds_update_data";
    public static final String BROADCAST_RE_TDS_UPDATE_DATA = "broadcast_retds_update_data";
    public static final String BROADCAST_REAL_DATA_UPDATE = "broadcast_real_data_update";

    public static String  IsConnectDevice="IsConnectDevice";
    public static final String BROADCAST_UV_UPDATE_DATA = "broadcast_uv_update_data";
    public static final String BROADCAST_RE_UV_UPDATE_DATA = "broadcast_reuv_update_data";
    public static final String BROADCAST_PM_DATA = "broadcast_pm_data";
    public static final String BROADCAST_TXTINFO_DATA= "broadcast_txtinfo_data";
    public static final String BROADCAST_TEMPINFO_DATA="broadcast_tempinfo_data";
    public static final String BROADCAST_BIND_SUCCESS = "broadcast_bind_success";
    public static final String BROADCAST_BIND_TIMEOUT = "broadcast_bind_timeout";
    public static final String BROADCAST_CANCEL_BIND = "broadcast_cancel_bind";
    public static final String BROADCAST_CONNETING = "broadcast_connecting";
    public static final String BROADCAST_DISMISS_DIALOG = "broadcast_dismiss_dialog";

    public static final String BROADCAST_LOCATION_DATA ="broadcast_location_data";
    public static final String DRINK_REMINDER = "drink_reminder";
    public static final String DRINK_SWITCH = "drinking_water_switch";
    public static final String BAND_TIME = "band_time";
    public static final String SUBMIT_DATE_TIME = "submit_date_time";

    public static final String HOISTORY_UV_TOTAL_DATA = "broadcast_uv_record_data";
    public static final String HOISTORY_TDS_TOTAL_DATA = "broadcast_tds_record_data";
    public static final int GET_DATA_MASSAGE_TASK = 0x65;
    /**
     * IMAGE_CACHDIR is built from ROOT_PATH at compile time and becomes "/oudom_band/imgCache", so
     * changing ROOT_PATH changes both values.
     */
    public static final String ROOT_PATH = "/oudom_band";
    public static final String IMAGE_HEAD = "oudmon_head.jpg";
    public static final String IMAGE_CACHDIR = ROOT_PATH + "/imgCache";

    /**
     * This action name carries a package-style prefix, unlike the short broadcast names above.
     */
    public final static String SCROLL_ACTION = "com.ixmeto.android.band.view.BannerLayout.Scroll";

    public final static String SEARCH_MOBILE = "search_mobile";
    public final static String SEARCH_SMARTBAND = "search_smart_switch";

    /**
     * NONE is 0, and MOON and WEEK differ from it and from each other.
     */
    public static final int NONE = 0;
    public static final int MOON = 0x74;
    public static final int WEEK = 0x73;
    /**
     * The length limits are 128 for title and ticker text and 256 for general text; TEXT_POSTFIX
     * is three characters long.
     */
    public static final String TEXT_POSTFIX = "...";
    public static final int TITLE_TEXT_MAX_LENGH = 128;
    public static final int TICKER_TEXT_MAX_LENGH = 128;
    public static final int TEXT_MAX_LENGH = 256;
    public static final int NOTIFYSYNCLENTH = 4;
    public static final int NOTIFYMINIHEADERLENTH = 8;
    public static final String NULL_TEXT_NAME = "(unknown)";//不知名字
    /**
     * Request code 1008 differs from the photo codes 100, 200 and 300.
     */
    public static final int request_code = 1008;

    /**
     * Two mode codes, 1001 and 1002, which differ from each other and from request_code.
     */
    public static final int STEP_MODEL_PHONE=1001;
    public static final int STEP_MODEL_BRACELET=1002;
    /**
     * These keys can be reassigned; each value spells its own field name, with SKIP in lower case.
     */
    public static  String SKIP="skip";
    public static  String COUNTSTEPDAY="COUNTSTEPDAY";
    public static  String COUNTMONTHSTEPDAY="COUNTMONTHSTEPDAY";
}
