/*
 * A bound service that keeps one BLE GATT connection, held in the shared fields gatt,
 * deviceAddress and connectionState. connect starts the link and the callback moves it on: a
 * successful link triggers service discovery, then handleServicesDiscovered subscribes to each
 * notifying characteristic, saves the address and broadcasts ACTION_GATT_CONNECTED. Failures set
 * the state to disconnected and broadcast ACTION_GATT_DISCONNECTED or ACTION_CONNECTING_FAIL. Each
 * characteristic change is broadcast as a UTF-8 string under EXTRA_DATA. Clients bind through
 * LocalBinder, and unbinding closes the connection.
 */
package com.vallania.ordersystem.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.vallania.ordersystem.util.SystemHelper;
import com.kz.android.util.KSPreference;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class BluetoothBleService extends Service {

    private final String TAG = BluetoothBleService.class.getSimpleName();

    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private String deviceAddress;

    public final static String ACTION_GATT_CONNECTED = "com.vallania.ordersystem.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.vallania.ordersystem.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_CONNECTING_FAIL = "com.vallania.ordersystem.ACTION_CONNECTING_FAIL";
    public final static String ACTION_DATA_AVAILABLE = "com.vallania.ordersystem.ACTION_DATA_AVAILABLE";

    public final static String EXTRA_DATA = "com.vallania.ordersystem.EXTRA_DATA";

    /**
     * The standard client characteristic configuration descriptor, which turns a device's
     * notifications on.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Holds BluetoothProfile state codes. connect sets CONNECTING, only the end of
     * handleServicesDiscovered sets CONNECTED, and every failure or close path sets DISCONNECTED.
     */
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * 连接状态 - 断开连接
     */
    private final int STATE_DISCONNECTED = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * 连接状态 - 连接中
     */
    private final int STATE_CONNECTING = BluetoothProfile.STATE_CONNECTING;

    /**
     * 连接状态 - 已经连接
     */
    private final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;

    /**
     * The same binder is returned to every bind, so all in-process clients get this one service
     * instance through getService.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the GATT handle on unbind, so a client that binds again must call connect
        // again.
        closeConnection();
        return super.onUnbind(intent);
    }

    private void broadcastAction(final String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastData(final String action, final BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        // Decodes the characteristic bytes as UTF-8. Both branches pick the same charset, and the
        // constant is used only from KITKAT up. For example, the bytes 0x4F 0x4B become "OK".
        final String data = new String(characteristic.getValue(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? StandardCharsets.UTF_8 : Charset.forName("UTF-8"));
        intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        public BluetoothBleService getService() {
            return BluetoothBleService.this;
        }
    }

    /**
     * A true result only means the attempt has started; the outcome arrives later as one of the
     * broadcast actions. A null adapter or an empty address returns false before any state
     * changes. The address is stored first so it can be saved once discovery succeeds. autoConnect
     * is false, and from M upward the LE transport is requested explicitly.
     */
    public boolean connect(BluetoothAdapter adapter, String deviceAddress) {
        if (adapter == null || TextUtils.isEmpty(deviceAddress)) {
            return false;
        }
        this.deviceAddress = deviceAddress;
        device = adapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(this, false, gattCallback);
        }
        connectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Asks the device to disconnect only when fully connected but keeps the gatt object, so
     * closeGatt or closeConnection is still needed to release it. The state becomes DISCONNECTED
     * either way.
     */
    public void disconnect() {
        if (gatt == null) {
            return;
        }
        if (connectionState == STATE_CONNECTED) {
            gatt.disconnect();
        }
        connectionState = STATE_DISCONNECTED;
    }

    /**
     * Releases the handle without a disconnect request. Nulling gatt makes later calls to the
     * close and disconnect methods no-ops.
     */
    public void closeGatt() {
        if (gatt == null) {
            return;
        }
        gatt.close();
        gatt = null;
        connectionState = STATE_DISCONNECTED;
    }

    public void closeConnection() {
        if (gatt == null) {
            return;
        }
        // Combines disconnect and closeGatt: disconnect only if connected, then always close and
        // drop the handle.
        if (connectionState == STATE_CONNECTED) {
            gatt.disconnect();
        }
        gatt.close();
        gatt = null;
        connectionState = STATE_DISCONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Every GATT event for the connection opened in connect arrives here and is turned into state
     * changes and broadcasts.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The state stays CONNECTING here; it becomes CONNECTED only after discovery
                    // and subscription finish.
                    BluetoothBleService.this.gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    connectionState = STATE_DISCONNECTED;
                    broadcastAction(ACTION_GATT_DISCONNECTED);
                }
            } else if (status == 8) {
                // 8: connection timed out
                connectionState = STATE_DISCONNECTED;
                broadcastAction(ACTION_GATT_DISCONNECTED);
            } else {
                // Any other non-success status is reported as a failed attempt rather than a
                // disconnect.
                connectionState = STATE_DISCONNECTED;
                broadcastAction(ACTION_CONNECTING_FAIL);
            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery ends the attempt as a connect failure.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleServicesDiscovered();
            } else {
                connectionState = STATE_DISCONNECTED;
                broadcastAction(ACTION_CONNECTING_FAIL);
            }
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Every change is forwarded as text, with no filtering by characteristic.
            broadcastData(ACTION_DATA_AVAILABLE, characteristic);
        }
    };

    /**
     * Walks every service and characteristic of the discovered device. Null entries are skipped,
     * but an empty service list or any service with no characteristics ends the whole attempt as
     * ACTION_CONNECTING_FAIL, even if other services had notifying characteristics.
     */
    public void handleServicesDiscovered() {
        if (gatt == null) {
            connectionState = STATE_DISCONNECTED;
            broadcastAction(ACTION_CONNECTING_FAIL);
            return;
        }
        // The list comes from the discovery run that just succeeded.
        List<BluetoothGattService> gattServices = gatt.getServices();
        if (!SystemHelper.isListNotEmpty(gattServices)) {
            connectionState = STATE_DISCONNECTED;
            broadcastAction(ACTION_CONNECTING_FAIL);
            return;
        }
        for (int i = 0, len = gattServices.size(); i < len; i++) {
            BluetoothGattService gattService = gattServices.get(i);
            if (gattService == null) continue;
            List<BluetoothGattCharacteristic> list = gattService.getCharacteristics();
            if (!SystemHelper.isListNotEmpty(list)) {
                connectionState = STATE_DISCONNECTED;
                broadcastAction(ACTION_CONNECTING_FAIL);
                return;
            }
            for (int j = 0, l = list.size(); j < l; j++) {
                BluetoothGattCharacteristic characteristic = list.get(j);
                if (characteristic == null) continue;
                // Only characteristics advertising NOTIFY are subscribed; their updates arrive in
                // onCharacteristicChanged once the device's client configuration asks for them.
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (config != null) {
                        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        // One descriptor write is issued for each notifying characteristic that
                        // has a client configuration descriptor. Characteristics without one get
                        // only the local notification flag.
                        gatt.writeDescriptor(config);
                    }
                }
            }
        }
        // The address is persisted through KSPreference under this preference name and key only
        // after the subscription requests are issued.
        KSPreference.putValue(this, "HPT_Config", "bluetooth_address", deviceAddress);
        connectionState = STATE_CONNECTED;
        // This is the only place that reports a successful connection.
        broadcastAction(ACTION_GATT_CONNECTED);
    }
}
