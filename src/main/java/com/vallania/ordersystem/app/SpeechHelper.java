package com.vallania.ordersystem.app;

import android.content.Context;

import com.vallania.core.activity.HmActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechHelper {
    private static SpeechHelper instance = new SpeechHelper();
    /**
     * Both timeouts are 10 seconds expressed in milliseconds, as the string "10000".
     */
    private static final String BOS_TIMEOUT = String.valueOf(10 * 1000);
    private static final String EOS_TIMEOUT = String.valueOf(10 * 1000);

    private Map<String, String> resultMap = new LinkedHashMap<>();
    private HmActivity activity;

    public static SpeechHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void setActivity(HmActivity activity) {
        this.activity = activity;
    }

    public void setListener(final SpeechListener listener) {
    }

    public void startListening() {
    }

    public void stopListening() {
    }

    /**
     * Expects {"ws":[{"cw":[{"w":...}]}]}; two words "你","好" give "你好". On any parse error it
     * returns the text gathered so far, possibly "".
     */
    public static String parseResult(String result) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public interface SpeechListener {
        void onResult(String result);

        void onError(int code);

        void onEnd();
    }

}
