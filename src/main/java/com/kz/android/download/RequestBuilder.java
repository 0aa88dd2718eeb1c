/*
 * Fluent builder around one RequestImpl: the constructor stores the Context and at once sets up
 * the notification objects, each setter writes straight into the request and returns the builder,
 * and build hands back that same mutable object.
 */
package com.kz.android.download;

import android.content.Context;

import java.io.File;

public class RequestBuilder {

    private RequestImpl iRequest = new RequestImpl();

    public RequestBuilder(Context context) {
        iRequest.setContext(context);
        // Must come after setContext, because notification() reads the context to get the system
        // notification service.
        iRequest.notification();
    }

    /**
     * Returns the same instance on every call, so setters called after build still change the
     * built request.
     */
    public IRequest build() {
        return iRequest;
    }


    public RequestBuilder fileName(String fileName) {
        iRequest.setFileName(fileName);
        return this;
    }

    public RequestBuilder listener(DownloadListener listener) {
        iRequest.setDownloadListener(listener);
        return this;
    }

    public RequestBuilder location(File file) {
        iRequest.setPath(file);
        return this;
    }

    public RequestBuilder needNotification(boolean boo) {
        iRequest.setNeedNotification(boo);
        return this;
    }
    /**
     * Sets the flag that the request reports through isShowToast.
     */
    public RequestBuilder showLocation(boolean boo) {
        iRequest.setShowLocation(boo);
        return this;
    }

    public RequestBuilder url(String url) {
        iRequest.setUrl(url);
        return this;
    }


}
