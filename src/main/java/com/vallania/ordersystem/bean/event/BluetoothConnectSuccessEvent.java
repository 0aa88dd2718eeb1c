/*
 * Event sent on a successful Bluetooth connection, carrying the device's name and address.
 */
package com.vallania.ordersystem.bean.event;

/**
 * 蓝牙连接成功
 */

public class BluetoothConnectSuccessEvent {
    public String name;
    public String address;

    public BluetoothConnectSuccessEvent(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
