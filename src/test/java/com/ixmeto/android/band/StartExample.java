package com.ixmeto.android.band;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.ixmeto.android.band.ui.activity.CarouselfigureActivity;
import com.ixmeto.android.band.ui.activity.HelpActivity;
import com.ixmeto.android.band.ui.activity.LoginActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.utils.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The host's part: starts the app at its launcher, follows each screen it opens and saves a picture
 * of it under target/screens/: welcome pages, login (an account put on the backend stand-in), help
 * pages, the main screen's four pages and its side menu.
 */
public class StartExample extends AppTestBase {

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void start() throws Exception {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        screen(start, "01-start");
        idle(2100);

        CarouselfigureActivity welcome = follow(CarouselfigureActivity.class);
        ViewPager pages = welcome.findViewById(R.id.vp_carousel);
        for (int i = 0; i < 3; i++) {
            pages.setCurrentItem(i);
            idle(600);
            screen(welcome, "02-welcome-" + (i + 1));
        }
        welcome.findViewById(R.id.tv_carousel_login).performClick();

        LoginActivity login = follow(LoginActivity.class);
        server.addUser("13800138000", MD5Util.MD5("secret1"), "小明", "sex", 0, "birthday", "1990-5-20", "height", 172, "weight", 65000);
        ((EditText) login.findViewById(R.id.et_phone_or_email)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        screen(login, "03-login");
        login.findViewById(R.id.tv_login).performClick();

        HelpActivity help = follow(HelpActivity.class);
        for (int i = 1; i <= 4; i++) {
            screen(help, "04-help-" + i);
            help.findViewById(R.id.iv_help).performClick();
        }

        MainActivity main = follow(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        String[] names = {"step", "sleep", "air", "tds"};
        for (int i = 0; i < names.length; i++) {
            pager.setCurrentItem(i);
            idle(600);
            screen(main, "05-main-" + (i + 1) + "-" + names[i]);
        }
        main.openMenu();
        idle(600);
        screen(main, "06-side-menu");
    }
}
