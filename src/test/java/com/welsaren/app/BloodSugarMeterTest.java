/*
 * Exercises measuring with the Bluetooth blood-sugar meter. A ClinkBloodMeter plays the device
 * through Robolectric's Bluetooth shadows, and the tests read the machine screen's info text as
 * frames arrive. The first test goes from the Manager tab to the machine screen, advertises the
 * meter, and sends status, countdown and reading frames. It then checks the server's newest value
 * and the period on its reminder page. The second test starts with Bluetooth off, turns it on, and
 * checks that leaving the screen closes the GATT link or, when no meter was found, stops the LE
 * scan.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.manager.SelectActivity;
import com.welsaren.app.activity.manager.TestMachineActivity;
import com.welsaren.app.utils.ResponseUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 3: a reading measured with the ClinkBlood meter, its frames shown, the result stored. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarMeterTest extends ManagerScreens {

	@Test
	public void theMetersFramesAreShownAndItsReadingStored() throws Exception {
		signIn("13988000051");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.cexuetang).performClick();
		SelectActivity select = next(main, SelectActivity.class);
		select.findViewById(R.id.machine).performClick();
		ClinkBloodMeter meter = ClinkBloodMeter.bloodSugar();
		TestMachineActivity machine = next(select, TestMachineActivity.class);
		TextView info = machine.findViewById(R.id.machine_info);
		assertEquals("请打开血糖仪", info.getText().toString());

		// advertise() answers only the scans already running and the GATT links already opened
		// when it is called, so the machine screen must be up first.
		meter.advertise();
		idleFor(100);
		// send() returns true only once notifications are on and a link is connected, so this
		// asserts the app got that far.
		assertTrue(meter.send(ClinkBloodMeter.SUGAR_READY));
		idleFor(100);
		assertEquals("请滴血", info.getText().toString());
		// a short frame that is no status frame changes nothing
		meter.send(new byte[] {0x01, 0x02});
		idleFor(100);
		assertEquals("请滴血", info.getText().toString());
		// This is the countdown frame for 3 seconds; the screen shows it zero-padded as "03".
		meter.send(ClinkBloodMeter.sugarCountdown(3));
		idleFor(100);
		assertEquals("03", info.getText().toString());
		// 0x00 0x7e: 126 mg/dL, 7.0 mmol/L
		meter.send(ClinkBloodMeter.sugarReading(126));
		idleFor(100);
		assertEquals("7.0 mmol/L", info.getText().toString());
		// The reading is stored through the server asynchronously, so the newest value is polled.
		waitUntil(() -> post("Api/Bloodsugar/newest", auth()).contains("\"7.0\""));
		// stored with the period of the hour it was taken at
		String page;
		// The reminder call's data is a URL, and the page it points to is read whole as UTF-8.
		try (InputStream in = new URL(ResponseUtils.getData(post("Api/Bloodsugar/reminder", auth()))).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		// Captures the hour and the period label printed just before the reading.
		Matcher taken = Pattern.compile(" (\\d\\d):\\d\\d (\\S+) 7.0 mmol/L").matcher(page);
		assertTrue(page, taken.find());
		// The 24 labels are indexed by hour from 0, so the stored period must match the taken
		// hour; for example hour 09 picks index 9, 早餐后, and hour 22 picks 睡觉前.
		assertEquals(("睡觉前 睡觉前 睡觉前 睡觉前 空腹 空腹 空腹 空腹 空腹 早餐后 早餐后 午餐前 午餐后 午餐后 午餐后 午餐后 午餐后 晚餐前 晚餐后 晚餐后 晚餐后"
				+ " 睡觉前 睡觉前 睡觉前").split(" ")[Integer.parseInt(taken.group(1))], taken.group(2));
	}

	@Test
	@Config(shadows = ClinkBloodMeter.PhoneBluetooth.class)
	public void withBluetoothOffTheScanWaitsForItAndLeavingReleasesTheMeter() throws Exception {
		signIn("13988000052");
		BluetoothAdapter adapter = ClinkBloodMeter.bluetoothOff();
		ClinkBloodMeter meter = ClinkBloodMeter.bloodSugar();
		// The screen is built while Bluetooth is off, and the meter only advertises after
		// bluetoothTurnedOn has broadcast the change, so finding it shows the scan started on that
		// broadcast.
		ActivityController<TestMachineActivity> screen = Robolectric.buildActivity(TestMachineActivity.class).setup();
		ClinkBloodMeter.bluetoothTurnedOn();
		meter.advertise();
		idleFor(100);
		assertTrue(meter.send(ClinkBloodMeter.SUGAR_READY));
		// Destroying the screen after it has connected must close its GATT link.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(shadowOf(meter.device).getBluetoothGatts().get(0)).isClosed());

		// no meter found: leaving stops the scan
		Robolectric.buildActivity(TestMachineActivity.class).setup().pause().stop().destroy();
		// No scan callback is left on the adapter, so the scan was stopped.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}
}
