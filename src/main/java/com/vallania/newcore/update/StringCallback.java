package com.vallania.newcore.update;

public interface StringCallback {

    /**
     * 请求成功
     *
     * @param responseText 请求结果
     */
    void onSuccess(String responseText);

    /**
     * 请求失败
     */
    void onFailure();
}
