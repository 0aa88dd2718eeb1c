/*
 * Event reporting a Bluetooth connection state change as an action string; the one-argument
 * constructor leaves name null.
 */
package com.vallania.ordersystem.bean.event;

/**
 * 蓝牙连接状态修改
 */

public class BluetoothConnectEvent {
    public String action;
    public String name;

    public BluetoothConnectEvent(String action) {
        this.action = action;
    }

    public BluetoothConnectEvent(String action, String name) {
        this.action = action;
        this.name = name;
    }
}
