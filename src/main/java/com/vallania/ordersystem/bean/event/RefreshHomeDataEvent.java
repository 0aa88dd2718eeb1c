package com.vallania.ordersystem.bean.event;

/**
 * 通知刷新首页数据的event
 */
public class RefreshHomeDataEvent {
}
