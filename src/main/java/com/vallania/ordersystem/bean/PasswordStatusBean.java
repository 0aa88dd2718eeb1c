/*
 * Parses a password-operation response into status fields and keeps a static table mapping result
 * codes, as string keys, to user-facing messages. parse never throws: empty input or malformed
 * JSON yields a bean with default values, and missing keys fall back to -1, false or empty
 * strings.
 */
package com.vallania.ordersystem.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordStatusBean {

    //    {"statuCode":-1,"status":false,"result":-15,"stream":"","key":""}
    public int statuCode = -1;
    public boolean status;
    public int result;
    public String stream;
    public String key;

    /**
     * Keys are the negative codes written as strings, so an int result needs String.valueOf before
     * lookup, for example -15 becomes "-15"; the map is public and mutable.
     */
    public static Map<String, String> LogingPwdStatus = new HashMap<>();

    static {
        if (LogingPwdStatus.size() == 0) {
            LogingPwdStatus.put("-1", "您输入的密码错误请重新输入");
            LogingPwdStatus.put("-2", "手机号不能为空");
            LogingPwdStatus.put("-3", "手机号格式有误");
            LogingPwdStatus.put("-4", "手机号为非注册手机账号");
            LogingPwdStatus.put("-5", "手机验证码发送失败");
            LogingPwdStatus.put("-6", "验证码有误");
            LogingPwdStatus.put("-7", "验证有误");
            LogingPwdStatus.put("-8", "两次密码不一致，请重新输入");
            LogingPwdStatus.put("-9", "新旧登录密码相同，请重新设置");
            LogingPwdStatus.put("-10", "不可与支付密码相同");
            LogingPwdStatus.put("-11", "密码长度不能小于6位");
            LogingPwdStatus.put("-12", "密码长度不能大于20位");
            LogingPwdStatus.put("-13", "密码不能全为数字");
            LogingPwdStatus.put("-14", "密码不能全为字母");
            LogingPwdStatus.put("-15", "密码格式不对");
            LogingPwdStatus.put("-16", "修改密码失败");
            LogingPwdStatus.put("-17", "一天最多可修改三次密码");
        }
    }

    public static PasswordStatusBean parse(String json) {
        PasswordStatusBean bean = new PasswordStatusBean();
        // Empty or null input keeps statuCode at -1 from its initializer, but result stays 0 and
        // stream and key stay null, unlike the parse defaults below.
        if (TextUtils.isEmpty(json)) {
            return bean;
        }
        try {
            JSONObject object = new JSONObject(json);
            bean.statuCode = object.optInt("statuCode", -1);
            bean.status = object.optBoolean("status", false);
            bean.result = object.optInt("result", -1);
            bean.stream = object.optString("stream", "");
            bean.key = object.optString("key", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
}
