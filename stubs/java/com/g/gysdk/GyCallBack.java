// Stand-in for Getui one-click login (com.g.gysdk, not served).
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
