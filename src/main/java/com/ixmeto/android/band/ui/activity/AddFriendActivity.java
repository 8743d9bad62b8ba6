/*
 * Friend-request screen with two tabs, each backed by its own list and ListView: received requests
 * in mListFriend and sent requests in mMyListFriend. A search box looks users up by text.
 * onselectTab records the visible tab, so onResume reloads only that tab from the server each time
 * the screen comes back. Each load clears its list, and the matching response handler then parses
 * the JSON array and appends into that same list before handing it to its adapter. A search clears
 * mQueryUserList, shows the loading dialog and, on success, opens the first match through
 * UIHelper.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.adapter.Friendadapter;
import com.ixmeto.android.band.adapter.SendFriendadapter;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.Friend;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.StringUtils;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友activity
 */

public class AddFriendActivity extends BaseActivity {

    /**
     * The adapters display these lists, item clicks index straight into them and the response
     * handlers append to them, so the lists are cleared before each reload rather than replaced.
     */
    private List<Friend> mListFriend, mMyListFriend, mQueryUserList;
    private ListView mListView, mMyListView;
    private Context mContext;
    private ImageView mBack, mTextclose;
    private TextView mAdd;
    private EditText mAddFriend;
    private Friendadapter mFriendadapter;
    private SendFriendadapter mSendFriendadapter;
    private ImageLoader imageLoader;
    private TextView receiveRequests, makeRequests;
    /**
     * Only onResume reads this value, to choose which tab's list to reload.
     */
    private int onselectTab = 1;//默认显示是收到的好友,如果为0显示已发送的好友
    private static final String TAG = "AddFriendActivity";
    /**
     * Only a search shows this dialog, but every failure handler dismisses it, as does a
     * successful search.
     */
    private LoadingDialog mLoadingDialog;// 加载框

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend);
        mListView = (ListView) findViewById(R.id.list_friend);
        mMyListView = (ListView) findViewById(R.id.list_my_friend);
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mAddFriend = (EditText) findViewById(R.id.et_add_friend);
        mAdd = (TextView) findViewById(R.id.tv_add_friend);
        receiveRequests = (TextView) findViewById(R.id.tv_receive_requests);
        makeRequests = (TextView) findViewById(R.id.tv_make_requests);
        mTextclose = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void initData() {
        mContext = AddFriendActivity.this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        mListFriend = new ArrayList<>();
        mQueryUserList = new ArrayList<>();
        mMyListFriend = new ArrayList<>();
        mFriendadapter = new Friendadapter(mContext, options);
        mSendFriendadapter = new SendFriendadapter(mContext, options);
        mListView.setAdapter(mFriendadapter);
        mMyListView.setAdapter(mSendFriendadapter);
        // The initial selection matches onselectTab's default of 1, the received tab.
        receiveRequests.setSelected(true);
        makeRequests.setSelected(false);
        imageLoader = ImageLoader.getInstance();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps to mListFriend because the adapter was last given that same list.
                UIHelper.showHanderRequest(mContext, mListFriend.get(position));
            }
        });

        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same index rule holds for the sent list and mMyListFriend.
                UIHelper.showHanderFriend(mContext, mMyListFriend.get(position));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, so a request handled on a
        // screen opened from here shows up in the reloaded list.
        if (onselectTab == 1) {
            /**
             * 从服务器获取数据
             */
            getAddRequestList();

        } else {
            /**
             * 从服务器获取数据
             */
            getAddMyRequestList();
        }

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(AddFriendActivity.this);
        mAdd.setOnClickListener(AddFriendActivity.this);
        receiveRequests.setOnClickListener(AddFriendActivity.this);
        makeRequests.setOnClickListener(AddFriendActivity.this);
        mTextclose.setOnClickListener(AddFriendActivity.this);
    }

    public void getAddRequestList() {
        if (NetworkUtil.isNetworkConnected(mContext)) {

            /**
             * 清空
             */
            if (mListFriend != null && mListFriend.size() > 0) {
                mListFriend.clear();
                mFriendadapter.setData(mListFriend);
            }

            HttpClientApi.getAddRequestList(mContext, mAddListAsyncHttpResponseHandler);
        } else {
            ToastUtils.showTextToast(mContext, this.getString(R.string.network_not_connected));
        }
    }

    public void getAddMyRequestList() {
        if (NetworkUtil.isNetworkConnected(mContext)) {

            /**
             * 清空
             */
            if (mMyListFriend != null && mMyListFriend.size() > 0) {
                mMyListFriend.clear();
                mSendFriendadapter.setData(mMyListFriend);
            }

            HttpClientApi.getAddRequestMyList(mContext, mAddMyListAsyncHttpResponseHandler);
        } else {
            ToastUtils.showTextToast(mContext, this.getString(R.string.network_not_connected));
        }
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sidebar://返回
                finish();
                break;
            case R.id.iv_close://清空
                mAddFriend.setText("");
                break;
            case R.id.tv_add_friend:// 查询好友
                String _friend = mAddFriend.getText().toString().trim();
                // Input that is empty or only whitespace gets a prompt toast and sends no request.
                if (!StringUtils.isEmpty(_friend)) {
                    mLoadingDialog.show();
                    // Cleared before the request so that matches from an earlier search are not
                    // opened as this search's first result.
                    if (mQueryUserList != null && mQueryUserList.size() > 0) {
                        mQueryUserList.clear();
                    }
                    HttpClientApi.queryUsers(mContext, _friend, queryListAsyncHttpResponseHandler);
                } else {
                    ToastUtils.showTextToast(mContext, "请根据条件查询");
                }
                break;
            case R.id.tv_receive_requests://收到的好友请求列表
                // The tab and visibility switch happen before the double-click guard, so a rapid
                // second tap still switches tabs but skips the reload; returning here has the same
                // effect as break.
                onselectTab = 1;
                receiveRequests.setSelected(true);
                makeRequests.setSelected(false);
                mListView.setVisibility(View.VISIBLE);
                mMyListView.setVisibility(View.GONE);
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                } else {
                    /**
                     * 从服务器获取数据
                     */
                    getAddRequestList();
                }

                break;
            case R.id.tv_make_requests://发出的好友请求列表
                // Mirrors the received tab: the switch always happens, and the reload is skipped
                // on a fast double click.
                onselectTab = 0;
                receiveRequests.setSelected(false);
                makeRequests.setSelected(true);
                mListView.setVisibility(View.GONE);
                mMyListView.setVisibility(View.VISIBLE);
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                } else {
                    /**
                     * 从服务器获取数据
                     */
                    getAddMyRequestList();
                }

                break;
            default:
                break;
        }
    }

    /***
     * @Description: 收到的好友请求列表
     */
    AsyncHttpResponseHandler mAddListAsyncHttpResponseHandler = new AsyncHttpResponseHandler() {

        // The response is expected to be a JSON array of request objects, each naming the sender
        // under from-user with an id, head-pic-url and an info object holding the nickname. optInt
        // and optString fall back to defaults for missing fields, but a missing from-user or info
        // object throws. That ends the loop before setData, and the entries added so far stay in
        // mListFriend.
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // 返回服务端回送的Json数据
            MyLog.e(TAG, "请求成功" + response);

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Friend f = new Friend();
                    JSONObject jsonUser = jsonArray.getJSONObject(i).getJSONObject("from-user");
                    f.setFid(jsonUser.optInt("id"));
                    f.setFpic(jsonUser.optString("head-pic-url"));
                    f.setFname(jsonUser.getJSONObject("info").optString("nickname"));
                    mListFriend.add(f);
                }
                mFriendadapter.setData(mListFriend);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // A non-null error body is parsed as a JSON object and its message field is toasted; a
        // body that is not JSON is only logged and printed.
        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            super.onFailure(throwable, errorResponse);
            throwable.printStackTrace();
            mLoadingDialog.dismiss();
            MyLog.e(TAG, "请求失败      ---   " + errorResponse);

            if (errorResponse != null) {
                try {
                    JSONObject json = new JSONObject(errorResponse);
                    ToastUtils.showTextToast(mContext, json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /***
     * @Description: 已经发出的好友请求列表
     */
    AsyncHttpResponseHandler mAddMyListAsyncHttpResponseHandler = new AsyncHttpResponseHandler() {

        // Parsing matches the received list, except that each entry names the recipient under
        // to-user and the result goes to the sent-requests adapter.
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // 返回服务端回送的Json数据
            MyLog.e(TAG, "请求成功" + response);

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Friend f = new Friend();
                    JSONObject jsonUser = jsonArray.getJSONObject(i).getJSONObject("to-user");
                    f.setFid(jsonUser.optInt("id"));
                    f.setFpic(jsonUser.optString("head-pic-url"));
                    f.setFname(jsonUser.getJSONObject("info").optString("nickname"));
                    mMyListFriend.add(f);
                }
                mSendFriendadapter.setData(mMyListFriend);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Failure handling matches the received-list handler.
        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            super.onFailure(throwable, errorResponse);
            throwable.printStackTrace();
            mLoadingDialog.dismiss();
            MyLog.e(TAG, "请求失败      ---   " + errorResponse);

            if (errorResponse != null) {
                try {
                    JSONObject json = new JSONObject(errorResponse);
                    ToastUtils.showTextToast(mContext, json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /***
     * @Description: 查询用户列表
     */
    AsyncHttpResponseHandler queryListAsyncHttpResponseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // The dialog is dismissed before parsing, so it closes whatever the body contains.
            mLoadingDialog.dismiss();
            // 返回服务端回送的Json数据
            MyLog.e(TAG, "请求成功+++++ list" + response);

            try {
                // Here the array holds user objects directly rather than request wrappers, and
                // today-steps is read as an extra field.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Friend f = new Friend();
                    JSONObject json = jsonArray.getJSONObject(i);
                    f.setFid(json.optInt("id"));
                    f.setFpic(json.optString("head-pic-url"));
                    f.setFname(json.getJSONObject("info").optString("nickname"));
                    f.setFstep(json.optInt("today-steps"));
                    mQueryUserList.add(f);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the first match is opened, so a search matching three users shows just the
            // first. An empty array, or a parse error before the first entry, leads to the
            // user-not-found toast.
            if (mQueryUserList != null && mQueryUserList.size() > 0) {
                UIHelper.showQueryFriend(mContext, mQueryUserList.get(0));
            } else {
                ToastUtils.showTextToast(mContext, "用户不存在");
            }

        }

        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            // This failure also closes the dialog that the search click opened; the error body is
            // handled as in the list handlers.
            super.onFailure(throwable, errorResponse);
            throwable.printStackTrace();
            mLoadingDialog.dismiss();
            MyLog.e(TAG, "请求失败      ---   " + errorResponse);

            if (errorResponse != null) {
                try {
                    JSONObject json = new JSONObject(errorResponse);
                    ToastUtils.showTextToast(mContext, json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };


}
