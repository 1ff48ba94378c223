package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.manager.SelectActivity;
import com.welsaren.app.activity.manager.TestMachineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

		meter.advertise();
		idleFor(100);
		assertTrue(meter.send(ClinkBloodMeter.SUGAR_READY));
		idleFor(100);
		assertEquals("请滴血", info.getText().toString());
		meter.send(ClinkBloodMeter.sugarCountdown(3));
		idleFor(100);
		assertEquals("03", info.getText().toString());
		// 0x00 0x7e: 126 mg/dL, 7.0 mmol/L
		meter.send(ClinkBloodMeter.sugarReading(126));
		idleFor(100);
		assertEquals("7.0 mmol/L", info.getText().toString());
		waitUntil(() -> post("Api/Bloodsugar/newest", auth()).contains("\"7.0\""));
	}
}
