/*
 * Robolectric tests for the about, help, update, feedback, health news, share, crash log and
 * location features. Each test first sets up server data, a shadowed SD card, network, location or
 * geocoder, then builds real activities and clicks through them. The checks cover toasts, started
 * intents, written files, requests the server received and stored preferences. Background work is
 * awaited with waitFor rather than assumed done after a click.
 */
package com.ixmeto.android.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.ui.activity.AboutActivity;
import com.ixmeto.android.band.ui.activity.BrandActivity;
import com.ixmeto.android.band.ui.activity.HealthInfoActivity;
import com.ixmeto.android.band.ui.activity.HelpActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.OptionActivity;
import com.ixmeto.android.band.ui.activity.ProtocolActivity;
import com.ixmeto.android.band.ui.activity.ShareActivity;
import com.ixmeto.android.band.ui.activity.UpdateAppActivity;
import com.ixmeto.android.band.utils.FileUtil;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** About, help, brand, agreement, update check, feedback, health news, share, crash log and location. */
public class AboutTest extends AppTestBase {

    /** The main screen with its side menu, as a signed-in person with a profile sees it. */
    private MainActivity main() {
        // The id returned when the user is added becomes the current user, and a birthday is set,
        // before setup() takes MainActivity through create, start and resume.
        AppConfig.setUserid(server.addUser("13800000010", MD5Util.MD5("secret1"), "跑者"));
        AppConfig.setBirthday("1990-1-1");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AboutActivity about() throws Exception {
        // About is reached through the main screen's ll_about row, so it relies on main()'s
        // signed-in state.
        main().findViewById(R.id.ll_about).performClick();
        return follow(AboutActivity.class);
    }

    /** The device has an SD card with this many free 4 KB blocks. */
    private static void sdCard(int freeBlocks) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total blocks are fixed at 100000; the free and available counts both take freeBlocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, freeBlocks, freeBlocks);
    }

    @Test
    public void aboutRowsOpenHelpBrandAgreementAndFeedback() throws Exception {
        AboutActivity about = about();
        screen(about, "about-01-about");
        assertEquals("1.0", text(about, R.id.tv_ver));

        about.findViewById(R.id.rel_help).performClick();
        HelpActivity help = follow(HelpActivity.class);
        // Four help pages, each captured before the image click moves on; the fourth click must
        // finish the screen and start MainActivity.
        for (int i = 0; i < 4; i++) {
            screen(help, "about-02-help-" + (i + 1));
            help.findViewById(R.id.iv_help).performClick();
        }
        assertTrue(help.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        about.findViewById(R.id.rel_about).performClick();
        BrandActivity brand = follow(BrandActivity.class);
        screen(brand, "about-03-brand");
        assertTrue(shadowOf(brand.<android.webkit.WebView>findViewById(R.id.webv_web)).getLastLoadedUrl().contains("/app-info/about-us-page"));

        about.findViewById(R.id.user_zc).performClick();
        ProtocolActivity protocol = follow(ProtocolActivity.class);
        screen(protocol, "about-04-protocol");
        assertTrue(shadowOf(protocol.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl().contains("/app/user-agreement"));

        about.findViewById(R.id.rel_option).performClick();
        follow(OptionActivity.class);
    }

    @Test
    public void newerVersionIsDownloadedWithProgress() throws Exception {
        // A fixed Random seed makes the package bytes the same on every run, so the byte-for-byte
        // file check is repeatable.
        byte[] apk = new byte[300000];
        new java.util.Random(1).nextBytes(apk);
        server.publishApp(2, 1, apk);
        sdCard(10000);
        AboutActivity about = about();
        about.findViewById(R.id.rel_update_app).performClick();
        UpdateAppActivity update = follow(UpdateAppActivity.class);
        waitFor(update::isFinishing);
        screen(update, "about-05-update");
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb_update)).getProgress());
        File file = new File(Environment.getExternalStorageDirectory(), "app-2.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
    }

    @Test
    public void updateCheckBranches() throws Exception {
        server.publishApp(1, 1, new byte[10]);
        AboutActivity about = about();
        // No SD card has been mounted yet, so the first click must report the missing card.
        about.findViewById(R.id.rel_update_app).performClick();
        assertEquals(about.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
        // 100 free blocks is reported as too little space and 10000 as enough, even though the
        // published package here is only 10 bytes.
        sdCard(100);
        about.findViewById(R.id.rel_update_app).performClick();
        assertEquals(about.getString(R.string.no_space), ShadowToast.getTextOfLatestToast());
        sdCard(10000);
        about.findViewById(R.id.rel_update_app).performClick();
        // Only with a mounted card and enough space does the check reach the server; its answer
        // here must give the no-newer-version toast, which arrives asynchronously.
        waitFor(() -> "还没有更新版本".equals(ShadowToast.getTextOfLatestToast()));
        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next click must stop at the connectivity check.
        shadowOf(cm).setActiveNetworkInfo(null);
        about.findViewById(R.id.rel_update_app).performClick();
        assertEquals(about.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
        // No click in this test may start an intent.
        assertEquals(null, nextStarted());
    }

    @Test
    public void feedbackIsStoredAsSent() throws Exception {
        OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
        ((EditText) option.findViewById(R.id.et_option)).setText("同步太慢了");
        ((EditText) option.findViewById(R.id.et_option_contact)).setText("13800000010");
        screen(option, "about-06-option");
        option.findViewById(R.id.tv_send_option).performClick();
        waitFor(() -> !server.feedback().isEmpty());
        String sent = server.feedback().get(0);
        // The request body must carry the text and the contact under the JSON keys content and
        // contact-info; the body doubles as the failure message.
        assertTrue(sent, sent.contains("\"content\":\"同步太慢了\"") && sent.contains("\"contact-info\":\"13800000010\""));
        waitFor(() -> "感谢您的反馈，我们会尽快处理！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void healthNewsListsTheServersNews() throws Exception {
        server.addNews("多喝水有益健康", "http://news.example/1");
        server.addNews("每天走一万步", "http://news.example/2");
        main().findViewById(R.id.rel_health_information).performClick();
        HealthInfoActivity news = follow(HealthInfoActivity.class);
        ListView list = news.findViewById(R.id.lv_health_info);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Items keep the server's order: the second title added is at position 1.
        assertEquals("每天走一万步", list.getAdapter().getItem(1));
        screen(news, "about-07-health");
    }

    @Test
    public void shareSavesTheScreenAndSharesIt() throws Exception {
        MainActivity main = main();
        // The share image path is fixed, so the test can check the screenshot that the share
        // button writes.
        File shot = new File(ImageUtil.getImgPath(), "sjmg.png");
        main.findViewById(R.id.iv_share).performClick();
        assertTrue(shot.length() > 0);
        ShareActivity share = follow(ShareActivity.class);
        screen(share, "about-08-share");
        share.findViewById(R.id.share_to_qzone).performClick();
        assertEquals("成功分享到QQ空间", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.share_to_weixinfriends).performClick();
        assertTrue(share.isFinishing());
        assertTrue(shot.delete()); // 截图已删: 照样交给微信, 不崩
        // A fresh ShareActivity is built directly, so it runs with the screenshot already deleted.
        ShareActivity again = Robolectric.buildActivity(ShareActivity.class).setup().get();
        again.findViewById(R.id.share_to_weixin).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void crashIsWrittenToTheLog() throws Exception {
        // The thread dies from an uncaught exception; Java runs the uncaught-exception handler on
        // that thread before it ends, and join waits for that, so a handler that writes
        // synchronously has finished before the log is read.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        });
        t.start();
        t.join();
        String log = new String(Files.readAllBytes(new File(FileUtil.getMcrmParentDir() + "log/crash.log").toPath()), "UTF-8");
        // The class name is expected from the logged stack trace, whose top frame is this test's
        // lambda.
        assertTrue(log, log.contains("测试崩溃") && log.contains("AboutTest"));
    }

    /** The device's geocoder, which the location stand-in asks for the fix's address. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Static so the test can pick the district before the shadow is called; it is set before
         * main() and again before the second fix.
         */
        static String district;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Every call returns one address in Zhejiang and Hangzhou with the district currently
            // set, whatever coordinates are passed.
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("浙江省");
            a.setLocality("杭州市");
            a.setSubLocality(district);
            return Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void locationIsStoredFromTheFix() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.26);
        fix.setLongitude(120.13);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is enabled and given a last known fix, so a lookup has a location
        // to start from.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        HangzhouGeocoder.district = "西湖区";
        main();
        SharedPreferences p = app().getSharedPreferences("LOCATION", Context.MODE_PRIVATE);
        // The location lookup finishes asynchronously after main(), so the test waits for the city
        // key to appear.
        waitFor(() -> p.contains("locationCity"));
        assertEquals("杭州市", p.getString("locationCity", null));
        // The stored province drops the trailing 省 that the geocoder returned.
        assertEquals("浙江", p.getString("locationProvince", null));
        assertEquals("西湖区", p.getString("locationDistricts", null));

        // a fix whose address names no district
        HangzhouGeocoder.district = "";
        // Starting the client again causes a second lookup; its empty district must replace 西湖区
        // with an empty string while the province stays the same.
        app().mLocationClient.start();
        waitFor(() -> "".equals(p.getString("locationDistricts", null)));
        assertEquals("浙江", p.getString("locationProvince", null));
    }
}
