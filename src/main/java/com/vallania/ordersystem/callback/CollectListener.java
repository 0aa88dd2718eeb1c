package com.vallania.ordersystem.callback;

import com.vallania.ordersystem.bean.BaseEntity;

/**
 * The server's answer to a collect change.
 */
public interface CollectListener {
    void onResult(BaseEntity entity);
}
