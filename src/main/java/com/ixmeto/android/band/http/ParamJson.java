/*
 * Turns server JSON replies into app objects: a user profile, goals, a friend and an error
 * message. Each method builds an org.json JSONObject from the text and reads keys with opt
 * methods, so missing keys give defaults rather than errors; only unparseable text reaches the
 * catch.
 */
package com.ixmeto.android.band.http;

import com.ixmeto.android.band.bean.Friend;
import com.ixmeto.android.band.bean.Goals;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamJson {

    /**
     * Returns null only when the text is not a JSON object, since userInfo is created after
     * parsing succeeds; any absent nested block just leaves its fields unset.
     */
    public static UserInfo paramJsonUserInfo(String jsonStr) {
        UserInfo userInfo = null;
        try {
            MyLog.e("返回的数据", "" + jsonStr);
            JSONObject jsonUser = new JSONObject(jsonStr);
            userInfo = new UserInfo();
            userInfo.setUserid(jsonUser.optInt("id"));
            userInfo.setAvatar(jsonUser.optString("head-pic-url") == null ? "" : jsonUser.optString("head-pic-url"));
            JSONObject jsonWeixin = jsonUser.optJSONObject("weixin");
            if (jsonWeixin != null) userInfo.setOpenId(jsonWeixin.optString("open-id"));
            JSONObject jsonPhone = jsonUser.optJSONObject("phone");
            if (jsonPhone != null) userInfo.setMobile(jsonPhone.optString("phone"));
            JSONObject jsonEmail = jsonUser.optJSONObject("email");
            if (jsonEmail != null) userInfo.setEmail(jsonEmail.optString("email"));

            JSONObject JsonInfo = jsonUser.optJSONObject("info");
            if (JsonInfo != null) {
                userInfo.setBirthday(JsonInfo.optString("birthday"));
                userInfo.setGender(JsonInfo.optInt("sex"));
                // The weight is divided by 1000 as integers before becoming text, so 65500 gives
                // "65" and a missing weight gives "0".
                userInfo.setWeight(String.valueOf(JsonInfo.optInt("weight") / 1000));
                userInfo.setHeight(String.valueOf(JsonInfo.optInt("height")));
                // A nickname reading "null", as JSON null does through optString, is replaced by U
                // plus the id, e.g. id 42 gives "U42"; a missing nickname stays empty.
                userInfo.setNickname("null".equals(JsonInfo.optString("nickname")) ? "U" + userInfo.getUserid() : JsonInfo.optString("nickname"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    public static Goals paramJsonGoals(String jsonStr) {

        // Created before parsing, so a bad reply still returns a Goals with null Doubles and zero
        // ints.
        Goals object = new Goals();
        try {
            MyLog.e("目标数据", "" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            object.setWeight(jsonObject.optInt("weight"));
            object.setMile(jsonObject.optDouble("mile"));
            object.setDeepSleep(jsonObject.optDouble("deep-sleep"));
            object.setSleep(jsonObject.optDouble("sleep"));
            object.setCalorie(jsonObject.optDouble("calorie"));
            object.setSteps(jsonObject.optInt("steps"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public static Friend paramJsonFriend(String jsonStr) {

        Friend object = new Friend();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * getString throws when message is absent, and that, like bad JSON, is swallowed, so null is
     * returned.
     */
    public static String paramErrMessage(String jsonStr) {
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            message = jsonObject.getString("message");
        } catch (JSONException e) {
        }
        return message;
    }

}
