/*
 * Fetches health news from the server and lists each item's title. initData creates an empty
 * ArrayAdapter, then either shows a toast about the missing network and stops, or sends one GET
 * request. On success, the handler appends titles to the adapter, and the back icon finishes the
 * activity.
 */
package com.ixmeto.android.band.ui.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.utils.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康资讯：列出服务器返回的资讯标题
 */
public class HealthInfoActivity extends BaseActivity {
    private static final String TAG = "HealthInfoActivity";
    private ImageView mBack;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_health_info);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mListView = (ListView) findViewById(R.id.lv_health_info);
    }

    @Override
    public void initData() {
        // The adapter is attached while still empty, so the list exists even when no request is
        // made or the request fails.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showTextToast(this, getString(R.string.network_not_connected));
            return;
        }
        // AsyncHttpResponseHandler delivers callbacks on the thread that created it, here the UI
        // thread, so the adapter can be changed directly inside them.
        new AsyncHttpClient().get(this, HttpClientApi.serverUrl(URLs.HEALTH_INFO), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                MyLog.e(TAG, content);
                try {
                    // 返回资讯数组，每条显示 title
                    JSONArray array = new JSONArray(content);
                    for (int i = 0; i < array.length(); i++) {
                        // optString gives an empty string for a missing title, so such items still
                        // appear as blank rows. An element that is not an object throws and stops
                        // the loop, but titles added before it stay.
                        mAdapter.add(array.getJSONObject(i).optString("title"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                error.printStackTrace();
                try {
                    // Uses the server's message field when the failure body is JSON; a null or
                    // non-JSON body throws and falls back to the fixed text.
                    ToastUtils.showTextToast(HealthInfoActivity.this, new JSONObject(content).optString("message"));
                } catch (Exception e) {
                    ToastUtils.showTextToast(HealthInfoActivity.this, "获取健康资讯失败");
                }
            }
        });
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
