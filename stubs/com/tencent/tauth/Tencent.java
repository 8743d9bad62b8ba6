// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), not on Maven Central.
// A plain local share service: a share with a title and a target URL is accepted.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Answers the listener with the accepted share, or an error when title or targetUrl is missing. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) return;
        if (params == null || params.getString("title") == null || params.getString("targetUrl") == null) {
            listener.onError(new UiError(-6, "param error", "title and targetUrl are required"));
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0).put("appid", appId);
            for (String key : params.keySet()) answer.put(key, String.valueOf(params.get(key)));
        } catch (JSONException e) {
            // keys are plain strings
        }
        listener.onComplete(answer);
    }
}
