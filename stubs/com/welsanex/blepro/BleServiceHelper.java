/*
 * Stand-in for the vendor ECG SDK's entry point (the SDK and the ER1 recorder can't be had here):
 * it plays one ER1 single-lead ECG recorder. A scan finds it, it connects, reports its device
 * info, then streams real-time data (battery, heart rate, 125 Hz ECG samples) on the main looper;
 * a recording keeps the samples it streams and, when done, hands the file over in packets
 * through Er2File and DownloadHelper.writeFile into rawFolder[model].
 */
package com.welsanex.blepro;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.welsanex.blepro.ble.cmd.Er2File;
import com.welsanex.blepro.download.DownloadHelper;
import com.welsanex.blepro.utils.HexString;
import com.welsanex.blepro.utils.LepuBleLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BleServiceHelper {
    public static final int MODEL_ER1 = 1;
    /** Samples per second of the ER1's ECG. */
    public static final int SAMPLE_RATE = 125;

    /** A recorder found by a scan. */
    public static class BleDevice {
        public final String name;
        public final String macAddr;

        public BleDevice(String name, String macAddr) {
            this.name = name;
            this.macAddr = macAddr;
        }
    }

    /** The ER1 device-info packet. */
    public static class DeviceInfo {
        public String deviceName;
        public String macAddress;
        public String productTypeName = "ER1";
        public char hwVersion = 'A';
        public String fwVersion = "4.10.0";
        public String blVersion = "1.0.0";
        public String branchCode = "40010000";
        public int deviceType = 0x8611;
        public String protocolVersion = "1.0";
        public long currentTime;
        public int protocolDataMaxLen = 512;
        public String serialNum;
        public int snLength;
        public byte[] data;
    }

    /** One real-time packet: battery, heart rate, lead state and the ECG samples since the last. */
    public static class RtData {
        public int battery;
        public int hr;
        public boolean leadOff;
        public short[] wave;
    }

    public interface Listener {
        default void onDeviceFound(BleDevice device) {}
        default void onConnectState(String macAddr, boolean connected) {}
        default void onDeviceInfo(DeviceInfo info) {}
        default void onRtData(RtData data) {}
        default void onRecordFile(File file, long measureTime, int duration) {}
        default void onRecordFailed(String msg) {}
    }

    private static BleServiceHelper helper;

    /** The folder for each model's raw files. */
    private SparseArray<String> rawFolder;
    private Application app;
    private final List<Listener> listeners = new ArrayList<>();

    // the recorder this stand-in plays
    private final String name = "ER1 0456";
    private final String mac = "C8:7F:54:A0:04:56";
    private final int battery = 86;
    private final int heartRate = 72;

    private boolean scanning;
    private boolean connected;
    private int tick;
    private long sampleIndex;
    private ByteArrayOutputStream recording;
    private String recordUser;
    private long recordStart;
    private long connectedAt;

    public static synchronized BleServiceHelper getBleServiceHelper() {
        if (helper == null) {
            helper = new BleServiceHelper();
        }
        return helper;
    }

    public SparseArray<String> getRawFolder() {
        return rawFolder;
    }

    /** Binds the SDK to an application; the recorder starts out of range of a new one. */
    public void initService(Application application, SparseArray<String> rawFolder) {
        if (app != application) {
            disconnect();
            listeners.clear();
            app = application;
        }
        this.rawFolder = rawFolder;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    private List<Listener> each() {
        return new ArrayList<>(listeners);
    }

    public void startScan() {
        scanning = true;
        handler().postDelayed(() -> {
            if (scanning) {
                BleDevice device = new BleDevice(name, mac);
                for (Listener l : each()) l.onDeviceFound(device);
            }
        }, 500);
    }

    public void stopScan() {
        scanning = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(String macAddr) {
        stopScan();
        handler().postDelayed(() -> {
            if (!mac.equals(macAddr)) {
                for (Listener l : each()) l.onConnectState(macAddr, false);
                return;
            }
            if (connected) {
                return;
            }
            connected = true;
            connectedAt = SystemClock.uptimeMillis();
            sampleIndex = 0;
            tick = 0;
            for (Listener l : each()) l.onConnectState(mac, true);
            DeviceInfo info = new DeviceInfo();
            info.deviceName = name;
            info.macAddress = mac;
            info.serialNum = "2106A0456";
            info.snLength = info.serialNum.length();
            info.currentTime = System.currentTimeMillis();
            info.data = info.serialNum.getBytes();
            for (Listener l : each()) l.onDeviceInfo(info);
            stream();
        }, 300);
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            recording = null;
            for (Listener l : each()) l.onConnectState(mac, false);
        }
    }

    /** Every 40 ms: the samples of a synthetic ECG since the last packet, at 125 Hz. */
    private void stream() {
        if (!connected) {
            return;
        }
        RtData data = new RtData();
        data.battery = battery;
        data.hr = tick++ < SAMPLE_RATE / 5 ? 0 : heartRate;
        data.wave = samples();
        for (Listener l : each()) l.onRtData(data);
        handler().postDelayed(this::stream, 40);
    }

    /** The samples due since the connection started that were not sent yet (kept while recording). */
    private short[] samples() {
        long due = (SystemClock.uptimeMillis() - connectedAt) * SAMPLE_RATE / 1000;
        short[] wave = new short[(int) Math.max(0, due - sampleIndex)];
        double beat = SAMPLE_RATE * 60.0 / heartRate;
        for (int i = 0; i < wave.length; i++, sampleIndex++) {
            double t = (sampleIndex % beat) / SAMPLE_RATE;
            double v = 150 * Math.exp(-Math.pow((t - 0.10) / 0.025, 2))
                    + 1000 * Math.exp(-Math.pow((t - 0.20) / 0.012, 2))
                    - 120 * Math.exp(-Math.pow((t - 0.23) / 0.010, 2))
                    + 250 * Math.exp(-Math.pow((t - 0.42) / 0.045, 2));
            wave[i] = (short) v;
        }
        if (recording != null) {
            for (short v : wave) {
                recording.write(v & 0xff);
                recording.write((v >> 8) & 0xff);
            }
        }
        return wave;
    }

    /** Records the streamed ECG for the given seconds, then hands the file over. */
    public void startRecord(String userId, int seconds) {
        if (!connected) {
            for (Listener l : each()) l.onRecordFailed("设备未连接");
            return;
        }
        samples();
        recording = new ByteArrayOutputStream();
        recordUser = userId;
        recordStart = System.currentTimeMillis();
        handler().postDelayed(() -> finishRecord(seconds), seconds * 1000L);
    }

    public void stopRecord() {
        recording = null;
    }

    private void finishRecord(int seconds) {
        if (recording == null) {
            for (Listener l : each()) l.onRecordFailed("记录中断");
            return;
        }
        samples();
        byte[] bytes = recording.toByteArray();
        recording = null;
        // the recorder names its files by start time, in a 16-byte field padded with zeros
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(recordStart)) + "\u0000\u0000";
        Er2File file = new Er2File(MODEL_ER1, fileName, bytes.length, recordUser);
        for (int i = 0; i < bytes.length; i += 512) {
            byte[] packet = new byte[Math.min(512, bytes.length - i)];
            System.arraycopy(bytes, i, packet, 0, packet.length);
            file.addContent(packet);
        }
        DownloadHelper.Companion.writeFile(MODEL_ER1, recordUser, file.getFileName(), "dat", file.getContent());
        String folder = rawFolder == null ? null : rawFolder.get(MODEL_ER1);
        File saved = new File(String.valueOf(folder), recordUser + HexString.trimStr(fileName) + ".dat");
        if (folder == null || saved.length() != bytes.length) {
            for (Listener l : each()) l.onRecordFailed("文件保存失败");
            return;
        }
        LepuBleLog.d("record handed over: " + saved + ", " + bytes.length + " bytes");
        for (Listener l : each()) l.onRecordFile(saved, recordStart, seconds);
    }
}
