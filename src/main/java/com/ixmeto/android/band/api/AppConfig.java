/*
 * Keeps the signed-in user's profile, the login flag and a first-run guide flag in three private
 * SharedPreferences files, all through static methods. initConfig must run before any other static
 * method, because the three preference fields stay null until then and every getter or setter
 * would throw a NullPointerException. getUserInfo and setUserInfo move the whole profile in one
 * step, while the single-field setters and getters use the same keys one at a time. Every write
 * calls commit, so it blocks until the file is written.
 */
package com.ixmeto.android.band.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.bean.UserInfo;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

	/**
	 * Name of the preferences file that holds only the login flag, so logout can clear that whole
	 * file without touching the profile.
	 */
	private static final String SP_IS_LOGIN = "is_login";

	private static final String KEY_IS_LOGIN = "key_login";

	/**
	 * Name of the file for the profile fields; the step target and weight target are stored here
	 * too, under keys that getUserInfo does not read.
	 */
	private static final String SP_USRT_INFO = "user_info";

	private static final String SP_IS_HELP = "is_help";

	private Context mContext;

	private static AppConfig appConfig;

	/**
	 * These three handles are assigned only in initConfig and are shared by all static methods.
	 */
	private static SharedPreferences isLoginSpf;

	private static SharedPreferences userInfoSpf;

	private static SharedPreferences isHelpSpf;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		return appConfig;
	}

	/**
	 * Opens each file in MODE_PRIVATE by its fixed name; calling this again re-opens the same
	 * files, so the stored values are kept.
	 */
	public static void initConfig(Context context) {
		isLoginSpf = context.getSharedPreferences(SP_IS_LOGIN,
				Context.MODE_PRIVATE);
		userInfoSpf = context.getSharedPreferences(SP_USRT_INFO,
				Context.MODE_PRIVATE);
		isHelpSpf = context.getSharedPreferences(SP_IS_HELP,
				Context.MODE_PRIVATE);
	}

	/**
	 * 获得用户信息
	 * @return
	 */
	public static UserInfo getUserInfo(){
		// Missing keys fall back to defaults: phone and email become null, the other strings "",
		// and userid and gender 0, so a fresh install yields userid 0.
		UserInfo userinfo = new UserInfo();
		userinfo.setMobile(userInfoSpf.getString("phone", null));
		userinfo.setEmail(userInfoSpf.getString("email", null));
		userinfo.setNickname(userInfoSpf.getString("nickname", ""));
		userinfo.setGender(userInfoSpf.getInt("gender", 0));
		userinfo.setAvatar(userInfoSpf.getString("avatar", ""));
		userinfo.setHeight(userInfoSpf.getString("height", ""));
		userinfo.setWeight(userInfoSpf.getString("weight", ""));
		userinfo.setUserid(userInfoSpf.getInt("userid", 0));
		userinfo.setBirthday(userInfoSpf.getString("birthday", ""));
		userinfo.setPassword(userInfoSpf.getString("password", ""));
		userinfo.setOpenId(userInfoSpf.getString("openid", ""));
		return userinfo;
	}
	
	/**
	 * 保存用户信息
	 * @param userinfo
	 */
	public static void setUserInfo(UserInfo userinfo){
		// Puts all eleven fields into one editor and commits once, so they are written together. A
		// null string counts as removal in SharedPreferences, so a null mobile deletes "phone" and
		// getUserInfo then returns null for it. "target" and "weight_target" are not written here
		// and keep their values.
		userInfoSpf
				.edit()
				.putInt("userid", userinfo.getUserid())
				.putInt("gender", userinfo.getGender())
				.putString("phone", userinfo.getMobile())
				.putString("email", userinfo.getEmail())
				.putString("avatar", userinfo.getAvatar())
				.putString("weight", userinfo.getWeight())
				.putString("height", userinfo.getHeight())
				.putString("birthday", userinfo.getBirthday())
				.putString("password", userinfo.getPassword())
				.putString("nickname", userinfo.getNickname())
				.putString("openid",userinfo.getOpenId())
				.commit();
	}
	
	/**
	 * 清除登录信息
	 */
	public static void logout(){
		// Clears the is_login file and the stored password, which only the start's login with the
		// saved account reads. The rest of the user_info file, including userid and openid, stays
		// stored after logout.
		AppContext.is_wx_login = false;
		// clear removes every key in the login file, so isLogin falls back to its default of
		// false.
		isLoginSpf.edit().clear().commit();
		userInfoSpf.edit().remove("password").commit();
	}
	
	/**
	 * 判断用户是否已登录
	 * @return
	 */
	public static boolean isLogin(){
		// Returns false both when the flag was never set and after logout.
		return isLoginSpf.getBoolean(KEY_IS_LOGIN, false);
	}
	

	/**
	 * 保存用户登录状态
	 */
	public static void setLogin(boolean isLogin){
		isLoginSpf.edit().putBoolean(KEY_IS_LOGIN, isLogin).commit();	
	}
	

	/**
	 * 保存用户登录名
	 * @param loginName
	 */
	public static void setLoginName(String loginName){
		// Writes the same "phone" key that getUserInfo loads into mobile, so the login name
		// replaces the stored mobile number.
		userInfoSpf.edit().putString("phone", loginName).commit();
	}
	
	/**
	 * 是否初始化过引导页面
	 */
	public static void setInitHelp(boolean is_init_help) {
		isHelpSpf.edit().putBoolean("is_init_help", is_init_help).commit();
	}

	public static boolean getInitHelp() {
		// Defaults to false, which is what a first run sees before setInitHelp(true) has been
		// called.
		return isHelpSpf.getBoolean("is_init_help", false);
	}
	
	/**
	 * 设置用户userid
	 * @param userid
	 */
	public static void setUserid(int userid){
		userInfoSpf.edit().putInt("userid", userid).commit();
	}
	
	/**
	 * 获取用户userid
	 * @return
	 */
	public static int getUserid(){
		// 0 means no user id has been stored yet.
		return userInfoSpf.getInt("userid", 0);
	}
	
	public static void setopenid(String openid) {
		userInfoSpf.edit().putString("openid", openid).commit();
	}
	
	public static String getopenid() {
		// Returns "" when no openid is stored, not null.
		return userInfoSpf.getString("openid", "");
	}
	
	/**
	 * 设置用户头像
	 * @param avatar
	 */
	public static void setAvatar(String avatar){
		userInfoSpf.edit().putString("avatar", avatar).commit();
	}
	
	/**
	 * 获取用户头像
	 * @return
	 */
	public static String getAvatar(){
		return userInfoSpf.getString("avatar", "");
	}
	
	/**
	 * 设置用户昵称
	 * @param userName
	 */
	public static void setNickName(String userName){
		userInfoSpf.edit().putString("nickname", userName).commit();
	}
	
	/**
	 *  获取用户昵称
	 * @return
	 */
	public static String getNickName(){
		return userInfoSpf.getString("nickname", "");
	}
	
	/**
	 * 设置用户性别
	 * @param gender
	 */
	public static void setGender(int gender){
		userInfoSpf.edit().putInt("gender", gender).commit();
	}
	
	/**
	 * 获取用户性别
	 * @return
	 */
	public static int getGender(){
		return userInfoSpf.getInt("gender", 0);
	}
	
	/**
	 * 设置用户身高
	 * @param height
	 */
	public static void setHeight(String height){
		userInfoSpf.edit().putString("height", height).commit();
	}
	
	/**
	 * 获取用户身高
	 * @return
	 */
	public static String getHeight(){
		return userInfoSpf.getString("height", "");
	}
	
	/**
	 * 设置用户体重
	 * @param weight
	 */
	public static void setWeight(String weight){
		userInfoSpf.edit().putString("weight", weight).commit();
	}
	
	/**
	 * 获取用户体重
	 * @return
	 */
	public static String getWeight(){
		return userInfoSpf.getString("weight", "");
	}
	
	/**
	 * 用户生日
	 * @param birthday
	 */
	public static void setBirthday(String birthday){
		userInfoSpf.edit().putString("birthday", birthday).commit();
	}
	
	/**
	 * 用户生日
	 * @return
	 */
	public static String getBirthday(){
		return userInfoSpf.getString("birthday", "");
	}
	
	/**
	 * Stored in user_info but not part of UserInfo, so setUserInfo and getUserInfo neither
	 * overwrite nor return it.
	 */
	public static void setTarget(int target){
		userInfoSpf.edit().putInt("target", target).commit();
	}
	
	/**
	 * 获取运动目标
	 * @return
	 */
	public static int getTarget(){
		// 0 when no target has been saved.
		return userInfoSpf.getInt("target", 0);
	}
	
	/**
	 * 设置体重目标
	 * @param weightTarget
	 */
	public static void setWeightTarget(int weightTarget){
		userInfoSpf.edit().putInt("weight_target", weightTarget).commit();
	}
	
	/**
	 * 获取体重目标
	 * @return
	 */
	public static int getWeightTarget(){
		// 0 when no weight target has been saved.
		return userInfoSpf.getInt("weight_target",0);
	}
}
