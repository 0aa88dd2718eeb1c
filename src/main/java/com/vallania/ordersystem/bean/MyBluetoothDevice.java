/*
 * Identifies a device by name and address only; statues takes no part in equality or hashing.
 */
package com.vallania.ordersystem.bean;

import android.text.TextUtils;

import java.util.Objects;

public class MyBluetoothDevice {
    public String name;
    public String address;
    public int statues;

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }

        // Compares getClass rather than using instanceof, so a subclass instance never equals this
        // class; TextUtils.equals treats two nulls as equal.
        if(obj != null && MyBluetoothDevice.class == obj.getClass()
        && TextUtils.equals(address, ((MyBluetoothDevice)obj).address)
        && TextUtils.equals(name, ((MyBluetoothDevice)obj).name)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal devices share a hash in sets and
        // maps.
        return Objects.hash(address, name);
    }
}
