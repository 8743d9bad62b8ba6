/*
 * Robolectric tests that drive the band features through the app's activities. They check the
 * results in shared preferences, in the tables under Db.daoSession, in toasts, in the server's
 * stored user JSON and in the fields the BandDevice object records. bandInRange runs before each
 * test, so every test starts with a band at MAC, user id 7 and no open database session. The tests
 * cover pairing from the device manager, a bind that times out or is cancelled, a scan that finds
 * nothing, and Bluetooth switched off. They also cover step and sleep sync up to the server and
 * back down, device management, finding the phone and call reminders.
 */
package com.ixmeto.android.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.http.UpdateSprotTask;
import com.ixmeto.android.band.http.UpdateUvSprotTask;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.SleepDao;
import com.ixmeto.android.band.sqlite.Step;
import com.ixmeto.android.band.sqlite.StepDao;
import com.ixmeto.android.band.sqlite.Ultraciolet;
import com.ixmeto.android.band.sqlite.UltracioletDao;
import com.ixmeto.android.band.ui.activity.AlarmClockActivity;
import com.ixmeto.android.band.ui.activity.BleSettingActivity;
import com.ixmeto.android.band.ui.activity.DeviceManagerActivity;
import com.ixmeto.android.band.ui.activity.HelpActivity;
import com.ixmeto.android.band.ui.activity.LoginActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.SearchMobileActivity;
import com.ixmeto.android.band.ui.fragment.SleepFragment;
import com.ixmeto.android.band.ui.fragment.StepFragment;
import com.ixmeto.android.band.utils.MD5Util;

import band.BandDevice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The band jobs, through the screens and the service, with the band stand-in. */
public class BandTest extends AppTestBase {
    /**
     * pair checks that binding stores this address under connecting_macs.
     */
    static final String MAC = "C0:FF:EE:00:00:01";
    BandDevice band;

    /**
     * Runs before every test, so the band field, the user id and the cleared session are set again
     * each time.
     */
    @Before
    public void bandInRange() {
        band = band(MAC);
        AppConfig.setUserid(7);
        Db.daoSession = null; // a fresh start: no screen has opened the database yet
    }

    /**
     * Builds BleSettingActivity straight from an Intent carrying the given flag, without going
     * through the device manager. setup() takes it through create, start and resume, so its scan
     * begins as it would on a device.
     */
    static BleSettingActivity pairingScreen(int flag) {
        return Robolectric.buildActivity(BleSettingActivity.class,
                new Intent(app(), BleSettingActivity.class).putExtra("flag", flag)).setup().get();
    }

    @Test
    public void pair() throws Exception {
        DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // The band_manager row must start BleSettingActivity; follow picks up the activity that
        // the click started.
        manager.findViewById(R.id.band_manager).performClick();
        BleSettingActivity s = follow(BleSettingActivity.class);
        // The band advertises only once the screen's scan is running, and the list must then hold
        // exactly one row for it.
        band.advertise();
        ListView list = s.findViewById(R.id.blelv);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Binding counts as done once the band's clock has been set (time leaves 0) and the app
        // has sent broadcast_key. The idle(100) after it lets the main thread handle that
        // broadcast before the screen is read.
        waitFor(() -> band.time != 0 && shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "broadcast_key".equals(i.getAction())));
        idle(100);
        // The time written to the band must be the phone's current time, within one minute.
        assertTrue(Math.abs(band.time - System.currentTimeMillis()) < 60000);
        assertEquals(MAC, share().getString("connecting_macs", ""));
        assertTrue(share().getBoolean("is_connected", false));
        assertEquals("Band", text(s, R.id.device_name));
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_new_device).getVisibility());
        screen(s, "band-paired");
    }

    @Test
    public void bindTimesOutOrIsCancelledAndSkipLeadsOn() throws Exception {
        BleSettingActivity s = pairingScreen(1);
        band.advertise();
        // The row already shows the band, but with inRange off the connection cannot be made. 16 s
        // of simulated time then lets the screen give up with its timeout toast.
        band.inRange = false;
        ((ListView) s.findViewById(R.id.blelv)).performItemClick(null, 0, 0);
        idle(16000);
        assertEquals("连接超时！", ShadowToast.getTextOfLatestToast());
        band.inRange = true;
        // Back in range but busy, the band turns the next attempt down, and the screen shows its
        // cancel toast instead.
        band.busy = true;
        ((ListView) s.findViewById(R.id.blelv)).performItemClick(null, 0, 0);
        idle(100);
        assertEquals("取消连接！", ShadowToast.getTextOfLatestToast());
        // With a default of true, this check passes only if the screen wrote false.
        assertFalse(share().getBoolean("is_connected", true));
        // tv_skip moves on to HelpActivity even though no band is bound.
        s.findViewById(R.id.tv_skip).performClick();
        follow(HelpActivity.class);
    }

    @Test
    public void noBandFound() {
        BleSettingActivity s = pairingScreen(0);
        // 10.5 s of simulated time runs the whole scan with nothing advertising. Afterwards the
        // list is empty, the button offers a new search, and no LE scan callback is left
        // registered.
        idle(10500);
        assertEquals(0, ((ListView) s.findViewById(R.id.blelv)).getAdapter().getCount());
        assertEquals(s.getString(R.string.re_search), text(s, R.id.tv_search_band));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void bluetoothOff() throws Exception {
        connect(band);
        // The band was connected first, so the checks below show the screen dropping a link it had
        // once it finds the adapter off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DeviceManagerActivity m = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        idle(2000);
        assertEquals("蓝牙未打开,搜索失败", ShadowToast.getTextOfLatestToast());
        assertEquals(m.getString(R.string.phone_not_connected), text(m, R.id.phone_connected_state));
        assertFalse(share().getBoolean("is_connected", true));
    }

    @Test
    public void sync() throws Exception {
        // a logged-in person (the upload goes with the session)
        server.addUser(AccountTest.PHONE, MD5Util.MD5("secret1"), "Ann");
        // Logging in through LoginActivity gives the uploads their session; the login reply is in
        // once the next activity has started.
        AccountTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "secret1");
        waitFor(() -> nextStarted() != null);
        AppConfig.setBirthday("1990-1-1"); // as registration leaves the profile
        // Midnight today. 95 quarters of 900 000 ms after it is 23:45, the day's last quarter, and
        // the records of 300 and 900 steps add up to the 1200 expected on the step page.
        long today = DbData.getTimeMillis(0, 0);
        band.addSteps(today, 300, 20, 1500); // 00:00 and 23:45 count toward the day
        band.addSteps(today + 95 * 900000L, 900, 60, 4500);
        // Two sleep records, one hour and three quarters before midnight; the sleep page reads 30
        // minutes from them.
        band.addSleep(today - 3600000L, 5, 5, 5, 5, 5, 5, 5, 5);
        band.addSleep(today - 2700000L, 15, 15, 15, 15, 15, 15, 15, 15);
        connect(band);
        AppContext.isfirst = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the step page pulls at start
        // ViewPager fragments are tagged android:switcher:<pager id>:<position>, so position 0 is
        // the step page and position 1, below, the sleep page.
        StepFragment step = (StepFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> "1200".equals(text(step.getView(), R.id.textView_stepcount)));
        assertEquals(1200, DbData.getDayTotalData(0).getStepNumber());
        assertEquals(30, DbData.getDayTotalData(0).getStepTime());
        // The upload counts as finished once the account's JSON on the server has 1200 as
        // today-steps and both sleep rows are marked synced.
        waitFor(() -> server.userJson(AccountTest.PHONE).contains("\"today-steps\":1200")
                && Db.daoSession.getSleepDao().queryBuilder().where(SleepDao.Properties.IsSync.eq(true)).count() == 2);
        SleepFragment sleep = (SleepFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertEquals("30", text(sleep.getView(), R.id.textView_sleepminute));
        // 服务器不可达: 没传上去的步数和紫外线记录仍待同步
        System.setProperty("band.server", "http://127.0.0.1:1");
        Db.daoSession.getStepDao().insert(new Step(null, today + 48 * 900000L, 10, 7f, 0.5f, 123L, "band", false));
        Db.daoSession.getUltracioletDao().insert(new Ultraciolet(null, today + 3600000L, today + 3600000L, 5, "mac", false));
        new UpdateSprotTask(app()).execute().get();
        new UpdateUvSprotTask(app()).execute().get();
        assertEquals(1, Db.daoSession.getStepDao().queryBuilder().where(StepDao.Properties.IsSync.eq(false)).count());
        assertEquals(1, Db.daoSession.getUltracioletDao().queryBuilder().where(UltracioletDao.Properties.IsSync.eq(false)).count());
        // The real server address goes back before the screenshot and the download below.
        System.setProperty("band.server", server.url());
        screen(main, "band-synced");
        // first refresh after a start: the days already on the server come down
        Db.daoSession.getStepDao().deleteAll();
        Db.daoSession.getSumstepDao().deleteAll();
        AppContext.isfirst = true;
        StepFragment.mXRefreshView.stopRefresh();
        StepFragment.mXRefreshView.startRefresh();
        // 下载的回调回到主线程: 主线程不跑就什么也没存
        shadowOf(Looper.getMainLooper()).idle();
        // Two seconds of real time without running the main looper show that the download stores
        // nothing by itself.
        Thread.sleep(2000);
        assertEquals(0, Db.daoSession.getStepDao().count());
        // waitFor then lets the callbacks run. The day total comes back to 1200 from the band's
        // two records, while the row inserted during the outage was deleted with the rest.
        waitFor(() -> DbData.getDayTotalData(0).getStepNumber() == 1200);
        assertEquals(2, Db.daoSession.getStepDao().count());
        // the day's active time went up in seconds and comes down as minutes
        assertEquals(30, Db.daoSession.getSumstepDao().loadAll().get(0).getRunDuration());
    }

    @Test
    public void manage() throws Exception {
        // A battery level of 76 must show with one decimal, as 76.0%.
        band.setBattery(76);
        connect(band);
        DeviceManagerActivity m = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // A step row written before unbinding; the count of 0 after tv_out shows that unbinding
        // empties the step table.
        Db.daoSession.getStepDao().insert(new Step(null, DbData.getTimeMillis(9, 0), 10, 1, 1, 123L, "band", false));
        idle(2000);
        assertEquals("76.0%", text(m, R.id.tv_battery_level));
        assertEquals(m.getString(R.string.phone_connected), text(m, R.id.phone_connected_state));
        m.findViewById(R.id.search_smartband).performClick();
        idle(100);
        // search_smartband sends exactly one find command to the band.
        assertEquals(1, band.findCount);
        m.findViewById(R.id.unwrap_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_out).performClick();
        idle(100);
        assertEquals(0, Db.daoSession.getStepDao().count());
        assertFalse(share().getBoolean("is_connected", true));
        assertFalse(band.isConnected());
        // Binding a new device, confirmed in the same dialog, shows the address list and starts a
        // new LE scan.
        m.findViewById(R.id.tv_bang_newdevice).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_out).performClick();
        idle(100);
        assertEquals(View.VISIBLE, m.findViewById(R.id.device_address_list).getVisibility());
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void findThePhone() throws Exception {
        connect(band);
        SearchMobileActivity s = Robolectric.buildActivity(SearchMobileActivity.class).setup().get();
        s.findViewById(R.id.band_search_mobile).performClick();
        // The switch on SearchMobileActivity is stored as search_mobile, and with it on, a find
        // request from the band makes the phone vibrate.
        assertTrue(share().getBoolean("search_mobile", false));
        band.findPhone();
        idle(100);
        assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void incomingCall() throws Exception {
        connect(band);
        for (int i = 0; i < 2; i++) { // the system sends one for each change of the call state
            app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            idle(100);
        }
        // A ringing call while the reminder is still off must send nothing to the band.
        TelephonyManager tm = app().getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        idle(100);
        assertTrue(band.calls.isEmpty()); // the call reminder is off
        AlarmClockActivity alarms = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
        // incoming_telegram on the alarm screen turns the call reminder on. After that, the same
        // ringing call reaches the band as exactly one entry holding the caller's number.
        alarms.findViewById(R.id.incoming_telegram).performClick();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        idle(100);
        assertEquals(List.of("13912345678"), band.calls);
    }
}
