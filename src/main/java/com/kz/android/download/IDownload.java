/*
 * Contract for starting, checking and cancelling downloads, and for converting a size to KB, MB or
 * GB.
 */
package com.kz.android.download;

public interface IDownload {

    void download(IRequest request);

    boolean isDownloading(String url);

    void cancel(IRequest url);

    enum Unit {
        KB, MB, GB
    }

    double getFormatSize(int size, Unit unit);

}
