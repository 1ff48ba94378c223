/*
 * Checks the recorder connection flow on the dashboard. The connect dialog lists scanned devices,
 * and tapping one connects it and stores it in the database. After the recorder drops out, the
 * dialog offers the newest stored device for reconnecting. A second test connects directly through
 * the BLE helper and checks the live heart rate, battery and waveform the dashboard shows, and
 * that an unknown address does not connect.
 */
package com.evvelor.lpble.ui;

import static com.evvelor.lpble.EcgTestSupport.background;
import static com.evvelor.lpble.EcgTestSupport.freshDatabase;
import static com.evvelor.lpble.EcgTestSupport.idle;
import static com.evvelor.lpble.EcgTestSupport.open;
import static com.evvelor.lpble.EcgTestSupport.user;
import static com.evvelor.lpble.EcgTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvelor.lpble.R;
import com.evvelor.lpble.data.entity.DeviceEntity;
import com.evvelor.lpble.data.local.DBHelper;
import com.welsanex.blepro.BleServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Tapping the device label opens ConnectDialog in the dashboard's child fragment manager under
     * the tag "connect". The 100 ms idle lets that transaction run; without it the lookup returns
     * null.
     */
    private static ConnectDialog openDialog(DashboardFragment dashboard) {
        dashboard.binding.device.performClick();
        idle(100);
        return (ConnectDialog) dashboard.getChildFragmentManager().findFragmentByTag("connect");
    }

    @Test
    public void scanConnectAndReconnectToTheNewestDevice() throws Exception {
        // With an empty database no device is stored, so the dialog's reconnect row stays hidden.
        freshDatabase();
        XinDianAcitvity activity = open(XinDianAcitvity.class, user(21, "王五"));
        DashboardFragment dashboard = (DashboardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ecg_container);

        // no device stored yet: nothing is offered for reconnecting; the scan lists the recorder
        ConnectDialog dialog = openDialog(dashboard);
        assertEquals(android.view.View.GONE, dialog.binding.connected.getVisibility());
        RecyclerView list = dialog.binding.deviceList;
        waitUntil("the scan", 3000, () -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list at 600 x 400 makes the RecyclerView create its child
        // views; getChildAt(0) would be null before that.
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        TextView name = list.getChildAt(0).findViewById(R.id.device_name);
        assertEquals("ER1 0456", name.getText().toString());

        // tap it: it connects, the dialog closes, the device is stored and named on the dashboard
        list.getChildAt(0).performClick();
        // Connecting dismisses the dialog, and getDialog() returns null once it is dismissed.
        waitUntil("the connection", 3000, () -> dialog.getDialog() == null);
        assertTrue(BleServiceHelper.getBleServiceHelper().isConnected());
        DBHelper db = DBHelper.Companion.getInstance(activity);
        // The stored row is read only after the dashboard label shows the device name, and the
        // read runs off the main thread.
        waitUntil("the stored device", 3000, () -> "ER1 0456".equals(dashboard.binding.device.getText().toString()));
        DeviceEntity stored = background(() -> db.deviceDao().getDevice("ER1 0456"));
        assertEquals("C8:7F:54:A0:04:56", stored.getDeviceMacAddress());
        assertEquals("2106A0456", stored.getSerialNum());
        // The hardware version is stored as a single character, so it is compared as a boxed
        // Character.
        assertEquals(Character.valueOf('A'), stored.getHwVersion());
        // A null name finds no device.
        assertNull(background(() -> db.deviceDao().getDevice(null)));

        // the recorder drops out: the dialog offers the newest stored device, and reconnects to it
        BleServiceHelper.getBleServiceHelper().disconnect();
        // After the disconnect, the label falls back to the unconnected prompt.
        idle(100);
        assertEquals("点击连接设备", dashboard.binding.device.getText().toString());
        ConnectDialog again = openDialog(dashboard);
        // The reconnect row shows the stored device's name with a reconnect action. Tapping it
        // switches the text to connecting at once, and the dialog closes once the helper reports
        // connected.
        waitUntil("the stored device offered", 3000, () -> again.binding.connected.getVisibility() == android.view.View.VISIBLE);
        assertEquals("ER1 0456", again.binding.connectedName.getText().toString());
        assertEquals("重新连接", again.binding.connectedState.getText().toString());
        again.binding.connectedState.performClick();
        assertEquals("连接中…", again.binding.connectedState.getText().toString());
        waitUntil("the reconnection", 3000, () -> BleServiceHelper.getBleServiceHelper().isConnected());
        waitUntil("the dialog closing", 3000, () -> again.getDialog() == null);
    }

    @Test
    public void theDashboardShowsTheLiveRecorder() throws Exception {
        XinDianAcitvity activity = open(XinDianAcitvity.class, user(22, "赵六"));
        DashboardFragment dashboard = (DashboardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ecg_container);
        // Before any connection, the heart rate shows the placeholder and the wave view holds no
        // samples.
        assertEquals("--", dashboard.binding.hr.getText().toString());
        assertEquals(0, dashboard.waveView.getSampleCount());

        BleServiceHelper.getBleServiceHelper().connect("C8:7F:54:A0:04:56");
        waitUntil("the device name", 3000, () -> "ER1 0456".equals(dashboard.binding.device.getText().toString()));
        // 2 s of looper time lets the live data arrive: a heart rate of 72, and a battery of 86
        // shown both as power and as the accessibility description.
        idle(2000);
        assertEquals("72", dashboard.binding.hr.getText().toString());
        assertEquals(86, dashboard.binding.battery.getPower());
        assertEquals("86%", dashboard.binding.battery.getContentDescription().toString());
        int samples = dashboard.waveView.getSampleCount();
        // The wave keeps growing: 400 ms more adds samples beyond those counted after the first 2
        // s.
        assertTrue(samples >= 125);
        idle(400);
        assertTrue(dashboard.waveView.getSampleCount() > samples);
        assertFalse(activity.isFinishing());

        // an unknown address does not connect
        BleServiceHelper.getBleServiceHelper().disconnect();
        // An address that matches no recorder stays unconnected after 1 s, and the heart rate
        // returns to the placeholder.
        BleServiceHelper.getBleServiceHelper().connect("00:00:00:00:00:00");
        idle(1000);
        assertFalse(BleServiceHelper.getBleServiceHelper().isConnected());
        assertEquals("--", dashboard.binding.hr.getText().toString());
    }
}
