package com.ixmeto.android.band;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.BandServer;
import band.BandDevice;

import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.service.BluetoothLeService;
import com.ixmeto.android.band.utils.MD5Util;
import com.ixmeto.android.band.view.PickerView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Runs the app from its manifest against the backend stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
    protected BandServer server;

    @Before
    public void startServer() throws Exception {
        server = BandServer.start(0);
        System.setProperty("band.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("band.server");
        server.stop();
    }

    protected static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the HTTP client answers from its own threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the services the app asked for, as the host would (Robolectric only records startService). */
    protected static void startRequestedServices() throws Exception {
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, then starts it as the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        org.junit.Assert.assertEquals(expected.getName(), next[0].getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(expected, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Saves what the activity's window shows as target/screens/NAME.png. */
    protected static void screen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper's clock on by ms. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The text the TextView with this id under root shows. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** AppStart from the launcher, its 2 s fade run out. */
    protected static AppStart startApp() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        idle(2100);
        return start;
    }

    /** A login stored as LoginActivity leaves it, which AppStart reads. */
    protected static void storeLogin(int id, String phone, String password) {
        UserInfo u = new UserInfo();
        u.setUserid(id);
        u.setMobile(phone);
        u.setPassword(MD5Util.MD5(password));
        AppConfig.setUserInfo(u);
        AppConfig.setLogin(true);
    }

    /** The pull-down gesture on a refresh view. */
    protected static void pull(View v) {
        long now = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}})
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], 100, e[1], 0));
    }

    /** Drags a PickerView by n items (up: the next larger entry) and lets it settle. */
    protected static void pick(PickerView picker, int n) {
        float item = picker.getHeight() * 0.28f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - n * item, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - n * item, 0));
        idle(300);
    }

    /** Makes one call through the app's HTTP client and gives the body it answered (or "failed: ..."). */
    protected static String call(Consumer<AsyncHttpResponseHandler> request) throws Exception {
        String[] body = new String[1];
        request.accept(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                body[0] = content;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                body[0] = "failed: " + content;
            }
        });
        waitFor(() -> body[0] != null);
        return body[0];
    }

    protected ServiceController<BluetoothLeService> service;

    protected static SharedPreferences share() {
        return app().getSharedPreferences("share_file_name", 0);
    }

    /** Bluetooth on, the band stand-in in range, the band service started as AppContext asks. */
    protected BandDevice band(String mac) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BandDevice band = new BandDevice(mac, "Band");
        service = Robolectric.buildService(BluetoothLeService.class).create();
        return band;
    }

    /** A band bound earlier: its MAC stored, the service asked to connect. */
    protected static BandDevice connect(BandDevice band) throws Exception {
        share().edit().putString("connecting_macs", band.device.getAddress()).commit();
        app().sendBroadcast(new Intent("broadcast_connecting"));
        waitFor(() -> share().getBoolean("is_connected", false));
        return band;
    }

    @After
    public void stopBand() {
        if (service != null) service.destroy();
    }
}
