/*
 * Robolectric tests of the friend screens against the test server, with several accounts
 * registered on it. Each test switches accounts with as, which logs in through HttpClientApi,
 * stores the returned user and opens that user's local database. Steps written by band therefore
 * land in the current account's tables. Friend requests are sent and answered either directly
 * through HttpClientApi with call or through the screens. Results are read back from the ranking
 * list as medal-or-rank, name and steps strings built by rows, from the dialogs that follow a
 * click, and from the server's user JSON.
 */
package com.ixmeto.android.band;

import static com.ixmeto.android.band.MainScreenTest.bgColour;
import static com.ixmeto.android.band.ProfileTest.red;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.ParamJson;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Step;
import com.ixmeto.android.band.ui.activity.AddFriendActivity;
import com.ixmeto.android.band.ui.activity.FriendInfoActivity;
import com.ixmeto.android.band.ui.activity.HanderFriendDialog;
import com.ixmeto.android.band.ui.activity.HanderRequestDialog;
import com.ixmeto.android.band.ui.activity.QueryFriendDialog;
import com.ixmeto.android.band.ui.activity.RankingActivity;
import com.ixmeto.android.band.utils.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 9: the step ranking, friend details, finding and adding friends and answering requests, between accounts. */
public class FriendsTest extends AppTestBase {
    /**
     * Every account in these tests is registered with this same hash, and as logs in with it.
     */
    static final String PW = MD5Util.MD5("123456");

    @Test
    public void ranking() throws Exception {
        // The account whose ranking is checked; the three others send it friend requests, and it
        // accepts them all.
        int me = server.addUser("13800000001", PW, "小明");
        String[] names = {"小红", "小刚", "小丽"};
        int[] steps = {5000, 8000, 0}, ids = new int[3];
        // Each other account logs in, uploads its steps (the one with 0 uploads none) and sends a
        // request to the first account's id. The second one also uploads a 48×48 red JPEG as its
        // picture.
        for (int i = 0; i < 3; i++) {
            ids[i] = server.addUser("1390000000" + i, PW, names[i]);
            as("1390000000" + i);
            if (steps[i] > 0) walk(steps[i]);
            if (i == 1) { // 小刚 has a picture
                File pic = File.createTempFile("head", ".jpg");
                Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                red.eraseColor(Color.RED);
                red.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(pic));
                call(h -> HttpClientApi.uploadImage(app(), pic, h));
            }
            call(h -> HttpClientApi.addUser(app(), "", me + "", "", "", h));
        }
        as("13800000001");
        // Accepting every request while logged in as the first account makes all three its
        // friends.
        for (int id : ids) call(h -> HttpClientApi.handerUser(app(), id, true, h));
        // The first account's own steps come from its local step table, here 3000 at 10:00, not
        // from an upload.
        band(10, 3000);
        ActivityController<RankingActivity> c = Robolectric.buildActivity(RankingActivity.class).setup();
        ListView list = c.get().findViewById(R.id.ranking_listview);
        waitFor(() -> rows(list).size() == 4);
        // Rows are ordered by steps, highest first. The top three show a medal image, and the
        // fourth shows its rank text instead.
        assertEquals(List.of("奖牌 小刚 今日 8000 步", "奖牌 小红 今日 5000 步", "奖牌 小明 今日 3000 步", "第4 小丽 今日 0 步"), rows(list));
        // The top row belongs to the account that uploaded the red picture, with 8000 steps.
        waitFor(() -> red(head(list, 0)));
        screen(c.get(), "friends-ranking");

        // Child 2 is the first ranking row after the two headers, so this opens the details of the
        // 8000-step friend.
        list.performItemClick(list.getChildAt(2), 2, 0);
        FriendInfoActivity info = follow(FriendInfoActivity.class);
        waitFor(() -> text(info, R.id.tv_step).equals("8000  步"));
        assertEquals("小刚", text(info, R.id.tv_name));

        // 手环又同步了步数: 下拉刷新后自己排到第一
        band(11, 6000);
        // A drag from near the top down to 600 pulls the header down and starts a refresh; 2.1 s
        // of simulated time lets it finish.
        drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 600);
        idle(2100);
        waitFor(() -> rows(list).get(0).equals("奖牌 小明 今日 9000 步"));
        // The top row's view is now used for the first account, which has no picture, so the red
        // picture must not remain on it.
        assertFalse(red(head(list, 0))); // 小明 has no picture: the row that showed 小刚's shows none

        // 左滑小丽那一行, 点删除
        View row = list.getChildAt(5);
        float y = row.getTop() + row.getHeight() / 2f;
        drag(list, list.getWidth() - 20, y, 20, y);
        idle(300);
        assertTrue(row.getScrollX() > 0);
        ArrayList<View> delete = new ArrayList<>();
        row.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        // After the delete the list has three rows, and the server holds no friends for the
        // removed account, so the friendship is gone on both sides.
        waitFor(() -> rows(list).size() == 3);
        assertEquals(List.of("奖牌 小明 今日 9000 步", "奖牌 小刚 今日 8000 步", "奖牌 小红 今日 5000 步"), rows(list));
        assertTrue(server.userJson("13900000002").contains("\"friends\":[]"));
        screen(c.get(), "friends-ranking-after-delete");
        // a reload with no answer at all (nothing listens there) fails quietly
        System.setProperty("band.server", "http://127.0.0.1:1");
        c.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void findAndAdd() throws Exception {
        server.addUser("13800000001", PW, "小明");
        int red = server.addUser("13800000002", PW, "小红");
        as("13800000001");
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        waitFor(() -> rows(ranking.findViewById(R.id.ranking_listview)).size() == 1);
        // rel_add_friend opens AddFriendActivity, where a name search opens QueryFriendDialog with
        // the found user's name and id.
        ranking.findViewById(R.id.rel_add_friend).performClick();
        AddFriendActivity add = follow(AddFriendActivity.class);
        ((EditText) add.findViewById(R.id.et_add_friend)).setText("小红");
        add.findViewById(R.id.tv_add_friend).performClick();
        QueryFriendDialog found = follow(QueryFriendDialog.class);
        assertEquals("小红 用户ID:" + red, text(found, R.id.tv_user_name) + " "
                + text(found, R.id.tv_user_id));
        found.findViewById(R.id.bt_add_friend).performClick();
        // Adding shows the success banner inside the dialog, not as a toast.
        waitFor(() -> found.findViewById(R.id.rl_success_toast).getVisibility() == View.VISIBLE);

        // 发出的请求里有小红, 点开是 HanderFriendDialog
        add.findViewById(R.id.tv_make_requests).performClick();
        // Picking the sent-requests tab gives it a background colour different from the received
        // tab.
        assertNotEquals(bgColour(add.findViewById(R.id.tv_receive_requests)), bgColour(add.findViewById(R.id.tv_make_requests)));
        ListView sent = add.findViewById(R.id.list_my_friend);
        waitFor(() -> sent.getChildCount() == 1);
        assertEquals("小红", text(sent.getChildAt(0), R.id.tv_friend_name));
        // Clicking a sent request opens HanderFriendDialog showing that user's id.
        sent.performItemClick(sent.getChildAt(0), 0, 0);
        HanderFriendDialog shown = follow(HanderFriendDialog.class);
        assertEquals("用户ID:" + red, text(shown, R.id.tv_user_id));
    }

    @Test
    public void queryChecksKeywordAndNoOneFound() throws Exception {
        server.addUser("13800000001", PW, "小明");
        as("13800000001");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        EditText keyword = add.findViewById(R.id.et_add_friend);
        // A keyword of only spaces is treated as empty and brings up the prompt toast.
        keyword.setText("  ");
        add.findViewById(R.id.tv_add_friend).performClick();
        assertEquals("请根据条件查询", ShadowToast.getTextOfLatestToast());
        keyword.setText("小黑");
        add.findViewById(R.id.tv_add_friend).performClick();
        // A name that no account has gives the not-found toast and starts no activity, so
        // nextStarted is null.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        // 没带好友打开的两个对话框, 点按钮也不崩
        Robolectric.buildActivity(QueryFriendDialog.class).setup().get().findViewById(R.id.bt_add_friend).performClick();
        Robolectric.buildActivity(HanderRequestDialog.class).setup().get().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void requestsAcceptedAndRefused() throws Exception {
        int red = server.addUser("13800000002", PW, "小红");
        server.addUser("13800000001", PW, "小明");
        server.addUser("13800000003", PW, "小刚");
        // Two accounts send requests to the second account, which then has two received requests.
        for (String asker : new String[]{"13800000001", "13800000003"}) {
            as(asker);
            call(h -> HttpClientApi.addUser(app(), "", red + "", "", "", h));
        }
        as("13800000002");
        ActivityController<AddFriendActivity> c = Robolectric.buildActivity(AddFriendActivity.class).setup();
        ListView received = c.get().findViewById(R.id.list_friend);
        waitFor(() -> received.getChildCount() == 2);
        // 同意 with no answer at all (nothing listens there) fails quietly
        System.setProperty("band.server", "http://127.0.0.1:1");
        received.getChildAt(0).findViewById(R.id.tv_friend_ranking).performClick();
        assertEquals("failed: null", call(h -> HttpClientApi.handerUser(app(), red, true, h)));
        System.setProperty("band.server", server.url());
        // First btn_ok on the first asker's row, then btn_cancel on the second asker's row, which
        // has moved to the top. After each one, pause and resume reload the list, which drops one
        // row each time.
        for (int id : new int[]{R.id.btn_ok, R.id.btn_cancel}) {
            assertEquals(id == R.id.btn_ok ? "小明" : "小刚", text(received.getChildAt(0), R.id.tv_friend_name));
            received.performItemClick(received.getChildAt(0), 0, 0);
            HanderRequestDialog dialog = follow(HanderRequestDialog.class);
            dialog.findViewById(id).performClick();
            waitFor(dialog::isFinishing);
            c.pause().resume();
            waitFor(() -> received.getChildCount() == (id == R.id.btn_ok ? 1 : 0));
        }
        // The accepting account and the accepted one each see themselves first and then the other,
        // while the refused account sees only itself.
        assertEquals(List.of("小红", "小明"), rankingNames());
        as("13800000001");
        assertEquals(List.of("小明", "小红"), rankingNames());
        as("13800000003");
        assertEquals(List.of("小刚"), rankingNames());
    }

    /** Logs in on the app's one client and keeps the account as LoginActivity and MainActivity do. */
    private static void as(String phone) throws Exception {
        // The second login argument is empty and the password is the shared hash. Db.init with the
        // new user id makes later Db.daoSession calls work on that account's database.
        UserInfo u = ParamJson.paramJsonUserInfo(call(h -> HttpClientApi.login(app(), phone, "", PW, h)));
        AppConfig.setUserInfo(u);
        AppConfig.setLogin(true);
        Db.init(app(), u.getUserid() + "");
    }

    /** The logged-in account uploads today's steps. */
    private static void walk(int steps) throws Exception {
        // One 900-second interval at index 40 carries all of the day's steps, with 0.0007 miles
        // per step and one calorie per 25 steps; for example, 5000 steps give 3.5 and 200. Map.of
        // is immutable, so its entries are copied into a HashMap before total-active-time is put
        // in.
        Map<String, Object> day = new HashMap<>(Map.of("date", DbData.getTimeString(System.currentTimeMillis()), "interval", 900,
                "indexs", List.of(40), "counts", List.of(steps), "miles", List.of(steps * 0.0007), "calories", List.of(steps / 25)));
        day.put("total-active-time", 3600);
        call(h -> HttpClientApi.uploadSport(app(), List.of(day), "band", "1", h));
    }

    /** Steps the band stored in the local tables today at the given hour. */
    private static void band(int hour, int count) {
        // Today's start, taken by turning the current time into a date string and back; hour 10
        // puts the row 36 000 000 ms after it.
        long today = DbData.getTimeLong(DbData.getTimeString(System.currentTimeMillis()));
        Db.daoSession.getStepDao().insert(new Step(null, today + hour * 3600000L, count, 0, 0, 123, "band", false));
    }

    /**
     * Opens a new RankingActivity for the current account and returns the name from each row, the
     * second space-separated word of what rows gives.
     */
    private static List<String> rankingNames() throws Exception {
        ListView list = Robolectric.buildActivity(RankingActivity.class).setup().get().findViewById(R.id.ranking_listview);
        waitFor(() -> !rows(list).isEmpty());
        List<String> names = new ArrayList<>();
        for (String r : rows(list)) names.add(r.split(" ")[1]);
        return names;
    }

    /** The ranking rows shown (after the pull header and the add-friend header): medal or rank, name, steps. */
    private static List<String> rows(ListView list) {
        // Starts at child 2 to skip the two headers. Only rows currently laid out as children are
        // read, so rows scrolled out of view are left out.
        List<String> rows = new ArrayList<>();
        for (int i = 2; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean medal = row.findViewById(R.id.iv_friend_ranking).getVisibility() == View.VISIBLE;
            rows.add((medal ? "奖牌" : text(row, R.id.tv_friend_ranking)) + " " + text(row, R.id.tv_friend_name) + " " + text(row, R.id.tv_friend_step));
        }
        return rows;
    }

    /** The picture in the ranking row at this position. */
    private static Drawable head(ListView list, int position) {
        // The same offset of 2 past the headers as in rows.
        return ((ImageView) list.getChildAt(2 + position).findViewById(R.id.iv_friend_src)).getDrawable();
    }

    /** One finger from (x0, y0) to (x1, y1) in ten moves. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Moves are 10 ms apart and the lift comes 110 ms after the press, all with the press time
        // as down time. Idling the main looper afterwards runs whatever the gesture posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
