/*
 * Stores one on/off flag for personalized recommendations in the app's shared settings and turns
 * it into a JSON string. The flag reads as true until it is first stored, and setShowRecommend
 * saves it with commit, which writes synchronously.
 */
package com.melvovex.mandala.util;

import android.content.SharedPreferences;

import com.melvovex.mandala.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendUtil {
    private static final String SHOW_RECOMMEND_KEY = "show_recommend";

    public static boolean isShowRecommend() {
        return MyApp.mSettings.getBoolean(SHOW_RECOMMEND_KEY, true);
    }

    public static void setShowRecommend(boolean show) {
        SharedPreferences.Editor editor = MyApp.mSettings.edit();
        editor.putBoolean(SHOW_RECOMMEND_KEY, show);
        editor.commit();
    }

    public static void setRecommend() {
        setTxRecommend();
        setKsRecommend();
    }

    private static String getData(String value) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("personal_ads_type", value);
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a one-element array from the flag: true gives [{"personal_ads_type":"1"}] and false
     * gives the same with "0". An exception returns an empty string.
     */
    public static String getData() {
        String value = "0";
        if (isShowRecommend()) {
            value = "1";
        }
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("personal_ads_type", value);
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setKsRecommend() {
        if (isShowRecommend()) {
        } else {
        }
    }

    public static void setTxRecommend() {
        if (isShowRecommend()) {
        } else {
        }
    }
}
