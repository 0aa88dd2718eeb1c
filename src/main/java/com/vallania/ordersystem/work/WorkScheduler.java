/*
 * Schedules and cancels background jobs through WorkManager.
 */
package com.vallania.ordersystem.work;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class WorkScheduler {

    public static void scheduleH5TempDeletion() {
        // Any earlier deletion request with the same tag is cancelled first, so repeated calls
        // leave one queued request instead of several.
        WorkManager.getInstance().cancelAllWorkByTag(WorkTags.DELETE_H5_TEMP_TAG);
        // 创建工作约束：无需网络连接
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build();
        
        // 创建临时工作请求（只执行一次）
        OneTimeWorkRequest deleteWork = new OneTimeWorkRequest.Builder(DeleteH5TempWork.class)
                .setConstraints(constraints)
                .addTag(WorkTags.DELETE_H5_TEMP_TAG)
                .build();
        WorkManager.getInstance().enqueue(deleteWork);
    }

    public static void cancelAll() {
        // Cancels every job in WorkManager, not only the ones tagged here.
        WorkManager.getInstance().cancelAllWork();
    }
}
