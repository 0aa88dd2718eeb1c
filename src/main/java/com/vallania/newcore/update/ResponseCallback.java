/*
 * Callback that receives either an input stream with a byte count from a successful request, or a
 * failure notice.
 */
package com.vallania.newcore.update;

import java.io.InputStream;

public interface ResponseCallback {

    /**
     * 请求成功
     *
     * @param inputStream 输入流
     */
    void onSuccess(InputStream inputStream, int byteSize);

    /**
     * 请求失败
     */
    void onFailure();
}
