package com.welsaren.app;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Stand-in for the "ClinkBlood" meters (a device): the blood-sugar meter and the blood-pressure
 * meter, played as the phone's Bluetooth would through Robolectric's shadows. The meter answers
 * the app's LE scan, takes the GATT connection, offers its service and characteristics, and
 * notifies the frames it measures once the app has switched its notifications on (and, for the
 * blood-pressure meter, has written the start command).
 */
public class ClinkBloodMeter {

    public static final String NAME = "ClinkBlood";
    /** The blood-pressure meter's start command. */
    public static final byte[] START = {0x04, 0x00, (byte) 0xa1, (byte) 0xa5};
    /** The blood-pressure meter's error frame: it cannot measure. */
    public static final byte[] PRESSURE_ERROR = {0x05, 0x01, (byte) 0xb9, 0x01};
    /** The blood-sugar meter's frame: a strip is in, waiting for blood. */
    public static final byte[] SUGAR_READY = frame(0xfe, 0x6a, 0x75, 0x5a, 0x55, 0xbb, 0xbb, 0xcc);

    /**
     * The standard Client Characteristic Configuration descriptor. The app switches notifications
     * on by writing to it.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic write, notify;

    private ClinkBloodMeter(String address, String service, String write, String notify) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        this.service = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        this.write = characteristic(write, BluetoothGattCharacteristic.PROPERTY_WRITE);
        this.notify = characteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        // send() reads this descriptor's value. Without it the descriptor is null and send()
        // throws.
        this.notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    /** The blood-pressure meter: it measures on the start command. */
    public static ClinkBloodMeter bloodPressure() {
        return new ClinkBloodMeter("C0:4B:00:00:00:01", "00005970-6d75-4753-5053-676e6f6c7553",
                "01005970-6d75-4753-5053-676e6f6c7553", "02005970-6d75-4753-5053-676e6f6c7553");
    }

    /** The blood-sugar meter: it measures the strip put in it. */
    public static ClinkBloodMeter bloodSugar() {
        return new ClinkBloodMeter("C0:4B:00:00:00:02", "0000fc00-0000-1000-8000-00805f9b34fb",
                "0000fc01-0000-1000-8000-00805f9b34fb", "0000fc02-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Adds to this.service, so the constructor must set service before calling this.
     */
    private BluetoothGattCharacteristic characteristic(String uuid, int property) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), property,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(c);
        return c;
    }

    /** The phone's Bluetooth, switched off: enable() only starts turning it on (it is on at bluetoothTurnedOn). */
    @Implements(BluetoothAdapter.class)
    public static class PhoneBluetooth extends ShadowBluetoothAdapter {
        /**
         * Only starts turning on. The app has to wait for bluetoothTurnedOn's broadcast.
         */
        @Implementation
        protected boolean enable() {
            setState(BluetoothAdapter.STATE_TURNING_ON);
            return true;
        }
    }

    /** Switches the phone's Bluetooth off, with no LE scan until it is on again (with PhoneBluetooth). */
    public static BluetoothAdapter bluetoothOff() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        return adapter;
    }

    /** Tells the app that the phone's Bluetooth is on, as the phone does once an enable() took effect. */
    public static void bluetoothTurnedOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Runs the receivers of the broadcast before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The meter advertises: each running LE scan sees it; each GATT link the app opens to it connects. */
    public void advertise() {
        // Iterates over a copy, since a scan callback may stop the scan and remove itself from the
        // live list. Each sees a signal strength of -60 and an empty scan record.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, new byte[0]);
        }
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            // Connected or closed links are left alone, so advertising again neither reconnects
            // nor revives a closed link.
            if (!shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                // The service is added before the connection, so discovery after connecting finds
                // it.
                shadowOf(gatt).addDiscoverableService(service);
                shadowOf(gatt).notifyConnection(device.getAddress());
            }
        }
    }

    /**
     * Notifies the frames, as the meter does when the app has switched notifications on (and, for
     * the blood-pressure meter, written the start command); false when the meter sends nothing.
     */
    public boolean send(byte[]... frames) {
        BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
        // The blood-sugar meter, whose service starts with 0000fc00, needs no start command. The
        // blood-pressure meter sends only after START was written.
        boolean started = service.getUuid().toString().startsWith("0000fc00") || Arrays.equals(START, write.getValue());
        if (!started || !Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue())) {
            return false;
        }
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            if (shadowOf(gatt).isConnected()) {
                for (byte[] frame : frames) {
                    // The value is set first, so the app sees the frame whether it reads the
                    // argument or the characteristic.
                    notify.setValue(frame);
                    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame);
                }
                // The frames go to the first connected link only.
                return true;
            }
        }
        return false;
    }

    /** The blood-pressure reading frame: systolic (two bytes), diastolic and pulse. */
    public static byte[] pressureReading(int systolic, int diastolic, int pulse) {
        // For 120/80/70 the frame ends 0x00 0x78 0x50 0x46 0x0e. The last byte is (120+80+70) &
        // 0xff = 270 - 256 = 14.
        return frame(0x08, 0x01, 0xb8, systolic >> 8, systolic, diastolic, pulse, (systolic + diastolic + pulse) & 0xff);
    }

    /** The blood-sugar meter's countdown frame (5 to 1) while it measures. */
    public static byte[] sugarCountdown(int second) {
        // The second appears twice, in the sixth and eighth bytes.
        return frame(0xfe, 0x6a, 0x75, 0x5a, 0x55, second, 0xbb, second);
    }

    /** The blood-sugar result frame: the reading in mg/dL. */
    public static byte[] sugarReading(int mgPerDl) {
        // For 126 mg/dL the frame ends 0x00 0x7e 0x88 0x06. The last byte is (126+136) & 0xff = 6.
        return frame(0xfe, 0x6a, 0x75, 0x5a, mgPerDl >> 8, mgPerDl, 0x88, (mgPerDl + 0x88) & 0xff);
    }

    private static byte[] frame(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so 0xfe becomes -2 and systolic >> 8 gives the high
            // byte.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
