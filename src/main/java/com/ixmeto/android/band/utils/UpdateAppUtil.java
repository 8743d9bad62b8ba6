/*
 * Checks the server for a newer app version. chechUpdate tests the network, external storage and
 * free space, showing a toast for the first test that fails, then starts UpdateTask. The task
 * fetches the update text on a background thread through HttpApi.updateApp, parses the JSON on the
 * UI thread and sends the caller's Handler a Message whose Bundle says whether to update. The
 * field updateInfo is shared by the instance and the task.
 */
package com.ixmeto.android.band.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.bean.UpdateInfo;
import com.ixmeto.android.band.http.HttpApi;
import com.ixmeto.android.band.http.NetworkUtil;

import org.json.JSONObject;

public class UpdateAppUtil {
	private static final String TAG = "UpdateUtil";

	private Context context;

	private Handler handlerUpdate;

	String updateInfo = "";

	public UpdateAppUtil(Context context, Handler handler) {
		this.context = context;
		this.handlerUpdate = handler;
		MyLog.e("handlerUpdate", handler + "");
	}

	/*
	 * 检查是否需要更新
	 */
	public String chechUpdate(final int current_version) {
		MyLog.e("当期版本", current_version + "----------");
		try {
			if (NetworkUtil.isNetworkConnected(context)) {// 检查网络连接
				if (StorageUtil.isExternalStorageAvailable()) {// 检查sd卡的存在
					// 5 * 1024 * 1024 is 5242880 bytes.
					if (StorageUtil.isEnoughSDSpace(5 * 1024 * 1024)) {// 检查sd卡的可用空间
						// The version goes in through the constructor because execute passes no
						// parameters.
						new UpdateTask(current_version).execute();
					} else {
						Toast.makeText(context,
								context.getString(R.string.no_space),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context,
							context.getString(R.string.no_sdcard),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,
						context.getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns updateInfo as it is now; the task runs later, so the check's result reaches the
		// caller through handlerUpdate.
		return updateInfo;
	}

	private class UpdateTask extends AsyncTask<Integer, Integer, String> {
		private int current_version;

		public UpdateTask(int current_version) {
			this.current_version = current_version;
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// If the request throws, updateInfo keeps its previous value, at first the empty
				// string, which onPostExecute answers with the latest-version toast.
				updateInfo = HttpApi.updateApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return updateInfo;
		}

		@Override
		protected void onPostExecute(String StrUpdateInfo) {
			if (!"".equals(StrUpdateInfo)) {
				try {
					MyLog.e("后台返回的数据", StrUpdateInfo + "-------");
					JSONObject jsonObject = new JSONObject(StrUpdateInfo);
					UpdateInfo mUpdateInfo = new UpdateInfo();
					int version_compared = jsonObject.optInt("curr");
					String download_url = jsonObject
							.optString("download-url");
					mUpdateInfo.setCurr(version_compared);
					mUpdateInfo.setLimit(jsonObject.optInt("limit"));
					mUpdateInfo.setDownloadUrl(download_url);
					Message msg = new Message();
					Bundle data = new Bundle();
					// Update only when the server's curr is strictly greater, e.g. current 5 and
					// curr 6 gives true with versionCode 6 and the url; a missing curr reads as 0
					// through optInt and gives false.
					if (current_version < version_compared) {
						data.putBoolean("update", true);
						data.putInt("versionCode", version_compared);
						data.putString("url", download_url);

					} else {// 已是最新版本
						data.putBoolean("update", false);
					}
					msg.setData(data);

					// The Message sets no what code, so the receiver has to read the Bundle keys.
					handlerUpdate.sendMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
