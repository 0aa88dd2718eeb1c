/*
 * Background job that prunes app-specific external folders named in the HPT_Config preference
 * h5_file_name. The preference holds a comma-separated list of names. Every entry except the last
 * two is deleted along with its js, css and public sibling folders, and then the shortened list is
 * written back. The job reports success whatever happens.
 */
package com.vallania.ordersystem.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.util.FileUtils;
import com.kz.android.util.KSPreference;

import java.io.File;

public class DeleteH5TempWork extends Worker {

    public DeleteH5TempWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        deleteH5TempFiles();
        return Result.success();
    }

    private void deleteH5TempFiles() {
        String h5File = KSPreference.getValue(BaseApplication.sInstance, "HPT_Config", "h5_file_name", "");
        if (!TextUtils.isEmpty(h5File)) {
            try {
                String[] fileArr = h5File.split(",");
                if (fileArr.length > 2) {
                    // Keep the two most recent entries, delete the older ones
                    for (int i = 0; i < fileArr.length; i++) {
                        // Example: for a,b,c,d, entries a and b are deleted and the list is saved
                        // as c,d.
                        if (i < fileArr.length - 2) {
                            boolean bo = FileUtils.deleteRecursively(new File(BaseApplication.sInstance
                                    .getExternalFilesDir(fileArr[i]).getAbsolutePath()));
                            if (bo) {
                                // A name leaves the list only when its main folder was deleted, so
                                // a failed delete is tried again on the next run. Each such name
                                // is followed by a comma because it is never one of the last two.
                                h5File = h5File.replace(fileArr[i] + ",", "");
                            }
                            // The js, css and public folders are deleted whatever the main result
                            // was, and their results do not affect the list.
                            FileUtils.deleteRecursively(new File(BaseApplication.sInstance
                                    .getExternalFilesDir(fileArr[i] + "js").getAbsolutePath()));
                            FileUtils.deleteRecursively(new File(BaseApplication.sInstance
                                    .getExternalFilesDir(fileArr[i] + "css").getAbsolutePath()));
                            FileUtils.deleteRecursively(new File(BaseApplication.sInstance
                                    .getExternalFilesDir(fileArr[i] + "public").getAbsolutePath()));
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop but still falls through to the write below, saving
                // the names removed so far.
                e.printStackTrace();
            }
        }
        // Also runs for empty input, writing back the same value.
        KSPreference.putValue(BaseApplication.sInstance, "HPT_Config", "h5_file_name", h5File);
    }
}
