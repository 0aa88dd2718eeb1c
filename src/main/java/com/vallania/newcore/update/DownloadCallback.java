/*
 * Receives download progress as a whole percent, followed by either completion or an error.
 */
package com.vallania.newcore.update;

public interface DownloadCallback {

    void onProgress(int percent);

    void onComplete();

    void onError();
}
