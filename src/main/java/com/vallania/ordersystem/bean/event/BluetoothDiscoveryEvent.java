/*
 * Bluetooth search event built one of three ways: an action with a found device, an action alone,
 * or an Intent with an int flag. Fields a constructor skips stay null, or 0 for flag.
 */
package com.vallania.ordersystem.bean.event;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

/**
 * 搜索蓝牙设备
 */
public class BluetoothDiscoveryEvent {
    public String action;
    public BluetoothDevice device;
    public int flag;
    public Intent intent;

    public BluetoothDiscoveryEvent(String action, BluetoothDevice device) {
        this.action = action;
        this.device = device;
    }

    public BluetoothDiscoveryEvent(String action) {
        this.action = action;
    }

    public BluetoothDiscoveryEvent(Intent intent, int flag) {
        this.intent = intent;
        this.flag = flag;
    }
}
