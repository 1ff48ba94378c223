/*
 * Robolectric tests of blood pressure entry against the stub server. They cover a meter
 * measurement started from the page's bluePressure bridge call; the failure paths of a failed
 * upload, an error frame and GPS switched off; manual entry with three rulers and a time picker;
 * and the shop page's bridge reaching the same screens. measuring() sets up the shared path: GPS
 * on, a signed-in user, a known location, the Bluetooth screen connected to a simulated meter, and
 * the start button pressed. Each test then feeds the meter and checks the result screen, the toast
 * or the stored reading.
 */
package cn.welsaren.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.LocationClient;
import com.welsaren.app.ClinkBloodMeter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welsaren.health.BuleAll.XueTang.TestMachineActivity;
import cn.welsaren.health.BuleAll.XueYA.TestXueYaBlueToothActivity;
import cn.welsaren.health.BuleAll.XueYA.TestXueYaResultActivity;
import cn.welsaren.health.BuleAll.XueYA.XueYaSelectActivity;
import cn.welsaren.health.BuleAll.XueYA.XueYaShouDongCeActivity;

/**
 * The hybrid app's blood pressure: measured on the ClinkBlood meter from the page's bridge, and
 * entered by hand, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest extends HealthScreens {

    /**
     * The user signed in by measuring(), kept so a test can read that user's stored readings with
     * its userid and token.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        server();
        // Fixes the location the app will report, which the tests later expect as latitude 31.23
        // and longitude 121.47.
        LocationClient.setLocation(31.23, 121.47);
    }

    /**
     * Switches the GPS provider of the shadow LocationManager; the Bluetooth screen checks this
     * provider before scanning.
     */
    private static void gps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** bluePressure, the notice, and the Bluetooth screen it opens. */
    private static TestXueYaBlueToothActivity bluePressure(MainActivity main) throws Exception {
        callBridge(androidBridge(main), "bluePressure", "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        return BloodSugarTest.next(main, TestXueYaBlueToothActivity.class);
    }

    /** The Bluetooth screen connected to the meter, the start command sent. */
    private TestXueYaBlueToothActivity measuring(ClinkBloodMeter meter) throws Exception {
        gps(true);
        MainActivity main = started();
        user = signIn(main);
        // Waits for the location to arrive, because the Bluetooth screen receives the latitude as
        // an intent extra when it opens.
        waitUntil(() -> main.latitude != 0.0);
        TestXueYaBlueToothActivity screen = bluePressure(main);
        assertEquals("31.23", screen.getIntent().getStringExtra("latitude"));
        // The meter can only be found once Bluetooth is reported on and the meter advertises.
        ClinkBloodMeter.bluetoothTurnedOn();
        meter.advertise();
        idleFor(0);
        // The status text must read "connection complete" and the start button must be enabled
        // before measuring can begin.
        assertEquals("连接完成", ((TextView) screen.findViewById(R.id.tv_lyzt)).getText().toString());
        View start = screen.findViewById(R.id.startCe);
        assertTrue(start.isEnabled());
        start.performClick();
        return screen;
    }

    @Test
    public void bluePressureMeasuresOnTheMeterAndShowsTheAdviceForTheReading() throws Exception {
        ClinkBloodMeter meter = ClinkBloodMeter.bloodPressure();
        TestXueYaBlueToothActivity screen = measuring(meter);
        // Sends the reading 150/95 with pulse 80, which the result text below echoes back.
        assertTrue(meter.send(ClinkBloodMeter.pressureReading(150, 95, 80)));
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TestXueYaResultActivity result = BloodSugarTest.next(screen, TestXueYaResultActivity.class);
        assertTrue(BloodSugarTest.pageText(result).contains("150/95 mmHg，心率 80：血压偏高"));
        JSONArray readings = post("Api/Member/readings", "userid", user.getString("userid"), "token", user.getString("token")).getJSONArray("data");
        JSONObject reading = readings.getJSONObject(readings.length() - 1);
        // The last stored reading must carry the fixed location and is_hand 0, the value for a
        // measurement taken on the meter.
        assertEquals("31.23,121.47,0", reading.getString("lat") + "," + reading.getString("lng") + "," + reading.getString("is_hand"));
    }

    @Test
    public void aFailedUploadEndsTheMeasurementWithTheMessage() throws Exception {
        ClinkBloodMeter meter = ClinkBloodMeter.bloodPressure();
        TestXueYaBlueToothActivity screen = measuring(meter);
        String host = System.getProperty("stub.host");
        // Points the stub host at an address the test expects to fail, so uploading the reading
        // fails and the screen must finish.
        System.setProperty("stub.host", "http://127.0.0.1:9/");
        try {
            assertTrue(meter.send(ClinkBloodMeter.pressureReading(150, 95, 80)));
            waitUntil(screen::isFinishing);
        } finally {
            // Restoring the host in finally means a failed wait cannot leave later tests pointed
            // at the failing address.
            System.setProperty("stub.host", host);
        }
        assertEquals("测量失败，请重新测量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorFrameEndsTheMeasurement() throws Exception {
        ClinkBloodMeter meter = ClinkBloodMeter.bloodPressure();
        TestXueYaBlueToothActivity screen = measuring(meter);
        meter.send(ClinkBloodMeter.PRESSURE_ERROR);
        // The error frame finishes the screen at once, within the send call.
        assertTrue(screen.isFinishing());
        idleFor(500);
        // Half a second later no result screen has been started, so an error frame produces no
        // reading.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withGpsOffTheScreenAsksForItAndDoesNotScan() throws Exception {
        gps(false);
        MainActivity main = started();
        signIn(main);
        TestXueYaBlueToothActivity screen = bluePressure(main);
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // With GPS off, the screen asks for location to be turned on, and no Bluetooth LE scan
        // callback is registered.
        assertEquals("请打开位置信息,才可以使用蓝牙功能", shadowOf(ask).getMessage().toString());
        assertTrue(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Accepting the dialog opens the system location settings for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void byHandTheThreeRulersAndTheTimeGiveTheAdvice() throws Exception {
        MainActivity main = started();
        signIn(main);
        XueYaSelectActivity select = Robolectric.buildActivity(XueYaSelectActivity.class).setup().get();
        select.findViewById(R.id.enter).performClick();
        XueYaShouDongCeActivity enter = BloodSugarTest.next(select, XueYaShouDongCeActivity.class);
        idleFor(100);
        // One ruler step is the intrinsic width of the ruler drawable, so scrolling by whole steps
        // lands exactly on a value.
        int step = enter.getResources().getDrawable(R.mipmap.ruler_horizontal).getIntrinsicWidth();
        int[][] rulers = {{R.id.ruler_height, 120, R.id.tv_height}, {R.id.ruler_low, 100, R.id.tv_low}, {R.id.ruler_xin, 70, R.id.tv_xin}};
        for (int[] ruler : rulers) {
            ((HorizontalScrollView) enter.findViewById(ruler[0]).findViewById(R.id.temp_1)).scrollTo((ruler[1] - 10) * step, 0);
            assertEquals(ruler[1] + ".0", ((TextView) enter.findViewById(ruler[2])).getText().toString());
        }
        enter.findViewById(R.id.hint_time).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        enter.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> shadowOf(enter).peekNextStartedActivity() != null);
        TestXueYaResultActivity result = BloodSugarTest.next(enter, TestXueYaResultActivity.class);
        // Readings of 120 over 100 with pulse 70 still yield the high blood pressure advice.
        assertTrue(BloodSugarTest.pageText(result).contains("120/100 mmHg，心率 70：血压偏高"));
    }

    @Test
    public void shopActivitysBridgeReachesTheSameScreens() throws Exception {
        // Signs in through the main activity first, so the shop page acts for a signed-in user.
        signIn(started());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new android.content.Intent().putExtra("web_url", cn.welsaren.health.OKHttpUtils.API.malldata())).setup().get();
        // The shop page exposes its bridge under the same "Android" name as the main page.
        Object bridge = bridge(systemWebView(shop.webView), "Android");
        callBridge(bridge, "bluePressure", "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(TestXueYaBlueToothActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        callBridge(bridge, "blueBlood", "");
        android.widget.ListView periods = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking position 2 in the period list starts the blood sugar screen with shiduan "3",
        // one more than the position.
        periods.performItemClick(periods, 2, 2);
        android.content.Intent machine = shadowOf(shop).getNextStartedActivity();
        assertEquals(TestMachineActivity.class.getName(), machine.getComponent().getClassName());
        assertEquals("3", machine.getStringExtra("shiduan"));
        // Opening these screens leaves the shop activity running.
        assertFalse(shop.isFinishing());
    }
}
