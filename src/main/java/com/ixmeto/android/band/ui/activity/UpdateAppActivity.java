/*
 * Downloads an APK from the URL in the "downUrl" extra into external storage, shows progress, then
 * hands the file to the package installer. The file name comes from the URL's last path segment,
 * and the handler's progress callback drives the bar and the label. On success, the install view
 * starts and this screen closes; on failure, a toast is shown and the screen closes. onDestroy
 * cancels any request still running.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

/**
 * 下载新版本安装包（地址由 extra "downUrl" 给出），显示进度，下载完成后打开安装界面
 */
public class UpdateAppActivity extends BaseActivity {
    private static final String TAG = "UpdateAppActivity";
    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private AsyncHttpClient mClient;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_update_app);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_update);
        mProgressText = (TextView) findViewById(R.id.tv_update_progress);
    }

    @Override
    public void initData() {
        // 网络与 SD 卡空间已由 UpdateAppUtil.chechUpdate 检查过
        String downUrl = getIntent().getStringExtra("downUrl");
        // A URL with no path gives null here, hence the fallback name; for example, a path ending
        // in /files/band.apk saves as band.apk.
        String name = Uri.parse(downUrl).getLastPathSegment();
        File apk = new File(Environment.getExternalStorageDirectory(), name == null ? "update.apk" : name);
        mClient = new AsyncHttpClient();
        mClient.get(this, HttpClientApi.serverUrl(downUrl), new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                if (totalSize > 0) {
                    // Multiplying as long keeps bytesWritten * 100 from overflowing int for files
                    // over about 21 MB; for example, 5,000,000 of 20,000,000 bytes gives 25.
                    int percent = (int) (bytesWritten * 100L / totalSize);
                    mProgressBar.setProgress(percent);
                    mProgressText.setText(percent + "%");
                } else {
                    // When the total size is unknown, only the kilobytes received are shown; for
                    // example, 51200 bytes reads as 50KB.
                    mProgressText.setText(bytesWritten / 1024 + "KB");
                }
            }

            @Override
            public void onSuccess(File file) {
                MyLog.e(TAG, "下载完成 " + file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The installer is started before finish(), so closing this screen does not stop
                // it.
                finish();
            }

            @Override
            public void onFailure(Throwable error, File file) {
                error.printStackTrace();
                Toast.makeText(UpdateAppActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void processClick(View v) {
    }

    /**
     * Relies on initData having set mClient. The cancel covers every request started with this
     * activity as context, and passing true interrupts a running download.
     */
    @Override
    protected void onDestroy() {
        // 离开界面即取消下载
        mClient.cancelRequests(this, true);
        super.onDestroy();
    }
}
