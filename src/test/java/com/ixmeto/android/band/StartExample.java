package com.ixmeto.android.band;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixmeto.android.band.ui.activity.CarouselfigureActivity;
import com.ixmeto.android.band.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The host's part: starts the app at its launcher and saves a picture of each screen it opens. */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        screen(start, "01-start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        CarouselfigureActivity welcome = follow(CarouselfigureActivity.class);
        screen(welcome, "02-welcome");
    }
}
