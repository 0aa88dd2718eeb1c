/*
 * Checks for updates against UpdateConfig.baseUrl. requestVersion sends the client key, the
 * current version code and the user fields stored on UpdateChecker as GET parameters, and the base
 * class saves the reply. getLatestVersion reparses that saved JSON into an UpdateInfo. It returns
 * null when there is no JSON, when the status is not 0, when content is missing, or when the file
 * URL does not end in an .apk file name.
 */
package com.vallania.newcore.update;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.vallania.newcore.model.UpdateInfo;

public class RemoteVersionChecker extends UpdateChecker {

    @Override
    public void requestVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("clientKey", clientKey);
        params.put("buildVersion", String.valueOf(UpdateManager.getInstance().getVersionCode()));
        params.put("memberId", memberId);
        params.put("userType", userType);
        params.put("storeId", storeId);
        params.put("branchId", branchId);

        sendRequest(UpdateConfig.baseUrl, params);
    }

    @Override
    public UpdateInfo getLatestVersion() {
        String json = UpdateUtils.getVersionJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        UpdateInfo info = null;
        try {
            JSONObject data = new JSONObject(json);
            int status = data.optInt("status");
            // A missing status reads as 0 and is treated as success; any other status returns
            // null.
            if (status == 0) {
                JSONObject content = data.optJSONObject("content");
                if (content == null) {
                    return null;
                }
                info = new UpdateInfo();
                info.content = content.optString("content");
                info.fileUrl = content.optString("fileUrl");

                // isForce is a JSON boolean, mapped to force 1 or 0 because the dialogs compare
                // against that number.
                info.force = content.optBoolean("isForce") ? 1 : 0;
                info.version = content.optString("version");
                info.webVersion = content.optString("webVersion");
                info.openWeb = content.optBoolean("openWeb");
                if (TextUtils.isEmpty(info.fileUrl)) {
                    return null;
                }
                // Example: a fileUrl ending in /app-2.apk gives an index just past the slash and
                // fileName app-2.apk. A URL with no slash gives index 0, which leaves fileName
                // unset, so the method returns null.
                int index = info.fileUrl.lastIndexOf("/") + 1;
                if (index > 0) {
                    info.fileName = info.fileUrl.substring(index);
                }

                if (TextUtils.isEmpty(info.fileName)) {
                    return null;
                }
                if(!info.fileName.endsWith(".apk")) {
                    return null;
                }

                info.fileMd5 = content.optString("fileMd5");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
