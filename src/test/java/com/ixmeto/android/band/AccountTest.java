/*
 * Drives the account flows through the real activities against the local BandServer that
 * AppTestBase starts, then checks AppConfig and the user records the server keeps. Those flows are
 * registration with onboarding, field checks, login, restart with a stored login, password reset,
 * WeChat login and logout. Helpers type into fields, click and drain the main looper, and chain
 * screens with follow or nextName. Some tests repoint the band.server property part way through a
 * flow, to a closed loopback port or to an unserved path. That makes later requests get no answer
 * or fail, while earlier requests have already gone out.
 */
package com.ixmeto.android.band;

import static com.ixmeto.android.band.MainScreenTest.resOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.ui.activity.BleSettingActivity;
import com.ixmeto.android.band.ui.activity.CarouselfigureActivity;
import com.ixmeto.android.band.ui.activity.ForgetPassActivity;
import com.ixmeto.android.band.ui.activity.HelpActivity;
import com.ixmeto.android.band.ui.activity.LoginActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.RegisterActivity;
import com.ixmeto.android.band.ui.activity.SetBirthdayActivity;
import com.ixmeto.android.band.ui.activity.SetGenderActivity;
import com.ixmeto.android.band.ui.activity.SetHeightActivity;
import com.ixmeto.android.band.ui.activity.SetTargetActivity;
import com.ixmeto.android.band.ui.activity.SetWeightActivity;
import com.ixmeto.android.band.ui.activity.UserInfoActivity;
import com.ixmeto.android.band.utils.MD5Util;
import com.ixmeto.android.band.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs run from their screens against the backend stand-in. */
public class AccountTest extends AppTestBase {
    /**
     * PHONE is an 11-digit number, and registerChecksItsFields uses its 7-digit prefix to hit the
     * format check. EMAIL drives the same flows through the email branch.
     */
    static final String PHONE = "13800138000", EMAIL = "tom@mail.example";

    /**
     * Casts to TextView, which EditText extends, so one helper fills every input field by setting
     * its text directly.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs posted work, such as dialogs and activity
     * starts, before the next step. HTTP answers still need waitFor because they arrive from the
     * client's own threads.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Register and reset screens put both local validation messages and server messages into
     * tv_error_msg.
     */
    static String error(Activity a) {
        return text(a, R.id.tv_error_msg);
    }

    /** Waits for the app to start an activity and returns its class name without starting it. */
    static String nextName() throws Exception {
        // The one-element array lets the lambda hand the popped intent out. getNextStartedActivity
        // removes it, so a later nextStarted sees only newer starts. The activity is never
        // created, so the flow stops at that screen.
        final android.content.Intent[] next = new android.content.Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0].getComponent().getClassName();
    }

    /** Help pages tapped through to the end. */
    static void tapThroughHelp() throws Exception {
        // Four taps on iv_help finish the help pages; the tests that call this then expect
        // MainActivity to be started.
        HelpActivity help = follow(HelpActivity.class);
        for (int i = 0; i < 4; i++) click(help, R.id.iv_help);
    }

    /**
     * Shortcut for the phone account, which most tests register.
     */
    static void logIn(LoginActivity login, String password) {
        logIn(login, PHONE, password);
    }

    static void logIn(LoginActivity login, String account, String password) {
        type(login, R.id.et_phone_or_email, account);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
    }

    @Test
    public void register() throws Exception {
        // The welcome pager is moved to index 2 before the register link is clicked, as a user
        // would page through it.
        CarouselfigureActivity welcome = Robolectric.buildActivity(CarouselfigureActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) welcome.findViewById(R.id.vp_carousel)).setCurrentItem(2);
        click(welcome, R.id.tv_carousel_register);
        RegisterActivity reg = follow(RegisterActivity.class);
        type(reg, R.id.et_phone_or_email, PHONE);
        click(reg, R.id.tv_get_code);
        // The server issues the code asynchronously and codeFor reads it back, so the test waits
        // until it exists and then types it in.
        waitFor(() -> server.codeFor(PHONE) != null);
        type(reg, R.id.et_ver_code, server.codeFor(PHONE));
        type(reg, R.id.et_password, "secret1");
        type(reg, R.id.et_pass_again, "secret1");
        click(reg, R.id.tv_register);
        // The screenshot is skipped when the decor view has zero width.
        screen(reg, "acct-register");

        SetGenderActivity gender = follow(SetGenderActivity.class);
        // Picking iv_gender_woan turns the man icon to setting_men. It also ends with gender 1
        // stored, as checked below.
        click(gender, R.id.iv_gender_woan);
        assertEquals(R.drawable.setting_men, resOf(gender.findViewById(R.id.iv_gender_man)));
        click(gender, R.id.iv_gender_next);
        // Each onboarding step is passed without touching its picker, so the defaults 1985-1-1,
        // 165, 45 and 8000 are what get stored and uploaded.
        click(follow(SetBirthdayActivity.class), R.id.tv_birthday_next);
        click(follow(SetHeightActivity.class), R.id.tv_height_next);
        click(follow(SetWeightActivity.class), R.id.iv_weight_next);
        click(follow(SetTargetActivity.class), R.id.tv_target_next);
        BleSettingActivity ble = follow(BleSettingActivity.class);
        waitFor(AppConfig::getInitHelp); // 目标上传成功后才置位
        assertTrue(AppConfig.isLogin());
        assertEquals(1, AppConfig.getGender());
        // Weight is stored locally as 45 but reaches the server as 45000, a factor of 1000, while
        // height 165 and steps 8000 go up unchanged.
        assertEquals("1985-1-1 165 45 8000", AppConfig.getBirthday() + " " + AppConfig.getHeight() + " " + AppConfig.getWeight() + " " + AppConfig.getTarget());
        String user = server.userJson(PHONE);
        assertTrue(user, user.contains("\"birthday\":\"1985-1-1\"") && user.contains("\"height\":165") && user.contains("\"weight\":45000")
                && user.contains("\"sex\":1") && user.contains("\"steps\":8000"));

        // Skipping the band setup leads to the help pages and then to the main screen.
        click(ble, R.id.tv_skip);
        tapThroughHelp();
        assertEquals(MainActivity.class.getName(), nextName());
    }

    @Test
    public void registerChecksItsFields() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Seven digits fail the phone format check before any code is requested.
        type(reg, R.id.et_phone_or_email, "1380013");
        click(reg, R.id.tv_get_code);
        assertEquals(reg.getString(R.string.register_prompt_phone_format), error(reg));
        type(reg, R.id.et_phone_or_email, PHONE);
        type(reg, R.id.et_password, "secret1");
        type(reg, R.id.et_pass_again, "secret1");
        // With matching passwords but no code typed, the missing code is reported first.
        click(reg, R.id.tv_register);
        assertEquals(reg.getString(R.string.register_prompt_vercode_null), error(reg));
        // "000000" was never issued. The mismatched repeat password is reported before the code is
        // ever sent to the server.
        type(reg, R.id.et_ver_code, "000000");
        type(reg, R.id.et_pass_again, "secret2");
        click(reg, R.id.tv_register);
        assertEquals(reg.getString(R.string.register_prompt_again_pass_null), error(reg));
        type(reg, R.id.et_pass_again, "secret1");
        click(reg, R.id.tv_register);
        // The server's rejection text is shown as is, and no user record is created.
        waitFor(() -> "验证码错误".equals(error(reg)));
        assertFalse(AppConfig.isLogin());
        assertEquals(null, server.userJson(PHONE));
        type(reg, R.id.et_phone_or_email, EMAIL); // 邮箱也能注册
        click(reg, R.id.tv_get_code);
        // The email account goes through the same code round trip. The server stores it as a
        // nested object, {"email":{"email":...}}.
        waitFor(() -> server.codeFor(EMAIL) != null);
        type(reg, R.id.et_ver_code, server.codeFor(EMAIL));
        click(reg, R.id.tv_register);
        follow(SetGenderActivity.class);
        assertTrue(server.userJson(EMAIL).contains("\"email\":{\"email\":\"" + EMAIL + "\"}"));
    }

    @Test
    public void loginShowsHelpFirstThenMain() throws Exception {
        // The server keeps the MD5 hash, the same form the app sends, and returns the new user id.
        int id = server.addUser(PHONE, MD5Util.MD5("secret1"), "Tom");
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "secret1");
        tapThroughHelp();
        assertEquals(MainActivity.class.getName(), nextName());
        assertTrue(AppConfig.isLogin());
        assertEquals(id, AppConfig.getUserid());
        assertEquals("Tom", AppConfig.getNickName());
        // After the help pages were tapped through once, a second login goes straight to
        // MainActivity.
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "secret1");
        assertEquals(MainActivity.class.getName(), nextName());
        // the login goes through but the goals request gets no answer at all: the login screen stays
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_phone_or_email, PHONE);
        type(again, R.id.et_password, "secret1");
        again.findViewById(R.id.tv_login).performClick(); // sent before the server goes
        // Port 1 on loopback has no listener here, so only requests made after this point, such as
        // the goals request, get no answer.
        System.setProperty("band.server", "http://127.0.0.1:1");
        // Once the progress dialog closes with no activity started, the login screen has stayed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, nextStarted());
    }

    @Test
    public void startLogsInAgainWithTheStoredLogin() throws Exception {
        int id = server.addUser(PHONE, MD5Util.MD5("secret1"), "Tom");
        // A target of 12000 is uploaded under the real id. The local target and stored id are then
        // zeroed, so after the restart both values must come back from the server's login and
        // goals answers.
        storeLogin(id, PHONE, "secret1");
        AppConfig.setTarget(12000);
        call(h -> HttpClientApi.updateGoals(app(), h));
        AppConfig.setTarget(0);
        storeLogin(0, PHONE, "secret1");
        startApp();
        assertEquals(MainActivity.class.getName(), nextName());
        assertEquals(id, AppConfig.getUserid());
        assertEquals(12000, AppConfig.getTarget());

        // the login goes through but the goals request then fails: the main screen still opens
        AppStart start = startApp();
        // Requests issued from here hit a path the server does not serve, yet the start still
        // moves on.
        System.setProperty("band.server", server.url() + "/gone");
        assertEquals(MainActivity.class.getName(), nextName());
        // AppStart finishes itself once it has handed over to the next screen.
        assertTrue(start.isFinishing());
    }

    @Test
    public void startWithARefusedLoginShowsTheMessageAndWelcome() throws Exception {
        server.addUser(PHONE, MD5Util.MD5("secret1"), "Tom");
        // The stored password differs from the server's, so the automatic login is refused and the
        // server's message appears as a toast.
        storeLogin(1, PHONE, "changed");
        AppStart start = startApp();
        assertEquals(CarouselfigureActivity.class.getName(), nextName());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());

        // no answer at all (nothing listens there): the welcome screen opens all the same
        System.setProperty("band.server", "http://127.0.0.1:1");
        // With the server unreachable, the start still ends on the welcome screen.
        start = startApp();
        assertEquals(CarouselfigureActivity.class.getName(), nextName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void forgotPassword() throws Exception {
        server.addUser(PHONE, MD5Util.MD5("oldpass1"), "Tom");
        // Ann's id is kept because the email account is reset last, so it is the final login.
        int ann = server.addUser(EMAIL, MD5Util.MD5("oldpass1"), "Ann");
        // no answer at all (nothing listens there): the code request fails quietly
        System.setProperty("band.server", "http://127.0.0.1:1");
        // With nothing listening, the test only waits for the progress dialog to close; no screen
        // change is expected.
        ForgetPassActivity gone = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(gone, R.id.et_phone_or_email, PHONE);
        click(gone, R.id.tv_get_code);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("band.server", server.url());
        for (String account : new String[]{PHONE, EMAIL}) { // 手机号和邮箱都能重设, 再登录
            // Clearing the login flag each round makes the old-password check below reflect this
            // round, not the previous round's success.
            AppConfig.setLogin(false);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login, R.id.tv_text_pass);
            ForgetPassActivity forget = follow(ForgetPassActivity.class);
            type(forget, R.id.et_phone_or_email, account);
            click(forget, R.id.tv_get_code);
            waitFor(() -> server.codeFor(account) != null);
            type(forget, R.id.et_ver_code, server.codeFor(account));
            type(forget, R.id.et_password, "newpass1");
            type(forget, R.id.et_pass_again, "newpass1");
            // A successful reset returns to LoginActivity, which follow asserts.
            click(forget, R.id.tv_forgetpass);

            login = follow(LoginActivity.class);
            // The old password is refused after the reset.
            logIn(login, account, "oldpass1");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(AppConfig.isLogin());
            logIn(login, account, "newpass1");
            // nextName never starts HelpActivity, so help is never completed, and both rounds land
            // on Help rather than Main.
            assertEquals(HelpActivity.class.getName(), nextName());
            assertTrue(AppConfig.isLogin());
        }
        assertEquals(ann, AppConfig.getUserid());
    }

    @Test
    public void weChatRegistersThenLogsIn() throws Exception {
        int id = 0;
        // The first WeChat login creates an account and opens onboarding; the second signs into
        // that same account and goes to Help.
        for (String expected : new String[]{SetGenderActivity.class.getName(), HelpActivity.class.getName()}) {
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            click(login.get(), R.id.tv_fp_login);
            // The login screen is paused while WXEntryActivity runs. Resuming it after is_wx_login
            // is set is what moves it on in this flow.
            login.pause();
            follow(WXEntryActivity.class);
            waitFor(() -> AppContext.is_wx_login);
            login.resume();
            assertEquals(expected, nextName());
            assertTrue(AppConfig.isLogin() && AppConfig.getopenid().startsWith("wx-"));
            if (id == 0) id = AppConfig.getUserid();
            AppContext.is_wx_login = false; // 如同退出登录
        }
        assertEquals(id, AppConfig.getUserid()); // 同一微信身份登录同一账号
        // 设备授权与二维码请求发往各自的接口 (服务器替身没有这两个接口)
        assertTrue(call(h -> HttpClientApi.authorize_device(app(), "token", h)).contains("/device/authorize_device"));
        assertTrue(call(h -> HttpClientApi.create_qrcode(app(), "token", h)).contains("/device/create_qrcode"));
    }

    @Test
    public void logout() throws Exception {
        // The id from addUser is stored, so the profile screen runs as that logged-in user.
        storeLogin(server.addUser(PHONE, MD5Util.MD5("secret1"), "Tom"), PHONE, "secret1");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.ll_logout);
        // Logging out needs a second click on tv_out in the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_out).performClick();
        assertEquals(LoginActivity.class.getName(), nextName());
        assertFalse(AppConfig.isLogin()); // 下次启动进欢迎页 (StartTest)
        assertEquals("", AppConfig.getUserInfo().getPassword()); // 不留密码
    }
}
