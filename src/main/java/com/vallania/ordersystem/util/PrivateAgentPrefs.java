/*
 * Keeps a private-agent flag as the string "1" or "0" under private_agent_flag in the HPT_Config
 * preferences, and reads it back with "0" as the default.
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.text.TextUtils;

import com.kz.android.util.KSPreference;

/**
 * 私人专属代理标识存储类
 */

public class PrivateAgentPrefs {

    public static void setPrivateAgent(Context context) {
        KSPreference.putValue(context, "HPT_Config", "private_agent_flag", "1");
    }

    public static boolean isPrivateAgent(Context context) {
        String flag = KSPreference.getValue(context, "HPT_Config", "private_agent_flag", "0");
        return TextUtils.equals(flag, "1");
    }

    /**
     * Writes "0" rather than removing the key, which reads the same as a flag that was never set.
     */
    public static void clearPrivateAgent(Context context) {
        KSPreference.putValue(context, "HPT_Config", "private_agent_flag", "0");
    }

    /**
     * 是否非私人专属代理
     * @return 默认为{@code true};
     */
    public static boolean isNotPrivateAgent(Context context) {
        String flag = KSPreference.getValue(context, "HPT_Config", "private_agent_flag", "0");
        // An absent flag reads as "0", so this returns true by default.
        return !TextUtils.equals(flag, "1");
    }
}
