/*
 * Exercises the Bluetooth barcode scanner flow, with Robolectric's Bluetooth shadows acting as the
 * adapter and devices while the app's BluetoothBleService and scan screens run unchanged. The test
 * binds the service by hand and reports devices through the adapter's single LE scan callback.
 * scanner() then completes the GATT side of a connection, and notifyCode() fires a characteristic
 * change as if a code had been scanned. reads() waits for the toast that each added code brings,
 * and the picker part replays discovery broadcasts and switches to a second scanner. Both helpers
 * act on a device's newest GATT, so they only work after the connect that created it.
 */
package com.vallania.ordersystem.activity;

import static com.vallania.ordersystem.activity.ScanActivityTest.COLA;
import static com.vallania.ordersystem.activity.ScanActivityTest.UNKNOWN;
import static com.vallania.ordersystem.activity.ScanActivityTest.WATER;
import static com.vallania.ordersystem.activity.ScanActivityTest.text;
import static com.vallania.ordersystem.person.SignIn.waitFor;
import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.service.BluetoothBleService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;

/**
 * The Bluetooth barcode gun: Robolectric's Bluetooth shadows stand for the radio and the devices;
 * the test plays what the devices do (advertise, connect, notify a scanned code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class BluetoothScanTest {

    /**
     * The goods lookups and cart additions go to this server, so it must run before the first
     * test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    /** A scanner whose one service notifies the codes it reads. */
    static BluetoothGattCharacteristic scanner(BluetoothDevice device) {
        // The service and characteristic get random UUIDs; the descriptor uses the standard Client
        // Characteristic Configuration UUID, where a client writes to turn notifications on.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic codes = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        codes.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(codes);
        // The newest GATT belongs to the app's latest connect; earlier entries belong to earlier
        // connections.
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        shadowOf(gatts.get(gatts.size() - 1)).addDiscoverableService(service);
        // The service is added before the connected state is reported, so it already exists when
        // the app reacts to the change.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Runs what the connection change posted to the main thread, including the descriptor
        // write checked below.
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner is asked to notify through its client configuration.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes());
        return codes;
    }

    @Test
    public void gunConnectsListsTheGoodsOfEachCodeAndAddsThemToTheCart() {
        // Signs in first, because each code's goods are added to the signed-in cart.
        ScanActivityTest.signIn();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothBleService service = Robolectric.buildService(BluetoothBleService.class).create().get();
        // Without this registration the screen's bindService would reach no service; the test
        // keeps its own reference to read the connection state.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothBleService.class), service.onBind(null));
        BluetoothScanResultActivity screen = Robolectric.buildActivity(BluetoothScanResultActivity.class).setup().get();
        // 300 ms of looper time lets the screen start its LE scan, so exactly one scan callback is
        // registered for getSingleLeScanCallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice headphones = adapter.getRemoteDevice("00:11:22:33:44:01");
        shadowOf(headphones).setName("Headphones");
        BluetoothDevice gun = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(gun).setName("BarCode ScannerBLE");
        BluetoothAdapter.LeScanCallback advertised = shadowOf(adapter).getSingleLeScanCallback();
        // The headphones are advertised first and ignored: no GATT is opened for them.
        advertised.onLeScan(headphones, -50, new byte[0]);
        assertTrue(shadowOf(headphones).getBluetoothGatts().isEmpty());
        // The gun's advertisement makes the app connect, which creates the GATT that scanner()
        // then completes.
        advertised.onLeScan(gun, -60, new byte[0]);
        BluetoothGattCharacteristic codes = scanner(gun);
        assertEquals("当前连接:\nBarCode ScannerBLE", text(screen, R.id.tv_bluetooth_name));
        // 2 is the value of BluetoothProfile.STATE_CONNECTED, as the service reports it.
        assertEquals(2, service.getConnectionState());

        RecyclerView list = screen.findViewById(R.id.result_list);
        reads(gun, codes, COLA);
        assertEquals("加入购物车成功！Bubbly Cola 330ml x24", ShadowToast.getTextOfLatestToast());
        reads(gun, codes, WATER);
        assertEquals("加入购物车成功！Clearspring Water 550ml x24", ShadowToast.getTextOfLatestToast());
        // After the second code the list holds the water and no longer the cola, so it shows the
        // goods of the latest code only.
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Clearspring Water 550ml x24") && !shown.contains("Bubbly Cola 330ml x24"));
        // A code no goods have: only goods sold best are offered, and nothing goes into the cart.
        int toasts = ShadowToast.shownToastCount();
        // Uses notifyCode and not reads, since no toast is expected; the wait is for the list's
        // first row to switch to view type 1.
        codes.setValue(UNKNOWN.getBytes(StandardCharsets.UTF_8));
        notifyCode(gun, codes);
        waitFor(() -> list.getAdapter().getItemViewType(0) == 1);
        // The unchanged toast count shows that nothing was added to the cart.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The list of scanners: the connected one first, the others as discovery finds them.
        screen.findViewById(R.id.tv_select).performClick();
        // The picker is built from the intent the screen started, as the system would do.
        BluetoothActivity picker = Robolectric.buildActivity(BluetoothActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(adapter.isDiscovering());
        BluetoothDevice second = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(second).setName("Scanner Two");
        // Discovery is replayed by hand: started, then three finds (the second scanner twice and a
        // device with no name set), then finished. The expected list shows that neither the repeat
        // nor the nameless device is added.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (BluetoothDevice found : new BluetoothDevice[]{second, adapter.getRemoteDevice("00:11:22:33:44:77"), second}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView scanners = picker.findViewById(R.id.result_list);
        assertEquals(List.of("已连接", "BarCode ScannerBLE", "Scanner Two"), texts(scanners));

        // Picking the second connects to it; once connected the list closes.
        scanners.getChildAt(1).performClick();
        // The click opens exactly one GATT to the second scanner and stops discovery.
        assertTrue(shadowOf(second).getBluetoothGatts().size() == 1 && !adapter.isDiscovering());
        BluetoothGattCharacteristic secondCodes = scanner(second);
        // The picker finishes only after scanner() reports the new connection.
        assertTrue(picker.isFinishing());
        assertEquals("当前连接:\nScanner Two", text(screen, R.id.tv_bluetooth_name));
        // Codes from the new scanner are handled the same way as the first scanner's.
        reads(second, secondCodes, COLA);
        assertEquals("加入购物车成功！Bubbly Cola 330ml x24", ShadowToast.getTextOfLatestToast());
    }

    /** The scanner notifies a code it read; the screen looks it up and adds its goods. */
    static void reads(BluetoothDevice device, BluetoothGattCharacteristic codes, String code) {
        // Counting before the notify lets the wait detect a new toast even when its text matches
        // the previous one.
        int toasts = ShadowToast.shownToastCount();
        codes.setValue(code.getBytes(StandardCharsets.UTF_8));
        notifyCode(device, codes);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    static void notifyCode(BluetoothDevice device, BluetoothGattCharacteristic codes) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // Calls the app's registered callback directly to play the device's notification; codes
        // already holds the new value.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, codes);
    }
}
