/*
 * Blocking HTTP helper. updateApp puts a two-field JSON body into a POST request to the update
 * address built by HttpClientApi.serverUrl and returns the reply body as text. The call holds the
 * calling thread until the server answers.
 */
package com.ixmeto.android.band.http;

import com.ixmeto.android.band.utils.URLs;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 同步请求，须在子线程调用
 */
public class HttpApi {

    /**
     * 检查更新：POST {"app-id":6,"type":"android"}，成功时返回服务器的 JSON
     * （{"curr","limit","download-url"}），失败时返回空串
     */
    public static String updateApp() throws Exception {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("app-id", 6);
        jsonParams.put("type", "android");
        HttpPost post = new HttpPost(HttpClientApi.serverUrl(URLs.UPLOAD_APP));
        post.setEntity(new StringEntity(jsonParams.toString(), "UTF-8"));
        post.setHeader("Content-Type", "application/json");
        HttpResponse response = new DefaultHttpClient().execute(post);
        // Any status of 300 or above, redirects included, yields an empty string rather than an
        // exception; connection and I/O errors still throw.
        if (response.getStatusLine().getStatusCode() >= 300) {
            return "";
        }
        // UTF-8 is used only when the reply does not declare a charset of its own.
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
