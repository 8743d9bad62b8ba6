/*
 * Uploads the last 30 days of unsynced Ultraciolet records in the background, one map per day
 * holding the date, a 900 interval and the day's values in record order. On any success reply,
 * every record that was sent is marked synced and written back through the DAO.
 */
package com.ixmeto.android.band.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Ultraciolet;
import com.ixmeto.android.band.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateUvSprotTask extends AsyncTask<String, String, String> {
	public static String TAG = "UpdateUvSprotTask";
	private Context mContext;
	private SharedPreferences share;
	String dateTime = "1900-1-1";
	Map jsonMap;
	
	public UpdateUvSprotTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {
		MyLog.e("开始时间", "" + System.currentTimeMillis());
		share = mContext.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
		List listmap = new ArrayList();
		final List<Ultraciolet> sent = new ArrayList<>();
		for (int i = 0; i > -30; i--) { // 查询近30天未同步的数据
			List<Ultraciolet> datalist = DbData.getUVIsSync(i);
			List miles = new ArrayList();
			// uvslist and jsonMap are fields replaced at the start of each day, so each map in
			// listmap keeps its own list.
			uvslist = new ArrayList();
			dateTime = "1900-1-1";
			jsonMap = new HashMap();
			MyLog.e("mss", ""+datalist.toString());
			if (datalist != null && datalist.size() > 0) {
				for (Ultraciolet dd : datalist) {
					uvslist.add(dd.getUltraValues());
					// Overwritten for each record, so each day's date comes from its last record.
					dateTime = DbData.getTimeString(dd.getStartTime());
					// Records are marked synced only once the server has answered with success.
					sent.add(dd);
				}
				jsonMap.put("date", dateTime);
				jsonMap.put("interval", 900);
				jsonMap.put("values", uvslist);
				listmap.add(jsonMap);
			}
		}

		// The device argument is the stored connecting_macs preference, or "111" when none is
		// saved.
		HttpClientApi.uploadUVSport(mContext
				, listmap
				, share.getString("connecting_macs", "111")
				, "sjmg"
				, new AsyncHttpResponseHandler() {

					// The reply is logged, and no result field is read: a success status marks
					// the sent records synced.
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						for (Ultraciolet dd : sent) {
							dd.setIsSync(true);
							Db.daoSession.getUltracioletDao().insertOrReplace(dd);
						}

						MyLog.e(TAG, "" + content);
						try {
							MyLog.e(TAG, "RES" + content);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// Returned before the upload replies, so it carries no upload result.
		return "ok";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	List uvslist;
}
