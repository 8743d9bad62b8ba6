package com.ixmeto.android.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.ui.activity.BleSettingActivity;
import com.ixmeto.android.band.ui.activity.CarouselfigureActivity;
import com.ixmeto.android.band.ui.activity.DeviceManagerActivity;
import com.ixmeto.android.band.ui.activity.HelpActivity;
import com.ixmeto.android.band.ui.activity.LoginActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.fragment.StepFragment;
import com.ixmeto.android.band.utils.MD5Util;

import band.BandDevice;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The host's part: starts the app at its launcher, follows each screen it opens and saves a picture
 * of it under target/screens/: welcome pages, login (an account put on the backend stand-in), help
 * pages, the main screen's four pages and its side menu; then it pairs the band stand-in, which holds
 * a day of steps and last night's sleep, from the side menu's band entry and syncs it by pulling the
 * step page.
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        startRequestedServices(); // the band service AppContext asked for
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

        // the band's day: a walk this morning, last night's sleep (deep, light, awake at 3:00)
        BandDevice band = new BandDevice("C0:FF:EE:00:00:01", "Band");
        long today = DbData.getTimeMillis(0, 0), quarter = 15 * 60000L;
        for (int q = 28; q < 36; q++) band.addSteps(today + q * quarter, 900, 63, 3600);
        for (int q = -4; q < 28; q++) {
            int s = q == 12 ? 25 : q % 4 == 0 ? 15 : 5;
            band.addSleep(today + q * quarter, s, s, s, s, s, s, s, s);
        }
        band.setBattery(80);

        main.findViewById(R.id.left_device_band).performClick();
        DeviceManagerActivity manager = follow(DeviceManagerActivity.class);
        manager.findViewById(R.id.band_manager).performClick();
        BleSettingActivity pairing = follow(BleSettingActivity.class);
        band.advertise();
        screen(pairing, "07-pairing");
        ((ListView) pairing.findViewById(R.id.blelv)).performItemClick(null, 0, 0);
        waitFor(() -> share().getBoolean("is_connected", false));
        screen(pairing, "08-paired");
        pairing.onBackPressed();
        manager.onBackPressed();

        main.closeMenu();
        pager.setCurrentItem(0);
        TextView steps = StepFragment.mXRefreshView.findViewById(R.id.textView_stepcount);
        waitFor(() -> "7200".equals(steps.getText().toString())); // pairing synced the band
        // a walk at noon, then a pull on the step page syncs it
        for (int q = 48; q < 50; q++) band.addSteps(today + q * quarter, 600, 42, 2400);
        pull(StepFragment.mXRefreshView);
        waitFor(() -> "8400".equals(steps.getText().toString()));
        idle(3000);
        screen(main, "09-step-synced");
        pager.setCurrentItem(1);
        idle(3000);
        screen(main, "10-sleep-synced");

        main.findViewById(R.id.left_device_band).performClick();
        manager = follow(DeviceManagerActivity.class);
        idle(2000); // it redraws the band's state and battery every 1.5 s
        screen(manager, "11-device-manager");
    }
}
