package com.vallania.newcore.update;

import com.vallania.newcore.model.UpdateInfo;

public interface UpdateCheckCallback {
    /**
     * 检查结果
     * @param hasUpdate 是否有更新
     * @param versionInfo 更新信息
     */
    void onCheckResult(boolean hasUpdate, UpdateInfo versionInfo);
}
