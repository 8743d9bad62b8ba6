/*
 * Holds the server endpoint addresses as string constants, each built by appending a resource path
 * to ROOT_URL. The bare module prefixes near the end are not joined to the root and hold only the
 * first path segment.
 */
package com.ixmeto.android.band.utils;

/**
 * Every member is a public static final String built from constants, so each is a compile-time
 * constant copied into the classes that use it; changing a value needs those callers recompiled.
 */
public class URLs {
	/**
	 * All full endpoints below start with this root, so changing it moves every one of them at
	 * once, but not the bare module prefixes.
	 */
	public static final String ROOT_URL = "https://api.vendor.example/v1";

	public static final String REGISTER = ROOT_URL + "/users/register";      //注册

	public static final String REGISTER_WITH_INFO = ROOT_URL + "/users/register-with-info"; 	//第三方平台注册

	public static final String IS_HAS_WX_USER = ROOT_URL + "/users/is-has-weixin-user"; //是否已有微信注册

	public static final String LOGIN = ROOT_URL + "/users/login";  //登录
		
	/**
	 * The two reset endpoints differ only in their channel suffix, SMS or email, while
	 * RESET_PASSWORD below carries no channel.
	 */
	public static final String RESET_PASSWORD_SMS = ROOT_URL + "/users/reset-password-sms"; //手机重设密码

	public static final String RESET_PASSWORD_ENAIL = ROOT_URL + "/users/reset-password-email"; //邮箱重设密码

	public static final String RESET_PASSWORD = ROOT_URL + "/users/reset-password"; //修改密码

	public static final String SEND_VERIFY_EMAIL = ROOT_URL + "/users/send-verify-email"; //发送邮箱验证

	public static final String SEND_VERIFY_SMS = ROOT_URL + "/users/send-verify-sms"; //发送短信验证



	/* 修改用户的信息 */
	public static final String UPDATE_USER_INFO = ROOT_URL + "/users/update";

	/* 获取用户的信息 */
	public static final String GET_USER_INFO = ROOT_URL + "/users/info";



	/* 上传头像 */
	public static final String UPLOAD_IMAHE = ROOT_URL + "/avatar/upload";

	/* 运动目标 */
	public static final String GOALS_GET = ROOT_URL + "/goals/my";
	/**
	 * Reading and updating goals share the /goals prefix that the GOALS constant below also holds.
	 */
	public static final String GOALS_UPDATE = ROOT_URL + "/goals/update-goals";

	/* 同步 步数信息 */
	public static final String UPDATE_STEP = ROOT_URL + "/step/commit";

	/* 下载 步数信息 */
	public static final String DOWNLOAD_STEP = ROOT_URL + "/step/sync-data";

	/* 同步 睡眠信息 */
	public static final String UPDATE_SLEEP = ROOT_URL + "/sleep/commit";

	/* 下载 睡眠信息 */
	public static final String DOWNLOAD_SLEEP = ROOT_URL + "/sleep/sync-data";

	/* 翻转时间紫外线警告 信息 */
	public static final String TDS_SAVE_CASE = ROOT_URL + "/tds/commit-list";

	/* 读取翻转时间紫外线警告 信息 */
	public static final String TDS_LOAD_CASE = ROOT_URL + "/tds/sync-from-id";

	/* 按城市名获取天气 信息 */
	public static final String WEATHER_CASE = ROOT_URL + "/weather/get-by-city-name-cn";

	/* 下载天气 信息 */
	public static final String WEATHER_CASE_SPE = ROOT_URL + "/weather/get-city";

	/* 按城市名获取多日天气 信息 */
	public static final String WEATHER_DATAS_CASE = ROOT_URL + "/weather/get-days-of-weather-by-name-cn";

	/* 访问健康资讯链接地址 */
	public static final String HEALTH_INFO  = ROOT_URL + "/news/list-news?app-id=6&page=0&page-size=10";

	/* 反馈 */
	public static final String FEEDBACK = ROOT_URL + "/feedback/submit";

	/* 设备信息 */
	public static final String SYSTEM_INFO = ROOT_URL + "/stat/commit-system-info";

	/* app更新 */
	public static final String UPLOAD_APP = ROOT_URL + "/app-update/version-info";

	/* 关于*/
	public static final String ABOUT = ROOT_URL + "/app-info/about-us-page";

	/*查找朋友*/
	public static final String FRIEND_QUERY_USERS = ROOT_URL + "/friend/query-users";

	/*发送好友请求*/
	public static final String FRIEND_ADD = ROOT_URL + "/friend/add-request";

	/*收到的好友请求*/
	public static final String FRIEND_LIST_ADD = ROOT_URL + "/friend/list-add-request";

	/*删除好友*/
	public static final String FRIEND_DELETE = ROOT_URL + "/friend/delete";

	/*处理好友请求*/
	public static final String FRIEND_HANDLE_ADD = ROOT_URL + "/friend/handle-add-request";

	/*我的新的*/
	public static final String FRIEND_LIST_MY_ADD = ROOT_URL + "/friend/list-my-add-request";

	/*好友列表*/
	public static final String FRIEND_LIST = ROOT_URL + "/friend/list";

	/*我的好友信息*/
	public static final String FRIEND_FRIEND_INFO = ROOT_URL + "/friend/my-friend-info";

	/*好友信息*/
	public static final String FRIEND_FRIEND_INFO_STEP = ROOT_URL + "/friend/step-info";


	/**
	 * Bare path segments without ROOT_URL; each equals the first segment of the matching full
	 * endpoints, e.g. MODEL_STEP is the prefix of UPDATE_STEP and DOWNLOAD_STEP.
	 */
	public static final String MODEL_USER = "/users";
	public static final String MODEL_AVATAR = "/avatar";
	public static final String GOALS = "/goals";
	public static final String MODEL_STEP = "/step";
	public static final String MODEL_SLEEP = "/sleep";
	public static final String TDS_INFO = "/tds";
	public static final String WAHTER_INFO = "/weather";
	/**
	 * Matches the /uv prefix of the two UV endpoints that follow.
	 */
	public static final String UV_INFO = "/uv";
	public static final String MODEL_FRIEND = "/friend";

	/**
	 * 紫外线注册
	 */
	public static final String ULTRACIOLE_SAVE_CASE = ROOT_URL+ "/uv/save";

	/**
	 * 紫外线获取
	 */
	public static final String ULTRACIOLET_CASE = ROOT_URL + "/uv/get";
}
