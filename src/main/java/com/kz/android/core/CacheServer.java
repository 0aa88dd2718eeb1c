/*
 * Stores strings as UTF-8 files in kz_http_cache under the app's files folder, each named by the
 * key's MD5 from SecurityServer. initServer must run first because it sets the folder. Reads and
 * writes are synchronized on the instance, so a read through it never overlaps a write.
 */
package com.kz.android.core;

import android.content.Context;

import com.kz.android.special.AppServer;
import com.kz.android.util.IOStreamManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Response bodies kept on disk, one file per key, named by the key's MD5.
 */
public class CacheServer implements AppServer {

    private final SecurityServer mSecurity = new SecurityServer();
    private File mDir;

    CacheServer() {
    }

    @Override
    public void initServer(Context context) {
        mDir = new File(context.getFilesDir(), "kz_http_cache");
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public synchronized String getJson(String key) {
        File file = new File(mDir, mSecurity.md5(key));
        if (!file.isFile()) return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // read may return fewer bytes than asked, so the loop goes on until the buffer is full
            // or the stream ends. Only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            IOStreamManager.close(in);
        }
    }

    public synchronized void putJson(String key, String json) {
        // Creates the folder on the first write; an existing file for the key is overwritten.
        mDir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(mDir, mSecurity.md5(key)));
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        } finally {
            IOStreamManager.close(out);
        }
    }
}
