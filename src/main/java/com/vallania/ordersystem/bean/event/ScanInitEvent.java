package com.vallania.ordersystem.bean.event;

/**
 * 初始化码上抱
 */

public class ScanInitEvent {
}
