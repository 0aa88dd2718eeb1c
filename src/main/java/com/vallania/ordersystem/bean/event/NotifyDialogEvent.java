package com.vallania.ordersystem.bean.event;

/**
 * 处理其他页面弹窗
 */

public class NotifyDialogEvent {
}
