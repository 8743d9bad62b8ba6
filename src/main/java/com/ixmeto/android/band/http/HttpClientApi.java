/*
 * Builds and sends every HTTP request the app makes to the band cloud service and to the Weixin
 * open API, through one shared asynchronous client. initHttp must run first: it creates the
 * client, attaches a persistent cookie store and overrides sendRequest so that each outgoing URL
 * goes through serverUrl before it is sent. Each public method builds a JSON body (or a query
 * string or multipart form), posts or gets it, and hands the caller's response handler to the
 * client, which reports the outcome asynchronously. Several bodies also read the current user's id
 * and profile from AppConfig and sync ids and dates from DbData at call time.
 */
package com.ixmeto.android.band.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.MD5Util;
import com.ixmeto.android.band.utils.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * httpclient封装类
 */

public class HttpClientApi {
    /**
     * Shared by every request method and null until initHttp runs, so calling any other method
     * first fails with a NullPointerException; each initHttp call replaces the client and its
     * cookie store.
     */
    private static AsyncHttpClient client;

    /**
     * Creates the shared client and must be called once, with a Context, before any request is
     * made.
     */
    public static void initHttp(Context context) {
        // The subclass is the single point every request passes through, so rewriting the URI here
        // covers the hard-coded band cloud and Weixin URLs alike without touching the request
        // methods.
        client = new AsyncHttpClient() {
            @Override
            protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest request,
                                                String contentType, ResponseHandlerInterface handler, Context ctx) {
                ((HttpRequestBase) request).setURI(URI.create(serverUrl(request.getURI().toString())));
                // The URI is replaced before delegating, so the library opens the connection to
                // the rewritten host rather than the one written in the calling method.
                return super.sendRequest(httpClient, httpContext, request, contentType, handler, ctx);
            }
        };
        // Cookies set by one response are kept and sent on later requests; calls such as getGoals
        // and getRanking send nothing but the URL and whatever this store holds.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        client.setCookieStore(myCookieStore);
    }

    /** 设置了系统属性 band.server (如 http://127.0.0.1:8080) 时, 把 url 的协议/主机/端口换成它的 */
    public static String serverUrl(String url) {
        // Read on every request, so setting or clearing the property takes effect for the next
        // call without re-running initHttp.
        String server = System.getProperty("band.server");
        return server == null ? url : server + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
    }

    /**
     * 获取微信Token
     *
     * @param mContext
     * @param code
     * @param responseHandler
     */
    public static void getWXToken(Context mContext, String code,
                                  AsyncHttpResponseHandler responseHandler) {
        // The code is concatenated into the query unencoded, so it must already be URL-safe; the
        // response arrives only through responseHandler.
        client.get(
                mContext,
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                        + code + "&grant_type=authorization_code",
                responseHandler);
    }

    /**
     * 获取微信用户信息
     *
     * @param mContext
     * @param access_token
     * @param openid
     * @param responseHandler
     */
    public static void getWXInfo(Context mContext, String access_token,
                                 String openid, AsyncHttpResponseHandler responseHandler) {
        // Both values go into the query string as given, with no encoding, and the request is a
        // plain GET with no body.
        client.get(mContext, "https://api.weixin.qq.com/sns/userinfo?access_token="
                        + access_token + "&openid=" + openid,
                responseHandler);
    }

    /**
     * Builds a fixed device-authorization body in which only access_token varies; every other
     * field, including the single entry in device_list, is a literal.
     */
    public static void authorize_device(Context mContext, String access_token,
                                        AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {

            jsonParams.put("access_token", access_token);
            jsonParams.put("device_num", 1);
            jsonParams.put("op_type", 1);
            jsonParams.put("product_id", 1222);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", "");
            jsonObject.put("mac", "123456789ABC");
            jsonObject.put("connect_protocol", "1|2");
            jsonObject.put("auth_key", "");
            jsonObject.put("close_strategy", 1);
            jsonObject.put("conn_strategy", 1);
            jsonObject.put("crypt_method", 0);
            jsonObject.put("auth_ver", 1);
            jsonObject.put("manu_mac_pos", -1);
            jsonObject.put("ser_mac_pos", -2);
            jsonObject.put("ble_simple_protocol", 1);
            jsonArray.put(jsonObject);
            jsonParams.put("device_list", jsonArray);
            // Built without a charset, so the body uses the entity's default encoding; a failure
            // here or in any put above lands in the catches and no request is sent.
            StringEntity entity = new StringEntity(jsonParams.toString());
            MyLog.e("请求接口", "" + jsonParams.toString());
            // The content type is passed separately so the client sets it on the request alongside
            // the entity.
            client.post(mContext,
                    "https://api.weixin.qq.com/device/authorize_device", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            // Errors are only printed: the method returns normally and responseHandler is never
            // called, so a caller waiting on it gets no callback.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a body with access_token, a device count and a one-entry device_id_list, then returns;
     * the result comes back only through responseHandler.
     */
    public static void create_qrcode(Context mContext, String access_token,
                                     AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("access_token", access_token);
            jsonParams.put("device_num", 1);
            JSONArray jsonArray = new JSONArray();
            // The whole two-element int array is added as the single element of device_id_list,
            // not its two numbers as separate entries.
            jsonArray.put(new int[] { 1234, 0 });
            jsonParams.put("device_id_list", jsonArray);
            StringEntity entity = new StringEntity(jsonParams.toString());
            MyLog.e("请求接口", "" + jsonParams.toString());
            client.post(mContext, "https://api.weixin.qq.com/device/create_qrcode",
                    entity, "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as "app-id" by most band cloud requests; getAboutUs writes its value into the URL
     * literally instead of reading this field, so changing it does not change that request.
     */
    private static int APP_ID = 6;

    /**
     * 微信账号是否已有用户
     *
     * @param mContext
     * @param openid
     * @param responseHandler
     */
    public static void isHasWxUser(Context mContext, String openid,
                                   AsyncHttpResponseHandler responseHandler) {
        // Posts the app id and open id to ask whether a Weixin account already has a user; the
        // body is logged before sending.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("open-id", openid);
            StringEntity entity = new StringEntity(jsonParams.toString());
            MyLog.e("请求接口", "" + jsonParams.toString());
            // Like every band cloud URL here, this host is replaced by serverUrl when the
            // band.server property is set.
            client.post(mContext, "https://api.band-cloud.example/v1/users/is-has-weixin-user",
                    entity, "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void sendVerifyCode(Context mContext, String mobile,
                                      AsyncHttpResponseHandler responseHandler) {
        // Posts the app id and phone number to request a verification SMS; phone is sent as given,
        // with no format check.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("phone", mobile);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/users/send-verify-sms",
                    entity, "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void sendVerifyCodeEmail(Context mContext, String email,
                                           AsyncHttpResponseHandler responseHandler) {
        // Same shape as sendVerifyCode with the address sent under "email" and a different
        // endpoint.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("email", email);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/users/send-verify-email",
                    entity, "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送重置密码验证码
     *
     * @param mContext
     * @param phone
     * @param responseHandler
     */
    public static void sendResetVerifyCode(Context mContext, String phone,
                                           AsyncHttpResponseHandler responseHandler) {
        // Posts the app id and phone to the password-reset SMS endpoint, which is separate from
        // the registration SMS endpoint used by sendVerifyCode.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("phone", phone);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext,
                    "https://api.band-cloud.example/v1/users/reset-password-sms", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void sendResetVerifyEmail(Context mContext, String email,
                                            AsyncHttpResponseHandler responseHandler) {
        // Email counterpart of sendResetVerifyCode, posting to the reset-password-email endpoint.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("email", email);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext,
                    "https://api.band-cloud.example/v1/users/reset-password-email", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     *
     * @param mContext
     * @param phone
     * @param pwd
     * @param responseHandler
     */
    public static void login(Context mContext, String phone, String email,
                             String pwd, AsyncHttpResponseHandler responseHandler) {
        // Either identifier may be used: an empty phone or email is left out of the body, so
        // passing phone "138..." and email "" sends app-id, phone and password only; if both are
        // non-empty both keys are sent.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            if(!"".equals(phone)){
                jsonParams.put("phone", phone);
            }
            if(!"".equals(email)){
                jsonParams.put("email", email);
            }
            // The password is sent as passed in, with no hashing in this method, unlike resetPwd.
            jsonParams.put("password", pwd);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/users/login", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信登录
     * @param mContext
     * @param openid
     * @param responseHandler
     */
    public static void loginWX(Context mContext, String openid,
                               AsyncHttpResponseHandler responseHandler) {
        // Uses the same login endpoint as login, telling the server the login kind only by sending
        // "weixin-openid" instead of phone, email and password.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("weixin-openid", openid);
            StringEntity entity = new StringEntity(jsonParams.toString());
            MyLog.e("请求参数", "" + jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/users/login", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     *
     * @param mContext
     * @param phone
     * @param pwd
     * @param code
     * @param responseHandler
     */
    public static void register(Context mContext, String phone, String email,
                                String pwd, String code, AsyncHttpResponseHandler responseHandler) {
        // Same empty-string rule as login for phone and email; code and password are always
        // included, whatever their values.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            if(!"".equals(phone)){
                jsonParams.put("phone", phone);
            }
            if(!"".equals(email)){
                jsonParams.put("email", email);
            }
            jsonParams.put("code", code);
            jsonParams.put("password", pwd);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/users/register", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信账号注册
     * @param mContext
     * @param openid
     * @param responseHandler
     */
    public static void registerWX(Context mContext, String openid,
                                  AsyncHttpResponseHandler responseHandler) {
        // Posts to the same register endpoint as register, with only the app id and the Weixin
        // open id in the body.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("weixin-openid", openid);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/users/register", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置密码
     *
     * @param mContext
     * @param phone
     * @param pwd
     * @param code
     * @param responseHandler
     */
    public static void resetPwd(Context mContext, String phone, String email,
                                String pwd, String code, AsyncHttpResponseHandler responseHandler) {
        // Same empty-string rule as login for phone and email, and the verification code is sent
        // as given.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            if(!"".equals(phone)){
                jsonParams.put("phone", phone);
            }
            if(!"".equals(email)){
                jsonParams.put("email", email);
            }
            jsonParams.put("code", code);
            // Unlike login and register, the new password is passed through MD5Util.MD5 here
            // before being put into the body.
            jsonParams.put("password", MD5Util.MD5(pwd));
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/users/reset-password",
                    entity, "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 完善用户资料
     *
     * @param mContext
     * @param responseHandler
     */
    public static void updateInfo(Context mContext,
                                  AsyncHttpResponseHandler responseHandler) {
        // Reads the whole profile from AppConfig at call time, so AppConfig must already hold the
        // values the user entered before this is called.
        JSONObject jsonParams = new JSONObject();
        try {
            MyLog.e("用户昵称",AppConfig.getUserInfo().getNickname()+"---");
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("users-id", AppConfig.getUserid());
            jsonParams.put("nickname", AppConfig.getNickName());
            // Height and weight are stored as strings and parsed here; a non-numeric value throws
            // NumberFormatException, which neither catch handles, so it reaches the caller and no
            // request is sent.
            jsonParams.put("height",Integer.parseInt(AppConfig.getHeight()));
            // The parsed weight is scaled before sending, e.g. "60" becomes 60000.
            jsonParams.put("weight", Integer.parseInt(AppConfig.getWeight()) * 1000);
            jsonParams.put("sex", AppConfig.getGender());
            jsonParams.put("birthday", AppConfig.getBirthday());
            MyLog.e("请求参数", "" + jsonParams.toString());
            // The body is encoded as UTF-8 and the content type below names the charset, so
            // non-ASCII nicknames arrive intact.
            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
            client.post(mContext, "https://api.band-cloud.example/v1/users/update", entity,
                    "application/json;charset=UTF-8", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void updateGoals(Context mContext,
                                   AsyncHttpResponseHandler responseHandler) {

        // Sends the step and weight targets from AppConfig plus the user id; the other goal fields
        // are always sent as 0.0.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("calorie", 0.0);
            jsonParams.put("deep-sleep", 0.0);
            jsonParams.put("mile", 0.0);
            jsonParams.put("sleep", 0.0);
            jsonParams.put("steps", AppConfig.getTarget());
            jsonParams.put("users-id", AppConfig.getUserid());
            jsonParams.put("weight", AppConfig.getWeightTarget());
            MyLog.e("请求参数", "" + jsonParams.toString());
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/goals/update-goals",
                    entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void getGoals(Context mContext,
                                AsyncHttpResponseHandler responseHandler) {

        // A body-less GET; which user's goals come back is not chosen by anything in this request
        // beyond the cookies the client holds.
        client.get(mContext, "https://api.band-cloud.example/v1/goals/my", responseHandler);
    }

    /**
     * 提交反馈
     *
     * @param mContext
     * @param responseHandler
     */
    public static void sendFeedback(Context mContext, String content,
                                    String contact, AsyncHttpResponseHandler responseHandler) {
        // Content and contact info are sent as given; the entity is UTF-8 encoded although the
        // content type below names no charset.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("content", content);
            jsonParams.put("contact-info", contact);
            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
            client.post(mContext, "https://api.band-cloud.example/v1/feedback/submit",
                    entity, "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传计步数据
     */
    public static void uploadSport(Context mContext, List jsonObjectdata,
                                   String deviceId, String devicetype,
                                   AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        try {
            // The list is wrapped as a JSONArray, so each element is serialized as the JSON value
            // it represents; an empty list sends an empty "datas" array.
            JSONArray json = new JSONArray(jsonObjectdata);
            jsonParams.put("datas", json);
            jsonParams.put("device-id", deviceId);
            jsonParams.put("device-type", devicetype);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/step/commit", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传紫外线数据
     */
    public static void uploadUVSport(Context mContext, List jsonObjectdata,
                                     String deviceId, String devicetype,
                                     AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        try {
            // UV records go under "values" instead of "datas", and the body also carries the
            // current user id, unlike uploadSport and uploadSleep.
            JSONArray json = new JSONArray(jsonObjectdata);
            jsonParams.put("device-id", deviceId);
            jsonParams.put("device-type", devicetype);
            jsonParams.put("users-id", AppConfig.getUserid());
            jsonParams.put("values", json);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/uv/save", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传实时数据
     */
    public static void uploadTdsInfo(Context mContext, List toCommitList,
                                     AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // last-sync-id is read from the local database when this call is made, so it reflects
            // whatever has been synced up to that moment, not when toCommitList was built.
            jsonParams.put("datas", new JSONArray(toCommitList));
            jsonParams.put("last-sync-id", DbData.getMaxSyncId());
            jsonParams.put("users-id", AppConfig.getUserid());
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/tds/commit-list", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传睡眠数据
     */
    public static void uploadSleep(Context mContext, List jsonObjectdata,
                                   String deviceId, String devicetype,
                                   AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Same body shape as uploadSport: records under "datas" plus device id and type,
            // posted to the sleep endpoint.
            JSONArray json = new JSONArray(jsonObjectdata);
            jsonParams.put("datas", json);
            jsonParams.put("device-id", deviceId);
            jsonParams.put("device-type", devicetype);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/sleep/commit", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void loadStep(Context context, int dateCount, AsyncHttpResponseHandler responseHandler) {


        Map dateMap = new HashMap();
        List dateList = new ArrayList();
        // The loop counts down, so dateCount must be negative to produce any dates: -3 yields
        // offsets 0, -1 and -2 (three days), while 0 or a positive value leaves the list empty and
        // "dates" is sent as [].
        for (int i = 0; i > dateCount; i--) {
            dateList.add(DbData.getTimeString(DbData.getTimeMillis(0, i)));
        }
        dateMap.put("dates", dateList);
        // Built from the map, so the body holds only the "dates" key; no user or app id is added
        // for this request.
        JSONObject jsonObject = new JSONObject(dateMap);
        MyLog.e("jilv", jsonObject.toString());
        try {

            StringEntity entity = new StringEntity(jsonObject.toString());
            client.post(context, "https://api.band-cloud.example/v1/step/sync-data", entity,
                    "application/json", responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 客户终端数据
     */
    public static void getSystemInfo(Context mContext,
                                     AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonObject = new JSONObject();

        // 获得网络连接服务
        ConnectivityManager connManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network the method does nothing: no system info is sent and
        // responseHandler is never called.
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // Default for any connection type other than mobile, so WIFI is reported for every
        // non-mobile network as well as for Wi-Fi itself.
        String network = "WIFI";
        if (info != null) {
            int type = info.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    network = "WIFI";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // For mobile connections the subtype name reported by the system is sent
                    // instead of a fixed label.
                    network = info.getSubtypeName();
                    break;
            }

            JSONObject systemObject = new JSONObject();
            try {
                systemObject.put("terminal-type", "" + Build.MODEL);
                systemObject.put("os", "" + Build.VERSION.RELEASE);
                // Screen size is sent as "width*height", e.g. 1080 and 1920 give "1080*1920"; the
                // values are whatever the constants hold when this runs.
                systemObject.put("dpi", Constans.PHONE_SCREEN_WIDTH + "*"
                        + Constans.PHONE_SCREEN_HEIGHT);
                systemObject.put("network-type", network);
                jsonObject.put("system-info", systemObject);
                StringEntity entity = new StringEntity(jsonObject.toString());
                client.post(mContext, "https://api.band-cloud.example/v1/stat/commit-system-info",
                        entity, "application/json", responseHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 获取天气信息
     *
     * @param context
     * @param responseHandler
     */
    public static void getWeatherByCityName(Context context, String cityName, String district, String province, AsyncHttpResponseHandler responseHandler) {
        MyLog.e("获取到的定位信息", "省:" + province + "---城市:" + cityName + "---区/县:" + district + "---");
        // Looks up weather by city, district and province; this catch takes every Exception,
        // including runtime ones, so any failure only prints and no callback follows.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("app-id", APP_ID);
            jsonParam.put("area", cityName);
            jsonParam.put("name-cn", district);
            jsonParam.put("province", province);
            jsonParam.put("user-id", AppConfig.getUserid());
            // UTF-8 is needed because place names are typically non-ASCII; the content type below
            // still names no charset.
            StringEntity entity = new StringEntity(jsonParam.toString(), "UTF-8");
            MyLog.e("请求地址:", "https://api.band-cloud.example/v1/weather/get-by-city-name-cn");
            client.post(context, "https://api.band-cloud.example/v1/weather/get-by-city-name-cn", entity,
                    "application/json", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取天气信息
     * @param context
     * @param cityName
     * @param district
     * @param province
     * @param responseHandler
     */
    public static void getWeatherByCityNameSpe(Context context, String cityName, String district, String province, AsyncHttpResponseHandler responseHandler) {
        MyLog.e("获取到的定位信息", "省:" + province + "---城市:" + cityName + "---区/县:" + district + "---");
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("app-id", APP_ID);
            jsonParam.put("area", cityName);
            // Differs from getWeatherByCityName in sending the district under "name" rather than
            // "name-cn" and in the endpoint it posts to.
            jsonParam.put("name", district);
            jsonParam.put("province", province);
            jsonParam.put("user-id", AppConfig.getUserid());
            StringEntity entity = new StringEntity(jsonParam.toString(), "UTF-8");
            MyLog.e("请求地址:", "https://api.band-cloud.example/v1/weather/get-city");
            client.post(context, "https://api.band-cloud.example/v1/weather/get-city", entity,
                    "application/json", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getWeatherDatasByCityName(Context context, String cityName, String district, String province, int dateCount, AsyncHttpResponseHandler responseHandler) {
        try {
            Map dateMap = new HashMap();
            List dateList = new ArrayList();
            // Same count-down rule as loadStep: only a negative dateCount produces dates, one per
            // day back from today.
            for (int i = 0; i > dateCount; i--) {
                dateList.add(DbData.getTimeString(DbData.getTimeMillis(0, i)));
            }
            dateMap.put("dates", dateList);
            JSONObject jsonObject = new JSONObject(dateMap);
            // The location fields are added to the object built from the date map, so the body
            // carries both "dates" and the lookup keys.
            jsonObject.put("app-id", APP_ID);
            jsonObject.put("area", cityName);
            jsonObject.put("name-cn", district);
            jsonObject.put("province", province);
            jsonObject.put("user-id", AppConfig.getUserid());
            MyLog.e("jilv", jsonObject.toString());
            // The inner catch handles only encoding failures; JSON errors and anything else fall
            // through to the outer catch, with the same outcome of no request.
            try {

                StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
                client.post(context, "https://api.band-cloud.example/v1/weather/get-days-of-weather-by-name-cn", entity,
                        "application/json", responseHandler);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从服务器下载实时数据
     */
    public static void downloadTdsInfo(Context mContext, int[] size,
                                       AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // size[0] is the sync id to start after and size[1] the page size; an array shorter
            // than two elements throws ArrayIndexOutOfBoundsException, which is not caught.
            jsonParams.put("last-sync-id", size[0]);
            jsonParams.put("size",size[1]);
            jsonParams.put("users-id",AppConfig.getUserid());
            Log.e("downloadTdsInfo"," "+AppConfig.getUserid()+" "+jsonParams.toString());
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/tds/sync-from-id", entity,
                    "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public static void getUvData(Context context, int dateCount, AsyncHttpResponseHandler responseHandler) {

        try {
            Map dateMap = new HashMap();
            List dateList = new ArrayList();
            // Same count-down date list as loadStep; the body holds only "dates", with no user or
            // device id.
            for (int i = 0; i > dateCount; i--) {
                dateList.add(DbData.getTimeString(DbData.getTimeMillis(0, i)));
            }
            dateMap.put("dates", dateList);
            JSONObject jsonObject = new JSONObject(dateMap);
            try {

                StringEntity entity = new StringEntity(jsonObject.toString());
                client.post(context, "https://api.band-cloud.example/v1/uv/get", entity,
                        "application/json", responseHandler);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadSleep(Context context, int dateCount, AsyncHttpResponseHandler responseHandler) {


        Map dateMap = new HashMap();
        List dateList = new ArrayList();
        // Same count-down date list and body as loadStep, posted to the sleep sync endpoint
        // instead.
        for (int i = 0; i > dateCount; i--) {
            dateList.add(DbData.getTimeString(DbData.getTimeMillis(0, i)));
        }
        dateMap.put("dates", dateList);
        JSONObject jsonObject = new JSONObject(dateMap);
        MyLog.e("jilv", jsonObject.toString());
        try {

            StringEntity entity = new StringEntity(jsonObject.toString());
            client.post(context, "https://api.band-cloud.example/v1/sleep/sync-data", entity,
                    "application/json", responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传头像
     */
    public static void uploadImage(Context mContext, File mFile,
                                   AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        try {
            // Adding the file as a param makes the request a multipart upload; a missing file
            // throws FileNotFoundException here and nothing is sent.
            params.put("file", mFile);
            MyLog.e("-----", params.toString()+"---+++++++++---");
            // Uses the post overload without a Context, unlike the other methods, so this request
            // is not tied to the caller's Context.
            client.post("https://api.band-cloud.example/v1/avatar/upload", params, mAsyncHttpResponseHandler);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否有更新
     * @param mContext
     * @param responseHandler
     */
    public static void updateApp(Context mContext, AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        try {
            // The type is the literal "android", so the server's reply is always for the Android
            // build.
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("type", "android");
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext, "https://api.band-cloud.example/v1/app-update/version-info",
                    entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取关于我们
     * @param mContext
     * @param responseHandler
     */
    public static void getAboutUs(Context mContext,
                                  AsyncHttpResponseHandler responseHandler) {
        try {
            // A GET with the app id written into the query string rather than taken from APP_ID.
            client.get(mContext, "https://api.band-cloud.example/v1/app-info/about-us-page?app-id=6", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**查找好友*/
    public static void queryUsers(Context mContext,String keyword, AsyncHttpResponseHandler responseHandler){


        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("keyword", keyword);
            // UTF-8 encoding lets a non-ASCII search keyword reach the server unchanged.
            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
            client.post(mContext,
                    "https://api.band-cloud.example/v1/friend/query-users", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**新增好友*/
    public static void addUser(Context mContext, String friendEmail
            , String friendId
            , String friendPhone, String friendName,AsyncHttpResponseHandler responseHandler){

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            // Each friend field is optional: an empty string leaves its key out, so a request can
            // identify the friend by any mix of email, id, phone and name.
            if(!"".equals(friendEmail))
                jsonParams.put("friend-email", friendEmail);
            // The id is parsed to a long; a non-empty, non-numeric value throws
            // NumberFormatException, which is not caught, and no request is sent.
            if(!"".equals(friendId))
                jsonParams.put("friend-id", Long.parseLong(friendId));
            if(!"".equals(friendPhone))
                jsonParams.put("friend-phone", friendPhone);
            // The name key is "friendname", without the hyphen the other keys use; the server sees
            // it exactly as written.
            if(!"".equals(friendName))
                jsonParams.put("friendname", friendName);
            MyLog.e("请求参数", "" + jsonParams.toString());
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext,
                    "https://api.band-cloud.example/v1/friend/add-request", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**好友列表排名*/
    public static void getRanking(Context mContext, AsyncHttpResponseHandler responseHandler){
        // A body-less GET; the ranked list returned depends only on what the server associates
        // with this client's cookies.
        client.get(mContext,"https://api.band-cloud.example/v1/friend/list",responseHandler);
    }
    /**获取添加好友请求列表*/
    public static void getAddRequestList(Context mContext, AsyncHttpResponseHandler responseHandler){
        client.get(mContext,"https://api.band-cloud.example/v1/friend/list-add-request",responseHandler);
    }
    /**获取自己发出的请求*/
    public static void getAddRequestMyList(Context mContext, AsyncHttpResponseHandler responseHandler){
        MyLog.e("","-----------  获取自己发出的请求");
        MyLog.e("","-----------  好友请求列表");
        // The two log lines only mark the call; the request itself is a body-less GET like
        // getAddRequestList.
        client.get(mContext,"https://api.band-cloud.example/v1/friend/list-my-add-request",responseHandler);
    }

    /**处理用户*/
    public static void handerUser(Context mContext, int fromUsersId,
                                  boolean isPass, AsyncHttpResponseHandler responseHandler){

        JSONObject jsonParams = new JSONObject();
        try {
            // isPass is sent as a JSON boolean under "pass": true to accept the request from
            // fromUsersId, false to refuse it.
            jsonParams.put("from-users-id", fromUsersId);
            jsonParams.put("pass", isPass);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext,
                    "https://api.band-cloud.example/v1/friend/handle-add-request", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**删除好友*/
    public static void deleteUsers(Context mContext, int friendId, AsyncHttpResponseHandler responseHandler){

        JSONObject jsonParams = new JSONObject();
        try {
            // Only the friend id is sent; the owner of the friend list is not named in the body.
            jsonParams.put("friend-id", friendId);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext,
                    "https://api.band-cloud.example/v1/friend/delete", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void getFriendInfo(Context mContext, int friendId, AsyncHttpResponseHandler responseHandler){

        JSONObject jsonParams = new JSONObject();
        try {
            // Same body as deleteUsers, so only the endpoint decides whether the friend is removed
            // or their info is fetched.
            jsonParams.put("friend-id",friendId);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext,
                    "https://api.band-cloud.example/v1/friend/my-friend-info", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void getFriendInfoStep(Context mContext,int friendId, AsyncHttpResponseHandler responseHandler){

        JSONObject jsonParams = new JSONObject();
        try {
            // Same one-field body as getFriendInfo, posted to the step-info endpoint to get the
            // friend's step data.
            jsonParams.put("friend-id",friendId);
            StringEntity entity = new StringEntity(jsonParams.toString());
            client.post(mContext,
                    "https://api.band-cloud.example/v1/friend/step-info", entity,
                    "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
