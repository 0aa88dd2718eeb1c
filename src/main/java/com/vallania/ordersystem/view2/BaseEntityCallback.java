/*
 * Callback interface that delivers a selected BaseEntity to its listener.
 */
package com.vallania.ordersystem.view2;

import com.vallania.ordersystem.bean.BaseEntity;

public interface BaseEntityCallback {
    void onEntitySelected(BaseEntity baseEntity);
}
