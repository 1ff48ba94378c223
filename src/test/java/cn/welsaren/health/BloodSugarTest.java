/*
 * Drives the blood sugar screens end to end under Robolectric. A bridge call or the select screen
 * starts each flow, and the tests tap dialogs, feed packets from a simulated ClinkBloodMeter or
 * scroll the entry ruler. Each started screen is rebuilt from its captured intent with next.
 * Results are checked on screen text and on the page text fetched from the stub server that setUp
 * starts. The main looper is advanced explicitly with idleFor or waitUntil after each step, so
 * posted UI updates land before the assertions read them.
 */
package cn.welsaren.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaren.app.ClinkBloodMeter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welsaren.health.BuleAll.XueTang.SelectActivity;
import cn.welsaren.health.BuleAll.XueTang.TestBloodsugarResultActivity;
import cn.welsaren.health.BuleAll.XueTang.TestEnterActivity;
import cn.welsaren.health.BuleAll.XueTang.TestMachineActivity;
import cn.welsaren.health.BuleAll.XueTang.TestResultActivity;

/**
 * The hybrid app's blood sugar: measured on the ClinkBlood meter from the page's bridge, and
 * entered by hand, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarTest extends HealthScreens {

    /**
     * Runs before each test so the app's HTTP calls and fetched pages have a server; the result is
     * ignored because server() returns null, rather than failing, when another sandbox already
     * serves the port.
     */
    @Before
    public void setUp() throws Exception {
        server();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Robolectric records started intents instead of launching them, and taking the next one
        // removes it, so each call consumes one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails before building an activity of the wrong class when the flow started some other
        // screen.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building with the captured intent hands the new activity its extras, and setup() runs
        // create, start and resume so its views exist when the caller reads them.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the item of the latest single-choice dialog. */
    static void choose(int item) {
        // This cast fits dialogs of the platform AlertDialog class; the blueBlood test reads its
        // period dialog through the AppCompat class instead.
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Passing item as both position and id fires the list's item listener as a tap would.
        list.performItemClick(list, item, item);
    }

    /**
     * Fetches the HTML at the web view's current URL straight from the server, because
     * Robolectric's WebView renders nothing.
     */
    static String pageText(Activity activity) throws Exception {
        WebView web = activity.findViewById(R.id.webView);
        // The activity may set its URL only after background work, so the main looper runs until a
        // URL appears, up to waitUntil's ten-second limit.
        waitUntil(() -> web.getUrl() != null);
        return get(web.getUrl());
    }

    @Test
    public void blueBloodMeasuresOnTheMeterAndShowsTheAdviceForTheReadingAndPeriod() throws Exception {
        MainActivity main = started();
        signIn(main);
        // An empty argument is enough for blueBlood, which opens the period choice dialog.
        callBridge(androidBridge(main), "blueBlood", "");
        ListView periods = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first period is chosen; the advice on the result page depends on it.
        periods.performItemClick(periods, 0, 0);
        TestMachineActivity machine = next(main, TestMachineActivity.class);
        TextView info = machine.findViewById(R.id.machine_info);
        ClinkBloodMeter meter = ClinkBloodMeter.bloodSugar();
        meter.advertise();
        // send is asserted true, so the ready packet must reach the screen before the countdown
        // and the reading follow.
        assertTrue(meter.send(ClinkBloodMeter.SUGAR_READY));
        // idleFor(0) runs only work that is already due on the main looper, where the screen posts
        // its text updates.
        idleFor(0);
        assertEquals("请滴血", info.getText().toString());
        meter.send(ClinkBloodMeter.sugarCountdown(3));
        idleFor(0);
        // A countdown of 3 is shown zero-padded to two digits.
        assertEquals("03", info.getText().toString());
        // 126 mg/dL is 7.0 mmol/L: high when fasting
        meter.send(ClinkBloodMeter.sugarReading(126));
        idleFor(0);
        assertEquals("7.0 mmol/L", info.getText().toString());
        // The machine screen starts the result screen itself after the reading arrives.
        TestBloodsugarResultActivity result = next(machine, TestBloodsugarResultActivity.class);
        // The result screen shows the same value in its own format, without "/L".
        assertEquals("您的血糖为:7.0mmol", ((TextView) result.findViewById(R.id.tv_value)).getText().toString());
        assertTrue(pageText(result).contains("血糖偏高"));
    }

    @Test
    @Config(shadows = ClinkBloodMeter.PhoneBluetooth.class)
    public void withBluetoothOffTheMeterScreenWaitsForItAndLeavingReleasesTheMeter() throws Exception {
        // With the Bluetooth shadow configured, the adapter starts off, so the screen built next
        // has to wait before it can find the meter.
        BluetoothAdapter adapter = ClinkBloodMeter.bluetoothOff();
        ClinkBloodMeter meter = ClinkBloodMeter.bloodSugar();
        ActivityController<TestMachineActivity> screen = Robolectric.buildActivity(TestMachineActivity.class).setup();
        // Bluetooth is turned on only after setup, so the ready packet below is accepted only if
        // the screen reacted to the change.
        ClinkBloodMeter.bluetoothTurnedOn();
        meter.advertise();
        assertTrue(meter.send(ClinkBloodMeter.SUGAR_READY));
        // Driving the lifecycle down to destroy is what the release checks below depend on.
        screen.pause().stop().destroy();
        // The device's first GATT connection must be closed, and no LE scan callback may stay
        // registered on the adapter.
        assertTrue(shadowOf(shadowOf(meter.device).getBluetoothGatts().get(0)).isClosed());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void byHandTheReadingIsStoredForTheUserAndTheReminderShows() throws Exception {
        // The save stores the reading for the signed-in user, so a sign-in is needed even though
        // the main activity is not used further.
        signIn(started());
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.enter).performClick();
        TestEnterActivity enter = next(select, TestEnterActivity.class);
        // Lets 100 ms of posted work on the entry screen run before the ruler is scrolled.
        idleFor(100);
        // 7 steps of 197 px on the ruler: 7.0 mmol/L
        ((HorizontalScrollView) enter.findViewById(R.id.temp_1)).scrollTo(7 * 197, 0);
        // The value view follows the scroll position: 1379 px divided by 197 px per step gives 7
        // steps.
        assertEquals("7.0", ((TextView) enter.findViewById(R.id.value)).getText().toString());
        // Keeps the newest dialog so the wait below can tell when the tap has opened a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // The tap is repeated on each looper turn until a different dialog is the latest, which
        // covers a screen that needs more main-looper work before it responds.
        waitUntil(() -> enter.findViewById(R.id.hint_shiduan).performClick() && ShadowDialog.getLatestDialog() != before);
        choose(0);
        assertEquals("空腹", ((TextView) enter.findViewById(R.id.hint_shiduan)).getText().toString());
        // The time hint opens a platform AlertDialog, and its positive button accepts the time it
        // shows.
        enter.findViewById(R.id.hint_time).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // the server out of reach: the progress closes and the user is told
        String host = System.getProperty("stub.host");
        System.setProperty("stub.host", "http://127.0.0.1:9/");
        try {
            enter.findViewById(R.id.btn_save).performClick();
            waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("stub.host", host);
        }
        // After the failure, the progress dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Saving again against the restored host succeeds and starts the reminder screen from
        // background work, hence the wait.
        enter.findViewById(R.id.btn_save).performClick();
        // peek leaves the intent in place, so next can still consume it.
        waitUntil(() -> shadowOf(enter).peekNextStartedActivity() != null);
        // the reminder page judges the reading that the add stored for this user
        assertTrue(pageText(next(enter, TestResultActivity.class)).contains("空腹 7.0 mmol/L"));
    }
}
