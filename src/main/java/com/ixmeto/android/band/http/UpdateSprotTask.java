/*
 * Uploads the last 30 days of unsynced step records in the background, then, if the server accepts
 * them, uploads unsynced sleep records the same way. For each day with data it builds a map of
 * parallel lists keyed by 15-minute slot and collects every sent record; the response handler
 * marks those records synced and writes them back through the DAO. The sleep upload is started
 * only from inside the step upload's success handler, so sleep never goes out when the step upload
 * fails or returns result false.
 */
package com.ixmeto.android.band.http;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Sleep;
import com.ixmeto.android.band.sqlite.Step;
import com.ixmeto.android.band.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSprotTask extends AsyncTask<String, String, String> {
    public static String TAG = "UpdateSprotTask";
    private Context mContext;
    /**
     * dateTime, jsonMap and the three list fields are reset at the start of each day, so they
     * carry state only within one loop pass; each day's map is a new object, so earlier entries in
     * listmap are left untouched.
     */
    String dateTime = "1900-1-1";
    Map jsonMap;

    public UpdateSprotTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected String doInBackground(String... params) {
        MyLog.e("开始时间", "" + System.currentTimeMillis());

        List listmap = new ArrayList();
        final List<Step> sentSteps = new ArrayList<>();
        // i runs from 0 down to -29, one pass for each day offset handed to DbData.
        for (int i = 0; i > -30; i--) { // 查询近30天未同步的数据
            List<Step> datalist = DbData.getIsSync(i);
            // getStepTime() is multiplied by 60 before being sent, so a value of 45 is sent as
            // 2700.
            int totalactivetime = DbData.getDayTotalData(i).getStepTime() * 60;
            List miles = new ArrayList();
            countslist = new ArrayList();
            calorieslist = new ArrayList();
            indexs = new ArrayList();
            dateTime = "1900-1-1";
            jsonMap = new HashMap();
            MyLog.e("mss", datalist.toString());
            if (datalist != null && datalist.size() > 0) {
                for (Step dd : datalist) {
                    miles.add(dd.getDistance());
                    countslist.add(dd.getCount());
                    calorieslist.add(dd.getCalorie());
                    // The slot is the gap between the record's start and the value
                    // getTimesyyyymmdd returns for it, in ms, turned into minutes and divided by
                    // 15: a gap of 34,200,000 ms is 570 minutes, which is slot 38.
                    indexs.add(((dd.getStartTime() - DbData.getTimesyyyymmdd(dd.getStartTime())) / 60 / 1000) / 15);
                    // Overwritten for each record, so the day's date comes from the last record in
                    // the list.
                    dateTime = DbData.getTimeString(dd.getStartTime());
                    // Each record is marked synced only once the server has taken the upload.
                    sentSteps.add(dd);
                }
                jsonMap.put("date", dateTime);
                // 900 equals the 15-minute slot width in seconds (15 × 60).
                jsonMap.put("interval", 900);
                jsonMap.put("indexs", indexs);
                jsonMap.put("miles", miles);
                jsonMap.put("counts", countslist);
                jsonMap.put("calories", calorieslist);
                jsonMap.put("total-active-time", totalactivetime);
                listmap.add(jsonMap);
            }
        }

        // The call returns at once and the handler runs later, after doInBackground has already
        // returned "ok".
        HttpClientApi.uploadSport(mContext, listmap, "111", "band", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                MyLog.e(TAG, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    boolean res = jsonObject.optBoolean("result");
                    MyLog.e(TAG, "RES" + res);
                    if (res) {
                        MyLog.e(TAG, "RES" + res);
                        for (Step dd : sentSteps) {
                            dd.setIsSync(true);
                            Db.daoSession.getStepDao().insertOrReplace(dd);
                        }
                        List listSleepMap = new ArrayList();
                        final List<Sleep> sentSleep = new ArrayList<>();
                        for (int i = 0; i > -30; i--) { // 查询近30天未同步的数据
                            String date = "1900-1-1";
                            List indexs = new ArrayList();
                            List qualitys = new ArrayList();
                            Map sleepJsonMap = new HashMap();
                            List<Sleep> sleepList = DbData.getIsSyncSleep(i);
                            if (sleepList.size() > 0) {
                                for (Sleep data : sleepList) {
                                    indexs.add((data.getStartTime() - DbData.getTimesyyyymmdd(data.getStartTime())) / 60 / 1000 / 15);
                                    // The value text, e.g. "[3, 5, 2]", is stripped of its
                                    // brackets and split on comma-space; its sum, divided by 8
                                    // with integer division, becomes the quality, here 10 / 8 = 1.
                                    String strength = data.getValue().replace("[", "").replace("]", "");
                                    String[] s = strength.split(", ");
                                    int b = 0;
                                    int sum = 0;
                                    for (b = 0; b < s.length; b++) {
                                        sum += Integer.valueOf(s[b]);
                                    }
                                    qualitys.add(sum / 8);
                                    date = DbData.getTimeString(data.getStartTime());
                                    sentSleep.add(data);
                                }
                                sleepJsonMap.put("date", date);
                                sleepJsonMap.put("interval", 900);
                                sleepJsonMap.put("indexs", indexs);
                                sleepJsonMap.put("qualitys", qualitys);
                                listSleepMap.add(sleepJsonMap);
                            }
                        }
                        // Only the sleep records collected in this handler are marked synced, and
                        // only when this reply's result is true.
                        HttpClientApi.uploadSleep(mContext, listSleepMap, "111", "band", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    boolean res = jsonObject.optBoolean("result");
                                    if (res) {
                                        for (Sleep data : sentSleep) {
                                            data.setIsSync(true);
                                            Db.daoSession.getSleepDao().insertOrReplace(data);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // The result says nothing about the uploads, which may still be pending.
        return "ok";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    List calorieslist;
    List indexs;
    List countslist;
}
