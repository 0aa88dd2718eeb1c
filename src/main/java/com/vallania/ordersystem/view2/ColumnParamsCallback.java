/*
 * Callback interface that reports new column parameters through ColumnParamsInfo.
 */
package com.vallania.ordersystem.view2;

import com.vallania.ordersystem.bean.ColumnParamsInfo;

public interface ColumnParamsCallback {
   void onColumnParamsChanged(ColumnParamsInfo params);
}
