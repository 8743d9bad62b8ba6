package com.ixmeto.android.band;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BandServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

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
}
