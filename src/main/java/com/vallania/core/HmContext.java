/*
 * Holds process-wide settings in one static instance: an application context, a token provider, a
 * dialog handler and a client code. init sets all four together and static getters read them, so
 * every getter returns null until init runs with a non-null context. It also keeps a shared list
 * of API identifiers that callers add and remove.
 */
package com.vallania.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HmContext {

    public Context mContext;
    public HmToken mHmToken;

    //保存屏蔽token集合
    public List<String> tokenBlackList = new ArrayList<>();
    public HmDialogInterface mHmDialog;
    public String clientCode;
    private static HmContext mHm = new HmContext();

    private HmContext() {

    }

    public static void init(Context context, String client, HmToken hmToken, HmDialogInterface hmDialogInterface) {
        if (context == null) {
            return;
        }
        // Stores the application context rather than the caller's, so passing an Activity does not
        // keep that Activity referenced.
        mHm.mContext = context.getApplicationContext();
        mHm.clientCode = client;
        mHm.mHmToken = hmToken;
        mHm.mHmDialog = hmDialogInterface;
    }

    public static Context getContext() {
        return mHm.mContext;
    }

    public static HmToken getToken() {
        return mHm.mHmToken;
    }

    public static HmDialogInterface getDialog() {
        return mHm.mHmDialog;
    }

    public static String getClient() {
        return mHm.clientCode;
    }

    /**
     * 添加token屏蔽请求标识
     */
    public static void addTokenBlackList(String api) {
        // Adding the same identifier twice stores it twice, and remove deletes only one
        // occurrence.
        mHm.tokenBlackList.add(api);
    }

    /**
     * 移除token黑名单中设置的标识,当该API可以请求时
     */
    public static void removeTokenBlackList(String api) {
        mHm.tokenBlackList.remove(api);
    }

    /**
     * Returns the live list, so changes made through it change the shared state.
     */
    public static List<String> getTokenBlackList() {
        return mHm.tokenBlackList;
    }
}
