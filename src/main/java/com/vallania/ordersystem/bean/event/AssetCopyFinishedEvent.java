package com.vallania.ordersystem.bean.event;

/**
 * event - assets中数据存储到sd成功
 */
public class AssetCopyFinishedEvent {
}
