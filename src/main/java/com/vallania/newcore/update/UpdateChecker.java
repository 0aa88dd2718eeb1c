/*
 * Base for update checks. Subclasses fetch version data in requestVersion and parse it in
 * getLatestVersion, while sendRequest saves any successful reply through UpdateUtils and notifies
 * the UpdateListener. The request fields live in static variables shared by every instance;
 * setClientKey and setUserInfo set them before a request. isLocalApkUpToDate and the install
 * methods find the downloaded APK by the latest file name in the update directory.
 */
package com.vallania.newcore.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Map;

import com.vallania.newcore.model.UpdateInfo;

public abstract class UpdateChecker {

    /**
     * These fields are static, so setting them on one checker changes them for all checkers.
     */
    static String clientKey;
    static String memberId;
    static String userType;
    static String storeId;
    static String branchId;

    private UpdateListener listener;
    private boolean grayscale;
    private boolean forceUpdate;

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public UpdateChecker() {

    }

    public void setGrayscale(boolean grayscale) {
        this.grayscale = grayscale;
    }

    public abstract void requestVersion();

    public abstract UpdateInfo getLatestVersion();

    /**
     * With no latest version the result is false. Otherwise it is true only when both MD5 strings
     * are equal, and TextUtils.equals treats two nulls as equal.
     */
    public boolean isLocalApkUpToDate() {
        if (getLatestVersion() == null) {
            return false;
        }
        String remoteMD5 = getLatestVersion().fileMd5;
        String localMD5 = UpdateUtils.getFileMd5(this);
        UpdateUtils.log("remoteMD5:" + remoteMD5 + "  localMD5:" + localMD5);
        return TextUtils.equals(remoteMD5, localMD5);
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    void sendRequest(String url, Map<String, String> params) {
        HttpUtil.request(url, "GET", params, new StringCallback() {

            @Override
            public void onSuccess(String responseText) {
                // The raw response is stored before the listener hears of success, so
                // getLatestVersion can read it in onSuccess. Both callbacks run on the HttpUtil
                // background thread.
                UpdateUtils.saveVersionJson(responseText);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    public void setClientKey(String clientKey) {
        UpdateChecker.clientKey = clientKey;
    }

    @Nullable
    public Intent createInstallIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Call this only when getLatestVersion is non-null, because its fileName is read directly.
        // A missing file gives a null intent.
        File file = new File(UpdateUtils.getUpdateDir(), getLatestVersion().fileName);
        if (!file.exists()) {
            return null;
        }
        Uri apkUri;
        int version = Build.VERSION.SDK_INT;
        // From API 24 a file URI cannot be shared with the installer. So a FileProvider content
        // URI, with authority package name plus .fileProvider, is used and read permission is
        // granted.
        if (version >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            apkUri = Uri.fromFile(file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        return intent;
    }

    public void install(Context context) {
        Intent intent = createInstallIntent(context);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public void setUserInfo(String memberId, String userType, String storeId, String branchId) {
        UpdateChecker.memberId = memberId;
        UpdateChecker.userType = userType;
        UpdateChecker.storeId = storeId;
        UpdateChecker.branchId = branchId;
    }

    public interface UpdateListener {
        void onSuccess();

        void onFail();
    }
}
