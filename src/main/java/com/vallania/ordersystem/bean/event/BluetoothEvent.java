/*
 * Event for connecting a Bluetooth device for offline printing, identified by address and name.
 */
package com.vallania.ordersystem.bean.event;

/**
 * 连接蓝牙设备 - 离线打印
 */

public class BluetoothEvent {
    public String address;
    public String name;

    public BluetoothEvent(String address, String name) {
        this.address = address;
        this.name = name;
    }
}
