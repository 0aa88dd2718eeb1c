package com.vallania.ordersystem.bean.event;

/**
 * h5更新了标记
 */

public class H5UpdateEvent {
}
