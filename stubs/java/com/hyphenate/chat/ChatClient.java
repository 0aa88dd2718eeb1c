// Stand-in for the Easemob helpdesk SDK (com.hyphenate, not served). The helpdesk server is a
// service and is not rebuilt: accounts live in this process only, and nobody is logged in at the
// start. Error 203 answers an account that already exists, 1 a login that does not match.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    /** The options init was given; null until then. */
    public Options options;
    /** The user logged in; null when nobody is. */
    public String loggedInUser;
    private final Map<String, String> accounts = new HashMap<>();

    public static class Options {
        public String appkey;
        public String tenantId;
        public boolean consoleLog;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public void setConsoleLog(boolean consoleLog) {
            this.consoleLog = consoleLog;
        }
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        this.options = options;
        return true;
    }

    public boolean isLoggedInBefore() {
        return loggedInUser != null;
    }

    public void createAccount(String userName, String password, Callback callback) {
        if (accounts.containsKey(userName)) {
            callback.onError(203, "user already exists");
            return;
        }
        accounts.put(userName, password);
        callback.onSuccess();
    }

    public void login(String userName, String password, Callback callback) {
        if (password == null || !password.equals(accounts.get(userName))) {
            callback.onError(1, "user name or password is wrong");
            return;
        }
        loggedInUser = userName;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, Callback callback) {
        loggedInUser = null;
        callback.onSuccess();
    }
}
