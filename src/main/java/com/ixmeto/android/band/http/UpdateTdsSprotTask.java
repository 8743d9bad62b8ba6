/*
 * Uploads every unsynced Tds record from the last 30 days as one list of flat maps, then stores
 * the records the server sends back. Each element of the returned JSON array becomes a new Tds
 * marked synced, with its day, server id, user id, value and device id, and is written with
 * insertOrReplace. A toast reports success or failure.
 */
package com.ixmeto.android.band.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Tds;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTdsSprotTask extends AsyncTask<String, String, String> {
	public static String TAG = "UpdateTdsSprotTask";
	private Context mContext;
	private SharedPreferences share;
	
	public UpdateTdsSprotTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {
		MyLog.e("开始时间", "" + System.currentTimeMillis());
		share = mContext.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
		List toCommitList = new ArrayList();
		for (int i = 0; i > -30; i--) { // 查询近30天未同步的数据
			List<Tds> tdsList = DbData.getTDSIsSync(i);
			MyLog.e("mss", ""+tdsList.toString());
			if (tdsList != null && tdsList.size() >= 0) {
				for (Tds data : tdsList) {
					// Builds one map for each record, not for each day: time, value, device id and
					// the fixed device type "sjmg".
					Map tdsMap = new HashMap();
					tdsMap.put("time", data.getTdsSavetime());
					tdsMap.put("value", data.getTdsValues());
					tdsMap.put("device-type", "sjmg");
					tdsMap.put("device-id", data.getDeviceId());
					toCommitList.add(tdsMap);
				}
			}
		}

		HttpClientApi.uploadTdsInfo(
				mContext
				, toCommitList
				, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						MyLog.e(TAG, "" + content);
						// A reply that is not a JSON array is caught below, so nothing is stored
						// and no success toast appears.
						if (content != null) {
							try {
								JSONArray jsonArray = new JSONArray(content);
								MyLog.e("PM2.5测试Log", "jsonArray的len:"+jsonArray.length());
								for (int i = 0; i< jsonArray.length();i++){
									JSONObject jo = jsonArray.optJSONObject(i);
									Tds data = new Tds();
									int syncId = 0;
									int usersid = 0;
									int tdsValue = 0;
									long time = 0;
									String deviceId = "";
									// A missing id, users-id, time or value throws here and is
									// only logged; the row is still saved, with zero or empty
									// defaults for the fields not yet read.
									try {
										syncId = jo.getInt("id");
										usersid = jo.getInt("users-id");
										time = jo.getLong("time");
										tdsValue = jo.getInt("value");
										deviceId = jo.optString("device-id");
									} catch (JSONException e) {
										e.printStackTrace();
									}

									data.setTdsValues(tdsValue);
									// startTime is the reply's time cut to its day: the text from
									// getTimeString is parsed back with only the yyyy-MM-dd
									// pattern, which gives midnight in the default time zone.
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
									Date date = simpleDateFormat.parse(DbData.getTimeString(jo.optLong("time")));
									long timeStemp = date.getTime();
									data.setStartTime(timeStemp);
									data.setLastSyncId(syncId);
									data.setTdsSavetime(time);
									data.setIsSync(true);
									data.setUserId(usersid);
									data.setDeviceId(deviceId);
									Db.daoSession.getTdsDao().insertOrReplace(data);
								}

								MyLog.e("TDS数据上传成功", content + "");
								ToastUtils.showTextToast(mContext, "TDS数据上传成功!");
							}catch (Exception e){
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						MyLog.e("TDS数据上传失败", "" + content);
						ToastUtils.showTextToast(mContext, "TDS数据上传失败,请确保数据下拉同步完成!");
					}

				});

		return "ok";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
