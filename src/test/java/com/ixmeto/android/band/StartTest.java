/*
 * Runs AppStart along its two routes that need no server and checks which screen follows. Without
 * a stored login it goes through the welcome pager to login. With a stored UserInfo, the login
 * flag and a disconnected network, it goes straight to MainActivity with its four fragment pages.
 */
package com.ixmeto.android.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.ui.activity.CarouselfigureActivity;
import com.ixmeto.android.band.ui.activity.LoginActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.fragment.AirFragment;
import com.ixmeto.android.band.ui.fragment.SleepFragment;
import com.ixmeto.android.band.ui.fragment.StepFragment;
import com.ixmeto.android.band.ui.fragment.TdsFragment;
import com.ixmeto.android.band.utils.ApplicationAssembly;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** AppStart's two ways that need no server: no stored login, and a stored login with no network. */
public class StartTest extends AppTestBase {

    @Test
    public void withoutLoginWelcomeLeadsToLogin() throws Exception {
        // AppStart finishes itself once it has forwarded to the next screen.
        assertTrue(startApp().isFinishing());
        CarouselfigureActivity welcome = follow(CarouselfigureActivity.class);
        View buttons = welcome.findViewById(R.id.ll_carousel_buttons);
        assertEquals(View.GONE, buttons.getVisibility());
        ((ViewPager) welcome.findViewById(R.id.vp_carousel)).setCurrentItem(2);
        assertEquals(View.VISIBLE, buttons.getVisibility()); // 最后一页才出现登录、注册
        welcome.findViewById(R.id.tv_carousel_login).performClick();
        follow(LoginActivity.class);
        // The welcome screen closes itself when it hands over to login.
        assertTrue(welcome.isFinishing());
        ApplicationAssembly.start(app()); // reads the running app through AppContext.getApplication()
        assertTrue(ApplicationAssembly.SDK_START);
    }

    @Test
    public void storedLoginWithoutNetworkOpensMainWithFourPages() throws Exception {
        // This stored user, together with the login flag, is all that AppStart needs to skip the
        // welcome pages.
        UserInfo u = new UserInfo();
        u.setUserid(9);
        u.setMobile("13800138000");
        u.setNickname("小明");
        u.setBirthday("1990-5-20");
        u.setWeight("65");
        u.setHeight("172");
        AppConfig.setUserInfo(u);
        AppConfig.setLogin(true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is reported as active, so the app is online as far as the
        // radio goes but has no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        assertTrue(startApp().isFinishing());
        MainActivity main = follow(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] pages = {StepFragment.class, SleepFragment.class, AirFragment.class, TdsFragment.class};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            idle(600);
            // Each page is checked by its class, then for being resumed and visible after the
            // pager has moved to it and idled 600 ms.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isResumed() && page.getView().isShown());
        }
        // The side menu's nickname is read from the stored UserInfo, not from a server reply.
        assertEquals("小明", ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(null, nextStarted()); // 离线时不向服务器登录，也不再开别的界面
    }
}
