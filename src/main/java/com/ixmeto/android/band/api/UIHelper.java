/*
 * Opens the app's screens from anywhere by building an explicit Intent that names the target class
 * and starting it from the given Context. Callers pass data in three ways: an int under "flag", a
 * long under "id", or a Friend put as a Serializable under "friend". The receiving screen has to
 * read each one back with the same key and type. A few launchers add FLAG_ACTIVITY_NEW_TASK so
 * they also work from a Context that is not an Activity. showShareActivity casts its Context to
 * Activity, so it needs an Activity as caller.
 */
package com.ixmeto.android.band.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.bean.Friend;
import com.ixmeto.android.band.ui.activity.AboutActivity;
import com.ixmeto.android.band.ui.activity.AddFriendActivity;
import com.ixmeto.android.band.ui.activity.AlarmClockActivity;
import com.ixmeto.android.band.ui.activity.AlarmDetailActivity;
import com.ixmeto.android.band.ui.activity.AlarmDrinkDetailActivity;
import com.ixmeto.android.band.ui.activity.BleSettingActivity;
import com.ixmeto.android.band.ui.activity.BrandActivity;
import com.ixmeto.android.band.ui.activity.CarouselfigureActivity;
import com.ixmeto.android.band.ui.activity.DeviceManagerActivity;
import com.ixmeto.android.band.ui.activity.DrinkRemindActivity;
import com.ixmeto.android.band.ui.activity.ForgetPassActivity;
import com.ixmeto.android.band.ui.activity.FriendInfoActivity;
import com.ixmeto.android.band.ui.activity.HanderFriendDialog;
import com.ixmeto.android.band.ui.activity.HanderRequestDialog;
import com.ixmeto.android.band.ui.activity.HealthInfoActivity;
import com.ixmeto.android.band.ui.activity.HelpActivity;
import com.ixmeto.android.band.ui.activity.LoginActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.OptionActivity;
import com.ixmeto.android.band.ui.activity.ProtocolActivity;
import com.ixmeto.android.band.ui.activity.QueryFriendDialog;
import com.ixmeto.android.band.ui.activity.RankingActivity;
import com.ixmeto.android.band.ui.activity.RegisterActivity;
import com.ixmeto.android.band.ui.activity.SearchMobileActivity;
import com.ixmeto.android.band.ui.activity.SedentaryRemindActivity;
import com.ixmeto.android.band.ui.activity.SetBirthdayActivity;
import com.ixmeto.android.band.ui.activity.SetBirthdaysActivity;
import com.ixmeto.android.band.ui.activity.SetGenderActivity;
import com.ixmeto.android.band.ui.activity.SetGendersActivity;
import com.ixmeto.android.band.ui.activity.SetHeightActivity;
import com.ixmeto.android.band.ui.activity.SetHeightsActivity;
import com.ixmeto.android.band.ui.activity.SetTargetActivity;
import com.ixmeto.android.band.ui.activity.SetTargetsActivity;
import com.ixmeto.android.band.ui.activity.SetWeightActivity;
import com.ixmeto.android.band.ui.activity.SetWeightsActivity;
import com.ixmeto.android.band.ui.activity.ShareActivity;
import com.ixmeto.android.band.ui.activity.TargetHomeActivity;
import com.ixmeto.android.band.ui.activity.UserInfoActivity;
import com.ixmeto.android.band.ui.activity.UserNameEditActivity;
import com.ixmeto.android.band.ui.activity.WeightTargetActivity;

/**
 * Holds no state; each method creates a new Intent on every call, so two calls open two instances
 * unless the target's manifest entry says otherwise.
 */
public class UIHelper {

    /**回到主页中心**/
    public static void showMain(Context cxt){
        Intent intent = new Intent();
        // No launch flags are set, so the main screen is pushed onto the caller's task and the
        // caller stays below it in the back stack.
        intent.setClass(cxt, MainActivity.class);
        cxt.startActivity(intent);
    }

	
    /**分享页面**/
    public static void showShareActivity(Context cxt){
        Intent intent = new Intent();
        intent.setClass(cxt, ShareActivity.class);
        // overridePendingTransition only takes effect right after startActivity, so it must stay
        // after this call. The cast throws ClassCastException if cxt is an application or service
        // context.
        cxt.startActivity(intent);
        ((Activity) cxt).overridePendingTransition(R.anim.push_bottom_in,
                R.anim.push_bottom_out);
    }
   
    /**注册*/
    public static void showRegister(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, RegisterActivity.class);
        cxt.startActivity(intent);
    }
    
    /**登录*/
    public static void showLogin(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, LoginActivity.class);
        cxt.startActivity(intent);
    }
    
    /**轮翻**/
    public static void showCarouselFigure(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, CarouselfigureActivity.class);
        cxt.startActivity(intent);
    }
    
    /**忘记密码**/
    public static void showForgetPass(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, ForgetPassActivity.class);
        cxt.startActivity(intent);
    }
    
    /**用户协议**/
    public static void showUserProtovol(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, ProtocolActivity.class);
        cxt.startActivity(intent);
    }
    
    /**设置性别**/
    public static void showSetGender(Context cxt,int flag){
    	Intent intent = new Intent();
    	// The int goes under the key "flag"; the opened screen decides what each value means, so
    	// renaming this key means renaming the read on that side too.
    	intent.putExtra("flag",flag);
        intent.setClass(cxt, SetGenderActivity.class);
        cxt.startActivity(intent);
    }
    
    /**设置性别**/
    public static void showSetGenders(Context cxt,int flag){
    	Intent intent = new Intent();
    	// Same "flag" extra as showSetGender, but it opens a separate activity class, so callers
    	// pick the screen by method, not by flag.
    	intent.putExtra("flag",flag);
        intent.setClass(cxt, SetGendersActivity.class);
        cxt.startActivity(intent);
    }
    
    /**设置身高**/
    public static void showSetHeight(Context cxt,int flag){
    	Intent intent = new Intent();
    	intent.putExtra("flag",flag);
        intent.setClass(cxt, SetHeightActivity.class);
        cxt.startActivity(intent);
    }
    
   /**设置身高**/
    public static void showSetHeights(Context cxt,int flag){
    	Intent intent = new Intent();
    	// Mirrors showSetHeight: identical extra, different target class.
    	intent.putExtra("flag",flag);
        intent.setClass(cxt, SetHeightsActivity.class);
        cxt.startActivity(intent);
    }
    
    /**设置体重**/
    public static void showSetWeight(Context cxt,int flag){
    	Intent intent = new Intent();
    	intent.putExtra("flag",flag);
        intent.setClass(cxt, SetWeightActivity.class);
        cxt.startActivity(intent);
    }
    
   /**设置体重**/
    public static void showSetWeights(Context cxt,int flag){
    	Intent intent = new Intent();
    	// Mirrors showSetWeight: identical extra, different target class.
    	intent.putExtra("flag",flag);
        intent.setClass(cxt, SetWeightsActivity.class);
        cxt.startActivity(intent);
    }
    
    /**设置生日**/
    public static void showSetBirthday(Context cxt,int flag){
    	Intent intent = new Intent();
    	intent.putExtra("flag",flag);
        intent.setClass(cxt, SetBirthdayActivity.class);
        cxt.startActivity(intent);
    }
    
    /**设置生日**/
    public static void showSetBirthdays(Context cxt,int flag){
    	Intent intent = new Intent();
    	// Mirrors showSetBirthday: identical extra, different target class.
    	intent.putExtra("flag",flag);
        intent.setClass(cxt, SetBirthdaysActivity.class);
        cxt.startActivity(intent);
    }
    
    /**设置运动目标**/
    public static void showSportTarget(Context cxt,int flag){
    	Intent intent = new Intent();
    	// The target-setting screens get the flag the same way as the profile screens, under
    	// "flag" as an int.
    	intent.putExtra("flag", flag);
        intent.setClass(cxt, SetTargetActivity.class);
        cxt.startActivity(intent);
    }
    
    /**设置运动目标**/
    public static void showSportTargets(Context cxt,int flag){
    	Intent intent = new Intent();
    	// Mirrors showSportTarget: identical extra, different target class.
    	intent.putExtra("flag", flag);
        intent.setClass(cxt, SetTargetsActivity.class);
        cxt.startActivity(intent);
    }
    
    /**设置体重目标**/
    public static void showWeihtTarget(Context cxt){
    	Intent intent = new Intent();
        // Takes no extras, unlike the sport target launchers.
        intent.setClass(cxt, WeightTargetActivity.class);
        cxt.startActivity(intent);
    }
    
    /**目标设置主页**/
    public static void showTargetHome(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, TargetHomeActivity.class);
        cxt.startActivity(intent);
    }
    
    /**个人信息**/
    public static void showUserInfo(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, UserInfoActivity.class);
        cxt.startActivity(intent);
    }

    /**关于我们**/
    public static void showAbout(Context cxt){
        Intent intent = new Intent();
        intent.setClass(cxt, AboutActivity.class);
        cxt.startActivity(intent);
    }
    
    /**帮助**/
    public static void showHelp(Context cxt,int flag){
    	Intent intent = new Intent();
    	intent.putExtra("flag", flag);
        intent.setClass(cxt, HelpActivity.class);
        // Without FLAG_ACTIVITY_NEW_TASK the platform refuses to start an activity from a
        // non-Activity Context, so this flag lets the help page open from an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    //蓝牙配对列表界面
    public static void showDeviceList(Context cxt,int flag){
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(cxt, BleSettingActivity.class);
        // Also started with NEW_TASK, so this list can be opened from outside an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);

    }

    /**
     * 设备管理页面
     * @param cxt
     * @param flag
     */
    public static void showDeviceManagePage(Context cxt, int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        // No NEW_TASK flag here, so cxt should be an Activity.
        intent.setClass(cxt, DeviceManagerActivity.class);
        cxt.startActivity(intent);
    }
    
    /**用户昵称编辑**/
    public static void showUserNameEdit(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, UserNameEditActivity.class);
        cxt.startActivity(intent);
    }
    
    /**搜索手机**/
    public static void showSearchMobilePage(Context cxt,int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(cxt, SearchMobileActivity.class);
        // Same NEW_TASK rule as showDeviceList, so this page can be opened from a non-Activity
        // caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);

    }
    
    /**
     * 久坐设置界面
     * 
     * @param cxt
     */
    public static void showSedentaryRemindPage(Context cxt, long id) {
        Intent intent = new Intent();
        // The id goes as a long under "id". A receiver that reads it with getIntExtra gets its
        // default back instead of the value, because the stored type is long.
        intent.putExtra("id", id);
        intent.setClass(cxt, SedentaryRemindActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }
    
    /**喝水提醒界面**/
    public static void showDrinkRemindPage(Context cxt,int flag){
    	Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(cxt, DrinkRemindActivity.class);
        // NEW_TASK lets this reminder page open from a non-Activity context, as with the sedentary
        // page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }
    
    /**排行榜**/
    public static void showRanking(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, RankingActivity.class);
        cxt.startActivity(intent);
    }
    
    /**添加好友**/
    public static void showAddFriend(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, AddFriendActivity.class);
        cxt.startActivity(intent);
    }
    
    /**品牌**/
    public static void showBrand(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, BrandActivity.class);
        cxt.startActivity(intent);
    }
    
    /**偏好设置**/
    public static void showOption(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, OptionActivity.class);
        cxt.startActivity(intent);
    }
    
    /**处理添加好友请求**/
    public static void showHanderRequest(Context cxt,Friend friend){
    	Intent intent = new Intent();
    	Bundle b = new Bundle();
		// The Friend is serialized into the Intent, so the opened dialog works on its own
		// deserialized copy and edits there do not reach the caller's object.
		b.putSerializable("friend", friend);
		intent.putExtras(b);
        intent.setClass(cxt, HanderRequestDialog.class);
        cxt.startActivity(intent);
    }
    
    /**处理请求好友**/
    public static void showHanderFriend(Context cxt,Friend friend){
    	Intent intent = new Intent();
    	Bundle b = new Bundle();
		// Same "friend" key and Serializable form as showHanderRequest; only the target class
		// differs.
		b.putSerializable("friend", friend);
		intent.putExtras(b);
        intent.setClass(cxt, HanderFriendDialog.class);
        cxt.startActivity(intent);
    }
    
    /**查询好友**/
    public static void showQueryFriend(Context cxt,Friend friend){
    	Intent intent = new Intent();
    	Bundle b = new Bundle();
		// The query dialog reads the Friend back with the same "friend" key.
		b.putSerializable("friend", friend);
		intent.putExtras(b);
        intent.setClass(cxt, QueryFriendDialog.class);
        cxt.startActivity(intent);
    }
    
    /**好友信息**/
    public static void showFriendInfo(Context cxt,Friend friend){
    	Intent intent = new Intent();
    	Bundle b = new Bundle();
		// The info screen gets the Friend the same way, as a Serializable under "friend".
		b.putSerializable("friend", friend);
		intent.putExtras(b);
        intent.setClass(cxt, FriendInfoActivity.class);
        cxt.startActivity(intent);
    }
    
    /**闹钟**/
    public static void showAlarmClock(Context cxt){
    	Intent intent = new Intent();
        intent.setClass(cxt, AlarmClockActivity.class);
        cxt.startActivity(intent);
    }
    
    /**闹钟详情**/
    public static void showAlarmDetail(Context cxt,long id){
    	Intent intent = new Intent();
    	// Alarm details take a long "id" rather than an int flag, matching the sedentary reminder
    	// launcher.
    	intent.putExtra("id", id);
        intent.setClass(cxt, AlarmDetailActivity.class);
        cxt.startActivity(intent);
    }
    
    /**喝水闹钟详情**/
    public static void showAlarmDrinkDetail(Context cxt,long id){
    	Intent intent = new Intent();
    	// Same long "id" contract as showAlarmDetail, for the drink alarm detail screen.
    	intent.putExtra("id", id);
        intent.setClass(cxt, AlarmDrinkDetailActivity.class);
        cxt.startActivity(intent);
    }
    
    /**健康信息**/
    public static void showHealthInfo(Context cxt){
    	Intent intent = new Intent();
        // Takes no extras and sets no launch flags, so cxt should be an Activity.
        intent.setClass(cxt, HealthInfoActivity.class);
        cxt.startActivity(intent);
    }
}
