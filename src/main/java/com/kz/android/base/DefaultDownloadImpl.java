/*
 * Downloads a file from a URL over HttpURLConnection on a background thread and writes it into the
 * request's directory under the request's file name. download() registers the file name in a
 * static map and starts a DownloadThread. That thread reports start, progress, success or failure
 * through the request's listener, and when the context is an Activity it does so on the UI thread
 * and also updates a status notification. cancel() clears the thread's volatile flag so the read
 * loop stops at its next chunk, and isDownloading() reads the same static map. getFormatSize
 * converts a byte count to KB, MB or GB.
 */
package com.kz.android.base;

import android.app.Activity;
import android.app.Notification;
import android.os.Build;
import android.util.Log;

import com.kz.android.download.IDownload;
import com.kz.android.download.IRequest;
import com.kz.android.util.IOStreamManager;
import com.kz.android.util.KToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 1、获取一个读取流；
 * 2、获取一个写入流；
 * 3、边读边写，读取进度；
 * 4、【完成】+ 【关闭流】 + 【删除流】。
 */
public class DefaultDownloadImpl implements IDownload {

    /**
     * These codes tell notification() which title and progress bar to show; DOWNLOADING (1) is
     * also the id used by every notify and cancel call, so all downloads share a single
     * notification.
     */
    private static final int DOWNLOADING = 1;

    private static final int SUCCESS_DOWNLOAD = 2;

    private static final int FAIL_DOWNLOAD = 3;

    private static final int START_DOWNLOAD = 0;

    /**
     * Static and synchronized, so every instance and every download thread see the same set; it is
     * keyed by file name alone, so download() ignores a second request whose name is already
     * present, even if its directory differs.
     */
    private static final Map<String, File> DOWNLOAD_MAP = Collections.synchronizedMap(new HashMap<>());

    /**
     * Runs one request. Each call* helper returns early on a null request and calls the listener
     * on the UI thread when the context is an Activity, otherwise directly on this worker thread,
     * in which case no notification is posted.
     */
    private static class DownloadThread implements Runnable {

        private final IRequest iRequest;

        // Set before the thread starts, so the read loop runs and an earlier cancel is kept.
        private volatile boolean isStartDownload = true;

        public DownloadThread(IRequest iRequest) {
            this.iRequest = iRequest;
        }

        /**
         * Only the Activity branch updates the notification; the progress value is passed through
         * unchanged.
         */
        private void callDownloading(IRequest iRequest, int finalDownloadProgress) {
            if (iRequest == null) {
                return;
            }
            if (iRequest.listener() != null) {
                if (iRequest.getContext() instanceof Activity) {
                    ((Activity) iRequest.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iRequest.listener().onDownloading(iRequest.getFileName(), finalDownloadProgress, iRequest.getBuilder());
                            notification(iRequest, DOWNLOADING, finalDownloadProgress);
                        }
                    });
                } else {
                    iRequest.listener().onDownloading(iRequest.getFileName(), finalDownloadProgress, iRequest.getBuilder());
                }
            }
        }

        /**
         * Clears the flag and the map entry before calling the listener, so isDownloading() turns
         * false and a new download() for the same name can start, even when no listener is set.
         */
        private void callError(IRequest iRequest, Exception ex) {
            if (iRequest == null) {
                return;
            }
            isStartDownload = false;
            DOWNLOAD_MAP.remove(iRequest.getFileName());
            if (iRequest.listener() != null) {
                if (iRequest.getContext() instanceof Activity) {
                    ((Activity) iRequest.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iRequest.listener().onFailed(ex, iRequest.getBuilder());
                            notification(iRequest, FAIL_DOWNLOAD, 0);
                        }
                    });
                } else {
                    iRequest.listener().onFailed(ex, iRequest.getBuilder());
                }
            }
        }

        private void callStarting(IRequest iRequest) {
            if (iRequest == null) {
                return;
            }
            if (iRequest.listener() != null) {
                if (iRequest.getContext() instanceof Activity) {
                    ((Activity) iRequest.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("kk","====="+ iRequest.listener());
                            iRequest.listener().startDownload(iRequest.getPath(), iRequest.getFileName(), iRequest.getBuilder());
                            notification(iRequest, START_DOWNLOAD, 0);
                        }
                    });
                } else {
                    iRequest.listener().startDownload(iRequest.getPath(), iRequest.getFileName(), iRequest.getBuilder());
                }
            }
        }

        /**
         * Clears the flag but leaves the map entry in place; run() removes it after this returns.
         */
        private void callSucceed(IRequest iRequest) {
            if (iRequest == null) {
                return;
            }
            isStartDownload = false;
            if (iRequest.listener() != null) {
                if (iRequest.getContext() instanceof Activity) {
                    ((Activity) iRequest.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iRequest.listener().onSucceed(iRequest.getPath(), iRequest.getFileName(), iRequest.getBuilder());
                            notification(iRequest, SUCCESS_DOWNLOAD, 100);
                        }
                    });
                } else {
                    iRequest.listener().onSucceed(iRequest.getPath(), iRequest.getFileName(), iRequest.getBuilder());
                }
            }
        }

        /**
         * Does nothing unless the request asks for notifications; SDK 26 and above use mBuilder26,
         * older versions use mBuilder. Start and downloading show a 0 to 100 bar, while success
         * and failure remove it with setProgress(0, 0, false).
         */
        private void notification(IRequest iRequest, int notifyCode, int progress) {
            if (iRequest == null) {
                return;
            }
            if (!iRequest.needNotification()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 26) {
                if (notifyCode == START_DOWNLOAD) {
                    iRequest.getBuilder().mBuilder26.setContentTitle("开始下载");
                    iRequest.getBuilder().mBuilder26.setProgress(100, 0, false);
                } else if (notifyCode == DOWNLOADING) {
                    iRequest.getBuilder().mBuilder26.setContentTitle("正在下载");
                    iRequest.getBuilder().mBuilder26.setProgress(100, progress, false);
                } else if (notifyCode == SUCCESS_DOWNLOAD) {
                    iRequest.getBuilder().mBuilder26.setContentTitle("下载完成");
                    // 去除下载的进度条
                    iRequest.getBuilder().mBuilder26.setProgress(0, 0, false);
                } else {
                    iRequest.getBuilder().mBuilder26.setContentTitle("下载失败");
                    // 去除下载的进度条
                    iRequest.getBuilder().mBuilder26.setProgress(0, 0, false);
                }
                Notification notification = iRequest.getBuilder().mBuilder26.build();
                // Plain assignment replaces any flags the builder set, so the notification keeps
                // only auto-cancel.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                iRequest.getNotificationManager().notify(DOWNLOADING, notification);
            } else {
                if (notifyCode == START_DOWNLOAD) {
                    iRequest.getBuilder().mBuilder.setContentTitle("开始下载");
                    iRequest.getBuilder().mBuilder.setProgress(100, 0, false);
                } else if (notifyCode == DOWNLOADING) {
                    iRequest.getBuilder().mBuilder.setContentTitle("正在下载");
                    iRequest.getBuilder().mBuilder.setProgress(100, progress, false);
                } else if (notifyCode == SUCCESS_DOWNLOAD) {
                    iRequest.getBuilder().mBuilder.setContentTitle("下载完成");
                    // 去除下载的进度条
                    iRequest.getBuilder().mBuilder.setProgress(0, 0, false);
                } else {
                    iRequest.getBuilder().mBuilder.setContentTitle("下载失败");
                    // 去除下载的进度条
                    iRequest.getBuilder().mBuilder.setProgress(0, 0, false);
                }
                Notification notification = iRequest.getBuilder().mBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                iRequest.getNotificationManager().notify(DOWNLOADING, notification);
            }
        }

        /**
         * Shows a toast only for an Activity context; with any other context nothing is shown.
         */
        private void showToast(IRequest iRequest, String content) {
            if (iRequest == null) {
                return;
            }

            if (iRequest.getContext() instanceof Activity) {
                ((Activity) iRequest.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KToast.releaseToast(iRequest.getContext(), content);
                    }
                });
            }
        }

        /**
         * Makes the read loop stop before writing its next chunk and removes the shared
         * notification; this method deletes nothing.
         */
        public void cancel(IRequest iRequest) {
            if (iRequest == null) {
                return;
            }
            isStartDownload = false;
            iRequest.getNotificationManager().cancel(DOWNLOADING);
        }

        /**
         * The start callback fires before connecting, so a connection error still reaches the
         * listener as a start followed by a failure. The finally block closes both streams and
         * disconnects on every path.
         */
        @Override
        public void run() {
            //获取相应流
            HttpURLConnection httpURLConnection = null;
            InputStream is = null;
            OutputStream os = null;
            int downloadProgress = 0;
            try {
                callStarting(iRequest);
                if (iRequest.isShowToast()) {
                    showToast(iRequest, "正在下载..." + iRequest.getUrl());
                }
                // Only an HTTP 200 response is read; any other status ends the run with a
                // failure callback.
                URL url = new URL(iRequest.getUrl());
                // getContentLength returns -1 when the server sends no length; the code after the
                // loop handles that case.
                httpURLConnection = (HttpURLConnection) url.openConnection();
                //连接
                httpURLConnection.connect();
                //获取内容长度
                int contentLength = httpURLConnection.getContentLength();
                //判断响应状态
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    //获取一个读取流
                    is = httpURLConnection.getInputStream();
                    //新建一个文件
                    File file = new File(iRequest.getPath(), iRequest.getFileName());
                    //获取一个写入流
                    os = new FileOutputStream(file);
                    // Reads in 2048-byte chunks; a chunk is written only while the flag is still
                    // set, so a cancel takes effect before the next write.
                    byte[] buffer = new byte[1024 << 1];
                    int len = -1;
                    int total = 0;
                    int currentProgress = 0;
                    while ((len = is.read(buffer)) != -1) {
                        if (isStartDownload) {
                            total += len;
                            //下载完成进度
                            currentProgress = (int) (((float) total / contentLength) * 100);
                            os.write(buffer, 0, len);
                            // The callback gets downloadProgress as it stood before this chunk,
                            // and only then is the new value stored: reads reaching 30 and then 60
                            // report 0 and then 30, and 100 is reported after the loop.
                            if (currentProgress > downloadProgress) {
                                callDownloading(iRequest, downloadProgress);
                                downloadProgress = currentProgress;
                            }
                        } else {
                            break;
                        }
                    }
                    // A cancelled run frees its name here and ends without a success or failure
                    // callback.
                    if (!isStartDownload) {
                        DOWNLOAD_MAP.remove(iRequest.getFileName());
                    }
                    // With no content length, a stream read to its end counts as 100.
                    if (contentLength <= 0 && isStartDownload) {
                        downloadProgress = 100;
                    }
                    // Reached with 100 when the last chunk brought the truncated percentage to
                    // 100, or when the length was unknown and the stream was read to its end.
                    if (downloadProgress == 100) {
                        callDownloading(iRequest, downloadProgress);
                        callSucceed(iRequest);
                        if (iRequest.isShowToast()) {
                            showToast(iRequest, "下载完成");
                        }
                        DOWNLOAD_MAP.remove(iRequest.getFileName());
                    }
                } else {
                    // A non-200 status becomes an IOException carrying the code and takes the same
                    // failure path as a thrown exception.
                    callError(iRequest, new IOException("HTTP " + httpURLConnection.getResponseCode()));
                }
            } catch (IOException e) {
                // Both catch blocks behave the same way: any exception from the URL, the
                // connection, the read or opening the file clears the flag and the map entry
                // through callError.
                e.printStackTrace();
                callError(iRequest, e);
            } catch (Exception e) {
                e.printStackTrace();
                callError(iRequest, e);
            } finally {
                IOStreamManager.close(is);
                IOStreamManager.close(os);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

    }

    /**
     * Holds this instance's threads by file name so cancel() can reach a running thread; in this
     * class only cancel() removes entries.
     */
    private final Map<String, DownloadThread> mDownloadThreads = new HashMap<>();

    @Override
    public void cancel(IRequest iRequest) {
        // iRequest must not be null here; for a name that is no longer in the shared map, for
        // example after a failure, this does nothing.
        if (DOWNLOAD_MAP.containsKey(iRequest.getFileName())) {
            // Cancels the thread started for the given file name while it is still registered.
            DownloadThread downloadThread = mDownloadThreads.remove(iRequest.getFileName());
            if (downloadThread != null) {
                downloadThread.cancel(iRequest);
            }
        }
    }

    @Override
    public void download(IRequest iRequest) {
        // A null request or path is ignored silently; a missing directory is created, and since
        // the result of mkdirs is not checked, a failure shows up later as a file-open error
        // inside run().
        if (iRequest == null) {
            return;
        }
        if (iRequest.getPath() == null) {
            return;
        }
        if (!iRequest.getPath().exists()) {
            iRequest.getPath().mkdirs();
        }
        // The name is registered before the thread starts, so isDownloading() is true at once and
        // a repeated call with the same name starts nothing.
        if (!DOWNLOAD_MAP.containsKey(iRequest.getFileName())) {
            Log.i("kk",iRequest.getFileName());
            DOWNLOAD_MAP.put(iRequest.getFileName(), iRequest.getPath());
            DownloadThread downloadThread = new DownloadThread(iRequest);
            mDownloadThreads.put(iRequest.getFileName(), downloadThread);
            new Thread(downloadThread).start();
        }
    }

    /**
     * Each unit is derived from the rounded result of the unit below it: 5,000,000 bytes gives
     * 4882.8 KB rounded to 4883, then 4883 / 1024 = 4.768 rounded to 4.77 MB, then 4.77 / 1024
     * rounded to 0.00 GB. Any other unit returns 0, and so does a null unit, because its exception
     * is caught.
     */
    @Override
    public double getFormatSize(int size, Unit unit) {
        double mSize = 0;
        BigDecimal validSize = new BigDecimal(1024);
        try {
            switch (unit) {
                case KB:
                    //保留0位小数，四舍五入
                    mSize = new BigDecimal(size).divide(validSize, 0, BigDecimal.ROUND_HALF_UP).doubleValue();
                    break;
                case MB:
                    //保留2位小数，四舍五入
                    mSize = new BigDecimal(getFormatSize(size, Unit.KB)).divide(validSize, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    break;
                case GB:
                    //保留2位小数，四舍五入
                    mSize = new BigDecimal(getFormatSize(size, Unit.MB)).divide(validSize, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        return mSize;
    }

    /**
     * True from download() until the entry is removed on failure, cancel or success.
     */
    @Override
    public boolean isDownloading(String fileName) {
        return DOWNLOAD_MAP.containsKey(fileName);
    }

}
