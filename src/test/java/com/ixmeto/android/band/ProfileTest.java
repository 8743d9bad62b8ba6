/*
 * Logs in with the shared MainScreenTest helpers and reaches the profile screen through the side
 * menu. It then drives each editor, checking what is stored on the server, the profile rows and
 * the main screen's header and menu. The logged-in account's stored profile is the starting point
 * that every expected string is measured from. ruler() scrolls the picker-style screens, shown()
 * reads the five profile rows in a fixed order, and red() tells a loaded avatar bitmap from
 * anything else.
 */
package com.ixmeto.android.band;

import static com.ixmeto.android.band.MainScreenTest.PHONE;
import static com.ixmeto.android.band.MainScreenTest.click;
import static com.ixmeto.android.band.MainScreenTest.header;
import static com.ixmeto.android.band.MainScreenTest.logIn;
import static com.ixmeto.android.band.MainScreenTest.resOf;
import static com.ixmeto.android.band.MainScreenTest.returnTo;
import static com.ixmeto.android.band.MainScreenTest.save;
import static com.ixmeto.android.band.MainScreenTest.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.SetBirthdayActivity;
import com.ixmeto.android.band.ui.activity.SetBirthdaysActivity;
import com.ixmeto.android.band.ui.activity.SetGendersActivity;
import com.ixmeto.android.band.ui.activity.SetHeightActivity;
import com.ixmeto.android.band.ui.activity.SetHeightsActivity;
import com.ixmeto.android.band.ui.activity.SetTargetActivity;
import com.ixmeto.android.band.ui.activity.SetWeightActivity;
import com.ixmeto.android.band.ui.activity.SetWeightsActivity;
import com.ixmeto.android.band.ui.activity.UserInfoActivity;
import com.ixmeto.android.band.ui.activity.UserNameEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The profile screen and its editors, run as a logged-in person against the stand-in. */
public class ProfileTest extends AppTestBase {

    /**
     * The menu has to be opened before its my-info entry is clicked; follow() then hands back the
     * UserInfoActivity that the click started.
     */
    static UserInfoActivity profile(MainActivity main) throws Exception {
        main.openMenu();
        click(main.findViewById(R.id.menu_myinfo));
        return follow(UserInfoActivity.class);
    }

    /**
     * Joins name, gender, birthday, height and weight with single spaces. Every expected string in
     * editsProfile depends on this order, so reordering the rows breaks those assertions.
     */
    static String shown(UserInfoActivity info) {
        return text(info, R.id.tv_user_name) + " " + text(info, R.id.gender_tv) + " " + text(info, R.id.birthday_tv) + " "
                + text(info, R.id.height_tv) + " " + text(info, R.id.weight_tv);
    }

    /** Flings a ruler: the finger lifts halfway, a frame later it stops at x, y; the screen reads the value once it stops. */
    static void ruler(Activity a, int id, int x, int y) {
        View v = a.findViewById(id);
        // Integer halving puts the finger's lift midway, for example at 390 for x = 781, so the
        // ruler is still moving when the up event arrives.
        v.scrollTo(x / 2, y / 2);
        long t = SystemClock.uptimeMillis();
        // The up event uses the current uptime for both its down and event times and fixed
        // coordinates (10, 10); only the action matters here.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Lets one 16 ms frame pass at the halfway point before the ruler jumps to its final
        // position.
        idle(16);
        v.scrollTo(x, y);
        // Waits 200 ms after the final scroll so the screen has time to read the stopped ruler's
        // value.
        idle(200);
    }

    @Test
    public void editsProfile() throws Exception {
        MainActivity main = logIn(server);
        AppConfig.setHeight(""); // 没存身高时显示 1.7m
        UserInfoActivity info = profile(main);
        assertEquals("跑者 男 1990年 1.7m 60kg", shown(info));
        shot(info, "profile");

        click(info.findViewById(R.id.rel_height));
        SetHeightsActivity height = follow(SetHeightsActivity.class);
        ruler(height, R.id.guide_scrv_height, 0, 240); // 240dp: 2.13m - 33cm
        // After the 240 scroll the height label reads 1.8, which is saved later as 180 in the
        // server's user JSON.
        assertEquals("1.8", text(height, R.id.tv_register_height));
        shot(height, "profile-height");
        save(height, R.id.tv_height_next);

        click(info.findViewById(R.id.iv_user_name_edit));
        UserNameEditActivity name = follow(UserNameEditActivity.class);
        ((android.widget.EditText) name.findViewById(R.id.et_username)).setText("晨跑者");
        shot(name, "profile-name");
        save(name, R.id.tv_save);

        click(info.findViewById(R.id.rel_gender));
        SetGendersActivity gender = follow(SetGendersActivity.class);
        click(gender.findViewById(R.id.iv_gender_woan));
        // Picking iv_gender_woan changes the other icon to R.drawable.setting_men, so both icons
        // react to a single choice.
        assertEquals(R.drawable.setting_men, resOf(gender.findViewById(R.id.iv_gender_man)));
        shot(gender, "profile-gender");
        save(gender, R.id.iv_gender_next);

        click(info.findViewById(R.id.rel_birthday));
        SetBirthdaysActivity birthday = follow(SetBirthdaysActivity.class);
        ruler(birthday, R.id.guide_scrv_birthday, 781, 0); // 75 年 × 10.41dp
        shot(birthday, "profile-birthday");
        save(birthday, R.id.tv_birthday_next);

        click(info.findViewById(R.id.rel_weight));
        SetWeightsActivity weight = follow(SetWeightsActivity.class);
        ruler(weight, R.id.guide_scrv_weight, 339, 0); // 35kg × 9.68dp
        shot(weight, "profile-weight");
        save(weight, R.id.iv_weight_next);

        String user = server.userJson(PHONE);
        // All five edits must arrive together in one info object. The screen's 1.8 m is stored as
        // 180 and 70 kg as 70000, and choosing iv_gender_woan gives sex 1.
        assertTrue(user, user.contains("\"info\":{\"nickname\":\"晨跑者\",\"sex\":1,\"birthday\":\"1995-1-1\",\"height\":180,\"weight\":70000}"));
        // Coming back to the profile must show the edited values, not the ones read when it
        // opened.
        returnTo(info);
        assertEquals("晨跑者 女 1995年 1.8m 70kg", shown(info));
        shot(info, "profile-after");
        info.finish();
        returnTo(main);
        // Once the profile is finished, the main header shows the new nickname, the height in
        // centimetres and the weight in kilograms.
        assertEquals("晨跑者 180 70", header(main));
        assertEquals(R.drawable.sidebar_ic_woman, resOf(main.findViewById(R.id.iv_menu_gender)));
    }

    @Test
    public void setupScreensOpenedToEditStartFromTheStoredValues() throws Exception {
        logIn(server);
        AppConfig.setTarget(12000);
        // The extra "flag" = 1 opens the setup screens as editors, so they should start from
        // stored values instead of registration defaults.
        Intent edit = new Intent().putExtra("flag", 1);
        SetBirthdayActivity birthday = Robolectric.buildActivity(SetBirthdayActivity.class, edit).setup().get();
        SetWeightActivity weight = Robolectric.buildActivity(SetWeightActivity.class, edit).setup().get();
        SetTargetActivity target = Robolectric.buildActivity(SetTargetActivity.class, edit).setup().get();
        SetHeightActivity height = Robolectric.buildActivity(SetHeightActivity.class, edit).setup().get();
        // A short idle lets all four screens post their first values before they are read.
        idle(50);
        assertEquals("1990 60 12000 1.7", text(birthday, R.id.tv_register_birthday) + " " + text(weight, R.id.tv_register_weight)
                + " " + text(target, R.id.tv_register_target) + " " + text(height, R.id.tv_register_height));
        ruler(birthday, R.id.guide_scrv_birthday, 781, 0); // 75 年 × 10.41dp
        ruler(weight, R.id.guide_scrv_weight, 339, 0); // 35kg × 9.68dp
        // Moving the target ruler by 663 raises the stored 12000 to 13000.
        ruler(target, R.id.guide_scrv_target, 663, 0); // 12000 步 / 18.1dp
        ruler(height, R.id.guide_scrv_height, 0, 240);
        // The same fling distances as in editsProfile give the same results here (1995, 70 and
        // 1.8), which shows both kinds of screen share the scales.
        assertEquals("1995 70 13000 1.8", text(birthday, R.id.tv_register_birthday) + " " + text(weight, R.id.tv_register_weight)
                + " " + text(target, R.id.tv_register_target) + " " + text(height, R.id.tv_register_height));
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        UserInfoActivity info = profile(logIn(server));
        click(info.findViewById(R.id.iv_user_name_edit));
        UserNameEditActivity name = follow(UserNameEditActivity.class);
        ((android.widget.EditText) name.findViewById(R.id.et_username)).setText("");
        click(name.findViewById(R.id.tv_save));
        // Saving an empty nickname only shows this toast. The editor stays open and the stored
        // nickname keeps its old value.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        assertEquals("跑者", AppConfig.getNickName());
    }

    @Test
    public void avatar() throws Exception {
        MainActivity main = logIn(server);
        UserInfoActivity info = profile(main);
        ShadowActivity shadow = shadowOf(info);
        click(info.findViewById(R.id.iv_user_image));
        // Tapping the avatar opens a popup window. Choosing a photo must close it before the
        // picker starts.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.btn_pick_photo));
        assertFalse(popup.isShowing());

        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick goes to the external images collection, and its result is fed back to the
        // screen below.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The returned picture's URI must be passed unchanged to the crop action that follows.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
        // A solid red 200×200 bitmap is returned as the crop's "data" extra, and red() later looks
        // for this colour on screen.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // Upload and caching run asynchronously, so the test waits until the stored avatar is set
        // before checking the file and the server.
        waitFor(() -> !AppConfig.getAvatar().equals(""));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "oudom_band/imgCache/oudmon_head.jpg").isFile());
        // The URL the server keeps for the account must equal the one stored locally.
        assertTrue(server.userJson(PHONE).contains("\"head-pic-url\":\"" + AppConfig.getAvatar() + "\""));
        ImageView head = info.findViewById(R.id.iv_user_image);
        waitFor(() -> red(head.getDrawable()));
        shot(info, "profile-avatar");
        info.finish();
        while (nextStarted() != null) ;
        returnTo(main);
        ImageView logo = main.findViewById(R.id.iv_user_logo);
        // The side menu's logo also has to switch to the new red picture, not only the profile
        // image.
        waitFor(() -> red(logo.getDrawable()));
        main.openMenu();
        shot(main, "profile-avatar-menu");
    }

    /** The picture the server serves (red) shows, not the placeholder. */
    static boolean red(Drawable d) {
        // A placeholder that is not a BitmapDrawable counts as not loaded.
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Samples only the centre pixel. Color.RED gives (255, 0, 0), which passes because red is
        // above 200 and green and blue are below 60.
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }
}
