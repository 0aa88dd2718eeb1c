package com.kz.android.core;

import android.content.Context;

import com.kz.android.special.AppServer;
import com.kz.android.util.IOStreamManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class FileServer implements AppServer {

    FileServer() {
    }

    @Override
    public void initServer(Context context) {
    }

    /**
     * The size of the folder as `du -sh` gives it, such as "0K" or "12M"; "0K" when du fails.
     */
    public String getPathSizeUseShell(File dir) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"du", "-sh", dir.getAbsolutePath()});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            process.waitFor();
            if (line != null && !line.trim().isEmpty()) return line.trim().split("\\s+")[0];
        } catch (Exception ignored) {
        } finally {
            IOStreamManager.close(reader);
        }
        return "0K";
    }

    /**
     * Deletes the folder and everything in it.
     */
    public void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) deleteDir(child);
        }
        dir.delete();
    }
}
