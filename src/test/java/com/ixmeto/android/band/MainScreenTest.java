/*
 * Runs the app's main screen in Robolectric as a logged-in user, against a BandServer that also
 * checks what the app sends. The static helpers drive the UI: clicks, swipes and back presses,
 * each followed by draining the main looper so the screen has settled before the next assertion.
 * They also read back state the app leaves in views, animations, threads and registered receivers.
 * Each test starts with logIn, which leaves the main screen open. The other screens are then
 * reached through it and checked in the order the user would visit them.
 */
package com.ixmeto.android.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import backend.BandServer;

import com.ixmeto.android.band.adapter.MainPagePagerAdapter;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.service.BluetoothLeService;
import com.ixmeto.android.band.ui.activity.AboutActivity;
import com.ixmeto.android.band.ui.activity.AlarmClockActivity;
import com.ixmeto.android.band.ui.activity.DeviceManagerActivity;
import com.ixmeto.android.band.ui.activity.HealthInfoActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.RankingActivity;
import com.ixmeto.android.band.ui.activity.SetTargetsActivity;
import com.ixmeto.android.band.ui.activity.TargetHomeActivity;
import com.ixmeto.android.band.ui.activity.UserInfoActivity;
import com.ixmeto.android.band.ui.activity.WeightTargetActivity;
import com.ixmeto.android.band.ui.fragment.AirFragment;
import com.ixmeto.android.band.ui.fragment.SleepFragment;
import com.ixmeto.android.band.ui.fragment.StepFragment;
import com.ixmeto.android.band.ui.fragment.TdsFragment;
import com.ixmeto.android.band.ui.fragment.UltracioletFragment;
import com.ixmeto.android.band.utils.FitterUtils;
import com.ixmeto.android.band.utils.MD5Util;
import com.ixmeto.android.band.view.SlidingMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its side menu and the targets, run as a logged-in person against the stand-in. */
public class MainScreenTest extends AppTestBase {
    static final String PHONE = "13900139000";

    /**
     * A person logged in before: the account with its profile on the stand-in, the stored login that
     * AppStart reads; the app started at its launcher logs in again and opens the main screen.
     */
    static MainActivity logIn(BandServer server) throws Exception {
        // The user has a nickname, a 170 height and a 60000 weight, which the menu header later
        // shows as "170 60". The password is hashed with MD5 for the server account, but passed in
        // plain form to storeLogin.
        storeLogin(server.addUser(PHONE, MD5Util.MD5("secret1"), "跑者", "sex", 0, "birthday", "1990-1-1", "height", 170, "weight", 60000), PHONE, "secret1");
        AppConfig.setInitHelp(true);
        startApp();
        return follow(MainActivity.class);
    }

    /** Lets page scrolls and the menu slide end, then saves the screen. */
    static void shot(Activity a, String name) throws Exception {
        idle(600);
        screen(a, name);
    }

    static void click(View v) {
        // performClick only posts some of its work to the main looper, so idling here makes the
        // clicked action's results visible before the caller asserts.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and waits for the screen to close (it closes when the server has answered). */
    static void save(Activity a, int id) throws Exception {
        click(a.findViewById(id));
        waitFor(a::isFinishing);
    }

    /** Back on a screen that another one covered: paused then, resumed now. */
    static void returnTo(Activity a) {
        // Pausing then resuming reruns the screen's onResume, which is where it would refresh
        // values another screen has changed.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View page(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // getItem(i) returns the adapter's fragment for that index, so getView is null for a page
        // whose view has been torn down.
        return ((MainPagePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    static int current(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    static void swipe(MainActivity main, float fromX, float toX) {
        View root = main.getWindow().getDecorView();
        // The gesture has one down event, ten moves 20 ms apart and an up event at t+220, all at
        // y=300. For swipe(60, 320), each move steps 26 px to the right, and a rightward drag goes
        // back one page.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, 300, 0));
        idle(500);
    }

    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu header as shown: nickname, height, weight. */
    static String header(MainActivity main) {
        // Weight 60000 is shown as "60", so the header for the logIn user reads "跑者 170 60".
        return text(main, R.id.tv_nick_name) + " " + text(main, R.id.tv_menu_height) + " " + text(main, R.id.tv_menu_weight);
    }

    /** The image shown, in the view's current state. */
    static int resOf(ImageView v) {
        // getCurrent picks the drawable for the view's present state when the image is a state
        // list. It resolves the resource id, not a bitmap.
        return shadowOf(v.getDrawable().getCurrent()).getCreatedFromResId();
    }

    /** The background colour shown, in the view's current state. */
    static int bgColour(View v) {
        return ((ColorDrawable) v.getBackground().getCurrent()).getColor();
    }

    /** Where the band marker's slide ends (x). */
    static float markerEnd(ImageView marker) {
        Animation a = marker.getAnimation();
        // The size arguments are set to 1 so initialize can run; translation in pixels, as
        // asserted here, does not depend on them. The call at time 0 starts the animation, so the
        // later, far larger time lands past its end and yields the final translation.
        a.initialize(1, 1, 1, 1);
        Transformation t = new Transformation();
        a.getTransformation(0, t);
        a.getTransformation(Long.MAX_VALUE / 4, t);
        float[] v = new float[9];
        t.getMatrix().getValues(v);
        return v[Matrix.MTRANS_X];
    }

    /** Threads of the java.util.Timers alive now. */
    static long timers() {
        // java.util.Timer names its threads "Timer-N" by default, so this counts live timers of
        // any owner.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Receivers that a page of this class has registered. */
    static long receivers(Class<?> page) {
        return shadowOf(app()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getName().startsWith(page.getName() + "$")).count();
    }

    @Test
    public void pagesMenuEntriesAndBack() throws Exception {
        // Swapping the files directory for a plain file makes it unwritable while the main screen
        // opens. It is deleted again once logIn returns.
        java.io.File files = app().getFilesDir(); // 城市表无处可写, 主屏照样打开
        assertTrue(files.delete() && files.createNewFile());
        MainActivity main = logIn(server);
        assertTrue(files.delete());
        waitFor(() -> !server.systemInfo().isEmpty());
        // The first account added to the server gets id 1, and it must appear in the first
        // system-info report the app uploads.
        assertTrue(server.systemInfo().get(0).contains("\"users-id\":1"));
        MainPagePagerAdapter pages = (MainPagePagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        Class<?>[] order = {StepFragment.class, SleepFragment.class, AirFragment.class, TdsFragment.class};
        for (int i = 0; i < 4; i++) assertEquals(order[i], pages.getItem(i).getClass());
        shot(main, "main-step");
        // 每次下拉换掉前一次的圆环计时器
        long timers = timers();
        for (int i = 0; i < 3; i++) {
            pull(StepFragment.mXRefreshView);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> timers() <= timers);

        click(page(main, 0).findViewById(R.id.LL_right_frag)); // 下一页
        assertEquals(1, current(main));
        shot(main, "main-sleep");
        // On a page, iv_changeChanel opens the channel chooser. water_quality_page jumps straight
        // to index 3, and settings_page opens the side menu.
        click(page(main, 1).findViewById(R.id.iv_changeChanel));
        click(page(main, 1).findViewById(R.id.water_quality_page));
        assertEquals(3, current(main));
        swipe(main, 60, 320);
        assertEquals(2, current(main));
        shot(main, "main-air");
        swipe(main, 320, 60);
        assertEquals(3, current(main));
        shot(main, "main-tds");
        // 页面的接收器随它的视图来去: 运动页的视图已去, 睡眠页的重建过一次
        assertEquals(0, receivers(StepFragment.class));
        assertEquals(1, receivers(SleepFragment.class));
        assertEquals(1, receivers(TdsFragment.class));

        SlidingMenu menu = main.findViewById(R.id.main_menu);
        click(page(main, 3).findViewById(R.id.iv_changeChanel));
        click(page(main, 3).findViewById(R.id.settings_page));
        assertTrue(menu.isOpen());
        assertEquals("跑者 170 60", header(main));
        assertEquals(R.drawable.sidebar_ic_man, resOf(main.findViewById(R.id.iv_menu_gender)));
        assertEquals(R.drawable.user_logo, resOf(main.findViewById(R.id.iv_user_logo)));
        shot(main, "main-menu");
        // entries and screens are paired by index and must stay the same length and order. Each
        // click has to open the matching screen.
        int[] entries = {R.id.menu_myinfo, R.id.left_health_goal, R.id.rel_health_information, R.id.left_circle_friends,
                R.id.left_alarm_clock, R.id.left_device_band, R.id.ll_about};
        Class<?>[] screens = {UserInfoActivity.class, TargetHomeActivity.class, HealthInfoActivity.class, RankingActivity.class,
                AlarmClockActivity.class, DeviceManagerActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main.findViewById(entries[i]));
            @SuppressWarnings("unchecked")
            Activity opened = follow((Class<Activity>) screens[i]);
            shot(opened, "menu-" + screens[i].getSimpleName());
        }
        // 关于 不清配对管理的选中
        assertNotEquals(bgColour(main.findViewById(R.id.left_health_goal)), bgColour(main.findViewById(R.id.left_device_band)));

        // The first back press only closes the open menu. The main screen stays up.
        back(main); // 先关菜单
        assertFalse(menu.isOpen());
        assertFalse(main.isFinishing());
        back(main);
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        // Waiting just over two seconds resets the double-press window, so the next back press
        // counts as a first press again and does not exit.
        idle(2100); // 两秒过后重新计
        back(main);
        assertFalse(main.isFinishing());
        // Every permission is allowed except exit. System.exit(0), called from the second back
        // press, becomes a SecurityException whose message the test checks. The finally block
        // removes the manager so later tests run normally.
        SecurityManager exit = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exit);
        try {
            back(main);
            throw new AssertionError("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
    }

    /** The ultraviolet page, which no screen hosts, put on the main screen by hand. */
    @Test
    public void ultravioletPage() throws Exception {
        MainActivity main = logIn(server);
        // The stored level 3 falls in the 2 to 4 band, so the page shows that band's advice
        // without a fresh reading.
        share().edit().putInt("uvKey", 3).commit();
        UltracioletFragment uv = new UltracioletFragment();
        // The fragment is added over the whole content view. executePendingTransactions runs it at
        // once so the view exists before idling.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, uv).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        idle(3000);
        // 读数不变也画出它那一档 (2~4)
        assertEquals("当前紫外线较弱，为保护皮肤可做适当防护，如SPF为15的防晒霜", text(uv.getView(), R.id.advise_uv_range));
        // 手环连上时再向它要数据
        app().sendBroadcast(new Intent(BluetoothLeService.ACTION_GATT_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // getBroadcastIntents records every broadcast sent in this test. The expected 2 therefore
        // counts update requests from before the connect as well as after it.
        assertEquals(2, shadowOf(app()).getBroadcastIntents().stream().filter(i -> "broadcast_uv_update_data".equals(i.getAction())).count());
        // 视图重建后仍只一个接收器
        main.getSupportFragmentManager().beginTransaction().detach(uv).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(uv).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, receivers(UltracioletFragment.class));
        // 页面去了, 每秒一读也停 (不再在没有 activity 时跑)
        main.getSupportFragmentManager().beginTransaction().remove(uv).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // No assertion follows. The three seconds of idling only have to run the looper without
        // failing once the fragment is gone.
        idle(3000);
    }

    @Test
    public void targets() throws Exception {
        MainActivity main = logIn(server);
        main.openMenu();
        click(main.findViewById(R.id.left_health_goal));
        TargetHomeActivity home = follow(TargetHomeActivity.class);
        // Before any change, the defaults are 10000 steps and 65 kg.
        assertEquals("10000步 65kg", text(home, R.id.sport_target_tv) + " " + text(home, R.id.weight_target_tv));
        shot(home, "target-home");

        click(home.findViewById(R.id.rel_sport_target));
        // The height is cleared before follow takes up the steps screen, which reads it there.
        AppConfig.setHeight(""); // 没存身高: 用固定区间 3000 / 6000 / 15000, 12000 步落在 "活跃" 一段
        SetTargetsActivity steps = follow(SetTargetsActivity.class);
        // Picking index 2 selects 12000 steps, the value saved below.
        pick(steps.findViewById(R.id.picker_view), 2);
        shot(steps, "target-steps");
        // The marker slides to the scaled x of 430, within half a pixel, which falls in the 6000
        // to 15000 band.
        assertEquals(FitterUtils.getRealWidth(430), markerEnd(steps.findViewById(R.id.im_moving_tarline)), 0.5f);
        save(steps, R.id.tv_target_next);
        assertEquals(12000, AppConfig.getTarget());

        returnTo(home);
        click(home.findViewById(R.id.rel_weight_target));
        WeightTargetActivity weight = follow(WeightTargetActivity.class);
        // Moving three entries up from 65 kg gives 62 kg. It is stored as 62000, in the same
        // thousandths scale as the profile weight.
        pick(weight.findViewById(R.id.picker_view), -3);
        shot(weight, "target-weight");
        save(weight, R.id.tv_setting);
        assertEquals(62000, AppConfig.getWeightTarget());
        String goals = server.userJson(PHONE);
        // Both goals must reach the server account under "goals", with steps before weight.
        assertTrue(goals, goals.contains("\"goals\":{\"steps\":12000,\"weight\":62000"));

        returnTo(home);
        assertEquals("12000步 62kg", text(home, R.id.sport_target_tv) + " " + text(home, R.id.weight_target_tv));
        // Finishing the target screen and resuming main shows that the step page picks up the new
        // 12000 goal.
        home.finish();
        returnTo(main);
        assertEquals("12000", text(page(main, 0), R.id.textView_goalstep));
    }
}
